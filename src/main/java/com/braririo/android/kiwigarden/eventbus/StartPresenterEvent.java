/*
 * Created by EventBusDispatcher when a message's first target names StartPresenter. It only
 * carries that Message.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class StartPresenterEvent {
    private Message mMessage;

    public StartPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
