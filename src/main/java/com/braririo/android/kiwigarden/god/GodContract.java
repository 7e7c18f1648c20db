/*
 * Declares the two view and presenter pairs of the god screens as abstract classes. There is an
 * info pair and an emotion pair, and through the BaseView and BasePresenter generics each view is
 * typed to its presenter and each presenter to its view. Both views display a GodParameter, while
 * the emotion presenter stores slider changes and sends the parameter.
 */
package com.braririo.android.kiwigarden.god;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.god.parameter.GodParameter;

public interface GodContract {

    abstract class InfoView extends BaseView<InfoPresenter> {

        public abstract void showParameter(GodParameter parameter);

        public abstract void closeDrawers();

        public abstract void showEmotionFragment(GodParameter parameter);

        public abstract void showDisconnected();
    }

    abstract class InfoPresenter extends BasePresenter<InfoView> {

        public abstract void requestParameter();

        public abstract void testParameter();

        public abstract void onDisconnected();
    }

    abstract class EmotionView extends BaseView<EmotionPresenter> {

        public abstract void showParameter(GodParameter parameter);
    }

    abstract class EmotionPresenter extends BasePresenter<EmotionView> {

        public abstract void addParameter();

        public abstract void sendParameter();

        /**
         * Takes raw slider progress from 0 to 20; GodEmotionPresenter stores it minus 10.
         */
        public abstract void setPleasure(int progress);

        public abstract void setActive(int progress);

        public abstract void setIntimate(int progress);
    }
}
