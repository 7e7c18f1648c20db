/*
 * Pairs the feed's view and presenter: the presenter loads pages of pet recognitions, and the view
 * appends them to its grid or opens the send screen for a chosen item.
 */
package com.braririo.android.kiwigarden.pet.feed;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognition;

import java.util.List;

public interface FeedContract {
    abstract class View extends BaseView<Presenter> {
        public abstract void insertRecognitions(List<PetRecognition> petRecognitionList);

        public abstract void startSendItem(PetRecognition petRecognition);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadRecognitions();

        public abstract void onSelectRecognition(int id);
    }
}
