/*
 * Declares the two sides of the send screen: a view that can be told to leave, and a presenter
 * with one send method for each kind of item, each taking the item to send.
 */
package com.braririo.android.kiwigarden.pet.send;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.MagicProp;
import com.braririo.lib.miboserviceclient.model.pet.PetDecoration;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;

public interface SendContract {

    abstract class View extends BaseView<Presenter> {
        /**
         * The presenter calls this after it starts a send, so the view can close the screen.
         */
        abstract void onBackPressed();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void sendRecognitionToMibo(PetRecognition petRecognition);
        public abstract void sendDecoToMibo(PetDecoration petDeco);
        public abstract void sendMagicPropToKiwi(MagicProp magicProp);
    }

}
