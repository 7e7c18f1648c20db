/*
 * Wires an AddContactFragment to its inflated layout. The constructor looks up each required view
 * by id in source and assigns it to the fragment's fields. It attaches click, long-click and
 * text-change listeners that forward to fragment methods, and resolves the next-button colors and
 * backgrounds. Views that carry listeners are also kept in this object's fields. That lets unbind,
 * which must run after the constructor and at most once, detach each of those listeners and clear
 * the fragment's view fields.
 */
package com.braririo.android.kiwigarden.contact.add;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.braririo.android.kiwigarden.R;

public class AddContactFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. unbind sets this to null, which is how a second unbind call is
     * detected.
     */
    private AddContactFragment target;

    /**
     * Each view field below is kept only so unbind can reach the view again and remove the
     * listener attached in the constructor. The watcher fields hold the exact TextWatcher
     * instances, since removeTextChangedListener needs the same object that was added.
     */
    private View avatarContainerView;
    private TextWatcher nickEditTextWatcher;
    private View nickEditTextView;
    private View clearNickButtonView;
    private View clearNameButtonView;
    private TextWatcher nameEditTextWatcher;
    private View nameEditTextView;
    private View birthdayEditTextView;
    private View nextStepButtonView;
    private View backButtonView;

    /**
     * source is the root view to search, and every lookup uses a findRequired method, so a layout
     * missing any of these ids makes construction throw; the quoted string names the field or
     * method in that error message. The local view is reused as a scratch variable, so each
     * castView and listener call applies to the view found just before it.
     */
    public AddContactFragment_ViewBinding(final AddContactFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.add_user_avatar_container, "field 'mAvatarContainer' and method 'onClickAvatarContainer'");
        // castView checks that the found view is a ConstraintLayout and fails with the same
        // description if the layout gives it another type.
        target.mAvatarContainer = Utils.castView(view, R.id.add_user_avatar_container, "field 'mAvatarContainer'", ConstraintLayout.class);
        avatarContainerView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // rapid double tap calls onClickAvatarContainer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAvatarContainer();
            }
        });
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.add_user_avatar, "field 'mAvatar'", RoundedImageView.class);
        target.mNickContainer = Utils.findRequiredViewAsType(source, R.id.add_user_nick_container, "field 'mNickContainer'", RelativeLayout.class);
        target.mNickDivider = Utils.findRequiredView(source, R.id.add_user_nick_divider, "field 'mNickDivider'");
        view = Utils.findRequiredView(source, R.id.add_user_nick_edit_text, "field 'mNickEditText' and method 'onNickEditTextChanged'");
        target.mNickEditText = Utils.castView(view, R.id.add_user_nick_edit_text, "field 'mNickEditText'", EditText.class);
        nickEditTextView = view;
        // Only onTextChanged is forwarded, passing the full current text as p0. The start, before
        // and count arguments and the before/after callbacks are ignored.
        nickEditTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onNickEditTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }

        };
        ((TextView)view).addTextChangedListener(nickEditTextWatcher);
        view = Utils.findRequiredView(source, R.id.add_user_nick_clear_btn, "field 'mClearNickButton' and method 'onClickClearNickNameButton'");
        target.mClearNickButton = Utils.castView(view, R.id.add_user_nick_clear_btn, "field 'mClearNickButton'", ImageView.class);
        clearNickButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearNickNameButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_user_name_clear_btn, "field 'mClearNameButton' and method 'onClickClearNameButton'");
        target.mClearNameButton = Utils.castView(view, R.id.add_user_name_clear_btn, "field 'mClearNameButton'", ImageView.class);
        clearNameButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearNameButton();
            }
        });
        target.mNameContainer = Utils.findRequiredViewAsType(source, R.id.add_user_name_container, "field 'mNameContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.add_user_name_edit_text, "field 'mNameEditText' and method 'onNameEditTextChanged'");
        target.mNameEditText = Utils.castView(view, R.id.add_user_name_edit_text, "field 'mNameEditText'", EditText.class);
        nameEditTextView = view;
        nameEditTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onNameEditTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }

        };
        ((TextView)view).addTextChangedListener(nameEditTextWatcher);
        target.mNameDivider = Utils.findRequiredView(source, R.id.add_user_name_divider, "field 'mNameDivider'");
        target.mBirthdayContainer = Utils.findRequiredViewAsType(source, R.id.add_user_birthday_container, "field 'mBirthdayContainer'", RelativeLayout.class);
        // The birthday field gets both a click listener and a long-click listener, matching the
        // two methods named in its description.
        view = Utils.findRequiredView(source, R.id.add_user_birthday_edit_text, "field 'mBirthdayEditText', method 'onClickBirthdayEditText', and method 'onLongClickBirthdayEditText'");
        target.mBirthdayEditText = Utils.castView(view, R.id.add_user_birthday_edit_text, "field 'mBirthdayEditText'", EditText.class);
        birthdayEditTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBirthdayEditText();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // The fragment's return value is passed straight back. When it is true, the long
                // press counts as consumed and Android does not also deliver a click to the
                // listener above.
                return target.onLongClickBirthdayEditText();
            }
        });
        target.mBirthdayDivider = Utils.findRequiredView(source, R.id.add_user_birthday_divider, "field 'mBirthdayDivider'");
        view = Utils.findRequiredView(source, R.id.add_user_next_btn, "field 'mNextStepButton' and method 'onClickNextStepButton'");
        target.mNextStepButton = Utils.castView(view, R.id.add_user_next_btn, "field 'mNextStepButton'", Button.class);
        nextStepButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextStepButton();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.add_contact_progress, "field 'mProgressBar'", ProgressBar.class);
        // The back button is bound only to a method, so the fragment gets no field for it and
        // unbind has no target field to clear for it.
        view = Utils.findRequiredView(source, R.id.add_user_back_btn, "method 'onClickBackButton'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBackButton();
            }
        });

        // The two colors and two drawables are resolved once from the layout's context at bind
        // time, and ContextCompat picks the right call for the running Android version. unbind
        // does not clear these four values.
        Context context = source.getContext();
        target.mEnabledButtonTextColor = ContextCompat.getColor(context, R.color.textColor_enabled);
        target.mDisableButtonTextColor = ContextCompat.getColor(context, R.color.textColor_disabled);
        target.mEnabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_bright_aqua_rect_r25);
        target.mDisabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_black30_rect_r25);
    }

    @Override
    public void unbind() {
        AddContactFragment target = this.target;
        // Copying target into a local and clearing the field first makes unbind one-shot: a second
        // call sees null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the old view hierarchy be collected while the
        // fragment instance itself lives on.
        target.mAvatarContainer = null;
        target.mAvatar = null;
        target.mNickContainer = null;
        target.mNickDivider = null;
        target.mNickEditText = null;
        target.mClearNickButton = null;
        target.mClearNameButton = null;
        target.mNameContainer = null;
        target.mNameEditText = null;
        target.mNameDivider = null;
        target.mBirthdayContainer = null;
        target.mBirthdayEditText = null;
        target.mBirthdayDivider = null;
        target.mNextStepButton = null;
        target.mProgressBar = null;

        // Each listener is removed before its view reference is dropped, because nulling first
        // would make the removal throw NullPointerException. Removing the listeners also stops the
        // anonymous classes, which capture target, from keeping the fragment reachable through the
        // views.
        avatarContainerView.setOnClickListener(null);
        avatarContainerView = null;
        ((TextView)nickEditTextView).removeTextChangedListener(nickEditTextWatcher);
        nickEditTextWatcher = null;
        nickEditTextView = null;
        clearNickButtonView.setOnClickListener(null);
        clearNickButtonView = null;
        clearNameButtonView.setOnClickListener(null);
        clearNameButtonView = null;
        ((TextView)nameEditTextView).removeTextChangedListener(nameEditTextWatcher);
        nameEditTextWatcher = null;
        nameEditTextView = null;
        birthdayEditTextView.setOnClickListener(null);
        birthdayEditTextView.setOnLongClickListener(null);
        birthdayEditTextView = null;
        nextStepButtonView.setOnClickListener(null);
        nextStepButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
