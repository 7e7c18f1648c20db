/*
 * Connects the fragment's annotated members to its layout. It looks up the warning text, the
 * resend button and the four code boxes, and loads the failure background drawable. The resend
 * button gets a debounced click listener that calls OnClickResendButton. unbind clears the view
 * fields and that listener; a second unbind throws IllegalStateException.
 */
package com.braririo.android.kiwigarden.activation;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

/**
 * ButterKnife Compiler generated
 */
public class ActivationFragment_ViewBinding<T extends ActivationFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View resendButtonView;

    @UiThread
    public ActivationFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // ButterKnife views binding
        target.mWarnText = Utils.findRequiredViewAsType(source, R.id.activation_warning, "field 'mWarnText'", TextView.class);

        View view;
        // findRequiredView throws when the id is missing from the layout; the string names the
        // member for that error message.
        view = Utils.findRequiredView(source, R.id.activation_resend_btn, "method 'OnClickResendButton'");
        resendButtonView = view;
        // DebouncingOnClickListener drops clicks that arrive right after one it has already
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickResendButton();
            }
        });

        // Boxes are listed by id from 1 to 4, which is the order the fragment joins them into the
        // code.
        target.mCodeEdits = Utils.listOf(
                Utils.<AppCompatEditText>findRequiredViewAsType(source, R.id.activation_code_1, "field 'mCodeEdits'", AppCompatEditText.class),
                Utils.<AppCompatEditText>findRequiredViewAsType(source, R.id.activation_code_2, "field 'mCodeEdits'", AppCompatEditText.class),
                Utils.<AppCompatEditText>findRequiredViewAsType(source, R.id.activation_code_3, "field 'mCodeEdits'", AppCompatEditText.class),
                Utils.<AppCompatEditText>findRequiredViewAsType(source, R.id.activation_code_4, "field 'mCodeEdits'", AppCompatEditText.class)
        );

        // Resource binding
        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.mWarnEditBackground = Utils.getDrawable(res, theme, R.drawable.rect_activation_edit_failed);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWarnText = null;
        target.mCodeEdits = null;

        resendButtonView.setOnClickListener(null);
        resendButtonView = null;

        this.target = null;
    }
}
