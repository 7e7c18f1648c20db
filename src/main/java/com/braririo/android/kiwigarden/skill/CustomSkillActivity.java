/*
 * Hosts three bottom tabs (discover, mine, create). Choosing a tab swaps a fragment into one
 * content frame and restyles the tab icons, tab text colours and the navigation bar to mark the
 * chosen one. onResume starts and binds the skill service. Once connected, it requests the user's
 * skills and robots with the stored access token and user id. Failure replies come back on the
 * handler, which shows an error dialog and finishes the activity 2000 ms later. While the create
 * fragment reports input, leaving that tab or pressing back first asks through a confirmation
 * dialog whose callbacks either complete the move or restore the create tab as selected.
 */
package com.braririo.android.kiwigarden.skill;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.settings.SettingsActivity;
import com.braririo.android.kiwigarden.skill.view.SkillDialog;
import com.braririo.android.kiwigarden.skill.view.SkillNavigationBar;

public class CustomSkillActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = SettingsActivity.class.getSimpleName();

    private SkillNavigationBar mNavigation;

    private ImageView mImageDiscover;
    private ImageView mImageMine;
    private ImageView mImageCreation;

    private TextView mTextDiscover;
    private TextView mTextMine;
    private TextView mTextCreation;

    /**
     * View id of the current tab, which onClick compares with the clicked id to ignore repeat
     * taps. It starts at 0, which matches no tab id, so the first call from initView goes through;
     * the dialog callbacks rewrite it.
     */
    private int mSelectedTab;

    private ServiceConnection mSkillServiceConnection;
    /**
     * Reply codes handed to the service so its answers can be told apart in the handler; only the
     * two failure codes and MESSAGE_DISMISS_DIALOG trigger any action there.
     */
    private final int MESSAGE_GOT_MY_SKILL_LIST = 2305;
    private final int MESSAGE_GET_MY_SKILL_LIST_FAILED = 2306;
    private final int MESSAGE_GOT_MY_ROBOT_LIST = 2307;
    private final int MESSAGE_GET_MY_ROBOT_LIST_FAILED = 2308;
    private final int MESSAGE_DISMISS_DIALOG = 2309;
    private Handler mHandler;
    private SkillService mSkillService = null;
    private SkillDialog mDialog;

    private CreateSkillFragment mCreateSkillFragment = null;

    /**
     * Set just before finish(); once true, tab taps and the back button are ignored so nothing
     * runs on a closing activity.
     */
    private boolean actLock = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHandler();
        initServiceConnection();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent(this, SkillService.class);
        startService(intent);
        // Flags of 0 mean binding does not create the service, which is why startService runs
        // first. Binding on every resume and unbinding in onPause means each return to the screen
        // reconnects and fetches skills and robots again.
        bindService(intent, mSkillServiceConnection, 0);
    }

    @Override
    protected void onPause() {
        try {
            // Unbinding a connection that is not registered throws IllegalArgumentException, e.g.
            // after onServiceDisconnected has already unbound; the catch absorbs that case.
            unbindService(mSkillServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Local broadcast telling in-process listeners that this child screen is closing.
        Intent intent = new Intent("com.braririo.android.kiwigarden.action.home_child_destroy");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (mHandler != null) {
            // Drops any pending delayed finish so it cannot fire after destruction.
            mHandler.removeMessages(MESSAGE_DISMISS_DIALOG);
            mHandler = null;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (actLock)
            return;

        if (mSelectedTab == id)
            return;

        switch (id) {
            case R.id.custom_skill_tab_discover:

                // Stored before the dialog opens so that, if the user confirms,
                // mQuitCreationDialogEvent reads it as the target tab.
                mSelectedTab = id;

                // isInputted true means the create fragment holds unsaved input, so the switch
                // waits for the quit confirmation instead.
                if (mCreateSkillFragment != null && mCreateSkillFragment.isInputted) {
                    showDialog(SkillDialog.DIALOG_TYPE.DG008, mQuitCreationDialogEvent);
                } else {
                    mNavigation.setTitleText(R.string.skill_discover_title);
                    mNavigation.setRightButtonVisible(false);
                    replaceFragment(R.id.content_frame, DiscoverSkillFragment.newInstance());

                    mImageDiscover.setImageResource(R.drawable.icon_tabbar_discover_selected);
                    mImageMine.setImageResource(R.drawable.icon_tabbar_my_normal);
                    mImageCreation.setImageResource(R.drawable.icon_tabbar_create_skill_normal);

                    // Context.getColor(int) exists only from API 23 (M); older versions use
                    // Resources.getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mTextDiscover.setTextColor(getColor(R.color.skill_blue_02));
                        mTextMine.setTextColor(getColor(R.color.skill_blue_03));
                        mTextCreation.setTextColor(getColor(R.color.skill_blue_03));
                    } else {
                        mTextDiscover.setTextColor(getResources().getColor(R.color.skill_blue_02));
                        mTextMine.setTextColor(getResources().getColor(R.color.skill_blue_03));
                        mTextCreation.setTextColor(getResources().getColor(R.color.skill_blue_03));
                    }
                }
                break;

            case R.id.custom_skill_tab_mine:

                mSelectedTab = id;

                if (mCreateSkillFragment != null && mCreateSkillFragment.isInputted) {
                    showDialog(SkillDialog.DIALOG_TYPE.DG008, mQuitCreationDialogEvent);
                } else {
                    // Fetches only when the service is bound and no cached list exists; if not yet
                    // bound, onServiceConnected issues the same request.
                    if (mSkillService != null && SkillService.getSkills() == null) {
                        mSkillService.getMySkills(mHandler, ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.USER).getId(), MESSAGE_GOT_MY_SKILL_LIST, MESSAGE_GET_MY_SKILL_LIST_FAILED);
                    }
                    mNavigation.setTitleText(R.string.skill_mine_title);
                    mNavigation.setRightButtonVisible(false);
                    replaceFragment(R.id.content_frame, MySkillFragment.newInstance());

                    mImageDiscover.setImageResource(R.drawable.icon_tabbar_discover_normal);
                    mImageMine.setImageResource(R.drawable.icon_tabbar_my_selected);
                    mImageCreation.setImageResource(R.drawable.icon_tabbar_create_skill_normal);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mTextDiscover.setTextColor(getColor(R.color.skill_blue_03));
                        mTextMine.setTextColor(getColor(R.color.skill_blue_02));
                        mTextCreation.setTextColor(getColor(R.color.skill_blue_03));
                    } else {
                        mTextDiscover.setTextColor(getResources().getColor(R.color.skill_blue_03));
                        mTextMine.setTextColor(getResources().getColor(R.color.skill_blue_02));
                        mTextCreation.setTextColor(getResources().getColor(R.color.skill_blue_03));
                    }
                }
                break;

            case R.id.custom_skill_tab_create:
                mNavigation.setTitleText(R.string.skill_create_title);
                mNavigation.setRightButtonVisible(true);
                mNavigation.setRightButtonResource(R.string.skill_create_submit_text);
                // A new fragment each time, so earlier input is discarded. The field keeps
                // pointing at it after leaving the tab, which is what the isInputted checks
                // consult.
                mCreateSkillFragment = CreateSkillFragment.newInstance();
                replaceFragment(R.id.content_frame, mCreateSkillFragment);

                mImageDiscover.setImageResource(R.drawable.icon_tabbar_discover_normal);
                mImageMine.setImageResource(R.drawable.icon_tabbar_my_normal);
                mImageCreation.setImageResource(R.drawable.icon_tabbar_create_skill_selected);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTextDiscover.setTextColor(getColor(R.color.skill_blue_03));
                    mTextMine.setTextColor(getColor(R.color.skill_blue_03));
                    mTextCreation.setTextColor(getColor(R.color.skill_blue_02));
                } else {
                    mTextDiscover.setTextColor(getResources().getColor(R.color.skill_blue_03));
                    mTextMine.setTextColor(getResources().getColor(R.color.skill_blue_03));
                    mTextCreation.setTextColor(getResources().getColor(R.color.skill_blue_02));
                }

                // Assigned after the switch because the create tab needs no confirmation.
                mSelectedTab = id;
                break;

            default:
                break;
        }
    }

    private SkillNavigationBar.NavigationBarListener mNavigationBarListener = new SkillNavigationBar.NavigationBarListener() {
        @Override
        public void onLeftPressed() {
            if (actLock)
                return;

            // Back with unsaved input asks first; confirming finishes through
            // mFinishCreationDialogEvent.
            if (mCreateSkillFragment != null && mCreateSkillFragment.isInputted)
                showDialog(SkillDialog.DIALOG_TYPE.DG008, mFinishCreationDialogEvent);
            else {
                actLock = true;
                finish();
            }
        }

        @Override
        public void onRightPressed() {
            // Acts only once a create fragment exists; the right button is shown only on the
            // create tab.
            if (mCreateSkillFragment != null) {
                mCreateSkillFragment.submitNewSkill(((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token());
            }
        }
    };

    private void initView() {
        setContentView(R.layout.activity_skill_custom);

        mNavigation = findViewById(R.id.skill_navigation);
        mNavigation.addListener(mNavigationBarListener);
        mNavigation.setLeftButtonVisible(true);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // With a root given, inflate attaches the layout and returns that root container, so
            // the lookups below search the bottom tab container.
            View layout = inflater.inflate(R.layout.layout_skill_bottom_tab,
                    (ViewGroup) findViewById(R.id.custom_skill_bottom_tab));

            mImageDiscover = layout.findViewById(R.id.custom_skill_tab_discover_icon);
            mImageMine = layout.findViewById(R.id.custom_skill_tab_mine_icon);
            mImageCreation = layout.findViewById(R.id.custom_skill_tab_create_icon);

            mTextDiscover = layout.findViewById(R.id.custom_skill_tab_discover_text);
            mTextMine = layout.findViewById(R.id.custom_skill_tab_mine_text);
            mTextCreation = layout.findViewById(R.id.custom_skill_tab_create_text);

            layout.findViewById(R.id.custom_skill_tab_discover).setOnClickListener(this);
            layout.findViewById(R.id.custom_skill_tab_mine).setOnClickListener(this);
            layout.findViewById(R.id.custom_skill_tab_create).setOnClickListener(this);

            // Simulates a discover tap to set the starting state; it passes both guards because
            // actLock is false and mSelectedTab is 0.
            onClick(layout.findViewById(R.id.custom_skill_tab_discover));
        }
    }

    private void initHandler() {
        // Returning true marks every message as handled here.
        mHandler = new Handler(msg -> {
            switch (msg.what) {
                case MESSAGE_DISMISS_DIALOG:
                    finish();
                    break;

                case MESSAGE_GET_MY_SKILL_LIST_FAILED:
                case MESSAGE_GET_MY_ROBOT_LIST_FAILED:
                    showDialog(SkillDialog.DIALOG_TYPE.DG006);
                    try {
                        // Example: the skill list request fails, dialog DG006 shows, and 2000 ms
                        // later MESSAGE_DISMISS_DIALOG calls finish().
                        mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_DIALOG, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

            return true;
        });
    }

    private void initServiceConnection() {
        mSkillServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                final SkillService.ServiceBinder binder = (SkillService.ServiceBinder) iBinder;
                // The cast requires the service's onBind to return a SkillService.ServiceBinder.
                mSkillService = binder.getService();
                mSkillService.getMySkills(mHandler, ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.USER).getId(), MESSAGE_GOT_MY_SKILL_LIST, MESSAGE_GET_MY_SKILL_LIST_FAILED);
                mSkillService.getMyRobots(mHandler, ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.AUTHORIZATION).getAccess_token(), ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.USER).getId(), MESSAGE_GOT_MY_ROBOT_LIST, MESSAGE_GET_MY_ROBOT_LIST_FAILED);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // After this unbind, the next onPause unbind throws and is caught there.
                unbindService(this);
                mSkillService = null;
            }
        };
    }

    private SkillDialog.DialogEvent mQuitCreationDialogEvent = new SkillDialog.DialogEvent() {
        @Override
        public void LeftButtonClick() {
            // Confirmed quit: clears the input flag, then replays the tap on the stored tab.
            // mSelectedTab is set to create so the repeat-tap guard lets the replay pass. Example:
            // on create the user taps Mine, so mSelectedTab becomes the mine id and the dialog
            // shows; Left sets id_bak to mine, sets mSelectedTab to create, and onClick(mine)
            // switches tabs.
            mCreateSkillFragment.isInputted = false;
            int id_bak = mSelectedTab;
            mSelectedTab = R.id.custom_skill_tab_create;
            onClick(findViewById(id_bak));
        }

        @Override
        public void RightButtonClick() {
            // Cancelled: onClick already overwrote the field with the tapped tab, so it is set
            // back to create.
            mSelectedTab = R.id.custom_skill_tab_create;
        }
    };

    private SkillDialog.DialogEvent mFinishCreationDialogEvent = new SkillDialog.DialogEvent() {
        @Override
        public void LeftButtonClick() {
            // Confirmed leaving with unsaved input; locks further actions before closing.
            actLock = true;
            finish();
        }

        @Override
        public void RightButtonClick() {
            // Cancelled: the screen stays on the create tab.
            mSelectedTab = R.id.custom_skill_tab_create;
        }
    };

    private void showDialog(SkillDialog.DIALOG_TYPE dialog_type) {
        showDialog(dialog_type, null);
    }

    private void showDialog(SkillDialog.DIALOG_TYPE dialog_type, SkillDialog.DialogEvent dialogEvent) {
        // Closes any open dialog first so only one shows at a time.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        // Showing a dialog for a destroyed activity fails, so nothing is built then.
        if (!isDestroyed()) {
            mDialog = new SkillDialog(this);
            if (dialogEvent == null) {
                mDialog.setDialog(dialog_type);
            } else {
                mDialog.setDialog(dialog_type, dialogEvent);
            }

            mDialog.show();
        }
    }

    /**
     * Null before the first connection and after a disconnect; callers must handle that.
     */
    public SkillService getService() {
        return mSkillService;
    }

    public String getMiboId() {
        return ((KGApplication) getApplication()).getAppProperties().getProperty(PropertyKey.MIBO_ID);
    }

    public void setRightNavBtnVisible(boolean visible) {
        // View changes must run on the main thread, so callers on other threads can use this.
        runOnUiThread(() -> mNavigation.setRightButtonVisible(visible));
    }
}
