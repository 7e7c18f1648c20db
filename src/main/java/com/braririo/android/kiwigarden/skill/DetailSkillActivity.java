/*
 * Shows the detail of one custom skill, found by id in either the discover list or the user's own
 * list held by SkillService, and lets the user add a discovered skill or edit one of their own.
 * onCreate checks the extras and finds the skill, then starts and binds SkillService and builds
 * the view. For a discovered skill, the right navigation button calls createSkill on the bound
 * service, which reports back through the Handler with one of two message codes. For the user's
 * own skill, it posts an edit message that opens EditSkillActivity for a result. The actLock flag
 * ignores repeated presses while an add, edit or exit is pending; the dismiss message and the edit
 * result clear it. The content is a two-row list whose first row shows the query items and whose
 * second row shows the response items, each row through its own nested adapter.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.skill.view.SkillDialog;
import com.braririo.android.kiwigarden.skill.view.SkillNavigationBar;
import com.braririo.android.kiwigarden.skill.view.SkillProgress;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DetailSkillActivity extends BaseActivity {
    /**
     * Both extras are required: onCreate finishes when either is missing, when FROM is not one of
     * the two codes below, or when ID is empty.
     */
    public static final String INTENT_EXTRA_FROM = "com.braririo.android.kiwigarden.extra.FROM";
    public static final String INTENT_EXTRA_ID = "com.braririo.android.kiwigarden.extra.ID";
    /**
     * Values of INTENT_EXTRA_FROM; they choose which SkillService list is searched, the right
     * button's label and action, and whether the info and created-date lines appear.
     */
    public static final int FROM_DISCOVER = 1;
    public static final int FROM_MINE = 2;
    /**
     * The created and failed codes are handed to createSkill so that the service can report back
     * to mHandler with them.
     */
    private final int MESSAGE_CREATED_SKILL = 2305;
    private final int MESSAGE_CREATE_SKILL_FAILED = 2306;
    private final int MESSAGE_DISMISS_DIALOG = 2307;
    private final int MESSAGE_EDIT_SKILL = 2308;
    /**
     * Matched in onActivityResult to recognise the return from EditSkillActivity.
     */
    private final int REQUEST_EDIT_ACTIVITY = 2561;
    private DetailSkillAdapter mAdapter;
    private int mFrom;
    private Handler mHandler;
    private SkillService mSkillService = null;
    private ServiceConnection mSkillServiceConnection;
    private CustomSkill mSkill = null;
    private SkillDialog mDialog;
    private SkillProgress mProgress;
    /**
     * Starts true and is set to false by updateInformation when the skill's mibo ids contain the
     * local MIBO_ID.
     */
    private boolean isAnother = true;
    /**
     * True while an add, edit or exit is pending; every button path checks it first, so a second
     * press is ignored until something clears it.
     */
    private boolean actLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            String id = null;

            // A null default makes a missing key leave id null, which the check below catches.
            id = data.getString(INTENT_EXTRA_ID, id);
            mFrom = data.getInt(INTENT_EXTRA_FROM, -1);

            // -1 is the default above, so it means the FROM extra was absent.
            if (-1 == mFrom || null == id || "".equals(id)) {
                finish();
                return;
            }

            List<CustomSkill> skills = null;
            switch (mFrom) {
                case FROM_DISCOVER:
                    skills = SkillService.getDiscoverSkills();
                    break;
                case FROM_MINE:
                    skills = SkillService.getSkills();
                    break;
                default:
                    finish();
                    return;
            }

            if (skills == null) {
                finish();
                return;
            }

            // Linear search by database id, where the first match wins; if nothing matches, mSkill
            // stays null and the activity finishes.
            for (CustomSkill skill : skills) {
                if (id.equals(skill.getDbId())) {
                    mSkill = skill;
                    break;
                }
            }

            if (mSkill == null) {
                finish();
                return;
            }

        } else {
            finish();
            return;
        }

        // The handler and connection must exist before binding and before initView, because the
        // navigation listener that initView attaches posts to mHandler.
        initHandler();
        initServiceConnection();

        Intent intent = new Intent(this, SkillService.class);
        // bindService below passes flags 0, which does not create the service, so this explicit
        // start is what brings it up; mSkillService stays null until onServiceConnected runs.
        startService(intent);

        bindService(intent, mSkillServiceConnection, 0);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Tells local listeners that this child screen is going away before it is torn down.
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // The unbind is caught because onServiceDisconnected may already have unbound this
        // connection, or onCreate may have finished before binding; in either case teardown
        // continues.
        try {
            unbindService(mSkillServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Only the pending dismiss is removed here; the handler reference is then dropped, so the
        // later handler paths that use mHandler must guard against null.
        if (null != mHandler) {
            mHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
            mHandler = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK refreshes the info text and rebinds both rows, RESULT_FIRST_USER closes this
        // screen as well, and any other result only unlocks; the lock is cleared in every case.
        if (REQUEST_EDIT_ACTIVITY == requestCode) {
            if (RESULT_OK == resultCode) {
                this.updateInformation();
                mAdapter.notifyDataSetChanged();
            } else if (RESULT_FIRST_USER == resultCode) {
                finish();
            }
            this.actLock = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: while locked it does nothing, otherwise it locks and finishes,
        // just as the left button does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (actLock) return true;

            this.actLock = true;
            DetailSkillActivity.this.finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        setContentView(R.layout.activity_skill_detail);

        SkillNavigationBar navigationBar = findViewById(R.id.skill_navigation);
        navigationBar.addListener(mNavigationBarListener);
        navigationBar.setTitleText(R.string.skill_discover_detail_title);
        navigationBar.setLeftButtonVisible(true);
        navigationBar.setRightButtonVisible(true);

        // The title is the same for both sources; only the user's own skills get the info line and
        // the created date.
        switch (mFrom) {
            case FROM_DISCOVER:
                navigationBar.setRightButtonResource(R.string.skill_discover_detail_add_text);
                break;

            case FROM_MINE:

                navigationBar.setRightButtonResource(R.string.skill_mine_detail_edit_text);
                updateInformation();

                TextView createdDate = findViewById(R.id.detail_skill_created_date);
                // The pattern gives year, month and day separated by slashes, with month and day
                // padded to two digits.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

                createdDate.setText(String.format(Locale.getDefault(),
                        getString(R.string.skill_mine_detail_created_date_text),
                        format.format(mSkill.getCreatedDate())));

                createdDate.setVisibility(View.VISIBLE);
                break;
        }

        mProgress = findViewById(R.id.skill_progress);

        // The adapter has a fixed two rows, query then response, so it is created only after
        // mSkill has been found.
        mAdapter = new DetailSkillAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.detail_skill_content);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
    }

    private void initServiceConnection() {
        mSkillServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the binder returned by SkillService to be its ServiceBinder.
                SkillService.ServiceBinder binder = (SkillService.ServiceBinder) service;
                mSkillService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // This unbinds the connection when the service drops; onDestroy unbinds again
                // inside its try.
                unbindService(this);
                mSkillService = null;
            }
        };
    }

    private void initHandler() {
        // The callback returns true for every message, marking each one as handled.
        mHandler = new Handler(msg -> {
            switch (msg.what) {

                case MESSAGE_CREATED_SKILL:
                    mProgress.setVisibility(View.GONE);
                    showDialog(SkillDialog.DIALOG_TYPE.DG001);
                    // mHandler is set to null in onDestroy, so a result that arrives after
                    // teardown throws here; the catch keeps the callback from crashing.
                    try {
                        // After 2000 ms the dismiss message closes the dialog and releases the
                        // lock that onRightPressed set.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MESSAGE_CREATE_SKILL_FAILED:
                    mProgress.setVisibility(View.GONE);
                    // arg1 carries the service status code: a duplicate of the user's own skill
                    // gets DG007, and any other failure gets DG006.
                    if (SkillService.STATUS_CODE_CORPUS_DUPLICATE_SELF == msg.arg1) {
                        showDialog(SkillDialog.DIALOG_TYPE.DG007);
                    } else {
                        showDialog(SkillDialog.DIALOG_TYPE.DG006);
                    }
                    try {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MESSAGE_DISMISS_DIALOG:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Inside this lambda this is the activity, so the activity-wide lock is
                    // released here.
                    this.actLock = false;
                    break;

                case MESSAGE_EDIT_SKILL:
                    // The lock stays set while EditSkillActivity is open, and onActivityResult
                    // clears it.
                    Intent intent = new Intent(this, EditSkillActivity.class);
                    intent.putExtra(INTENT_EXTRA_ID, mSkill.getDbId());
                    startActivityForResult(intent, REQUEST_EDIT_ACTIVITY);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    break;
            }
            return true;
        });
    }

    private void updateInformation() {
        String myMiboId = ((KGApplication)getApplication()).getAppProperties().getProperty(PropertyKey.MIBO_ID);
        String myRobotName = ((KGApplication)getApplication()).getAppProperties().getProperty(PropertyKey.ROBOT).getName();
        TextView miboInfo = findViewById(R.id.detail_skill_information);
        String info;
        String visibility = "";

        // Any visibility other than "all" or "self" leaves the empty string in the info text.
        switch (mSkill.getVisibility()) {
            case "all":
                visibility = getString(R.string.skill_mine_state_public_text);
                break;
            case "self":
                visibility = getString(R.string.skill_mine_state_private_text);
                break;
        }

        // The bound robot is shown as none when the skill has no mibo id, as this robot's name
        // when the ids hold the local MIBO_ID, and as another robot otherwise.
        if (mSkill.getMiboId() == null) {
            info = getString(R.string.skill_mine_detail_bound_none);
        } else if (mSkill.getMiboId().contains(myMiboId)) {
            isAnother = false;
            info = myRobotName;
        } else {
            info = getString(R.string.skill_mine_detail_bound_others);
        }

        // The format string takes the visibility label first and the robot info second.
        miboInfo.setText(String.format(Locale.getDefault(),
                getString(R.string.skill_mine_detail_info_text),
                visibility,
                info));
        miboInfo.setVisibility(View.VISIBLE);
    }

    private void showDialog(SkillDialog.DIALOG_TYPE type) {
        showDialog(type, null);
    }

    private void showDialog(SkillDialog.DIALOG_TYPE type, SkillDialog.DialogEvent event) {
        // Only one dialog is kept at a time, so any dialog still showing is closed before a new
        // one replaces it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // A handler message that arrives after destruction shows nothing, since showing a dialog
        // needs a live activity window.
        if (!isDestroyed()) {
            mDialog = new SkillDialog(this);

            if (null == event) {
                mDialog.setDialog(type);
            } else {
                mDialog.setDialog(type, event);
            }

            mDialog.show();
        }
    }

    /**
     * The left and right buttons share actLock with the back key.
     */
    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) {
                return;
            }
            actLock = true;
            DetailSkillActivity.this.finish();
        }

        @Override
        public void onRightPressed() {
            if (actLock) {
                return;
            }

            switch (mFrom) {
                case FROM_DISCOVER:

                    // If the service is not bound yet, the press does nothing and the lock stays
                    // clear, so the user can press again.
                    if (mSkillService != null) {
                        // The access token is read from the app properties at press time, not
                        // cached.
                        String accessToken = ((KGApplication)getApplication()).getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
                        mSkillService.createSkill(mHandler, accessToken, mSkill, MESSAGE_CREATED_SKILL, MESSAGE_CREATE_SKILL_FAILED);
                        mProgress.setVisibility(View.VISIBLE);
                        actLock = true;
                    }
                    break;

                case FROM_MINE:
                    // The edit screen is opened through the handler message, and the lock set here
                    // holds until onActivityResult.
                    mHandler.sendEmptyMessage(MESSAGE_EDIT_SKILL);
                    actLock = true;
                    break;
            }
        }
    };

    /**
     * The left button posts the same edit message as the navigation bar, and the right button only
     * releases the lock.
     */
    private SkillDialog.DialogEvent mEditDialogEvent = new SkillDialog.DialogEvent() {
        @Override
        public void LeftButtonClick() {
            mHandler.sendEmptyMessage(MESSAGE_EDIT_SKILL);
        }

        @Override
        public void RightButtonClick() {
            actLock = false;
        }
    };

    private class DetailSkillAdapter extends RecyclerView.Adapter<DetailSkillAdapter.DetailSkillHolder> {

        @NonNull
        @Override
        public DetailSkillHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DetailSkillHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DetailSkillHolder holder, int position) {
            // Each bind creates a new layout manager, because a RecyclerView throws if given a
            // layout manager that is already attached to another RecyclerView.
            LinearLayoutManager manager = new LinearLayoutManager(DetailSkillActivity.this, RecyclerView.VERTICAL, false);

            // Position 0 shows the query items in the right column and position 1 shows the
            // response items in the left column; the other column is hidden so that a recycled
            // holder shows only one.
            if (0 == position) {
                //request
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);
                holder.right.setLayoutManager(manager);

                List<CustomSkill.DataItem> data = mSkill.getQuery();
                RequestAdapter requestAdapter = new RequestAdapter(data);
                holder.right.setAdapter(requestAdapter);

            } else {
                //response
                holder.right.setVisibility(View.GONE);
                holder.left.setVisibility(View.VISIBLE);
                holder.left.setLayoutManager(manager);

                List<CustomSkill.DataItem> data = mSkill.getResponse();
                ResponseAdapter responseAdapter = new ResponseAdapter(data);
                holder.left.setAdapter(responseAdapter);
            }
        }

        @Override
        public int getItemCount() {
            // There are always exactly two rows: query and response.
            return 2;
        }

        class DetailSkillHolder extends RecyclerView.ViewHolder {

            private RecyclerView left;
            private RecyclerView right;

            DetailSkillHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                left = itemView.findViewById(R.id.skill_detail_item_left);
                right = itemView.findViewById(R.id.skill_detail_item_right);
            }
        }
    }

    private class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestHolder> {

        private List<CustomSkill.DataItem> mData;

        /**
         * Keeps the list it is given, so getItemCount reads the list's current size.
         */
        RequestAdapter(List<CustomSkill.DataItem> data) {
            this.mData = data;
        }

        @NonNull
        @Override
        public RequestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RequestHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_detail_single, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RequestHolder holder, int position) {
            holder.text.setText(mData.get(position).getDataValue());
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class RequestHolder extends RecyclerView.ViewHolder {

            private TextView text;

            RequestHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                // Request rows show text only, so the shared layout's icon is hidden once per
                // holder.
                itemView.findViewById(R.id.skill_detail_single_item_icon).setVisibility(View.GONE);
                text = itemView.findViewById(R.id.skill_detail_single_item_text);
            }
        }
    }

    private class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.ResponseHolder> {

        private List<CustomSkill.DataItem> mData;

        ResponseAdapter(List<CustomSkill.DataItem> data) {
            this.mData = data;
        }

        @NonNull
        @Override
        public ResponseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ResponseHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_detail_single, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ResponseHolder holder, int position) {
            CustomSkill.DataItem item = mData.get(position);
            int type = -1;

            // Maps the type string to a code; an unknown type leaves -1 and falls to the default
            // branch, which shows plain text with no icon.
            switch (item.getDateType()) {
                case "utterance":
                    type = 0;
                    break;

                case "sound_recording":
                    type = 1;
                    break;

                case "weather":
                    type = 2;
                    break;

                case "self_defined":
                    type = 3;
                    break;
            }

            switch (type) {
                case 0: //text

                    holder.icon.setImageResource(R.drawable.icon_my_skill_text);
                    holder.text.setText(mData.get(position).getDataValue());
                    break;

                case 1: //sound

                    holder.icon.setImageResource(R.drawable.icon_my_skill_audio);

                    // The duration is stored as a string and parsed here, so a non-numeric value
                    // throws NumberFormatException; the number is then formatted by
                    // SkillUtils.transferToMSS.
                    long duration = Long.parseLong(item.getSoundDuration());
                    String audioText = getResources().getString(R.string.skill_type_sound_recording_prefix, SkillUtils.transferToMSS(duration));
                    holder.text.setText(audioText);

                    break;

                case 2: //weather
                    holder.icon.setImageResource(R.drawable.icon_my_skill_weather);

                    // getWeatherDate is used as an index into this array, so it must lie between 0
                    // and the array length minus one.
                    String[] timeList = getResources().getStringArray(R.array.config_skill_response_weather_time_list);
                    String weatherText = getResources().getString(R.string.skill_type_weather_prefix,
                            item.getWeatherLoc(),
                            timeList[item.getWeatherDate()]);
                    holder.text.setText(weatherText);
                    break;

                case 3: //self defined

                    holder.icon.setImageResource(R.drawable.icon_my_skill_robot);
                    holder.text.setText(item.getDataValue());
                    break;

                default:
                    holder.text.setText(mData.get(position).getDataValue());
                    // The icon is cleared because holders are recycled and could still show the
                    // icon left by a previous item type.
                    holder.icon.setImageBitmap(null);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ResponseHolder extends RecyclerView.ViewHolder {

            private TextView text;
            private ImageView icon;

            /**
             * Both views are looked up once, when the holder is created, and reused on every bind.
             */
            ResponseHolder(@NonNull ConstraintLayout itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.skill_detail_single_item_icon);
                text = itemView.findViewById(R.id.skill_detail_single_item_text);
            }
        }
    }
}
