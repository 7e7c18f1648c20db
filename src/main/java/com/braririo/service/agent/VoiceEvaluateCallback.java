/*
 * Empty bodies for all four evaluation callbacks, so a subclass overrides only the events it
 * needs.
 */
package com.braririo.service.agent;

public abstract class VoiceEvaluateCallback implements VoiceEvaluateListener {
    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordEnd() {

    }

    @Override
    public void onError(String payload) {

    }

    @Override
    public void onResult(float score) {

    }
}
