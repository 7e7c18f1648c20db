/*
 * Collects one request utterance for a custom skill, checks it against the intent's other
 * utterances, then has SkillService verify it before handing it back to the calling activity as a
 * JSON-encoded DataItem. onCreate reads the user id, id list, content list and edited index from
 * the "intent_extras" bundle, starts and binds the service, and builds the result handler.
 * onCreateViewInit wires the navigation bar, the edit box, five random suggestions and the error
 * list. A right press runs the local duplicate check, then verifySkill, whose outcome returns
 * through the handler as a success or failure message. The actLock flag is shared by both buttons
 * and the key hook, and it blocks further presses while a finish or a verification is pending.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.CustomSkillConstants;
import com.braririo.android.kiwigarden.skill.SkillService;
import com.braririo.android.kiwigarden.skill.SkillUtils;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is for creating custom request skill input sentence.
 */
public class ReqUtteranceFragment extends BaseFragment {
    /**
     * Used only as the log tag when the handler meets an unmapped failure code.
     */
    private static String TAG = "ReqUtteranceFragment";
    // Constant define.
    private final int MESSAGE_VERIFIED_QUERY = 2305;
    /**
     * This and MESSAGE_VERIFIED_QUERY are handed to verifySkill as message codes and matched in
     * the handler's switch, so the two values must differ for success and failure to take separate
     * branches.
     */
    private final int MESSAGE_VERIFY_FAILED = 2306;
    /**
     * Caps the edit box at 20 characters through the LengthFilter and is the maximum passed to the
     * counter text.
     */
    private final int LIMITED_REQUEST = 20;
    /**
     * mUserId and mMiboId are required: when either extra is missing, onCreate finishes the
     * activity and skips all setup.
     */
    private String mUserId;
    private ArrayList<String> mMiboId;
    // current edit intent id (-1 for a new intent creation)
    private int mCurEditedIndex;
    /**
     * Serialized DataItem strings for the intent's utterances; used by the duplicate check and, in
     * edit mode, to prefill the edit box from position mCurEditedIndex.
     */
    private ArrayList<String> mContentList;
    // UI control
    private SkillNavigationBar mNavigation;
    private TextView mTextSkillInput;
    private EditText mEditText;
    private View mSuggestionLayout;
    private TextView mTextCounter;
    private SkillProgress mProgress;
    private ErrorMessageAdapter mAdapter;
    // Sample Request List
    private ArrayList<Integer> mAllSampleList;

    // for verify skill
    private SkillService mSkillService = null;
    /**
     * Created in initServiceConnection. onDestroy wraps its unbind in a try, so an exception there
     * is printed rather than thrown.
     */
    private ServiceConnection mSkillServiceConnection;
    /**
     * Built with the no-looper constructor in onCreate, so it is tied to the thread that runs
     * onCreate, and verification results reach the views on that thread.
     */
    private Handler mHandler;

