/*
 * A button that registers a voice command with the command manager while it is attached to a
 * window; saying the command runs an action that clicks the button. The command comes from the
 * layout attribute or setVoiceCommand, and otherwise from the button's text. mAddedVoiceCommand
 * records only what the manager accepted, so detaching removes exactly that registration.
 */
package com.braririo.lib.action.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.service.sdk.R;
import com.braririo.utils.Debug;

public class CommandButton extends Button {
    private static final String TAG = "CommandButton";
    private String mVoiceCommand = null;
    private String mAddedVoiceCommand = null;

    /**
     * Runs the base start check first, then clicks the button and completes at once with no
     * result.
     */
    private Action mClickAction = new Action() {
        @Override
        public boolean start(Handler handler, Bundle args) {
            if (!super.start(handler, args)) return false;
            CommandButton.this.performClick();
            onComplete(null);
            return true;
        }
    };

    public CommandButton(Context context) {
        super(context);
        init(context, null);
    }

    public CommandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommandButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            // The TypedArray is recycled in finally so it is released even if reading the
            // attribute throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommandButton, 0, 0);

            try {
                mVoiceCommand = a.getString(R.styleable.CommandButton_voiceCommand);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Removes the previous registration before adding the new one, so the button holds at most
     * one. Returns false when the command is null or the manager rejects it.
     */
    public boolean setVoiceCommand(String voiceCommand) {
        if(mAddedVoiceCommand != null) {
            BtnCmdManager.getInstance().removeCommand(mAddedVoiceCommand);
            mAddedVoiceCommand = null;
        }

        mVoiceCommand = voiceCommand;
        if(mVoiceCommand != null) {
            boolean isOk = BtnCmdManager.getInstance().addCommand(mVoiceCommand, mClickAction);
            // Keeps the exact string that was registered, so later removal uses the same key even
            // after mVoiceCommand changes.
            mAddedVoiceCommand = isOk ? new String(mVoiceCommand) : null;
            Debug.logD(TAG, "addCommand:" + mVoiceCommand + ",isOk = " + isOk);
        }
        return mAddedVoiceCommand != null;
    }
    public String getVoiceCommand(){
        return mVoiceCommand;
    }

    //add command on the window
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Debug.logD(TAG, "onAttachedToWindow");

        // With no command set, the button's current text is used as the command.
        if(mVoiceCommand == null) {
            mVoiceCommand = "" + getText();
        }
        setVoiceCommand(mVoiceCommand);
    }

    //remove command on the window
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Debug.logD(TAG, "onDetachedFromWindow");

        // mVoiceCommand is kept, so attaching again registers the same command once more.
        if(mAddedVoiceCommand != null) {
            boolean isOk = BtnCmdManager.getInstance().removeCommand(mAddedVoiceCommand);
            Debug.logD(TAG, "removeCommand:" + mAddedVoiceCommand + ",isOk = " + isOk);
        }
        mAddedVoiceCommand = null;
    }
}
