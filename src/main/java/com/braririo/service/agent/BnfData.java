package com.braririo.service.agent;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type Bnf data.
 */
@Deprecated
public class BnfData {
    private static final String TAG = "BnfData";

    /**
     * The constant BNF_KEY_SHIFT.
     */
    public static final int BNF_KEY_SHIFT = 100000;

    /**
     * The constant ILLEGAL_CHAR_ARRAY.
     */
    public static final String[] ILLEGAL_CHAR_ARRAY = new String[]{
            "!",
            "<",
            ">",
            "|",
            "[",
            "]",
            ":",
            "(",
            ")",
            "/",
            "*",
            ";",
            "\n",
            "\b",
            "\t"
    };
    /**
     * The Grammar.
     */
    public String grammar;
    /**
     * The Body.
     */
    public String body;
    /**
     * The M slot list.
     */
    protected List<BnfSlot> mSlotList = new ArrayList<BnfSlot>();

    /**
     * Instantiates a new Bnf data.
     *
     * @param grammar the grammar
     */
    public BnfData(String grammar) {
        this.grammar = grammar;
    }

    /**
     * Add slot.
     *
     * @param tag    the tag
     * @param isOpt  the is opt
     * @param cmdKey the cmd key
     * @param cmds   the cmds
     * @return the boolean
     */
    public boolean addSlot(String tag, boolean isOpt, int cmdKey, String... cmds) {
        // The tag goes inside <...> in the grammar, so it must be one or more ASCII letters. An
        // empty tag is rejected too.
        if (!tag.matches("[a-zA-Z]+")) {
            Log.e(TAG, "addSlot failed: tag only accept letter");
            return false;
        } else if (cmdKey < 0) {
            Log.e(TAG, "addSlot failed: cmdKey only accept >=0");
            return false;
        }

        //Find exist slot
        BnfSlot slot = null;
        // A repeated tag reuses the existing slot. The isOpt of later calls is ignored; the value
        // from the first call stays.
        for (BnfSlot s : mSlotList) {
            if (s.tag.equals(tag)) {
                slot = s;
                break;
            }
        }

        //Create new slot
        if (slot == null) {
            // The slot is added before the commands are checked; it is taken out again below when
            // no command is valid.
            slot = new BnfSlot(tag, isOpt);
            mSlotList.add(slot);
        }

        //check cmds
        Set<String> validCmds = new HashSet<String>();
        boolean isLegal;
        for (String str : cmds) {
            isLegal = true;
            if (str == null || str.isEmpty()) {
                Log.e(TAG, "addSlot.error: string = " + str);
                continue;
            }

            //# The symbols '!', '<>', '[]',
            //#              '|', '(', ')' are reserved by BNF
            for (String s : ILLEGAL_CHAR_ARRAY) {
                // One reserved symbol or control character anywhere in a string rejects the whole
                // string. Nothing is stripped.
                if (str.contains(s)) {
                    isLegal = false;
                    Log.e(TAG, "addSlot.error: " + str + " contains illegal char " + s);
                    break;
                }
            }
            if (isLegal)
                validCmds.add(str);
        }
        // false when every string was null, empty or illegal. A slot still without commands is
        // dropped, as updateBody can't write a rule with no alternatives.
        if (validCmds.isEmpty()) {
            if (slot.cmdMap.isEmpty())
                mSlotList.remove(slot);
            return false;
        } else {
            slot.addCmds(cmdKey, validCmds);
            return true;
        }

    }

