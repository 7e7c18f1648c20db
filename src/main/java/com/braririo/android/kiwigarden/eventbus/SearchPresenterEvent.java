/*
 * Created by EventBusDispatcher when a message's first target names SearchPresenter. It only
 * carries that Message.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class SearchPresenterEvent {
    private Message mMessage;

    public SearchPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
