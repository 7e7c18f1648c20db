/*
 * Binds a list of news items to RecyclerView rows, gives each row a background by its place in the
 * list, and reports row taps to a NewsAdapterHelper. The list can be replaced, appended to,
 * emptied, or have one item removed. Replacing and appending post a full refresh to the UI thread
 * through the Activity given as context; the removals notify item ranges directly.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.news.News;

import java.util.ArrayList;
import java.util.List;

public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.ViewHolder> {

    private static final String TAG = "NewsRecyclerAdapter";
    private List<News> mNewsList;
    private Context mContext;
    private NewsAdapterHelper mNewsAdapterHelper;

    /**
     * The context must be an Activity, since setNewsList and insertNewsList cast it to one. The
     * list starts empty, so getItemCount is zero until data is set.
     */
    public NewsRecyclerAdapter(Context context) {
        mContext = context;
        mNewsList = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_function, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.v(TAG, "getNewsTitle=" + mNewsList.get(position).getI18n().getTitle());
        final News news = mNewsList.get(position);

        // A lone item gets the single background. Otherwise the first row gets top, the last gets
        // bottom and the rest get middle; with three items, positions 0, 1 and 2 get top, middle
        // and bottom.
        if (getItemCount() == 1) {
            holder.mRlNews.setBackgroundResource(R.drawable.bg_list_single);
        } else if (position == 0) {
            holder.mRlNews.setBackgroundResource(R.drawable.bg_list_top);
        } else if (position == getItemCount() - 1) {
            holder.mRlNews.setBackgroundResource(R.drawable.bg_list_bottom);
        } else {
            holder.mRlNews.setBackgroundResource(R.drawable.bg_list_middle);
        }
        holder.mNewsTitle.setText(news.getI18n().getTitle());
        holder.mNewsContent.setText(news.getI18n().getContent());
        // The listener captures the item bound at this moment, and rebinding the holder installs a
        // new listener with the new item. setHelper must have been called before a row is tapped.
        holder.mRlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewsAdapterHelper.onItemClick(news);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    public void setNewsList(List<News> newsList) {
        // Keeps the caller's list object itself, so later inserts and removals change that same
        // list.
        mNewsList = newsList;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

    }

    public void insertNewsList(List<News> newsList) {
        mNewsList.addAll(newsList);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void removeAllNews() {
        int size = mNewsList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mNewsList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void setHelper(NewsAdapterHelper newsAdapterHelper) {
        mNewsAdapterHelper = newsAdapterHelper;
    }

    public void removeNews(News news) {
        int size = mNewsList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Matches by reference, so only the identical News object is removed, and only its
                // first occurrence.
                if (news == mNewsList.get(i)) {
                    mNewsList.remove(i);
                    notifyItemRemoved(i);
                    // Rebinds the previous and shifted items so their position-based backgrounds update.
                    int start = Math.max(i - 1, 0);
                    // Removing index 2 of three items gives start 1 and a count of 1, which
                    // rebinds the new last row; removing index 0 gives start 0 and rebinds every
                    // remaining row.
                    notifyItemRangeChanged(start, mNewsList.size() - start);
                    return;
                }
            }
        } else {
            return;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.news_layout)
        RelativeLayout mRlNews;
        @BindView(R.id.news_title)
        TextView mNewsTitle;
        @BindView(R.id.news_content)
        TextView mNewsContent;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
