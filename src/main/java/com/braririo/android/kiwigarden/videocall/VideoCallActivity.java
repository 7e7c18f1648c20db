/*
 * Empty activity that adds nothing to BaseActivity and declares no members.
 */
package com.braririo.android.kiwigarden.videocall;

import com.braririo.android.kiwigarden.BaseActivity;

public class VideoCallActivity extends BaseActivity {
}
