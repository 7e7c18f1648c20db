/*
 * Builds the robot's home screen and forwards every user action to mPresenter, which calls back
 * into the package-private methods below to open screens, update the energy bar, switch connection
 * hints and fill the mailbox. onCreateViewInit wires views, adapters, the speech listener and the
 * push broadcast receiver once; onResume attaches the connection listener and reloads
 * notifications, onPause detaches it, and onDestroyView undoes the rest. Whether the mailbox is
 * open is read only from the visibility of mLavRobotHeadContainer, which the mailbox tap, the back
 * press and the badge logic all check. mNotifications mirrors the adapter's list so closing the
 * mailbox can save each entry.
 */
package com.braririo.android.kiwigarden.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.braririo.android.kiwigarden.Constants;
import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.PushConstants;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.album.AlbumActivity;
import com.braririo.android.kiwigarden.contact.list.ContactListActivity;
import com.braririo.android.kiwigarden.data.connection.ConnectionStatus;
import com.braririo.android.kiwigarden.data.model.PushNotification;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.dialogue.DialogueActivity;
import com.braririo.android.kiwigarden.home.function.HomeFunctionItem;
import com.braririo.android.kiwigarden.home.function.HomeFunctionItemFactory;
import com.braririo.android.kiwigarden.home.speech.SpeechManager;
import com.braririo.android.kiwigarden.microcoding.DownloadMicroCodingDialogFragment;
import com.braririo.android.kiwigarden.mission.MissionActivity;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.settings.SettingsActivity;
import com.braririo.android.kiwigarden.skill.CustomSkillActivity;
import com.braririo.android.kiwigarden.support.SupportActivity;
import com.braririo.android.kiwigarden.videocall.entry.DialEntryActivity;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The home screen: function tiles, energy bar, connection hints, the robot with its speech bubble
 * and the mailbox of push notifications.
 */
public class HomeFragment extends HomeContract.View {
    /**
     * Used both for the grid's column count and for the item decoration, so spacing is computed
     * for the same three columns.
     */
    private static final int SPAN_COUNT = 3;

    /**
     * Callbacks that can arrive before these views exist or after the view is destroyed check one
     * of them for null and return early.
     */
    RecyclerView mRecycler;
    CoordinatorLayout mLayoutRoot;
    View mBackgroundOverlay;
    RelativeLayout mTopBarContainer;
    ImageView mMailboxBadge;
    ImageView mMailbox;
    ProgressBar mEnergyBar;
    TextView mNoConnectionHint;
    LinearLayout mReconnectHint;
    ImageView mReconnectingIndicator;
    TextView mEnergyText;
    RelativeLayout mLavRobotHeadContainer;
    LottieAnimationView mLavRobotHead;
    TextView mLavRobotHeadSpeech;
    TextView mLavRobotSpeech;
    LottieAnimationView mLavRobot;
    RecyclerView mRvNotification;
    TextView mEmptyNotificationText;

    /**
     * mBadgeDrawable is set on the badge once at view creation; the three energy drawables are
     * swapped by updateEnergyBar according to the energy level.
     */
    Drawable mBadgeDrawable;
    Drawable mNormalEnergyBarDrawable;
    Drawable mLowEnergyBarDrawable;
    Drawable mSuperLowEnergyBarDrawable;

    /**
     * Result of ButterKnife.bind in onCreateViewInit; released in onDestroyView.
     */
    private Unbinder mUnbinder;
    private PushNotificationAdapter mNotificationAdapter;
    /**
     * The notifications the mailbox holds; closing it stores their read flags, so the reload on
     * every return keeps them.
     */
    private final List<PushNotification> mNotifications = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    /**
     * Runs once per view creation; everything registered here is unregistered in onDestroyView, so
     * the two must change together.
     */
    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        mUnbinder = ButterKnife.bind(this, rootView);

