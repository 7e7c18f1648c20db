/*
 * Deprecated camera-capture flow. takePicture asks PermissionHelper for camera and storage
 * permissions and, on grant, starts the system camera. The host then forwards onActivityResult,
 * which hands the returned intent data to ImageLoader and passes the fetched path to
 * TakePictureCallback.onTaken. A denial calls onError instead. The context is cast to Activity to
 * launch the camera, so it must be an Activity.
 */
package com.braririo.android.kiwigarden.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.braririo.android.kiwigarden.utils.PermissionHelper;
import com.braririo.lib.util.Logger;

/**
 * Helper for taking pictures with the camera app
 */
@Deprecated
public class CameraHelper {
  private Context mContext;
  private ImageLoader mImageLoader;
  private PermissionHelper mPermissionHelper;

  private static final int TAKE_PICTURE = 10;

  private static String[] PERMISSIONS_CAMERA = new String[]{Manifest.permission.CAMERA};
  private static String[] PERMISSIONS_STORAGE = {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  public CameraHelper(Context context, ImageLoader imageLoader) {
    mContext = context;
    mImageLoader = imageLoader;
    mPermissionHelper = new PermissionHelper(mContext);
    mPermissionHelper.addPermissionRequests(PERMISSIONS_CAMERA);
    mPermissionHelper.addPermissionRequests(PERMISSIONS_STORAGE);
  }

  public void takePicture(TakePictureCallback callback) {
    // Stored before the permission check because mPermissionCallback reads this field when the
    // grant or denial arrives.
    mTakePictureCallback = callback;
    // Check permissions
    mPermissionHelper.checkPermissions(mPermissionCallback);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results with this request code, RESULT_OK and non-null data are processed; a cancelled
    // shot produces no callback at all.
    if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK && null != data) {
      // The path reaches the caller only through this lambda, tagged with the CAMERA source.
      mImageLoader.fetchImageByIntentData(ImageSource.CAMERA, data, path -> {
        Logger.v("Taken picture path: " + path);
        if (mTakePictureCallback != null) {
          mTakePictureCallback.onTaken(path);
        }
      });
    }
  }

  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private PermissionHelper.PermissionCallback mPermissionCallback = new PermissionHelper.PermissionCallback() {
    @Override
    public void onGranted() {
      Logger.d("Permission granted");
      // No EXTRA_OUTPUT is set, so the picture must come back in the result intent, which
      // onActivityResult requires to be non-null.
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      ((Activity) mContext).startActivityForResult(takePictureIntent, TAKE_PICTURE);
    }

    @Override
    public void onDenied() {
      Logger.w("Permissions were NOT granted, so finish App");
      if (mTakePictureCallback != null) {
        mTakePictureCallback.onError(new PermissionHelper.PermissionDeniedException(PERMISSIONS_CAMERA));
      }
    }
  };

  private TakePictureCallback mTakePictureCallback;

  /**
   * onTaken receives the fetched image path; onError receives permission denials.
   */
  public interface TakePictureCallback {
    void onTaken(String path);
    void onError(Throwable e);
  }
}
