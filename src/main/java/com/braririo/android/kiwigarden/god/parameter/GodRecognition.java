/*
 * Stores face detection, face recognition and emotion recognition results as three independent
 * strings with plain accessors. No format is enforced: values are kept exactly as given and read
 * as null until set.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodRecognition {
    private String faceDetection;
    private String faceRecognition;
    private String emotionRecognition;

    public String getFaceDetection() {
        return faceDetection;
    }

    public void setFaceDetection(String faceDetection) {
        this.faceDetection = faceDetection;
    }

    public String getFaceRecognition() {
        return faceRecognition;
    }

    public void setFaceRecognition(String faceRecognition) {
        this.faceRecognition = faceRecognition;
    }

    public String getEmotionRecognition() {
        return emotionRecognition;
    }

    public void setEmotionRecognition(String emotionRecognition) {
        this.emotionRecognition = emotionRecognition;
    }

}
