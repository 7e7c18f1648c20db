/*
 * Lets the user edit one stored custom skill: its query utterances, response items,
 * random-response and public switches, and assigned robots. The skill is looked up by id in the
 * service's cached list, and an editable copy is made so the original stays as the baseline. Edits
 * come back from input and robot-select activities through onActivityResult. On Done, the copy is
 * compared against the original and sent to the bound service only when something differs. Service
 * results arrive as handler messages that show dialogs, set the result code and finish. A single
 * actLock flag keeps dialogs and launched activities from overlapping.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.skill.model.Mibo;
import com.braririo.android.kiwigarden.skill.view.SkillDialog;
import com.braririo.android.kiwigarden.skill.view.SkillNavigationBar;
import com.braririo.android.kiwigarden.skill.view.SkillProgress;
import com.braririo.android.kiwigarden.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The screen holds two SkillAdapter lists that are backed directly by mTarget's query and response
 * lists, so list edits change mTarget in place.
 */
public class EditSkillActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "EditSkillActivity";
    public static final String INTENT_EXTRA_ID = "com.braririo.android.kiwigarden.extra.ID";

    /**
     * This is returned to the caller after a successful delete; the delete path passes it as arg1
     * of the delayed dismiss message, which then calls setResult.
     */
    public static final int RESULT_DELETED = 1;

    /**
     * Message codes are handed to SkillService and posted back to mHandler, so each must stay
     * distinct within this handler.
     */
    private final int MESSAGE_UPDATED_SKILL = 0x0901;
    private final int MESSAGE_DELETED_SKILL = 0x0902;
    private final int MESSAGE_FAILED = 0x0903;
    private final int MESSAGE_DISMISS_DIALOG = 0x0904;
    private final int MESSAGE_LEAK_ITEM = 0x0905;

    private final int REQUEST_ROBOT_SELECTION_ACTIVITY = 0x0A05;

    private TextView mSelectedRobotText;
    private SkillAdapter mRequestAdapter;
    private SkillAdapter mResponseAdapter;

    private SkillService mSkillService = null;
    private SkillDialog mDialog;
    private SkillProgress mProgress;

    private ServiceConnection mSkillServiceConnection;
    private ArrayList<Mibo> mRobots;
    private Handler mHandler;
    /**
     * mSkill is the unmodified skill from the service cache and is used as the baseline for change
     * detection. mTarget is the working copy that the UI edits.
     */
    private CustomSkill mSkill = null;
    private CustomSkill mTarget = null;
    /**
     * This holds the comma-joined names of the robots whose ids are in mTarget, and is shown in
     * mSelectedRobotText.
     */
    private String mRobotsName = "";

    /**
     * actLock is set when a dialog or child activity starts and cleared when it ends. It is
     * checked before starting another one so that only one is open at a time.
     */
    private boolean actLock = false; // Dialog/Intent lock

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any path without a usable id or a matching cached skill finishes at once, before the
        // service is bound or a layout is set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString(INTENT_EXTRA_ID, null);
            if (id == null || "".equals(id)) {
                // Exception handler
                finish();
            } else {
                List<CustomSkill> customSkills = SkillService.getSkills();
                if (customSkills == null) {
                    finish();
                } else {
                    // Only the first skill whose database id equals the extra is used; the loop
                    // breaks after copying it.
                    for (CustomSkill s : customSkills) {
                        if (!id.equals(s.getDbId())) continue;
                        else {
                            mSkill = s;
                            // mTarget gets fresh lists and Date objects, so adding, removing or
                            // reordering items never touches mSkill's lists. The DataItem objects
                            // themselves are shared at first, but updateSkillData replaces edited
                            // entries with new copies.
                            mTarget = new CustomSkill();
                            List<CustomSkill.DataItem> itemList = new ArrayList<>();
                            for (CustomSkill.DataItem item : s.getQuery()) {
                                itemList.add(item);
                            }
                            mTarget.setQuery(itemList);
                            itemList = new ArrayList<>();
                            for (CustomSkill.DataItem item : s.getResponse()) {
                                itemList.add(item);
                            }
                            mTarget.setResponse(itemList);
                            ArrayList<String> stringList = new ArrayList<>();
                            for (String str : s.getMiboId()) {
                                stringList.add(str);
                            }
                            mTarget.setMiboId(stringList);
                            mTarget.setDbId(s.getDbId());
                            mTarget.setLang(s.getLang());
                            mTarget.setRandom(s.getRandom());
                            mTarget.setVisibility(s.getVisibility());
                            mTarget.setUserId(s.getUserId());
                            mTarget.setCreatedDate(new Date(s.getCreatedDate().getTime()));
                            mTarget.setUpdatedDate(new Date(s.getUpdatedDate().getTime()));

                            // The robot name label is built here. For example, robots "A" and "B"
                            // give "A, B, ", and the trailing two characters are cut to "A, B".
                            // With no match, the string stays empty and is not trimmed.
                            if (mTarget.getMiboId() != null) {
                                mRobots = SkillService.getRobots();
                                if (mRobots != null) {
                                    StringBuilder builder = new StringBuilder();
                                    for (Mibo m : mRobots) {
                                        if (mTarget.getMiboId().contains(m.getMiboId()))
                                            builder.append(m.getRobotName() + ", ");
                                    }
                                    mRobotsName = builder.toString();
                                    if (1 < mRobotsName.length())
                                        mRobotsName = mRobotsName.substring(0, mRobotsName.length() - 2);    // Remove the last ", "
                                }
                            }
                            break;
                        }
                    }

                    // mTarget and mSkill are set together, so this catches the case where no
                    // cached skill matched the id.
                    if (mTarget == null || mSkill == null) {
                        // Exception handler
                        finish();
                    } else {
                        // The handler and connection must exist before bindService and initView,
                        // because listeners and the service callback use them. startService keeps
                        // the service running apart from this binding, and flag 0 binds without
                        // creating it.
                        initHandler();
                        initServiceConnection();
                        Intent intent = new Intent(this, SkillService.class);
                        startService(intent);
                        bindService(intent, mSkillServiceConnection, 0);

                        initView();
                    }
                }
            }
        } else {
            // Exception handler
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // A local broadcast tells listeners in the app that this child screen is closing.
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The unbind is wrapped in a try because it throws when nothing is bound, for example
        // after an early finish in onCreate.
        try {
            unbindService(mSkillServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pending dismiss messages are dropped so a delayed message cannot call setResult or
        // finish after destruction.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
            mHandler = null;
        }
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change data, but the lock is released for every result, including
        // cancels.
        if (RESULT_OK == resultCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String modifiedItemString = bundle.getString("com.braririo.android.kiwigarden.extra.TEXT", null);
                    int editedIndex = bundle.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);
                    // A result with a TEXT extra is a single DataItem in JSON, routed by request
                    // code. A result without one is treated as a robot selection.
                    if (modifiedItemString != null) {   // From input activity (query, response)
                        switch (requestCode) {
                            case CustomSkillConstants.REQUEST_QUERY_UTTERANCE_ACTIVITY:  // Query input
                                CustomSkill.DataItem modifiedQueryItem = CommonUtils.objectFromJsonString(modifiedItemString, CustomSkill.DataItem.class);
                                updateSkillData(modifiedQueryItem, mTarget.getQuery(), mRequestAdapter, editedIndex);
                                break;
                            case CustomSkillConstants.REQUEST_RESPONSE_DATAITEM_ACTIVITY:  // Response input
                                CustomSkill.DataItem modifiedResponseItem = CommonUtils.objectFromJsonString(modifiedItemString, CustomSkill.DataItem.class);
                                updateSkillData(modifiedResponseItem, mTarget.getResponse(), mResponseAdapter, editedIndex);
                                break;
                        }
                    } else {    // From Robot Select Activity
                        ArrayList<String> newIdList = bundle.getStringArrayList("com.braririo.android.kiwigarden.extra.MIBO_ID");
                        if (newIdList != null) {
                            mRobots = SkillService.getRobots();
                            if (mRobots != null) {
                                // The id list is rebuilt from the cached robots in cache order, so
                                // ids in the returned list with no cached robot are dropped.
                                mTarget.getMiboId().clear();
                                StringBuilder builder = new StringBuilder();
                                for (Mibo m : mRobots) {
                                    if (newIdList.contains(m.getMiboId())) {
                                        mTarget.getMiboId().add(m.getMiboId());
                                        builder.append(m.getRobotName() + ", ");
                                    }
                                }
                                mRobotsName = builder.toString();
                                if (1 < mRobotsName.length())
                                    mRobotsName = mRobotsName.substring(0, mRobotsName.length() - 2);    // Remove the last ", "
                                mSelectedRobotText.setText(mRobotsName);
                            }
                        }
                    }
                }
            }
        }
        actLock = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The new item is copied before it is stored. In edit mode it replaces the entry at
     * editedIndex; otherwise it is appended. The adapter shares targetList, so
     * notifyDataSetChanged is enough to redraw.
     */
    private void updateSkillData(CustomSkill.DataItem newItem, List<CustomSkill.DataItem> targetList, SkillAdapter adapter, int editedIndex) {
        CustomSkill.DataItem modifiedQueryItem = new CustomSkill.DataItem(newItem);
        if (CustomSkillConstants.isEditSkillMode(editedIndex))  // Edit an item
            targetList.set(editedIndex, modifiedQueryItem);
        else
            targetList.add(modifiedQueryItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is consumed even while locked, so it cannot close the screen over an open
            // dialog or pending child activity.
            if (actLock) return true;
            actLock = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skill_edit_assigned_button:
            case R.id.skill_edit_assigned_result:
                // The current id list is passed so the selection screen can start from the current
                // assignment. The lock is set after the launch and released in onActivityResult.
                if (actLock) return;
                Intent intent = new Intent("app.intent.action.ROBOT_SELECT");
                intent.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mTarget.getMiboId());
                startActivityForResult(intent, REQUEST_ROBOT_SELECTION_ACTIVITY);
                actLock = true;
                break;
        }
    }

    private void initView() {
        setContentView(R.layout.activity_skill_edit);

        SkillNavigationBar navigationBar = (SkillNavigationBar) findViewById(R.id.skill_navigation);
        navigationBar.addListener(mNavigationBarListener);
        navigationBar.setTitleText(R.string.skill_mine_edit_title);
        navigationBar.setLeftButtonVisible(true);
        navigationBar.setRightButtonVisible(true);
        navigationBar.setRightButtonResource(R.string.skill_mine_edit_done_text);

        mProgress = (SkillProgress) findViewById(R.id.skill_progress);

        // The adapters wrap mTarget's lists directly rather than copies, which is how the clear
        // buttons and updateSkillData change the data that gets saved.
        mRequestAdapter = new SkillAdapter(mTarget.getQuery());
        RecyclerView contentListRequest = (RecyclerView) findViewById(R.id.skill_edit_request_content);
        contentListRequest.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentListRequest.setAdapter(mRequestAdapter);

        mResponseAdapter = new SkillAdapter(mTarget.getResponse());
        RecyclerView contentListResponse = (RecyclerView) findViewById(R.id.skill_edit_response_content);
        contentListResponse.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentListResponse.setAdapter(mResponseAdapter);

        SwitchCompat responseMethodSwitch = (SwitchCompat) findViewById(R.id.skill_edit_response_method_switch);
        // The switch state is set before its listener is attached, so this initial set does not
        // write back to mTarget.
        if (mTarget.getRandom()) responseMethodSwitch.setChecked(true);
        responseMethodSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            responseMethodSwitch.setChecked(isChecked);
            mTarget.setRandom(isChecked);
        });

        SwitchCompat publicSwitch = (SwitchCompat) findViewById(R.id.skill_edit_public_switch);
        // Visibility is stored as the string "all" when public and "self" otherwise. Any other
        // stored value shows as unchecked.
        if ("all".equals(mTarget.getVisibility())) publicSwitch.setChecked(true);
        publicSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            publicSwitch.setChecked(isChecked);
            if (isChecked) mTarget.setVisibility("all");
            else mTarget.setVisibility("self");
        });

        // This handler does not check actLock before opening the confirmation dialog. The dialog's
        // buttons release the lock, or the delete result handling does.
        findViewById(R.id.skill_edit_delete_button).setOnClickListener((v) -> {
            showDialog(SkillDialog.DIALOG_TYPE.DG003, mDeleteDialogEvent);
            actLock = true;
        });

        findViewById(R.id.skill_edit_request_add).setOnClickListener((v) -> {
            if (actLock) return;
            // The query input screen gets the user id, the robot ids and every current query item
            // as JSON, which is the list it can check a new entry against.
            Intent intent = new Intent("app.intent.action.INPUT_SKILL");
            intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", "query_utterance");
            intent.putExtra("com.braririo.android.kiwigarden.extra.USER_ID", mSkill.getUserId());
            intent.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mTarget.getMiboId());
            ArrayList<String> tempList = new ArrayList<>();
            for (CustomSkill.DataItem i : mTarget.getQuery()) {
                tempList.add(CommonUtils.objectToJsonString(i));
            }
            intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", tempList);
            startActivityForResult(intent, CustomSkillConstants.REQUEST_QUERY_UTTERANCE_ACTIVITY);
            actLock = true;
        });

        findViewById(R.id.skill_edit_response_add).setOnClickListener((v) -> {
            if (actLock) return;
            launchInputActivityForResponse("utterance");
            actLock = true;
        });

        mSelectedRobotText = (TextView) findViewById(R.id.skill_edit_assigned_result);
        mSelectedRobotText.setText(mRobotsName);
        mSelectedRobotText.setOnClickListener(this);

        findViewById(R.id.skill_edit_assigned_button).setOnClickListener(this);
    }

    /**
     * Only the type and the current response items as JSON are sent. The result comes back under
     * REQUEST_RESPONSE_DATAITEM_ACTIVITY and is appended by updateSkillData.
     */
    private void launchInputActivityForResponse(final String type) {
        Intent intent = new Intent("app.intent.action.INPUT_SKILL");
        intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", type);
        ArrayList<String> tempList = new ArrayList<>();
        for (CustomSkill.DataItem i : mTarget.getResponse()) {
            tempList.add(CommonUtils.objectToJsonString(i));
        }
        intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", tempList);
        startActivityForResult(intent, CustomSkillConstants.REQUEST_RESPONSE_DATAITEM_ACTIVITY);
    }

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) return;
            actLock = true;
            finish();
        }

        @Override
        public void onRightPressed() {
            if (actLock) return;
            actLock = true;
            if (checkIfAdaptersEmpty()) return;
            if (mSkillService == null) {
                actLock = false;
                return;
            }
            if (handleUpdating()) mProgress.setVisibility(View.VISIBLE);
            else finish();
        }
    };

    /**
     * mSkillService is null until the bind completes. The Done and delete handlers check for that
     * and release the lock instead of calling it.
     */
    private void initServiceConnection() {
        mSkillServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SkillService.ServiceBinder binder = (SkillService.ServiceBinder) service;
                mSkillService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindService(this);
                mSkillService = null;
            }
        };
    }

    private void initHandler() {
        // The handler is built on the main looper of onCreate, so service callbacks posted here
        // run on the UI thread.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MESSAGE_UPDATED_SKILL:
                    setResult(RESULT_OK);
                    finish();
                    break;

                case MESSAGE_DELETED_SKILL:
                    mProgress.setVisibility(View.GONE);
                    try {
                        showDialog(SkillDialog.DIALOG_TYPE.DG004);
                        // arg1 is 1, which equals RESULT_DELETED, so the dismiss 2000 ms later
                        // calls setResult(1) and finishes. If showing the dialog throws, the
                        // result is set and the screen closes at once.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_DISMISS_DIALOG, 1, 0), 2000L);
                    } catch (Exception e) {
                        setResult(RESULT_DELETED);
                        finish();
                    }
                    break;

                case MESSAGE_FAILED:
                    mProgress.setVisibility(View.GONE);
                    // Error code 30002 in arg1 picks the DG007 dialog; every other code picks
                    // DG006. Either one is dismissed after 2000 ms with arg1 0, so the screen
                    // stays open.
                    if (30002 == msg.arg1)
                        showDialog(SkillDialog.DIALOG_TYPE.DG007);
                    else
                        showDialog(SkillDialog.DIALOG_TYPE.DG006);
                    try {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MESSAGE_DISMISS_DIALOG:
                    if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                    // A positive arg1 is used as the activity result code before finishing. A zero
                    // arg1 only closes the dialog and releases the lock.
                    if (msg.arg1 > 0) {
                        setResult(msg.arg1);
                        finish();
                    }
                    actLock = false;
                    break;

                case MESSAGE_LEAK_ITEM:
                    showDialog(SkillDialog.DIALOG_TYPE.DG013);
                    // This is the dialog shown by checkIfAdaptersEmpty. It auto-dismisses with
                    // arg1 0, which releases the lock that onRightPressed left set.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_DISMISS_DIALOG), 2000L);
                    break;
            }
            return true;
        });
    }

    /**
     * The check returns true when either list has no items. The dialog is posted rather than shown
     * directly, so it appears on the next loop pass.
     */
    private boolean checkIfAdaptersEmpty() {
        boolean isEmpty = (0 >= mRequestAdapter.getItemCount() || 0 >= mResponseAdapter.getItemCount());
        if (isEmpty) mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_LEAK_ITEM));
        return isEmpty;
    }

    /**
     * The method returns true once an update request has been sent. The checks run from cheapest
     * to costliest: robot ids, then visibility, then random flag and list sizes, then item-by-item
     * matching.
     */
    private boolean handleUpdating() {
        String accessToken = ((KGApplication) getApplication()).getAppProperties()
                .getProperty(PropertyKey.AUTHORIZATION)
                .getAccess_token();

        // Check everything inside mSkill
        if (mSkill.getMiboId().size() != mTarget.getMiboId().size()) {
            mSkillService.updateSkill(mHandler, accessToken, mTarget, MESSAGE_UPDATED_SKILL, MESSAGE_FAILED);
            return true;
        } else {
            // With equal sizes, each original id must be present in the target. This treats the
            // ids as a set, so their order does not count as a change.
            for (String id : mSkill.getMiboId()) {
                if (!mTarget.getMiboId().contains(id)) {
                    mSkillService.updateSkill(mHandler, accessToken, mTarget, MESSAGE_UPDATED_SKILL, MESSAGE_FAILED);
                    return true;
                }
            }
        }
        if (!mSkill.getVisibility().equals(mTarget.getVisibility())) {
            mSkillService.updateSkill(mHandler, accessToken, mTarget, MESSAGE_UPDATED_SKILL, MESSAGE_FAILED);
            return true;
        }
        boolean changed = (mSkill.getRandom() != mTarget.getRandom() ||
                mSkill.getQuery().size() != mTarget.getQuery().size() ||
                mSkill.getResponse().size() != mTarget.getResponse().size());

        // Each original item removes one equal item from a copy of the target list, so duplicates
        // are counted. For example, original [A, A] against target [A, B] leaves [B] after the
        // first A. The second A then finds no match, so the skill is marked changed. Original [A,
        // B] against target [B, A] matches fully and is not a change.
        if (!changed) {
            // The number of query and response item are the same, traverse inside the list
            List<CustomSkill.DataItem> unmatched = new ArrayList<>(mTarget.getQuery());
            for (CustomSkill.DataItem dataItem : mSkill.getQuery()) {
                boolean itemRemoved = true;
                for (CustomSkill.DataItem target : unmatched) {
                    if (dataItem.equals(target)) {
                        itemRemoved = false;
                        // Removing during the for-each is followed at once by break, so the
                        // iterator is never advanced after the list changes.
                        unmatched.remove(target);
                        break;
                    }
                }
                if (itemRemoved) {
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                unmatched = new ArrayList<>(mTarget.getResponse());
                for (CustomSkill.DataItem dataItem : mSkill.getResponse()) {
                    boolean itemRemoved = true;
                    for (CustomSkill.DataItem target : unmatched) {
                        if (dataItem.equals(target)) {
                            itemRemoved = false;
                            unmatched.remove(target);
                            break;
                        }
                    }
                    if (itemRemoved) {
                        changed = true;
                        break;
                    }
                }
            }
        }

        if (changed) {
            mSkillService.updateSkill(mHandler, accessToken, mTarget, MESSAGE_UPDATED_SKILL, MESSAGE_FAILED);
            return true;
        } else {
            return false;
        }
    }

    private void showDialog(SkillDialog.DIALOG_TYPE type) {
        showDialog(type, null);
    }

    /**
     * Any open dialog is closed first, so at most one SkillDialog is shown. Nothing is shown once
     * the activity is destroyed, which guards the delayed handler paths.
     */
    private void showDialog(SkillDialog.DIALOG_TYPE type, SkillDialog.DialogEvent event) {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();

        if (!isDestroyed()) {
            mDialog = new SkillDialog(this);
            if (event == null) mDialog.setDialog(type); else mDialog.setDialog(type, event);
            mDialog.show();
        }
    }

    /**
     * The left button confirms the delete, which is sent for mSkill, the stored original. The lock
     * then stays set until the delete result's dismiss message. The right button cancels and
     * releases the lock.
     */
    private SkillDialog.DialogEvent mDeleteDialogEvent = new SkillDialog.DialogEvent() {
        @Override
        public void LeftButtonClick() {
            if (mSkillService != null) {
                String accessToken = ((KGApplication) getApplication()).getAppProperties()
                        .getProperty(PropertyKey.AUTHORIZATION)
                        .getAccess_token();
                mSkillService.deleteSkill(mHandler, accessToken, mSkill, MESSAGE_DELETED_SKILL, MESSAGE_FAILED);
                mProgress.setVisibility(View.VISIBLE);
            } else actLock = false;
        }

        @Override
        public void RightButtonClick() {
            actLock = false;
        }
    };

    /**
     * The adapter keeps a reference to the list it is given rather than a copy. Removals here
     * change mTarget directly.
     */
    private class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.SkillHolder> {
        private List<CustomSkill.DataItem> mData;

        class SkillHolder extends RecyclerView.ViewHolder {
            private ImageButton clear;
            private ImageView icon;
            private TextView text;
            private View outlineItemView;

            SkillHolder(ConstraintLayout v) {
                super(v);
                clear = (ImageButton) v.findViewById(R.id.skill_edit_single_item_delete);
                icon = (ImageView) v.findViewById(R.id.skill_edit_single_item_icon);
                text = (TextView) v.findViewById(R.id.skill_edit_single_item_text);
                outlineItemView = v;
            }
        }

        SkillAdapter(List<CustomSkill.DataItem> data) {
            mData = data;
        }

        @Override
        public SkillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ConstraintLayout v = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_edit_single, parent, false);
            return new SkillHolder(v);
        }

        @Override
        public void onBindViewHolder(SkillHolder holder, int position) {
            CustomSkill.DataItem item = mData.get(position);
            int type;
            // The item type string is mapped to a small code. "utterance" and any unknown type
            // share the plain-text display branch.
            String typeString = item.getDateType();
            switch (typeString) {
                case "query_utterance":
                    type = 0x00;
                    break;
                case "utterance":
                    type = 0x01;
                    break;
                case "sound_recording":
                    type = 0x02;
                    break;
                case "weather":
                    type = 0x03;
                    break;
                case "self_defined":
                    type = 0x04;
                    break;
                default:
                    type = -1;
                    break;
            }

            switch (type) {
                case 0x00:
                    holder.text.setText(mData.get(position).getDataValue());
                    holder.icon.setImageResource(R.drawable.icon_create_skill_text);
                    break;
                case 0x01:
                default:
                    holder.text.setText(mData.get(position).getDataValue());
                    holder.icon.setImageResource(R.drawable.icon_create_skill_text);
                    break;
                case 0x02:
                    // The sound duration is parsed as a decimal long, so a non-numeric value makes
                    // Long.parseLong throw while the row is bound.
                    long second = Long.parseLong(item.getSoundDuration());
                    String audioTime = SkillUtils.transferToMSS(second);
                    String str = getResources().getString(R.string.skill_type_sound_recording_prefix, audioTime);
                    holder.text.setText(str);
                    holder.icon.setImageResource(R.drawable.icon_create_skill_audio);
                    break;
                case 0x03:
                    String[] timeArray = getResources().getStringArray(R.array.config_skill_response_weather_time_list);
                    // getWeatherDate is used as an index into the weather time string array, so it
                    // must fall within that array's bounds.
                    str = getResources().getString(R.string.skill_type_weather_prefix, item.getWeatherLoc(), timeArray[item.getWeatherDate()]);
                    holder.text.setText(str);
                    holder.icon.setImageResource(R.drawable.icon_create_skill_weather);
                    break;
                case 0x04:
                    holder.icon.setImageResource(R.drawable.icon_create_skill_robot);
                    holder.text.setText("N/A");
                    break;
            }
            // The clear button removes the first item whose data value equals the tagged value.
            // When several items share a value, the first of them is removed, which may not be the
            // tapped row.
            holder.clear.setTag(item.getDataValue());
            holder.clear.setOnClickListener(v -> {
                String value = (String) v.getTag();
                for (CustomSkill.DataItem dataItem : mData) {
                    if (dataItem.getDataValue().equals(value)) {
                        mData.remove(dataItem);
                        notifyDataSetChanged();
                        break;
                    }
                }
            });

            // The item is read at its current adapter position. The edited index sent to the input
            // screen is the position captured when the row was bound.
            holder.outlineItemView.setOnClickListener(view -> {
                if (actLock) return;
                CustomSkill.DataItem item1 = mData.get(holder.getAdapterPosition());
                String str1 = item1.getDateType();
                int type1;

                switch (str1) {
                    case "utterance":
                        type1 = 0x01;
                        break;
                    case "sound_recording":
                        type1 = 0x02;
                        break;
                    case "weather":
                        type1 = 0x03;
                        break;
                    case "self_defined":
                        type1 = 0x04;
                        break;
                    case "query_utterance":
                        type1 = 0x00;
                        break;
                    default:
                        type1 = -1;
                        break;
                }
                switch (type1) {
                    // A query item opens the query input with its user and robot ids and the full
                    // query list. Its result comes back under REQUEST_QUERY_UTTERANCE_ACTIVITY and
                    // replaces the item at the edited index.
                    case 0x00:
                        Intent intent = new Intent("app.intent.action.INPUT_SKILL");
                        intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", str1);
                        intent.putExtra("com.braririo.android.kiwigarden.extra.USER_ID", mTarget.getUserId());
                        intent.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mTarget.getMiboId());
                        ArrayList<String> tempList = new ArrayList<>();
                        for (CustomSkill.DataItem i : mTarget.getQuery()) {
                            tempList.add(CommonUtils.objectToJsonString(i));
                        }
                        intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", position);
                        intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", tempList);
                        startActivityForResult(intent, CustomSkillConstants.REQUEST_QUERY_UTTERANCE_ACTIVITY);
                        actLock = true;
                        break;
                    // Every response type opens the same input action with its type string and the
                    // full response list. The result replaces the response item at the edited
                    // index.
                    case 0x01:
                    case 0x02:
                    case 0x03:
                    case 0x04:
                        Intent inputIntent = new Intent("app.intent.action.INPUT_SKILL");
                        inputIntent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", str1);
                        ArrayList<String> inputTempList = new ArrayList<>();
                        for (CustomSkill.DataItem i : mTarget.getResponse()) {
                            inputTempList.add(CommonUtils.objectToJsonString(i));
                        }
                        inputIntent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", position);
                        inputIntent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", inputTempList);
                        startActivityForResult(inputIntent, CustomSkillConstants.REQUEST_RESPONSE_DATAITEM_ACTIVITY);
                        actLock = true;
                        break;
                    default:
                        Log.e(TAG, "Unknown data type...");
                        break;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
