/*
 * Presenter for the dial entry screen with no behaviour beyond its base class; the activity
 * creates it and attaches the fragment view.
 */
package com.braririo.android.kiwigarden.videocall.entry;

public class DialEntryPresenter extends DialEntryContract.Presenter {
}
