/*
 * Shows a robot's contacts in a two-column grid and passes user actions to a presenter, which
 * calls back into the view methods here to render the list, add or update items, toggle loading
 * and open the add, edit or detail screens. The robot travels as a JSON string in the fragment
 * arguments: newInstance writes it, onCreate parses it, and the adapter receives the parsed
 * object. Views are bound in onCreateViewInit and released in onDestroyView, and a local broadcast
 * receiver is registered and unregistered at those same two points. Contacts load with true on
 * every resume and with false when the fragment becomes visible, and push events that add or
 * remove a family member reload them.
 */
package com.braririo.android.kiwigarden.contact.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.contact.add.AddContactActivity;
import com.braririo.android.kiwigarden.contact.edit.EditContactActivity;
import com.braririo.android.kiwigarden.contact.robot.RobotInfoActivity;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.ContactManager;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.utils.CommonUtils;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.android.kiwigarden.widget.RecyclerItemSpaceDecoration;
import com.braririo.lib.util.Logger;

import java.util.List;

public class ContactListFragment extends ContactListContract.View {
    /**
     * Argument key under which newInstance stores the robot JSON and onCreate reads it back.
     */
    private static final String KEY_ROBOT = "robot";
    /**
     * The same column count goes to both the grid layout manager and the spacing decoration, so
     * the two stay in step.
     */
    private static final int RECYCLER_SPAN_COUNT = 2;

    /**
     * Shared by all three EditContactActivity launches; onActivityResult takes no action for this
     * code.
     */
    public static final int REQUEST_CODE_SHOW_CONTACT_DETAIL = 1000;
    /**
     * The only request code onActivityResult acts on, and only when the result is RESULT_OK with
     * data.
     */
    public static final int REQUEST_CODE_ADD_CONTACT = 2000;

    private ContactItemAdapter mContactItemAdapter;
    /**
     * Created with the fragment, so the instance registered in onCreateViewInit is the one
     * unregistered in onDestroyView.
     */
    private PushEventReceiver mPushEventReceiver = new PushEventReceiver();
    /**
     * Set by ButterKnife.bind; unbinding it in onDestroyView nulls the bound view fields.
     */
    Unbinder unbinder;

    @BindView(R.id.contact_list_add_btn)
    ImageButton mAddContactBtn;

    @BindView(R.id.contact_list_recycler)
    RecyclerView mRecycler;

    @BindView(R.id.contact_list_loading)
    ProgressBar mProgressBar;

    @BindView(R.id.tv_no_connection_hint)
    TextView mTvNoConnectionHint;

    private Robot mRobot;


    /**
     * Gson serializes the robot into the arguments bundle, and onCreate builds a new Robot from
     * that string, so the fragment works on its own parsed object rather than the caller's
     * instance.
     */
    public static ContactListFragment newInstance(Robot robot) {

        ContactListFragment contactListFragment = new ContactListFragment();
        Bundle args = new Bundle();

        Gson gson = new Gson();
        String jsonRobot = gson.toJson(robot);

        args.putString(KEY_ROBOT, jsonRobot);
        contactListFragment.setArguments(args);

        return contactListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments bundle that newInstance sets; getArguments is not checked for
        // null.
        String jsonRobot = getArguments().getString(KEY_ROBOT);

        Gson gson = new Gson();
        mRobot = gson.fromJson(jsonRobot, Robot.class);
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding has to come first, because the admin check and initRecyclerView both use the
        // bound view fields.
        unbinder = ButterKnife.bind(this, view);

        setTitle(getString(R.string.contact_list_title));
        // Only an admin may add contacts. For anyone else the add button is set to GONE, so its
        // click handler cannot be reached.
        if (!mPresenter.isMeAdmin()) {
            mAddContactBtn.setVisibility(View.GONE);
        }

        initRecyclerView();

        // The receiver lives only while the view exists, because onDestroyView unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.braririo.android.kiwigarden.action.push_event");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPushEventReceiver, intentFilter);
    }