    /**
     * Set before any finish and while a verification is in flight; only the failure branch of the
     * handler clears it.
     */
    private boolean actLock = false;

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener =
            new SkillNavigationBar.NavigationBarListener() {
                @Override
                public void onLeftPressed() {
                    // The lock is never cleared here because the activity is closing.
                    if (actLock) return;
                    actLock = true;
                    getBaseActivity().finish();
                }

                @Override
                public void onRightPressed() {
                    // An empty edit box makes this press do nothing, with no error shown.
                    if (actLock) return;

                    if (mEditText != null && mEditText.getText().length() > 0) {
                        String reqUtterance = mEditText.getText().toString();

                        // Can't be repeated.
                        ArrayList<String> errorText = new ArrayList<>();
                        // The stored entries are JSON strings, so this compares the serialized
                        // form of a DataItem built with the same fixed fields as the one returned
                        // on success. If either construction changes, duplicates stop matching. In
                        // edit mode, the edited entry is not compared with itself.
                        if (!checkIfNoDuplicate(reqUtterance, errorText)) {
                            // A local duplicate is reported without calling the service; the right
                            // button stays hidden until afterTextChanged sees non-empty text
                            // again.
                            mAdapter.setData(errorText);
                            mEditText.setBackgroundResource(
                                    R.drawable.bg_skill_rounded_corners_solid_white_stroke_red);

                            mNavigation.setRightButtonVisible(false);
                            return;
                        }

                        // mSkillService stays null until onServiceConnected runs; a press before
                        // that finishes the activity without setting a result.
                        if (mSkillService != null) {
                            // The access token is read from the application's properties on each
                            // press, so the latest stored authorization is sent.
                            String authorization = ((KGApplication) getBaseActivity().getApplication())
                                    .getAppProperties()
                                    .getProperty(PropertyKey.AUTHORIZATION)
                                    .getAccess_token();

                            mSkillService.verifySkill(mHandler, authorization
                                    , mUserId
                                    , mMiboId
                                    , reqUtterance
                                    , MESSAGE_VERIFIED_QUERY
                                    , MESSAGE_VERIFY_FAILED);
                            // The lock, progress and disabled edit box are applied only after the
                            // request is sent; the failure message undoes them, and success
                            // finishes the activity.
                            actLock = true;
                            mProgress.setVisibility(View.VISIBLE);
                            mEditText.setEnabled(false);
                        } else {
                            getBaseActivity().finish();
                        }
                    }
                }

                // Returns false and appends the duplicate message when SkillUtils reports a match;
                // the caller passes errorText to the adapter.
                private boolean checkIfNoDuplicate(String reqUtterance, List<String> errorText) {
                    CustomSkill.DataItem dataItem = new CustomSkill.DataItem(
                            "query_utterance",
                            reqUtterance,
                            "",
                            -1,
                            "");

                    // Check if utterance is duplicate with other utterance in the
                    // same intent.
                    if (SkillUtils.isDuplicate(mContentList, CommonUtils.objectToJsonString(dataItem), mCurEditedIndex)) {
                        errorText.add(getString(R.string.skill_create_input_error_duplicate));
                        return false;
                    }

                    return true;
                }
            };

    /**
     * Takes no arguments, but onCreate reads an "intent_extras" bundle from the fragment
     * arguments, so the caller must set that before the fragment is created.
     */
    public static ReqUtteranceFragment newInstance() {
        return new ReqUtteranceFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_skill_req_utterance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        Bundle extras = args.getBundle("intent_extras");

        mUserId = extras.getString("com.braririo.android.kiwigarden.extra.USER_ID", null);
        mMiboId = extras.getStringArrayList("com.braririo.android.kiwigarden.extra.MIBO_ID");
        mContentList = extras.getStringArrayList("com.braririo.android.kiwigarden.extra.CONTENT_LIST");
        mCurEditedIndex = extras.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);

        // This returns before binding, before the handler exists and before the sample list is
        // filled, so later code must tolerate a null connection and a null handler, and
        // onCreateViewInit sets up no view.
        if (mUserId == null || mMiboId == null) {
            getBaseActivity().finish();
            return;
        }

        // init service to verify skill from Skill provider
        initServiceConnection();
        // startService comes first because bindService is called with flags 0, without
        // BIND_AUTO_CREATE, so the binding only connects to a service that is already running.
        Intent intent = new Intent(getContext(), SkillService.class);
        getContext().startService(intent);
        getContext().bindService(intent, mSkillServiceConnection, 0);

        // prepare sample request
        mAllSampleList = new ArrayList<>();
        // Fifteen sample resources; onCreateViewInit draws five of them without repeats.
        mAllSampleList.add(R.string.skill_create_input_sample_request_1);
        mAllSampleList.add(R.string.skill_create_input_sample_request_2);
        mAllSampleList.add(R.string.skill_create_input_sample_request_3);
        mAllSampleList.add(R.string.skill_create_input_sample_request_4);
        mAllSampleList.add(R.string.skill_create_input_sample_request_5);
        mAllSampleList.add(R.string.skill_create_input_sample_request_6);
        mAllSampleList.add(R.string.skill_create_input_sample_request_7);
        mAllSampleList.add(R.string.skill_create_input_sample_request_8);
        mAllSampleList.add(R.string.skill_create_input_sample_request_9);
        mAllSampleList.add(R.string.skill_create_input_sample_request_10);
        mAllSampleList.add(R.string.skill_create_input_sample_request_11);
        mAllSampleList.add(R.string.skill_create_input_sample_request_12);
        mAllSampleList.add(R.string.skill_create_input_sample_request_13);
        mAllSampleList.add(R.string.skill_create_input_sample_request_14);
        mAllSampleList.add(R.string.skill_create_input_sample_request_15);

