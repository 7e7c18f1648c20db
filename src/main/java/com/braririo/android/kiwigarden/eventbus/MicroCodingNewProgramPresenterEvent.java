/*
 * Holds one Message, given to the constructor and returned unchanged by getMessage, as an event
 * object.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class MicroCodingNewProgramPresenterEvent {
    private Message mMessage;

    public MicroCodingNewProgramPresenterEvent(Message message) {
        this.mMessage = message;
    }

    public Message getMessage() {
        return this.mMessage;
    }
}
