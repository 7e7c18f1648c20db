/*
 * A single-choice RecyclerView adapter over category strings. Each row carries its own position in
 * a view tag. A click moves the focus to that row and asks for both the old and the new row to be
 * redrawn. Binding the focused row shows its check icon and records its text, which getItem()
 * returns. The reported item is therefore whatever the focused row last bound, not the click
 * itself.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = CategoryAdapter.class.getName();

    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private String mItem = "";
    /**
     * Position of the selected row; the start value 100 matches no row unless the list has more
     * than 100 entries.
     */
    private int mFocusedItem = 100;


    @Override
    public void onClick(View v) {
        // Position comes from the tag set in onBindViewHolder. The notify calls only schedule
        // rebinds, so both rows rebind after mFocusedItem has changed to pos.
        int pos = (Integer) v.getTag(R.id.layout_feedback_category);
        notifyItemChanged(mFocusedItem);
        notifyItemChanged(pos);
        mFocusedItem = pos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_category, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mContainer.setOnClickListener(this);
        holder.mContainer.setTag(R.id.layout_feedback_category, position);
        holder.mContainer.setSelected(mFocusedItem == position);
        String s = mList.get(position);
        holder.mTvName.setText(s);
        if (holder.mContainer.isSelected()) {
            holder.mIvIcon.setVisibility(View.VISIBLE);
            // mItem changes only when the focused row binds; until then it keeps its previous
            // value, first "".
            mItem = s;
        } else {
            holder.mIvIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Contents are copied into the adapter's own list, and the whole old range is reported removed
     * before the new range is inserted.
     */
    public void setList(List<String> list) {
        int beforeItemCount = mList.size();
        mList.clear();
        mList.addAll(list);
        notifyItemRangeRemoved(0, beforeItemCount);
        notifyItemRangeInserted(0, mList.size());
    }

    public void setFocusedItem(int focusedItem) {
        mFocusedItem = focusedItem;
    }

    public int getFocusedItem() {
        return mFocusedItem;
    }

    public String getItem() {
        return mItem;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mContainer;
        TextView mTvName;
        ImageView mIvIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            mContainer = (RelativeLayout) itemView.findViewById(R.id.layout_feedback_category);
            mTvName = (TextView) itemView.findViewById(R.id.tv_item);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
