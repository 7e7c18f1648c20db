/*
 * Shows one photo from a list passed in the fragment arguments. The start index from the
 * arguments, together with the list, goes to the presenter's setup once the view exists. The
 * presenter then drives the display through the view methods below: loading a photo with Glide,
 * showing its file name, download progress and errors, and toggling the action bar. Taps on the
 * photo and the back, download, share and delete buttons are forwarded to the presenter or the
 * activity. A failed image load is reported back to the presenter as an error message.
 */
package com.braririo.android.kiwigarden.photo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.utils.GlideApp;
import com.braririo.lib.miboserviceclient.model.photo.Photo;

import java.util.ArrayList;

/**
 * The photo viewer: one photo, its name, and download, share and delete. A tap on the photo shows
 * or hides the actions.
 */
public class PhotoFragment extends PhotoContract.View {

    /**
     * Argument keys written by newInstance and read back in onViewCreated. Both must match.
     */
    private static final String ARG_PHOTOS = "photos";
    private static final String ARG_POSITION = "position";

    private ImageView mPhotoImageView;
    private TextView mInfoTextView;
    private TextView mProgressTextView;
    private TextView mErrorTextView;
    private View mActionLayout;

    /**
     * Stores the list and start index in the arguments bundle, so they survive re-creation of the
     * fragment by the system.
     */
    public static PhotoFragment newInstance(ArrayList<Photo> photoList, int position) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PHOTOS, photoList);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_photo;
    }

    @Override
    protected void onCreateViewInit(View rootView, Bundle savedInstanceState) {
        // Finds the views by hand. Every method that touches these fields relies on this having
        // run first.
        mPhotoImageView = rootView.findViewById(R.id.photo_image);
        mInfoTextView = rootView.findViewById(R.id.photo_info);
        mProgressTextView = rootView.findViewById(R.id.photo_download_progress);
        mErrorTextView = rootView.findViewById(R.id.photo_error);
        mActionLayout = rootView.findViewById(R.id.photo_action_layout);
        mPhotoImageView.setOnClickListener(v -> mPresenter.onPhotoTap());
        rootView.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        rootView.findViewById(R.id.iv_download).setOnClickListener(v -> mPresenter.downloadPhoto());
        rootView.findViewById(R.id.iv_share).setOnClickListener(v -> mPresenter.sharePhoto());
        rootView.findViewById(R.id.iv_delete).setOnClickListener(v -> mPresenter.deletePhoto());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The position defaults to 0 when absent. With a list of five photos and position 3, setup
        // receives both, and the fourth photo is the one to show.
        ArrayList<Photo> photos = getArguments().getParcelableArrayList(ARG_PHOTOS);
        mPresenter.setup(photos, getArguments().getInt(ARG_POSITION, 0));
    }

    @Override
    void showDownloadProgress(String title, int progress) {
        // The sentinel STOP_DOWNLOAD hides the progress line. Any other value shows it. The title
        // is set in both cases.
        mProgressTextView.setVisibility(progress == PhotoPresenter.STOP_DOWNLOAD ? View.GONE : View.VISIBLE);
        mProgressTextView.setText(title);
    }

    @Override
    public void showDeletedSuccess() {
        // The album reloads its list when it comes back to the front.
        getActivity().finish();
    }

    @Override
    void showShareIntent(Photo photo, Intent intent) {
        // Wraps the presenter's intent in a chooser titled with the share string, so the user
        // picks the target app each time.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    @Override
    public void showPhoto(final int position, boolean scrollToTop) {
        // Hides any earlier error first, so a successful load of another photo does not leave a
        // stale message.
        mErrorTextView.setVisibility(View.GONE);
        GlideApp.with(this)
                .load(mPresenter.getPhotoUrl(position))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The failure goes to the presenter as a message rather than straight to
                        // the error view.
                        mPresenter.loadPhotoError(getString(R.string.no_photo_message));
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // False lets Glide put the drawable into the image view itself.
                        return false;
                    }
                })
                .into(mPhotoImageView);
    }

    @Override
    void controlActionLayout() {
        // Flips between visible and gone on each photo tap. A view that is invisible counts as not
        // visible and becomes visible.
        mActionLayout.setVisibility(mActionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    void updateInfo(Photo photo) {
        // The info line shows only the file name of the current photo.
        mInfoTextView.setText(photo.getFileName());
    }

    @Override
    void showErrorStatus(String error) {
        mErrorTextView.setVisibility(View.VISIBLE);
        mErrorTextView.setText(error);
    }
}
