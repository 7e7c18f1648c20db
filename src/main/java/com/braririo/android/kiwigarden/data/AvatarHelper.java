/*
 * Lets the user pick or shoot a picture and crop it to a square avatar file, then reports the file
 * path through OnGetImageCallback. getAvatar checks camera and storage permissions. On grant, a
 * chooser offers the gallery with the camera as an extra entry, and both routes leave the source
 * image at pick.jpg. The host must forward onActivityResult and onRequestPermissionsResult here,
 * because the pick result launches the crop activity and the crop result fires the callback. State
 * between these steps lives in instance fields, so a new getAvatar call replaces the callback and
 * crop path of any earlier one.
 */
package com.braririo.android.kiwigarden.data;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.braririo.android.kiwigarden.utils.FileUtils;
import com.braririo.android.kiwigarden.utils.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarHelper {
    private static final String TAG = AvatarHelper.class.getSimpleName();

    /**
     * Request codes that the host's onActivityResult must pass through unchanged; results with
     * other codes fall through both branches and are ignored.
     */
    private static final int REQUEST_GET_IMAGE = 120;
    private static final int REQUEST_CROP_IMAGE = 121;
    /**
     * Registered with PermissionHelper by each constructor; a denial is reported with the camera
     * list only.
     */
    private static String[] PERMISSIONS_CAMERA = new String[]{Manifest.permission.CAMERA};
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * When set, activities are started from this fragment so that its onActivityResult receives
     * the result; otherwise mContext is cast to Activity.
     */
    private Fragment mFragment;
    /**
     * Target file of the current crop; it stays null until a pick result launches the crop, and
     * getAvatar resets it so an old path is not reported.
     */
    private String mCropImagePath;
    private Context mContext;
    private PermissionHelper mPermissionHelper;

    /**
     * Without a fragment, activities are later started through a cast of the context to Activity,
     * so a non-Activity context would throw then; here it is only logged.
     */
    public AvatarHelper(Context context) {
        if (!(context instanceof Activity))
            Log.d(TAG, "context should instanceof Activity");
        mContext = context;

        mPermissionHelper = new PermissionHelper(mContext);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_STORAGE);
    }

    public AvatarHelper(Context context, Fragment fragment) {
        if (!(context instanceof Activity))
            Log.d(TAG, "context should instanceof Activity");
        mContext = context;
        mFragment = fragment;

        mPermissionHelper = new PermissionHelper(mContext);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_CAMERA);
        mPermissionHelper.addPermissionRequests(PERMISSIONS_STORAGE);
    }

    /**
     * Clears the previous crop path before the permission check, whose outcome continues in
     * mPermissionCallback.
     */
    public void getAvatar(OnGetImageCallback callback) {
        mCallback = callback;
        mCropImagePath = null;
        // Check permissions
        mPermissionHelper.checkPermissions(mPermissionCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Non-OK results, such as a cancelled pick or crop, end the flow without calling the
        // callback.
        if (resultCode != Activity.RESULT_OK) {
            Log.d(TAG, "resultCode != RESULT_OK");
            return;
        }
        if (requestCode == REQUEST_GET_IMAGE) {
            // A gallery pick returns the chosen image in data and is copied into pick.jpg; a
            // camera shot written through EXTRA_OUTPUT can come back with null data, and its image
            // is already at pick.jpg.
            if (data != null) {
                Log.d(TAG, "copyImage from data");
                copyImage(data.getData());
                // A failed copy has deleted pick.jpg and already called onError, so the crop is
                // not started.
                if (!new File(getPickPath()).exists()) {
                    return;
                }
            } else {
                Log.d(TAG, "data==null");
            }
            // Do crop
            Intent cropIntent = new Intent("com.android.camera.action.CROP");

            cropIntent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            cropIntent.putExtra("outputX", 320);
            cropIntent.putExtra("outputY", 320);
            // The crop writes its result to mUriCrop instead of returning bitmap data in the
            // result intent.
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("scale", true);
            // The authority must match a FileProvider declared for the app; pick.jpg is shared as
            // a content URI for the crop app to read.
            Uri uriCurrent = FileProvider.getUriForFile(
                    mContext,
                    mContext.getPackageName() + ".fileProvider",
                    new File(getPickPath()));

            // A fresh name for each crop, for example a millisecond value of 12345 gives 12345.jpg
            // in the photo directory, so each avatar gets its own file while pick.jpg is reused.
            mCropImagePath = createAvatarPath();
            File file = new File(mCropImagePath);
            mUriCrop = FileProvider.getUriForFile(
                    mContext,
                    mContext.getPackageName() + ".fileProvider",
                    file);
            cropIntent.setDataAndType(uriCurrent, "image/*");
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUriCrop);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Besides the grant flags, each URI is also passed to FileUtils.grantUriPermission
            // with the crop intent.
            FileUtils.grantUriPermission(mContext, cropIntent, uriCurrent);
            FileUtils.grantUriPermission(mContext, cropIntent, mUriCrop);
            if (mFragment != null) {
                mFragment.startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
            } else {
                ((Activity) mContext).startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // The crop result data is not read; the path chosen before the crop was launched is
            // reported.
            if (mCropImagePath != null) {
                mCallback.onAvatarPath(mCropImagePath);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On grant, the chooser is started through the fragment or the Activity, which decides where
     * onActivityResult arrives.
     */
    private PermissionHelper.PermissionCallback mPermissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            Log.d(TAG, "Permission granted");
            if (mFragment != null) {
                mFragment.startActivityForResult(createIntent(), REQUEST_GET_IMAGE);
            } else {
                ((Activity) mContext).startActivityForResult(createIntent(), REQUEST_GET_IMAGE);
            }
        }

        @Override
        public void onDenied() {
            Log.d(TAG, "Permissions were NOT granted, so finish App");
            if (mCallback != null) {
                // The exception carries only the camera permission list, even though storage
                // permissions are requested too.
                mCallback.onError(new PermissionHelper.PermissionDeniedException(PERMISSIONS_CAMERA));
            }
        }
    };

    private OnGetImageCallback mCallback;
    private Uri mCameraUri = null;
    private Uri mUriCrop = null;

    /**
     * The gallery pick is the chooser's main target, and the camera is added as an initial entry
     * that writes its shot straight into pick.jpg, so both choices end at one file.
     */
    private Intent createIntent() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        mCameraUri = FileProvider.getUriForFile(
                mContext,
                mContext.getPackageName() + ".fileProvider",
                new File(getPickPath()));
        intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        FileUtils.grantUriPermission(mContext, intentCamera, mCameraUri);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);

        Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent intentChooser = Intent.createChooser(intentGallery, null);
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera});
        return intentChooser;
    }

    private String getPickPath() {
        // Fixed path shared by camera output, gallery copy and crop input; each pick overwrites
        // it.
        return FileUtils.getPhotoDirectory() + "/pick.jpg";
    }

    private String createAvatarPath() {
        return FileUtils.getPhotoDirectory() + "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Copies the picked gallery image into pick.jpg, so camera and gallery results both leave the
     * source for cropping at one path. Errors are never rethrown. A failed copy removes pick.jpg
     * and is reported to the callback.
     */
    private void copyImage(final Uri uri) {
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            in = mContext.getContentResolver().openInputStream(uri);
            fos = new FileOutputStream(getPickPath());
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] b = new byte[1024 * 4];
            int len;
            while ((len = in.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            fos.flush();
            in.close();
            fos.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            new File(getPickPath()).delete();
            if (mCallback != null) {
                mCallback.onError(e);
            }
        } finally {
            // Closes the streams again to cover paths where the try block threw before reaching
            // its own close calls.
            try {
                if (in != null) {
                    in.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onAvatarPath receives the cropped file path; onError receives copy failures and permission
     * denials.
     */
    public interface OnGetImageCallback {
        public void onAvatarPath(String path);

        public void onError(Throwable e);
    }
}
