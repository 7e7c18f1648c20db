/*
 * Builds a fixed list of stickers, one per entry in NAMES and all with the same ic_sticker
 * drawable, and shows them in a RecyclerView whose rows are inflated from item_sticker. Each bound
 * row gets a click handler that passes its sticker to the listener given at construction, if that
 * listener is not null. The list is filled once in the constructor and never changed afterwards,
 * so the item count is always the length of NAMES, eleven.
 */
package com.my.api.xrtc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.data.model.Sticker;
import com.braririo.nuwavideolib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The face stickers the peer robot can play; a click hands the sticker to the listener.
 */
public class StickerRecyclerViewAdapter extends RecyclerView.Adapter<StickerRecyclerViewAdapter.ViewHolder> {
    /**
     * A name's position in this array is its row position in the list, since the constructor adds
     * the stickers in this order.
     */
    private static final String[] NAMES = {"Joy1", "Joy2", "Joy3", "Joy4", "Satisfied", "Anger", "Fear",
            "Disgust", "Sadness1", "Sadness2", "Fight"};

    public interface OnClickStickerListener {
        void onClickSticker(Sticker sticker);
    }

    private final List<Sticker> mStickers = new ArrayList<>();
    private final OnClickStickerListener mListener;

    public StickerRecyclerViewAdapter(Context context, OnClickStickerListener listener) {
        mListener = listener;
        for (String name : NAMES) {
            mStickers.add(new Sticker(name, name, ContextCompat.getDrawable(context, R.drawable.ic_sticker)));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Sticker sticker = mStickers.get(position);
        holder.icon.setImageDrawable(sticker.getIcon());
        holder.name.setText(sticker.getDisplayName());
        // A new click listener is set on every bind and captures this position's sticker, so a
        // recycled row never keeps the click target of its previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a click does nothing instead of throwing.
                if (mListener != null) mListener.onClickSticker(sticker);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The two views are looked up once per holder and reused on every bind, so
            // item_sticker must contain both ids.
            icon = itemView.findViewById(R.id.sticker_icon);
            name = itemView.findViewById(R.id.sticker_name);
        }
    }
}
