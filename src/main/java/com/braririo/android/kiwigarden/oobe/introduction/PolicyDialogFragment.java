/*
 * Shows a modal, untitled consent dialog. Its text joins plain strings with two tappable, coloured
 * links, one for the terms and one for the privacy policy, and it has agree and disagree buttons.
 * Every user action goes to one IPolicyCallback, which the host sets through setPolicyCallback
 * before showing the dialog. While the callback is null, link and button taps do nothing and the
 * back key is swallowed without closing the dialog. For agree, disagree and back, the dialog
 * dismisses itself first and then calls the callback. Link taps leave it open.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.braririo.android.kiwigarden.R;

public class PolicyDialogFragment extends DialogFragment {
    private static final String TAG = PolicyDialogFragment.class.getSimpleName();

    /**
     * This is the receiver of every user action. It is a plain field and is not put in any saved
     * state, so a recreated fragment has it null until it is set again.
     */
    private IPolicyCallback iPolicyCallback;

    public static PolicyDialogFragment newInstance() {
        return new PolicyDialogFragment();
    }


    public void setPolicyCallback(IPolicyCallback iPolicyCallback) {
        this.iPolicyCallback = iPolicyCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window settings are applied here, before the view is returned, because a window feature
        // such as the missing title must be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back is always consumed by returning true, so it never cancels the dialog. It
                // closes the dialog only when a callback exists. Every other key returns false and
                // falls through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (iPolicyCallback != null) {
                        dismiss();
                        iPolicyCallback.onClickBack();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
        // Touches outside do not close the dialog either, so closing is left to the two buttons
        // and to the back key handled above.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_fragment_policy, null);
        TextView policyContent = view.findViewById(R.id.policy_tv_content);
        // The text is built in this order: intro, terms link, joining text, privacy link, closing
        // text. Each link span covers exactly its own string, from 0 to its length.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.policy_content_str1));

        String strUser = getString(R.string.policy_content_user);
        SpannableString ssContentUser = new SpannableString(strUser);
        ClickableSpan clickableSpanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (iPolicyCallback != null) {
                    iPolicyCallback.onClickTermsPolicy();
                }
            }
        };
        // With EXCLUSIVE_EXCLUSIVE, the span does not grow over text inserted at its edges. The
        // joining text appended right after it therefore stays plain and cannot be tapped.
        ssContentUser.setSpan(clickableSpanUser, 0, strUser.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssContentUser.setSpan(new ForegroundColorSpan(Color.parseColor("#00b5e2")), 0, strUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssContentUser);

        ssb.append(getString(R.string.policy_content_and));

        String strPrivacy = getString(R.string.policy_content_privacy);
        SpannableString ssContentPrivacy = new SpannableString(strPrivacy);
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (iPolicyCallback != null) {
                    iPolicyCallback.onClickPrivacyPolicy();
                }
            }
        };
        ssContentPrivacy.setSpan(clickableSpanPrivacy, 0, strPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssContentPrivacy.setSpan(new ForegroundColorSpan(Color.parseColor("#00b5e2")), 0, strPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssContentPrivacy);
        ssb.append(getString(R.string.policy_content_str2));

        policyContent.setText(ssb);
        policyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and it also scrolls the
        // text, being a kind of ScrollingMovementMethod.
        policyContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colour a link would otherwise show while it is
        // pressed.
        policyContent.setHighlightColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.transparent));

        view.findViewById(R.id.policy_btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPolicyCallback != null) {
                    // Dismissing before the callback means the host reacts with the dialog already
                    // closing. Without a callback, the button leaves the dialog open.
                    dismiss();
                    iPolicyCallback.onClickAgree();
                }
            }
        });
        view.findViewById(R.id.policy_btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iPolicyCallback != null) {
                    dismiss();
                    iPolicyCallback.onClickDisagree();
                }
            }
        });

        return view;
    }

    /**
     * The host-side contract has one method per action. Agree, disagree and back arrive after
     * dismiss(), while the two link taps arrive with the dialog still showing.
     */
    interface IPolicyCallback {
        void onClickAgree();

        void onClickDisagree();

        void onClickTermsPolicy();

        void onClickPrivacyPolicy();

        void onClickBack();
    }
}
