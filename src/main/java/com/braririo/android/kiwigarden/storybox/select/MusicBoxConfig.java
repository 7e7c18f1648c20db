/*
 * Presets a Config for the music box, with the music string resource ids, box type 2, which the
 * series fragment handles differently, and label MusicBox.
 */
package com.braririo.android.kiwigarden.storybox.select;

import com.braririo.android.kiwigarden.R;

public class MusicBoxConfig extends Config {

    public MusicBoxConfig() {
        setTitle(R.string.musicbox_title);
        setSearchTitle(R.string.musicbox_search_title);
        setSearchHint(R.string.musicbox_search_hint);
        setSearchResult(R.string.musicbox_search_result);
        setSearchRecent(R.string.musicbox_search_recent);
        setBoxType(2);
        setBoxContentType("MusicBox");
    }

}
