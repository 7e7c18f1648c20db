/*
 * Hosts the album screen by setting the activity layout and placing a new AlbumFragment into the
 * content frame under the tag "AlbumFragment".
 */
package com.braririo.android.kiwigarden.album;

import android.os.Bundle;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.BaseActivity;

public class AlbumActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        replaceFragment(R.id.content_frame, AlbumFragment.newInstance(), "AlbumFragment");
    }
}
