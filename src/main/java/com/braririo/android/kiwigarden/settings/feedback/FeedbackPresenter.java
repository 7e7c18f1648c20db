/*
 * Validates the feedback form and submits it. The content, category and email setters each
 * recompute one validity flag and then call checkBtnSend, so the view's send button is enabled
 * only while all three flags are true. The email check also drives the email row's state.
 * sendFeedback posts through the service client on an IO thread and reports success or failure
 * back to the view on the main thread. User, device and unit ids are read from the app properties
 * at call time.
 */
package com.braririo.android.kiwigarden.settings.feedback;

import android.content.Context;
import android.util.Log;
import android.util.Patterns;

import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.MiboServiceClient;
import com.braririo.lib.miboserviceclient.model.EmptyResponse;
import com.braririo.lib.miboserviceclient.model.feedback.Feedback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class FeedbackPresenter extends FeedbackContract.Presenter {
  private static final String TAG = "FeedbackPresenter";
  private Context mContext;
  private AppProperties mAppProperties;
  private MiboServiceClient mMiboServiceClient;
  private String mItem = "";
  private int mFocusedItem = 100;
  /**
   * All three flags start false, so the send button stays disabled until every field has passed
   * its setter.
   */
  private boolean isContentRight;
  private boolean isCategoryRight;
  private boolean isEmailRight;

  public FeedbackPresenter(Context context, AppProperties appProperties, MiboServiceClient miboServiceClient) {
    mContext = context;
    mAppProperties = appProperties;
    mMiboServiceClient = miboServiceClient;
  }

  @Override
  public List<String> getCategory() {
    // Categories come from the string array resource in resource order, read through the attached
    // view.
    return Arrays.asList(mView.getResources().getStringArray(R.array.feedback_category));
  }

  @Override
  public String getItem() {
    return mItem;
  }

  /**
   * Choosing a category updates the label and reruns the category check, so setting an empty
   * string disables sending again.
   */
  @Override
  public void setItem(String category) {
    this.mItem = category;
    mView.setTvCategoryType(mItem);
    setCategoryRight(category);
  }

  @Override
  public int getFocusedItem() {
    return mFocusedItem;
  }

  @Override
  public void setFocusedItem(int focusedItem) {
    this.mFocusedItem = focusedItem;
  }

  @Override
  public long getUserId() {
    // Long.parseLong throws NumberFormatException if the stored id is not a decimal number.
    return Long.parseLong(mAppProperties.getProperty(PropertyKey.USER).getId());
  }

  @Override
  public long getMiboId() {
    return Long.parseLong(mAppProperties.getProperty(PropertyKey.MIBO_ID));
  }

  @Override
  public String getDeviceId() {
    return mAppProperties.getProperty(PropertyKey.ROBOT).getId();
  }

  @Override
  void sendFeedback(Feedback feedback) {
    // The access token is read at send time. Results are observed on the main thread, so
    // showComplete can touch views. A failure is passed to showComplete(false) instead of
    // propagating.
    mMiboServiceClient.addFeedbackRx(mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token(),
      feedback)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Consumer<EmptyResponse>() {
        @Override
        public void accept(EmptyResponse emptyResponse) throws Exception {
          mView.showComplete(true);
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          mView.showComplete(false);
        }
      });
  }

  @Override
  public void setContentRight(String content) {
    isContentRight = content != null && !content.isEmpty();
    Log.d(TAG, "setContentRight: content:" + content + " isContentRight:" + isContentRight);
    checkBtnSend();
  }

  @Override
  public void setCategoryRight(String category) {
    isCategoryRight = category != null && !category.isEmpty();
    Log.d(TAG, "setCategoryRight: category:" + category + " isCategoryRight:" + isCategoryRight);
    checkBtnSend();
  }

  @Override
  public void setEmailRight(CharSequence email) {
    isEmailRight = email != null && !email.toString().isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    Log.d(TAG, "isEmailValid: email:" + email + " isEmailRight:" + isEmailRight);
    checkBtnSend();
    // The email row is updated after the button, from the same flag.
    mView.setRlEmail(isEmailRight);
  }

  /**
   * Each validity setter must call this after changing its flag, or the button keeps a stale
   * state.
   */
  private void checkBtnSend() {
    mView.setBtnSend(isContentRight && isCategoryRight && isEmailRight);
  }

}
