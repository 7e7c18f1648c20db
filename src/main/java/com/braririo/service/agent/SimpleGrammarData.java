package com.braririo.service.agent;

import com.braririo.utils.Debug;

import java.util.Set;

/**
 * Convenience grammar with a single slot: every slot gets the fixed key "key", required, at most
 * once.
 */
public class SimpleGrammarData extends GrammarData {

    private static final String TAG = "SimpleGrammarData";

    public SimpleGrammarData(String grammarTitle) {
        super(grammarTitle);
    }

    /*
     * Add a set slot to the end queue
     * key for your command custom(command)
     * required for if this key is necessary. You should set it always true
     * maxOccur times this key can be speak. You should set it always 1
     * */
    public boolean addSlot(String... words) {
        // Calls the parent's four-argument addSlot directly, so the refusing override below is not
        // used.
        return super.addSlot("key", true, 1, words);
    }

    @Override
    public boolean updateBody() {
        return super.updateBody();
    }

/*
* DO NOT Use this function. because this "simple" class is for easy use.
* It can not add a slot this way. You can use
* addSlot(String... words);
* */
    @Override
    public boolean addSlot(String key, boolean required, int maxOccurs, String... words) {
        // The four-argument form always logs a warning and returns false. Slots can only be added
        // through addSlot(String...).
        Debug.logW(TAG, "Can not add slot by this functions");
        return false;
    }

    /**
     * Returns null when there is no slot or the first slot's cmdMap is empty. Only the first slot
     * is read.
     */
    public Set<String> getAllCmdSet() {
        if (mSlotList.isEmpty()) return null;
        GrammarSlot slot = mSlotList.get(0);

        if (slot.cmdMap.isEmpty()) return null;
        Set<String> set = null;
        // Each pass overwrites set, so with several keys only the set of the key iterated last is
        // returned.
        for (Integer key : slot.cmdMap.keySet()) {
            set = slot.cmdMap.get(key);
        }
        return set;
    }
}
