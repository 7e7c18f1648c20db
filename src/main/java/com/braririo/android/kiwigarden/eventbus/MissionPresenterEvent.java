/*
 * Created by EventBusDispatcher when a message's first target names MissionFragment. It only
 * carries that Message.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class MissionPresenterEvent {
    private Message mMessage;

    public MissionPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
