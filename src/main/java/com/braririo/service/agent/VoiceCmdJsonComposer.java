/*
 * Builds one JSON command description in joCommand, which the constructor seeds with a version of
 * 1.0. addGrammar sets the "grammar" string, while addSingleCommand and addConbineCommand both
 * write the same "command" key, so whichever of them runs last wins. Each add method returns false
 * only when building the JSON throws, for example on a null list; the exception is printed rather
 * than raised.
 */
package com.braririo.service.agent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceCmdJsonComposer {

    /**
     * Package-private, so only code in this package can read the composed object.
     */
    JSONObject joCommand;

    public VoiceCmdJsonComposer() {
        joCommand = new JSONObject();

        try {
            joCommand.put("version", 1.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean addGrammar(String grammar) {
        try {
            if (joCommand.has("grammar"))
                joCommand.remove("grammar");
            joCommand.put("grammar", grammar);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Produces {"single":[w1,w2,...]} in list order. An empty list gives an empty array, and a
     * null list makes the method return false.
     */
    public boolean addSingleCommand(ArrayList<String> words) {
        try {
            JSONObject joCmd = new JSONObject();
            JSONArray jaGroup = new JSONArray();

            for (int i = 0; i < words.size(); i++) {
                jaGroup.put(words.get(i));
            }
            joCmd.put("single", jaGroup);

            joCommand.put("command", joCmd);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Produces {"combine":{"pre":[...],"central":[...],"post":[...]}}. If any list is null, the
     * exception is thrown before "command" is written, so the previous command stays in place.
     */
    public boolean addConbineCommand(
            ArrayList<String> preWords,
            ArrayList<String> centralWords,
            ArrayList<String> postWords
    ) {
        try {
            JSONObject joCmd = new JSONObject();

            JSONObject joGroup = new JSONObject();

            JSONArray jaGroup = new JSONArray();

            for (int i = 0; i < preWords.size(); i++) {
                jaGroup.put(preWords.get(i));
            }
            joGroup.put("pre", jaGroup);


            jaGroup = new JSONArray();
            for (int i = 0; i < centralWords.size(); i++) {
                jaGroup.put(centralWords.get(i));
            }
            joGroup.put("central", jaGroup);

            jaGroup = new JSONArray();
            for (int i = 0; i < postWords.size(); i++) {
                jaGroup.put(postWords.get(i));
            }
            joGroup.put("post", jaGroup);

            joCmd.put("combine", joGroup);

            joCommand.put("command", joCmd);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
