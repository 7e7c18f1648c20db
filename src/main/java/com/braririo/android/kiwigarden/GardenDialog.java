/*
 * Shows a dialog fragment whose layout, title, message and buttons come from an adapter. An
 * Adapter1 supplies one OK button and pairs with OnActionListener1. An Adapter2 supplies confirm
 * and cancel buttons and pairs with OnActionListener2. Both setters reject a mismatched pair,
 * whichever of the two is set first. The adapter must be set before the framework calls
 * onCreateDialog, which dereferences it without a null check. Button clicks only forward the
 * dialog to the listener; this code never dismisses it. onResume then fixes the window size.
 */
package com.braririo.android.kiwigarden;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.braririo.android.kiwigarden.utils.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * Common Dialog
 */

public class GardenDialog extends DialogFragment {
    /**
     * Held as the marker type; click handlers cast it to the listener type that matches the
     * adapter.
     */
    private IOnActionListener     mListener;
    private IAdapter              mAdapter;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public GardenDialog() {

    }

    /**
     * The check runs only when both values are non-null, so null is accepted either way. For
     * example, a listener implementing OnActionListener1 with an Adapter2 throws. A listener
     * implementing both listener interfaces also throws with either adapter.
     */
    public void setAdapter(IAdapter adapter) {
        if (mListener != null && adapter != null) {
            if ((mListener instanceof OnActionListener1 && adapter instanceof Adapter2) ||
                (mListener instanceof OnActionListener2 && adapter instanceof Adapter1)) {
                throw new IllegalArgumentException("OnActionListener not matched Adapter!"
                        + "Listener is " + mListener.getClass().getName() + ", but adapter is " + adapter.getClass().getName());
            }
        }
        mAdapter = adapter;
    }

    /**
     * Mirror of setAdapter's check, so a mismatch is caught in whichever setter is called second.
     */
    public void setOnActionListener(IOnActionListener listener) {
        if (listener != null && mAdapter != null) {
            if ((listener instanceof OnActionListener1 && mAdapter instanceof Adapter2) ||
                (listener instanceof OnActionListener2 && mAdapter instanceof Adapter1)) {
                throw new IllegalArgumentException("OnActionListener not matched Adapter!"
                        + "Listener is " + listener.getClass().getName() + ", but adapter is " +  mAdapter.getClass().getName());
            }
        }

        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The adapter's layout must contain views with ids title and message. It also needs ok_btn
        // for Adapter1, or confirm_btn and cancel_btn for Adapter2; findViewById results are used
        // without null checks.
        View view = mAdapter.getDialogLayout();
        ButterKnife.bind(this, view);
        builder.setView(view);
        // With force set to true, the style's attributes overwrite any already present in the
        // builder context's theme.
        builder.getContext().getTheme().applyStyle(R.style.Theme_Window_NoMinWidth, true);

        final TextView title = view.findViewById(R.id.title);
        title.setText(mAdapter.getTitle());

        final TextView message = view.findViewById(R.id.message);
        // An HTML message takes precedence over the plain one. LinkMovementMethod makes the spans'
        // links respond to taps.
        if (mAdapter.getMessageHtml() != null) {
            message.setText(mAdapter.getMessageHtml());
            message.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            message.setText(mAdapter.getMessage());
        }

        // IAdapter is private, so any adapter supplied from outside GardenDialog extends Adapter1
        // or Adapter2 and reaches one of these branches.
        if (mAdapter instanceof Adapter1) {
            final Adapter1 adapter1 = (Adapter1) mAdapter;

            final Button ok_btn = view.findViewById(R.id.ok_btn);
            ok_btn.setText(adapter1.getOkButtonText());
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast holds because the setters refuse an OnActionListener2 together with
                    // an Adapter1.
                    if (mListener != null)
                        ((OnActionListener1) mListener).onOk(GardenDialog.this);
                }
            });
        } else
        if (mAdapter instanceof Adapter2) {
            final Adapter2 adapter2 = (Adapter2) mAdapter;

            final Button confirm_btn = view.findViewById(R.id.confirm_btn);
            confirm_btn.setText(adapter2.getConfirmButtonText());
            confirm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        ((OnActionListener2) mListener).onConfirm(GardenDialog.this);
                }
            });

            final Button cancel_btn = view.findViewById(R.id.cancel_btn);
            cancel_btn.setText(adapter2.getCancelButtonText());
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        ((OnActionListener2) mListener).onCancel(GardenDialog.this);
                }
            });
        }

        Dialog dialog = builder.create();
        // A transparent window background leaves only what the adapter's layout draws itself.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        int dialogWidth, dialogHight;
        dialogWidth = ScreenUtils.dpToPx(getContext(), 280);
        dialogHight = ScreenUtils.dpToPx(getContext(), 300);
        // This runs in onResume because DialogFragment shows the dialog in onStart, after which
        // the window's layout can be resized. The size is fixed at 280 by 300 dp.
        getDialog().getWindow().setLayout(dialogWidth, dialogHight);
    }

    /**
     * Removes this fragment before showing it again; failures are only logged.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            // Both transactions are queued on fm, removal first, so an instance shown earlier is
            // taken out before being added again under tag.
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //***************************************************************************
    // IAdapter
    //***************************************************************************
    private interface IAdapter {
        /**
         * Only types nested in GardenDialog can name this interface, so outside code provides
         * adapters by extending Adapter1 or Adapter2.
         */
        String getTitle();
        String getMessage();
        Spanned getMessageHtml();

        View getDialogLayout();
    }

    //***************************************************************************
    // Adapter1
    //***************************************************************************
    public static abstract class Adapter1 implements IAdapter {
        /**
         * The weak reference keeps the adapter from holding the Context alive. Subclasses must
         * expect get() to return null once it is collected.
         */
        protected WeakReference<Context> mWeakContext;
        public Adapter1(Context context) {
            mWeakContext = new WeakReference<>(context);
        }

        /**
         * Text for ok_btn; a tap calls OnActionListener1.onOk.
         */
        public abstract String getOkButtonText();
    }

    //***************************************************************************
    // Adapter2
    //***************************************************************************
    public static abstract class Adapter2 implements IAdapter {
        protected WeakReference<Context> mWeakContext;
        public Adapter2(Context context) {
            mWeakContext = new WeakReference<>(context);
        }

        /**
         * Texts for confirm_btn and cancel_btn, whose taps call onConfirm and onCancel
         * respectively.
         */
        public abstract String getConfirmButtonText();
        public abstract String getCancelButtonText();
    }

    //***************************************************************************
    // IOnActionListener
    //***************************************************************************
    private interface IOnActionListener {}

    /**
     * Pairs with Adapter1. Each callback receives the dialog so the listener can dismiss it.
     */
    public interface OnActionListener1 extends IOnActionListener {
        void onOk(GardenDialog dialog);
    }

    public interface OnActionListener2 extends IOnActionListener {
        void onConfirm(GardenDialog dialog);
        void onCancel(GardenDialog dialog);
    }
}
