/*
 * Presets a Config for the drama box, with the drama string resource ids, box type 0 and content
 * type label DramaBox, all set at construction.
 */
package com.braririo.android.kiwigarden.storybox.select;

import com.braririo.android.kiwigarden.R;

public class DramaBoxConfig extends Config {

    public DramaBoxConfig() {
        setTitle(R.string.dramabox_title);
        setSearchTitle(R.string.dramabox_search_title);
        setSearchHint(R.string.dramabox_search_hint);
        setSearchResult(R.string.dramabox_search_result);
        setSearchRecent(R.string.dramabox_search_recent);
        setBoxType(0);
        setBoxContentType("DramaBox");
    }

}
