/*
 * Opens a legacy android.hardware.Camera at the requested preview size, shows its preview on a
 * SurfaceHolder or SurfaceTexture, and hands every preview frame to the Callback through one
 * reused buffer. open tries the current facing, front by default, and falls back to the opposite
 * one; switchFacing reopens with the other facing and, if that fails, restores the previous one
 * and throws NoSuchCameraFacingException.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.braririo.lib.util.Logger;

import java.util.List;

public class MediaCamera {
    private static final String TAG = "xxx_MediaCamera";

    private Camera mCamera;

    private int mCurrentFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private SurfaceTexture mSurface;
    private SurfaceHolder mSurfaceHolder;

    private Callback mCallback;
    private int mSizeX;
    private int mSizeY;
    private byte[] mCallbackBuffer;
    private Camera.Size vsize;

    public interface Callback {
        void onFrame(byte[] data);
    }
    public MediaCamera(int width, int height, SurfaceTexture texture, Callback callback) {
        mSizeX = width;
        mSizeY = height;
        mSurface = texture;
        mCallback = callback;

        open();
    }
    public MediaCamera(int width, int height, SurfaceHolder holder, Callback callback) {
        mSizeX = width;
        mSizeY = height;
        mSurfaceHolder = holder;
        mCallback = callback;

        open();
    }

    /**
     * If the fallback open throws too, that exception reaches the caller and mCurrentFacing keeps
     * its old value.
     */
    public void open() {
        try {
            open(mCurrentFacing);
        } catch (Exception e) {
            Log.e(TAG, "Camera open failed", e);
            close();
            int nextFacing = getOppositeFacing(mCurrentFacing);
            open(nextFacing);
            mCurrentFacing = nextFacing;
        }
    }

    private void open(int facing) {
        Log.d(TAG, "Open camera (" + facing + ")");

        mCamera = Camera.open(facing);

        // set camera parameter
        Camera.Parameters param = mCamera.getParameters();
        Camera.Size cameraSize = null;

        // Only an exact width and height match is accepted; with none, cameraSize stays null and
        // the dereference below throws, which open() treats as a failure of this facing.
        List<Camera.Size> list = param.getSupportedPreviewSizes();
        for (int i = 0; i < list.size(); i++) {
            Logger.i(String.format("camera supported preview size %dx%d", list.get(i).width, list.get(i).height));
            Camera.Size size = list.get(i);

            if (size.width == mSizeX && size.height == mSizeY) {
                cameraSize = size;
                vsize = size;
            }
        }

        Log.i(TAG, String.format("Set the preview size in %dx%d", cameraSize.width, cameraSize.height));
        param.setPreviewSize(cameraSize.width, cameraSize.height);
        mCamera.setParameters(param);

        // use callback buffer
        int bufferSize = computeYuvBufferSize(cameraSize.width, cameraSize.height);
        mCallbackBuffer = new byte[bufferSize];
        // With a buffer-based callback, frames arrive only into queued buffers, so this single
        // buffer must be re-queued after each frame.
        mCamera.addCallbackBuffer(mCallbackBuffer);
        mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);

        // If attaching the preview fails, the method returns with the camera open but the preview
        // not started.
        try {
            if (mSurfaceHolder != null) {
                mCamera.setPreviewDisplay(mSurfaceHolder);
            } else {
                mCamera.setPreviewTexture(mSurface);
            }
        } catch (Exception e) {
            Log.e(TAG, "Preview video failed.");
            e.printStackTrace();
            return;
        }
        Log.i(TAG, String.format("open(" + facing + ") %dx%d, buffer %dB", cameraSize.width, cameraSize.height, mCallbackBuffer.length));
        mCamera.startPreview();
    }

    public void close() {
        if (mCamera != null) {
            Log.d(TAG, "Close camera (" + mCurrentFacing + ")");

            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Luma stride is width rounded up to 16; each chroma plane is half the width rounded up to 16,
     * over height/2 rows. For 640x480: 307200 Y bytes plus two 76800-byte chroma planes, 460800 in
     * all.
     */
    private static int computeYuvBufferSize(int width, int height) {
        int stride = (int) Math.ceil(width / 16.0) * 16;
        int ysize = stride * height;
        int csize = (int) Math.ceil(width / 32.0) * 16 * height / 2;
        return ysize + csize * 2;
    }

    /**
     * If reopening the previous facing also throws, that exception propagates instead of
     * NoSuchCameraFacingException.
     */
    public void switchFacing() throws NoSuchCameraFacingException {
        int nextFacing = getOppositeFacing(mCurrentFacing);
        Log.d(TAG, "Switch camera to " + nextFacing);
        try {
            close();
            open(nextFacing);
            mCurrentFacing = nextFacing;
        } catch (Exception e) {
            Log.e(TAG, "Cannot switch camera to " + nextFacing, e);
            close();
            open(mCurrentFacing);
            throw new NoSuchCameraFacingException(nextFacing);
        }
    }

    private static int getOppositeFacing(int facing) {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // onFrame gets the shared buffer itself; once re-queued on the next line the camera
            // may fill it with the next frame, so a consumer must copy any data it keeps.
            if (mCallback != null) mCallback.onFrame(data);

            camera.addCallbackBuffer(mCallbackBuffer);
        }
    };
}
