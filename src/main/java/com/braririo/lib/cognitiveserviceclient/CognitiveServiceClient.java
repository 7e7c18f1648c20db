/*
 * Exposes the dialogue endpoints to callers. Each public method checks the access token, turns it
 * into an authorization header with BearerHeader and delegates to the Retrofit proxy held in mApi
 * by BackendClient. Instances come from the nested Builder, whose newClient hook receives the
 * Configuration and binds the client to the CognitiveServiceApi interface.
 */
package com.braririo.lib.cognitiveserviceclient;

import android.text.TextUtils;

import com.braririo.lib.backend.BackendClient;
import com.braririo.lib.backend.Configuration;
import com.braririo.lib.cognitiveserviceclient.model.EmptyResponse;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueRequest;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueResponse;
import com.braririo.lib.cognitiveserviceclient.util.BearerHeader;

import io.reactivex.Observable;

public class CognitiveServiceClient extends BackendClient<CognitiveServiceApi> {

    public static class Builder extends BackendClient.Builder<CognitiveServiceClient, Builder> {

        @Override
        protected CognitiveServiceClient newClient(Configuration configuration) {
            return new CognitiveServiceClient(CognitiveServiceApi.class, configuration);
        }
    }

    protected CognitiveServiceClient(Class<CognitiveServiceApi> apiClass, Configuration configuration) {
        super(apiClass, configuration);
    }

    public Observable<EmptyResponse> addDialogue(String accessToken, Long miboId, DialogueRequest request) {
        // Fails fast with IllegalArgumentException, before any request is built, when the token is
        // null or empty. No Observable is returned in that case, so callers must catch the
        // exception rather than wait for an error emission.
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        return mApi.addDialogue(BearerHeader.genHeader(accessToken), miboId, request);
    }

    public Observable<DialogueResponse> getDialogue(String accessToken, Long miboId, String userId) {
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        // miboId and userId are passed through without any checks.
        return mApi.getDialogue(BearerHeader.genHeader(accessToken), miboId, userId);
    }

    public Observable<DialogueResponse> getDialogue(String accessToken, Long miboId) {
        if (TextUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        return mApi.getDialogue(BearerHeader.genHeader(accessToken), miboId);
    }

}
