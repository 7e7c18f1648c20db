package com.braririo.service.agent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One slot of a GrammarData: its key, whether it must be spoken, how often it may occur, and the
 * words it accepts, grouped by output key.
 */
public class GrammarSlot {
    public String key;
    public boolean required;
    public int maxOccurs;
    public HashMap<Integer, Set<String>> cmdMap = new HashMap<>();

    public GrammarSlot(String key, boolean required, int maxOccurs) {
        this.key = key;
        this.required = required;
        this.maxOccurs = maxOccurs;
    }

    /**
     * Each call adds one group of words under the next output key.
     */
    public void addWords(Set<String> words) {
        cmdMap.put(cmdMap.size(), new HashSet<>(words));
    }
}
