/*
 * Renders a list of call records as rows in reverse order, optionally keeping only missed calls.
 * setCallRecordList copies and reverses the given list and filters it when the adapter is built
 * for missed calls only. It then notifies removal of the old rows and insertion of the new ones.
 * Each row's view type follows its position (single, top, middle or bottom), is stored as the
 * view's tag and picks the row background; the drawables are loaded once and shared by every
 * holder. A holder shows the robot name, an icon for direction and missed call, and the record's
 * day and time.
 */
package com.braririo.android.kiwigarden.videocall.record;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.videocall.CallDirection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CallRecordRecyclerViewAdapter extends RecyclerView.Adapter<CallRecordRecyclerViewAdapter.ViewHolder> {
    /**
     * Row positions used as view types; they are also the indices into mBackgrounds, so they must
     * stay 0 to 3.
     */
    private static final int ITEM_TYPE_SINGLE = 0, ITEM_TYPE_TOP = 1, ITEM_TYPE_MIDDLE = 2, ITEM_TYPE_BOTTOM = 3;
    /**
     * Indices into mTypeIcons, chosen from the call direction and whether the call was missed.
     */
    private static final int ICON_TYPE_CALL_IN_SUCCESS = 0, ICON_TYPE_CALL_IN_FAILED = 1,
                ICON_TYPE_CALL_OUT_SUCCESS = 2, ICON_TYPE_CALL_OUT_FAILED = 3;
    private List<CallRecord> mCallRecordList;
    private String mRobotName;
    private boolean mShowFailedOnly;
    /**
     * Filled on the first onCreateViewHolder from that parent's context, then reused.
     */
    private Drawable[] mBackgrounds = null;
    private Drawable[] mTypeIcons = null;

    public CallRecordRecyclerViewAdapter(boolean showFailedOnly) {
        mCallRecordList = new ArrayList<>();
        mRobotName = "";
        mShowFailedOnly = showFailedOnly;
    }

    /**
     * For three rows, positions 0, 1 and 2 give TOP, MIDDLE and BOTTOM; a single row gives SINGLE.
     */
    @Override
    public int getItemViewType(int position) {
        if (mCallRecordList.size() == 1) {
            return ITEM_TYPE_SINGLE;
        }
        if (position == 0) {
            return ITEM_TYPE_TOP;
        }
        if (position == mCallRecordList.size() - 1) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_MIDDLE;
    }

    @Override
    public CallRecordRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (mBackgrounds == null) {
            mBackgrounds = new Drawable[4];
            mBackgrounds[ITEM_TYPE_SINGLE] = ContextCompat.getDrawable(context, R.drawable.bg_list_single);
            mBackgrounds[ITEM_TYPE_TOP] = ContextCompat.getDrawable(context, R.drawable.bg_list_top);
            mBackgrounds[ITEM_TYPE_MIDDLE] = ContextCompat.getDrawable(context, R.drawable.bg_list_middle);
            mBackgrounds[ITEM_TYPE_BOTTOM] = ContextCompat.getDrawable(context, R.drawable.bg_list_bottom);
        }
        if (mTypeIcons == null) {
            mTypeIcons = new Drawable[4];
            mTypeIcons[ICON_TYPE_CALL_IN_SUCCESS] = ContextCompat.getDrawable(context, R.drawable.icon_video_call_in_sucess);
            mTypeIcons[ICON_TYPE_CALL_IN_FAILED] = ContextCompat.getDrawable(context, R.drawable.icon_video_call_in_failed);
            mTypeIcons[ICON_TYPE_CALL_OUT_SUCCESS] = ContextCompat.getDrawable(context, R.drawable.icon_video_call_out_sucess);
            mTypeIcons[ICON_TYPE_CALL_OUT_FAILED] = ContextCompat.getDrawable(context, R.drawable.icon_video_call_out_failed);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_call_record, parent, false);
        // The type reaches the holder as the view's tag, so the background matches the type
        // RecyclerView created the holder for; holders are only reused for that same type.
        v.setTag(viewType);
        return new ViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(CallRecordRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.bindCallRecord(mCallRecordList.get(position));
    }

    @Override
    public int getItemCount() {
        return mCallRecordList.size();
    }

    public void setRobotName(String name) {
        mRobotName = name;
    }

    public String getRobotName() {
        return mRobotName;
    }

    private Drawable getTypeIcon(int type) {
        return mTypeIcons[type];
    }

    private Drawable getBackground(int type) {
        return mBackgrounds[type];
    }

    public void setCallRecordList(List<CallRecord> callRecordList) {
        // Removal is notified with the old size before clearing, then insertion with the new size,
        // so RecyclerView sees both counts.
        notifyItemRangeRemoved(0, mCallRecordList.size());
        mCallRecordList.clear();
        // The input is copied in reverse, so [A, B, C] becomes [C, B, A], and the caller's list is
        // only read.
        List<CallRecord> newList = new ArrayList<>();
        int size = callRecordList.size();
        for (int i = 0; i < size; i++) {
            newList.add(callRecordList.get(size - i - 1));
        }
        if (mShowFailedOnly) {
            // Walking backward keeps the indices valid while removing; with only B missed, the
            // right page ends as [B].
            for (int i = newList.size() - 1; i >= 0; i--) {
                if (newList.get(i).isMissCall()) {
                    continue;
                }
                newList.remove(i);
            }
        }
        mCallRecordList.addAll(newList);
        notifyItemRangeInserted(0, mCallRecordList.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CallRecordRecyclerViewAdapter mParent;
        /**
         * The view type read from the tag at creation; it stays fixed for the holder's lifetime.
         */
        final Integer mItemType;

        @BindView(R.id.record_item_container)
        ConstraintLayout mContainer;
        @BindView(R.id.record_type_icon)
        ImageView mIconImage;
        @BindView(R.id.record_peer_name)
        TextView mPeerName;
        @BindView(R.id.record_timing)
        TextView mTiming;
        @BindView(R.id.record_day)
        TextView mDay;

        public ViewHolder(CallRecordRecyclerViewAdapter parent, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mParent = parent;
            mItemType = (Integer) itemView.getTag();
        }

        /**
         * Any direction other than INCOMING or OUTGOING leaves the icon from the holder's previous
         * record.
         */
        void bindCallRecord(CallRecord record) {
            itemView.setBackground(mParent.getBackground(mItemType.intValue()));
            mPeerName.setText(mParent.getRobotName());
            switch (record.getDirection()) {
                case CallDirection.INCOMING: // call in
                    mIconImage.setImageDrawable((record.isMissCall() ?
                            mParent.getTypeIcon(ICON_TYPE_CALL_IN_FAILED) :
                            mParent.getTypeIcon(ICON_TYPE_CALL_IN_SUCCESS)));
                    break;
                case CallDirection.OUTGOING: // call out
                    mIconImage.setImageDrawable((record.isMissCall() ?
                            mParent.getTypeIcon(ICON_TYPE_CALL_OUT_FAILED) :
                            mParent.getTypeIcon(ICON_TYPE_CALL_OUT_SUCCESS)));
                    break;
            }
            // The formatted text has one space, between the yyyy/MM/dd day in part 0 and the
            // HH:mm:ss time in part 1.
            String[] timestamp = timestampToDate(record.getTimestamp()).split(" ");
            mTiming.setText(timestamp[1]);
            mDay.setText(timestamp[0]);
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone with a 24-hour clock.
     */
    private static String timestampToDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return DateFormat.format("yyyy/MM/dd HH:mm:ss", calendar).toString();
    }
}
