/*
 * Wraps one module's answer as a JSONObject plus its string form mJsonResult, with mSucceed
 * separating real results from empty ones. The string constructor builds a failed result holding
 * only the module name, whatever jsonStr contains. The JSONObject constructor marks success, adds
 * a missing "module" key and, for nuwa_intent, wraps a non-array "query" in an array. mJsonResult
 * is taken once in the constructor, so the fill-error methods change jsonResult but not
 * mJsonResult or getResultString.
 */
package com.braririo.nlpmodule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NlpResult
{
    public boolean mSucceed;
    public String mModule;
    public String mJsonResult;
    public JSONObject jsonResult;
    public String googleHtml = "<empty>";

    public String temporaryMessage;
    public void setMessage(String mes)
    {
        temporaryMessage = mes;
    }
    public String getMessage()
    {
        return temporaryMessage;
    }

    public NlpResult(String module, String jsonStr)
    {
        mSucceed = false;
        mModule = module;
        jsonResult = new JSONObject();
        JSONUtils.put(jsonResult, "module", module);
        mJsonResult = jsonResult.toString();
    }
    public NlpResult(String module, JSONObject obj)
    {
        mSucceed = true;
        jsonResult = obj;
        try
        {
            if(!obj.has("module"))
            {
                obj.put("module", module);
                mModule = module;
            }

            System.out.println("NlpResult(String module, JSONObject obj) 76");

            // mModule is re-read from obj, so an existing "module" value wins over the argument,
            // and an unreadable one leaves mModule null.
            mModule = JSONUtils.getString(obj, "module");

            if("nuwa_intent".equals(mModule))
            {
                if(obj.has("query"))
                {
                    //query不是数组时包装成数组
                    Object queryObj = obj.get("query");
                    // A string query "hi" becomes ["hi"]; an existing JSONArray is left as is.
                    if(!(queryObj instanceof JSONArray))
                    {
                        ArrayList<String> strs = new ArrayList<String>();
                        strs.add(queryObj.toString());
                        obj.put("query", new JSONArray(strs));
                    }
                }

            }
            if(obj.has("query"))
            {
                Object res = obj.get("query");
                if(res != null && !obj.has("query"))
                    obj.put("query", String.valueOf(res));
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        };

        // Taken after the query rewrite. obj is the caller's object, kept as jsonResult, so the
        // rewrite also changes the caller's JSON.
        mJsonResult = String.valueOf(obj);
    }
    /**
     * The result's JSON is just {"module": moduleName} and mSucceed is false.
     */
    public static NlpResult noAnswerResult(String moduleName)
    {
        return new NlpResult(moduleName, "no_answer");
    }
    public void fillErrorCodeAndMessage(int code, String msg)
    {
        JSONUtils.put(jsonResult, "errorCode", code);
        JSONUtils.put(jsonResult, "errorMsg", msg);
    }
    /**
     * Keys and values are paired by index, and extra entries in the longer list are dropped; a
     * repeated key keeps its later value. errorMsg is a JSONObject here, not a string.
     */
    public void fillErrorCodeAndJsonMessage(int code, List<String> keys, List<String> values) {
        JSONUtils.put(jsonResult, "errorCode", code);
        JSONObject json = new JSONObject();
        int minSize = Math.min(keys.size(), values.size());
        for (int i = 0; i < minSize; i++)
        {
            JSONUtils.put(json, keys.get(i), values.get(i));
        }
        JSONUtils.put(jsonResult, "errorMsg", json);
    }
    /**
     * Reads the mJsonResult string from construction, so errors filled in later do not appear.
     */
    public String getResultString(String queryOriginalMsg, float processTime)
    {
        return mModule + " - " + queryOriginalMsg + " : " + processTime + " ms are used, " + (mSucceed ? "Succeed:" : "Failed:") + mJsonResult + "\n";
    }

}
