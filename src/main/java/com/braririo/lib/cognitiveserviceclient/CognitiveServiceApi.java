/*
 * Declares the Retrofit endpoints for dialogue records, keyed by a numeric id in the path. One
 * POST adds a dialogue from a JSON body, and two GET variants read dialogues; one of them also
 * sends a userId query parameter. Each call takes the full authorization header value and returns
 * an RxJava Observable of the decoded body.
 */
package com.braririo.lib.cognitiveserviceclient;

import com.braririo.lib.cognitiveserviceclient.model.EmptyResponse;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueRequest;
import com.braririo.lib.cognitiveserviceclient.model.dialogue.DialogueResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private, so code outside this package reaches these endpoints through classes here such
 * as CognitiveServiceClient.
 */
interface CognitiveServiceApi {

    @Headers("Content-Type: application/json")
    @POST("ai/dialogue/mibo/{miboId}")
    Observable<EmptyResponse> addDialogue(@Header("authorization") String authorizationHeader, @Path("miboId") Long miboId, @Body DialogueRequest request);

    @GET("ai/dialogue/mibo/{miboId}")
    @Headers("Content-Type: application/json")
    Observable<DialogueResponse> getDialogue(@Header("authorization") String authorizationHeader, @Path("miboId") Long miboId, @Query("userId") String userId);

    /**
     * Same path as the overload above, but with no userId query parameter.
     */
    @GET("ai/dialogue/mibo/{miboId}")
    @Headers("Content-Type: application/json")
    Observable<DialogueResponse> getDialogue(@Header("authorization") String authorizationHeader, @Path("miboId") Long miboId);
}
