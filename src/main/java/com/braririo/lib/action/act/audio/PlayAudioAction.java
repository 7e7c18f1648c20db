/*
 * Plays one sound through the shared MediaPlayerManager and turns the player's completion or error
 * into this action's onComplete or onError. start registers mListener before trying any source, so
 * a callback that fires as soon as playback begins is not missed, and the listener removes itself
 * after forwarding either outcome. stop, pause and resume forward to the same manager and depend
 * on start having assigned it.
 */
package com.braririo.lib.action.act.audio;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.utils.Debug;

public class PlayAudioAction extends Action {

    private final static String TAG = PlayAudioAction.class.getSimpleName();
    private int mResId = -1;
    private String mUrl;
    private Uri mUri;
    private String mPath;
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * Forwards the player's error codes under the keys "what" and "extra", then unregisters, so
     * later events from the shared manager no longer reach this finished action.
     */
    private MediaPlayerManager.OnPlayerUpdateListener mListener = new MediaPlayerManager.OnPlayerUpdateListener() {
        @Override
        public void onError(int what, int extra) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", what);
            bundle.putInt("extra", extra);
            PlayAudioAction.this.onError(bundle);
            mMediaPlayerManager.unregisterListener(mListener);
        }

        @Override
        public void onComplete() {
            Debug.logD(TAG, "mListener.onComplete");
            PlayAudioAction.this.onComplete(null);
            mMediaPlayerManager.unregisterListener(mListener);
        }
    };


    public PlayAudioAction(int resId) {
        mResId = resId;
    }

    public PlayAudioAction(StringType type, String str) {
        switch (type) {
            case FILE_PATH:
                mPath = str;
                break;
            case URL:
                mUrl = str;
                break;
        }
    }

    public PlayAudioAction(Uri uri) {
        mUri = uri;
    }


    public PlayAudioAction setResId(int resId) {
        mResId = resId;
        return this;
    }

    public PlayAudioAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public PlayAudioAction setPath(String path) {
        mPath = path;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle msgInfo) {
        if (!super.start(handler, msgInfo)) {
            return false;
        }
        mMediaPlayerManager = MediaPlayerManager.getInstance();
        mMediaPlayerManager.registerListener(mListener);

        // Sources are tried in the fixed order resource, file, URL, URI, and the first play call
        // that returns true wins; a later source is used only when every earlier one is unset
        // (mResId -1, others null) or refused.
        if (mResId != -1 && mMediaPlayerManager.playRes(mResId)) {
            return true;
        }

        if (mPath != null && mMediaPlayerManager.playFile(mPath)) {
            return true;
        }

        if (mUrl != null && mMediaPlayerManager.playUrl(mUrl)) {
            return true;
        }

        if (mUri != null && mMediaPlayerManager.playUri(mUri)) {
            return true;
        }
        // No source started, so the listener is removed and the failure goes out through
        // onError(null), yet true is still returned to the caller.
        mMediaPlayerManager.unregisterListener(mListener);
        onError(null);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        mMediaPlayerManager.unregisterListener(mListener);
        mMediaPlayerManager.stop();

        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        mMediaPlayerManager.pause();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        mMediaPlayerManager.resume();
        return true;
    }


    @Override
    public String actionToJson() {
        // Only mResId and mUrl are written, each as a quoted string; with the defaults this gives
        // "mResId":"-1","mUrl":"null". The last argument is the next action's id, or empty when
        // there is none.
        return formatInfoToJson(
                String.valueOf(getId()),
                getClass().getSimpleName(),
                "\"mResId\":\"" + mResId + "\",\"mUrl\":\"" + mUrl + "\"",
                getNext() != null ? String.valueOf(getNext().getId()) : "");
    }

    public enum StringType {
        FILE_PATH, URL
    }

}
