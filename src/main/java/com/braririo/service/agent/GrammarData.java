package com.braririo.service.agent;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A grammar for local command recognition, built from slots of words; updateBody() writes it as
 * the text that NuwaRobotAPI.createGrammar(grammar, body) sends to the service.
 */
public class GrammarData {
    private static final String TAG = "GrammarData";

    public String grammar;
    public String body;
    protected List<GrammarSlot> mSlotList = new ArrayList<>();

    public GrammarData(String grammar) {
        this.grammar = grammar;
    }

    /**
     * Adds the words to the slot named key, creating the slot at the end of the list. Words that
     * are empty or hold a character of BnfData.ILLEGAL_CHAR_ARRAY are left out; returns false when
     * none is left.
     */
    public boolean addSlot(String key, boolean required, int maxOccurs, String... words) {
        if (key == null || !key.matches("[a-zA-Z]+")) {
            Log.e(TAG, "addSlot failed: key only accept letter");
            return false;
        }
        Set<String> valid = new HashSet<>();
        for (String word : words) {
            boolean legal = word != null && !word.isEmpty();
            for (int i = 0; legal && i < BnfData.ILLEGAL_CHAR_ARRAY.length; i++) {
                legal = !word.contains(BnfData.ILLEGAL_CHAR_ARRAY[i]);
            }
            if (legal) {
                valid.add(word);
            } else {
                Log.e(TAG, "addSlot.error: " + word);
            }
        }
        if (valid.isEmpty()) {
            return false;
        }
        GrammarSlot slot = null;
        for (GrammarSlot s : mSlotList) {
            if (s.key.equals(key)) {
                slot = s;
            }
        }
        if (slot == null) {
            slot = new GrammarSlot(key, required, maxOccurs);
            mSlotList.add(slot);
        }
        slot.addWords(valid);
        return true;
    }

    /**
     * Writes body: the grammar name, one rule per slot ("[...]" when optional), then the words of
     * each slot separated by "|".
     */
    public boolean updateBody() {
        if (grammar == null || mSlotList.isEmpty()) {
            Log.d(TAG, "updateBody fail: data missing");
            return false;
        }
        StringBuilder sb = new StringBuilder("#grammar " + grammar + ";\n<start>:");
        for (GrammarSlot slot : mSlotList) {
            sb.append(slot.required ? "<" + slot.key + ">" : "[<" + slot.key + ">]");
            if (slot.maxOccurs > 1) {
                sb.append("{1," + slot.maxOccurs + "}");
            }
        }
        sb.append(";\n");
        for (GrammarSlot slot : mSlotList) {
            List<String> words = new ArrayList<>();
            for (Set<String> set : slot.cmdMap.values()) {
                words.addAll(set);
            }
            sb.append("<" + slot.key + ">:" + String.join("|", words) + ";\n");
        }
        body = sb.toString();
        return true;
    }
}
