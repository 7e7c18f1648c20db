/*
 * Shows the dialogue history for the stored robot and user and offers a back button. onCreate
 * reads AppProperties from the application and builds a CognitiveServiceClient for the
 * SKU-specific endpoint. Once the views are bound, onCreateViewInit calls refreshMessage, so the
 * client already exists when the first request runs. Requests run on the io scheduler, and results
 * come back on the main thread, where the adapter is updated.
 */
package com.braririo.android.kiwigarden.dialogue;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.dialogue.view.DialogueView;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.cognitiveserviceclient.CognitiveServiceClient;
import com.braririo.lib.cognitiveserviceclient.model.EmptyResponse;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueRequest;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DialogueFragment extends BaseFragment {
    private static String TAG = "DialogueFragment";

    @BindView(R.id.btn_backward)
    Button mBackButton;
    @BindView(R.id.dialogue_history_recyclerView)
    DialogueView mRecyclerView;

    /**
     * Created once in onCreate and reused for every request from this fragment.
     */
    CognitiveServiceClient mMiboServiceClient;
    AppProperties mAppProperties;

    public static DialogueFragment newInstance() {
        return new DialogueFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dialogue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext is only non-null once the fragment is attached, which holds in onCreate.
        mAppProperties = ((KGApplication) getContext().getApplicationContext()).getAppProperties();
        // UrlUtils fills the %1$s placeholder in this template to form the endpoint.
        String endPoint = UrlUtils.getSkuUrl(getContext(), "cognitive.braririo.%1$s/v1/");
        Log.d(TAG, "endPoint : " + endPoint);
        mMiboServiceClient = new CognitiveServiceClient.Builder()
                .setScheme(BuildConfig.COGNITIVE_SCHEME)
                .setEndPoint(endPoint)
                .setPort(-1)
                .enableHttpLog(BuildConfig.DEBUG)
                .build();
    }

    @Override
    public void onCreateViewInit(View v, Bundle savedInstanceState) {
        super.onCreateViewInit(v, savedInstanceState);
        // The views are bound by this point, so the response handler can reach mRecyclerView.
        refreshMessage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btn_backward)
    void onClickBack() {
        getActivity().onBackPressed();
    }

    /**
     * Sends one random DialogueRequest for the stored user and robot. Both consumers are empty, so
     * neither success nor failure changes the screen.
     */
    void addTest() {
        String auth = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        DialogueRequest send_message = DialogueFactory.create_request_random(mAppProperties.getProperty(PropertyKey.USER).getId());
        // MIBO_ID must hold a decimal number. With its default empty string, Long.parseLong throws
        // before any request is made.
        addDisposable(mMiboServiceClient.addDialogue(auth,
                Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID)), send_message)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<EmptyResponse>() {
                               @Override
                               public void accept(EmptyResponse response) throws Exception {
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }));
    }
    void refreshMessage() {
        mAppProperties.getProperty(PropertyKey.USER).getId();
        // With the default null AUTHORIZATION, this dereference throws before the request starts.
        String auth = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        // subscribeOn puts the network call on the io scheduler wherever the operator appears.
        // observeOn sends the result to the main thread, where views may be touched.
        addDisposable(mMiboServiceClient.getDialogue(auth,
                Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID)))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DialogueResponse>() {
                               @Override
                               public void accept(DialogueResponse response) throws Exception {
                                   // This replaces the adapter's whole list with the dialogue
                                   // returned by the server.
                                   mRecyclerView.getDialogueAdapter().setDialogue(response.getDialogueDatas());
                               }
                           },
                        new Consumer<Throwable>() {
                            // Errors are logged and reported; the list keeps whatever it showed before.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "Failed to load dialogue history", throwable);
                                // The fragment may have been detached by the time the error
                                // arrives. In that case the Toast is skipped and only the log
                                // entry remains.
                                if (getContext() != null) {
                                    Toast.makeText(getContext(), "Failed to load dialogue history", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
    }
}
