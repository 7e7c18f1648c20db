/*
 * Pairs an intro presenter, which logs in by a numeric type and reports connectivity, with a view
 * exposing two login-screen hooks. Each side is typed on the other through BasePresenter and
 * BaseView.
 */
package com.braririo.android.kiwigarden.oobe.introduction;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface IntroContract {
    public abstract class Presenter extends BasePresenter<View> {

        public abstract void login(int playerLoginType);

        public abstract boolean isInternetConnected();
    }

    public abstract class View extends BaseView<Presenter> {
        public abstract void showXiaomiLoginUi();

        public abstract void showWeChatLoginUi();

    }
}
