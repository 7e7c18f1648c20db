/*
 * Shows a fixed list of stickers, each built from a pair of strings in the table, one shown as its
 * name and one naming the motion, together with a shared icon. Binding builds a fresh Sticker for
 * its row and sets a click listener that passes that Sticker to the listener given to the
 * constructor. The number of rows is the table's length, and the table is never changed, so the
 * list cannot change while it is shown.
 */
package com.braririo.android.kiwigarden.videocall.video;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Sticker;

/**
 * The face stickers of the call screen; each one names the motion the robot plays.
 */
public class StickerRecyclerViewAdapter extends RecyclerView.Adapter<StickerRecyclerViewAdapter.ViewHolder> {
    /**
     * Each row is a pair: the name shown under the icon, then the name of the motion. The row
     * order is the list order.
     */
    private static final String[][] STICKERS = {{"Joy1", "001_J1_Smile"}, {"Joy2", "001_J3_Hail"},
            {"Joy3", "joyM_Grooving"}, {"Joy4", "joyH_Cheer"}, {"Satisfied", "001_J1_Satisfied"},
            {"Anger", "001_A2_Mad"}, {"Fear", "001_F2_Afraid"}, {"Disgust", "001_D2_Disgusted"},
            {"Sadness1", "sadnessL_Sad"}, {"Sadness2", "001_S2_Sad"}, {"Fight", "001_FI_Fight"}};

    public interface OnClickStickerListener {
        void onClickSticker(Sticker sticker);
    }

    private final OnClickStickerListener mListener;

    public StickerRecyclerViewAdapter(OnClickStickerListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new Sticker is made on every bind, and every row gets the same icon drawable.
        final Sticker sticker = new Sticker(STICKERS[position][0], STICKERS[position][1],
                ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_sticker));
        holder.icon.setImageDrawable(sticker.getIcon());
        holder.name.setText(sticker.getDisplayName());
        // The listener is set again on each bind, so a recycled holder reports the sticker it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns clicks into no-ops.
                if (mListener != null) mListener.onClickSticker(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return STICKERS.length;
    }

    /**
     * Holds the icon and name views, found once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sticker_icon);
            name = itemView.findViewById(R.id.sticker_name);
        }
    }
}
