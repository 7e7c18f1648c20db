/*
 * Picks one of DialogFactory's dialogs from the status code in a server error. One overload first
 * parses a Throwable into an ErrorResponse and falls back to the timeout dialog when parsing
 * fails. The other overload takes a response that is already parsed. Both overloads repeat the
 * same code table, so a change to one list must be copied to the other.
 */
package com.braririo.android.kiwigarden.errorhandle;

import android.content.Context;

import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.lib.miboserviceclient.model.ErrorResponse;
import com.braririo.lib.miboserviceclient.util.ErrorParser;
import com.braririo.lib.miboserviceclient.util.ErrorParserException;

public final class ErrorHandleUtil {
    /**
     * For example, code "50302" yields the permission dialog, "96013" yields the family-code
     * dialog, and "96001" or any unlisted code yields the invalid-token dialog.
     */
    public static GardenDialogEx handle(Context context,
                                        Throwable throwable) {

        GardenDialogEx gardenDialog;
        try {
            ErrorResponse errorResponse = ErrorParser.parse(throwable);
            String code = errorResponse.getStatus().getCode();
            // Putting the literal on the left means a null code never throws. A null code falls
            // through to the last branch.
            if ("96001".equals(code) || "96002".equals(code)
                    || "96003".equals(code) || "96004".equals(code)
                    || "96005".equals(code) || "96006".equals(code)
                    || "96007".equals(code) || "96008".equals(code)
                    || "96012".equals(code) || "96018".equals(code)) {
                gardenDialog = DialogFactory.createInvalidTokenDialog(context);
            } else if ("50302".equals(code)) {
                gardenDialog = DialogFactory.createInvalidPermissionDialog(context);
            } else if ("96013".equals(code)) {
                gardenDialog = DialogFactory.createFamilyCodeErrorDialog(context);
            } else {
                // Unlisted codes get the same dialog as the listed token codes.
                gardenDialog = DialogFactory.createInvalidTokenDialog(context);
            }
        } catch (ErrorParserException exception) {
            exception.printStackTrace();
            // Only a parse failure reaches this point, and it always gets the timeout dialog.
            gardenDialog = DialogFactory.createTimeoutDialog(context);
        }

        return gardenDialog;
    }

    /**
     * Has no catch, so errorResponse and its status must be non-null.
     */
    public static GardenDialogEx handle(Context context,
                                        ErrorResponse errorResponse) {

        String code = errorResponse.getStatus().getCode();
        if ("96001".equals(code) || "96002".equals(code)
                || "96003".equals(code) || "96004".equals(code)
                || "96005".equals(code) || "96006".equals(code)
                || "96007".equals(code) || "96008".equals(code)
                || "96012".equals(code) || "96018".equals(code)) {

            return DialogFactory.createInvalidTokenDialog(context);
        } else if ("50302".equals(code)) {

            return DialogFactory.createInvalidPermissionDialog(context);

        } else if ("96013".equals(code)) {

            return DialogFactory.createFamilyCodeErrorDialog(context);

        } else {

            return DialogFactory.createInvalidTokenDialog(context);

        }

    }
}
