/*
 * Search field view that reports edits to registered SearchBarListeners. Each edit runs
 * afterTextChanged: non-empty text switches the icon to its pressed image and sends the full text,
 * while empty text restores the normal icon and reports onClearPressed(false). The clear button
 * empties the field, which fires the watcher, then reports onClearPressed(true) and hides the soft
 * keyboard. One clear press on non-empty text therefore reaches listeners as false, then true.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;

public class SkillSearchBar extends ConstraintLayout {
    public interface SearchBarListener {
        public void onClearPressed(boolean clear);
        public void onSearchTextChanged(String text);
    }

    /**
     * Kept to look up the input method service when the clear button is pressed.
     */
    private Context mContext;
    private View mView = null;
    private EditText mEditText;
    private ImageButton mClear;
    private ImageView mIcon;
    private ArrayList<SearchBarListener> mListenerArray = new ArrayList<>();

    public SkillSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = inflate.inflate(R.layout.layout_skill_search_bar, this);
        initView();
    }

    private void initView() {
        mIcon = mView.findViewById(R.id.skill_search_icon);
        mClear = (ImageButton) mView.findViewById(R.id.skill_search_clear);
        // mEditText is assigned a few lines below. The lambda still works because it only runs on
        // a click, after initView has finished.
        mClear.setOnClickListener(v -> {
            mEditText.setText("");
            notifyClearPressed(true);
            // A failure to hide the keyboard is printed and does not undo the clear or the
            // notifications already sent.
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        mEditText = (EditText) mView.findViewById(R.id.skill_search_edit);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "ab" and deleting both characters sends onSearchTextChanged("a"), ("ab"),
                // ("a"), then onClearPressed(false) once the text reaches length 0.
                String text = s.toString();
                if (text.length() > 0) {
                    mIcon.setImageResource(R.drawable.bt_discover_search_press);
                    notifySearchTextChanged(text);
                } else {
                    mIcon.setImageResource(R.drawable.bt_discover_search_normal);
                    notifyClearPressed(false);
                }
            }
        });
    }

    public void addListener(SearchBarListener listener) {
        if (listener != null) {
            mListenerArray.add(listener);
        }
    }

    public void removeListener(SearchBarListener listener) {
        if (listener != null) {
            mListenerArray.remove(listener);
        }
    }

    /**
     * The flag is true only from the clear button and false when typing empties the field.
     */
    private void notifyClearPressed(boolean shouldClear) {
        if (mListenerArray != null) {
            for (SearchBarListener listener : mListenerArray) {
                listener.onClearPressed(shouldClear);
            }
        }
    }

    private void notifySearchTextChanged(String text) {
        if (mListenerArray != null) {
            for (SearchBarListener listener : mListenerArray) {
                listener.onSearchTextChanged(text);
            }
        }
    }
}
