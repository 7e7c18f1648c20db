/*
 * Connects LoginXiaomiFragment's annotated fields and click handlers to views in its inflated
 * layout. The constructor looks up each id, casts the view to the field's type and installs a
 * debouncing click listener that forwards to the matching handler. The privacy view gets only a
 * listener and no field. unbind reverses all of this and may run once; a second call throws.
 */
package com.braririo.android.kiwigarden.oobe.loginXiaomi;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class LoginXiaomiFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and used as the guard against unbinding twice.
     */
    private LoginXiaomiFragment target;

    /**
     * Kept so unbind can detach the listeners even after the fragment's fields are cleared.
     */
    private View xiaomiLoginButtonView;
    private View termsView;
    private View backView;
    private View skipLoginView;
    private View privacyView;

    public LoginXiaomiFragment_ViewBinding(LoginXiaomiFragment target, View source) {
        this.target = target;

        // A missing id throws an IllegalStateException containing this description, which names
        // the field and method that needed the view.
        View view = Utils.findRequiredView(source, R.id.intro4_xiaomi_login_btn, "field 'mXiaomiLoginButton' and method 'onClickLoginButton'");
        target.mXiaomiLoginButton = Utils.castView(view, R.id.intro4_xiaomi_login_btn, "field 'mXiaomiLoginButton'", RelativeLayout.class);
        xiaomiLoginButtonView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs the
        // re-enable it posts, so a double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickLoginButton(clicked);
            }
        });

        // These views take no clicks, so the lookup and cast are done in one call.
        target.mXiaomiLoginButtonText = Utils.findRequiredViewAsType(source, R.id.intro4_xiaomi_login_btn_text, "field 'mXiaomiLoginButtonText'", TextView.class);
        target.mAgreeCheckBox = Utils.findRequiredViewAsType(source, R.id.intro4_agree, "field 'mAgreeCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.intro4_terms, "field 'mTermsText' and method 'onClickTermsTextView'");
        target.mTermsText = Utils.castView(view, R.id.intro4_terms, "field 'mTermsText'", TextView.class);
        termsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickTermsTextView(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBack_btn' and method 'onClickBackButton'");
        target.mBack_btn = Utils.castView(view, R.id.back_btn, "field 'mBack_btn'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBackButton(clicked);
            }
        });

        target.mTitleTxtView = Utils.findRequiredViewAsType(source, R.id.intro4_title, "field 'mTitleTxtView'", TextView.class);

        view = Utils.findRequiredView(source, R.id.intro4_skip_login_btn, "field 'mSkipBtn' and method 'onClickSkipLoginButton'");
        target.mSkipBtn = Utils.castView(view, R.id.intro4_skip_login_btn, "field 'mSkipBtn'", Button.class);
        skipLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSkipLoginButton();
            }
        });
        // Only the click handler needs this view; the fragment has no field for it.
        view = Utils.findRequiredView(source, R.id.intro4_privacy, "method 'onClickPolicyTextView'");
        privacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickPolicyTextView(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling the field first makes any later unbind call fail the
        // check above.
        LoginXiaomiFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the fragment's references so it does not hold views from a destroyed layout.
        target.mXiaomiLoginButton = null;
        target.mXiaomiLoginButtonText = null;
        target.mAgreeCheckBox = null;
        target.mTermsText = null;
        target.mBack_btn = null;
        target.mTitleTxtView = null;
        target.mSkipBtn = null;

        // Removing the listeners stops these views from keeping the fragment reachable through
        // their click callbacks.
        xiaomiLoginButtonView.setOnClickListener(null);
        xiaomiLoginButtonView = null;
        termsView.setOnClickListener(null);
        termsView = null;
        backView.setOnClickListener(null);
        backView = null;
        skipLoginView.setOnClickListener(null);
        skipLoginView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
