/*
 * Pairs the splash presenter with its view as abstract classes: the presenter picks the next
 * screen and the view opens the home or introduction screen.
 */
package com.braririo.android.kiwigarden.splash;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface SplashContract {
    abstract class Presenter extends BasePresenter<SplashContract.View> {
        public abstract void showNextUi();
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showHomeUi();

        public abstract void showIntroductionUi();
    }
}
