/*
 * Shows contacts as selectable rows and reports the picked contact to an OnPickContactListener.
 * The adapter copies the given contacts and creates ViewHolders, which it also registers as
 * selection listeners. It binds each holder with its contact, its view type and the pick listener.
 * A row click calls the pick listener, clears the selected look on every registered holder, and
 * then marks the clicked row. Position 0 is drawn as an add button but is still bound to the first
 * contact, and that contact is what a click there passes on.
 */
package com.braririo.android.kiwigarden.oobe.contact.resolve;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class ResolveContactRecyclerAdapter extends RecyclerView.Adapter<ResolveContactRecyclerAdapter.ViewHolder> {
    private static final int ITEM_TYPE_ADD_BUTTON = 1;
    private static final int ITEM_TYPE_CONTACT = 0;
    private final List<Contact> mUnresolvedContacts = new ArrayList<>();
    private OnPickContactListener mOnClickListener;
    private final ResolveContactContract.Presenter mPresenter;
    /**
     * Gets one entry per holder made in onCreateViewHolder. Nothing in this class removes entries.
     */
    private List<OnContactSelectedListener> mOnContactSelectedListeners = new ArrayList<>();

    private interface OnContactSelectedListener {
        void onSelect();
    }

    public ResolveContactRecyclerAdapter(ResolveContactContract.Presenter presenter, List<Contact> contacts, OnPickContactListener onClickListener) {
        mPresenter = presenter;
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not change what is shown.
        mUnresolvedContacts.addAll(contacts);
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unresolved_contact, parent, false);
        ViewHolder vh = new ViewHolder(mPresenter, this, view);
        // Registering every holder lets a click in one row clear the selected look of all the
        // others, including holders that are not bound on screen.
        mOnContactSelectedListeners.add(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mUnresolvedContacts.get(position), getItemViewType(position), mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mUnresolvedContacts.size();
    }

    private void notifyContactSelected() {
        for (OnContactSelectedListener onContactSelectedListener : mOnContactSelectedListeners) {
            if (onContactSelectedListener != null) {
                onContactSelectedListener.onSelect();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the add-button type. For example, three contacts give the types 1,
        // 0, 0.
        return position == 0 ? ITEM_TYPE_ADD_BUTTON : ITEM_TYPE_CONTACT;
    }


    public interface OnPickContactListener {
        void onPick(Contact resource);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements OnContactSelectedListener {
        @BindView(R.id.unresolved_contact_container)
        ConstraintLayout mContainer;
        @BindView(R.id.unresolved_contact_avatar)
        ImageView mAvatar;
        @BindView(R.id.unresolved_contact_recognized_tag)
        TextView mRecognizedTag;
        @BindView(R.id.unresolved_contact_nick)
        TextView mNickText;

        @BindString(R.string.resolve_contact_new_family)
        String mNewFamilyString;

        OnPickContactListener mOnPickUserListener;
        Contact mContact;
        ResolveContactContract.Presenter mPresenter;
        ResolveContactRecyclerAdapter mAdapter;
        /**
         * Order matters here. The pick listener runs first, then every holder, this one included,
         * clears its selected state, and only then is this row marked. Swapping the last two steps
         * would leave no row selected.
         */
        final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPickUserListener != null) {
                    mOnPickUserListener.onPick(mContact);
                }
                mAdapter.notifyContactSelected();
                mAvatar.setSelected(true);
                mContainer.setSelected(true);
            }
        };

        public ViewHolder(ResolveContactContract.Presenter presenter, ResolveContactRecyclerAdapter adapter, View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Clips the avatar's drawing to the view's outline, so the image takes the outline's
            // shape.
            mAvatar.setClipToOutline(true);
            mPresenter = presenter;
            mAdapter = adapter;
        }

        public void bind(Contact contact, int type, OnPickContactListener onPickUserListener) {
            mContact = contact;
            mOnPickUserListener = onPickUserListener;
            // Clears the selected look on every bind, so a recycled holder does not carry over the
            // mark of a row it showed before. Once a row is rebound, its selection is not kept.
            onSelect();
            mContainer.setOnClickListener(mOnClickListener);
            if (ITEM_TYPE_ADD_BUTTON == type) { // Add button
                Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.btn_new_contact);
                mAvatar.setImageDrawable(drawable);
                mRecognizedTag.setVisibility(View.GONE);
                mNickText.setText(mNewFamilyString);
            } else { // Contact
                // Cleared before the async load, so the row shows no stale image while loading. It
                // stays empty when the contact has no avatar path.
                mAvatar.setImageDrawable(null);
                if (!TextUtils.isEmpty(contact.getAvatarPath())) {
                    final Contact boundContact = contact;
                    mPresenter.loadAvatar(contact.getAvatarPath(), new ResolveContactContract.Presenter.OnLoadImageCallback() {
                        @Override
                        public void onLoadImage(Drawable drawable) {
                            // Drops a late result if this holder was rebound to another contact in
                            // the meantime. The contacts are compared by identity.
                            if (mContact == boundContact) {
                                mAvatar.setImageDrawable(drawable);
                            }
                        }
                    });
                }
                // The tag is shown only for contacts that are not recognized.
                mRecognizedTag.setVisibility(contact.isRecognized() ? View.GONE : View.VISIBLE);
                mNickText.setText(contact.getNickName());
            }
        }

        @Override
        public void onSelect() {
            mAvatar.setSelected(false);
            mContainer.setSelected(false);
        }
    }


}
