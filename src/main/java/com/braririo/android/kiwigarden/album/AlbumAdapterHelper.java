/*
 * Callbacks for an album list item's click and for a refresh request.
 */
package com.braririo.android.kiwigarden.album;

import com.braririo.lib.miboserviceclient.model.photo.Photo;

public interface AlbumAdapterHelper {
    void onItemClick(int position, Photo photo);
    void onRefresh();
}
