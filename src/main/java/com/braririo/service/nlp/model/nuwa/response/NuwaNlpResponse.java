/*
 * Wraps a raw JSON result string and, at construction, derives from it the list of supported
 * output versions and any error it carries. Both are computed once and then only read through
 * getters. Malformed JSON leaves version 3 as the only supported version and the error null,
 * because both parsers swallow JSONException. build adapts an NlpResult by passing its module and
 * JSON fields to the constructor.
 */
package com.braririo.service.nlp.model.nuwa.response;

import com.braririo.nlpmodule.NlpResult;
import com.braririo.service.nlp.api.nlp.Response;
import com.braririo.service.nlp.error.Error;
import com.braririo.service.nlp.model.nuwa.error.NuwaNlpError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NuwaNlpResponse implements Response {
    private final String mJsonResult;
    private final List<Integer> mSupportedVersionList = new ArrayList<>();
    private Error mNlpError = null;

    @Deprecated
    private final String mModuleName;

    public NuwaNlpResponse(String module, String jsonString) {
        mModuleName = module;
        mJsonResult = jsonString;
        // Both parsers read mJsonResult, so it must be assigned before these calls.
        parseSupportedVersion();
        parseError();
    }

    private void parseSupportedVersion() {
        // Version 3 is added first and unconditionally, so the list is never empty; e.g.
        // {"output_version":"v4","output":{}} yields [3, 4], while "v4" without an output key
        // yields just [3].
        mSupportedVersionList.add(Integer.valueOf(3));
        try {
            JSONObject data = new JSONObject(mJsonResult);
            if (data.has("output_version") && "v4".equals(data.getString("output_version")) && data.has("output")) {
                mSupportedVersionList.add(Integer.valueOf(4));
            }
        } catch (JSONException e) {}
    }

    private void parseError() {
        try {
            JSONObject data = new JSONObject(mJsonResult);
            // Both keys must be present: errorCode alone leaves the error null, and a non-numeric
            // errorCode throws inside the try, which also leaves it null.
            if (data.has("errorCode") && data.has("errorMsg")) {
                mNlpError = new NuwaNlpError(data.getInt("errorCode"), data.getString("errorMsg"));
            }
        } catch (JSONException e) {}
    }

    public String getJsonResult() {
        return mJsonResult;
    }

    @Override
    public Error getError() {
        return mNlpError;
    }

    @Deprecated
    public String getModuleName() {
        return mModuleName;
    }

    @Override
    public List<Integer> getSupportedVersionList() {
        // Returns the internal mutable list itself, so a caller's changes alter this response.
        return mSupportedVersionList;
    }

    public static NuwaNlpResponse build(NlpResult nlpResult) {
        return new NuwaNlpResponse(nlpResult.mModule, nlpResult.mJsonResult);
    }
}
