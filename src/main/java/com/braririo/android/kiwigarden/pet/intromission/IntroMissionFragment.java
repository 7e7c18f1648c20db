/*
 * Shows one pet mission: its name as the title, its reward image and its description. The mission
 * travels as a Parcelable in the fragment arguments, written by newInstance and read back in
 * onCreate, and the bound views are filled when the view is built. Glide loads the image and hides
 * the progress bar on success or failure.
 */
package com.braririo.android.kiwigarden.pet.intromission;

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
import com.braririo.lib.miboserviceclient.model.pet.PetMission;

public class IntroMissionFragment extends IntroMissionContract.View {
    private final static String TAG = "IntroMissionFragment";
    private RequestManager mRequestManager;
    private PetMission mMission;
    @BindView(R.id.itemView) ImageView mItemView;
    @BindView(R.id.itemProgress) ProgressBar mItemProgressBar;
    @BindView(R.id.itemDes) TextView mItemDes;


    public static IntroMissionFragment newInstance(Parcelable mission) {
        IntroMissionFragment f = new IntroMissionFragment();
        Bundle b = new Bundle();
        // This is the same key that onCreate reads back, and the arguments survive fragment
        // re-creation.
        b.putParcelable("mission", mission);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_intro_mission;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) makes requests follow this fragment's lifecycle.
        mRequestManager = Glide.with(this);
        // The arguments exist only when the fragment was built by newInstance.
        mMission = getArguments().getParcelable("mission");
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        if (mMission != null) {
            setTitle(mMission.getPetMissonI18N().getName());
            // The picture comes from the mission's reward image, not from the mission itself.
            drawItemImage(mMission.getRewardImage().getmImageUrl());
            mItemDes.setText(mMission.getPetMissonI18N().getDescription());
        }

        // Applied even when no mission was passed.
        setBottombarStyle(1);
    }

    private void drawItemImage(String imageUrl) {
        // For example, "b.png" is requested as "b.png?w=300". DiskCacheStrategy.ALL caches both
        // the source and the transformed image on disk.
        mRequestManager.load(imageUrl + "?w=300")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(View.GONE);
                        // Returning false leaves Glide to set the result on the target; only the
                        // bar is hidden here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mItemView);
    }
}
