/*
 * Declares both sides of the magic prop screen. The presenter loads props and reacts to a
 * selection, while the view shows the list and starts sending a chosen prop.
 */
package com.braririo.android.kiwigarden.pet.magicprop;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.android.kiwigarden.data.model.MagicProp;

import java.util.List;

public interface MagicPropContract {
    abstract class Presenter extends BasePresenter<View> {
        /**
         * Delivers its results back through View.showMagicProps.
         */
        public abstract void loadMagicProps();

        public abstract void onSelectMagicProp(int id);
    }

    abstract class View extends BaseView<Presenter> {
        public abstract void showMagicProps(List<MagicProp> magicProps);

        public abstract void startSendItem(MagicProp magicProp);

    }
}
