/*
 * Waits for one spoken command like CommandListenAction, but keeps an unmatched result apart from
 * a failure. onStart() builds the same slot grammar from the map keys and the enabled
 * UnivCmdManager and BtnCmdManager sets. It then stops any listening on the inherited voice
 * manager, registers this object as its listener and clears mIsHasChangeValume. A recognised text
 * that matches no command selects mNomatchAction, while a match picks the mapped or manager
 * action; on a recognition error, the flag chooses between the no-match action and the default.
 * onComplete() and onError() both call reset() first, which stops listening, unregisters the
 * listener and returns the speech state to NONE.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CommandListenNomatchAction extends ListenAction {

	protected static final String TAG = "CommandListenNomatchAction";

	protected Map<String, Action> mActionMap;
	/**
	 * The next action when recognition succeeds but the text matches no command, or when it fails
	 * while mIsHasChangeValume is set.
	 */
	protected Action mNomatchAction = null;
	protected Action mDefaultAction = null;
	protected boolean mIsEnableUniversalInput = true;
	protected boolean mIsEnableButtonInput = true;
	/**
	 * Set to false in onStart() and reset(); when true, a recognition error leads to
	 * mNomatchAction instead of the default.
	 */
	private boolean mIsHasChangeValume = false;

	public CommandListenNomatchAction(Map<String, Action> actionMap) {
		mActionMap = actionMap;
	}

	public CommandListenNomatchAction(Map<String, Action> actionMap, Action defaultAction, Action nomatchAction) {
		mActionMap = actionMap;
		setDefault(defaultAction);
		setNomatch(nomatchAction);
	}

	public CommandListenNomatchAction(String[] commands, Action[] actions, Action defaultAction, Action nomatchAction) {
		setMap(commands, actions);
		setDefault(defaultAction);
		setNomatch(nomatchAction);
	}

	public CommandListenNomatchAction setMap(Map<String, Action> actionMap) {
		mActionMap = actionMap;
		return this;
	}

	public CommandListenNomatchAction setMap(String[] commands, Action[] actions) {
		Map<String, Action> map = new HashMap<>();
		// Pairs are taken by index up to the shorter array, so 2 commands and 4 actions give 2
		// entries; a repeated command keeps its last action.
		int mapCapacity = (commands.length < actions.length) ? commands.length : actions.length;

		for (int i = 0; i < mapCapacity; i++) {
			map.put(commands[i], actions[i]);
		}
		mActionMap = map;

		return this;
	}

	public Map<String, Action> getActionMap() {
		return mActionMap;
	}

	public CommandListenNomatchAction setDefault(Action action) {
		mDefaultAction = action;
		return this;
	}

	public Action getDefaultAction() {
		return mDefaultAction;
	}

	public CommandListenNomatchAction setNomatch(Action action) {
		mNomatchAction = action;
		return this;
	}

	public Action getNomatchAction() {
		return mNomatchAction;
	}

	public CommandListenNomatchAction enableUniversalInput(boolean isEnable) {
		mIsEnableUniversalInput = isEnable;
		return this;
	}

	public CommandListenNomatchAction enableButtonlInput(boolean isEnable) {
		mIsEnableButtonInput = isEnable;
		return this;
	}

	@Override
	public boolean start(Handler handler, Bundle extras) {
		if(super.start(handler, extras) == false) {
			return false;
		}
		onStart();
		return true;
	}

	protected void onStart() {
		// The default is preset so that, until a result arrives, it stays the next action.
		setNext(mDefaultAction);

		SimpleGrammarData grammar = new SimpleGrammarData("test");
		Set<String> slotSet = new HashSet<>();

		// Only map keys go into slotSet, so the universal and button loops filter against map
		// commands alone.
		if(mActionMap != null && !mActionMap.isEmpty()) {
			slotSet.addAll(mActionMap.keySet());
			for(String slot : slotSet) {
				grammar.addSlot(slot);
			}
		}

		if(mIsEnableUniversalInput) {
			Set<String> unvSlotSet = UnivCmdManager.getInstance().getCmdSet();
			if(unvSlotSet != null) {
				for(String slot : unvSlotSet) {
					if(slotSet.contains(slot) == false) {
						grammar.addSlot(slot);
					}
				}
			}
		}

		if(mIsEnableButtonInput) {
			Set<String> btnSlotSet = BtnCmdManager.getInstance().getCmdSet();
			if(btnSlotSet != null) {
				for(String slot : btnSlotSet) {
					if(slotSet.contains(slot) == false) {
						grammar.addSlot(slot);
					}
				}
			}
		}

		grammar.updateBody();

		createGrammar(grammar);

		// Any listening already running is stopped before this action registers itself for voice
		// events; reset() later undoes both steps.
		mNuwaVoiceManager.stopListen();
		mNuwaVoiceManager.registerListener(this);
		mIsHasChangeValume = false;
	}

	@Override
	public boolean stop() {
		if(super.stop() == false) {
			Debug.logD(TAG, "stop() = false");
			return false;
		}
		return true;
	}

	@Override
	public boolean pause() {
		if(super.pause() == false) {
			return false;
		}
		return true;
	}

	@Override
	public boolean resume() {
		if(super.resume() == false) {
			return false;
		}
		// Resume repeats onStart(), which also re-registers this listener and clears
		// mIsHasChangeValume.
		onStart();
		return true;
	}

	@Override
	public void onGrammarState(boolean isError, String json) {
		Debug.logD(TAG, "onGrammarState.isError = " + isError);
		Debug.logD(TAG, "onGrammarState.info = " + json);

		if (!isError) {
			initReadyStartListen();
		} else {
			// A grammar error takes the default, not the no-match action, and onError() runs
			// reset() with null extras.
			setNext(mDefaultAction);
			onError(null);
		}
	}

	@Override
	protected void startListen() {
		startLocalCommand();
	}

	@Override
	public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType type, String json) {
		Debug.logD(TAG, "onMixUnderstandComplete().isError = " + isError + ", type = " + type);
		Debug.logD(TAG, "onMixUnderstandComplete().json = " + json);

		Bundle extras = new Bundle();
		extras.putString("json", json);

		String text = null;
		if (!isError) {
			Action nextAction = null;
			// LOCAL_COMMAND text is parsed from the json, and UNDERSTAND uses the json itself. Any
			// other type leaves text null and so lands on the no-match action.
			switch(type) {
				case LOCAL_COMMAND:
					text = VoiceResultJsonParser.parseVoiceResult(json);
					break;
				case UNDERSTAND:
					text = json;
					break;
				default:
					break;
			}

			if (text != null) {
				Debug.getInstance().showToast(text);
				extras.putString("text", text);

				// The map is checked first, then UnivCmdManager, then BtnCmdManager, each manager
				// only when enabled; the first source containing the text wins.
				if(mActionMap != null && mActionMap.containsKey(text)) {
					nextAction = mActionMap.get(text);
				} else if (mIsEnableUniversalInput && UnivCmdManager.getInstance().containsCmd(text)) {
					nextAction = UnivCmdManager.getInstance().getAction(text);
				} else if (mIsEnableButtonInput && BtnCmdManager.getInstance().containsCmd(text)) {
					nextAction = BtnCmdManager.getInstance().getAction(text);
				}
			}

			if (nextAction != null) {
				Debug.logD(TAG, "nextAction = " + nextAction);
				setNext(nextAction);
			} else {
				Debug.logD(TAG, "nextAction =  mDefaultAction");
				// Both an unknown phrase and a null text reach this branch and select
				// mNomatchAction, not the default.
				setNext(mNomatchAction);
			}

			onComplete(extras); // command collection completed.
		} else {
			// Errors split on the flag: with it set, the no-match action follows; otherwise the
			// default does.
			if (mIsHasChangeValume){
				setNext(mNomatchAction);
			} else {
				setNext(mDefaultAction);
			}
			onError(extras);
		}
	}

	@Override
	protected void onComplete(Bundle extras) {
		Debug.logD(TAG, "onComplete()");
		// reset() runs before the base completion, so listening is already stopped and this
		// listener unregistered when control passes to the base class.
		reset();
		super.onComplete(extras);
	}

	@Override
	protected void onError(Bundle extras) {
		reset();
		super.onError(extras);
	}

	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		String type = getClass().getSimpleName();

		Map<String, String> map = new HashMap<>();
		if(mActionMap != null) {
			Set<String> set = mActionMap.keySet();

			for (String s : set) {
				Action a = mActionMap.get(s);
				map.put(s, a != null ? String.valueOf(a.getId()) : "");
			}
		}
		String mapJson = "";
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapJson = mapper.writeValueAsString(map);
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		// Adds a "nomatchAction" id after "defaultAction", each "" when the action is null. For
		// example, ids 7 and 8 give "defaultAction":"7","nomatchAction":"8".
		String specific = "\"map\":" + mapJson + ",\"defaultAction\":\"" + (mDefaultAction!=null ? mDefaultAction.getId() : "") + "\",\"nomatchAction\":\""+(mNomatchAction!=null ? mNomatchAction.getId() : "")+"\"";

		return formatInfoToJson(id, type, specific, "");
	}

	@Override
	public ArrayList<Action> getAllNextActions() {
		ArrayList<Action> nextActions = new ArrayList<>();

		// The default action, mNomatchAction and the map values are listed.
		nextActions.add(mDefaultAction);
		// Either of the first two entries may be null when that action was never set.
		nextActions.add(mNomatchAction);

		if(mActionMap != null) {
			Collection<Action> values = mActionMap.values();
			for (Action a: values) {
				nextActions.add(a);
			}

		}

		return nextActions;
	}

	/**
	 * Shared teardown for completion and error. It stops listening, unregisters this listener,
	 * sets the inherited mSpeechState to NONE and clears the flag, undoing what onStart() set up.
	 */
	private void reset() {
		mNuwaVoiceManager.stopListen();
		mNuwaVoiceManager.unregisterListener(this);
		mSpeechState = VoiceEventListener.SpeechState.NONE;
		mIsHasChangeValume = false;
	}
}
