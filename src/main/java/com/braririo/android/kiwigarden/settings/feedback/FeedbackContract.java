/*
 * Defines the two sides of the feedback screen. The View reports send results and reflects form
 * state: whether the category text is set, whether sending is enabled, whether the email is valid.
 * The Presenter receives category, content and email as they change. It keeps the chosen category
 * with its list position and supplies the ids for a Feedback. It also sends that Feedback.
 * sendFeedback is package-private, so only code in this package can trigger a send.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import com.braririo.android.kiwigarden.BasePresenter;
import com.braririo.android.kiwigarden.BaseView;
import com.braririo.lib.miboserviceclient.model.feedback.Feedback;

import java.util.List;

public interface FeedbackContract {

    abstract class View extends BaseView<Presenter> {

        public abstract void showComplete(boolean sendSuccess);

        public abstract void setTvCategoryType(String itemString);

        public abstract void setBtnSend(boolean isComplete);

        public abstract void setRlEmail(boolean isValid);

    }

    abstract class Presenter extends BasePresenter<FeedbackContract.View> {


        public abstract void setCategoryRight(String itemString);

        public abstract void setContentRight(String content);

        public abstract void setEmailRight(CharSequence email);

        public abstract List<String> getCategory();

        abstract void sendFeedback(Feedback feedback);

        public abstract long getUserId();

        public abstract void setItem(String category);

        /**
         * Paired with setItem: the view stores both the category text and its row so the picker
         * can reopen on the same row.
         */
        public abstract void setFocusedItem(int itemPosition);

        public abstract int getFocusedItem();

        public abstract long getMiboId();

        public abstract String getDeviceId();

        public abstract String getItem();
    }


}
