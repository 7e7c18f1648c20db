/*
 * Custom search bar that switches between two modes: SEARCH_MODE shows the editable text, and
 * RESULT_MODE shows the chosen text in a label beside an icon. setResultText enters result mode,
 * and the clear button empties the text and goes back to search mode. Every text change passes
 * through one TextWatcher, which shows or hides the clear button and notifies registered
 * listeners: onSearchTextChanged for non-empty text, onClearPressed for empty text.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;

public class LocationSearchBar extends ConstraintLayout {
    public static final int RESULT_MODE = 0;
    public static final int SEARCH_MODE = 1;

    public interface SearchBarListener {
        void onClearPressed();

        void onSearchTextChanged(String text);
    }

    private Context mContext;
    private View mView;
    private ImageView mIcon;
    private ImageButton mClear;
    private EditText mEditText;
    private TextView mSettingResult;
    /**
     * Listeners are called in the order they were added; adding one twice means it is called
     * twice.
     */
    private ArrayList<SearchBarListener> mListenerArray = new ArrayList<>();
    private int mSearchBarMode;

    public LocationSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout to the bar, so mView is the bar itself.
        mView = inflater.inflate(R.layout.layout_skill_location_search_bar, this);

        // Must be set before initView, which reads the mode to choose the starting visibility.
        mSearchBarMode = SEARCH_MODE;
        initView();
    }

    private void initView() {
        mIcon = mView.findViewById(R.id.location_search_icon);
        mClear = mView.findViewById(R.id.location_search_clear);
        mSettingResult = mView.findViewById(R.id.location_setting_result);

        // The lambda uses mEditText, which is assigned further down; this is fine because it only
        // runs on a click after initView has finished.
        mClear.setOnClickListener(v -> {
            // Emptying the text fires the watcher, which hides the clear button and calls
            // onClearPressed on every listener.
            mEditText.setText("");
            mSettingResult.setText("");
            switch (mSearchBarMode) {
                case RESULT_MODE:
                    mEditText.setVisibility(VISIBLE);
                    mIcon.setVisibility(INVISIBLE);
                    mSettingResult.setVisibility(INVISIBLE);
                    // The edit text was just emptied, so this leaves the label empty as well.
                    mSettingResult.setText(mEditText.getText());
                    mSearchBarMode = SEARCH_MODE;
                    break;
                case SEARCH_MODE:
                    mIcon.setVisibility(INVISIBLE);
                    mSettingResult.setVisibility(INVISIBLE);
                    mClear.setVisibility(INVISIBLE);
                    // The edit text stays visible; only the keyboard and the other controls are
                    // hidden.
                    hideInputKeyboard();
                    break;
                default:
                    break;
            }
        });

        mEditText = mView.findViewById(R.id.location_search_edit);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Example: typing "Ta" notifies "T" and then "Ta"; deleting both characters hides
                // the clear button and calls onClearPressed.
                if (text.length() > 0) {
                    mClear.setVisibility(VISIBLE);
                    notifySearchTextChanged(text);
                } else {
                    mClear.setVisibility(INVISIBLE);
                    notifyClearPressed();
                }
            }
        });

        // The constructor always sets SEARCH_MODE first, so only the search branch runs here.
        switch (mSearchBarMode) {
            case RESULT_MODE:
                mEditText.setVisibility(INVISIBLE);
                mSettingResult.setVisibility(VISIBLE);
                mSettingResult.setText(mEditText.getText());
                break;
            case SEARCH_MODE:
                mEditText.setVisibility(VISIBLE);
                mSettingResult.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Setting the edit text fires the watcher, so listeners get onSearchTextChanged with this
     * text, or onClearPressed if it is empty.
     */
    public void setResultText(String text) {
        mSettingResult.setText(text);
        mEditText.setText(text);

        mEditText.setVisibility(INVISIBLE);
        mSettingResult.setVisibility(VISIBLE);
        mSearchBarMode = RESULT_MODE;
        mIcon.setVisibility(VISIBLE);
    }

    /**
     * Reads the edit text, which setResultText keeps equal to the label.
     */
    public String getResultText() {
        return mEditText.getText().toString();
    }

    private void hideInputKeyboard() {
        // Any failure is printed and swallowed, so the clear action still completes.
        try {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Listener
    public void addListener(SearchBarListener listener) {
        if (listener != null) {
            mListenerArray.add(listener);
        }
    }

    public void removeListener(SearchBarListener listener) {
        if (listener != null) {
            // Removes only the first equal entry when a listener was added more than once.
            mListenerArray.remove(listener);
        }
    }

    private void notifyClearPressed() {
        // The list is created with the field and never set to null. Callbacks run synchronously,
        // so a listener must not add or remove listeners from inside one, or the for-each loop
        // throws ConcurrentModificationException.
        if (mListenerArray != null) {
            for (SearchBarListener l : mListenerArray) {
                l.onClearPressed();
            }
        }
    }

    private void notifySearchTextChanged(String text) {
        if (mListenerArray != null) {
            for (SearchBarListener l : mListenerArray) {
                l.onSearchTextChanged(text);
            }
        }
    }
}
