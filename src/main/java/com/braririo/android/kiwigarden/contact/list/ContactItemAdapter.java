/*
 * Feeds a RecyclerView whose row at position 0 is the robot and whose other rows are contacts, so
 * adapter position p shows contact index p - 1. The item count is the contact count plus one.
 * setContacts reorders the incoming list and replaces every row. It moves the self contact to the
 * front and the admin right behind it. addContact and updateContact change single rows. Each
 * ViewHolder binds one row, loads the avatar through the presenter and drops results that arrive
 * after the holder was rebound. A click reports the position stored in the row's tag.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.utils.GlideApp;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ContactItemAdapter extends RecyclerView.Adapter<ContactItemAdapter.ViewHolder> {
    /**
     * getItemViewType returns ITEM_TYPE_ROBOT only for position 0, and ITEM_TYPE_CONTACT for every
     * other position.
     */
    static final int ITEM_TYPE_ROBOT = 0;
    static final int ITEM_TYPE_CONTACT = 1;
    private Context mContext;
    private ContactListContract.Presenter mPresenter;
    private Robot mRobot;
    /**
     * Set by setContacts; each contact row compares its id with this one to decide whether to show
     * the self label.
     */
    private Contact mSelfContact;
    private List<Contact> mContactList;
    private OnItemClickListener mOnItemClickListener;
    private Drawable mContactDrawable;

    public ContactItemAdapter(ContactListContract.Presenter presenter, Robot robot,
                              OnItemClickListener listener) {
        mPresenter = presenter;
        mRobot = robot;
        mContactList = new ArrayList<>();
        mOnItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Loaded on attach and stored in ViewHolder's static field, so every holder bound
        // afterwards shares this one default avatar drawable.
        mContactDrawable = ContextCompat.getDrawable(recyclerView.getContext(),
                R.drawable.gra_admin_head_photo_default);
        ViewHolder.setDefaultAvatar(mContactDrawable);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
        return new ViewHolder(mContext, view, mPresenter, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Logger.v("bind position: " + position);
        // The position is stored here so onClickItem can report it; the tag is written again on
        // every bind.
        holder.itemView.setTag(position);
        if (holder.getItemViewType() == ITEM_TYPE_ROBOT) {
            holder.bindAsRobot(mRobot);
        } else {
            // Position 0 is the robot, so contacts are shifted by one
            int contactIndex = position - 1;
            // For example, position 3 reads mContactList index 2.
            Contact contact = mContactList.get(contactIndex);
            // TextUtils.equals also counts two null ids as a match.
            holder.bindAsContact(contact, TextUtils.equals(contact.getId(), mSelfContact.getId()));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the robot, so an empty contact list still gives one row.
        return mContactList.size() + 1;
    }

    public void setContacts(List<Contact> list, Contact self) {
        // All current rows, including the robot, are reported removed before the data changes; the
        // new full range, robot included, is reported inserted at the end.
        notifyItemRangeRemoved(0, mContactList.size() + 1);
        mContactList.clear();
        mSelfContact = self;
        // Move the admin to the top, then the self contact above it
        for (Contact item : list) {
            // Only the first admin is moved, and the loop breaks right after changing the list, so
            // iteration ends before the list is walked again. The caller's list is reordered in
            // place.
            if (item.isAdmin()) {
                list.remove(item);
                list.add(0, item);
                break;
            }
        }
        // Example: for [A, B(admin), C(self)] the first loop gives [B, A, C] and this loop gives
        // [C, B, A], shown at positions 1 to 3 below the robot. A self contact that is also the
        // admin just stays at the front.
        for (Contact item : list) {
            if (TextUtils.equals(item.getId(), self.getId())) {
                list.remove(item);
                list.add(0, item);
                break;
            }
        }
        mContactList.addAll(list);
        notifyItemRangeInserted(0, mContactList.size() + 1);
    }

    public void updateContact(int adapterPosition, Contact contact) {
        Logger.v("Contact: " + contact.toString());
        // Subtracting one for the robot row turns the adapter position into a list index, so
        // callers pass a contact row position of 1 or more.
        mContactList.set(adapterPosition - 1,contact);
        notifyItemChanged(adapterPosition);
    }

    public void addContact(Contact contact) {
        Logger.v("Add contact: " + contact.toString() + ", count: " + getItemCount());
        mContactList.add(contact);
        // After the add, getItemCount() - 1 is the new contact's row. With 2 contacts before, the
        // new one has list index 2 and sits in row 3.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any Glide request still bound to this avatar view when the row is recycled. The
        // presenter's view serves as the Glide scope.
        GlideApp.with(mPresenter.getView()).clear(holder.mAvatar);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_ROBOT;
        } else {
            return ITEM_TYPE_CONTACT;
        }
    }

    /**
     * Gets the clicked row's adapter position, its view type and the contact id. Holders are
     * pooled by view type and robot holders never run bindAsContact, so a robot click reports a
     * null id.
     */
    public interface OnItemClickListener {
        void onItemClick(int adapterPosition, int viewType, String contactId);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * A contact whose avatar path equals this value keeps the local default avatar and nothing
         * is downloaded.
         */
        static final String BACKEND_DEFAULT_AVATAR_PATH = "http://avatars.example/default_avatar.png?x-oss-process=style/size-o";
        /**
         * Shared by all holders; the adapter sets it in onAttachedToRecyclerView.
         */
        static Drawable sDefaultAvatar;
        @BindView(R.id.contact_avatar)
        ImageView mAvatar;
        @BindView(R.id.contact_info_nickname)
        TextView mName;
        @BindView(R.id.contact_info_extra)
        TextView mExtra;
        @BindString(R.string.contact_admin)
        String mAdmin;
        @BindString(R.string.contact_self)
        String mSelf;


        OnItemClickListener mListener;
        private ContactListContract.Presenter mPresenter;
        private String mId;
        private Context mContext;
        private int mAvatarTargetSizePx;
        private int mAvatarRoundCornerPx;
        /**
         * A shared handler for this holder's avatar loads. Only onReady does anything, and it
         * skips the update when the avatar field is null, which unbinding can cause.
         */
        private final ContactListContract.Presenter.LoadAvatarCallback mLoadAvatarCallback = new ContactListContract.Presenter.LoadAvatarCallback() {
            @Override
            public void onReady(Drawable drawable) {
                if (mAvatar != null) mAvatar.setImageDrawable(drawable);
            }

            @Override
            public void onLoad(String path) {

            }

            @Override
            public void onFail(Throwable e) {

            }
        };

        static void setDefaultAvatar(Drawable defaultAvatar) {
            sDefaultAvatar = defaultAvatar;
        }

        ViewHolder(Context context, View view, ContactListContract.Presenter presenter, OnItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            mContext = context;
            mPresenter = presenter;
            mListener = listener;
            // Clipping to the outline makes the avatar follow the shape of the view's outline.
            mAvatar.setClipToOutline(true);
            mAvatarTargetSizePx = ScreenUtils.dpToPx(view.getContext(), 118);
            mAvatarRoundCornerPx = ScreenUtils.dpToPx(view.getContext(), 18);
        }

        void bindAsRobot(Robot robot) {
            mName.setText(ProductUtils.format(itemView.getContext(), R.string.robot_name));
            mAvatar.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),
                    R.drawable.gra_mibo_head_photo));
            mExtra.setText("");
        }

        void bindAsContact(Contact contact, boolean isSelf) {
            mId = contact.getId();
            // All three branches show the default avatar first, so a reused row never shows the
            // previous contact's picture while a download is pending.
            if (TextUtils.isEmpty(contact.getAvatarPath())) { // default avatar
                mAvatar.setImageDrawable(sDefaultAvatar);
            } else if (BACKEND_DEFAULT_AVATAR_PATH.equals(contact.getAvatarPath())) {
                mAvatar.setImageDrawable(sDefaultAvatar);
            } else {
                mAvatar.setImageDrawable(sDefaultAvatar);
                String avatarPath = contact.getAvatarPath();
                // Backend URLs get the presenter's access token appended as a query parameter
                // before the load.
                if (UrlUtils.isBackendUrl(mContext, contact.getAvatarPath())) {
                    avatarPath += "?token=" + mPresenter.getAccessToken();
                }
                Logger.v("Loading " + contact.getAvatarPath());
                Logger.d("Check avatar view id: " + mAvatar.getId());
                // When the load finishes, this captured id is checked against mId. If the holder
                // was rebound to another contact in the meantime, the late drawable is dropped.
                final String expectedId = contact.getId();
                mPresenter.loadAvatar(avatarPath, new ContactListContract.Presenter.LoadAvatarCallback() {
                    @Override
                    public void onReady(Drawable drawable) {
                        if (TextUtils.equals(expectedId, mId)) mLoadAvatarCallback.onReady(drawable);
                    }

                    @Override
                    public void onLoad(String path) {
                        mLoadAvatarCallback.onLoad(path);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        mLoadAvatarCallback.onFail(e);
                    }
                });
            }
            mName.setText(contact.getNickName());
            // Labels: a contact who is both admin and self shows both strings joined by a space.
            // Admin alone or self alone shows that one string. Neither hides the label.
            if (contact.isAdmin()) {
                mExtra.setVisibility(View.VISIBLE);
                if (isSelf) {
                    mExtra.setText(mAdmin + " " + mSelf);
                } else {
                    mExtra.setText(mAdmin);
                }
            } else {
                if (isSelf) {
                    mExtra.setVisibility(View.VISIBLE);
                    mExtra.setText(mSelf);
                } else {
                    mExtra.setVisibility(View.GONE);
                }
            }
        }

        @OnClick(R.id.contact_item_container)
        void onClickItem() {
            Logger.v("Click contact whose id=" + mId);
            // The tag set in onBindViewHolder gives the adapter position, and getItemViewType
            // tells the robot row from contact rows.
            mListener.onItemClick((Integer) itemView.getTag(), getItemViewType(), mId);
        }
    }
}
