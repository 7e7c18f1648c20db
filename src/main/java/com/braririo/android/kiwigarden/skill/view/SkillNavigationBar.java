/*
 * Compound view that inflates a navigation bar layout into itself and holds a left image button, a
 * right text button and a title. Clicks on the left area or the right button go through one shared
 * click listener. That listener passes the event, in the order listeners were added, to each
 * NavigationBarListener registered with addListener. The setters change the title and button text,
 * colour, image, visibility and enabled state, and rely on the constructor having run initView
 * first.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;

public class SkillNavigationBar extends ConstraintLayout {
    public interface NavigationBarListener {
        public void onLeftPressed();
        public void onRightPressed();
    }
    private View mView = null;
    private ImageButton mButtonLeft = null;
    private TextView mButtonRight = null;
    private TextView mTextViewTitle = null;
    /**
     * Listeners run in insertion order. Adding one listener twice makes it run twice per click,
     * and removeListener takes out only its first occurrence.
     */
    private ArrayList<NavigationBarListener> mListenerArray = new ArrayList<>();

    public SkillNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this as the root, the layout is attached as children of the bar and the returned
        // view is the bar itself, so findViewById on mView searches the inflated children.
        mView = inflate.inflate(R.layout.layout_skill_navigation_bar, this);
        initView();
    }

    private void initView() {
        mTextViewTitle = (TextView) mView.findViewById(R.id.navigation_title);
        mButtonLeft = (ImageButton) mView.findViewById(R.id.navigation_left);
        mButtonRight = (TextView) mView.findViewById(R.id.navigation_right);

        // The left listener sits on the surrounding area, not on the image button, which is why
        // the switch below matches the area's id.
        mView.findViewById(R.id.navigation_left_area).setOnClickListener(mClickListener);
        mButtonRight.setOnClickListener(mClickListener);
    }

    /**
     * Field initialisers run before the constructor body, so this listener already exists when
     * initView attaches it. Ids other than the two handled are ignored.
     */
    private View.OnClickListener mClickListener = view -> {
        int id = view.getId();
        switch (id) {
            case R.id.navigation_left_area:
                notifyLeftPressed();
                break;
            case R.id.navigation_right:
                notifyRightPressed();
                break;
        }
    };

    public void addListener(NavigationBarListener listener) {
        if (listener != null) {
            mListenerArray.add(listener);
        }
    }

    public void removeListener(NavigationBarListener listener) {
        if (listener != null) {
            mListenerArray.remove(listener);
        }
    }

    /**
     * With no listeners registered, a click does nothing.
     */
    private void notifyLeftPressed() {
        if (mListenerArray != null) {
            for (NavigationBarListener listener : mListenerArray) {
                listener.onLeftPressed();
            }
        }
    }

    private void notifyRightPressed() {
        if (mListenerArray != null) {
            for (NavigationBarListener listener : mListenerArray) {
                listener.onRightPressed();
            }
        }
    }

    public void setNavigationBarBackgroundColor(int color) {
        mView.setBackgroundColor(color);
        mView.invalidate();
    }

    /**
     * INVISIBLE keeps the title's space in the layout, so the other children do not shift. The two
     * button setters below work the same way.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            mTextViewTitle.setVisibility(VISIBLE);
        } else {
            mTextViewTitle.setVisibility(INVISIBLE);
        }
    }

    public void setRightButtonVisible(boolean visible) {
        if (visible) {
            mButtonRight.setVisibility(VISIBLE);
        } else {
            mButtonRight.setVisibility(INVISIBLE);
        }
    }

    public void setLeftButtonVisible(boolean visible) {
        if (visible) {
            mButtonLeft.setVisibility(VISIBLE);
        } else {
            mButtonLeft.setVisibility(INVISIBLE);
        }
    }

    public void setTitleText(String text) {
        mTextViewTitle.setText(text);
        mTextViewTitle.invalidate();
    }

    public void setTitleText(int strID) {
        mTextViewTitle.setText(strID);
        mTextViewTitle.invalidate();
    }

    public void setTitleTextColor(int color) {
        mTextViewTitle.setTextColor(color);
        mTextViewTitle.invalidate();
    }

    /**
     * The right button is a TextView, so the id is a string resource shown as its label. The left
     * button takes a drawable id instead.
     */
    public void setRightButtonResource(int id) {
        mButtonRight.setText(id);
    }

    public void setLeftButtonResource(int id) {
        mButtonLeft.setImageResource(id);
    }

    public void setRightButtonEnabled(boolean enabled) {
        mButtonRight.setEnabled(enabled);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        mButtonLeft.setEnabled(enabled);
    }
}
