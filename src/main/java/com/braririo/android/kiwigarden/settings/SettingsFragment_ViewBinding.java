/*
 * Wires the settings screen's views to a SettingsFragment with Butter Knife. The constructor finds
 * each required view in the inflated source view, stores views into the fragment's fields, and
 * attaches click listeners that call the fragment's handler methods. Views that carry a listener
 * are also kept in this binder's own fields so unbind can detach them later. The constructor also
 * reads the current-version string from resources into the fragment. unbind is meant to run once,
 * when the fragment's view goes away, and a second call throws.
 */
package com.braririo.android.kiwigarden.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    private SettingsFragment target;

    /**
     * There is one field per clickable view, kept so unbind can remove its listener and drop the
     * reference; views that only fill fragment fields need no entry here.
     */
    private View view7f0a02b9;
    private View view7f0a02cd;
    private View view7f0a02c8;
    private View view7f0a02ca;
    private View view7f0a02ba;
    private View view7f0a02c7;
    private View view7f0a02cf;
    private View view7f0a02c1;
    private View view7f0a02d3;
    private View view7f0a02bc;
    private View view7f0a018c;
    private View view7f0a018a;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // missing from source or the view has another type, so a layout change fails here at bind
        // time rather than as a later null dereference.
        target.mVersionText = Utils.findRequiredViewAsType(source, R.id.settings_version, "field 'mVersionText'", TextView.class);
        // This view both fills a field and gets a click handler, so it is found once as a plain
        // View, cast for the field, and reused for the listener below.
        view = Utils.findRequiredView(source, R.id.settings_avatar, "field 'mIvAvatar' and method 'onClickAvatarImage'");
        target.mIvAvatar = Utils.castView(view, R.id.settings_avatar, "field 'mIvAvatar'", ImageView.class);
        view7f0a02b9 = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAvatarImage();
            }
        });
        target.mTvIsRecognized = Utils.findRequiredViewAsType(source, R.id.settings_isrecognized, "field 'mTvIsRecognized'", TextView.class);
        view = Utils.findRequiredView(source, R.id.settings_name, "field 'mTvName' and method 'onClickNameText'");
        target.mTvName = Utils.castView(view, R.id.settings_name, "field 'mTvName'", TextView.class);
        view7f0a02cd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNameText();
            }
        });
        target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.settings_user_description, "field 'mTvDescription'", TextView.class);
        target.mMijiaAuth = Utils.findRequiredViewAsType(source, R.id.settings_mijia_auth_status, "field 'mMijiaAuth'", TextView.class);
        // The description text passed to each lookup names both the field and the handler, so a
        // missing view reports every binding that depends on it.
        view = Utils.findRequiredView(source, R.id.settings_menu_btn, "field 'mMenuBtn' and method 'onClickMenuButton'");
        target.mMenuBtn = Utils.castView(view, R.id.settings_menu_btn, "field 'mMenuBtn'", ImageView.class);
        view7f0a02c8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMenuButton();
            }
        });

        view = Utils.findRequiredView(source, R.id.settings_mijia_auth_container, "field 'mMijiaAuthContainer' and method 'onClickMijiaAuth'");
        target.mMijiaAuthContainer = Utils.castView(view, R.id.settings_mijia_auth_container, "field 'mMijiaAuthContainer'", ConstraintLayout.class);
        view7f0a02ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMijiaAuth();
            }
        });

        // From here on the views only need click handlers, so they are found without storing
        // anything into the fragment.
        view = Utils.findRequiredView(source, R.id.settings_cancel_btn, "method 'onClickBackButton'");
        view7f0a02ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBackButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_logout_btn, "method 'onClickLogoutButton'");
        view7f0a02c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogoutButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_news_container, "method 'onClickNewsLayout'");
        view7f0a02cf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNewsLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_feedback_container, "method 'onClickFeedbackLayout'");
        view7f0a02c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFeedbackLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_permission_container, "method 'onClickPermissionLayout'");
        view7f0a02d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPermissionLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.settings_check_update_container, "method 'onClickUpdateLayout'");
        view7f0a02bc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUpdateLayout();
            }
        });
        // The terms and privacy views must also exist in this layout; findRequiredView throws if
        // either id is absent.
        view = Utils.findRequiredView(source, R.id.intro4_terms, "method 'onClickTermsTextView'");
        view7f0a018c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTermsTextView();
            }
        });
        view = Utils.findRequiredView(source, R.id.intro4_privacy, "method 'onClickPrivacyTextView'");
        view7f0a018a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPrivacyTextView();
            }
        });

        // The string is resolved through the resources of the context the view was inflated with,
        // so it follows that context's configuration.
        Context context = source.getContext();
        target.mVersionString = context.getResources().getString(R.string.settings_current_version);
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // A second unbind fails here because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so this binder stops holding the fragment.
        this.target = null;

        // Nulling the fragment's view fields lets the released view hierarchy be collected while
        // the fragment instance stays alive.
        target.mVersionText = null;
        target.mIvAvatar = null;
        target.mTvIsRecognized = null;
        target.mTvName = null;
        target.mTvDescription = null;
        target.mMijiaAuth = null;
        target.mMenuBtn = null;

        target.mMijiaAuthContainer = null;

        // Each listener captures the fragment, so it is removed before the view reference is
        // dropped; otherwise a view that outlives the binding could keep the fragment reachable.
        view7f0a02b9.setOnClickListener(null);
        view7f0a02b9 = null;
        view7f0a02cd.setOnClickListener(null);
        view7f0a02cd = null;
        view7f0a02c8.setOnClickListener(null);
        view7f0a02c8 = null;

        view7f0a02ca.setOnClickListener(null);
        view7f0a02ca = null;

        view7f0a02ba.setOnClickListener(null);
        view7f0a02ba = null;
        view7f0a02c7.setOnClickListener(null);
        view7f0a02c7 = null;
        view7f0a02cf.setOnClickListener(null);
        view7f0a02cf = null;
        view7f0a02c1.setOnClickListener(null);
        view7f0a02c1 = null;
        view7f0a02d3.setOnClickListener(null);
        view7f0a02d3 = null;
        view7f0a02bc.setOnClickListener(null);
        view7f0a02bc = null;
        view7f0a018c.setOnClickListener(null);
        view7f0a018c = null;
        view7f0a018a.setOnClickListener(null);
        view7f0a018a = null;
    }
}
