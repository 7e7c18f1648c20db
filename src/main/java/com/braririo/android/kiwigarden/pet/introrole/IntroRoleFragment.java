/*
 * Displays a role's title, image, personality and story. The role travels as a Parcelable through
 * the fragment arguments: newInstance stores it, onCreate reads it back, and onCreateViewInit
 * fills the bound views once the layout exists. The image is fetched with Glide, and a progress
 * bar stays visible until that load ends.
 */
package com.braririo.android.kiwigarden.pet.introrole;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.pet.PetRole;

public class IntroRoleFragment extends IntroRoleContract.View {
    private static final String TAG = "IntroRoleFragment";
    private RequestManager mRequestManager;
    /**
     * Read from the arguments in onCreate. It is null when no role was passed, and then the text
     * and image views are left as the layout defines them.
     */
    private PetRole mRole;
    @BindView(R.id.itemView)
    ImageView mItemView;
    @BindView(R.id.itemProgress)
    ProgressBar mItemProgressBar;
    @BindView(R.id.roleNickName)
    TextView mRoleNickName;
    @BindView(R.id.rolePersonality)
    TextView mRolePersonality;
    @BindView(R.id.roleStory)
    TextView mRoleStory;

    /**
     * The Bundle key "role" must match the key onCreate reads back.
     */
    public static IntroRoleFragment newInstance(Parcelable item) {
        IntroRoleFragment fragment = new IntroRoleFragment();
        Bundle args = new Bundle();
        args.putParcelable("role", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_intro_role;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) ties image requests to this fragment's lifecycle, so loads stop along
        // with it.
        mRequestManager = Glide.with(this);
        mRole = getArguments().getParcelable("role");
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Binding must come first, since every view field used below is null until it runs.
        ButterKnife.bind(this, rootView);
        if (mRole != null) {
            setTitle(mRole.getI18n().getName());
            drawItemImage(mRole.getRoleImage().getmImageUrl());
            mRolePersonality.setText(mRole.getI18n().getRolePersonality());
            mRoleStory.setText(mRole.getI18n().getRoleStory());
        }
        setBottombarStyle(1);
    }

    private void drawItemImage(String imageUrl) {
        // The query "?w=300" is appended to the URL as it stands; for example ".../kiwi.png" is
        // requested as ".../kiwi.png?w=300". DiskCacheStrategy.ALL keeps both the fetched data and
        // the decoded result on disk.
        mRequestManager.load(imageUrl + "?w=300")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(mItemView);
    }
}
