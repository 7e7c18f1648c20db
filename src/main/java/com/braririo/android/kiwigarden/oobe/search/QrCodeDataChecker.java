package com.braririo.android.kiwigarden.oobe.search;

public class QrCodeDataChecker {
    // A Mibo ID is valid only when it is non-null and exactly 11 characters long
    public static boolean checkMiboID(String qrMiboId) {
        return (qrMiboId != null && qrMiboId.length() == 11);
    }

    // Every security token is accepted
    public static boolean checkSecurityToken(String qrSecurityToken) {
        return true;
    }
}
