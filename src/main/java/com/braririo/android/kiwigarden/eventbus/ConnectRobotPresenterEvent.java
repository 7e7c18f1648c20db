/*
 * Wraps a network Message so EventBus subscribers of this type can receive it. The message is
 * stored as given and exposed read-only.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class ConnectRobotPresenterEvent {
    private Message mMessage;

    public ConnectRobotPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
