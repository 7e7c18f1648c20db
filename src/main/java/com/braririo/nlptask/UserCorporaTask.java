/*
 * User-corpora task: it adds nothing to the POST body and screens each response. A null response,
 * either of two fixed plain-text error replies, or text that is not valid JSON all give null;
 * anything else gives the parsed JSONObject. Every non-null response is logged before these
 * checks.
 */
package com.braririo.nlptask;

import com.braririo.nlpmodule.DebugLogger;

import java.util.HashSet;

import org.json.JSONObject;

public class UserCorporaTask extends NlpTask {
    /**
     * Built once at class load. Lookup is an exact, case-sensitive match, so "no answer found" in
     * lower case is not caught here; it reaches JSON parsing, fails there, and still yields null.
     */
    private static final HashSet<String> invalidMessagesSet = createInvalidMessagesSet();
    public UserCorporaTask(JSONObject nlpInfo) {
        super(nlpInfo);
        this.TAG = getClass().toString();
    }

    private static HashSet<String> createInvalidMessagesSet() {
        HashSet<String> invalidMessagesSet = new HashSet<>();
        invalidMessagesSet.add("Invalid parameters");
        invalidMessagesSet.add("No answer found");
        return invalidMessagesSet;
    }

    @Override
    public void processPostParameters(JSONObject postData) {
        // Do nothing
    }

    @Override
    public JSONObject parseJson(String responseString) {
        if (responseString == null)
            return null;
        JSONObject resultJsonObject;

        DebugLogger.i(TAG, moduleName() + " : " + responseString);
        if (invalidMessagesSet.contains(responseString)) {//Invalid response e.g. invalid parameters, answer not found.
            return null;
        }

        try {
            resultJsonObject = new JSONObject(responseString);
            DebugLogger.i(TAG, moduleName() + " - 37- " + resultJsonObject);
        } catch (Exception e) {
            return null;
        }
        return resultJsonObject;
    }

    @Override
    public String moduleName() {
        return "user_corpora";
    }

    @Override
    public String urlNameOfModule() {
        return "userCorpora";
    }
}
