/*
 * Runs the settings screen: it fills the user card and Mijia authorization row from the presenter,
 * and opens the news, feedback, permission, terms and privacy screens. It also handles logout and
 * update checks. The update flow reuses a single dialog fragment. Each state the presenter
 * reports, such as checking, update found, up to date, downloading, failed or downloaded, is
 * redrawn through showUpdateDialog, which sets the message, buttons and progress bar and then
 * either shows the dialog or refreshes it in place. Download progress only reaches the dialog
 * while it is added.
 */
package com.braririo.android.kiwigarden.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.permission.PermissionActivity;
import com.braririo.android.kiwigarden.policy.privacy.PrivacyActivity;
import com.braririo.android.kiwigarden.policy.terms.TermsActivity;
import com.braririo.android.kiwigarden.settings.feedback.FeedbackActivity;
import com.braririo.android.kiwigarden.settings.news.NewsActivity;

/**
 * Settings screen: the signed-in user's card, Mijia authorization, news, feedback, permissions,
 * app update, terms, privacy and logout. Views and clicks are bound by SettingsFragment_ViewBinding.
 */
public class SettingsFragment extends SettingsContract.View {
    public static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Fragment tags for the dialogs shown from this screen.
     */
    private static final String UPDATE_DIALOG = "UPDATE_DIALOG";
    private static final String LOGOUT_DIALOG = "LOGOUT_DIALOG";
    private static final String MENU_DIALOG = "MENU_DIALOG";

    /**
     * Filled by ButterKnife.bind in onCreateViewInit. None can be used before that.
     */
    TextView mVersionText;
    ImageView mIvAvatar;
    TextView mTvIsRecognized;
    TextView mTvName;
    TextView mTvDescription;
    TextView mMijiaAuth;
    ImageView mMenuBtn;
    ConstraintLayout mMijiaAuthContainer;
    /**
     * A format string with one slot, which receives the app's version name.
     */
    String mVersionString;

