/*
 * Shows the login contact and the unresolved contacts in a two-column grid, lets the user pick
 * one, and hands the choice to the presenter on confirm. onCreate reads the arguments and builds
 * the list. onCreateViewInit binds the views and installs the adapter with mOnPickContactListener.
 * Each pick records the contact and enables the confirm button. Confirm sends the pick flag and
 * the list size to checkContactAddable, which answers through getLoginContact, getPickedContact or
 * showOverContactHint.
 */
package com.braririo.android.kiwigarden.oobe.contact.resolve;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.list.ContactOverHintDialogFragment;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResolveContactFragment extends ResolveContactContract.View {

    private final static String TAG = ResolveContactFragment.class.getSimpleName();
    /**
     * Bundle keys written by newInstance and read back in onCreate; they must match.
     */
    private final static String KEY_UNRESOLVED_LIST = "unresolved_list";
    private final static String KEY_LOGIN_CONTACT = "login_contact";
    private final static int RECYCLER_SPAN_COUNT = 2;

    @BindView(R.id.resolve_contact_title)
    TextView mTitle;
    @BindView(R.id.resolve_contact_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.resolve_contact_confirm_btn)
    Button mConfirmButton;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;
    @BindDrawable(R.drawable.bg_bright_aqua_rect_r25)
    Drawable mEnabledButtonBackground;
    @BindDrawable(R.drawable.bg_black30_rect_r25)
    Drawable mDisabledButtonBackground;
    /**
     * A copy of the argument list with the login contact inserted at index 0; its size feeds the
     * over-limit check.
     */
    private List<Contact> mUnresolvedContacts;

    /**
     * True only while the latest pick equals the login contact. It stays false before any pick,
     * but confirm is disabled until then.
     */
    private boolean mIsPickedAdd;
    private Contact mPickedContact;
    private Contact mLoginContact;

    /**
     * Sets the arguments that onCreate needs; a fragment built without them throws in onCreate.
     */
    public static ResolveContactFragment newInstance(Contact loginContact, ArrayList<Contact> unresolvedContacts) {
        ResolveContactFragment fragment = new ResolveContactFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_LOGIN_CONTACT, loginContact);
        args.putParcelableArrayList(KEY_UNRESOLVED_LIST, unresolvedContacts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The list is copied, so inserting the login contact changes only this fragment's
            // list, not the one stored in the bundle.
            mUnresolvedContacts = new ArrayList<Contact>(arguments.<Contact>getParcelableArrayList(KEY_UNRESOLVED_LIST));
            mLoginContact = arguments.getParcelable(KEY_LOGIN_CONTACT);
            // The login contact goes in at index 0, so it is the first grid cell and is counted in
            // the size sent on confirm. Without the list key, getParcelableArrayList returns null
            // and the copy above throws.
            mUnresolvedContacts.add(0, mLoginContact);
        } else {
            throw new IllegalStateException("No unresolved contact list to show up");
        }
    }

    @Override
    protected void onCreateViewInit(android.view.View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Admin login contacts get a different title string; both strings go through
        // ProductUtils.format.
        mTitle.setText(mLoginContact.isAdmin() ? ProductUtils.format(getContext(), R.string.resolve_admin_title) :
                ProductUtils.format(getContext(), R.string.resolve_contact_title));

        // The adapter receives the presenter and the pick listener; picks come back through
        // mOnPickContactListener.
        ResolveContactRecyclerAdapter adapter = new ResolveContactRecyclerAdapter(mPresenter, mUnresolvedContacts, mOnPickContactListener);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), RECYCLER_SPAN_COUNT));

        int verticalSpace = ScreenUtils.dpToPx(getContext(), 16);
        int horizontalSpace = ScreenUtils.dpToPx(getContext(), 10);
        // Gaps of 10dp horizontally and 16dp vertically, laid out over the same two spans as the
        // grid.
        mRecyclerView.addItemDecoration(new RecyclerItemSpaceDecoration(RECYCLER_SPAN_COUNT, horizontalSpace, verticalSpace, false));

        // Stays disabled until the first pick, so confirm can't run with mPickedContact still
        // null.
        mConfirmButton.setEnabled(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_resolve_contact;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    private ResolveContactRecyclerAdapter.OnPickContactListener mOnPickContactListener = new ResolveContactRecyclerAdapter.OnPickContactListener() {
        @Override
        public void onPick(Contact contact) {
            mPickedContact = contact;
            Logger.v("Check picked contact: " + contact.toString());
            // Picking the login contact itself sets the flag that isOverContact uses to apply the
            // contact limit.
            mIsPickedAdd = contact.equals(mLoginContact);
            // Only the first pick changes the button; later picks find it already enabled and just
            // replace the picked contact.
            if (!mConfirmButton.isEnabled()) {
                mConfirmButton.setEnabled(true);
                mConfirmButton.setBackground(mEnabledButtonBackground);
                mConfirmButton.setTextColor(Color.BLACK);
            }
        }
    };


    @OnClick(R.id.resolve_contact_confirm_btn)
    void onClickConfirmButton() {
        // Example: with 10 unresolved contacts plus the login contact, size is 11; if the login
        // contact was picked, the presenter shows the over-limit hint.
        mPresenter.checkContactAddable(mIsPickedAdd, mUnresolvedContacts.size());
    }

    /**
     * Requires the host activity to be OobeContactActivity; the cast throws otherwise.
     */
    @Override
    public void showAddContactUi(Contact pickedContact) {
        ((OobeContactActivity) getActivity()).showAddContactUi(pickedContact, null, true);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showOverContactHint() {
        Logger.v("showOverContactHint please delete contact");
        ContactOverHintDialogFragment contactOverHintDialogFragment = ContactOverHintDialogFragment.newInstance();
        // The dialog's only button just dismisses it; nothing else happens on this screen.
        contactOverHintDialogFragment.setBtnListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                contactOverHintDialogFragment.dismiss();
            }
        });
        contactOverHintDialogFragment.show(getFragmentManager(), "contact_over_dialog");
    }

    @Override
    public Contact getLoginContact() {
        return mLoginContact;
    }

    @Override
    public Contact getPickedContact() {
        return mPickedContact;
    }
}
