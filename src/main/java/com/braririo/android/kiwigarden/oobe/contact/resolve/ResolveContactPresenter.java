/*
 * Serves the resolve-contact screen: it loads avatars, appending the access token for backend
 * URLs, and decides whether a confirmed pick goes to the add-contact UI or the over-limit hint. In
 * the addContact path, when an admin picks another contact, it merges the two through the service
 * client, then opens the add-contact UI. The access token and the id from PropertyKey.MIBO_ID are
 * read once in the constructor. Merge requests run on the io scheduler and report on the main
 * thread.
 */
package com.braririo.android.kiwigarden.oobe.contact.resolve;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.braririo.android.kiwigarden.GardenDialog;
import com.braririo.android.kiwigarden.GardenDialogEx;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.ImageLoader;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.errorhandle.GenericAdapter1;
import com.braririo.android.kiwigarden.eventbus.EventBusDispatcher;
import com.braririo.android.kiwigarden.eventbus.PushManagerEvent;
import com.braririo.android.kiwigarden.oobe.contact.OobeContactActivity;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.miboserviceclient.model.EmptyResponse;
import com.braririo.lib.miboserviceclient.model.user.TargetUserId;
import com.braririo.lib.util.Logger;
import com.braririo.pushNotification.PushMessageFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ResolveContactPresenter extends ResolveContactContract.Presenter {

    private final AppProperties mAppProperties;
    private final ImageLoader mImageLoader;
    /**
     * Read once at construction; a token stored later is not seen by this presenter.
     */
    private String mAccessToken;
    private String mMiboId;

    public ResolveContactPresenter(AppProperties appProperties, ImageLoader imageLoader) {
        mAppProperties = appProperties;
        mImageLoader = imageLoader;
        mAccessToken = mAppProperties.getProperty(PropertyKey.AUTHORIZATION).getAccess_token();
        mMiboId = mAppProperties.getProperty(PropertyKey.MIBO_ID);
    }

    @Override
    public void loadAvatar(String path, final OnLoadImageCallback callback) {
        String url = path;
        // The token is added as a query parameter only for backend URLs; other paths load
        // unchanged.
        if (UrlUtils.isBackendUrl(mView.getContext(), path)) {
            url += "?token=" + mAccessToken;
        }

        // Only onDrawableReady reaches the caller; on file-ready or failure the callback is never
        // called.
        mImageLoader.startLoading(url, new ImageLoader.OnLoadImageCallback() {
            @Override
            public void onFileReady(File file) {

            }

            @Override
            public void onDrawableReady(Drawable drawable) {
                // A null callback is accepted; the drawable is then dropped.
                if (callback != null) {
                    callback.onLoadImage(drawable);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * 選點頭像後的流程:
     * 1. 如果點的是自己, 打開新增界面, 使用自己的資料填入
     * 2. 如果點的不是自己, 有幾種可能
     * 2a.如果自己不是 Admin, 則直接帶出新增界面, 使用別人的資料填入
     * 2b.如果自己是 Admin, 則將使用者合併, 再打開新增界面
     *
     * @param loginContact
     * @param pickedContact
     */
    @Override
    @Deprecated
    public void addContact(final Contact loginContact, final Contact pickedContact) {
        // Whether the pick is the login contact is decided by comparing toString values, not
        // equals.
        if (!pickedContact.toString().equals(loginContact.toString())) { //pick other than yourself
            if (!loginContact.isAdmin()) { //current user isn't admin
                // This mutates pickedContact, giving it the login contact's provider infos before
                // it is shown.
                pickedContact.setProviderInfos(loginContact.getProviderInfos());
                mView.showAddContactUi(pickedContact);
            } else {                        //combine as new admin
                mView.showLoading();
                // The login contact takes the picked nickname and face id before the request, so
                // they stay set even if the merge fails.
                loginContact.setNickName(pickedContact.getNickName());
                loginContact.setFaceId(pickedContact.getFaceId());

                TargetUserId id = new TargetUserId();
                // parseLong throws NumberFormatException if the picked id is not numeric.
                id.setTargetUserId(Long.parseLong(pickedContact.getId()));
                String product = mAppProperties.getProperty(PropertyKey.PRODUCT);
                // Only these two product values use the first service client; every other value,
                // null included, uses the V2 client.
                if (TextUtils.equals(product, "DANNY_CN") || TextUtils.equals(product, "KEBBI_TW")) {
                    combineAsAdminUser(loginContact, id, pickedContact);
                } else {
                    combineAsAdminUserV2(loginContact, id, pickedContact);
                }
            }
        } else { //pick yourself
            mView.showAddContactUi(loginContact);
        }
    }

    @Override
    public void checkContactAddable(boolean isPickedAdd, int size) {
        Logger.d("checkContactAddable isPickedAdd:" + isPickedAdd + " size:" + size);

        // Over the limit shows the hint; otherwise the host activity opens the add-contact UI with
        // both the login and picked contacts.
        if (isOverContact(isPickedAdd, size)) {
            mView.showOverContactHint();
        } else {
            ((OobeContactActivity) mView.getActivity()).showAddContactUi(mView.getLoginContact(), mView.getPickedContact(), true);
        }
    }

    /**
     * Merges the picked user into the login contact through the first service client. Success
     * posts a combine event and opens the add-contact UI; failure shows an error dialog.
     */
    private void combineAsAdminUser(final Contact loginContact, TargetUserId targetUserId, final Contact pickContact) {
        KGApplication application = (KGApplication) getView().getActivity().getApplication();
        // mMiboId and the login contact's id are parsed as longs; a non-numeric value throws here,
        // before any request is made.
        application.getMiboServiceClient().combineAsAdminUserRx(mAccessToken, Long.parseLong(mMiboId),
                Long.parseLong(loginContact.getId()), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmptyResponse>() {
                    @Override
                    public void accept(EmptyResponse emptyResponse) throws Exception {
                        //Send contact combine event
                        Logger.v("Combine admin contact successfully");
                        // The combine event is posted whether or not the view is still attached.
                        PushManagerEvent event = PushMessageFactory.createContactCombineEvent(loginContact.getId(), pickContact.getId());
                        EventBusDispatcher.getInstance().postPushEvent(event);

                        mView.hideLoading();
                        if (isViewAttached()) {
                            // The merged contact takes the picked contact's recognized flag before
                            // the add-contact UI opens.
                            loginContact.setRecognized(pickContact.isRecognized());
                            mView.showAddContactUi(loginContact); //go to add contact ui
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to combine the admin and the target user", throwable);
                        // With the view detached, the failure is only logged.
                        if (isViewAttached()) {
                            mView.hideLoading();
                            Context context = mView.getContext();
                            final String title = context.getString(R.string.contact_combine_error_title);
                            final String content = context.getString(R.string.contact_combine_error_message);
                            final String button = context.getString(R.string.contact_combine_error_button);
                            final GardenDialogEx gardenDialog = new GardenDialogEx();
                            GenericAdapter1 adapter = new GenericAdapter1(context, title, content, button);
                            gardenDialog.setAdapter(adapter);
                            gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                                @Override
                                public void onOk(GardenDialog dialog) {
                                    gardenDialog.dismiss();
                                }
                            });
                            // Shown through the view's child fragment manager, so it belongs to
                            // the fragment.
                            gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                        }
                    }
                });
    }

    /**
     * Same flow as combineAsAdminUser, except that the request goes through the V2 service client.
     */
    private void combineAsAdminUserV2(final Contact loginContact, TargetUserId targetUserId, final Contact pickContact) {
        KGApplication application = (KGApplication) getView().getActivity().getApplication();
        application.getMiboServiceClientV2().combineAsAdminUserRx(mAccessToken, Long.parseLong(mMiboId),
                Long.parseLong(loginContact.getId()), targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmptyResponse>() {
                    @Override
                    public void accept(EmptyResponse emptyResponse) throws Exception {
                        //Send contact combine event
                        Logger.v("Combine admin contact successfully");
                        // As in the first client's path, the combine event is posted before
                        // checking that the view is attached.
                        PushManagerEvent event = PushMessageFactory.createContactCombineEvent(loginContact.getId(), pickContact.getId());
                        EventBusDispatcher.getInstance().postPushEvent(event);

                        mView.hideLoading();
                        if (isViewAttached()) {
                            loginContact.setRecognized(pickContact.isRecognized());
                            mView.showAddContactUi(loginContact); //go to add contact ui
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Failed to combine the admin and the target user", throwable);
                        if (isViewAttached()) {
                            mView.hideLoading();
                            Context context = mView.getContext();
                            final String title = context.getString(R.string.contact_combine_error_title);
                            final String content = context.getString(R.string.contact_combine_error_message);
                            final String button = context.getString(R.string.contact_combine_error_button);
                            final GardenDialogEx gardenDialog = new GardenDialogEx();
                            GenericAdapter1 adapter = new GenericAdapter1(context, title, content, button);
                            gardenDialog.setAdapter(adapter);
                            gardenDialog.setOnActionListener(new GardenDialog.OnActionListener1() {
                                @Override
                                public void onOk(GardenDialog dialog) {
                                    gardenDialog.dismiss();
                                }
                            });
                            gardenDialog.show(mView.getChildFragmentManager(), "errDlg");
                        }
                    }
                });
    }

    /**
     * size counts the login contact too, so the limit applies only when the login contact itself
     * is picked. Example: picking yourself with size 11 gives true, size 10 gives false, and
     * picking anyone else gives false at any size.
     */
    private boolean isOverContact(boolean isPickedAdd, int size) {
        //over the limit when the login contact is picked and there are 11 or more contacts
        if (isPickedAdd && size >= 11) {
            return true;
        }
        return false;
    }
}
