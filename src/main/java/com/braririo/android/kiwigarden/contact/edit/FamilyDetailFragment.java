/*
 * Shows a read-only detail page for one contact. newInstance stores the contact under "contact",
 * and onCreate reads it back. When the view is created, the fields are bound, the presenter is
 * asked for the avatar, which comes back through a callback, and the text fields are filled from
 * the contact. The back button hands off to the activity's back handling, and the page hides the
 * navigation bar and uses no toolbar or bottom bar.
 */
package com.braririo.android.kiwigarden.contact.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;

public class FamilyDetailFragment extends FamilyDetailContract.View {

    @BindString(R.string.recognition_done_text) String mRecognitionDoneString;
    @BindString(R.string.recognition_not_yet_text) String mRecognitionNotYetString;

    /**
     * The binding's unbind sets mAvatar to null, so a drawable that arrives after that is dropped
     * instead of throwing.
     */
    private final FamilyDetailContract.Presenter.LoadAvatarCallback mLoadAvatarCallback = new FamilyDetailContract.Presenter.LoadAvatarCallback() {
        public void onLoad(Drawable drawable) {
            if (mAvatar != null) mAvatar.setImageDrawable(drawable);
        }
    };

    @BindView(R.id.family_detail_title) TextView mTitle;
    @BindView(R.id.family_detail_avatar) ImageView mAvatar;
    @BindView(R.id.family_detail_nick) TextView mNickText;
    @BindView(R.id.family_detail_name) TextView mNameText;
    @BindView(R.id.family_detail_birthday) TextView mBirthdayText;
    @BindView(R.id.family_detail_recognition) TextView mRecognitionText;

    private Contact mContact;

    public static FamilyDetailFragment newInstance(Contact contact) {
        FamilyDetailFragment fragment = new FamilyDetailFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("contact", contact);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance. Otherwise getArguments may be null
        // here.
        mContact = getArguments().getParcelable("contact");
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        // The avatar is requested before the texts are set, and it may arrive later through the
        // callback.
        mPresenter.loadAvatar(mContact.getAvatarPath(), mLoadAvatarCallback);
        mTitle.setText(mContact.getNickName());
        mNickText.setText(mContact.getNickName());
        mNameText.setText(mContact.getName());
        mBirthdayText.setText(mContact.getBirthday());
        // Any faceId above zero counts as recognized. Zero or a negative value shows the not-yet
        // text.
        mRecognitionText.setText(mContact.getFaceId() > 0 ? mRecognitionDoneString : mRecognitionNotYetString);

        // Clips the drawn avatar to the view's outline shape.
        mAvatar.setClipToOutline(true);
    }

    @OnClick(R.id.family_detail_back_btn)
    void onClickBackButton() {
        getActivity().onBackPressed();
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_family_detail;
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
}
