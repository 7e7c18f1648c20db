/*
 * Completes a WeChat sign-in. The activity receives the SDK's response and turns the returned
 * authorization code into a WeChat access token over HTTP. It then exchanges that token for the
 * app's own OAuth token, fetches the user's profile and stores it before opening the search
 * screen. handleWechatLogin runs getWechatToken, convertWechatTokenToExchangeToken, the exchange
 * call, convertAndSaveNuwaOAuthorize and loadUserProfile in that order; the last two share
 * mAuthorize, so the profile request depends on the authorization being saved first. A failure
 * anywhere in that chain, or a cancelled or denied login, sends the user back to the intro screen.
 */
package com.braririo.android.kiwigarden.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.braririo.android.kiwigarden.BaseActivity;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Contact.ProviderInfo;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.oobe.introduction.IntroActivity;
import com.braririo.android.kiwigarden.oobe.search.SearchActivity;
import com.braririo.lib.nuwaoauthjavaclient.data.ExchangeTokenModel;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaData;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaIdentify;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthHeader;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthToken;
import com.braririo.lib.nuwaoauthjavaclient.jwtparser.NuwaJWT;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaAccountService;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthHelper;
import com.braririo.lib.nuwaoauthjavaclient.retrofit.NuwaOAuthService;
import com.braririo.lib.util.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Registered as the SDK's event handler, so onReq and onResp are called back from handleIntent in
 * onCreate and onNewIntent.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Compared with BaseResp.getType() so that only authorization responses start the token
     * exchange.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String OAUTH_BASE_URL = "https://api.oauth-backend.example/v1/";
    private static final String OAUTH_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";

    private IWXAPI mWechatApi;
    private AppProperties mAppProperties;

    private NuwaAccountService mAccountService;
    private NuwaOAuthService mOAuthService;
    /**
     * Written by convertAndSaveNuwaOAuthorize and read by loadUserProfile, so it must be set
     * before the profile request is built.
     */
    private NuwaOAuthAuthorize mAuthorize;

    @BindView(R.id.login_wechat_progressbar)
    ProgressBar mProgressbar;

    @BindView(R.id.login_wechat_state)
    RelativeLayout loginWechatState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
        ButterKnife.bind(this);

        // Registers the app with the SDK, then passes the launching intent so that a response
        // delivered with it reaches onResp right away.
        mWechatApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        mWechatApi.registerApp(WECHAT_APP_ID);
        mWechatApi.handleIntent(getIntent(), this);

        KGApplication kgApp = (KGApplication) getApplication();
        mAppProperties = kgApp.getAppProperties();

        // Both services come from the same Retrofit instance, so they share the helper's base URL
        // and client setup.
        Retrofit retrofit = NuwaOAuthHelper.getInstance(this, OAUTH_BASE_URL)
                .getRetrofit();
        mAccountService = retrofit.create(NuwaAccountService.class);
        mOAuthService = retrofit.create(NuwaOAuthService.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // The activity can be reused rather than recreated, so the new intent has to be handled as
        // well or a later response would never reach onResp.
        mWechatApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        Logger.d("Check error: " + baseResp.errStr + " (" + baseResp.errCode + ")");

        // Only success, user cancel and auth denied are acted on; any other error code falls to
        // default and leaves this screen showing.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Shows the login-state layout while the network chain runs.
                loginWechatState.setVisibility(View.VISIBLE);

                if (RETURN_MSG_TYPE_LOGIN == baseResp.getType()) {
                    // The cast relies on the type check above, since login responses are the ones
                    // that carry the authorization code.
                    String code = ((SendAuth.Resp) baseResp).code;
                    Logger.d("code received");
                    handleWechatLogin(code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger.e("Login failed");
                // Go back to the entrance page.
                launchActivityAndFinish(IntroActivity.class, false);
                break;
            default:
                break;
        }
    }

    private void handleWechatLogin(String code) {

        // Each step starts only after the previous one emits: code to WeChat token JSON, to
        // exchange model, to app OAuth token, to saved authorization, to profile. subscribeOn puts
        // the blocking HTTP work on the io scheduler, and observeOn brings results and errors back
        // to the main thread, where properties are set and activities launched. An exception in
        // any step skips the remaining steps and reaches the error consumer.
        Observable.just(code)
                .concatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String code) throws Exception {
                        return getWechatToken(code);
                    }
                })
                .map(new Function<String, ExchangeTokenModel>() {
                    @Override
                    public ExchangeTokenModel apply(String token) throws Exception {
                        return convertWechatTokenToExchangeToken(token);
                    }
                })
                .concatMap(new Function<ExchangeTokenModel, ObservableSource<NuwaOAuthToken>>() {
                    @Override
                    public ObservableSource<NuwaOAuthToken> apply(ExchangeTokenModel token) throws Exception {
                        return mOAuthService.postOAuthExchangeTokenApi(token);
                    }
                })
                .map(new Function<NuwaOAuthToken, NuwaOAuthAuthorize>() {
                    @Override
                    public NuwaOAuthAuthorize apply(NuwaOAuthToken token) throws Exception {
                        return convertAndSaveNuwaOAuthorize(token);
                    }
                })
                .concatMap(new Function<NuwaOAuthAuthorize, ObservableSource<NuwaUserProfile>>() {
                    @Override
                    public ObservableSource<NuwaUserProfile> apply(NuwaOAuthAuthorize authorize) throws Exception {
                        return loadUserProfile();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<NuwaUserProfile>() {
                    @Override
                    public void accept(NuwaUserProfile profile) throws Exception {
                        // Stores both the raw profile and a Contact built from it before leaving,
                        // so the search screen can read the signed-in user.
                        mAppProperties.setProperty(PropertyKey.USER_PROFILE, profile);
                        mAppProperties.setProperty(PropertyKey.USER, createUser(profile));
                        launchActivityAndFinish(SearchActivity.class, false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from any stage, including JSON parsing or profile handling, end
                        // here and return the user to the entrance page.
                        Log.e(TAG, "onResp throwable", throwable);
                        // Go back to the entrance page.
                        launchActivityAndFinish(IntroActivity.class, false);
                    }
                });
    }

    private Observable<String> getWechatToken(final String code){
        // The request is made only when the chain subscribes, on the io thread chosen in
        // handleWechatLogin, and execute blocks until the reply arrives. The body is emitted as a
        // raw JSON string for the next step to parse.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                String wechatUrl = "https://api.weixin.qq.com/sns/oauth2/access_token"
                        + "?appid=" + WECHAT_APP_ID
                        + "&secret=" + WECHAT_APP_SECRET
                        + "&code=" + code
                        + "&grant_type=" + "authorization_code";

                Request request = new Request.Builder()
                        .url(wechatUrl)
                        .build();

                try {
                    // A network failure becomes onError, which ends the chain in the error
                    // consumer.
                    Response response = new OkHttpClient().newCall(request).execute();
                    e.onNext(response.body().string());
                    e.onComplete();
                } catch (IOException exp) {
                    e.onError(exp);
                }
            }
        });
    }

    private ExchangeTokenModel convertWechatTokenToExchangeToken(String wechatToken) {

        Logger.v("wechatToken received");

        // Gson maps the reply's keys onto WxLoginResponse fields; keys missing from the reply
        // leave nulls and a zero expiry, which are passed on unchanged.
        WxLoginResponse response = new Gson().fromJson(wechatToken, WxLoginResponse.class);
        ExchangeTokenModel exchangeToken = new ExchangeTokenModel(
                response.getAccessToken(),
                response.getExpiresIn(),
                response.getOpenId());

        // The client id is set separately because the constructor takes only the token, its expiry
        // and the open id.
        exchangeToken.setClient_id(OAUTH_CLIENT_ID);

        return exchangeToken;
    }

    public NuwaOAuthAuthorize convertAndSaveNuwaOAuthorize(NuwaOAuthToken nuwaOAuthToken) {

        Logger.v("nuwaOAuthToken received");

        // Builds a new object on each call, replacing any earlier one held in mAuthorize.
        mAuthorize = new NuwaOAuthAuthorize();
        mAuthorize.setAccess_token(nuwaOAuthToken.getAccess_token());
        mAuthorize.setExpires_in(nuwaOAuthToken.getExpires_in());
        mAuthorize.setToken_type(nuwaOAuthToken.getToken_type());
        mAuthorize.setProvider_access_token(nuwaOAuthToken.getProvider_access_token());
        mAuthorize.setProvider_refresh_token(nuwaOAuthToken.getProvider_refresh_token());
        // Persisted before the profile call, so the authorization is kept even if the profile
        // request later fails.
        mAppProperties.setProperty(PropertyKey.AUTHORIZATION, mAuthorize);
        return mAuthorize;
    }

    public Observable<NuwaUserProfile> loadUserProfile() {

        NuwaJWT nuwaJWT = new NuwaJWT(mAuthorize.getAccess_token());
        String[] subjectString = new String[0];
        String subject = nuwaJWT.getSubject();
        if (null != subject) {
            subjectString = subject.split("\\|");
        }

        // The user id is the second '|'-separated part of the JWT subject; for example, a subject
        // "x|42" gives the id "42".
        String userId = subjectString[1];
        String authorization = mAuthorize.getAccess_token();
        Logger.v("user id:" + userId);

        // The same access token both authorizes this request through the generated header and
        // supplies the subject that gave userId.
        return mAccountService.getUserProfileApi(
                NuwaOAuthHeader.genHeader(authorization),
                userId);
    }

    private Contact createUser(NuwaUserProfile profile) {
        NuwaData nuwaData = profile.getData();
        Contact user = new Contact();
        user.setId(nuwaData.getUserId());

        // Only the first identity in the profile becomes the contact's single provider entry; any
        // further identities are not copied.
        NuwaIdentify nuwaIdentify = nuwaData.getIdentities().get(0);
        List<ProviderInfo> providerInfo = new ArrayList<>();
        providerInfo.add(new ProviderInfo(nuwaIdentify.getProvider(), nuwaIdentify.getUserId()));
        user.setProviderInfoList(providerInfo);

        Logger.d("Check created contact: " + user.toString());
        return user;
    }
}
