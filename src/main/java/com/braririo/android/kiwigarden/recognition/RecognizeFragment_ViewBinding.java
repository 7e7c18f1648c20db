/*
 * Connects a RecognizeFragment to its inflated layout and resources. The constructor looks up four
 * text and image views and two buttons by id. It attaches debounced click listeners that forward
 * to the fragment's confirm and skip handlers, and it preloads colors, drawables and strings into
 * the fragment's fields. unbind() undoes the view part by nulling the view fields and detaching
 * both listeners. It may run once per binding: a second call finds the target already cleared and
 * throws.
 */
package com.braririo.android.kiwigarden.recognition;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braririo.android.kiwigarden.R;

public class RecognizeFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards; that null is how a repeated unbind is detected.
     */
    private RecognizeFragment target;

    /**
     * Kept apart from target.mConfirmButton because unbind nulls the fragment field before it
     * removes the listener, so this reference is the only one left to reach the view.
     */
    private View mConfirmView;
    private View mSkipView;

    public RecognizeFragment_ViewBinding(final RecognizeFragment target, View source) {
        this.target = target;

        // Each required lookup throws an exception naming the field if the id is missing from
        // source or the view is not of the given type.
        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.recognize_title, "field 'mTitleText'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.recognize_img, "field 'mImage'", ImageView.class);
        target.mSubTitleText = Utils.findRequiredViewAsType(source, R.id.recognize_subtitle, "field 'mSubTitleText'", TextView.class);
        target.mMessageText = Utils.findRequiredViewAsType(source, R.id.recognize_message, "field 'mMessageText'", TextView.class);
        View view;
        // The view is fetched untyped first so one reference serves both the Button field and the
        // click listener. The description names both the field and the method, so a missing id
        // reports both uses.
        view = Utils.findRequiredView(source, R.id.recognize_confirm_btn, "field 'mConfirmButton' and method 'onClickConfirmButton'");
        target.mConfirmButton = Utils.castView(view, R.id.recognize_confirm_btn, "field 'mConfirmButton'", Button.class);
        mConfirmView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap calls onClickConfirmButton once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickConfirmButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.recognize_skip_btn, "field 'mSkipButton' and method 'onClickSkipButton'");
        target.mSkipButton = Utils.castView(view, R.id.recognize_skip_btn, "field 'mSkipButton'", Button.class);
        mSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickSkipButton();
            }
        });

        // ContextCompat resolves colors and drawables against this context across API levels.
        // Strings come from the same context's Resources.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mEnabledButtonTextColor = ContextCompat.getColor(context, R.color.textColor_enabled);
        target.mDisableButtonTextColor = ContextCompat.getColor(context, R.color.textColor_disabled);
        target.mEnabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_bright_aqua_rect_r25);
        target.mDisabledButtonBackground = ContextCompat.getDrawable(context, R.drawable.bg_black30_rect_r25);

        target.mRecognizingDrawable = ContextCompat.getDrawable(context, R.drawable.gra_family_scanning);
        target.mFinishDrawable = ContextCompat.getDrawable(context, R.drawable.gra_family_cheer);
        target.mFinishButNotRecognizeDrawable = ContextCompat.getDrawable(context, R.drawable.gra_family_confused);

        target.mRecognizingTitle = res.getString(R.string.recognize_title_recognizing);
        target.mRecognizeSuccessTitle = res.getString(R.string.recognize_title_result_success);
        target.mRecognizeFailTitle = res.getString(R.string.recognize_title_result_fail);
        target.mRecognizeFailNotConnectedTitle = res.getString(R.string.recognize_title_result_not_local_connected);

        target.mRecognizeSuccessSubTitle = res.getString(R.string.recognize_subtitle_result_success);
        target.mRecognizeFailSubTitle = res.getString(R.string.recognize_subtitle_result_fail);
        target.mRecognizeFailNotConnectedSubTitle = res.getString(R.string.recognize_subtitle_result_not_local_connected);

        target.mRecognizeOobeFailMessage = res.getString(R.string.recognize_msg_result_oobe_fail);
        target.mRecognizeFailMessage = res.getString(R.string.recognize_msg_result_fail);

        target.mRecognizingSkipButtonString = res.getString(R.string.recognize_skip_recognizing);
        target.mRecognizeFailSkipButtonString = res.getString(R.string.recognize_skip_result_fail);

        target.mOobeEnterApp = res.getString(R.string.oobe_enter_dannygarden);
        target.mDoneString = res.getString(R.string.recognize_done);
    }

    @Override
    public void unbind() {
        // Copies the target to a local first so this.target can be cleared before the fields are
        // nulled. A second call then sees null and throws.
        RecognizeFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleText = null;
        target.mImage = null;
        target.mSubTitleText = null;
        target.mMessageText = null;
        target.mConfirmButton = null;
        target.mSkipButton = null;

        // Removing the listeners releases the anonymous classes, which hold the fragment through
        // the captured final target.
        mConfirmView.setOnClickListener(null);
        mConfirmView = null;
        mSkipView.setOnClickListener(null);
        mSkipView = null;
    }
}
