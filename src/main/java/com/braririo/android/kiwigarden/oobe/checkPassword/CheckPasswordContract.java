/*
 * Pairs an abstract view that resets or flags the four-box code entry with an abstract presenter
 * that holds the expected family code and checks entered codes against it.
 */
package com.braririo.android.kiwigarden.oobe.checkPassword;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;

public interface CheckPasswordContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void initMsg(boolean clearFirstBox);

        public abstract void wrongPWMsg();
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void checkFamilyCode(String inputCode);

        public abstract void setFamilyCode(String familyCode);
    }
}
