/*
 * Shows one IoT scene device and lets the user build its list of events. newInstance stores the
 * device in the argument bundle under "scene", and onCreate reads it back. onCreateViewInit uses
 * that device, so it relies on onCreate having run first: the name becomes the title and label,
 * Glide loads the scene image, and the event list is set up. The add-event button opens a
 * selection dialog, and each row picked there is appended to the list adapter as a SceneEvent.
 */
package com.braririo.android.kiwigarden.iot.scene;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.iot.IotDevice;
import com.braririo.android.kiwigarden.data.model.iot.scene.SceneEvent;

public class IotSceneFragment extends IotSceneContract.View {
    private final static String TAG = IotSceneFragment.class.getSimpleName();

    private RequestManager mRequestManager;
    private IotDevice mDevice;

    @BindView(R.id.sceneName)
    TextView mSceneName;

    @BindView(R.id.sceneProgressbar)
    ProgressBar mSceneProgressBar;

    @BindView(R.id.sceneView)
    ImageView mSceneView;

    @BindView(R.id.event_recycler)
    RecyclerView mEventRecycler;

    private IotSceneEventRecyclerAdapter mIotSceneEventRecyclerAdapter;
    private static final String SELECT_SCENE_EVENT_DIALOG = "select_scene_event_dialog";

    /**
     * The device travels in the arguments so it is restored when the fragment is recreated.
     * putSerializable requires IotDevice to be Serializable, and the "scene" key must match the
     * one read in onCreate.
     */
    public static IotSceneFragment newInstance(IotDevice device) {
        IotSceneFragment fragment = new IotSceneFragment();

        Bundle args = new Bundle();
        args.putSerializable("scene", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_iot_scene;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestManager = Glide.with(this);
        // This needs the fragment to have been built through newInstance: without arguments,
        // getArguments() is null and this line throws. The toString on the next line also throws
        // if a null device was passed in.
        mDevice = (IotDevice) getArguments().getSerializable("scene");
        Log.d(TAG, "mDevice:" + mDevice.toString());
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        setTitle(mDevice.getName());
        setBottombarStyle(3);
        mSceneName.setText(mDevice.getName());
        // The drawable id is looked up by resource name at run time instead of through an R
        // constant.
        mRequestManager.load(getActivity().getResources().getIdentifier("ic_magic", "drawable",
                getActivity().getPackageName()))
                .centerCrop()
                .placeholder(R.color.grey)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Both callbacks hide the progress bar, so it stops showing whether the
                        // image loads or fails.
                        mSceneProgressBar.setVisibility(View.GONE);
                        // Returning false leaves Glide to do its normal handling of the failure on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mSceneProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable into mSceneView as usual.
                        return false;
                    }
                })
                .into(mSceneView);
        initEventsRecycler();
    }

    private void initEventsRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // This tells the RecyclerView that adapter changes never change its own size, so it can
        // skip a full re-layout on each insert.
        mEventRecycler.setHasFixedSize(true);
        mEventRecycler.setLayoutManager(llm);
        mIotSceneEventRecyclerAdapter = new IotSceneEventRecyclerAdapter(getActivity());
        mEventRecycler.setAdapter(mIotSceneEventRecyclerAdapter);
    }

    @Override
    void showToastMessage(String message) {
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.add_event_button)
    void onAddEventClick() {
        // Any dialog still registered under the same tag is removed in the same transaction, so at
        // most one selection dialog is shown. addToBackStack makes Back pop the dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Previously created dialog fragment
        Fragment prev = getFragmentManager().findFragmentByTag(SELECT_SCENE_EVENT_DIALOG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        IotSceneEventDialogFragment dialogFragment =
                IotSceneEventDialogFragment.newInstance();
        dialogFragment.show(ft, SELECT_SCENE_EVENT_DIALOG);
        // The listener is attached after show(), which is enough because a row can only be picked
        // later by the user.
        dialogFragment.setDialogOnClickListener(new IotSceneEventDialogFragment.DialogOnClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dialog positions start at 0, so picking the first row (position 0) adds
                // SceneEvent(1).
                mIotSceneEventRecyclerAdapter.addSceneEvent(new SceneEvent(position+1));
            }
        });


    }
}
