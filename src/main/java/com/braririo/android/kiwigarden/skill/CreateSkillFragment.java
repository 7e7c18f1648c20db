/*
 * Builds one custom skill from two editable item lists (queries and responses), a robot
 * assignment, and random and public switches, then submits it. Each list is shown by a
 * SkillAdapter. Taps open an input or robot-picker activity, which is given the current items as
 * JSON strings. Returned results are added to the matching list in onActivityResult, or replace
 * the item at the returned index. Each adapter refresh re-checks whether both lists are non-empty,
 * and the host activity's right navigation button is shown only when they are. submitNewSkill
 * hands the skill to the service; the service answers through mHandler, which shows a result
 * dialog, resets the form on success, and releases actLock two seconds later.
 */
package com.braririo.android.kiwigarden.skill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.base.BaseFragment;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.skill.model.Mibo;
import com.braririo.android.kiwigarden.skill.view.SkillDialog;
import com.braririo.android.kiwigarden.skill.view.SkillProgress;
import com.braririo.android.kiwigarden.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateSkillFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag; used only when an item of unknown type is tapped.
     */
    private static String TAG = "CreateSkillFragment";

    private SkillProgress mProgress;
    private Handler mHandler;
    private SkillDialog mDialog;
    private TextView mSelectedRobotText;
    /**
     * Both switches are written back to their defaults by the handler after a successful create,
     * so they must exist before any submit completes.
     */
    private SwitchCompat mSwitchPublic, mSwitchRandom;

    private ArrayList<Mibo> mRobots;
    private ArrayList<String> mSelectedMibo;

    /**
     * Message codes handed to SkillService.createSkill, which reports success or failure by
     * posting one of them to mHandler; the dismiss code is posted here two seconds after either
     * outcome.
     */
    private final int MESSAGE_CREATED_SKILL = 2305;
    private final int MESSAGE_CREATE_SKILL_FAILED = 2306;
    private final int MESSAGE_DISMISS_DIALOG = 2307;

    private SkillAdapter mRequestAdapter, mResponseAdapter;
    private CustomSkill mSkill = null;
    private String mRobotsName = null;
    /**
     * Set when an input activity, the robot picker or a submit is started, so a second tap cannot
     * launch another screen on top. Cleared in onActivityResult for any result, including cancel,
     * and by the delayed dismiss message after a submit.
     */
    private boolean actLock = false;
    /**
     * Becomes true once any item has been added or edited through a result, and false again after
     * a successful create.
     */
    public boolean isInputted = false;

    public CreateSkillFragment() {
        // Requires empty public constructor
    }

    public static CreateSkillFragment newInstance() {
        return new CreateSkillFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_custom_skill_create;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with at most one robot: the one whose ID matches the stored current robot ID. If
        // the robot list is null or nothing matches, it stays empty and mRobotsName stays null.
        mSelectedMibo = new ArrayList<>();

        mRobots = SkillService.getRobots();
        if (mRobots != null) {
            String currentRobotId = ((KGApplication) getActivity().getApplication()).getAppProperties().getProperty(PropertyKey.MIBO_ID);
            for (Mibo m : mRobots) {
                if (m.getMiboId().equals(currentRobotId)) {
                    mSelectedMibo.add(m.getMiboId());
                    mRobotsName = m.getRobotName();
                    break;
                }
            }
        }

        // Defaults: random response on, visibility "self" (private), language "zh-tw". Both lists
        // start empty, so the submit button is hidden at first.
        mSkill = new CustomSkill();
        mSkill.setQuery(new ArrayList<>());
        mSkill.setResponse(new ArrayList<>());
        mSkill.setRandom(true);
        mSkill.setVisibility("self");
        mSkill.setLang("zh-tw");
        mSkill.setUserId(((KGApplication) getActivity().getApplication()).getAppProperties().getProperty(PropertyKey.USER).getId());
        mSkill.setMiboId(mSelectedMibo);

        // The handler is built here, before any view exists, but its callbacks touch views, so
        // messages are only expected after onCreateViewInit.
        initHandler();
    }

    @Override
    public void onCreateViewInit(View root, Bundle savedInstanceState) {
        super.onCreateViewInit(root, savedInstanceState);
        mProgress = root.findViewById(R.id.skill_progress);

        // Each adapter is built on the list returned by the skill's getter, and the observer is
        // registered before the first notifyDataSetChanged so every later refresh re-runs the fill
        // check.
        mRequestAdapter = new SkillAdapter(mSkill.getQuery());
        mRequestAdapter.registerAdapterDataObserver(mRequestAdapterObserver);
        RecyclerView requestRecycle = root.findViewById(R.id.skill_edit_request_content);
        requestRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        requestRecycle.setAdapter(mRequestAdapter);

        mResponseAdapter = new SkillAdapter(mSkill.getResponse());
        mResponseAdapter.registerAdapterDataObserver(mResponseAdapterObserver);
        RecyclerView responseRecycle = root.findViewById(R.id.skill_edit_response_content);
        responseRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        responseRecycle.setAdapter(mResponseAdapter);

        mSelectedRobotText = root.findViewById(R.id.skill_edit_assigned_result);
        // Shows the robot name found in onCreate; this is null when no robot matched.
        mSelectedRobotText.setText(mRobotsName);
        mSelectedRobotText.setOnClickListener(this);

        root.findViewById(R.id.skill_edit_assigned_button).setOnClickListener(this);

        mSwitchRandom = root.findViewById(R.id.skill_edit_response_method_switch);
        // The switches are set from the skill before their listeners are attached, so this initial
        // state does not call the listeners.
        if (mSkill.getRandom()) {
            mSwitchRandom.setChecked(true);
        }
        mSwitchRandom.setOnCheckedChangeListener((button, isChecked) -> {
            mSwitchRandom.setChecked(isChecked);
            mSkill.setRandom(isChecked);
        });

        mSwitchPublic = root.findViewById(R.id.skill_edit_public_switch);
        if ("all".equals(mSkill.getVisibility())) {
            mSwitchPublic.setChecked(true);
        }
        mSwitchPublic.setOnCheckedChangeListener((button, isChecked) -> {
            mSwitchPublic.setChecked(isChecked);
            if (isChecked) {
                mSkill.setVisibility("all");
            } else {
                mSkill.setVisibility("self");
            }
        });

        // Adding a query opens the input screen with type "query_utterance", the user and selected
        // robot IDs, and every existing query as JSON. No EDITED_INDEX is sent, so the result is
        // treated as a new item.
        root.findViewById(R.id.skill_edit_request_add).setOnClickListener((v) -> {
            if (actLock) return;
            Intent intent = new Intent("app.intent.action.INPUT_SKILL");
            intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", "query_utterance");
            intent.putExtra("com.braririo.android.kiwigarden.extra.USER_ID", mSkill.getUserId());
            intent.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mSelectedMibo);
            ArrayList<String> list = new ArrayList<>();
            for (CustomSkill.DataItem item : mSkill.getQuery()) {
                list.add(CommonUtils.objectToJsonString(item));
            }
            intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", list);
            startActivityForResult(intent, CustomSkillConstants.REQUEST_QUERY_UTTERANCE_ACTIVITY);
            actLock = true;
        });

        // Adding a response passes "utterance" as the starting type; unlike queries, no user or
        // robot ID is sent.
        root.findViewById(R.id.skill_edit_response_add).setOnClickListener((v) -> {
            if (actLock) return;
            launchInputActivityForResponse("utterance");
            actLock = true;
        });

        // Sets the submit button's first visibility, because the observers only fire on later
        // changes.
        checkIfNecessaryItemsFilled();
    }

    /**
     * Sends every existing response as JSON so the input screen can see the full list. The result
     * is routed by REQUEST_RESPONSE_DATAITEM_ACTIVITY to the response list.
     */
    private void launchInputActivityForResponse(String type) {
        Intent intent = new Intent("app.intent.action.INPUT_SKILL");
        intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", type);
        ArrayList<String> list = new ArrayList<>();
        for (CustomSkill.DataItem item : mSkill.getResponse()) {
            list.add(CommonUtils.objectToJsonString(item));
        }
        intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", list);
        startActivityForResult(intent, CustomSkillConstants.REQUEST_RESPONSE_DATAITEM_ACTIVITY);
    }

    @Override
    public void onDestroyView() {
        // Dismisses a showing dialog before the view goes away, so the dialog window does not
        // outlive it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results skip all updates, but actLock is still released below so the
        // user can tap again.
        if (Activity.RESULT_OK == resultCode && data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                String jsondata = b.getString("com.braririo.android.kiwigarden.extra.TEXT", null);
                int editIndex = b.getInt("com.braririo.android.kiwigarden.extra.EDITED_INDEX", CustomSkillConstants.NO_EDITED_INDEX);
                // The branch is chosen by the TEXT extra, not by requestCode. An item result
                // carries TEXT; the robot picker, started with request code 0, does not.
                if (jsondata != null) {
                    switch (requestCode) {
                        case CustomSkillConstants.REQUEST_QUERY_UTTERANCE_ACTIVITY:
                            // editIndex keeps its NO_EDITED_INDEX default unless the input screen
                            // returns one, and that choice decides add versus replace in
                            // updateSkillData.
                            updateSkillData(CommonUtils.objectFromJsonString(jsondata, CustomSkill.DataItem.class), mSkill.getQuery(), mRequestAdapter, editIndex);
                            break;
                        case CustomSkillConstants.REQUEST_RESPONSE_DATAITEM_ACTIVITY:
                            updateSkillData(CommonUtils.objectFromJsonString(jsondata, CustomSkill.DataItem.class), mSkill.getResponse(), mResponseAdapter, editIndex);
                            break;
                    }
                } else {
                    // Robot selection result
                    ArrayList<String> selectedMiboList = b.getStringArrayList("com.braririo.android.kiwigarden.extra.MIBO_ID");
                    if (selectedMiboList != null) {
                        mRobots = SkillService.getRobots();
                        if (mRobots != null) {
                            mSelectedMibo.clear();
                            StringBuilder nameSB = new StringBuilder();
                            // Names are gathered in the order of the service's robot list, not the
                            // picker's order. IDs the service no longer knows are dropped from
                            // mSelectedMibo.
                            for (Mibo mibo : mRobots) {
                                if (selectedMiboList.contains(mibo.getMiboId())) {
                                    mSelectedMibo.add(mibo.getMiboId());
                                    nameSB.append(mibo.getRobotName() + ", ");
                                }
                            }
                            mRobotsName = nameSB.toString();
                            // Cuts the trailing ", ": "A, B, " becomes "A, B". With no matches the
                            // string is empty, so nothing is cut and the label is cleared.
                            if (mRobotsName.length() > 1) {
                                mRobotsName = mRobotsName.substring(0, mRobotsName.length() - 2);
                            }
                            mSelectedRobotText.setText(mRobotsName);
                        }
                    }
                }
            }
        }
        actLock = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the item at editIndex when isEditSkillMode says the index marks an edit; otherwise
     * appends. notifyDataSetChanged then makes the observer re-check whether the submit button may
     * show.
     */
    private void updateSkillData(CustomSkill.DataItem newItem, List<CustomSkill.DataItem> list, SkillAdapter adapter, int editIndex) {
        if (CustomSkillConstants.isEditSkillMode(editIndex)) {
            list.set(editIndex, newItem);
        } else {
            list.add(newItem);
        }
        adapter.notifyDataSetChanged();
        isInputted = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skill_edit_assigned_button:
            case R.id.skill_edit_assigned_result: {
                // Both the label and the button open the same picker, and it receives the current
                // selection so it can pre-mark it.
                if (actLock) {
                    return;
                }

                Intent intent = new Intent("app.intent.action.ROBOT_SELECT");
                intent.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mSelectedMibo);
                startActivityForResult(intent, 0);
                actLock = true;
                break;
            }
        }
    }

    private void initHandler() {
        // Runs on the thread whose looper this Handler was created on. Returning true marks every
        // message as handled, including codes not listed.
        mHandler = new Handler(message -> {
            switch (message.what) {
                case MESSAGE_CREATED_SKILL:
                    // On success the server has the skill, so the form is reset for a new one:
                    // both lists are emptied and the switches go back to the defaults set in
                    // onCreate.
                    mProgress.setVisibility(View.GONE);
                    showDialog(SkillDialog.DIALOG_TYPE.DG001);

                    mSkill.getQuery().clear();
                    mSkill.getResponse().clear();

                    mSkill.setRandom(true);
                    mSkill.setVisibility("self");
                    // Setting the switches runs their listeners, which write the same default
                    // values back into mSkill.
                    mSwitchRandom.setChecked(mSkill.getRandom());
                    mSwitchPublic.setChecked("all".equals(mSkill.getVisibility()));

                    // These refreshes run the observers, which hide the submit button because both
                    // lists are now empty.
                    mRequestAdapter.notifyDataSetChanged();
                    mResponseAdapter.notifyDataSetChanged();
                    try {
                        // actLock stays held until this dismiss message arrives, so a submit
                        // cannot be repeated while the result dialog is up.
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isInputted = false;
                    break;
                case MESSAGE_CREATE_SKILL_FAILED:
                    mProgress.setVisibility(View.GONE);
                    // The error code in arg1 picks between two failure dialogs; any code other
                    // than 30002 gets DG006.
                    if ((30002) == message.arg1) {
                        showDialog(SkillDialog.DIALOG_TYPE.DG007);
                    } else {
                        showDialog(SkillDialog.DIALOG_TYPE.DG006);
                    }

                    try {
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_DISMISS_DIALOG:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // Releases the lock taken by submitNewSkill even if the dialog was already
                    // gone.
                    actLock = false;
                    break;
            }

            return true;
        });
    }

    private void showDialog(SkillDialog.DIALOG_TYPE dType) {
        showDialog(dType, null);
    }

    private void showDialog(SkillDialog.DIALOG_TYPE dType, SkillDialog.DialogEvent event) {

        // Closes any earlier dialog first, so only one dialog is showing at a time. If the
        // activity is null or destroyed, no new dialog is made and mDialog keeps its old
        // reference.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed()) {
            mDialog = new SkillDialog(activity);
            if (event == null) {
                mDialog.setDialog(dType);
            } else {
                mDialog.setDialog(dType, event);
            }
            mDialog.show();
        }
    }

    /**
     * Inner class so it can read actLock, mSkill and mSelectedMibo and start activities from the
     * fragment. The same class serves both lists; edits are routed by each item's data type, not
     * by which adapter holds it.
     */
    private class SkillAdapter extends RecyclerView.Adapter<SkillAdapter.SkillHolder> {

        private List<CustomSkill.DataItem> mData;

        class SkillHolder extends RecyclerView.ViewHolder{
            private ImageButton clear;
            private ImageView icon;
            private TextView text;
            private View outlineItemView;

            SkillHolder(ConstraintLayout layout){
                super(layout);
                clear = layout.findViewById(R.id.skill_edit_single_item_delete);
                icon = layout.findViewById(R.id.skill_edit_single_item_icon);
                text = layout.findViewById(R.id.skill_edit_single_item_text);
                outlineItemView = layout;
            }
        }

        SkillAdapter(List<CustomSkill.DataItem> data){
            mData = data;
        }

        @Override
        public SkillHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkillHolder((ConstraintLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_skill_edit_single, parent, false));
        }

        @Override
        public void onBindViewHolder(final SkillHolder holder, final int position) {
            CustomSkill.DataItem item = mData.get(position);
            switch (item.getDateType()) {
                case "sound_recording":
                    holder.icon.setImageResource(R.drawable.icon_create_skill_audio);
                    // The duration must be a whole number string; anything else throws
                    // NumberFormatException while the row binds.
                    long sec = Long.parseLong(item.getSoundDuration());
                    String str = getResources().getString(R.string.skill_type_sound_recording_prefix, SkillUtils.transferToMSS(sec));
                    holder.text.setText(str);
                    break;
                case "weather":
                    holder.icon.setImageResource(R.drawable.icon_create_skill_weather);
                    String[] dayList = getResources().getStringArray(R.array.config_skill_response_weather_time_list);
                    // getWeatherDate is used as an index into the configured day-name array, so it
                    // must lie within that array's bounds.
                    String weather = getResources().getString(R.string.skill_type_weather_prefix, item.getWeatherLoc(), dayList[item.getWeatherDate()]);
                    holder.text.setText(weather);
                    break;
                case "self_defined":
                    holder.icon.setImageResource(R.drawable.icon_create_skill_robot);
                    holder.text.setText("N/A");
                    break;
                case "utterance":
                case "query_utterance":
                default:
                    holder.text.setText(mData.get(position).getDataValue());
                    holder.icon.setImageResource(R.drawable.icon_create_skill_text);
                    break;
            }

            // Delete looks up the item by its data value, not its position. With duplicate values,
            // the first equal item in the list is removed, and the loop stops right after the
            // removal.
            holder.clear.setTag(item.getDataValue());
            holder.clear.setOnClickListener((v) -> {
                String tag = (String) v.getTag();
                for (CustomSkill.DataItem d : mData) {
                    if (d.getDataValue().equals(tag)) {
                        mData.remove(d);
                        notifyDataSetChanged();
                        break;
                    }
                }
            });

            // The type is read at the holder's current adapter position, while EDITED_INDEX sends
            // the position from binding. Query types reopen the query editor; the four response
            // types reopen the response editor with the full response list.
            holder.outlineItemView.setOnClickListener((v)-> {
                if (actLock) return;
                String type = mData.get(holder.getAdapterPosition()).getDateType();
                switch (type) {
                    case "query_utterance":
                    {
                        Intent intent = new Intent("app.intent.action.INPUT_SKILL");
                        intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", type);
                        intent.putExtra("com.braririo.android.kiwigarden.extra.USER_ID", mSkill.getUserId());
                        intent.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mSelectedMibo);
                        ArrayList<String> list = new ArrayList<>();
                        for (CustomSkill.DataItem item2 : mSkill.getQuery()) {
                            list.add(CommonUtils.objectToJsonString(item2));
                        }
                        // The index lets the result replace this item via updateSkillData instead
                        // of appending.
                        intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", position);
                        intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", list);
                        startActivityForResult(intent, CustomSkillConstants.REQUEST_QUERY_UTTERANCE_ACTIVITY);
                        actLock = true;
                        break;
                    }
                    case "sound_recording":
                    case "weather":
                    case "self_defined":
                    case "utterance":
                    {
                        Intent intent = new Intent("app.intent.action.INPUT_SKILL");
                        intent.putExtra("com.braririo.android.kiwigarden.extra.TYPE", type);
                        ArrayList<String> list = new ArrayList<>();
                        for (CustomSkill.DataItem item2 : mSkill.getResponse()) {
                            list.add(CommonUtils.objectToJsonString(item2));
                        }
                        intent.putExtra("com.braririo.android.kiwigarden.extra.EDITED_INDEX", position);
                        intent.putStringArrayListExtra("com.braririo.android.kiwigarden.extra.CONTENT_LIST", list);
                        startActivityForResult(intent, CustomSkillConstants.REQUEST_RESPONSE_DATAITEM_ACTIVITY);
                        actLock = true;
                        break;
                    }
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

    /**
     * Only onChanged is overridden, so only notifyDataSetChanged, which every change in this class
     * uses, re-runs the check.
     */
    final RecyclerView.AdapterDataObserver mRequestAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfNecessaryItemsFilled();
        }
    };

    final RecyclerView.AdapterDataObserver mResponseAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfNecessaryItemsFilled();
        }
    };

    /**
     * Example: 2 queries and 0 responses gives true && false, so the button is hidden. A null
     * adapter is skipped and counts as filled.
     */
    private void checkIfNecessaryItemsFilled() {
        boolean isOk = true;
        if (mRequestAdapter != null) {
            isOk &= mRequestAdapter.getItemCount() > 0 ? true : false;
        }

        if (mResponseAdapter != null) {
            isOk &= mResponseAdapter.getItemCount() > 0 ? true : false;
        }

        // getBaseActivity is cast to CustomSkillActivity, so this fragment must be hosted there.
        CustomSkillActivity activity = (CustomSkillActivity) getBaseActivity();
        if (activity != null) {
            activity.setRightNavBtnVisible(isOk);
        }
    }

    /**
     * actLock is shared with the robot picker and the input screens: while one is open, or until
     * the result dialog is dismissed, a submit is ignored. With no service, nothing is sent and
     * the lock is not taken.
     */
    public void submitNewSkill(String skillName) {
        if (actLock) {
            return;
        }

        SkillService service = ((CustomSkillActivity)getActivity()).getService();
        if (service == null) {
            return;
        }
        // The skill object and its lists are handed over as they are. The progress indicator stays
        // visible until the handler's success or failure message hides it.
        service.createSkill(mHandler, skillName, mSkill, MESSAGE_CREATED_SKILL, MESSAGE_CREATE_SKILL_FAILED);
        mProgress.setVisibility(View.VISIBLE);
        actLock = true;
    }
}
