/*
 * Integer codes for which contact screen started recognition: adding or editing.
 */
package com.braririo.android.kiwigarden.recognition;

public final class TriggerSource {

    public static final int SOURCE_ADD_CONTACT_UI = 1;
    public static final int SOURCE_EDIT_CONTACT_UI = 2;

    private TriggerSource() {
    }
}
