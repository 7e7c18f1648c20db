/*
 * Lets the user type a text response of up to 50 characters, checks it, and returns it to the
 * calling activity as a JSON data item. onCreate reads the existing entries and the edited index
 * from the arguments; in edit mode the entry at that index is parsed and its value prefilled. A
 * text watcher keeps the character counter current and shows the done button again after the text
 * changes. Pressing done runs the duplicate and character checks and lists every failure through
 * ErrorMessageAdapter. On success it sets an OK result carrying the JSON and the edited index,
 * then finishes the activity.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.skill.CustomSkillConstants;
import com.braririo.android.kiwigarden.skill.SkillUtils;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RespUtteranceFragment extends BaseFragment {
    private static String TAG = "RespUtteranceFragment";
    private ArrayList<String> mContentList;
    private int mCurEditedIndex;
    /**
     * Maximum length in characters, enforced by the LengthFilter and shown as the counter's limit.
     */
    private final int LIMITED_RESPONSE = 50;

    private SkillNavigationBar mNavigation;
    private TextView mTextSkillInput;
    private EditText mEditText;
    private TextView mTextCounter;
    private ErrorMessageAdapter mAdapter;

    private boolean actLock = false;

    public RespUtteranceFragment() {
    }

    public static RespUtteranceFragment newInstance() {
        return new RespUtteranceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments().getBundle("intent_extras");
        mContentList = bundle.getStringArrayList("com.braririo.android.kiwigarden.extra.CONTENT_LIST");
        mCurEditedIndex = bundle.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);
    }

    @Override
    public void onCreateViewInit(View view, Bundle savedInstanceState) {
        super.onCreateViewInit(view, savedInstanceState);

        mNavigation = view.findViewById(R.id.skill_navigation);
        mNavigation.addListener(mNavigationBarListener);
        mNavigation.setLeftButtonVisible(true);
        mNavigation.setRightButtonVisible(true);
        mNavigation.setRightButtonResource(R.string.skill_create_input_done);

        mTextSkillInput = view.findViewById(R.id.skill_input_text);
        mTextSkillInput.setText(R.string.skill_resp_utterance_title);

        mEditText = view.findViewById(R.id.skill_input_edit);
        // In edit mode the stored JSON entry at mCurEditedIndex is parsed back into a DataItem to
        // prefill the field.
        if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
            CustomSkill.DataItem dataItem = CommonUtils.objectFromJsonString(
                    mContentList.get(mCurEditedIndex), CustomSkill.DataItem.class);
            mEditText.setText(dataItem.getDataValue());
        }

        mTextCounter = view.findViewById(R.id.skill_input_counter);

        mAdapter = new ErrorMessageAdapter();
        RecyclerView RV = view.findViewById(R.id.skill_input_error_message);
        RV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        RV.setAdapter(mAdapter);

        // Emptying the field runs afterTextChanged, which resets the counter to 0.
        view.findViewById(R.id.skill_input_clear).setOnClickListener((view1) -> mEditText.setText(""));

        // The LengthFilter rejects input past LIMITED_RESPONSE characters, so typing stops at 50.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(LIMITED_RESPONSE);

        mNavigation.setTitleText(R.string.skill_create_input_response_title);
        mEditText.setHint(R.string.skill_create_input_response_hint_text);
        mEditText.setFilters(filter);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Shows again the done button that a failed check hid; it is not hidden here when
                // the text becomes empty.
                if (length > 0) {
                    mNavigation.setRightButtonVisible(true);
                }
                mTextCounter.setText(String.format(Locale.getDefault(),
                        getString(R.string.skill_create_input_counter_text), length, LIMITED_RESPONSE));
            }
        });
        // Sets the counter once for the prefilled text, because the watcher was added after
        // setText and did not see it.
        mTextCounter.setText(String.format(Locale.getDefault(),
                getString(R.string.skill_create_input_counter_text), mEditText.length(), LIMITED_RESPONSE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_skill_resp_utterance;
    }

    /**
     * Always consumes the key; only the first call finishes the activity, because actLock stays
     * set.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (actLock) return true;
        actLock = true;
        getBaseActivity().finish();
        return true;
    }

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) return;
            actLock = true;
            getBaseActivity().finish();
        }

        @Override
        public void onRightPressed() {
            // Does not set actLock, so after a failed check the user can edit and press again; an
            // empty field does nothing.
            if (actLock) return;

            if (mEditText != null && mEditText.getText().length() > 0) {
                String newValue = mEditText.getText().toString();
                if (!checkIfMatchRules(newValue)) return;

                Intent intent = new Intent();
                // The result uses the five-argument DataItem of type "utterance", sent together
                // with the edited index that was passed in.
                intent.putExtra("com.braririo.android.kiwigarden.extra.TEXT",
                        CommonUtils.objectToJsonString(new CustomSkill.DataItem("utterance", newValue, "", -1, "")));
                intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", mCurEditedIndex);

                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        }

        // Runs both checks without stopping at the first failure, so every message is collected.
        // The list replaces the adapter's data, so an empty list clears earlier errors.
        private boolean checkIfMatchRules(String newValue) {
            List<String> errorMsgList = new ArrayList<>();

            boolean result = true;

            if (!checkIfNoDuplicate(newValue, errorMsgList)) {
                result = false;
            }

            if (!checkIfNoChineseOrSpecialChars(newValue, errorMsgList)) {
                result = false;
            }

            mAdapter.setData(errorMsgList);

            if (!result) {
                // On failure the field gets a red border and the done button stays hidden until
                // the text changes again.
                mEditText.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_white_stroke_red);
                mNavigation.setRightButtonVisible(false);
            }

            return result;
        }

        private boolean checkIfNoDuplicate(String newValue, List<String> errorMsgList) {
            boolean result = true;

            // A stored entry counts as a duplicate only if its JSON string equals this one
            // exactly. The entry being edited is not compared with itself.
            String newJsonString = CommonUtils.objectToJsonString(
                    new CustomSkill.DataItem("utterance", newValue));
            if (SkillUtils.isDuplicate(mContentList, newJsonString, mCurEditedIndex)) {
                errorMsgList.add(getString(R.string.skill_create_input_error_duplicate));
                result = false;
            }

            return result;
        }

        private boolean checkIfNoChineseOrSpecialChars(String newValue, List<String> errorMsgList) {
            boolean result = true;

            // The character check is skipped when no content list was passed.
            if (mContentList != null) {
                // Accepts one or more characters from the CJK ideograph range U+4E00–U+9FA5,
                // whitespace, ASCII letters, digits and the period. Example: "Hello world."
                // passes; "hi!" fails and adds both messages; " hi" matches but starts with
                // whitespace, so it adds only the special-chars message.
                if (!newValue.matches("^[\\u4e00-\\u9fa5\\sa-zA-Z0-9.]+$")) {
                    errorMsgList.add(getString(R.string.skill_create_input_error_special_chars));
                    errorMsgList.add(getString(R.string.skill_create_input_error_only_chinese));
                    result = false;
                } else if (Character.isWhitespace(newValue.charAt(0))) {
                    errorMsgList.add(getString(R.string.skill_create_input_error_special_chars));
                    result = false;
                }
            }

            return result;
        }
    };

    /**
     * Shows the validation messages one per row; a null list counts as zero rows.
     */
    private class ErrorMessageAdapter extends RecyclerView.Adapter<ErrorMessageAdapter.ErrorMessageHolder> {
        private List<String> mData;

        ErrorMessageAdapter() {
        }

        @Override
        public ErrorMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ErrorMessageHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_input_error, parent, false));
        }

        @Override
        public void onBindViewHolder(ErrorMessageHolder holder, int position) {
            holder.text.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Replaces the list reference and redraws every row.
         */
        public void setData(List<String> data) {
            mData = data;
            notifyDataSetChanged();
        }

        class ErrorMessageHolder extends RecyclerView.ViewHolder {
            private TextView text;

            ErrorMessageHolder(ConstraintLayout v) {
                super(v);
                text = v.findViewById(R.id.skill_input_error_item_text);
            }
        }
    }
}