        initHandler();
    }

    @Override
    public void onCreateViewInit(View parent, Bundle savedInstanceState) {
        super.onCreateViewInit(parent, savedInstanceState);
        // Mirrors the early exit in onCreate: with missing ids no view is wired, and the activity
        // is already finishing.
        if (mUserId == null || mMiboId == null) return;
        mNavigation = parent.findViewById(R.id.skill_navigation);
        mNavigation.addListener(mNavigationBarListener);
        mNavigation.setLeftButtonVisible(true);
        mNavigation.setRightButtonVisible(true);
        mNavigation.setRightButtonResource(R.string.skill_create_input_done);

        mTextSkillInput = parent.findViewById(R.id.skill_input_text);
        mTextSkillInput.setText(R.string.skill_setup_tts_title);

        mEditText = parent.findViewById(R.id.skill_input_edit);
        mSuggestionLayout = parent.findViewById(R.id.skill_input_suggestion_layout);
        if (mEditText.getText().length() > 0) {
            mSuggestionLayout.setVisibility(View.INVISIBLE);
        }

        // If it is edit intent
        if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
            // Edit mode decodes the stored JSON at mCurEditedIndex and shows only its data value;
            // mContentList must contain that position.
            CustomSkill.DataItem dataItem = CommonUtils.objectFromJsonString(
                    mContentList.get(mCurEditedIndex), CustomSkill.DataItem.class);
            mEditText.setText(dataItem.getDataValue());
        }

        mTextCounter = parent.findViewById(R.id.skill_input_counter);
        mProgress = parent.findViewById(R.id.skill_progress);
        mAdapter = new ErrorMessageAdapter();
        RecyclerView errorMessage = parent.findViewById(R.id.skill_input_error_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        errorMessage.setLayoutManager(layoutManager);
        errorMessage.setAdapter(mAdapter);

        parent.findViewById(R.id.skill_input_clear).setOnClickListener(
                v -> mEditText.setText(""));

        // Built here but applied further down, after the edit-mode text has been set.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(LIMITED_REQUEST)};
        mNavigation.setTitleText(R.string.skill_create_input_request_title);
        mEditText.setHint(R.string.skill_create_input_request_hint_text);

        // Display five utterances in suggestion.
        ArrayList<Integer> textViewIdList = new ArrayList<>();
        textViewIdList.add(R.id.skill_input_suggestion_1);
        textViewIdList.add(R.id.skill_input_suggestion_2);
        textViewIdList.add(R.id.skill_input_suggestion_3);
        textViewIdList.add(R.id.skill_input_suggestion_4);
        textViewIdList.add(R.id.skill_input_suggestion_5);
        // Fill suggestions with random strings picked in all sample strings.
        for(Integer id : textViewIdList) {
            // Math.random() is in [0, 1), so with 15 samples 0.999 gives (int) 14.985 = 14, and
            // the index always stays within the current size.
            int index = (int) (mAllSampleList.size() * Math.random());
            TextView textView = parent.findViewById(id);
            textView.setText(mAllSampleList.get(index));      // Set the random text.
            textView.setOnClickListener(v -> {
                mEditText.setText(((TextView)v).getText());    //When clicking, fills in the string.
            });
            // remove(int) on an ArrayList of Integer removes by position, not by value; each pick
            // shrinks the list, for example 15 to 14 to 13, so the five suggestions never repeat.
            mAllSampleList.remove(index);       // Remove it from all string list.
        }

        mEditText.setFilters(inputFilters);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // At most 20 here because of the LengthFilter.
                int length = s.length();
                if (length > 0) {
                    // Showing the right button again restores the one hidden after a duplicate or
                    // a failed verification.
                    mSuggestionLayout.setVisibility(View.GONE);
                    mNavigation.setRightButtonVisible(true);
                } else {
                    mSuggestionLayout.setVisibility(View.VISIBLE);
                }

                // The format string receives the current length and the limit; for example, 7
                // typed characters pass 7 and 20.
                String totalText = String.format(Locale.getDefault(),
                        getString(R.string.skill_create_input_counter_text),
                        length, LIMITED_REQUEST);
                mTextCounter.setText(totalText);
            }
        });
    }

    /**
     * Shows the error strings for the last check; setData replaces the whole list and refreshes
     * every row.
     */
    private class ErrorMessageAdapter extends RecyclerView.Adapter<ErrorMessageAdapter.ErrorMessageHolder> {
        private List<String> mData;

        ErrorMessageAdapter() {

        }

        @Override
        public ErrorMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            ConstraintLayout errorLayout =
                    (ConstraintLayout) inflater.inflate(R.layout.item_skill_input_error,
                            parent, false);
            return new ErrorMessageHolder(errorLayout);
        }

        @Override
        public void onBindViewHolder(ErrorMessageHolder holder, int position) {
            // Reads the list passed to setData directly, without copying it.
            holder.text.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            // Before the first setData call there is no list, so zero rows are shown.
            return (mData == null) ? 0 : mData.size();
        }

        public void setData(List<String> messages) {
            mData = messages;
            notifyDataSetChanged();
        }

        class ErrorMessageHolder extends RecyclerView.ViewHolder {
            private TextView text;

            ErrorMessageHolder(ConstraintLayout constraintLayout) {
                super(constraintLayout);
                // The text view is looked up once per holder and reused on each bind.
                text = constraintLayout.findViewById(R.id.skill_input_error_item_text);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // Releases the binding made in onCreate before the handler is cleared.
            getContext().unbindService(mSkillServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(mHandler != null){
            mHandler=null;
        }
        super.onDestroy();
    }

    private void initServiceConnection() {
        mSkillServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the binder comes from SkillService in the same process.
                SkillService.ServiceBinder binder = (SkillService.ServiceBinder) service;
                mSkillService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                getContext().unbindService(mSkillServiceConnection);
                mSkillService = null;
            }
        };
    }

    private void initHandler() {
        mHandler = new Handler(message -> {
            // onDestroy clears mHandler, so a result that arrives after it is dropped.
            if (mHandler == null) return true;
            switch (message.what) {
                case MESSAGE_VERIFIED_QUERY: {
                    // Success rebuilds the DataItem with the same fixed fields as
                    // checkIfNoDuplicate and returns its JSON.
                    mProgress.setVisibility(View.GONE);

                    Intent intent = new Intent();
                    intent.putExtra("com.braririo.android.kiwigarden.extra.TEXT",
                            CommonUtils.objectToJsonString(
                                    new CustomSkill.DataItem(
                                        "query_utterance",
                                        mEditText.getText().toString(),
                                        "",
                                        -1,
                                        "")));
                    // The edited index is passed back unchanged, so a new entry returns the
                    // NO_EDITED_INDEX default.
                    intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", mCurEditedIndex);
                    getBaseActivity().setResult(getBaseActivity().RESULT_OK, intent);
                    getBaseActivity().finish();
                  }
                  break;
                case MESSAGE_VERIFY_FAILED: {
                    mProgress.setVisibility(View.GONE);
                    // arg1 carries the service status code for the failure.
                    int error = message.arg1;
                    List<String> errorText = new ArrayList<>();

                    // The right button is hidden until the text changes, so the same rejected text
                    // cannot be resent at once.
                    mNavigation.setRightButtonVisible(false);
                    mEditText.setBackgroundResource(
                            R.drawable.bg_skill_rounded_corners_solid_white_stroke_red);

                    // Both duplicate codes give one message and the format code gives two; any
                    // other code is logged and leaves an empty list, which clears earlier errors.
                    switch (error) {
                        case SkillService.STATUS_CODE_CORPUS_DUPLICATE_SELF:
                        case SkillService.STATUS_CODE_CORPUS_DUPLICATE_USER: {
                            errorText.add(getString(R.string.skill_create_input_error_duplicate));
                        }
                        break;
                        case SkillService.STATUS_CODE_WRONG_QUERYDATA_FORMAT: {
                            errorText.add(getString(R.string.skill_create_input_error_special_chars));
                            errorText.add(getString(R.string.skill_create_input_error_only_chinese));
                        }
                        break;
                        default:
                            Log.d(TAG, "Can't find mapping error!!!");
                    }
                    // Clearing the lock and re-enabling the edit box here is the only path back to
                    // editing after a request has been sent.
                    mAdapter.setData(errorText);
                    actLock = false;
                    mEditText.setEnabled(true);
                }
                break;
            }
            return true;
        });
    }

    /**
     * Consumes every key code: the first key finishes the activity, and later keys are swallowed
     * by the lock.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (actLock) return true;

        actLock = true;
        getBaseActivity().finish();
        return true;
    }
}
