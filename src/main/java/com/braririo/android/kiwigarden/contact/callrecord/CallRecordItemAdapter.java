/*
 * Adapts a list of call records, all belonging to one robot, to rows that show the robot's name, a
 * relative time and a colour. The colour depends on whether the call was missed. The fragment
 * creates the adapter with the robot and replaces the whole list through setCallRecords. The rows
 * are held by ItemViewHolder, whose fields a ButterKnife binding fills.
 */
package com.braririo.android.kiwigarden.contact.callrecord;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.CallRecord;
import com.braririo.android.kiwigarden.data.model.Robot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CallRecordItemAdapter extends RecyclerView.Adapter<CallRecordItemAdapter.ItemViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until the first setCallRecords; the list object is never
     * replaced, only cleared and refilled.
     */
    private List<CallRecord> mCallRecordList = new ArrayList<>();

    /**
     * Taken from the parent in onCreateViewHolder and used for colour lookups in onBindViewHolder;
     * RecyclerView always creates a holder before binding it.
     */
    private Context mContext;
    private Robot mRobot;

    public CallRecordItemAdapter(Robot robot) {
        mRobot = robot;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_call_record, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CallRecord callRecord = mCallRecordList.get(position);
        //TODO: Avatar
        holder.mName.setText(mRobot.getDisplayName());
        holder.mTimestamp.setText(refineTimestamp(callRecord.getTimestamp()));
        // Both branches set colours because holders are recycled: without the else, a reused row
        // from a missed call would keep the missed colour.
        if (callRecord.isMissCall()) {
            holder.mName.setTextColor(ContextCompat.getColor(mContext, R.color.missCallRecordColor));
            holder.mTimestamp.setTextColor(ContextCompat.getColor(mContext, R.color.missCallRecordColor));
        } else {
            holder.mName.setTextColor(ContextCompat.getColor(mContext, R.color.callRecordColor));
            holder.mTimestamp.setTextColor(ContextCompat.getColor(mContext, R.color.callRecordColor));
        }
    }

    @Override
    public int getItemCount() {
        return mCallRecordList.size();
    }

    private static String refineTimestamp(long timestamp) {
        // Formats the time relative to now, treating the value as milliseconds since the epoch; a
        // record from three minutes ago reads like "3 minutes ago".
        return DateUtils.getRelativeTimeSpanString(timestamp).toString();

    }

    /**
     * Removal is reported using the old size, before the list changes. The list passed in is kept
     * by copying its records, not the list itself, and must not be null.
     */
    public void setCallRecords(List<CallRecord> callRecords) {
        notifyItemRangeRemoved(0, mCallRecordList.size());
        mCallRecordList.clear();
        mCallRecordList.addAll(callRecords);
        // Insertion uses the new size: replacing 5 records with 3 reports removal of 0..4, then
        // insertion of 0..2.
        notifyItemRangeInserted(0, mCallRecordList.size());
    }

    /**
     * The fields are package-private so the generated
     * CallRecordItemAdapter$ItemViewHolder_ViewBinding can assign them.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.record_type_icon)
        CircleImageView mAvatar;
        @BindView(R.id.record_peer_name)
        TextView mName;
        @BindView(R.id.record_timing)
        TextView mTimestamp;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
