package com.braririo.android.kiwigarden.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.Constants;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.PushNotification;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows notifications with two section headers kept inside mNotifications as blank
 * PushNotification entries: type 0 heads the unread items and type 1 heads the read items. The
 * stored header indexes let getItemViewType tell headers from real rows.
 */
public class PushNotificationAdapter extends RecyclerView.Adapter<PushNotificationAdapter.ViewHolder> {
    public final static String TAG = PushNotificationAdapter.class.getSimpleName();
    public static final int UI_STATE_CLOSE = 0;
    public static final int UI_STATE_OPEN = 1;
    private final static SparseBooleanArray mCollapsedStatus = new SparseBooleanArray();
    private final List<PushNotification> mNotifications = new ArrayList<>();
    private final Context mContext;
    private final Drawable[] mTypeDrawables;
    private HomeContract.Presenter mPresenter;
    /**
     * Index of the unread header, or -1 when there is none. -1 never equals a bound position.
     */
    private int mNewNotificationPosition;
    private int mOldNotificationPosition;
    private boolean mHaveNewNotification;
    private boolean mHaveOldNotification;
    private boolean mWaitRefresh = false;
    private int mUiState = UI_STATE_CLOSE;

    private OnNotificationEmptyListener mOnNotificationEmptyListener;

    public PushNotificationAdapter(Context context) {
        mContext = context;
        mTypeDrawables = loadTypeDrawables(context);
    }

    public PushNotificationAdapter(Context context, HomeContract.Presenter presenter) {
        mContext = context;
        mTypeDrawables = loadTypeDrawables(context);
        mPresenter = presenter;
    }

