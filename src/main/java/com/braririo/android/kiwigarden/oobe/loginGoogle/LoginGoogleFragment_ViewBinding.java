/*
 * Connects LoginGoogleFragment to its inflated layout. The constructor finds each view in source,
 * assigns it to the fragment's fields, attaches debouncing click listeners that call the
 * fragment's handlers, and loads the policy string from resources. Views that carry a click
 * handler are also kept in this object's view fields, so that unbind can detach their listeners.
 * unbind works once: it clears the fragment's view fields and the listeners, and any later call
 * throws.
 */
package com.braririo.android.kiwigarden.oobe.loginGoogle;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class LoginGoogleFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private LoginGoogleFragment target;

    private View view7f0a018a;
    private View view7f0a0185;
    private View view7f0a0068;
    private View view7f0a018c;
    private View view7f0a018b;

    /**
     * Every lookup goes through findRequiredView or findRequiredViewAsType, so a layout missing
     * one of these ids, or holding the wrong widget type, fails here instead of leaving a null
     * field. The description strings name the field or method in that error.
     */
    public LoginGoogleFragment_ViewBinding(final LoginGoogleFragment target, View source) {
        this.target = target;

        View view;
        // The same view is both the field value and the click source, so it is looked up once and
        // cast separately.
        view = Utils.findRequiredView(source, R.id.intro4_google_login_btn, "field 'mGoogleLoginButton' and method 'onClickGoogleSignInButton'");
        target.mGoogleLoginButton = Utils.castView(view, R.id.intro4_google_login_btn, "field 'mGoogleLoginButton'", RelativeLayout.class);
        view7f0a0185 = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession; the anonymous
        // listener captures target, which is why unbind detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGoogleSignInButton(p0);
            }
        });
        target.mGoogleLoginButtonText = Utils.findRequiredViewAsType(source, R.id.intro4_google_login_btn_text, "field 'mGoogleLoginButtonText'", TextView.class);
        target.mAgreeCheckBox = Utils.findRequiredViewAsType(source, R.id.intro4_agree, "field 'mAgreeCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.intro4_terms, "field 'mTermsText' and method 'onClickTermsTextView'");
        target.mTermsText = Utils.castView(view, R.id.intro4_terms, "field 'mTermsText'", TextView.class);
        view7f0a018c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTermsTextView(p0);
            }
        });
        target.mLoginProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progressbar, "field 'mLoginProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClickBackButton'");
        target.mBackBtn = Utils.castView(view, R.id.back_btn, "field 'mBackBtn'", ImageView.class);
        view7f0a0068 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBackButton(p0);
            }
        });
        target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.intro4_title, "field 'mTitleTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.intro4_skip_login_btn, "field 'mSkipBtn' and method 'onClickSkipLoginButton'");
        target.mSkipBtn = Utils.castView(view, R.id.intro4_skip_login_btn, "field 'mSkipBtn'", Button.class);
        view7f0a018b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSkipLoginButton(p0);
            }
        });
        // The privacy text has a click handler but no field in the fragment, so it is held only
        // here, for unbind.
        view = Utils.findRequiredView(source, R.id.intro4_privacy, "method 'onClickPolicyTextView'");
        view7f0a018a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPolicyTextView(p0);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resolved once, at bind time, from the context of the bound view.
        target.mPolicyString = res.getString(R.string.oobe_login_policy);
    }

    @Override
    public void unbind() {
        LoginGoogleFragment target = this.target;
        // Guards against a double unbind: target is cleared before anything else, so a second call
        // finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to the bound views; mPolicyString is left as is, since
        // it holds no view.
        target.mGoogleLoginButton = null;
        target.mGoogleLoginButtonText = null;
        target.mAgreeCheckBox = null;
        target.mTermsText = null;
        target.mLoginProgressBar = null;
        target.mBackBtn = null;
        target.mTitleTxt = null;
        target.mSkipBtn = null;

        // Removing each listener ends that listener's reference back to the fragment, and nulling
        // the field ends this object's hold on the view.
        view7f0a0185.setOnClickListener(null);
        view7f0a0185 = null;
        view7f0a018c.setOnClickListener(null);
        view7f0a018c = null;
        view7f0a0068.setOnClickListener(null);
        view7f0a0068 = null;
        view7f0a018b.setOnClickListener(null);
        view7f0a018b = null;
        view7f0a018a.setOnClickListener(null);
        view7f0a018a = null;
    }
}
