/*
 * Shows one item (a recognition, a decoration or a magic prop) on a full-screen card and sends it
 * when the user drags the card up past half the screen height. The activity passes in the
 * arguments bundle. onCreate reads the int "type" and the matching "item" from it, and
 * onCreateViewInit sizes the card and loads its image with Glide. The touch listener moves the
 * card by changing its top margin. When the card is released past the threshold, the listener
 * calls chooseCmdToSend, which hands the item to the presenter method that matches mType. mType
 * decides the path at each of these steps.
 */
package com.braririo.android.kiwigarden.pet.send;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.MagicProp;
import com.braririo.android.kiwigarden.utils.ScreenUtils;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;

public class SendFragment extends SendContract.View {

    private static final String TAG = "SendFragment";

    /**
     * Only the field that matches mType is set. The other two stay null.
     */
    private PetRecognition mPetRecognition;
    private PetDecoration mPetDeco;
    private MagicProp mMagicProp;

    /**
     * Holds one of SendPresenter's RECOGNITION, DECO or MAGIC_PROP. It is -1 when the arguments
     * carry no type, and then nothing is drawn or sent.
     */
    private int mType;
    private RequestManager mRequestManager;
    /**
     * Kept from onCreate so the card can be sized to the whole screen and the send threshold set
     * at half its height.
     */
    private DisplayMetrics mScreenSize;

    @BindView(R.id.scrollLayout) RelativeLayout mScrollLayout;
    @BindView(R.id.itemView) ImageView mItemView;
    @BindView(R.id.itemProgress) ProgressBar mItemProgressBar;
    @BindView(R.id.send_arrow_imageView) ImageView mSendArrowImageView;
    @BindView(R.id.closeBtn) ImageButton mCloseButton;

    /**
     * The bundle becomes the fragment's arguments as it is, so it must hold the "type" int and an
     * "item" stored in the form that onCreate reads back for that type.
     */
    static public SendFragment newInstance(Bundle extras) {
        SendFragment fragment = new SendFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_send;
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
    protected boolean requireBackKey() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before onCreateViewInit runs, because that method sizes the card from
        // it.
        mScreenSize = ScreenUtils.getDisplayMetrics(getActivity());
        // Glide.with(this) ties image loads to this fragment's lifecycle.
        mRequestManager = Glide.with(this);

        Bundle bundle = getArguments();
        mType = bundle.getInt("type", -1);
        switch (mType) {
            case SendPresenter.RECOGNITION:
                mPetRecognition = bundle.getParcelable("item");
                break;
            case SendPresenter.DECO:
                mPetDeco = bundle.getParcelable("item");
                break;
            case SendPresenter.MAGIC_PROP:
                mMagicProp = (MagicProp) bundle.getSerializable("item");
                break;
        }
    }

    @Override
    protected void onCreateViewInit(android.view.View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);

        // Makes the card exactly one screen in size, so a top margin of heightPixels in ACTION_UP
        // moves it fully out of view.
        mScrollLayout.setLayoutParams(new RelativeLayout.LayoutParams(mScreenSize.widthPixels, mScreenSize.heightPixels));
        mScrollLayout.setOnTouchListener(sendCommandListener);

