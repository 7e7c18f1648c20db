/*
 * Restricts a grammar to a single slot named "key". addSlot(words) fills that slot, the general
 * addSlot is refused, and getAllCmdSet reads its words back.
 */
package com.braririo.service.agent;

import com.braririo.utils.Debug;

import java.util.Set;

@Deprecated
public class SimpleBnfData extends BnfData {
	private static final String TAG = "SimpleBnfData";
	public SimpleBnfData(String name) {
		super(name);
	}
	public boolean addSlot(String... cmdWords) {
		// Calls the parent's version directly, so it gets past the refusing override below.
		return super.addSlot("key", true, 1, cmdWords);
	}
	@Override
	public boolean addSlot(String slotName, boolean slotRepeat, int outputKeyNum, String... cmdWords) {
		Debug.logW(TAG, "Can not add slot by this functions");
		return false;
	}
	
	public Set<String> getAllCmdSet(){
		// Returns the set stored under the last key the iteration visits, or null when there are
		// no slots or the first slot has no entries.
		if(mSlotList.isEmpty()) return null;
		BnfSlot s = mSlotList.get(0);
		if(s.cmdMap.isEmpty()) return null;
		Set<String> wordSet = null;
		for(Integer key:s.cmdMap.keySet()){
			wordSet = s.cmdMap.get(key);
		}
		return wordSet;
		
	}
}
