/*
 * Waits for one spoken command and picks the action to run next from it. A map from command
 * phrases to actions, plus a default, comes from the constructors or setters. start() and resume()
 * call onStart(), which builds a grammar from the map keys and, when enabled, the command sets of
 * UnivCmdManager and BtnCmdManager, then hands it to createGrammar(). A successful
 * onGrammarState() calls initReadyStartListen(), and startListen() starts local-command
 * recognition. onMixUnderstandComplete() turns the result into text and looks it up in the map,
 * then the universal manager, then the button manager; it calls setNext() with the match or the
 * default and finishes through onComplete() or onError().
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

public class CommandListenAction extends ListenAction {
	
	protected static final String TAG = "CommandListenAction";
	
	/**
	 * Maps a command phrase to an action; when null, only the managers' commands can be added to
	 * the grammar or matched.
	 */
	protected Map<String, Action> mActionMap;
	protected Action mDefaultAction = null;
	/**
	 * These two flags gate both the grammar slots added in onStart() and the manager lookups in
	 * onMixUnderstandComplete(), so a disabled source can neither be heard nor matched.
	 */
	protected boolean mIsEnableUniversalInput = true;
	protected boolean mIsEnableButtonInput = true;
	
	public CommandListenAction(Map<String, Action> actionMap) {
		mActionMap = actionMap;
	}
	
	public CommandListenAction(Map<String, Action> actionMap, Action defaultAction) {
		mActionMap = actionMap;
		setDefault(defaultAction);
	}
	
	public CommandListenAction(String[] commands, Action[] actions, Action defaultAction) {
		setMap(commands, actions);
		setDefault(defaultAction);
	}
	
	public CommandListenAction setMap(Map<String, Action> actionMap) {
		mActionMap = actionMap;
		return this;
	}
	
	public CommandListenAction setMap(String[] commands, Action[] actions) {
		Map<String, Action> map = new HashMap<>();
		// Pairs are taken by index up to the shorter array: 3 commands with 2 actions give a
		// 2-entry map, and the third command is dropped. A repeated command keeps the action of
		// its last index, and a null array throws NullPointerException.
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
	
	public CommandListenAction setDefault(Action action) {
		mDefaultAction = action;
		return this;
	}
	
	public Action getDefaultAction() {
		return mDefaultAction;
	}
	
	public CommandListenAction enableUniversalInput(boolean isEnable) {
		mIsEnableUniversalInput = isEnable;
		return this;
	}
	
	public CommandListenAction enableButtonlInput(boolean isEnable) {
		mIsEnableButtonInput = isEnable;
		return this;
	}
	
	@Override
	public boolean start(Handler handler, Bundle extras) {
		// If the base start fails, no grammar is built and false is returned.
		if(super.start(handler, extras) == false) {
			return false;
		}
		onStart();
		return true;
	}
	
	protected void onStart() {
		// The default is preset so that, until a result picks something else, it stays the next
		// action.
		setNext(mDefaultAction);
		
		SimpleGrammarData grammar = new SimpleGrammarData("test");
		Set<String> slotSet = new HashSet<>();
		
		// slotSet holds only the map keys, so the later loops skip commands equal to a map key but
		// do not add their own commands to it.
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
		// Resuming repeats onStart(), so the default is again set as next and the grammar is
		// rebuilt from the current map and manager sets.
		onStart();
		return true;
	}
	
	@Override
	public void onGrammarState(boolean isError, String json) {
		Debug.logD(TAG, "onGrammarState.isError = " + isError);
		Debug.logD(TAG, "onGrammarState.info = " + json);
		
		// On a grammar error the default becomes next and onError() receives null extras.
		if (!isError) {
			initReadyStartListen();
		} else {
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
		
		// extras always carries the raw json; "text" is added only when a text was recognised.
		Bundle extras = new Bundle();
		extras.putString("json", json);
		
		String text = null;
		if (!isError) {
			Action nextAction = null;
			// LOCAL_COMMAND results are parsed out of the json, and UNDERSTAND results use the
			// json string itself. Any other type leaves text null, so the default is chosen.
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

				// The lookup order gives the map priority: a phrase present in both the map and
				// UnivCmdManager resolves to the map's action. A disabled manager is skipped.
				if(mActionMap != null && mActionMap.containsKey(text)) {
					nextAction = mActionMap.get(text);
				} else if (mIsEnableUniversalInput && UnivCmdManager.getInstance().containsCmd(text)) {
					nextAction = UnivCmdManager.getInstance().getAction(text);
				} else if (mIsEnableButtonInput && BtnCmdManager.getInstance().containsCmd(text)) {
					nextAction = BtnCmdManager.getInstance().getAction(text);
				}
			} 
			
			// A map entry whose action is null also ends up here with the default.
			if (nextAction != null) {
				Debug.logD(TAG, "nextAction = " + nextAction);
				setNext(nextAction);
			} else {
				Debug.logD(TAG, "nextAction =  mDefaultAction");
				setNext(mDefaultAction);
			}
			
			onComplete(extras); // command collection completed.
		} else {
			setNext(mDefaultAction);
			onError(extras);
		}
	}
	
	@Override
	protected void onComplete(Bundle extras) {
		Debug.logD(TAG, "onComplete()");
		super.onComplete(extras);
	}
	
	@Override
	protected void onError(Bundle extras) {
		super.onError(extras);
	}
	
	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		String type = getClass().getSimpleName();

		Map<String, String> map = new HashMap<>();
		// Each command maps to its action's id as a string, or "" for a null action. For example,
		// "yes" mapped to an action with id 5 and a default with id 7 gives
		// "map":{"yes":"5"},"defaultAction":"7".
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

		String specific = "\"map\":" + mapJson + ",\"defaultAction\":\"" + (mDefaultAction!=null ? mDefaultAction.getId() : "") + "\"";

		return formatInfoToJson(id, type, specific, "");
	}

	@Override
	public ArrayList<Action> getAllNextActions() {
		ArrayList<Action> nextActions = new ArrayList<>();

		// The default comes first and is added even when null; the map values follow in the map's
		// iteration order, null values included.
		nextActions.add(mDefaultAction);

		if(mActionMap != null) {
			Collection<Action> values = mActionMap.values();
			for (Action a: values) {
				nextActions.add(a);
			}

		}

		return nextActions;
	}
}
