/*
 * Sends face-recognition commands to the robot over the current connection. recognize stores the
 * contact and sends an add-user request, cancel sends a cancel request, and isRobotConnected
 * reports whether a connection exists. Each call looks up a connection afresh through
 * AutoConnectHelper, so only the last contact is kept between calls. With no connection, a call
 * only logs a warning and sends nothing.
 */
package com.braririo.android.kiwigarden.recognition;

import com.braririo.android.kiwigarden.data.connection.AutoConnectHelper;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.ConnectionManager;
import com.braririo.lib.util.Logger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FaceRecognizer {
    private ConnectionManager mConnectionManager;
    /**
     * Last contact passed to recognize. sendCommandToMiboRecognition reads its nick name and id,
     * so it must be set before that call.
     */
    private Contact mContact;

    public FaceRecognizer(ConnectionManager mConnectionManager) {
        this.mConnectionManager = mConnectionManager;
    }

    public void recognize(Contact contact) {
        mContact = contact;
        sendCommandToMiboRecognition();
    }

    public void cancel() {
        Logger.v("Notify robot to stop recognition");

        Connection connection = getConnection();
        if (connection == null) {
            return;
        }
        // Both requests go to the same target, and only the TASK parameter tells cancel apart from
        // add-user.
        mConnectionManager.sendOver(connection)
                .withTarget("com.braririo.app.facerecognition2")
                .withParam("TASK", "cancel recognizer")
                .start(null);
    }

    /**
     * Returns null after logging a warning when no connection is available; every caller checks
     * for null and stops.
     */
    private Connection getConnection() {
        Connection connection = AutoConnectHelper.getInstance().getAvailableConnection();
        if (connection == null) {
            Logger.w("No available connection");
        }
        return connection;
    }

    private void sendCommandToMiboRecognition() {
        Connection connection = getConnection();
        if (connection == null) {
            return;
        }
        Logger.v("Check nick name: " + mContact.getNickName());
        // Asks the target to add the contact as a user, keyed by nick name and id, with
        // UPDATE_FACE_ONLY set to "true". The request is sent through startRx on the io scheduler;
        // a failure logs the throwable and completion logs that the peer received it.
        mConnectionManager.sendOver(connection)
                .withTarget("com.braririo.app.facerecognition2")
                .withParam("TASK", "AddNewUser")
                .withParam("MASTER", "Garden")
                .withParam("USER_NAME", mContact.getNickName())
                .withParam("USER_ID", mContact.getId())
                .withParam("UPDATE_FACE_ONLY", "true")
                .startRx()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Double>() {
                               @Override
                               public void accept(Double aDouble) throws Exception {

                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("Peer failed to received", throwable);
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Logger.v("Peer received the recognizing new user request");
                            }
                        });
    }

    /**
     * True only if a connection is available at the moment of the call, since nothing is cached
     * between calls.
     */
    public boolean isRobotConnected(){
        return getConnection() != null;
    }
}
