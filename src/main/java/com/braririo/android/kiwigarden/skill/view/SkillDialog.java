/*
 * Shows a fixed-layout modal dialog whose title, description, two buttons and icon are chosen by a
 * DIALOG_TYPE value. The public setDialog overloads fill those views from string and drawable
 * resources, and a view is hidden when its text is blank or its icon id is 0. A button press
 * notifies the registered DialogEvent listener once and then dismisses the dialog. At most one
 * listener is kept at a time, and it is dropped after any button press.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braririo.android.kiwigarden.R;

import java.util.ArrayList;

public class SkillDialog extends Dialog {

    private TextView mTextViewTitle = null;
    private TextView mTextViewDescription = null;
    private ImageView mImageViewIcon = null;
    private Button mButtonLeft = null;
    private Button mButtonRight = null;
    private DIALOG_TYPE mType = null;
    private Context mContext;
    /**
     * Both buttons share this listener; notifying before dismiss lets the listener act while the
     * dialog is still showing.
     */
    private View.OnClickListener mClickListener = v -> {
        switch (v.getId()) {
            case R.id.skill_dialog_button_left:
                notifyLeftClickEvent();
                dismiss();
                break;
            case R.id.skill_dialog_button_right:
                notifyRightClickEvent();
                dismiss();
                break;
            default:
                break;
        }
    };

    public SkillDialog(Context context) {
        super(context);
        // Drops the window title and makes the window background transparent so only the inflated
        // layout is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside touches do not close it; the types that show no buttons rely on the
        // caller to dismiss the dialog.
        setCancelable(false);
        mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.layout_skill_dialog);

        mImageViewIcon = findViewById(R.id.skill_dialog_icon);
        mTextViewTitle = findViewById(R.id.skill_dialog_title);
        mTextViewDescription = findViewById(R.id.skill_dialog_text);
        mButtonLeft = findViewById(R.id.skill_dialog_button_left);
        mButtonRight = findViewById(R.id.skill_dialog_button_right);

        mButtonLeft.setOnClickListener(mClickListener);
        mButtonRight.setOnClickListener(mClickListener);
    }

    /**
     * Listeners are one-shot: after a left or right press the list is emptied, so a reused dialog
     * needs a new listener.
     */
    private void notifyLeftClickEvent() {
        for (DialogEvent listener : mListenerArray) {
            listener.LeftButtonClick();
        }
        mListenerArray.clear();
    }

    private void notifyRightClickEvent() {
        for (DialogEvent listener : mListenerArray) {
            listener.RightButtonClick();
        }
        mListenerArray.clear();
    }

    private ArrayList<DialogEvent> mListenerArray = new ArrayList<>();

    public interface DialogEvent {
        void LeftButtonClick();

        void RightButtonClick();
    }

    /**
     * Replaces any existing listener rather than adding to it, so the list holds at most one
     * entry; a null leaves it empty.
     */
    public void addListener(DialogEvent listener) {
        if (mListenerArray != null && mListenerArray.size() > 0) {
            mListenerArray.clear();
        }
        if (null != listener && mListenerArray != null) {
            mListenerArray.add(listener);
        }
    }

    public void removeListener(DialogEvent listener) {
        if (null != listener) {
            mListenerArray.remove(listener);
        }
    }

    public DIALOG_TYPE getDialogType() {
        return mType;
    }

    /**
     * Passing no listener keeps whatever listener was registered earlier, since a null is never
     * handed to addListener.
     */
    public void setDialog(DIALOG_TYPE type) {
        setDialog(type, null, "");
    }

    public void setDialog(DIALOG_TYPE type, DialogEvent listener) {
        setDialog(type, listener, "");
    }

    /**
     * The msg argument does not reach any view; only the resources chosen for the type are shown.
     */
    public void setDialog(DIALOG_TYPE type, DialogEvent listener, String msg) {
        mType = type;
        String title = "";
        String content = "";
        String leftBtn = "";
        String rightBtn = "";
        int resId = 0;
        if (listener != null) {
            addListener(listener);
        }

        // Each of the thirteen types has its own case; types that set only a title and an icon
        // leave the other strings blank, which hides those views.
        switch (mType) {
            case DG001:
                title = mContext.getString(R.string.dg_skill_01_title);
                resId = R.drawable.image_pop_up_add_skill;
                break;

            case DG002:
                title = mContext.getString(R.string.dg_skill_02_title);
                content = mContext.getString(R.string.dg_skill_02_desc);
                leftBtn = mContext.getString(R.string.dg_skill_02_btn_1);
                rightBtn = mContext.getString(R.string.dg_skill_02_btn_2);
                resId = R.drawable.image_pop_up_edit_skill;
                break;

            case DG003:
                title = mContext.getString(R.string.dg_skill_03_title);
                content = mContext.getString(R.string.dg_skill_03_desc);
                leftBtn = mContext.getString(R.string.dg_skill_03_btn_1);
                rightBtn = mContext.getString(R.string.dg_skill_03_btn_2);
                resId = R.drawable.image_pop_up_delete_skill;
                break;

            case DG004:
                title = mContext.getString(R.string.dg_skill_04_title);
                resId = R.drawable.image_pop_up_delete_sucess;
                break;

            case DG005:
                title = mContext.getString(R.string.dg_skill_05_title);
                resId = R.drawable.image_pop_up_create_new;
                break;

            case DG006:
                title = mContext.getString(R.string.dg_skill_06_title);
                resId = R.drawable.image_pop_up_notice;
                break;

            case DG007:
                title = mContext.getString(R.string.dg_skill_07_title);
                resId = R.drawable.image_pop_up_repeat_skill;
                break;

            case DG008:
                title = mContext.getString(R.string.dg_skill_08_title);
                content = mContext.getString(R.string.dg_skill_08_desc);
                leftBtn = mContext.getString(R.string.dg_skill_08_btn_1);
                rightBtn = mContext.getString(R.string.dg_skill_08_btn_2);
                resId = R.drawable.image_pop_up_notice;
                break;

            case DG009:
                title = mContext.getString(R.string.dg_skill_09_title);
                resId = R.drawable.image_pop_up_notice;
                break;

            case DG010:
                title = mContext.getString(R.string.skill_dlg_no_add_record_title);
                content = mContext.getString(R.string.skill_dlg_no_add_record_content);
                leftBtn = mContext.getString(R.string.dg_skill_08_btn_1);
                rightBtn = mContext.getString(R.string.dg_skill_08_btn_2);
                resId = R.drawable.image_pop_up_notice;
                break;

            case DG011:
                title = mContext.getString(R.string.skill_dlg_del_record_title);
                content = mContext.getString(R.string.skill_dlg_del_record_content);
                leftBtn = mContext.getString(R.string.dg_skill_03_btn_1);
                rightBtn = mContext.getString(R.string.dg_skill_03_btn_2);
                resId = R.drawable.image_pop_up_delete_audio;
                break;

            case DG012:
                title = mContext.getString(R.string.skill_dlg_del_record_sucess_title);
                resId = R.drawable.image_pop_up_delete_sucess;
                break;

            case DG013:
                title = mContext.getString(R.string.dg_skill_no_item_title);
                resId = R.drawable.image_pop_up_notice;
                break;

        }
        // Calls the private overload, which applies the chosen strings and icon to the views.
        setDialog(title, content, leftBtn, rightBtn, resId);
    }

    private void setDialog(String title, String content, String leftBtnText, String rightBtnText, int resId) {
        // Whitespace-only text counts as blank, and each view's visibility is set on every call so
        // that a reused dialog never keeps views from a previous type.
        if (title.trim().length() == 0) {
            mTextViewTitle.setVisibility(View.GONE);
        } else {
            mTextViewTitle.setVisibility(View.VISIBLE);
            mTextViewTitle.setText(title);
        }

        if (content.trim().length() == 0) {
            mTextViewDescription.setVisibility(View.GONE);
        } else {
            mTextViewDescription.setVisibility(View.VISIBLE);
            mTextViewDescription.setText(content);
        }

        if (leftBtnText.trim().length() == 0) {
            mButtonLeft.setVisibility(View.GONE);
        } else {
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonLeft.setText(leftBtnText);
        }

        if (rightBtnText.trim().length() == 0) {
            mButtonRight.setVisibility(View.GONE);
        } else {
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonRight.setText(rightBtnText);
        }

        // A resource id of 0 means no icon and hides the image view.
        if (resId == 0) {
            mImageViewIcon.setVisibility(View.GONE);
        } else {
            mImageViewIcon.setVisibility(View.VISIBLE);
            mImageViewIcon.setImageResource(resId);
        }
    }

    public enum DIALOG_TYPE {
        DG001, DG002, DG003, DG004, DG005, DG006, DG007, DG008, DG009, DG010, DG011, DG012, DG013
    }
}
