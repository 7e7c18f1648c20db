/*
 * Turns robot commands into space-separated action strings, logs each one and hands it to the
 * subclass's send(). For example, move(90f, 0.5f) sends "move 90.0 0.5". release() is left to
 * subclasses to free their transport.
 */
package com.braririo.android.kiwigarden.data.remote;

import android.util.Log;

import com.braririo.android.kiwigarden.data.model.Sticker;

public abstract class RemoteController {
    private static final String TAG = "RemoteController";

    public abstract void send(String action);

    public abstract void release();

    public void controlHead(float angle, boolean isImmediate) {
        // Immediate head moves use the "head-free" verb and others use "head"; both carry the
        // angle as float text, e.g. "head 30.0".
        if (isImmediate) {
            sendAction("head-free " + angle);
        } else {
            sendAction("head " + angle);
        }
    }

    public void controlLeftHand(int id, int angle) {
        sendAction("left_hand " + id + " " + angle);
    }

    public void controlRightHand(int id, int angle) {
        sendAction("right_hand " + id + " " + angle);
    }

    public void move(float degree, float power) {
        sendAction("move " + degree + " " + power);
    }

    public void reset() {
        sendAction("reset");
    }

    /**
     * Sends the sticker's name after "motion "; a null sticker throws NullPointerException here.
     */
    public void play(Sticker sticker) {
        sendAction("motion " + sticker.getName());
    }

    private void sendAction(String action) {
        Log.v(TAG, "sendAction: " + action);
        send(action);
    }
}
