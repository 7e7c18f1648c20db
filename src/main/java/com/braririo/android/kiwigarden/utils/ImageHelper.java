/*
 * Lets a screen obtain an image file path from either the camera or the gallery and hands that
 * path to a callback. dispatchTakePictureIntent creates an empty JPEG file, records its path on
 * this instance and launches the camera to write into it. dispatchPickPictureIntent launches the
 * gallery picker. The host must pass the result to onActivityResult on the same instance, which
 * works out the path and reports it. Launches go through the fragment when one was given,
 * otherwise through the context cast to Activity.
 */
package com.braririo.android.kiwigarden.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.braririo.lib.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageHelper {
    private static final String TAG = ImageHelper.class.getSimpleName();

    /**
     * These request codes are shared between the launch calls and onActivityResult, which ignores
     * a result carrying any other code.
     */
    private static final int TAKE_PICTURE = 10;
    private static final int PICK_PICTURE_FROM_GALLERY = 20;
    private static final int CROP_PICTURE = 30;
    private Context mContext;

    private Uri mUriCrop;
    private Uri mCameraUri;
    private String mCurrentPhotoPath;
    private String mCropPhotoPath;
    private String mCompressPhotoPath;
    private OnGetImageCallback mCallback;
    private Fragment mFragment;

    /**
     * Without a fragment, launches cast the context to Activity. This constructor therefore needs
     * an Activity context, or the dispatch calls throw ClassCastException.
     */
    public ImageHelper(Context context) {
        mUriCrop = null;
        mCameraUri = null;

        mContext = context;
    }

    public ImageHelper(Context context, Fragment fragment) {
        mUriCrop = null;
        mCameraUri = null;
        // A non-Activity context is only logged and is still stored. It causes trouble only when
        // mFragment is null.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "context should instanceof Activity");
        }
        mContext = context;
        mFragment = fragment;
    }

    /**
     * The stored callback is used only when dispatchTakePictureIntent cannot create the photo
     * file. Results from onActivityResult go to the callback passed to that method instead.
     */
    public void getAvatar(OnGetImageCallback callback) {
        mCallback = callback;
    }

    /**
     * Both branches do their file and query work on the io scheduler and call the callback on the
     * main thread. Failures are logged and passed to the callback's onError.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data, final OnGetImageCallback callback) {
        // A cancelled or failed result returns without calling the callback at all.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PICTURE) {
            // Camera
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // mCurrentPhotoPath is set by createImageFile on this same instance. A new
                    // ImageHelper created after the camera returns would pass null here.
                    compressImage(mCurrentPhotoPath);
                    emitter.onNext(mCurrentPhotoPath);
                    emitter.onComplete();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String path) throws Exception {
                    Logger.v("image path: " + path);
                    callback.onAvatarPath(path);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    Logger.e("Failed to fetch image", e);
                    callback.onError(e);
                }
            });
        } else if (requestCode == PICK_PICTURE_FROM_GALLERY) {
            // Gallery
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // Resolves the picked content URI to a file system path through the MediaStore
                    // DATA column.
                    Uri pathUri = data.getData();
                    String[] projection = { MediaStore.Images.Media.DATA };
                    Cursor cursor = mContext.getContentResolver().query(pathUri, projection, null, null, null);
                    String pathString;
                    // If the query returns null, the NullPointerException thrown here propagates
                    // out of subscribe and reaches callback.onError.
                    try {
                        cursor.moveToFirst();
                        pathString = cursor.getString(cursor.getColumnIndex(projection[0]));

                        Logger.v("image path=" + pathString);
                    } finally {
                        // The finally block closes the cursor even when reading the row fails.
                        cursor.close();
                    }

                    compressImage(pathString);
                    emitter.onNext(pathString);
                    emitter.onComplete();
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<String>() {
                @Override
                public void accept(String path) throws Exception {
                    Logger.v("image path: " + path);
                    callback.onAvatarPath(path);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    Logger.e("Failed to fetch image", e);
                    callback.onError(e);
                }
            });
        }
    }

    public void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;

        // If the file cannot be created, no camera activity is launched and the error goes to
        // the callback set through getAvatar.
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
            if (mCallback != null) {
                mCallback.onError(ex);
            }
        }

        if (photoFile != null) {
            // The authority string must match a FileProvider declared for the app. The content URI
            // lets the camera app write into a file it cannot open by path.
            mCameraUri = FileProvider.getUriForFile(mContext,
                    "com.braririo.android.kiwigarden.fileProvider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // Launching from the fragment sends the result to the fragment's onActivityResult,
            // which must forward it to this helper.
            if (mFragment != null) {
                mFragment.startActivityForResult(takePictureIntent, TAKE_PICTURE);
            } else {
                ((Activity)mContext).startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }
    }

    public void dispatchPickPictureIntent() {
        Intent selectPictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (mFragment != null) {
            mFragment.startActivityForResult(selectPictureIntent, PICK_PICTURE_FROM_GALLERY);
        } else {
            ((Activity)mContext).startActivityForResult(selectPictureIntent, PICK_PICTURE_FROM_GALLERY);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp only makes the prefix readable. createTempFile adds its own unique part
        // between the prefix and .jpg, so two photos taken in the same second still get different
        // files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Recorded so that onActivityResult can read it after the camera finishes.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @SuppressLint("SimpleDateFormat")
    private void openCrop(Uri uri) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The crop output goes to this file, and its path is recorded on the instance like
        // mCurrentPhotoPath.
        mCropPhotoPath = image.getAbsolutePath();

        // The extras ask the crop activity for a 1:1 selection, scaled to 320 by 320 pixels and
        // written as PNG to the new file. The read and write grant flags let it access the source
        // URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // set aspectX, aspectY ratio
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX, outputY size
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);

        // output result
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);

        if (mFragment != null) {
            mFragment.startActivityForResult(intent, CROP_PICTURE);
        } else {
            ((Activity)mContext).startActivityForResult(intent, CROP_PICTURE);
        }
    }

    // Only reads the image bounds and computes sample options; the image itself is not rewritten
    private void compressImage(String path) {
        // For example, a 1080 by 1920 photo gives limitSize 1080 and scale (int) 10.8 = 10, and a
        // 150 px shorter side gives 1. A shorter side of 100 px or less gives 2, as do the -1
        // sizes reported when the file cannot be decoded.
        int THRESHOLD_SIZE_IMAGE_IN_PX = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int limitSize = Math.min(options.outHeight, options.outWidth);
        int scale = limitSize > THRESHOLD_SIZE_IMAGE_IN_PX ? (int) (limitSize / (float) THRESHOLD_SIZE_IMAGE_IN_PX) : 2 ;

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
    }

    /**
     * onAvatarPath receives a file system path from onActivityResult on the main thread. onError
     * receives a failed query, a failed file creation or another failure.
     */
    public interface OnGetImageCallback {
        void onAvatarPath(String avatarPath);
        void onError(Throwable e);
    }
}
