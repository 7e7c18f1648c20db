/*
 * Builds a hotword grammar when the action starts and picks the next action when a hotword result
 * arrives. The grammar holds the action map's commands, plus the universal and button command sets
 * when those inputs are enabled. onStart fills one SimpleGrammarData with these commands and hands
 * it to createGrammar2hotword. startListen does nothing here, so results arrive only through
 * onHotwordChange. That method parses the JSON into a command and resolves it through the action
 * map, the managers and the understand reaction, falling back to the default action before
 * completing.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HotwordListenAction extends CommandListenAction {
	protected static final String TAG = "HotwordListenAction";

	/**
	 * Fallback that maps the raw result JSON to an action when no command set knows the command;
	 * if it is null, the default action is used instead.
	 */
	protected UnderstandReaction mUnderstandReaction;

	public HotwordListenAction(Map<String, Action> actionMap, UnderstandReaction undReaction, Action defaultAction) {
		super(actionMap, defaultAction);
		mUnderstandReaction = undReaction;
	}

	public HotwordListenAction(String[] cmds, Action[] nextActions, UnderstandReaction undReaction, Action defaultAction) {
		super(cmds, nextActions, defaultAction);
		mUnderstandReaction = undReaction;
	}

	public HotwordListenAction setUnderstandReaction(UnderstandReaction undReaction) {
		mUnderstandReaction = undReaction;
		return this;
	}

	@Override
	protected void onStart() {
		// The default is preset as next so that, if the action completes before any hotword result
		// picks a command (for example through onSpeechState in the base class), the chain still
		// moves on to the default action.
		setNext(mDefaultAction);
		SimpleGrammarData sgd = new SimpleGrammarData("test");
		// Holds only the action map keys; the universal and button loops below check against it,
		// so a command that is also an action map key is added as a slot only once.
		Set<String> cmdSet = new HashSet<String>();

		if (mActionMap != null && !mActionMap.isEmpty()) {
			cmdSet.addAll(mActionMap.keySet());
			Iterator<String> iterator = cmdSet.iterator();
			while (iterator.hasNext()) {
				String cmd = iterator.next();
				sgd.addSlot(cmd);
			}
		}

		if(mIsEnableUniversalInput){
			Set<String> cmdSetUniv = UnivCmdManager.getInstance().getCmdSet();
			if(cmdSetUniv!=null){
				Iterator<String> iterator = cmdSetUniv.iterator();
				while (iterator.hasNext()) {
					String cmd = iterator.next();
					if(!cmdSet.contains(cmd)){
						sgd.addSlot(cmd);
					}
				}
			}

		}

		if(mIsEnableButtonInput){
			Set<String> cmdSetBtn = BtnCmdManager.getInstance().getCmdSet();
			if(cmdSetBtn!=null){
				Iterator<String> iterator = cmdSetBtn.iterator();
				while (iterator.hasNext()) {
					String cmd = iterator.next();
					if(!cmdSet.contains(cmd)){
						sgd.addSlot(cmd);
					}
				}
			}

		}

		// Called once, after every slot has been added; only then is the grammar passed to the
		// voice manager.
		sgd.updateBody();
		createGrammar2hotword(sgd);
	}

	/**
	 * Left empty, so initReadyStartListen starts no recognition for this action.
	 */
	@Override
	protected void startListen() {
	}

	/**
	 * Only logs; a mix-understand result neither completes this action nor changes its next
	 * action.
	 */
	@Override
	public void onMixUnderstandComplete(boolean isError, ResultType resultType, String jsonResult) {
		Debug.logD(TAG, "onMixUnderstandComplete().isError = " + isError + ", type = " + resultType);
		Debug.logD(TAG, "onMixUnderstandComplete().json = " + jsonResult);
	}

	@Override
	public void onHotwordChange(HotwordState state, HotwordType hotwordType, String jsonResult) {
		Debug.logD(TAG, "onHotwordChange().state = " + state + ", type = " + hotwordType);
		Debug.logD(TAG, "onHotwordChange().json = " + jsonResult);
		// The bundle always carries the raw JSON under "json"; "text" is added only when the JSON
		// parses to a command.
		Bundle result = new Bundle();
		result.putString("json", jsonResult);
		
		String command = VoiceResultJsonParser.parseVoiceResult(jsonResult);

		Action nextAction = null;
		if (command != null) {
			Debug.getInstance().showToast("listen: " + command);
			result.putString("text", command);
			// The action map has priority: a command found both there and in the universal set
			// resolves to the action map's entry. The universal and button managers are consulted
			// only when their input flag is enabled.
			if (mActionMap != null && mActionMap.containsKey(command)) {
				nextAction = mActionMap.get(command);
			} else if(mIsEnableUniversalInput && UnivCmdManager.getInstance().containsCmd(command)) {
				nextAction = UnivCmdManager.getInstance().getAction(command);
			} else if(mIsEnableButtonInput && BtnCmdManager.getInstance().containsCmd(command)) {
				nextAction = BtnCmdManager.getInstance().getAction(command);
			}
		}
		// Reached when parsing gave no command or no set knew it; for example, an unknown command
		// with a null reaction falls through to mDefaultAction below.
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
		// Every hotword result completes the action, even when only the default action was chosen.
		onComplete(result);
		
	}

}
