/*
 * Holds one voice input string, stored and returned unchanged, and null until set.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodVoiceIssue {
    private String voiceInput;

    public String getVoiceInput() {
        return voiceInput;
    }

    public void setVoiceInput(String voiceInput) {
        this.voiceInput = voiceInput;
    }

}
