/*
 * Holds one Message, set at construction and returned by getMessage, as an event object.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class StoryBoxActivityEvent {
    private Message mMessage;

    public StoryBoxActivityEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
