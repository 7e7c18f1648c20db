/*
 * Shows the stored user's profile on a settings screen without toolbar or bottom bar. Once the
 * layout is inflated, the views are bound and filled from the presenter's contact in one pass. A
 * contact with an avatar path gets its image requested from the presenter, which calls showAvatar
 * back when it loads. A contact without one gets a default drawable chosen by role. The cancel
 * button runs the host activity's back action.
 */
package com.braririo.android.kiwigarden.settings.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.lib.util.Logger;

public class UserFragment extends UserContract.View {
    public static final String TAG = UserFragment.class.getSimpleName();

    @BindView(R.id.settings_user_title) TextView mTvTitle;
    @BindView(R.id.settings_user_avatar) ImageView mIvAvatar;
    @BindView(R.id.settings_user_data_nickname) TextView mTvNickname;
    @BindView(R.id.settings_user_data_name) TextView mTvName;
    @BindView(R.id.setting_user_data_birthday) TextView mTvBirthday;
    @BindView(R.id.settings_user_data_recognized) TextView mTvRecognized;
    @BindView(R.id.settings_user_data_recognized_container) ConstraintLayout mClRecognized;
    @BindView(R.id.settings_user_data_account_container) ConstraintLayout mClAccount;
    @BindView(R.id.settings_user_data_account_1) ImageView mIvAccount1;
    @BindView(R.id.settings_user_data_account_2) ImageView mIvAccount2;
    @BindView(R.id.settings_user_data_account_3) ImageView mIvAccount3;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        // Binding must come before setUserData, which writes to the bound view fields; until then
        // those fields are still null.
        ButterKnife.bind(this, view);
        setUserData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_settings_user;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @OnClick(R.id.settings_user_cancel_btn)
    void onClickBackButton() {
        // Closing goes through the activity's own back handling, so this screen follows whatever
        // back behaviour the activity defines.
        getActivity().onBackPressed();
    }

    private void setUserData() {
        Contact contact;
        contact = mPresenter.getContact();
        Log.d(TAG, "setUser: contact.getAvatarPath():" + contact.getAvatarPath());
        // Admins get the admin title and every other contact gets the family title.
        mTvTitle.setText(contact.isAdmin() ? R.string.settings_role_admin : R.string.settings_role_family);
        // TextUtils.isEmpty treats both null and "" as no avatar, so either case shows a default
        // picture and sends no load request.
        if (TextUtils.isEmpty(contact.getAvatarPath())) {
            // The default picture also depends on the admin flag.
            if(contact.isAdmin())
                mIvAvatar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gra_admin_head_photo_default));
            else
                mIvAvatar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gra_head_photo_default));
        } else
            mPresenter.loadAvatar(getContext(), contact.getAvatarPath());
        mTvNickname.setText(contact.getNickName());
        mTvName.setText(contact.getName());
        mTvBirthday.setText(contact.getBirthday());
        // Any faceId above zero counts as recognized, so a faceId of 3 shows the recognized text
        // and 0 shows the not-recognized text.
        mTvRecognized.setText(contact.getFaceId() > 0 ? R.string.settings_user_recognized : R.string.settings_user_not_recognized );
        contact.isAdmin();
        mClRecognized.setBackgroundResource(R.drawable.bg_list_single);
        // The account row is hidden here, so the three account image views are left unfilled.
        mClAccount.setVisibility(View.GONE);
        // Clipping to the outline cuts the avatar image to the shape of the view's outline.
        mIvAvatar.setClipToOutline(true);
    }

    @Override
    void showAvatar(Drawable drawable) {
        Logger.d("showAvatar drawable");
        mIvAvatar.setImageDrawable(drawable);
    }
}
