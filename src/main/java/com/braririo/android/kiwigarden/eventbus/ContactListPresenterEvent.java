/*
 * Created by EventBusDispatcher when a message's first target names ContactListPresenter. It only
 * carries that Message.
 */
package com.braririo.android.kiwigarden.eventbus;

import com.braririo.lib.net.Message;

public class ContactListPresenterEvent {
    private Message mMessage;

    public ContactListPresenterEvent(Message message) {
        mMessage = message;
    }

    public Message getMessage() {
        return mMessage;
    }
}