    /**
     * Update body boolean.
     *
     * @return the boolean
     */
    public boolean updateBody() {

        if (grammar == null || mSlotList == null) {
            Log.d(TAG, "BnfData.genBody fail: data missing");
            return false;
        }

        StringBuilder sb = new StringBuilder();
        //
        //# Define a tag symbol with a unique identifying string
        //#   e.g.
        //#   !slot <RealWord>;
        //#
        sb.append("#BNF+IAT 1.0 UTF-8;\n");
        // Header lines: format line, grammar name, then one !slot line per slot in insertion
        // order.
        sb.append("!grammar " + grammar + ";\n");

        for (int i = 0; i < mSlotList.size(); i++)
            sb.append("!slot <" + mSlotList.get(i).tag + ">;\n");


        //# The start of the rule
        //# Using the '!start' keyword to tell the Bnf parser how to start with
        sb.append("!start <cmdStart>;\n");

        //# The start rule lists every slot; optional slots are wrapped in []
        sb.append("<cmdStart>:");
        // The start rule lists slots in insertion order, with optional ones bracketed. A required
        // "verb" then an optional "adj" give "<cmdStart>:<verb>[<adj>];".
        for (int i = 0; i < mSlotList.size(); i++) {
            BnfSlot bnfSlot = mSlotList.get(i);
            if (bnfSlot.isRequired) {
                sb.append("<" + bnfSlot.tag + ">");
            } else {
                sb.append("[<" + bnfSlot.tag + ">]");
            }
        }
        sb.append(";\n");

        for (int i = 0; i < mSlotList.size(); i++) {
            //Connect each sub-rule with | symbol which means "OR"
            //Using "<>" to get the result that is defined by !slot symbol
            BnfSlot bnfSlot = mSlotList.get(i);
            sb.append("<" + bnfSlot.tag + ">:");

            // cmdKey only groups values and is not written into the body. Values of all keys are
            // joined into one alternative list.
            HashMap<Integer, Set<String>> bnfCmdMap = bnfSlot.cmdMap;
            Set<Integer> keys = bnfCmdMap.keySet();
            int k = 0;
            for (Integer key : keys) {
                Set<String> valueSet = bnfCmdMap.get(key);
                int vi = 0;
                for (String value : valueSet) {

                    // Only the very last value across all keys ends with ";\n", the rest with "|".
                    // {1:{Run,Eat},2:{Hi}} gives "<verb>:Run|Eat|Hi;" in HashMap/HashSet iteration
                    // order.
                    boolean isLast = k == (keys.size() - 1) && vi == (valueSet.size() - 1);
                    boolean isContainSpace = value.contains(" ");

                    if (!isLast) {
                        sb.append(value + "|");
                    } else {
                        sb.append(value + ";\n");
                    }

                    vi++;
                }
                k++;
            }
        }

        //Write out
        body = sb.toString();
        return true;
    }


    /**
     * Bnf slot.
     */
    public static class BnfSlot {
        /**
         * The Is required.
         */
        public boolean isRequired = true;
        /**
         * The Tag.
         */
        /*  ```````````````````````
         *  ''BNF format is like as follows :
         *
         *  ``#BNF+IAT 1.0 UTF-8;
         *  ''!grammar person;
         *  ''!slot <verb>;
         *  ''!slot <noun>;
         *  ''!slot <adj>;
         *  ''!slot <prep>;
         * 
         *  ''!start <command>;
         *  ''<command>: [<adj>] <noun> <verb>;    <-- <command>
         * 
         *  ''<verb>: Run | Eat | Hi;
         *  ''<noun>: Panda | Fish;
         *  ''<adj>: Fat | Baby;
         *
         * ```````````````````````
         */
        public String tag;
        /**
         * The Cmd map.
         */
        public HashMap<Integer, Set<String>> cmdMap = new HashMap<Integer, Set<String>>();

        /**
         * Instantiates a new Bnf slot.
         *
         * @param tag        the tag
         * @param isRequired the is required
         */
        public BnfSlot(String tag, boolean isRequired) {
            this.tag = tag;
            this.isRequired = isRequired;
        }

        /**
         * Add cmds.
         *
         * @param cmdKey the cmd key
         * @param cmds   the cmds
         */
        public void addCmds(int cmdKey, String[] cmds) {
            // Get or create the set for this key. Commands added again under the same key merge
            // without duplicates.
            Set<String> cmdSet = cmdMap.get(cmdKey);
            if (cmdSet == null) {
                cmdSet = new HashSet<String>();
                cmdMap.put(cmdKey, cmdSet);
            }
            for (int i = 0; i < cmds.length; i++)
                cmdSet.add(cmds[i]);
        }

        /**
         * Add cmds.
         *
         * @param cmdKey the cmd key
         * @param cmds   the cmds
         */
        public void addCmds(int cmdKey, Set<String> cmds) {
            Set<String> cmdSet = cmdMap.get(cmdKey);
            if (cmdSet == null) {
                cmdSet = new HashSet<String>();
                cmdMap.put(cmdKey, cmdSet);
            }
            cmdSet.addAll(cmds);
        }
    }

}