        // A magic prop draws no image here, and this code never hides the progress bar for it.
        switch (mType) {
            case SendPresenter.RECOGNITION:
                drawItemImage(mPetRecognition.getFoodImage() +"?w=300");    // request a 300px wide image
                break;
            case SendPresenter.DECO:
                drawItemImage(mPetDeco.getDecoImage() +"?w=300");   // request a 300px wide image
                break;
            case SendPresenter.MAGIC_PROP:
                break;
        }
    }

    /**
     * Tracks one drag on the card. startY is the raw Y at touch down and prevY is the latest raw
     * Y, so startY minus prevY is how far the finger has risen.
     */
    private View.OnTouchListener sendCommandListener = new View.OnTouchListener() {
        int startY;
        int prevY;

        // This is set while the drag is past the threshold. It is cleared when the drag falls
        // back or a new touch starts.
        boolean readyToSend = false;

        @Override
        public boolean onTouch(android.view.View v, MotionEvent event) {
            // The card's own layout params are edited in place, and each case applies them back
            // with setLayoutParams so the change takes effect.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) v.getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mSendArrowImageView.setVisibility(android.view.View.INVISIBLE);
                    mCloseButton.setVisibility(android.view.View.INVISIBLE);
                    startY = (int) event.getRawY();
                    prevY = startY;
                    readyToSend = false;
                    v.setLayoutParams(param);
                    return true;
                }

                // On release past the threshold, the card's top edge moves to the bottom of the
                // screen and the item is sent. Otherwise the card snaps back to margin 0.
                case MotionEvent.ACTION_UP: {
                    mSendArrowImageView.setVisibility(android.view.View.VISIBLE);
                    mCloseButton.setVisibility(android.view.View.VISIBLE);
                    if (readyToSend) {
                        param.topMargin = mScreenSize.heightPixels;
                        chooseCmdToSend();
                    } else {
                        param.topMargin = 0;
                    }
                    v.setLayoutParams(param);
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Follows the finger. Dragging up makes topMargin negative.
                    prevY = (int) event.getRawY();
                    // diff is positive only while the finger is above the start point. Only then
                    // is the margin changed and applied, so the card never shows below its resting place.
                    int diff = startY - prevY;
                    if (diff > 0) {
                        param.topMargin = -diff;
                        v.setLayoutParams(param);
                    }
                    // Example: on a screen 1920 px tall the threshold is 960. A 1000 px drag
                    // upward sets the flag, and a 900 px drag clears it. The flag follows the
                    // latest move, so dragging back below the threshold before release cancels the
                    // send.
                    if (diff > mScreenSize.heightPixels / 2) {
                        Log.v(TAG, "Start sending cmd");
                        readyToSend = true;
                    } else {
                        readyToSend = false;
                    }
                    return true;
                }

                // A cancelled gesture never sends. It brings back the buttons and snaps the card
                // back, just like a release below the threshold.
                case MotionEvent.ACTION_CANCEL: {
                    mSendArrowImageView.setVisibility(android.view.View.VISIBLE);
                    mCloseButton.setVisibility(android.view.View.VISIBLE);
                    readyToSend = false;
                    param.topMargin = 0;
                    v.setLayoutParams(param);
                    return true;
                }
            }
            // Other actions are not consumed.
            return false;
        }
    };

    /**
     * Reached only from ACTION_UP after a drag past the threshold. The presenter then decides
     * whether a connection exists and whether to leave the screen.
     */
    private void chooseCmdToSend() {
        // An unknown type sends nothing.
        switch (mType) {
            case SendPresenter.RECOGNITION:
                mPresenter.sendRecognitionToMibo(mPetRecognition);
                break;
            case SendPresenter.DECO:
                mPresenter.sendDecoToMibo(mPetDeco);
                break;
            case SendPresenter.MAGIC_PROP:
                mPresenter.sendMagicPropToKiwi(mMagicProp);
                break;
        }
    }

    /**
     * The generated view binding routes close button clicks here.
     */
    @OnClick(R.id.closeBtn)
    void onClickCloseButton() {
        onBackPressed();
    }

    /**
     * Crops the image to fill the item view and caches on disk both the source and the transformed
     * result. Both listener callbacks only hide the progress bar and return false, so Glide still
     * handles the failure or sets the image as usual.
     */
    private void drawItemImage(String imageUrl) {
        mRequestManager
                .load(imageUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(android.view.View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mItemProgressBar.setVisibility(android.view.View.GONE);
                        return false;
                    }
                })
                .into(mItemView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands the request to the activity's back handling. Both the close button and the presenter,
     * after starting a send, end up here.
     */
    @Override
    void onBackPressed() {
        getActivity().onBackPressed();
    }

}
