/*
 * Created by EventBusDispatcher when a message's first target names PetPresenter. It only carries
 * that Message.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class PetPresenterEvent {
    private Message mMessage;

    public PetPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
