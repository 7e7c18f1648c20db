/*
 * Callbacks the feed adapter makes into its owner: a request for the next page and an item tap.
 */
package com.braririo.android.kiwigarden.pet.feed;

import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;

public interface FeedAdapterHelper {
    void onRefresh();

    void onItemClick(PetRecognition petRecognition);
}
