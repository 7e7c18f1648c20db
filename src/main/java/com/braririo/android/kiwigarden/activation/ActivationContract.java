/*
 * Pairs the activation presenter and view: the view calls sendActivationCode with the
 * four-character code and requestRobotOobe when it first starts, and offers showRecognitionUi and
 * showWarning as its two outcomes.
 */
package com.braririo.android.kiwigarden.activation;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface ActivationContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void sendActivationCode(String code);

        public abstract void requestRobotOobe();
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showRecognitionUi();

        public abstract void showWarning();
    }
}
