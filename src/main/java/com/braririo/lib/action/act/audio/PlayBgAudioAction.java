/*
 * Starts background music on the shared MusicMediaPlayerManager and reports completion at once
 * instead of waiting for the track to end. Any current track is stopped first, then sources are
 * tried in the order resource, file, URL, URI. No listener is registered, and stop, pause and
 * resume are left to the base Action.
 */
package com.braririo.lib.action.act.audio;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MusicMediaPlayerManager;

public class PlayBgAudioAction extends Action {

    private final static String TAG = PlayAudioAction.class.getSimpleName();
    private int mResId = -1;
    private String mUrl;
    private Uri mUri;
    private String mPath;
    private MusicMediaPlayerManager mMusicMediaPlayerManager;


    public PlayBgAudioAction(int resId) {
        mResId = resId;
    }

    public PlayBgAudioAction(StringType type, String str) {
        switch (type) {
            case FILE_PATH:
                mPath = str;
                break;
            case URL:
                mUrl = str;
                break;
            // Unlike the other two cases, the string is converted here with Uri.parse and kept as
            // a Uri.
            case URI:
                mUri = Uri.parse(str);
                break;
        }
    }


    public PlayBgAudioAction setResId(int resId) {
        mResId = resId;
        return this;
    }

    public PlayBgAudioAction setUrl(String url) {
        mUrl = url;
        return this;
    }

    public PlayBgAudioAction setPath(String path) {
        mPath = path;
        return this;
    }

    public PlayBgAudioAction setUri(String uriString) {
        mUri = Uri.parse(uriString);
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle msgInfo) {
        if (!super.start(handler, msgInfo)) {
            return false;
        }
        mMusicMediaPlayerManager = MusicMediaPlayerManager.getInstance();
        mMusicMediaPlayerManager.stop(); //force stop before playing new

        // A true result means the play call accepted the source, and onComplete(null) fires right
        // away without waiting for the track to end.
        if (mResId != -1 && mMusicMediaPlayerManager.playRes(mResId)) {
            onComplete(null);
            return true;
        }

        if (mPath != null && mMusicMediaPlayerManager.playFile(mPath)) {
            onComplete(null);
            return true;
        }

        if (mUrl != null && mMusicMediaPlayerManager.playUrl(mUrl)) {
            onComplete(null);
            return true;
        }

        if (mUri != null && mMusicMediaPlayerManager.playUri(mUri)) {
            onComplete(null);
            return true;
        }

        // Reached when every source is unset or refused; any earlier music has already been
        // stopped above, and true is still returned.
        onError(null);
        return true;
    }


    public enum StringType {
        FILE_PATH, URL, URI
    }

}