    private void initRecyclerView() {
        // mPresenter must already be set here, since the adapter receives it directly.
        mContactItemAdapter = new ContactItemAdapter(mPresenter, mRobot, mOnItemClickListener);
        mRecycler.setAdapter(mContactItemAdapter);

        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), RECYCLER_SPAN_COUNT);
        mRecycler.setLayoutManager(gridLayoutManager);

        // Both values are 40dp converted to pixels for the screen density, e.g. 120px on a 3x
        // screen.
        int edgePadding = ScreenUtils.dpToPx(getContext(), 40);
        int itemSpacing = ScreenUtils.dpToPx(getContext(), 40);
        mRecycler.addItemDecoration(new RecyclerItemSpaceDecoration(
                RECYCLER_SPAN_COUNT, edgePadding, itemSpacing, true));
    }

    @Override
    public void onResume() {
        super.onResume();
        ContactManager.getInstance(getActivity());
        // Runs on every resume with true; the presenter decides what the flag changes.
        mPresenter.loadContacts(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contact_list;
    }


    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        Logger.v("onVisible");
        // A reload triggered by visibility passes false, unlike the reloads on resume and on push
        // events, which pass true.
        mPresenter.loadContacts(false);
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
        Logger.v("onInvisible");
    }

    @Override
    public void showContacts(List<Contact> contacts, Contact adminContact) {
        // Drop the first admin entry if it lacks a nickname or name
        for (Contact contact : contacts) {
            // Only the first admin is inspected, and the list passed in is changed in place.
            // Breaking right after a possible removal means the list is never iterated after it
            // changes. For example, [admin with an empty nickname, A, B] becomes [A, B].
            if (contact.isAdmin()) {
                if (TextUtils.isEmpty(contact.getNickName()) || TextUtils.isEmpty(contact.getName())) {
                    contacts.remove(contact);
                }
                break;
            }
        }

        int contactSize = contacts.size();
        // The plural is used only above one, so a count of 0 or 1 logs "contact".
        Logger.v("Show " + contactSize + (contactSize > 1 ? " contacts" : " contact"));
        mContactItemAdapter.setContacts(contacts, adminContact);
    }

    @Override
    public void showContactsWithNewlyAddedContact(Contact addedContact) {
        Logger.v("Load newly added contact");
        mContactItemAdapter.addContact(addedContact);
        // Scrolls to the last adapter position, e.g. position 4 when the adapter holds 5 items
        // after the add.
        mRecycler.scrollToPosition(mContactItemAdapter.getItemCount() - 1);
    }

    @Override
    public void showRobotInfoUi() {
        beginActivityTransaction(RobotInfoActivity.class)
                .setFinish(false)
                .setAnimation(true)
                .commit();
    }

    @Override
    public void addOneMoreNewContact(Contact adminContact) {
        mContactItemAdapter.addContact(adminContact);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // The null check covers calls that arrive after onDestroyView, once unbinding has nulled
        // mProgressBar.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.contact_list_cancel_btn)
    void onClickCancelButton() {
        // Cancel acts like the system back action on the host activity.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.contact_list_add_btn)
    void onClickAddButton() {
        // Adding goes through the presenter's check instead of opening the add screen directly.
        mPresenter.checkContactAddable();
    }

    @Override
    public void showAddContactUi(Contact contact) {
        beginActivityTransaction(AddContactActivity.class)
                .setFinish(false)
                .setAnimation(true)
                .commit();
    }

    @Override
    public void showAddContactUi() {
        // Unlike the overload that takes a Contact, this one sets REQUEST_CODE_ADD_CONTACT, so the
        // new contact comes back through onActivityResult.
        beginActivityTransaction(AddContactActivity.class)
                .setRequestCode(REQUEST_CODE_ADD_CONTACT)
                .setAnimation(true)
                .commit();
    }

    @Override
    public void updateContact(int pos, Contact contact) {
        Logger.v("Contact at " + pos + " updated, triggering reloading: " +  contact.toString());
        mContactItemAdapter.updateContact(pos, contact);
    }

    @Override
    public void showEditAdminUi(int pos, Contact adminContact) {
        // The three EditContactActivity launches differ only in the "task" value (1 here, then 2
        // and 3) and in which contact is sent as a JSON string.
        beginActivityTransaction(EditContactActivity.class)
                .setFinish(false)
                .setAnimation(true)
                .setRequestCode(REQUEST_CODE_SHOW_CONTACT_DETAIL)
                .putInt("task", 1)
                .putInt("position", pos)
                .putString("contact", CommonUtils.objectToJsonString(adminContact))
                .commit();
    }

    @Override
    public void showEditFamilyUi(int pos, Contact familyContact) {
        // Same launch as showEditAdminUi, but with task 2 and the family contact.
        beginActivityTransaction(EditContactActivity.class)
                .setFinish(false)
                .setAnimation(true)
                .setRequestCode(REQUEST_CODE_SHOW_CONTACT_DETAIL)
                .putInt("task", 2)
                .putInt("position", pos)
                .putString("contact", CommonUtils.objectToJsonString(familyContact))
                .commit();
    }

    @Override
    public void showFamilyDetail(int pos, Contact familyContact) {
        // Same launch as showEditFamilyUi, but with task 3.
        beginActivityTransaction(EditContactActivity.class)
                .setFinish(false)
                .setAnimation(true)
                .setRequestCode(REQUEST_CODE_SHOW_CONTACT_DETAIL)
                .putInt("task", 3)
                .putInt("position", pos)
                .putString("contact", CommonUtils.objectToJsonString(familyContact))
                .commit();
    }

    @Override
    public void showLoadingFail(String errorMessage) {

    }

    /**
     * mPresenter is read when a click happens, not when this listener is created.
     */
    private ContactItemAdapter.OnItemClickListener mOnItemClickListener = (adapterPosition, contactPosition, contactAction) -> mPresenter.onSelectContact(adapterPosition, contactPosition, contactAction);
    /**
     * The added contact arrives as a Parcelable under "contact", while the edit screens are sent a
     * JSON string under the same key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.v("requestCode=" + requestCode + ", resultCode=" + resultCode);
        if (requestCode == REQUEST_CODE_ADD_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            Contact contact = data.getParcelableExtra("contact");
            mContactItemAdapter.addContact(contact);
        }
    }

    @Override
    public void showOverContactHint() {
        Logger.v("showOverContactHint please delete contact");
        ContactOverHintDialogFragment contactOverHintDialogFragment = ContactOverHintDialogFragment.newInstance();
        // The dialog's button only dismisses the dialog.
        contactOverHintDialogFragment.setBtnListener(v -> contactOverHintDialogFragment.dismiss());
        contactOverHintDialogFragment.show(getFragmentManager(), "contact_over_dialog");
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // This matches the registration in onCreateViewInit, so each created view registers and
        // unregisters the receiver once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPushEventReceiver);
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return true;
    }

    /**
     * An inner class, so onReceive can reach the fragment's mPresenter.
     */
    class PushEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras fall back to the current time, PUSH_TYPE_UNKNOWN and
                // PUSH_EVENT_NOTHING; only eventCode affects what happens next.
                long timestamp = intent.getLongExtra("timestamp", System.currentTimeMillis());
                int typeCode = intent.getIntExtra("typeCode", PushConstants.PUSH_TYPE_UNKNOWN);
                int eventCode = intent.getIntExtra("eventCode", PushConstants.PUSH_EVENT_NOTHING);
                String extra = intent.getStringExtra("extra");
                Logger.v("timestamp: " + timestamp +
                        ", typeCode: " + typeCode +
                        ", eventCode: " + eventCode +
                        ", extra: " + extra);

                // Reload when a user joins or leaves the group
                if (mPresenter != null &&
                        (eventCode == PushConstants.PUSH_EVENT_ADD_FAMILY ||
                                eventCode == PushConstants.PUSH_EVENT_REMOVE_FAMILY)){
                    // Reloads with true, as onResume does; any other event code is only logged.
                    mPresenter.loadContacts(true);
                }
            } catch (Exception ex) {
                // Any exception thrown while reading or handling the broadcast is logged here and
                // does not propagate out of onReceive.
                Logger.e("Unexpected exception occurred!", ex);
            }
        }
    }
}
