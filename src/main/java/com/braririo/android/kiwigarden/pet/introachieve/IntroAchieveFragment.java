/*
 * Shows one pet achievement: its name as the screen title, plus its image, description, condition
 * and first type. The achievement travels as a Parcelable in the fragment arguments, written by
 * newInstance and read back in onCreate, and the bound views are filled once the view is built.
 * The image loads through Glide, and a listener hides the progress bar whether the load succeeds
 * or fails.
 */
package com.braririo.android.kiwigarden.pet.introachieve;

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
import com.braririo.lib.miboserviceclient.model.pet.PetAchievement;

public class IntroAchieveFragment extends IntroAchieveContract.View {
    private final static String TAG = "IntroAchieveFragment";
    private RequestManager mRequestManager;
    private PetAchievement mAchievement;
    @BindView(R.id.itemView) ImageView mItemView;
    @BindView(R.id.itemProgress) ProgressBar mItemProgressBar;
    @BindView(R.id.itemDes) TextView mItemDes;
    @BindView(R.id.itemCondition) TextView mItemCondition;
    @BindView(R.id.itemType) TextView mItemType;


    /**
     * The key "achievement" must match the one onCreate reads, and keeping the value in the
     * arguments lets it survive fragment re-creation.
     */
    public static IntroAchieveFragment newInstance(Parcelable mission) {
        IntroAchieveFragment f = new IntroAchieveFragment();
        Bundle b = new Bundle();
        b.putParcelable("achievement", mission);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_intro_achieve;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Glide.with(this) ties image requests to this fragment's lifecycle, so loads are paused
        // and cleared along with it.
        mRequestManager = Glide.with(this);
        // Relies on the fragment having been built by newInstance, which is what sets the
        // arguments.
        mAchievement = getArguments().getParcelable("achievement");
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // The views must be bound before any of them is touched below.
        ButterKnife.bind(this, rootView);

        if (mAchievement != null) {
            setTitle(mAchievement.getI18n().getName());
            drawItemImage(mAchievement.getAchievementImage());
            mItemDes.setText(mAchievement.getI18n().getDescription());
            mItemCondition.setText(mAchievement.getI18n().getCondition());
            // Only the first type is shown, so the list needs at least one entry.
            mItemType.setText(mAchievement.getType().get(0));
        }

        // Applied whether or not an achievement was passed.
        setBottombarStyle(1);
    }

    private void drawItemImage(String imageUrl) {
        // The suffix "?w=300" is appended as-is, so "a.png" is requested as "a.png?w=300". With
        // DiskCacheStrategy.ALL, Glide keeps both the source data and the center-cropped result on
        // disk.
        mRequestManager.load(imageUrl + "?w=300")
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(View.GONE);
                        // Returning false lets Glide go on to update the target as usual; this
                        // listener only hides the bar.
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
