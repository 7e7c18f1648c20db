/*
 * Shows a time-ordered list of Dialogue records in a RecyclerView, choosing one of three row
 * layouts from each record's type string. setDialogue and addAllDialogue sort incoming records by
 * numeric timestamp and wrap each in a MessageItem. onBindViewHolder fills a row and then passes
 * the previous row's timestamp, so the holder can decide whether to show a day or time header
 * above it. All holders share the adapter's mShowDateItem, which marks the one row whose bottom
 * time label a tap has expanded.
 */
package com.braririo.android.kiwigarden.dialogue.view;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonSyntaxException;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.Dialogue;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.message.AppMessage;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.message.SystemPowerMessage;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DialogueAdapter extends RecyclerView.Adapter<DialogueAdapter.ViewHolder> {
    private static String TAG = DialogueAdapter.class.getSimpleName();
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on to pick a
     * layout and holder class.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DIALOGUE = 1;
    public static final int TYPE_SYSTEM = 2;
    public static final int TYPE_APP = 3;

    /**
     * Backing list in display order; adapter positions index straight into it.
     */
    List<MessageItem> mMessageItem = new ArrayList<>();
    /**
     * Row whose bottom time label is expanded, or null for none. It is compared by reference in
     * ViewHolder.bind, and setDialogue builds new MessageItem objects, so after a reload the old
     * marker matches no row.
     */
    MessageItem mShowDateItem = null;

    public DialogueAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_SYSTEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialogue_sys_message, parent, false);
                return new SystemViewHolder(view);
            case TYPE_APP:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialogue_app, parent, false);
                return new AppViewHolder(view);
            case TYPE_DIALOGUE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialogue_message, parent, false);
                return new DialogueViewHolder(view);
        }

        Logger.e("INVALID VIEW TYPE" + viewType);
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialogue_message, parent, false);
        return new DialogueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mMessageItem.get(position));
        if (position == 0) {
            holder.setPreviousTime(null);
        } else {
            holder.setPreviousTime(mMessageItem.get(position - 1).mDialogue.getTimestamp());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (TextUtils.equals(mMessageItem.get(position).mDialogue.getType(), "dialogue")) {
            return TYPE_DIALOGUE;
        }

        if (TextUtils.equals(mMessageItem.get(position).mDialogue.getType(), "application")) {
            return TYPE_APP;
        }

        if (TextUtils.equals(mMessageItem.get(position).mDialogue.getType(), "action")) {
            return TYPE_SYSTEM;
        }

        return TYPE_DIALOGUE;
    }

    /**
     * Sorts the caller's list in place, then replaces every item and redraws. Timestamps that do
     * not parse sort first. Example: "200", "x", "100" become "x", "100", "200".
     */
    public void setDialogue(List<Dialogue> dialogues) {
        Collections.sort(dialogues, new Comparator<Dialogue>() {
            @Override
            public int compare(Dialogue o1, Dialogue o2) {
                return Long.compare(parseTimestamp(o1), parseTimestamp(o2));
            }
        });

        mMessageItem.clear();
        for (Dialogue dialogue : dialogues) {
            Log.d(TAG, "setDialogue: " + dialogue.getMessage());
            mMessageItem.add(new MessageItem(dialogue));
        }
        notifyDataSetChanged();
    }

    /**
     * Only the new batch is sorted before it is appended. The whole list stays in time order only
     * if each new timestamp is at or after the current last item. Example: existing [100, 300]
     * plus a batch [200] gives [100, 300, 200].
     */
    public void addAllDialogue(List<Dialogue> dialogues) {
        Collections.sort(dialogues, new Comparator<Dialogue>() {
            @Override
            public int compare(Dialogue o1, Dialogue o2) {
                return Long.compare(parseTimestamp(o1), parseTimestamp(o2));
            }
        });

        for (Dialogue dialogue : dialogues) {
            mMessageItem.add(new MessageItem(dialogue));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mMessageItem.size();
    }

    /**
     * Timestamps are decimal strings of a long. Null or non-numeric values make parseLong throw
     * NumberFormatException, and they are mapped to Long.MIN_VALUE so the comparator still gets a
     * number and places them earliest.
     */
    private static long parseTimestamp(Dialogue dialogue) {
        try {
            return Long.parseLong(dialogue.getTimestamp());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Returns a drawable resource id chosen from the package name: one specific package gets its
     * own image, and every other package gets the default head image.
     */
    int getApplicationDrawable(String packageName, String className) {
        switch (packageName) {
            case "com.braririo.android.microcoding_air":
                return R.drawable.img_mc_unlock_level_1;
            default:
                return R.drawable.gra_mibo_head_photo;
        }
    }

    /**
     * Per-row wrapper around a Dialogue. Its object identity is what mShowDateItem tracks.
     */
    static class MessageItem {
        boolean mIsSelected = false;
        Dialogue mDialogue;

        MessageItem(Dialogue dialogue) {
            mDialogue = dialogue;
        }
    }

    class SystemViewHolder extends ViewHolder {
        @BindView(R.id.dialogue_sys_message_root)
        RelativeLayout mDialogueMessageRoot;
        @BindView(R.id.dialogue_sys_message_content)
        RelativeLayout mDialogueMessageContent;
        @BindView(R.id.dialogue_sys_message_text)
        TextView mMessageTextView;
        @BindView(R.id.dialogue_sys_message_background)
        ImageView mBackgroundImageView;

        public SystemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * super.bind runs first to store the item and set the bottom-label state. The body is
         * parsed as SystemPowerMessage JSON, and if that throws JsonSyntaxException the raw
         * message string is shown instead.
         */
        @Override
        void bind(MessageItem item) {
            super.bind(item);
            SystemPowerMessage systemPowerMessage;
            try {
                systemPowerMessage = SystemPowerMessage.fromJson(item.mDialogue.getMessage());
                mMessageTextView.setText(systemPowerMessage.getDescription());
            } catch (JsonSyntaxException e) {
                mMessageTextView.setText(item.mDialogue.getMessage());
            }
        }
    }

    class AppViewHolder extends ViewHolder {
        @BindView(R.id.dialogue_app_root)
        ConstraintLayout mDialogueAppRoot;
        @BindView(R.id.dialogue_app_text)
        TextView mMessageTextView;
        @BindView(R.id.dialogue_app_icon)
        ImageView mIconImageView;

        public AppViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The body is parsed as AppMessage JSON for its description and package name. If parsing
         * throws JsonSyntaxException, only the raw text is set, so the icon keeps whatever
         * background a recycled holder last had.
         */
        @Override
        void bind(MessageItem item) {
            super.bind(item);
            AppMessage appMessage;

            try {
                appMessage = AppMessage.fromJson(item.mDialogue.getMessage());
                mMessageTextView.setText(appMessage.getDescription());

                //set app icon
                mIconImageView.setBackgroundResource(getApplicationDrawable(appMessage.getPackageName(), appMessage.getClassName()));
            } catch (JsonSyntaxException e) {
                mMessageTextView.setText(item.mDialogue.getMessage());
            }
        }
    }

    class DialogueViewHolder extends ViewHolder {
        @BindView(R.id.dialogue_message_root)
        RelativeLayout mDialogueMessageRoot;
        @BindView(R.id.dialogue_message_content)
        RelativeLayout mDialogueMessageContent;
        @BindView(R.id.dialogue_message_text)
        TextView mMessageTextView;
        @BindView(R.id.dialogue_message_background)
        ImageView mBackgroundImageView;

        public DialogueViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A "robot" speaker gets the start edge and the robot bubble, and every other speaker gets
         * the end edge and the user bubble. Both rules are set explicitly on every bind, because a
         * recycled holder keeps the previous row's layout params.
         */
        @Override
        void bind(MessageItem item) {
            super.bind(item);

            if (getAlignment() == ALIGN_LEFT) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        mDialogueMessageContent.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                mDialogueMessageContent.setLayoutParams(lp);
                mBackgroundImageView.setBackgroundResource(R.drawable.components_record_robot_bubble_normal);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        mDialogueMessageContent.getLayoutParams();
                lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                mDialogueMessageContent.setLayoutParams(lp);
                mBackgroundImageView.setBackgroundResource(R.drawable.components_record_user_bubble_normal);
            }
            mMessageTextView.setText(item.mDialogue.getMessage());
        }
    }

    /**
     * Base row holder: it owns the two date labels, the tap that toggles the bottom time, and the
     * header logic in updateDate that subclasses inherit.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dialogue_date_text)
        TextView mDateTextView;
        @BindView(R.id.dialogue_bottom_date_text)
        TextView mBottomDateTextView;

        /**
         * Alignment codes compared against getAlignment's result; they are instance fields, but
         * only their values 1 and 2 matter.
         */
        public int ALIGN_LEFT = 1;
        public int ALIGN_RIGHT = 2;

        /**
         * Timestamp string of the row above, or null for the first row. onBindViewHolder replaces
         * this "0" default before updateDate can read it.
         */
        String mPreviousTimestamp = "0";
        ValueAnimator mValueAnimator;
        MessageItem mMessageItem;
        View mRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            mRoot = itemView;
            // ButterKnife looks up the binding for this object's runtime class, so a subclass's
            // annotated views are filled together with the two date labels.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stores the item for getAlignment, updateDate and the click listener, then restores the
         * bottom-label visibility and edge from the shared state.
         */
        void bind(MessageItem item) {
            mMessageItem = item;

            mRoot.setOnClickListener(null);
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles this row's bottom time. If another row was already expanded,
                    // notifyDataSetChanged rebinds all rows so that one collapses. If none was,
                    // only this row changes and no rebind is needed.
                    if (mBottomDateTextView.getVisibility() == View.VISIBLE) {
                        mBottomDateTextView.setVisibility(View.GONE);
                        mShowDateItem = null;
                    } else {
                        mBottomDateTextView.setVisibility(View.VISIBLE);
                        if (mShowDateItem != null) {
                            mShowDateItem = mMessageItem;
                            notifyDataSetChanged();
                        } else {
                            mShowDateItem = mMessageItem;
                        }
                    }
                }
            });

            // Recycled views keep the visibility of the row they showed before, so it is reset
            // here from the shared marker.
            if (mMessageItem == mShowDateItem) {
                mBottomDateTextView.setVisibility(View.VISIBLE);
            } else {
                mBottomDateTextView.setVisibility(View.GONE);
            }

            // The bottom time sits on the same edge as the message bubble.
            if (getAlignment() == ALIGN_LEFT) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        mBottomDateTextView.getLayoutParams();
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                mBottomDateTextView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        mBottomDateTextView.getLayoutParams();
                lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                mBottomDateTextView.setLayoutParams(lp);
            }
        }

        /**
         * Returns left for speaker "robot" and right for any other speaker, including null. Before
         * any item is bound, it returns left.
         */
        int getAlignment() {
            if (mMessageItem != null && mMessageItem.mDialogue != null) {
                if (TextUtils.equals(mMessageItem.mDialogue.getSpeaker(), "robot")) {
                    return ALIGN_LEFT;
                } else {
                    return ALIGN_RIGHT;
                }
            }
            return ALIGN_LEFT;
        }

        /**
         * Called by onBindViewHolder after bind, and the only shown path into updateDate.
         */
        void setPreviousTime(String previousTimestamp) {
            mPreviousTimestamp = previousTimestamp;
            updateDate();
        }

        void updateDate() {
            // The header starts hidden on each call and only the branches below show it. All day
            // comparisons use day-of-month, month and year fields in the device's default time
            // zone.
            mDateTextView.setVisibility(View.GONE);

            try {
                Calendar cal = Calendar.getInstance();
                // If this row's timestamp is not numeric, the exception is caught at the end: the
                // header stays hidden and the bottom label keeps text from an earlier bind.
                cal.setTimeInMillis(Long.parseLong(mMessageItem.mDialogue.getTimestamp()));

                Calendar today =
                        Calendar.getInstance();
                Calendar yesterday = Calendar.getInstance();
                // Subtracting a day rolls over month and year, so on 1 March this gives the last
                // day of February.
                yesterday.add(Calendar.DAY_OF_MONTH, -1);

                CharSequence formatData =
                        DateFormat.format
                                (mBottomDateTextView.getContext().getString(R.string
                                                .dialogue_message_hour_minute),
                                        cal);
                // The bottom label always holds this row's hour and minute, in the pattern from
                // the string resource.
                mBottomDateTextView.setText(formatData);
                mBottomDateTextView.getText().toString();

                //message sent the day before today
                if (yesterday.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
                        && yesterday.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                        && yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                    // The first row always gets the yesterday label. Later rows get it only when
                    // the previous row falls on another day.
                    if (mPreviousTimestamp == null) {
                        mDateTextView.setVisibility(View.VISIBLE);
                        mDateTextView.setText(R.string.dialogue_message_yesterday);
                    } else {
                        Calendar previous =
                                Calendar.getInstance();
                        // If the row above has a non-numeric timestamp, the exception jumps to the
                        // catch block and this row's header stays hidden even though its own time
                        // parsed.
                        previous.setTimeInMillis(Long.parseLong(mPreviousTimestamp));

                        if (previous.get(Calendar.DAY_OF_MONTH)
                                != cal.get
                                (Calendar
                                        .DAY_OF_MONTH)
                                || previous.get(Calendar.MONTH) != cal.get(Calendar.MONTH)
                                || previous.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
                            mDateTextView.setVisibility(View.VISIBLE);
                            mDateTextView.setText(R.string.dialogue_message_yesterday);
                        }

                    }
                //message sent today
                } else if (today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)
                        && today.get(Calendar.MONTH) == cal.get(Calendar.
                        MONTH) && today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
                    // A first row from today always gets the "today" label.
                    if (mPreviousTimestamp == null) {
                        mDateTextView.setVisibility(View.VISIBLE);
                        mDateTextView.setText(R.string.dialogue_message_today);
                    } else {
                        Calendar previous =
                                Calendar.getInstance();
                        previous.setTimeInMillis(Long.parseLong(mPreviousTimestamp));

                        // Example: the row above is at 09:58 today and this row at 10:20. The day
                        // matches, and the gap of 1,320,000 ms exceeds 900,000, so the time is
                        // shown. At 10:05 the gap is 420,000 ms and no header appears.
                        if (previous.get(Calendar.DAY_OF_MONTH)
                                != cal.get(Calendar
                                .DAY_OF_MONTH)
                                || previous.get(Calendar.MONTH) != cal.get(Calendar.MONTH)
                                || previous.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
                            mDateTextView.setVisibility(View.VISIBLE);
                            mDateTextView.setText(R.string.dialogue_message_today);
                        } else if (cal.getTimeInMillis() - previous.getTimeInMillis() > 15 * 60
                                * 1000) {
                            //more than 15 minutes after the previous message: show the time
                            CharSequence todayText =
                                    DateFormat.format
                                            (mDateTextView.getContext().getString(R.string
                                                            .dialogue_message_hour_minute),
                                                    cal);
                            mDateTextView.setText(todayText);
                            mDateTextView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // This branch covers any date that is neither yesterday nor today, including
                    // future ones, and labels the row with its month and day.
                    if (mPreviousTimestamp == null) {
                        CharSequence todayText =
                                DateFormat.format
                                        (mDateTextView.getContext().getString(R.string
                                                        .dialogue_message_month_day),
                                                cal);
                        mDateTextView.setText(todayText);
                        mDateTextView.setVisibility(View.VISIBLE);
                    } else {
                        Calendar previous =
                                Calendar.getInstance();
                        previous.setTimeInMillis(Long.parseLong(mPreviousTimestamp));
                        // Rows on the same older day share one header, which is shown only above
                        // the first of them.
                        if (previous.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH)
                                || previous.get(Calendar.MONTH) != cal.get(Calendar.MONTH)
                                || previous.get(Calendar.YEAR) !=
                                cal.get(Calendar.
                                        YEAR)) {
                            CharSequence todayText =
                                    DateFormat.format
                                            (mDateTextView.getContext().getString(R.string
                                                            .dialogue_message_month_day),
                                                    cal);
                            mDateTextView.setVisibility(View.VISIBLE);
                            mDateTextView.setText(todayText);
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
