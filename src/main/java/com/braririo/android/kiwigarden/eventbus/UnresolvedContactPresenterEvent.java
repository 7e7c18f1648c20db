/*
 * Created by EventBusDispatcher when a message's first target names UnresolvedContactPresenter. It
 * only carries that Message.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class UnresolvedContactPresenterEvent {
    private Message mMessage;

    public UnresolvedContactPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
