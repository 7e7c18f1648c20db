/*
 * Callback pair through which a fragment reports becoming hidden or shown.
 */
package com.braririo.android.kiwigarden;

public interface FragmentVisibilityCallback {
    void onFragmentInvisible();

    void onFragmentVisible();
}
