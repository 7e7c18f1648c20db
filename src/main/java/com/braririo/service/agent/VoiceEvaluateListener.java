/*
 * Callbacks for recording start and end, an error payload, or a float score.
 */
package com.braririo.service.agent;

public interface VoiceEvaluateListener {
    public void onRecordStart();

    public void onRecordEnd();

    public void onError(String payload);

    public void onResult(float score);
}