    private UpdateDialogFragment mUpdateDialog;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // The version text is mVersionString with BuildConfig.VERSION_NAME placed into its slot.
        mVersionText.setText(String.format(mVersionString, BuildConfig.VERSION_NAME));
        // The presenter must return a contact here, because its name, role and face id are read at
        // once.
        Contact contact = mPresenter.getContact();
        mTvName.setText(contact.getName());
        mTvDescription.setText(contact.isAdmin() ? R.string.settings_role_admin : R.string.settings_role_family);
        // A face id above 0 counts as recognized. 0 or a negative value shows "not recognized".
        mTvIsRecognized.setText(contact.getFaceId() > 0 ? R.string.settings_user_recognized : R.string.settings_user_not_recognized);
        // With no avatar path, a default picture is chosen by role: the admin picture for admins
        // and the family picture for everyone else.
        if (TextUtils.isEmpty(contact.getAvatarPath())) {
            mIvAvatar.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    contact.isAdmin() ? R.drawable.gra_admin_head_photo_default : R.drawable.gra_head_photo_default));
        } else {
            mPresenter.loadAvatar(getContext(), contact.getAvatarPath());
        }
        // The Mijia row is for accounts signed in through Xiaomi.
        mMijiaAuthContainer.setVisibility(mPresenter.getProvider() ? View.VISIBLE : View.GONE);
        // The label shows the authorization state at creation time. The auth callbacks below
        // update it later.
        mMijiaAuth.setText(mPresenter.isMijiaAuthorized() ? R.string.settings_mijia_authorized : R.string.settings_mijia_unauthorized);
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
     * Tapping the avatar or the name opens the same user screen, which only works inside a
     * SettingsActivity.
     */
    void onClickAvatarImage() {
        ((SettingsActivity) getActivity()).startUserFragment();
    }

    void onClickNameText() {
        ((SettingsActivity) getActivity()).startUserFragment();
    }

    void onClickMenuButton() {
        // The menu is anchored to the menu button before it is shown.
        SettingsMenuDialogFragment menu = SettingsMenuDialogFragment.newInstance();
        menu.showByView(mMenuBtn);
        menu.show(getFragmentManager(), MENU_DIALOG);
    }

    void onClickMijiaAuth() {
        mPresenter.startMijiaAuthorization();
    }

    void onClickBackButton() {
        getActivity().onBackPressed();
    }

    void onClickLogoutButton() {
        // The dialog closes first and then the presenter logs out, so the dialog does not stay up
        // over the transition.
        final LogoutDialogFragment2 dialog = LogoutDialogFragment2.newInstance();
        dialog.setDialogOnClickListener(new LogoutDialogFragment2.DialogOnClickListener() {
            @Override
            public void onLogout() {
                dialog.dismiss();
                mPresenter.logout();
            }
        });
        dialog.show(getChildFragmentManager(), LOGOUT_DIALOG);
    }

    void onClickNewsLayout() {
        startActivity(new Intent(getActivity(), NewsActivity.class));
    }

    void onClickFeedbackLayout() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    void onClickPermissionLayout() {
        startActivity(new Intent(getActivity(), PermissionActivity.class));
    }

    void onClickUpdateLayout() {
        // Opens the dialog with its progress bar showing and no buttons while the presenter
        // checks. Its answer replaces this state through one of the show methods.
        showUpdateDialog(getString(R.string.settings_check_update), null, null, null, View.VISIBLE, true);
        mPresenter.checkAppUpdate();
    }

    void onClickTermsTextView() {
        startActivity(new Intent(getActivity(), TermsActivity.class));
    }

    void onClickPrivacyTextView() {
        startActivity(new Intent(getActivity(), PrivacyActivity.class));
    }

    /**
     * Shows the one update dialog, or refreshes it when it is already up. A null button text hides
     * that button; the left button always closes the dialog.
     */
    private void showUpdateDialog(String message, String rightText, View.OnClickListener rightListener,
                                  String leftText, int pbVisibility, boolean intermediate) {
        // Only one update dialog is ever created. Later states reuse it.
        if (mUpdateDialog == null) {
            mUpdateDialog = UpdateDialogFragment.newInstance();
        }
        mUpdateDialog.setTitle(getString(R.string.settings_update_title));
        mUpdateDialog.setMessage(message);
        mUpdateDialog.setRightTvString(rightText);
        mUpdateDialog.setRightTvListener(rightListener);
        // A null text hides its button. For example, the up-to-date state passes OK on the right
        // and null on the left, so only OK shows.
        mUpdateDialog.setRightTvVisibility(rightText == null ? View.GONE : View.VISIBLE);
        mUpdateDialog.setLeftTvString(leftText);
        mUpdateDialog.setLeftTvVisibility(leftText == null ? View.GONE : View.VISIBLE);
        // The left button's listener is replaced on every call and always just dismisses.
        mUpdateDialog.setLeftTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        });
        mUpdateDialog.setPbVisibility(pbVisibility);
        mUpdateDialog.setProgressIntermediate(intermediate);
        // If the dialog is already attached, init redraws it with the new values. Otherwise it is
        // shown under the update tag.
        if (mUpdateDialog.isAdded()) {
            mUpdateDialog.init();
        } else {
            showDialogFragmentSafely(mUpdateDialog, UPDATE_DIALOG);
        }
    }

    /**
     * Builds a listener that closes the update dialog. It is used by the states whose only button
     * is OK.
     */
    private View.OnClickListener dismissUpdateDialog() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
            }
        };
    }

    @Override
    void showNeedUpdateView(String latestVersion) {
        // Offers download on the right and cancel on the left, with no progress bar. The download
        // button leaves the dialog open.
        showUpdateDialog(getString(R.string.settings_update_new_version, latestVersion),
                getString(R.string.settings_update_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.downloadLastApp();
                    }
                }, getString(R.string.settings_cancel), View.GONE, true);
    }

    @Override
    void showDontNeedUpdateView(String currentVersion) {
        // The version argument fills the up-to-date message, and a single OK closes the dialog.
        showUpdateDialog(getString(R.string.settings_update_up_to_date, currentVersion),
                getString(R.string.ok), dismissUpdateDialog(), null, View.GONE, true);
    }

    @Override
    void showCantUpdateView() {
        // Same shape as the up-to-date state: one OK button and no progress.
        showUpdateDialog(getString(R.string.settings_update_cant_update),
                getString(R.string.ok), dismissUpdateDialog(), null, View.GONE, true);
    }

    @Override
    void showDownloadingUpdateView() {
        // The only state with intermediate false, while the progress bar shows. Its single cancel
        // button stops the download and closes the dialog.
        showUpdateDialog(getString(R.string.settings_update_downloading), getString(R.string.settings_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download is removed before the dialog closes.
                        mPresenter.removeDownloading();
                        mUpdateDialog.dismiss();
                    }
                }, null, View.VISIBLE, false);
    }

    @Override
    void updateDownloadingProgressView(int progress) {
        // Progress for a dialog that is not attached is dropped rather than stored.
        if (mUpdateDialog != null && mUpdateDialog.isAdded()) {
            mUpdateDialog.setProgress(progress);
        }
    }

    @Override
    void showDownloadingUpdateFailedView() {
        // Reports the failed download with one OK that closes the dialog.
        showUpdateDialog(getString(R.string.settings_update_download_failed),
                getString(R.string.ok), dismissUpdateDialog(), null, View.GONE, true);
    }

    @Override
    void showDownloadingSuccessfulView() {
        // The install button closes the dialog before asking the presenter to install. Cancel only
        // closes it.
        showUpdateDialog(getString(R.string.settings_update_download_done), getString(R.string.settings_update_install),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUpdateDialog.dismiss();
                        mPresenter.installDownloadedApk();
                    }
                }, getString(R.string.settings_cancel), View.GONE, true);
    }

    @Override
    public void showIntroductionUi() {
        // Opens the introduction screen in a cleared task and finishes this one at once.
        beginActivityTransaction(IntroActivity.class).setClearTask(true).setFinish(true).setImmediately(true).commit();
    }

    @Override
    void showAvatar(Drawable avatar) {
        // Replaces the avatar image, including the default picture chosen at creation.
        mIvAvatar.setImageDrawable(avatar);
    }

    @Override
    void onMijiaAuthSuccess() {
        // Both auth results hide the loading indicator before updating the label.
        hideLoading();
        mMijiaAuth.setText(R.string.settings_mijia_authorized);
    }

    @Override
    void onMijiaAuthFail(String message) {
        hideLoading();
        mMijiaAuth.setText(R.string.settings_mijia_unauthorized);
        // The failure message from the presenter is placed into the auth-failed string and shown
        // briefly.
        Toast.makeText(getContext(), getString(R.string.settings_mijia_auth_failed, message), Toast.LENGTH_SHORT).show();
    }
}
