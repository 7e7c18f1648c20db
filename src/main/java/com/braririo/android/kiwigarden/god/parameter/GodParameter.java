/*
 * Gathers the separate God* parameter groups into one container, with a getter and setter per
 * group. It only stores references and creates nothing by default, so every part is null until its
 * setter runs, and callers must null-check before reaching into a sub-object. Sub-objects are
 * shared, not copied, so a change made through a getter's result is seen by everyone holding this
 * container.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodParameter {
    private GodTime time;
    private GodKiwiInfo kiwiInfo;
    private GodSensorInput sensorInput;
    private GodEmotionValue emotionValue;
    private GodRecognition recognition;
    private GodVoiceIssue voiceIssue;
    private GodEnvironment environment;
    private GodFamilyInfo familyInfo;
    private GodCounter counter;

    /**
     * The accessors are named getGodTime and setGodTime although the field is time, so any code
     * that finds properties by accessor name sees godTime.
     */
    public GodTime getGodTime() {
        return time;
    }

    public void setGodTime(GodTime godTime) {
        this.time = godTime;
    }

    public GodKiwiInfo getKiwiInfo() {
        return kiwiInfo;
    }

    public void setKiwiInfo(GodKiwiInfo info) {
        this.kiwiInfo = info;
    }

    public GodSensorInput getSensorInput() {
        return sensorInput;
    }

    public void setSensorInput(GodSensorInput sensorInput) {
        this.sensorInput = sensorInput;
    }

    public GodEmotionValue getEmotionValue() {
        return emotionValue;
    }

    public void setEmotionValue(GodEmotionValue emotionValue) {
        this.emotionValue = emotionValue;
    }

    public GodRecognition getRecognition() {
        return recognition;
    }

    public void setRecognition(GodRecognition recognition) {
        this.recognition = recognition;
    }

    public GodVoiceIssue getVoiceIssue() {
        return voiceIssue;
    }

    public void setVoiceIssue(GodVoiceIssue voiceIssue) {
        this.voiceIssue = voiceIssue;
    }

    public GodEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(GodEnvironment environment) {
        this.environment = environment;
    }

    public GodFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(GodFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public GodCounter getCounter() {
        return counter;
    }

    public void setCounter(GodCounter counter) {
        this.counter = counter;
    }


}
