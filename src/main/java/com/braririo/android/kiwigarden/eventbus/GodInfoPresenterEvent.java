/*
 * Holds one Message, set at construction and returned by getMessage, as an event object.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class GodInfoPresenterEvent {
    private Message mMessage;

    public GodInfoPresenterEvent(Message message) {
        this.mMessage = message;
    }

    public Message getMessage() {
        return this.mMessage;
    }
}
