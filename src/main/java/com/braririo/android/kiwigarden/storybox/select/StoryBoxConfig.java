/*
 * Presets a Config for the story box, with the story string resource ids, box type 1 and content
 * type label StoryBox, all set at construction.
 */
package com.braririo.android.kiwigarden.storybox.select;

import com.braririo.android.kiwigarden.R;

public class StoryBoxConfig extends Config {

    public StoryBoxConfig() {
        setTitle(R.string.storybox_title);
        setSearchTitle(R.string.storybox_search_title);
        setSearchHint(R.string.storybox_search_hint);
        setSearchResult(R.string.storybox_search_result);
        setSearchRecent(R.string.storybox_search_recent);
        setBoxType(1);
        setBoxContentType("StoryBox");
    }

}
