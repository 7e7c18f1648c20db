/*
 * Binds each nickname to a single-choice row and remembers one selected position. A tap stores
 * that row's position, rebinds every row so that only it shows checked, and then passes the tapped
 * view to the listener. getSelectedItem turns the stored position back into the nickname.
 */
package com.braririo.android.kiwigarden.contact.resolve;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of the nicknames the robot could not resolve.
 */
public class UnresolvedContactRecyclerAdapter extends RecyclerView.Adapter<UnresolvedContactRecyclerAdapter.ViewHolder> {
    private final List<String> mNickNames;
    private final OnSelectItemListener mListener;
    /**
     * NO_POSITION until the first tap; after that, the index of the one checked row.
     */
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    public interface OnSelectItemListener {
        void onSelect(View view);
    }

    public UnresolvedContactRecyclerAdapter(List<String> nickNames, OnSelectItemListener listener) {
        // A null list becomes an empty one, so the count is 0 and no row shows.
        mNickNames = nickNames != null ? nickNames : new ArrayList<String>();
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mText.setText(mNickNames.get(position));
        holder.mText.setChecked(position == mSelectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index; the full refresh unchecks the
                // row that was chosen before.
                mSelectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                // The listener gets the view, not the text; the caller reads the choice through
                // getSelectedItem.
                mListener.onSelect(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNickNames.size();
    }

    /**
     * Null until an item is chosen.
     */
    public String getSelectedItem() {
        return mSelectedPosition == RecyclerView.NO_POSITION ? null : mNickNames.get(mSelectedPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView mText;

        ViewHolder(View view) {
            super(view);
            // The root of this platform layout is the CheckedTextView itself, so the item view is
            // cast directly.
            mText = (CheckedTextView) view;
        }
    }
}
