/*
 * Lets the user type or pick one response instruction, checks it, and hands it back to the calling
 * activity as a JSON-encoded data item. onCreate reads the existing content list and the edited
 * index from the "intent_extras" argument bundle, and onCreateViewInit wires the navigation bar,
 * the input box, four shuffled suggestions and a text watcher. Pressing the right button runs the
 * duplicate and character checks, shows any messages through the inner adapter, and only on
 * success sets RESULT_OK and finishes. The actLock flag makes later navigation presses and keys do
 * nothing once the left button or a key has finished the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RespInstructionFragment extends BaseFragment {
    private static String TAG = RespInstructionFragment.class.getSimpleName();
    /**
     * Caps the input through a LengthFilter and is the maximum shown in the counter text.
     */
    private final int LIMITED_RESPONSE = 50;
    private SkillNavigationBar mNavigation;
    private EditText mEditText;
    private TextView mTextCounter;
    private TextView mTextSkillInput;
    private View mSuggestionLayout;
    private ErrorMessageAdapter mAdapter;
    private ArrayList<String> mContentList;
    /**
     * Index of the entry being edited, or NO_EDITED_INDEX when absent; it is passed to the
     * duplicate check and sent back in the result.
     */
    private int mCurEditedIndex;
    /**
     * Set by the left button and onKeyDownChild just before finishing; every handler checks it
     * first, so a second press cannot finish or return a result again.
     */
    private boolean actLock = false;

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) {
                return;
            }
            actLock = true;
            getBaseActivity().finish();
        }

        @Override
        public void onRightPressed() {
            if (actLock) {
                return;
            }

            // An empty box makes the done button do nothing: no checks run and the activity stays
            // open.
            if (mEditText != null && mEditText.getText().length() > 0 ) {
                String text = mEditText.getText().toString();
                if (!checkIfMatchRules(text)) {
                    return;
                }

                Intent intent = new Intent();
                // The text is wrapped as a "self_defined" DataItem and serialized, the same form
                // checkIfNoDuplicate built and compared against the stored list.
                intent.putExtra("com.braririo.android.kiwigarden.extra.TEXT",
                        CommonUtils.objectToJsonString(new CustomSkill.DataItem("self_defined", text)));
                intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", mCurEditedIndex);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        }

        private boolean checkIfMatchRules(String s) {
            List<String> messages = new ArrayList<>();
            // Uses &= instead of short-circuit so both checks always run and all their messages
            // are gathered; a duplicate containing "#" yields three messages.
            boolean ret = true;
            // check if text is duplicated
            ret &= checkIfNoDuplicate(s, messages);
            // no special chars
            ret &= checkIfNoChineseOrSpecialChars(s, messages);

            // Runs on success too, where the empty list clears errors left from an earlier failed
            // attempt.
            mAdapter.setData(messages);

            if (!ret) {
                mEditText.setBackgroundResource(R.drawable.bg_skill_rounded_corners_solid_white_stroke_red);
                // The done button stays hidden until the text watcher sees a non-empty edit and
                // shows it again.
                mNavigation.setRightButtonVisible(false);
            }
            return ret;
        }

        private boolean checkIfNoDuplicate(String s, List<String> messages) {
            boolean ret = true;

            // The comparison is made on the serialized JSON string, matching how entries are
            // stored in mContentList.
            String item = CommonUtils.objectToJsonString(new CustomSkill.DataItem("self_defined", s));
            if (SkillUtils.isDuplicate(mContentList, item, mCurEditedIndex)) {
                ret = false;
                messages.add(getString(R.string.skill_create_input_error_duplicate));
            }

            return ret;
        }

        private boolean checkIfNoChineseOrSpecialChars(String s, List<String> messages) {
            boolean ret = true;

            // When no content list came in the extras, this check is skipped and any characters
            // pass.
            if (mContentList != null) {
                String regEx = "^[\\u4e00-\\u9fa5\\sa-zA-Z0-9.]+$";
                if (!s.matches(regEx)) {
                    ret = false;
                    messages.add(getString(R.string.skill_create_input_error_special_chars));
                    messages.add(getString(R.string.skill_create_input_error_only_chinese));
                }

                else if (Character.isWhitespace(s.charAt(0))) {
                    // The pattern allows whitespace, so a leading space is rejected here instead:
                    // " abc" fails with only the special-chars message.
                    ret = false;
                    messages.add(getString(R.string.skill_create_input_error_special_chars));
                }
            }
            return ret;
        }
    };

    public static RespInstructionFragment newInstance() {
        return new RespInstructionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment needs arguments holding an "intent_extras" bundle; without either, these
        // calls throw a NullPointerException.
        Bundle bundle = getArguments().getBundle("intent_extras");
        mContentList = bundle.getStringArrayList("com.braririo.android.kiwigarden.extra.CONTENT_LIST");
        // The default means a new entry is being created rather than an existing one edited.
        mCurEditedIndex = bundle.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_skill_resp_instruction;
    }

    @Override
    public void onCreateViewInit(View v, @Nullable Bundle savedInstanceState) {
        super.onCreateViewInit(v, savedInstanceState);

        mNavigation = v.findViewById(R.id.skill_navigation);
        mNavigation.addListener(mNavigationBarListener);
        mNavigation.setLeftButtonVisible(true);
        mNavigation.setRightButtonVisible(true);
        mNavigation.setRightButtonResource(R.string.skill_create_input_done);

        //input card
        mTextSkillInput = v.findViewById(R.id.skill_input_text);
        mTextSkillInput.setText(R.string.skill_response_instruction_title);

        mEditText = v.findViewById(R.id.skill_input_edit);
        mSuggestionLayout = v.findViewById(R.id.skill_input_suggestion_layout);
        // In edit mode the stored JSON at the index is decoded and its value prefilled; this runs
        // before the watcher is added, so the watcher does not see it.
        if (CustomSkillConstants.isEditSkillMode(mCurEditedIndex)) {
            mEditText.setText(CommonUtils.objectFromJsonString(
                    mContentList.get(mCurEditedIndex), CustomSkill.DataItem.class).getDataValue());
        }

        mTextCounter = v.findViewById(R.id.skill_input_counter);

        mAdapter = new ErrorMessageAdapter();
        RecyclerView errorMessage = v.findViewById(R.id.skill_input_error_message);
        errorMessage.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        errorMessage.setAdapter(mAdapter);

        v.findViewById(R.id.skill_input_clear).setOnClickListener(view -> {
            mEditText.setText("");
        });

        InputFilter[] filters = {new InputFilter.LengthFilter(LIMITED_RESPONSE)};

        //suggestion layout
        TextView suggestionText = v.findViewById(R.id.skill_input_suggestion_text);
        suggestionText.setText(R.string.skill_response_instruction_example_title);

        ImageView suggestionIcon = v.findViewById(R.id.skill_input_suggestion_icon);
        suggestionIcon.setImageResource(R.drawable.ic_instructions_skill_robot);

        mNavigation.setTitleText(R.string.skill_setup_output_toolbar_title);
        mEditText.setHint(R.string.skill_response_instruction_input_hint);

        List<String> examples = new ArrayList<>();

        List<Integer> resIDs = new ArrayList<>();
        resIDs.add(R.id.skill_input_suggestion_1);
        resIDs.add(R.id.skill_input_suggestion_2);
        resIDs.add(R.id.skill_input_suggestion_3);
        resIDs.add(R.id.skill_input_suggestion_4);

        // The array needs at least four items, since the loop reads indices 0 to 3; shuffling
        // gives a random four each time the view is built.
        examples = Arrays.asList(getResources().getStringArray(R.array.config_skill_response_instruction_example));
        Collections.shuffle(examples);

        for (int i = 0; i < resIDs.size(); i++) {
            TextView textView = v.findViewById(resIDs.get(i));
            textView.setText(examples.get(i));
            // Copying the tapped suggestion into the box fires the watcher, which hides the
            // suggestions and updates the counter.
            textView.setOnClickListener(view -> {
                mEditText.setText(((TextView)view).getText());
            });
        }

        mEditText.setFilters(filters);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();

                // Non-empty text also restores a done button hidden by a failed check; clearing
                // the box only brings the suggestions back and leaves the button as it was.
                if (len > 0) {
                    mSuggestionLayout.setVisibility(View.GONE);
                    mNavigation.setRightButtonVisible(true);
                } else {
                    mSuggestionLayout.setVisibility(View.VISIBLE);
                }

                // The counter resource is filled with the current length and the limit, for
                // example 12 and 50.
                mTextCounter.setText(String.format(Locale.getDefault(),
                        getString(R.string.skill_create_input_counter_text), len, LIMITED_RESPONSE));
            }
        });

        // The watcher is attached after any edit-mode prefill, so the prefilled text is reflected
        // in the counter and the suggestion layout here.
        if (mEditText.getText().length() > 0) {
            // INVISIBLE keeps the suggestion area's space in the layout, unlike the GONE used by
            // the watcher.
            mSuggestionLayout.setVisibility(View.INVISIBLE);
            mTextCounter.setText(String.format(Locale.getDefault(),
                    getString(R.string.skill_create_input_counter_text), mEditText.getText().length(), LIMITED_RESPONSE));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every key, whatever its code, finishes the activity once and is reported as consumed; later
     * calls just return true.
     */
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        if (actLock) {
            return true;
        }
        actLock = true;
        getBaseActivity().finish();

        return true;
    }

    /**
     * Shows the validation messages as a vertical list, one row per message string.
     */
    private class ErrorMessageAdapter extends RecyclerView.Adapter<ErrorMessageAdapter.ErrorMessageHolder> {
        private List<String> mData;
        ErrorMessageAdapter() {

        }

        @Override
        public ErrorMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ConstraintLayout pView = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_input_error, parent, false);
            return new ErrorMessageHolder(pView);
        }

        @Override
        public void onBindViewHolder(ErrorMessageHolder holder, int position) {
            holder.text.setText(mData.get(position));
        }

        @Override
        public int getItemCount() {
            // Before the first setData the list is null and no rows are shown.
            return mData == null ? 0 : mData.size();
        }

        class ErrorMessageHolder extends RecyclerView.ViewHolder {
            private TextView text;
            ErrorMessageHolder(ConstraintLayout v) {
                super(v);
                text =  v.findViewById(R.id.skill_input_error_item_text);
            }
        }

        public void setData(List<String> data) {
            // Keeps the caller's list itself; checkIfMatchRules passes a fresh list on each check,
            // and the whole list is redrawn.
            mData = data;
            notifyDataSetChanged();
        }
    }
}
