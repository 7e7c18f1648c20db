/*
 * Lets the user tick which robots, from the list SkillService.getRobots returns, are selected,
 * starting from the ID list in the intent and returning the edited list as the activity result.
 * The checkbox listeners change mSelectedMibo in place, and the counter text is recounted from it
 * after each change. The navigation bar's left button returns RESULT_OK with the list when it
 * holds at least one ID. Otherwise it shows a dialog that the handler dismisses two seconds later.
 * The actLock flag makes back and left presses do nothing once a leave has started.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.skill.model.Mibo;
import com.braririo.android.kiwigarden.skill.view.SkillDialog;
import com.braririo.android.kiwigarden.skill.view.SkillNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class RobotSelectionActivity extends BaseActivity {

    private RobotAdapter mAdapter;
    /**
     * Selected robot IDs, loaded from the intent and edited in place by the checkbox listeners; it
     * may hold IDs absent from mRobots, which the counter ignores.
     */
    private ArrayList<String> mSelectedMibo;
    private ArrayList<Mibo> mRobots;
    // - Dialog
    private SkillDialog mDialog;
    /**
     * Runs the delayed dialog dismissal; its pending message is removed and the field nulled in
     * onDestroy.
     */
    private Handler mHandler;

    /**
     * The what code for the delayed dismissal; it only has to be distinct among this handler's
     * messages.
     */
    private final int MESSAGE_DISMISS_DIALOG = 2305;
    private TextView mTextCounter;
    /**
     * Set when a leave begins so later back or left presses are dropped; the dismiss message
     * clears it again.
     */
    private boolean actLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null robot list leaves nothing to show, so the screen closes before any view is set
        // up.
        mRobots = SkillService.getRobots();
        if (mRobots == null) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing ID list also closes the screen; an empty list is accepted and shows a
            // count of zero.
            mSelectedMibo = extras.getStringArrayList("com.braririo.android.kiwigarden.extra.MIBO_ID");
            if (mSelectedMibo == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        // The handler must exist before the views, because the left-button listener posts to it.
        initHandler();
        initView();
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Removing the pending message keeps the dismissal from running after destruction, and a
        // dialog still showing is dismissed along with the activity.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
            mHandler = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The first back press sets the lock and finishes, and later presses are consumed and
            // ignored. Back never calls setResult, so the caller gets RESULT_CANCELED.
            if (actLock) {
                return true;
            } else {
                actLock = true;
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        setContentView(R.layout.activity_skill_robot_selection);
        SkillNavigationBar navigationBar = findViewById(R.id.skill_navigation);
        navigationBar.addListener(mNavigationBarListener);
        navigationBar.setTitleText(R.string.skill_robot_selection_title);
        navigationBar.setLeftButtonVisible(true);


        // Only robots in mRobots whose ID is selected are counted, e.g. five robots and selection
        // {A, B, X} where X is no robot's ID give 2.
        int counter = 0;
        for (Mibo mibo : mRobots) {
            if (mSelectedMibo.contains(mibo.getMiboId())) {
                counter++;
            }
        }
        mTextCounter = findViewById(R.id.skill_robot_selection_numbers);
        mTextCounter.setText(String.format(getString(R.string.skill_robot_selection_numbers_text), counter));

        mAdapter = new RobotAdapter();
        mAdapter.setData(mRobots);

        RecyclerView robotList = findViewById(R.id.skill_robot_selection_list);
        robotList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        robotList.setAdapter(mAdapter);
        // The shadow is updated only while the first item is fully visible. It shows when more
        // robots exist than the fully visible ones through the last position, e.g. 10 robots with
        // last fully visible position 6 gives 10 > 7, so the shadow shows.
        robotList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    if (mRobots.size() > ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1) {
                        findViewById(R.id.skill_robot_selection_shadow).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.skill_robot_selection_shadow).setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock) {
                return;
            }
            // An empty selection cannot be returned, so dialog DG009 is shown instead, and the
            // lock is not set on this path.
            if (mSelectedMibo.size() > 0) {
                actLock = true;
                Intent data = new Intent();
                data.putExtra("com.braririo.android.kiwigarden.extra.MIBO_ID", mSelectedMibo);
                setResult(RESULT_OK, data);
                finish();
            } else {
                showDialog(SkillDialog.DIALOG_TYPE.DG009);
                try {
                    // The message has arg1 0, so after 2000 ms the handler only dismisses the
                    // dialog and clears the lock without finishing. Any scheduling exception is
                    // printed and the dialog stays up.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRightPressed() {
        }
    };

    private void initHandler() {
        // The handler is bound to the looper of the thread running onCreate. A positive arg1 would
        // become the result code and finish the activity. Returning true marks each message
        // handled.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MESSAGE_DISMISS_DIALOG:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    if (msg.arg1 > 0) {
                        setResult(msg.arg1);
                        finish();
                    }
                    actLock = false;
                    break;
            }
            return true;
        });
    }

    private void showDialog(SkillDialog.DIALOG_TYPE dialogType) {
        // Any dialog already showing is dismissed first, so at most one is open. None is created
        // once the activity is destroyed, since its window can no longer host a dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (!isDestroyed()) {
            mDialog = new SkillDialog(this);
            mDialog.setDialog(dialogType);
            mDialog.show();
        }
    }

    private class RobotAdapter extends RecyclerView.Adapter<RobotAdapter.RobotHolder> {
        private List<Mibo> mData;

        @Override
        public RobotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RobotHolder((ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skill_robot, parent, false));
        }

        @Override
        public void onBindViewHolder(RobotHolder holder, int position) {
            Mibo item = mData.get(position);
            holder.text.setText(item.getRobotName());
            // Recycled holders keep the previous row's listener, so it is removed before
            // setChecked; otherwise restoring the state would fire it and change the selection of
            // the old row.
            holder.checkbox.setOnCheckedChangeListener(null);
            holder.checkbox.setChecked(mSelectedMibo.contains(item.getMiboId()));
            // The listener reads the row's Mibo from the tag rather than from the bound position.
            holder.checkbox.setTag(item);
            holder.checkbox.setOnCheckedChangeListener((view, isChecked) -> {
                        Mibo data = (Mibo) view.getTag();
                        // Checking adds the ID only if it is absent, and unchecking removes one
                        // matching entry only if present. After a real change the counter is
                        // recounted over mRobots in the same way as initView.
                        if (isChecked) {
                            if (!mSelectedMibo.contains(data.getMiboId())) {
                                mSelectedMibo.add(data.getMiboId());
                                int count = 0;
                                for (Mibo mibo : mRobots) {
                                    if (mSelectedMibo.contains(mibo.getMiboId())) {
                                        count++;
                                    }
                                }
                                mTextCounter.setText(String.format(getString(R.string.skill_robot_selection_numbers_text), count));
                            }
                        } else {
                            if (mSelectedMibo.contains(data.getMiboId())) {
                                mSelectedMibo.remove(data.getMiboId());
                                int count = 0;
                                for (Mibo mibo : mRobots) {
                                    if (mSelectedMibo.contains(mibo.getMiboId())) {
                                        count++;
                                    }
                                }
                                mTextCounter.setText(String.format(getString(R.string.skill_robot_selection_numbers_text), count));
                            }
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            // Before setData is called the list shows no rows.
            return mData == null ? 0 : mData.size();
        }

        /**
         * The adapter keeps the given list reference, and notifyDataSetChanged rebinds every row.
         */
        public void setData(List<Mibo> data) {
            mData = data;
            notifyDataSetChanged();
        }

        class RobotHolder extends RecyclerView.ViewHolder {
            private CheckBox checkbox;
            private TextView text;

            /**
             * The checkbox and label are looked up once per holder and reused on every bind.
             */
            RobotHolder(ConstraintLayout layout) {
                super(layout);
                checkbox = layout.findViewById(R.id.skill_robot_item_checkbox);
                text = layout.findViewById(R.id.skill_robot_item_content);
            }
        }
    }
}