    /**
     * Entry order matters: bind reads indexes 0 to 5, so the array resource needs at least six
     * entries.
     */
    private Drawable[] loadTypeDrawables(Context context) {
        TypedArray ta = context.getResources().obtainTypedArray(R.array.notification_drawable);
        Drawable[] drawables = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            drawables[i] = ContextCompat.getDrawable(context, ta.getResourceId(i, 0));
        }
        ta.recycle();
        return drawables;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case Constants.NOTIFICATION_NEW_TEXT:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notification_new, parent, false));
            case Constants.NOTIFICATION_OLD_TEXT:
                // Only the read-section header gets the clear listener, so its layout must contain
                // clear_btn.
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notification_old, parent, false), mOnClickClearListener);
            default:
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notification, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder position:" + position + " itemViewType:" + holder.getItemViewType());
        holder.bind(mNotifications.get(position), mTypeDrawables, position);
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mNewNotificationPosition)
            return Constants.NOTIFICATION_NEW_TEXT;
        else if (position == mOldNotificationPosition)
            return Constants.NOTIFICATION_OLD_TEXT;
        else
            return Constants.NOTIFICATION_ITEM;
    }

    public void setOnNotificationEmptyListener(OnNotificationEmptyListener onNotificationEmptyListener) {
        mOnNotificationEmptyListener = onNotificationEmptyListener;
    }

    public void setNotifications(List<PushNotification> notifications) {
        // Clears the header flags first. The incoming list must hold only real notifications,
        // because stale headers are removed only through those flags.
        resetParameters(notifications);
        rearrangeNotificationsByType();
        notifyDataSetChanged();
        if (mOnNotificationEmptyListener != null) {
            if (mNotifications.isEmpty()) {
                mOnNotificationEmptyListener.onEmpty(true);
            } else {
                mOnNotificationEmptyListener.onEmpty(false);
            }
        }
    }

    private void resetParameters(List<PushNotification> notifications) {
        mNotifications.clear();
        mNotifications.addAll(notifications);
        mNewNotificationPosition = -1;
        mOldNotificationPosition = -1;
        mHaveNewNotification = false;
        mHaveOldNotification = false;
    }

    /**
     * Rebuilds the sectioned layout. For example, unread A, unread B and read C become [new
     * header, A, B, old header, C], with new position 0 and old position 3. If every entry is
     * read, the only header is the old one at 0.
     */
    private void rearrangeNotificationsByType() {
        if (mNotifications.isEmpty()) {
            Logger.v("Nothing to rearrange");
            if (mOnNotificationEmptyListener != null)
                mOnNotificationEmptyListener.onEmpty(true);
            return;
        }
        // The old header is removed before the new one. It sits after index 0, and removing index
        // 0 first would shift it down one place, so its stored index would hit a real entry.
        if (mHaveOldNotification) {
            mNotifications.remove(mOldNotificationPosition);
            mHaveOldNotification = false;
            mOldNotificationPosition = -1;
        }
        if (mHaveNewNotification) {
            mNotifications.remove(mNewNotificationPosition);
            mHaveNewNotification = false;
            mNewNotificationPosition = -1;
        }

        // A list that held only headers is empty at this point.
        if (mNotifications.isEmpty()) {
            Logger.v("Nothing to rearrange after removing titles");
            if (mOnNotificationEmptyListener != null)
                mOnNotificationEmptyListener.onEmpty(true);
            return;
        }

        // Unread first, then newest first
        Collections.sort(mNotifications, new Comparator<PushNotification>() {
            @Override
            public int compare(PushNotification lhs, PushNotification rhs) {
                // Boolean ordering puts false first, so unread entries lead. The time comparison
                // is reversed to put the newest first.
                int result = Boolean.valueOf(lhs.isRead()).compareTo(rhs.isRead());
                if (result == 0)
                    result = Long.valueOf(rhs.getLastTime()).compareTo(lhs.getLastTime());
                return result;
            }
        });

        if (!mNotifications.get(0).isRead()) {
            mHaveNewNotification = true;
            mNewNotificationPosition = 0;
            PushNotification newNotificationTitle = new PushNotification();
            newNotificationTitle.setType(0);
            mNotifications.add(0, newNotificationTitle);
        }
        // With a new header at 0, index 1 is known to be unread, so the search starts at 2. The
        // old header is inserted at the first read entry's index and pushes that entry down by
        // one.
        for (int i = mHaveNewNotification ? 2 : 0; i < mNotifications.size(); i++) {
            if (mNotifications.get(i).isRead()) {
                mHaveOldNotification = true;
                mOldNotificationPosition = i;
                PushNotification oldNotificationTitle = new PushNotification();
                oldNotificationTitle.setType(1);
                mNotifications.add(i, oldNotificationTitle);
                break;
            }
        }
    }

    public void addNewNotification(PushNotification notification) {
        // Duplicates are entries with equal last time and equal content. A match leaves the list
        // untouched.
        for (PushNotification n : mNotifications) {
            if (n.getLastTime() == notification.getLastTime() && n.getContent().equals(notification.getContent())) {
                Logger.w("Already added this event");
                return;
            }
        }
        mNotifications.add(notification);
        rearrangeNotificationsByType();
        notifyDataSetChanged();
        if (mOnNotificationEmptyListener != null)
            mOnNotificationEmptyListener.onEmpty(false);
    }

    public void removeNotification(PushNotification notification) {
        boolean hasRemovedEvent = false;
        // The removal inside the for-each is followed straight by break, so the iterator never
        // advances after the change.
        for (PushNotification n : mNotifications) {
            if (n.getLastTime() == notification.getLastTime() && n.getContent().equals(notification.getContent())) {
                Logger.w("remove event");
                mNotifications.remove(n);
                hasRemovedEvent = true;
                break;
            }
        }

        if (!hasRemovedEvent)
            return;

        rearrangeNotificationsByType();
        notifyDataSetChanged();

        if (mOnNotificationEmptyListener != null) {
            if (mNotifications.isEmpty()) {
                mOnNotificationEmptyListener.onEmpty(true);
            } else {
                mOnNotificationEmptyListener.onEmpty(false);
            }
        }
    }

    /**
     * Changes the data without notifying. updateUiState refreshes the view when the panel next
     * opens.
     */
    private void markAsRead() {
        for (PushNotification n : mNotifications) {
            n.setRead(true);
        }
        rearrangeNotificationsByType();
    }

    /**
     * Deletes every entry after the old header and passes each one to the presenter for database
     * removal. It walks backward so the pending indexes stay valid. Requires an old header and the
     * presenter from the two-argument constructor.
     */
    @Deprecated
    private void clearOldNotifications() {
        if (!mHaveOldNotification)
            throw new IllegalStateException("Should have old messages title");
        for (int i = mNotifications.size() - 1; i > mOldNotificationPosition; --i) {
            PushNotification removedNotification = mNotifications.remove(i);
            mPresenter.removeNotificationFromDatabase(removedNotification);
        }
        rearrangeNotificationsByType();
        notifyDataSetChanged();
    }

    private View.OnClickListener mOnClickClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearOldNotifications();
        }
    };

    public void updateUiState(int uiState) {
        if (mUiState == uiState)
            return;
        mUiState = uiState;
        if (mUiState == UI_STATE_CLOSE) {
            Logger.v("mark all messages read");
            markAsRead();
            // The refresh waits for the next open, so the rows keep their unread grouping on
            // screen until then.
            mWaitRefresh = true;
        } else {
            if (mWaitRefresh) {
                notifyDataSetChanged();
                mWaitRefresh = false;
            }
            if (mNotifications.isEmpty() && mOnNotificationEmptyListener != null) {
                mOnNotificationEmptyListener.onEmpty(true);
            }
        }
    }

    interface OnNotificationEmptyListener {
        void onEmpty(boolean isEmpty);
    }

    /**
     * Header layouts may lack some of these ids, which leaves those fields null. bind returns
     * before using them for headers.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvContent;
        TextView mTvTime;
        ExpandableTextView mExpandable_text;

        ViewHolder(View itemView) {
            super(itemView);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mExpandable_text = (ExpandableTextView) itemView.findViewById(R.id.expandable_text);
        }

        ViewHolder(View itemView, View.OnClickListener onClear) {
            this(itemView);
            itemView.findViewById(R.id.clear_btn).setOnClickListener(onClear);
        }

        public void bind(PushNotification n, Drawable[] drawables, int position) {
            // Title rows have nothing to bind
            if (Constants.NOTIFICATION_ITEM != getItemViewType())
                return;

            // Types 3000 and 8000 share drawables[2]. Any other type sets no icon, so a recycled
            // holder keeps its previous image.
            switch (n.getType()) {
                case PushConstants.PUSH_TYPE_UNKNOWN:
                    mIvIcon.setImageDrawable(drawables[0]);
                    break;
                case PushConstants.PUSH_TYPE_VIDEO_CALL:
                    mIvIcon.setImageDrawable(drawables[1]);
                    break;
                case PushConstants.PUSH_TYPE_PET_STATUS:
                    mIvIcon.setImageDrawable(drawables[2]);
                    break;
                case PushConstants.PUSH_TYPE_SYSTEM_NOTIFICATION:
                    mIvIcon.setImageDrawable(drawables[3]);
                    break;
                case PushConstants.PUSH_TYPE_FAMILY:
                    mIvIcon.setImageDrawable(drawables[4]);
                    break;
                case PushConstants.PUSH_TYPE_CAMERA:
                    mIvIcon.setImageDrawable(drawables[5]);
                    break;
                case PushConstants.PUSH_TYPE_BROADCAST:
                    mIvIcon.setImageDrawable(drawables[2]);
                    break;
            }

            final String content = n.getContent();
            // Type 8000 is the only type that passes true to the expandable text.
            if (n.getType() == PushConstants.PUSH_TYPE_BROADCAST) {
                mExpandable_text.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content), true);
            } else {
                mExpandable_text.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content), false);
            }

            final long lastTime = n.getLastTime();
            // A last time of 0 shows no text rather than a span measured from the epoch.
            mTvTime.setText(lastTime == 0 ? "" : DateUtils.getRelativeTimeSpanString(lastTime));
            mTvTime.getText().toString();
        }
    }
}
