/*
 * Shows games as tappable grid items. The adapter itself is the click listener for every item, and
 * each item's Game is stored as a view tag under R.id.itemLL, so onClick reads that tag back and
 * passes the game to the helper.
 */
package com.braririo.android.kiwigarden.game;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Game;

import java.util.ArrayList;
import java.util.List;

public class GameRecyclerAdapter extends RecyclerView.Adapter<GameRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private GameAdapterHelper mGameAdapterHelper;
    /**
     * The list given to setGames is kept as is, not copied.
     */
    private List<Game> mGames;

    public GameRecyclerAdapter(Context context) {
        mContext = context;
        mGames = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (mGameAdapterHelper != null) {
            // The tag is set in onBindViewHolder, so the click always gets the game most recently
            // bound to that view.
            mGameAdapterHelper.onItemClick((Game) v.getTag(R.id.itemLL));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_function, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Game game = mGames.get(position);
        holder.mGameName.setText(game.getName());
        // One shared listener serves all rows, and the row is told apart by its tag.
        holder.mGameLayout.setOnClickListener(this);
        holder.mGameLayout.setTag(R.id.itemLL, game);
    }

    @Override
    public int getItemCount() {
        return mGames.size();
    }

    /**
     * The list is swapped on the calling thread and the refresh runs on the UI thread. The context
     * must be an Activity, or a ClassCastException is thrown.
     */
    public void setGames(List<Game> games) {
        mGames = games;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setHelper(GameAdapterHelper gameAdapterHelper) {
        mGameAdapterHelper = gameAdapterHelper;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemLL)
        LinearLayout mGameLayout;
        @BindView(R.id.itemName)
        TextView mGameName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
