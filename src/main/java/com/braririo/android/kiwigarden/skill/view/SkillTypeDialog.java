/*
 * Dialog with no title and a transparent window background that offers four skill types and a
 * close button. All five buttons share one click listener. For a type button, it calls the
 * matching SelTypeDialogEvent method and then dismisses; the close button only dismisses.
 */
package com.braririo.android.kiwigarden.skill.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.braririo.android.kiwigarden.R;

public class SkillTypeDialog extends Dialog {
    SelTypeDialogEvent mDialogEvent;
    ImageButton mSkillSpeechBtn;
    ImageButton mSkillRecordBtn;
    ImageButton mSkillWeatherBtn;
    ImageButton mSkillInstructionBtn;
    ImageButton mCloseDlgBtn;
    private Context mContext;

    public interface SelTypeDialogEvent {
        void RecordButtonClick();

        void SpeechButtonClick();

        void WeatherButtonClick();

        void InstructionButtonClick();
    }

    public SkillTypeDialog(Context context, SelTypeDialogEvent dialogEvent) {
        super(context);
        mContext = context;

        // A window feature must be requested before content is set, or the platform throws, so
        // this comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses cannot cancel it, so closing is left to the buttons.
        setCancelable(false);
        setContentView(R.layout.layout_skill_select_type_dialog);
        mDialogEvent = dialogEvent;

        mCloseDlgBtn = findViewById(R.id.skill_close_dialog);
        mSkillSpeechBtn = findViewById(R.id.btn_skill_kind_speech);
        mSkillRecordBtn = findViewById(R.id.btn_skill_kind_record);
        mSkillWeatherBtn = findViewById(R.id.btn_skill_kind_weather);
        mSkillInstructionBtn = findViewById(R.id.btn_skill_kind_instruction);

        mCloseDlgBtn.setOnClickListener(mClickListener);
        mSkillSpeechBtn.setOnClickListener(mClickListener);
        mSkillRecordBtn.setOnClickListener(mClickListener);
        mSkillWeatherBtn.setOnClickListener(mClickListener);
        mSkillInstructionBtn.setOnClickListener(mClickListener);
    }

    /**
     * mDialogEvent is called without a null check, so a type button click needs a non-null
     * receiver. The callback runs before dismiss, while the dialog is still showing.
     */
    private View.OnClickListener mClickListener = view -> {
        int id = view.getId();
        switch (id) {
            case R.id.btn_skill_kind_speech:
                mDialogEvent.SpeechButtonClick();
                dismiss();
                break;
            case R.id.btn_skill_kind_record:
                mDialogEvent.RecordButtonClick();
                dismiss();
                break;
            case R.id.btn_skill_kind_weather:
                mDialogEvent.WeatherButtonClick();
                dismiss();
                break;
            case R.id.btn_skill_kind_instruction:
                mDialogEvent.InstructionButtonClick();
                dismiss();
                break;
            case R.id.skill_close_dialog:
                dismiss();
                break;
        }
    };
}
