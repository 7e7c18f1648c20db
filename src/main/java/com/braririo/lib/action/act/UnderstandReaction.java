/*
 * Turns an NLP JSON result into a speak action carrying the result's speech text. It returns null
 * for an unsupported or missing action, for absent or empty speech text, and for JSON that fails
 * to parse.
 */
package com.braririo.lib.action.act;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.braririo.lib.action.act.voice.SpeakVoiceAction;
import com.braririo.lib.voice.mi.MiJsonParser;
import com.braririo.lib.voice.mi.model.MiResultContent;
import com.braririo.lib.voice.mi.model.MiSpeechResult;
import com.braririo.utils.Debug;

/**
 * Builds a reaction from an NLP result: a speak action when the result has text to say.
 */
public class UnderstandReaction {

    protected static final String TAG = "UnderstandReaction";

    /**
     * Example: action "NOT_SUPPORTED" returns null; toSpeak "" returns null; toSpeak "hello" with
     * parseable content returns a SpeakVoiceAction for "hello".
     */
    public Action getReaction(String mjsonResult) {
        try {
            MiSpeechResult miResult = MiJsonParser.getNlpResult(mjsonResult);
            Debug.logD(TAG, "mUnderstandReaction.miResult" + mjsonResult);
            if (miResult != null) {
                Debug.logD(TAG, "mUnderstandReaction.miResult.action = " + miResult.action);
                // Dropping the result here lets control fall through to the final return null.
                if (miResult.action == null || miResult.action.equals("NOT_SUPPORTED"))
                    miResult = null;
                else {
                    Debug.logD(TAG, "mUnderstandReaction.miResult.content = " + miResult.content);
                    if (miResult.toSpeak != null) {
                        // Malformed content JSON throws here and is caught below, so the method
                        // returns null even when toSpeak holds text.
                        MiResultContent content = new Gson().fromJson(miResult.content, MiResultContent.class);
                        Debug.logD(TAG, "mUnderstandReaction.miResult.toSpeak = " + miResult.toSpeak);
                        Debug.logD(TAG, "mUnderstandReaction.miResult.toDisplay = " + miResult.toDisplay);
                        if (miResult.toSpeak != null && !miResult.toSpeak.isEmpty()) {
                            return new SpeakVoiceAction(miResult.toSpeak);
                        }
                    }

                }
            }

        } catch (JsonSyntaxException e) {
            // JsonSyntaxException is a subclass of JsonParseException, so it is caught first. Both
            // handlers log the error and fall through to null, while other exceptions propagate to
            // the caller.
            e.printStackTrace();
            Debug.logE(TAG, e.toString());
        } catch (JsonParseException e) {
            e.printStackTrace();
            Debug.logE(TAG, e.toString());
        }

        return null;
    }
}
