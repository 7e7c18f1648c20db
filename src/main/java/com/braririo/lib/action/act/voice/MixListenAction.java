/*
 * Listens with mix understanding and turns the result into the next action. startListen begins a
 * mix-understand session. onMixUnderstandComplete turns a successful result into a command and
 * resolves it through the action map, the enabled universal and button command managers and the
 * understand reaction, falling back to the default action before calling onComplete. An error sets
 * the default action as next and finishes through onError.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.Map;

public class MixListenAction extends CommandListenAction {
	protected static final String TAG = "MixListenAction";

	protected UnderstandReaction mUnderstandReaction;

	public MixListenAction(Map<String, Action> actionMap, UnderstandReaction undReaction, Action defaultAction) {
		super(actionMap, defaultAction);
		mUnderstandReaction = undReaction;
	}

	public MixListenAction(String[] cmds, Action[] nextActions, UnderstandReaction undReaction, Action defaultAction) {
		super(cmds, nextActions, defaultAction);
		mUnderstandReaction = undReaction;
	}

	public MixListenAction setUnderstandReaction(UnderstandReaction undReaction) {
		mUnderstandReaction = undReaction;
		return this;
	}

	@Override
	protected void startListen() {
		startMixUnderstand();
	}

	@Override
	public void onMixUnderstandComplete(boolean isError, ResultType resultType, String jsonResult) {
		Debug.logD(TAG, "onMixUnderstandComplete().isError = " + isError + ", type = " + resultType);
		Debug.logD(TAG, "onMixUnderstandComplete().json = " + jsonResult);
		Bundle result = new Bundle();
		result.putString("json", jsonResult);
		if (!isError) {
			String command = null;
			// LOCAL_COMMAND results are JSON that is parsed into a command, and UNDERSTAND results
			// are used unchanged as the command string. Any other type leaves command null, so
			// only the understand reaction or the default action can apply.
			switch (resultType) {
			case LOCAL_COMMAND:
				command = VoiceResultJsonParser.parseVoiceResult(jsonResult);
				break;
			case UNDERSTAND:
				command = jsonResult;
				break;
			}

			Action nextAction = null;
			if (command != null) {
				Debug.getInstance().showToast("listen: " + command);
				result.putString("text", command);
				// The action map is checked first, then the universal set, then the button set;
				// each manager is consulted only when its input is enabled.
				if (mActionMap != null && mActionMap.containsKey(command)) {
					nextAction = mActionMap.get(command);
				} else if(mIsEnableUniversalInput && UnivCmdManager.getInstance().containsCmd(command)) {
					nextAction = UnivCmdManager.getInstance().getAction(command);
				} else if(mIsEnableButtonInput && BtnCmdManager.getInstance().containsCmd(command)) {
					nextAction = BtnCmdManager.getInstance().getAction(command);
				}
			}
			// The reaction receives the raw JSON, including in the UNDERSTAND case where that same
			// string already failed the command lookup.
			if (nextAction == null && jsonResult != null && mUnderstandReaction != null) {
				nextAction = mUnderstandReaction.getReaction(jsonResult);
			}
			if (nextAction != null) {
				Debug.logD(TAG, "nextAction = " + nextAction);
				setNext(nextAction);
			} else {
				Debug.logD(TAG, "nextAction =  mDefaultAction");
				setNext(mDefaultAction);
			}
			onComplete(result);
		} else {
			setNext(mDefaultAction);
			onError(result);
		}
	}

}
