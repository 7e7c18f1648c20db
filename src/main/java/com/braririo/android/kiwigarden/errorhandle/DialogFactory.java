/*
 * Builds the error dialogs the app shows. Each static method reads its title, message and button
 * texts from resources, wraps them in a one-button or two-button adapter, and attaches a listener
 * that decides what the buttons do. Some dialogs only close themselves, while the QR-code and
 * permission dialogs log the user out and then restart the introduction screen as a fresh task.
 * Dialogs are returned unshown, so the caller decides when to display them. The Context passed in
 * is captured by the listeners and used later, when a button is pressed.
 */
package com.braririo.android.kiwigarden.errorhandle;

import android.content.Context;
import android.content.Intent;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.app.AppLogicFunction;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.utils.ProductUtils;
import com.braririo.lib.util.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public final class DialogFactory {
    private static final String TAG = DialogFactory.class.getSimpleName();

    /**
     * One-button dialog whose OK press requests a logout, then opens IntroActivity with
     * direct_login set to true once logout succeeds. The dialog is dismissed as soon as the logout
     * call returns, without waiting for the callbacks.
     */
    public static GardenDialogEx createQrCodeLoginFailedDialog(final Context context) {
        GardenDialogEx gardenDialog = new GardenDialogEx();
        final String title = context.getString(R.string.error_qrcode_invalid_title);
        final String message = context.getString(R.string.error_qrcode_invalid_message);
        // The button label is the timeout dialog's string resource, so both dialogs share one
        // label.
        final String btnText = context.getString(R.string.error_handle_timeout_button);

        GenericAdapter1 myAdapter = new GenericAdapter1(context, title, message, btnText);

        gardenDialog.setAdapter(myAdapter);
        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
            @Override
            public void onOk(GardenDialog dialog) {
                // The Action runs only when logout succeeds. On failure the Consumer only logs the
                // error, so no navigation happens.
                AppLogicFunction.getInstance(context).logout(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.d(TAG, "Return to introduction");

                        Intent intent = new Intent();
                        intent.setClass(context, IntroActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the existing back stack, which
                        // leaves the introduction screen as the only activity. NEW_TASK also
                        // allows the start from a non-Activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // True here and false in createInvalidPermissionDialog.
                        intent.putExtra("direct_login", true);
                        context.startActivity(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "Error occurred during logging out", throwable);
                    }
                });
                gardenDialog.dismiss();
            }
        });

        return gardenDialog;
    }

    /**
     * Plain one-button dialog whose only action is to dismiss itself. ErrorHandleUtil returns it
     * when an error cannot be parsed.
     */
    public static GardenDialogEx createTimeoutDialog(Context context) {
        GardenDialogEx gardenDialog = new GardenDialogEx();
        final String title = context.getString(R.string.error_handle_timeout_title);
        final String message = context.getString(R.string.error_handle_timeout_message);
        final String btnText = context.getString(R.string.error_handle_timeout_button);

        GenericAdapter1 myAdapter = new GenericAdapter1(context, title, message, btnText);

        gardenDialog.setAdapter(myAdapter);
        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
            @Override
            public void onOk(GardenDialog dialog) {
                gardenDialog.dismiss();
            }
        });

        return gardenDialog;
    }

    /**
     * Works like the QR-code dialog, but it sets direct_login to false, and both the logout and
     * the activity start go through the application context.
     */
    public static GardenDialogEx createInvalidPermissionDialog(Context context) {
        GardenDialogEx gardenDialog = new GardenDialogEx();
        final String title = context.getString(R.string.error_handle_invalid_permission_title);
        // Unlike the other messages, this one is passed through ProductUtils.format instead of
        // being read with getString.
        final String message = ProductUtils.format(context, R.string.error_handle_invalid_permission_message);

        final String btnText = context.getString(R.string.error_handle_invalid_permission_button);

        GenericAdapter1 myAdapter = new GenericAdapter1(context, title, message, btnText);

        gardenDialog.setAdapter(myAdapter);
        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
            @Override
            public void onOk(GardenDialog dialog) {
                AppLogicFunction.getInstance(context.getApplicationContext()).logout(new Action() {
                    @Override
                    public void run() throws Exception {
                        Intent intent = new Intent();
                        intent.setClass(context, IntroActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("direct_login", false);
                        // Starting from the application context works only because NEW_TASK is set
                        // above.
                        context.getApplicationContext().startActivity(intent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, throwable.getMessage());
                    }
                });
            }
        });
        return gardenDialog;
    }

    /**
     * Two-button dialog. Confirm opens IntroActivity in a cleared task, and cancel dismisses the
     * dialog.
     */
    public static GardenDialogEx createInvalidTokenDialog(Context context) {
        GardenDialogEx gardenDialog = new GardenDialogEx();

        String title = context.getString(R.string.error_handle_invalid_token_title);
        String message = context.getString(R.string.error_handle_invalid_token_message);
        String confirmBtnText = context.getString(R.string.error_handle_invalid_token_confirm);
        String cancelBtnText = context.getString(R.string.error_handle_invalid_token_cancel);

        GenericAdapter2 myAdapter = new GenericAdapter2(context, title, message, confirmBtnText, cancelBtnText);

        gardenDialog.setAdapter(myAdapter);
        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener2() {
            @Override
            public void onConfirm(GardenDialog dialog) {
                // There is no logout call and no direct_login extra here, unlike the other two
                // dialogs that open IntroActivity.
                Intent intent = new Intent(context, IntroActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.getApplicationContext().startActivity(intent);
            }

            @Override
            public void onCancel(GardenDialog dialog) {
                gardenDialog.dismiss();
            }
        });

        return gardenDialog;
    }

    /**
     * One-button dialog whose only action is to dismiss itself.
     */
    public static GardenDialogEx createFamilyCodeErrorDialog(final Context context) {
        GardenDialogEx gardenDialog = new GardenDialogEx();
        final String title = context.getString(R.string.error_handle_family_code_title);
        final String message = context.getString(R.string.error_handle_family_code_message);
        final String btnText = context.getString(R.string.error_handle_family_code_button);

        GenericAdapter1 myAdapter = new GenericAdapter1(context, title, message, btnText);

        gardenDialog.setAdapter(myAdapter);
        gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
            @Override
            public void onOk(GardenDialog dialog) {
                gardenDialog.dismiss();
            }
        });

        return gardenDialog;

    }
}
