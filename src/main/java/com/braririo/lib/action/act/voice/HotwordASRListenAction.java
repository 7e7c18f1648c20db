/*
 * Listens for a command through the hotword path instead of a local-command session, reusing the
 * map, default and manager lookup of CommandListenAction. onStart() builds the same slot grammar
 * but passes it to createGrammar2hotword(). start() runs the inherited start, which calls this
 * onStart(), then startASRinAlwaysWakeup(). Results arrive in onHotwordChange(), where a text
 * matched against the map, UnivCmdManager and BtnCmdManager picks the next action. When nothing
 * matches, the UnderstandReaction is asked with the raw json before falling back to the default.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HotwordASRListenAction extends CommandListenAction {
	
	protected static final String TAG = "HotwordASRListenAction";
	
	/**
	 * Consulted only after no command matched; when it is null, the default is used.
	 */
	protected UnderstandReaction mUnderstandReaction;
	
	public HotwordASRListenAction(Map<String, Action> actionMap, UnderstandReaction reaction, Action defaultAction) {
		super(actionMap, defaultAction);
		this.mUnderstandReaction = reaction;
	}
	
	public HotwordASRListenAction(String[] commands, Action[] actions, UnderstandReaction reaction, Action defaultAction) {
		super(commands, actions, defaultAction);
		this.mUnderstandReaction = reaction;
	}
	
	public HotwordASRListenAction setUnderstandReaction(UnderstandReaction reaction) {
		this.mUnderstandReaction = reaction;
		return this;
	}

	/**
	 * This also runs from the inherited resume(), so resuming rebuilds the slot grammar and
	 * resubmits it through createGrammar2hotword().
	 */
	@Override
	protected void onStart() {
		setNext(mDefaultAction);
		
		SimpleGrammarData grammar = new SimpleGrammarData("test");
		Set<String> slotSet = new HashSet<>();
		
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
		
		createGrammar2hotword(grammar);
	}
	
	// CAUTION: overriding empty
	@Override
	protected void startListen() {
		
	}
	
	@Override
	public boolean start(Handler handler, Bundle extras) {
		// super.start() has already run onStart(); always-wakeup ASR is started only when that
		// succeeded.
		if(super.start(handler, extras) == false) {
			return false;
		}
		startASRinAlwaysWakeup();
		return true;
	}
	
	@Override
	public void onHotwordChange(VoiceEventListener.HotwordState state, VoiceEventListener.HotwordType type, String json) {
		Debug.logD(TAG, "onHotwordChange().state = " + state + ", type = " + type);
		Debug.logD(TAG, "onHotwordChange().json = " + json);

		Bundle extras = new Bundle();
		extras.putString("json", json);
		
		// Only the LISTEN state counts as a result; any other state sets the default and reports
		// an error with the json extras.
		if(state == VoiceEventListener.HotwordState.LISTEN) {
			String text = null;
			Action nextAction = null;
			
			// LOCALCOMMAND results are parsed from the json, while ASR and NLP results use the
			// json string itself as the text.
			switch (type) {
			case LOCALCOMMAND:
				text = VoiceResultJsonParser.parseVoiceResult(json);
				break;
			case ASR:
			case NLP:
				text = json;
				break;
			default:
				break;
			}
			
			if(text != null) {
				Debug.getInstance().showToast("listen: " + text);
				extras.putString("text", text);
				
				if(mActionMap != null && mActionMap.containsKey(text)) {
					nextAction = mActionMap.get(text);
				} else if(mIsEnableUniversalInput && UnivCmdManager.getInstance().containsCmd(text)) {
					nextAction = UnivCmdManager.getInstance().getAction(text);
				} else if (mIsEnableButtonInput && BtnCmdManager.getInstance().containsCmd(text)) {
					nextAction = BtnCmdManager.getInstance().getAction(text);
				}
			}
			
			// The reaction receives the raw json, not the parsed text. It is asked even when the
			// type left text null, as long as json is not null.
			if(nextAction == null && json != null && mUnderstandReaction != null) {
				nextAction = mUnderstandReaction.getReaction(json);
			}

			if(nextAction != null) {
				Debug.logD(TAG, "nextAction = " + nextAction);
				setNext(nextAction);
			} else {
				Debug.logD(TAG, "nextAction =  mDefaultAction");
				setNext(mDefaultAction);
			}
			
			onComplete(extras);
		} else {
			setNext(mDefaultAction);
			onError(extras);
		}
	}
}