        AppProperties appProperties = ((KGApplication) getContext().getApplicationContext()).getAppProperties();
        String product = appProperties.getProperty(PropertyKey.PRODUCT);
        String sku = appProperties.getProperty(PropertyKey.SKU_ID);
        // A null product becomes an empty string, while the SKU is passed on even when null.
        List<HomeFunctionItem> items = HomeFunctionItemFactory.INSTANCE.createItems(getContext(),
                product == null ? "" : product, sku, mOnClickFunctionListener);
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        mRecycler.addItemDecoration(new FunctionItemDecoration(getResources(), SPAN_COUNT));
        mRecycler.setAdapter(new FunctionAdapter(items));

        // The adapter gets the presenter directly so it can act on notifications without going
        // through this fragment.
        mNotificationAdapter = new PushNotificationAdapter(getContext(), mPresenter);
        mNotificationAdapter.setOnNotificationEmptyListener(new PushNotificationAdapter.OnNotificationEmptyListener() {
            @Override
            public void onEmpty(boolean isEmpty) {
                // Guarded because the adapter may report emptiness when the view is gone.
                if (mEmptyNotificationText != null) {
                    mEmptyNotificationText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                }
            }
        });
        mRvNotification.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvNotification.setAdapter(mNotificationAdapter);
        mMailboxBadge.setImageDrawable(mBadgeDrawable);

        mMailbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible head container means the mailbox is open, so the same button toggles
                // it shut.
                if (mLavRobotHeadContainer.getVisibility() == View.VISIBLE) {
                    closeMailbox();
                } else {
                    openMailbox();
                }
            }
        });
        mBackgroundOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMailbox();
            }
        });
        // The connecting hint appears at once; the connection listener later replaces it with the
        // reconnect hint or hides all hints.
        mReconnectHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectingHint();
                mPresenter.reconnect();
            }
        });

        // Fills the presenter's visitor flag, which every tile reads.
        if (mPresenter.isVisitorMode()) {
            hideConnectRelatedHints();
        }
        SpeechManager speechManager = SpeechManager.getInstance(getContext());
        // Registered before the current text is pushed in by hand, so the bubble shows today's
        // speech without waiting for the next change.
        speechManager.registerListener(mOnSpeechChangedListener);
        mOnSpeechChangedListener.onSpeechChanged(speechManager.getSpeech());
        // Local broadcasts stay inside this app; the receiver lives as long as the view does.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPushEventReceiver,
                new IntentFilter("com.braririo.android.kiwigarden.action.push_event"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached only while resumed, so connection changes never touch hints of a paused screen.
        mPresenter.setOnConnectionStatusChangeListener(mOnConnectionStatusChangeListener);
        // Runs on every return to the screen, replacing the mailbox list with whatever is stored
        // at that moment.
        mPresenter.reloadNotification();
    }

    @Override
    public void onPause() {
        mPresenter.clearOnConnectionStatusChangeListener(mOnConnectionStatusChangeListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Listeners go first so no broadcast or speech change reaches views that unbind is about
        // to clear.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPushEventReceiver);
        SpeechManager.getInstance(getContext()).unregisterListener(mOnSpeechChangedListener);
        mUnbinder.unbind();
        super.onDestroyView();
    }

    /**
     * An open mailbox takes the back press and closes.
     */
    public boolean onBackPressed() {
        // Returns true when it consumed the press by closing the mailbox, false so the caller
        // handles back as usual.
        if (mLavRobotHeadContainer != null && mLavRobotHeadContainer.getVisibility() == View.VISIBLE) {
            closeMailbox();
            return true;
        }
        return false;
    }

    public void setLottieState(String state) {
        if (mLavRobot == null) {
            return;
        }
        // Only the exact string lottie_resume resumes the robot animation; any other value, null
        // included, pauses it.
        if (TextUtils.equals(state, "lottie_resume")) {
            mLavRobot.resumeAnimation();
        } else {
            mLavRobot.pauseAnimation();
        }
    }

    private void openMailbox() {
        mBackgroundOverlay.setVisibility(View.VISIBLE);
        mLavRobotHeadContainer.setVisibility(View.VISIBLE);
        // The badge hides as soon as the mailbox opens, whatever the read flags say.
        mMailboxBadge.setVisibility(View.GONE);
        mNotificationAdapter.updateUiState(PushNotificationAdapter.UI_STATE_OPEN);
    }

    private void closeMailbox() {
        mBackgroundOverlay.setVisibility(View.GONE);
        mLavRobotHeadContainer.setVisibility(View.GONE);
        mNotificationAdapter.updateUiState(PushNotificationAdapter.UI_STATE_CLOSE);
        // Every held notification is saved, changed or not, so five notifications mean five save
        // calls on each close.
        for (PushNotification notification : mNotifications) {
            mPresenter.savePushNotification(notification);
        }
    }

    /**
     * Maps a tile's id to the matching presenter call; the presenter decides whether the function
     * is allowed and which start method runs. An unknown id is only logged.
     */
    private void onClickFunction(int functionId) {
        switch (functionId) {
            case HomeFunctionItem.microCodingId:
                mPresenter.onClickMicroCodingButton();
                break;
            case HomeFunctionItem.videoCallId:
                mPresenter.onClickVideoRemoteControlButton();
                break;
            case HomeFunctionItem.albumId:
                mPresenter.onClickAlbumButton();
                break;
            case HomeFunctionItem.contactId:
                mPresenter.onClickFamilyButton();
                break;
            case HomeFunctionItem.settingsId:
                mPresenter.onClickSettingButton();
                break;
            case HomeFunctionItem.productSupportId:
                mPresenter.onClickSupportButton();
                break;
            case HomeFunctionItem.dialogue:
                mPresenter.onClickDialogueButton();
                break;
            case HomeFunctionItem.customSkill:
                mPresenter.onClickCustomSkillButton();
                break;
            case HomeFunctionItem.missionId:
                mPresenter.onClickRunCmdButton();
                break;
            default:
                Logger.w("Unknown function: " + functionId);
        }
    }

    private final View.OnClickListener mOnClickFunctionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id comes from the tag that FunctionAdapter.onBindViewHolder puts on each tile;
            // the factory got this listener when building the items.
            onClickFunction((Integer) v.getTag());
        }
    };

    /**
     * Pushes that PushManager hands on go to the presenter: the energy bar or the mailbox.
     */
    private final BroadcastReceiver mPushEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults apply when an extra is missing: the current time, an unknown type and no
            // event; the extra string may be null.
            if (mPresenter != null) {
                mPresenter.processNotification(context,
                        intent.getLongExtra("timestamp", System.currentTimeMillis()),
                        intent.getIntExtra("typeCode", PushConstants.PUSH_TYPE_UNKNOWN), intent.getIntExtra("eventCode", PushConstants.PUSH_EVENT_NOTHING),
                        intent.getStringExtra("extra"));
            }
        }
    };

    private final HomeContract.Presenter.OnConnectionStatusChangeListener mOnConnectionStatusChangeListener
            = new HomeContract.Presenter.OnConnectionStatusChangeListener() {
        @Override
        public void onChange(int status) {
            // Visitors never see connection hints, so every status change is ignored for them.
            if (mPresenter == null || mPresenter.isVisitorMode()) {
                return;
            }
            // Any status other than these three leaves the hints as they are.
            if (status == ConnectionStatus.DISCONNECTION_STATUS) {
                showDisconnectedHint();
            } else if (status == ConnectionStatus.NORMAL_CONNECTION_STATUS
                    || status == ConnectionStatus.REMOTE_CONNECTION_STATUS) {
                hideConnectRelatedHints();
            }
        }
    };

    private final SpeechManager.OnSpeechChangedListener mOnSpeechChangedListener = new SpeechManager.OnSpeechChangedListener() {
        @Override
        public void onSpeechChanged(String newSpeech) {
            if (mLavRobotSpeech == null) {
                return;
            }
            // Null or empty speech hides the robot's bubble; the head bubble still gets the text,
            // its visibility following the mailbox container instead.
            boolean empty = TextUtils.isEmpty(newSpeech);
            mLavRobotSpeech.setText(newSpeech);
            mLavRobotSpeech.setVisibility(empty ? View.GONE : View.VISIBLE);
            mLavRobotHeadSpeech.setText(newSpeech);
        }
    };

    @Override
    void updateEnergyBar(int energy) {
        if (mEnergyBar == null) {
            return;
        }
        // The bar shows the presenter's displayable progress, while the text below shows the raw
        // energy.
        mEnergyBar.setProgress(mPresenter.computeDisplayableProgress(energy));
        // Thresholds are inclusive: energy 10 uses the super-low drawable, 20 the low one, and 21
        // the normal one.
        if (energy <= 10) {
            mEnergyBar.setProgressDrawable(mSuperLowEnergyBarDrawable);
        } else if (energy <= 20) {
            mEnergyBar.setProgressDrawable(mLowEnergyBarDrawable);
        } else {
            mEnergyBar.setProgressDrawable(mNormalEnergyBarDrawable);
        }
        mEnergyText.setText(getString(R.string.home_energy, energy));
    }

    /**
     * Each start method below opens its screen through the same transaction with
     * setImmediately(true).
     */
    @Override
    void startDialogueActivity() {
        beginActivityTransaction(DialogueActivity.class).setImmediately(true).commit();
    }

    @Override
    void startCustomSkillActivity() {
        beginActivityTransaction(CustomSkillActivity.class).setImmediately(true).commit();
    }

    @Override
    void startAlbumActivity() {
        beginActivityTransaction(AlbumActivity.class).setImmediately(true).commit();
    }

    @Override
    void startFamilyActivity() {
        beginActivityTransaction(ContactListActivity.class).setImmediately(true).commit();
    }

    @Override
    void startSettingActivity() {
        beginActivityTransaction(SettingsActivity.class).setImmediately(true).commit();
    }

    /**
     * Opens the micro-coding app connected to this robot; without the app, offers to download it.
     */
    @Override
    void startMicroCodingActivity() {
        String packageName = Constants.MicroCoding.CODINGPLAYER_APP_PACKAGE_NAME;
        Intent intent = new Intent(Constants.MicroCoding.MC_ACTION_CONNECT_ROBOT);
        intent.setComponent(new ComponentName(packageName,
                packageName + Constants.MicroCoding.CODINGPLAYER_APP_ACTIVITY_COMPONENT_NAME));
        // No activity answers the explicit intent when the micro-coding app is missing, so the
        // presenter is asked to offer the download instead.
        if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
            mPresenter.downloadMicroCoding();
            return;
        }
        AppProperties appProperties = ((KGApplication) getContext().getApplicationContext()).getAppProperties();
        Robot robot = appProperties.getProperty(PropertyKey.ROBOT);
        // The MIBO id is always sent; name, address and id are added only when a robot is stored.
        intent.putExtra(Constants.MicroCoding.MC_ROBOT_MIBO_ID, appProperties.getProperty(PropertyKey.MIBO_ID));
        if (robot != null) {
            intent.putExtra(Constants.MicroCoding.MC_ROBOT_NAME, robot.getName());
            intent.putExtra(Constants.MicroCoding.MC_ROBOT_ADDRESS, robot.getIpAddress());
            intent.putExtra(Constants.MicroCoding.MC_ROBOT_ID, robot.getId());
        }
        startActivity(intent);
    }

    @Override
    void startVideoRemoteControlActivity() {
        beginActivityTransaction(DialEntryActivity.class).setImmediately(true).commit();
    }

    @Override
    void startRunCmdActivity() {
        beginActivityTransaction(MissionActivity.class).setImmediately(true).commit();
    }

    @Override
    void startDownloadAppActivity() {
        final DownloadMicroCodingDialogFragment dialog = DownloadMicroCodingDialogFragment.newInstance();
        dialog.setTitle(getString(R.string.micro_coding_download_title));
        dialog.setLeftTvString(getString(R.string.micro_coding_cancel));
        dialog.setRightTvString(getString(R.string.micro_coding_download));
        dialog.setPbVisibility(View.GONE);
        dialog.setLeftTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the app's page through the market: URI scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + Constants.MicroCoding.CODINGPLAYER_APP_PACKAGE_NAME)));
            }
        });
        showDialogFragmentSafely(dialog, "DownloadMicroCoding");
    }

    @Override
    void startSupportActivity() {
        beginActivityTransaction(SupportActivity.class).setImmediately(true).commit();
    }

    @Override
    void promptPurchaseDialog() {
        GardenDialog dialog = new GardenDialog();
        dialog.setAdapter(new PurchaseRobotDialogAdapter(getContext()));
        // Confirming leads to the introduction screen; cancelling only closes the dialog.
        dialog.setOnActionListener(new GardenDialog.OnActionListener2() {
            @Override
            public void onConfirm(GardenDialog dialog) {
                dialog.dismiss();
                beginActivityTransaction(IntroActivity.class).setImmediately(true).commit();
            }

            @Override
            public void onCancel(GardenDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show(getChildFragmentManager(), "PurchaseRobot");
    }

    @Override
    public void showDisconnectedHint() {
        if (mNoConnectionHint == null) {
            return;
        }
        // Disconnected state: reconnect hint shown without the spinning indicator;
        // showConnectingHint adds the indicator and the no-connection text.
        mNoConnectionHint.setVisibility(View.GONE);
        mReconnectHint.setVisibility(View.VISIBLE);
        mReconnectingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void hideConnectRelatedHints() {
        if (mNoConnectionHint == null) {
            return;
        }
        mNoConnectionHint.setVisibility(View.GONE);
        // The reconnecting indicator sits outside these two and is left as it is.
        mReconnectHint.setVisibility(View.GONE);
    }

    @Override
    public void showConnectingHint() {
        if (mNoConnectionHint == null) {
            return;
        }
        mNoConnectionHint.setVisibility(View.VISIBLE);
        mReconnectHint.setVisibility(View.VISIBLE);
        mReconnectingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    void setNotifications(List<PushNotification> notifications) {
        // The adapter and mNotifications must hold the same entries, since closing the mailbox
        // saves from mNotifications.
        mNotificationAdapter.setNotifications(notifications);
        mNotifications.clear();
        mNotifications.addAll(notifications);
        boolean unread = false;
        for (PushNotification notification : notifications) {
            // The badge shows if any entry is unread: three notifications with one unread show it,
            // and an empty list hides it.
            unread |= !notification.isRead();
        }
        mMailboxBadge.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    @Override
    void addNewNotification(PushNotification notification) {
        mNotificationAdapter.addNewNotification(notification);
        mNotifications.add(notification);
        // A notification that arrives while the mailbox is open shows no badge, as the user is
        // already looking at it.
        if (mLavRobotHeadContainer.getVisibility() != View.VISIBLE) {
            mMailboxBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void removeNotification(PushNotification notification) {
        mNotificationAdapter.removeNotification(notification);
        // by the stored key: the store's trimming hands in its own copy
        for (Iterator<PushNotification> it = mNotifications.iterator(); it.hasNext(); ) {
            // Every entry with the same lastTime goes, so two notifications sharing a timestamp
            // are both dropped here.
            if (it.next().getLastTime() == notification.getLastTime()) {
                it.remove();
            }
        }
    }

    /**
     * Shows the fixed list of function tiles built in onCreateViewInit; the list is never changed
     * after construction.
     */
    private class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {
        private final List<HomeFunctionItem> mItems;

        FunctionAdapter(List<HomeFunctionItem> items) {
            mItems = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_home_function, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HomeFunctionItem item = mItems.get(position);
            // Enabled state is asked of the presenter at bind time, so a change shows only once a
            // tile is bound again.
            holder.mIcon.setImageDrawable(mPresenter.isFunctionEnabled(item.getId())
                    ? item.getEnabledIconDrawable() : item.getDisabledIconDrawable());
            holder.mName.setText(item.getName());
            // Read back as the function id by mOnClickFunctionListener.
            holder.itemView.setTag(item.getId());
            holder.itemView.setOnClickListener(item.getOnClickListener());
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Looks up icon and name once per view instead of on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView mIcon;
            final TextView mName;

            ViewHolder(View itemView) {
                super(itemView);
                mIcon = itemView.findViewById(R.id.iv_icon);
                mName = itemView.findViewById(R.id.tv_name);
            }
        }
    }
}
