/*
 * Shows a vertical list of tappable text entries, adding one each time showRobot is called. A tap
 * passes that entry's robot to whichever listener is set when the tap happens, and clearRobots
 * empties the list.
 */
package com.braririo.android.kiwigarden.oobe.search;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braririo.android.kiwigarden.data.model.Robot;

/**
 * The search screen's radar: one entry per robot found; tapping an entry picks that robot.
 */
public class SearchRobotRadarView extends LinearLayout {

    public interface OnPickRobotListener {
        void onPick(Robot robot);
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnPickRobotListener mOnPickRobotListener;

    public SearchRobotRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPickRobotListener(OnPickRobotListener listener) {
        mOnPickRobotListener = listener;
    }

    /**
     * Does no deduplication, so showing the same robot twice adds two entries. The label falls
     * back to getName when getDisplayName is null.
     */
    public void showRobot(final Robot robot) {
        TextView entry = new TextView(getContext());
        entry.setText(robot.getDisplayName() != null ? robot.getDisplayName() : robot.getName());
        entry.setTextColor(Color.WHITE);
        // setPadding takes pixels, so the spacing is not scaled for screen density.
        entry.setPadding(24, 24, 24, 24);
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each tap, so a listener set after showRobot still receives
                // picks.
                if (mOnPickRobotListener != null) {
                    mOnPickRobotListener.onPick(robot);
                }
            }
        });
        addView(entry);
    }

    public void clearRobots() {
        // Removes every child of this layout, not only entries added by showRobot.
        removeAllViews();
    }
}
