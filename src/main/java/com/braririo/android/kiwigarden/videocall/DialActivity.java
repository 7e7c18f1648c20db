/*
 * Deprecated, empty activity that adds nothing to BaseActivity.
 */
package com.braririo.android.kiwigarden.videocall;

import com.braririo.android.kiwigarden.BaseActivity;

@Deprecated
public class DialActivity extends BaseActivity {
}
