/*
 * Wraps the Mibo backend's remote operations for an Android app. Most operations come in two
 * forms. The Rx form returns an Observable straight from the API interface. The callback form gets
 * a Call for the same endpoint and passes it to executeCallMethod, which queues it and hands the
 * result to a Callback. Every public request method first rejects an empty access token with
 * IllegalArgumentException. It then flattens the request objects into the separate arguments the
 * API interface expects, building multipart pieces through HttpBodyCreator where files or form
 * fields are sent. The API instance mApi and the configuration live in BackendClient, and
 * instances are created through the nested Builder.
 */
package com.braririo.lib.miboserviceclient;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braririo.lib.backend.BackendClient;
import com.braririo.lib.backend.Configuration;
import com.braririo.lib.miboserviceclient.model.DeleteResponse;
import com.braririo.lib.miboserviceclient.model.EmptyResponse;
import com.braririo.lib.miboserviceclient.model.category.CategoriesResponse;
import com.braririo.lib.miboserviceclient.model.channel.ChannelsResponse;
import com.braririo.lib.miboserviceclient.model.content.ContentsRequest;
import com.braririo.lib.miboserviceclient.model.content.ContentsResponse;
import com.braririo.lib.miboserviceclient.model.content.MiboContentsRequest;
import com.braririo.lib.miboserviceclient.model.content.MiboContentsResponse;
import com.braririo.lib.miboserviceclient.model.content.SingleContentResponse;
import com.braririo.lib.miboserviceclient.model.content.classification.ContentClassificationsResponse;
import com.braririo.lib.miboserviceclient.model.content.favorite.ContentFavorite;
import com.braririo.lib.miboserviceclient.model.content.favorite.ContentFavoritesRequest;
import com.braririo.lib.miboserviceclient.model.content.favorite.ContentFavoritesResponse;
import com.braririo.lib.miboserviceclient.model.content.favorite.ExternalContentFavorite;
import com.braririo.lib.miboserviceclient.model.content.rating.ContentRating;
import com.braririo.lib.miboserviceclient.model.content.recommendation.ContentRecommendationsRequest;
import com.braririo.lib.miboserviceclient.model.content.recommendation.ContentRecommendationsResponse;
import com.braririo.lib.miboserviceclient.model.content.recommendation.RecommendationsResponse;
import com.braririo.lib.miboserviceclient.model.doc.DocsRequest;
import com.braririo.lib.miboserviceclient.model.doc.DocsResponse;
import com.braririo.lib.miboserviceclient.model.doc.SingleDocResponse;
import com.braririo.lib.miboserviceclient.model.feedback.Feedback;
import com.braririo.lib.miboserviceclient.model.good.GoodResponse;
import com.braririo.lib.miboserviceclient.model.good.GoodsResponse;
import com.braririo.lib.miboserviceclient.model.item.ItemsRequest;
import com.braririo.lib.miboserviceclient.model.item.ItemsResponse;
import com.braririo.lib.miboserviceclient.model.item.MiboItem;
import com.braririo.lib.miboserviceclient.model.item.MiboItemsResponse;
import com.braririo.lib.miboserviceclient.model.item.SingleItemResponse;
import com.braririo.lib.miboserviceclient.model.mibo.Mibo;
import com.braririo.lib.miboserviceclient.model.mibo.MiboBinding;
import com.braririo.lib.miboserviceclient.model.mibo.MiboBindingResponse;
import com.braririo.lib.miboserviceclient.model.mibo.MiboStatus;
import com.braririo.lib.miboserviceclient.model.mibo.MiboStatusResponse;
import com.braririo.lib.miboserviceclient.model.mibo.RegistrationResponse;
import com.braririo.lib.miboserviceclient.model.microcoding.AddMicroCodingResponse;
import com.braririo.lib.miboserviceclient.model.microcoding.MicroCoding;
import com.braririo.lib.miboserviceclient.model.microcoding.MicroCodingsRequest;
import com.braririo.lib.miboserviceclient.model.microcoding.MicroCodingsResponse;
import com.braririo.lib.miboserviceclient.model.microcoding.SingleMicroCodingResponse;
import com.braririo.lib.miboserviceclient.model.mission.MissionRegistrRequest;
import com.braririo.lib.miboserviceclient.model.mission.MissionRegistrResponse;
import com.braririo.lib.miboserviceclient.model.mission.MissionStatusRequest;
import com.braririo.lib.miboserviceclient.model.mission.MissionStatusResponse;
import com.braririo.lib.miboserviceclient.model.mot.MotResponse;
import com.braririo.lib.miboserviceclient.model.mqtt.AuthorizeMqttResponse;
import com.braririo.lib.miboserviceclient.model.mqtt.RevokeModel;
import com.braririo.lib.miboserviceclient.model.news.NewsRequest;
import com.braririo.lib.miboserviceclient.model.news.NewsResponse;
import com.braririo.lib.miboserviceclient.model.news.SingleNewsResponse;
import com.braririo.lib.miboserviceclient.model.pet.MiboPetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievementsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetCompoundsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsResponse2;
import com.braririo.lib.miboserviceclient.model.pet.PetEventsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsRequest2;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse2;
import com.braririo.lib.miboserviceclient.model.pet.PetMissionsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognitionsRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognitionsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetRolesResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetTaskRequest;
import com.braririo.lib.miboserviceclient.model.pet.PetTasksResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetVersionsResponse;
import com.braririo.lib.miboserviceclient.model.photo.DeletePhoto;
import com.braririo.lib.miboserviceclient.model.photo.PhotoResponse;
import com.braririo.lib.miboserviceclient.model.photo.PhotosRequest;
import com.braririo.lib.miboserviceclient.model.photo.SinglePhoto;
import com.braririo.lib.miboserviceclient.model.photo.SinglePhotoResponse;
import com.braririo.lib.miboserviceclient.model.photo.UpdatePhotoRequest;
import com.braririo.lib.miboserviceclient.model.photo.UploadPhotoResponse;
import com.braririo.lib.miboserviceclient.model.qrcode.ConnectCodeResponse;
import com.braririo.lib.miboserviceclient.model.qrcode.QrCodeStatusResponse;
import com.braririo.lib.miboserviceclient.model.theater.TheaterInfoResponse;
import com.braririo.lib.miboserviceclient.model.theater.TheaterResponse;
import com.braririo.lib.miboserviceclient.model.user.AddUserResponse;
import com.braririo.lib.miboserviceclient.model.user.FamilyCodeResponse;
import com.braririo.lib.miboserviceclient.model.user.NewUserId;
import com.braririo.lib.miboserviceclient.model.user.SingleUserResponse;
import com.braririo.lib.miboserviceclient.model.user.TargetUserId;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.miboserviceclient.model.user.UserOwnInfosResponse;
import com.braririo.lib.miboserviceclient.model.user.UsersResponse;
import com.braririo.lib.miboserviceclient.model.volume.ChannelVolumesResponse;
import com.braririo.lib.miboserviceclient.model.volume.MiboVolumesRequest;
import com.braririo.lib.miboserviceclient.model.volume.MiboVolumesResponse;
import com.braririo.lib.miboserviceclient.model.volume.SingleVolumeResponse;
import com.braririo.lib.miboserviceclient.model.volume.TheaterVolumesResponse;
import com.braririo.lib.miboserviceclient.model.volume.VolumesRequest;
import com.braririo.lib.miboserviceclient.model.volume.VolumesResponse;
import com.braririo.lib.miboserviceclient.model.volumetag.VolumeTagsResponse;
import com.braririo.lib.cognitiveserviceclient.util.BearerHeader;
import com.braririo.lib.miboserviceclient.util.HttpBodyCreator;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Declares no fields of its own, so all shared state, including mApi, sits in BackendClient. Each
 * method builds its request only from its arguments, so calls do not depend on each other and need
 * no particular order. The type argument tells BackendClient which API interface to create.
 */
public class MiboServiceClient extends BackendClient<MiboServiceApi> {

    /**
     * Protected, so code outside this package and its subclasses gets instances through
     * Builder.newClient. apiClass names the API interface BackendClient builds from the
     * configuration, and newClient always passes MiboServiceApi.class.
     */
    protected MiboServiceClient(Class<MiboServiceApi> apiClass, Configuration configuration) {
        super(apiClass, configuration);
    }

    /**
     * Result sink for the callback form of every request. executeCallMethod invokes exactly one of
     * the two methods per request. onSuccess receives the parsed body of a 2xx response, which may
     * be null if the server sent none. onFailure receives either an HttpException for a non-2xx
     * status or the Throwable raised while sending or parsing.
     */
    public interface Callback<T> {
        void onSuccess(T response);

        void onFailure(Throwable throwable);
    }

    /**
     * The token check runs when this method is called, not when the Observable is subscribed. An
     * empty or null token therefore throws synchronously to the caller instead of reaching
     * onError. The Mibo registration payload is forwarded unchanged as the request body.
     */
    public Observable<RegistrationResponse> registerMiboRx(String token, Mibo miboInfo) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.registerMiboRx(BearerHeader.genHeader(token), miboInfo);
    }

    public void registerMibo(@NonNull String token, @NonNull Mibo miboInfo, @Nullable final Callback<RegistrationResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<RegistrationResponse> call = mApi.registerMibo(BearerHeader.genHeader(token), miboInfo);
        // Returns as soon as the call is queued, before the server answers, so callers must not
        // expect the registration to be done when this method returns.
        executeCallMethod(call, callback);
    }

    /**
     * Only the token is validated. miboId is forwarded without a null check, unlike the volume,
     * item and backup methods further down, which reject a null Mibo ID before building any
     * request.
     */
    public Observable<EmptyResponse> unbindMiboRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.unbindMiboRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Callback twin of unbindMiboRx: same token rule and the same unchecked miboId. Success yields
     * an EmptyResponse, so the only useful signal is which callback method fires.
     */
    public void unbindMibo(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.unbindMibo(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Sends the MiboBinding object as the body together with miboId. The reply is an
     * EmptyResponse, so a caller that needs the new binding state must ask again, for example
     * through checkMiboBindingRx.
     */
    public Observable<EmptyResponse> rebindMiboRx(String token, Long miboId, MiboBinding miboBinding) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.rebindMiboRx(BearerHeader.genHeader(token), miboId, miboBinding);
    }

    /**
     * Callback form of rebindMiboRx. It keeps the same argument order (token, miboId, binding),
     * and the binding object is passed through without inspection.
     */
    public void rebindMibo(@NonNull String token, @NonNull Long miboId, @NonNull MiboBinding miboBinding, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.rebindMibo(BearerHeader.genHeader(token), miboId, miboBinding);
        executeCallMethod(call, callback);
    }

    /**
     * Read-only query for the binding of one robot. It carries only the header and miboId, and
     * returns a MiboBindingResponse that the caller must interpret.
     */
    public Observable<MiboBindingResponse> checkMiboBindingRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.checkMiboBindingRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Queues the same binding query as checkMiboBindingRx; the MiboBindingResponse or the failure
     * arrives later through the callback.
     */
    public void checkMiboBinding(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<MiboBindingResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<MiboBindingResponse> call = mApi.checkMiboBinding(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Asks the backend to authorize an MQTT client for this robot and returns the
     * AuthorizeMqttResponse. The matching revokeMqttClient methods below send a RevokeModel body
     * for the same miboId.
     */
    public Observable<AuthorizeMqttResponse> authorizeMqttClientRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.authorizeMqttClientRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Callback form of the MQTT authorization. A non-2xx reply, for example when the token is
     * refused, reaches onFailure as an HttpException that still carries the HTTP response.
     */
    public void authorizeMqttClient(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<AuthorizeMqttResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<AuthorizeMqttResponse> call = mApi.authorizeMqttClient(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Sends the RevokeModel body for miboId and expects an EmptyResponse. The model is not checked
     * here, so a null one is passed on to the API interface as is.
     */
    public Observable<EmptyResponse> revokeMqttClientRx(String token, Long miboId, RevokeModel revokeModel) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.revokeMqttClientRx(BearerHeader.genHeader(token), miboId, revokeModel);
    }

    /**
     * Callback form of the MQTT revocation, with the same three request arguments in the same
     * order as the Rx form.
     */
    public void revokeMqttClient(@NonNull String token, @NonNull Long miboId, @NonNull RevokeModel revokeModel, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.revokeMqttClient(BearerHeader.genHeader(token), miboId, revokeModel);
        executeCallMethod(call, callback);
    }

    /**
     * Fetches the current MiboStatus wrapper for one robot; only the header and miboId go out.
     */
    public Observable<MiboStatusResponse> getMiboStatusRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getMiboStatusRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Callback form of getMiboStatusRx; the response type is the same MiboStatusResponse.
     */
    public void getMiboStatus(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<MiboStatusResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<MiboStatusResponse> call = mApi.getMiboStatus(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Writes a MiboStatus for miboId. It is the write side of getMiboStatusRx: the status object
     * is the body, and success returns no data.
     */
    public Observable<EmptyResponse> updateMiboStatusRx(String token, Long miboId, MiboStatus status) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.updateMiboStatusRx(BearerHeader.genHeader(token), miboId, status);
    }

    /**
     * Callback form of updateMiboStatusRx, forwarding the same status object untouched.
     */
    public void updateMiboStatus(@NonNull String token, @NonNull Long miboId, @NonNull MiboStatus status, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.updateMiboStatus(BearerHeader.genHeader(token), miboId, status);
        executeCallMethod(call, callback);
    }

    /**
     * Builds a multipart request that adds a user to a robot. user must not be null, and neither
     * may its identity list or role, because both are dereferenced before any request exists. Each
     * scalar field becomes its own text part, and the avatar path becomes a file part.
     */
    public Observable<AddUserResponse> addMiboUserRx(String token, Long miboId, User user) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        // Provider fields stay null unless the user has at least one linked identity. The
        // ternaries below then pass null for both provider parts instead of text parts.
        String providerName = null;
        String providerId = null;
        boolean isExternalAccountUser;
        // Only the first identity in the list is sent. Any further identities of the user are
        // ignored by this request and would need bindMiboUserWithProvider.
        if (!user.getIdentities().isEmpty()) {
            isExternalAccountUser = true;
            User.Identity identity = user.getIdentities().get(0);
            providerName = identity.getProvider();
            providerId = identity.getProviderUserId();
        } else {
            isExternalAccountUser = false;
        }

        // Converts the avatar path into a multipart file part before the call is built. What
        // happens for a null or missing path is decided inside HttpBodyCreator.
        MultipartBody.Part imgBody = HttpBodyCreator.createMultipartBodyFromAvatarPath(user.getAvatar());

        // Field mapping: a null userId becomes an empty text part, and the role is sent through
        // toString. A null faceId becomes "0" rather than being left out. For example, userId 42,
        // faceId null and one identity produce the parts "42", the role text, the names and
        // birthday, the avatar file, the identity's provider and provider user id, and "0".
        return mApi.addMiboUserRx(BearerHeader.genHeader(token), miboId,
                HttpBodyCreator.createRequestBodyFromString(user.getUserId() == null ? "" : String.valueOf(user.getUserId())),
                HttpBodyCreator.createRequestBodyFromString(user.getRole().toString()),
                HttpBodyCreator.createRequestBodyFromString(user.getNickName()),
                HttpBodyCreator.createRequestBodyFromString(user.getName()),
                HttpBodyCreator.createRequestBodyFromString(user.getBirthday()),
                imgBody,
                isExternalAccountUser ? HttpBodyCreator.createRequestBodyFromString(providerName) : null,
                isExternalAccountUser ? HttpBodyCreator.createRequestBodyFromString(providerId) : null,
                HttpBodyCreator.createRequestBodyFromString(user.getFaceId() == null ? "0" : String.valueOf(user.getFaceId()))
        );
    }

    /**
     * Same multipart mapping as addMiboUserRx, including the first-identity rule and the "" and
     * "0" defaults for null userId and faceId. It appends one more text part holding
     * user.getFamilyCode() and targets the separate V2 endpoint method of the API interface.
     */
    public Observable<AddUserResponse> addMiboUserRxV2(String token, Long miboId, User user) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        String providerName = null;
        String providerId = null;
        boolean isExternalAccountUser;
        if (!user.getIdentities().isEmpty()) {
            isExternalAccountUser = true;
            User.Identity identity = user.getIdentities().get(0);
            providerName = identity.getProvider();
            providerId = identity.getProviderUserId();
        } else {
            isExternalAccountUser = false;
        }

        MultipartBody.Part imgBody = HttpBodyCreator.createMultipartBodyFromAvatarPath(user.getAvatar());

        // The argument order must match the API interface's V2 method exactly, because multipart
        // parts are positional here. The family code is the last argument after faceId.
        return mApi.addMiboUserRxV2(BearerHeader.genHeader(token), miboId,
                HttpBodyCreator.createRequestBodyFromString(user.getUserId() == null ? "" : String.valueOf(user.getUserId())),
                HttpBodyCreator.createRequestBodyFromString(user.getRole().toString()),
                HttpBodyCreator.createRequestBodyFromString(user.getNickName()),
                HttpBodyCreator.createRequestBodyFromString(user.getName()),
                HttpBodyCreator.createRequestBodyFromString(user.getBirthday()),
                imgBody,
                isExternalAccountUser ? HttpBodyCreator.createRequestBodyFromString(providerName) : null,
                isExternalAccountUser ? HttpBodyCreator.createRequestBodyFromString(providerId) : null,
                HttpBodyCreator.createRequestBodyFromString(user.getFaceId() == null ? "0" : String.valueOf(user.getFaceId())),
                HttpBodyCreator.createRequestBodyFromString(user.getFamilyCode())
        );
    }

    /**
     * Callback form of the original (non-V2) user addition. It has the same preconditions on
     * identities and role, and sends no family code part.
     */
    public void addMiboUser(@NonNull String token, @NonNull Long miboId, @NonNull User user, @Nullable final Callback<AddUserResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        String providerName = null;
        String providerId = null;
        boolean isExternalAccountUser;
        // The identity handling repeats the Rx form on purpose: the external-account flag decides
        // whether the provider parts are real text parts or null.
        if (!user.getIdentities().isEmpty()) {
            isExternalAccountUser = true;
            User.Identity identity = user.getIdentities().get(0);
            providerName = identity.getProvider();
            providerId = identity.getProviderUserId();
        } else {
            isExternalAccountUser = false;
        }

        MultipartBody.Part imgBody = HttpBodyCreator.createMultipartBodyFromAvatarPath(user.getAvatar());

        // Same part order as addMiboUserRx. Changing the order here without changing the API
        // interface would send fields under the wrong part names.
        Call<AddUserResponse> call = mApi.addMiboUser(BearerHeader.genHeader(token), miboId,
                HttpBodyCreator.createRequestBodyFromString(user.getUserId() == null ? "" : String.valueOf(user.getUserId())),
                HttpBodyCreator.createRequestBodyFromString(user.getRole().toString()),
                HttpBodyCreator.createRequestBodyFromString(user.getNickName()),
                HttpBodyCreator.createRequestBodyFromString(user.getName()),
                HttpBodyCreator.createRequestBodyFromString(user.getBirthday()),
                imgBody,
                isExternalAccountUser ? HttpBodyCreator.createRequestBodyFromString(providerName) : null,
                isExternalAccountUser ? HttpBodyCreator.createRequestBodyFromString(providerId) : null,
                HttpBodyCreator.createRequestBodyFromString(user.getFaceId() == null ? "0" : String.valueOf(user.getFaceId()))
        );
        executeCallMethod(call, callback);
    }

    /**
     * Lists the users attached to miboId; the request carries only the header and the robot ID.
     */
    public Observable<UsersResponse> getMiboUsersRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getMiboUsersRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Callback form of getMiboUsersRx, returning the same UsersResponse.
     */
    public void getMiboUsers(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<UsersResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<UsersResponse> call = mApi.getMiboUsers(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Removes one user from a robot. Both IDs are forwarded unchecked, and the reply is a
     * DeleteResponse rather than an EmptyResponse.
     */
    public Observable<DeleteResponse> deleteMiboUserRx(String token, Long miboId, Long userId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.deleteMiboUserRx(BearerHeader.genHeader(token), miboId, userId);
    }

    /**
     * Callback form of deleteMiboUserRx; the argument order is miboId before userId.
     */
    public void deleteMiboUser(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @Nullable final Callback<DeleteResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<DeleteResponse> call = mApi.deleteMiboUser(BearerHeader.genHeader(token), miboId, userId);
        executeCallMethod(call, callback);
    }

    /**
     * Fetches one user of one robot as a SingleUserResponse.
     */
    public Observable<SingleUserResponse> getMiboUserRx(String token, Long miboId, Long userId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getMiboUserRx(BearerHeader.genHeader(token), miboId, userId);
    }

    /**
     * Callback form of getMiboUserRx, with the same two IDs.
     */
    public void getMiboUser(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @Nullable final Callback<SingleUserResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<SingleUserResponse> call = mApi.getMiboUser(BearerHeader.genHeader(token), miboId, userId);
        executeCallMethod(call, callback);
    }

    /**
     * Keyed only by userId, with no miboId, so it asks about the user across robots rather than
     * within one.
     */
    public Observable<UserOwnInfosResponse> getMiboUserOwnInfosRx(String token, Long userId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getMiboUserOwnInfosRx(BearerHeader.genHeader(token), userId);
    }

    /**
     * Callback form of getMiboUserOwnInfosRx.
     */
    public void getMiboUserOwnInfos(@NonNull String token, @NonNull Long userId, @Nullable final Callback<UserOwnInfosResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<UserOwnInfosResponse> call = mApi.getMiboUserOwnInfos(BearerHeader.genHeader(token), userId);
        executeCallMethod(call, callback);
    }

    /**
     * Sends only nickname, name, birthday, avatar and faceId as multipart parts, while the IDs
     * travel as separate arguments. Role, userId and identities of the passed User are not sent,
     * so this request cannot change them. A null faceId is again sent as "0".
     */
    public Observable<SingleUserResponse> updateMiboUserRx(String token, Long miboId, Long userId, User user) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        MultipartBody.Part imgBody = HttpBodyCreator.createMultipartBodyFromAvatarPath(user.getAvatar());

        return mApi.updateMiboUserRx(BearerHeader.genHeader(token), miboId, userId,
                HttpBodyCreator.createRequestBodyFromString(user.getNickName()),
                HttpBodyCreator.createRequestBodyFromString(user.getName()),
                HttpBodyCreator.createRequestBodyFromString(user.getBirthday()),
                imgBody,
                HttpBodyCreator.createRequestBodyFromString(user.getFaceId() == null ? "0" : String.valueOf(user.getFaceId()))
        );
    }

    /**
     * Callback form of updateMiboUserRx, with the same five parts in the same order. user must be
     * non-null because its getters are called before the request is built.
     */
    public void updateMiboUser(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @NonNull User user, @Nullable final Callback<SingleUserResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        MultipartBody.Part imgBody = HttpBodyCreator.createMultipartBodyFromAvatarPath(user.getAvatar());

        Call<SingleUserResponse> call = mApi.updateMiboUser(BearerHeader.genHeader(token), miboId, userId,
                HttpBodyCreator.createRequestBodyFromString(user.getNickName()),
                HttpBodyCreator.createRequestBodyFromString(user.getName()),
                HttpBodyCreator.createRequestBodyFromString(user.getBirthday()),
                imgBody,
                HttpBodyCreator.createRequestBodyFromString(user.getFaceId() == null ? "0" : String.valueOf(user.getFaceId()))
        );
        executeCallMethod(call, callback);
    }

    /**
     * Sends a NewUserId body to change the ID of userId on miboId; success carries no data.
     */
    public Observable<EmptyResponse> exchangeMiboUserIdRx(String token, Long miboId, Long userId, NewUserId newUserId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.exchangeMiboUserIdRx(BearerHeader.genHeader(token), miboId, userId, newUserId);
    }

    /**
     * Callback form of exchangeMiboUserIdRx, with the same argument order.
     */
    public void exchangeMiboUserId(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @NonNull NewUserId newUserId, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.exchangeMiboUserId(BearerHeader.genHeader(token), miboId, userId, newUserId);
        executeCallMethod(call, callback);
    }

    /**
     * Links an external identity to an existing user by sending the Identity object as the body.
     * It complements addMiboUser, which only ever sends the first identity.
     */
    public Observable<EmptyResponse> bindMiboUserWithProviderRx(String token, Long miboId, Long userId, User.Identity identity) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.bindMiboUserWithProviderRx(BearerHeader.genHeader(token), miboId, userId, identity);
    }

    /**
     * Callback form of bindMiboUserWithProviderRx.
     */
    public void bindMiboUserWithProvider(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @NonNull User.Identity identity, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.bindMiboUserWithProvider(BearerHeader.genHeader(token), miboId, userId, identity);
        executeCallMethod(call, callback);
    }

    /**
     * Reverses bindMiboUserWithProvider. The provider is chosen by the providerId string, which is
     * forwarded without an emptiness check.
     */
    public Observable<EmptyResponse> unbindMiboUserFromProviderRx(String token, Long miboId, Long userId, String providerId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.unbindMiboUserFromProviderRx(BearerHeader.genHeader(token), miboId, userId, providerId);
    }

    /**
     * Callback form of unbindMiboUserFromProviderRx.
     */
    public void unbindMiboUserFromProvider(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @NonNull String providerId, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.unbindMiboUserFromProvider(BearerHeader.genHeader(token), miboId, userId, providerId);
        executeCallMethod(call, callback);
    }

    /**
     * Sends a TargetUserId body naming the user to combine with userId on miboId; the reply is
     * empty.
     */
    public Observable<EmptyResponse> combineAsAdminUserRx(String token, Long miboId, Long userId, TargetUserId targetUserId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.combineAsAdminUserRx(BearerHeader.genHeader(token), miboId, userId, targetUserId);
    }

    /**
     * Callback form of combineAsAdminUserRx.
     */
    public void combineAsAdminUser(@NonNull String token, @NonNull Long miboId, @NonNull Long userId, @NonNull TargetUserId targetUserId, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.combineAsAdminUser(BearerHeader.genHeader(token), miboId, userId, targetUserId);
        executeCallMethod(call, callback);
    }

    /**
     * Fetches the family code for a robot. That value can later be placed on a User and sent by
     * addMiboUserRxV2.
     */
    public Observable<FamilyCodeResponse> getFamilyCodeRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        return mApi.getFamilyCodeRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Callback form of getFamilyCodeRx.
     */
    public void getFamilyCode(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<FamilyCodeResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<FamilyCodeResponse> call = mApi.getFamilyCode(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Unpacks category, volume and channel IDs from the request into separate arguments. The
     * request object itself must be non-null, but any of the three IDs may be null.
     */
    public Observable<MiboContentsResponse> getMiboContentsRx(String token, Long miboId, MiboContentsRequest miboContentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getContentsOfMiboRx(BearerHeader.genHeader(token), miboId, miboContentsRequest.getCategoryId(), miboContentsRequest.getVolumeId(), miboContentsRequest.getChannelId());
    }

    /**
     * Callback form of getMiboContentsRx, with the same three filters in the same order.
     */
    public void getMiboContents(@NonNull String token, @NonNull Long miboId, @NonNull MiboContentsRequest miboContentsRequest, @Nullable final Callback<MiboContentsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<MiboContentsResponse> call = mApi.getContentsOfMibo(BearerHeader.genHeader(token), miboId, miboContentsRequest.getCategoryId(), miboContentsRequest.getVolumeId(), miboContentsRequest.getChannelId());
        executeCallMethod(call, callback);
    }

    /**
     * Sends the whole favorites list as the body of one delete request. An empty list is not
     * rejected here and goes out as is.
     */
    public Observable<DeleteResponse> deleteMiboContentFavoritesRx(String token, Long miboId, List<ContentFavorite> favorites) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.deleteContentFavoritesOfMiboRx(BearerHeader.genHeader(token), miboId, favorites);
    }

    /**
     * Callback form of deleteMiboContentFavoritesRx.
     */
    public void deleteMiboContentFavorites(@NonNull String token, @NonNull Long miboId, @NonNull List<ContentFavorite> favorites, @Nullable final Callback<DeleteResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<DeleteResponse> call = mApi.deleteContentFavoritesOfMibo(BearerHeader.genHeader(token), miboId, favorites);
        executeCallMethod(call, callback);
    }

    /**
     * The sort statement must be non-null because toString is called on it. Limit, pagination,
     * category, volume and channel are forwarded even when null, leaving any defaults to the
     * server.
     */
    public Observable<ContentFavoritesResponse> getMiboContentFavoritesRx(String token, Long miboId, ContentFavoritesRequest contentFavoritesRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getContentFavoritesOfMiboRx(BearerHeader.genHeader(token), miboId, contentFavoritesRequest.getSortStatement().toString(),
                contentFavoritesRequest.getLimit(),
                contentFavoritesRequest.getPagination(),
                contentFavoritesRequest.getMiboCategoryId(),
                contentFavoritesRequest.getVolumeId(),
                contentFavoritesRequest.getChannelId());
    }

    /**
     * Callback form of getMiboContentFavoritesRx, with the six query values in the same order.
     */
    public void getMiboContentFavorites(@NonNull String token, @NonNull Long miboId, @NonNull ContentFavoritesRequest contentFavoritesRequest, @Nullable final Callback<ContentFavoritesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ContentFavoritesResponse> call = mApi.getContentFavoritesOfMibo(BearerHeader.genHeader(token), miboId, contentFavoritesRequest.getSortStatement().toString(),
                contentFavoritesRequest.getLimit(),
                contentFavoritesRequest.getPagination(),
                contentFavoritesRequest.getMiboCategoryId(),
                contentFavoritesRequest.getVolumeId(),
                contentFavoritesRequest.getChannelId());
        executeCallMethod(call, callback);
    }

    /**
     * Adds a batch of favorites in one request. Duplicates inside the list are not filtered here.
     */
    public Observable<EmptyResponse> addMiboContentFavoritesRx(String token, Long miboId, List<ContentFavorite> favorites) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.addContentFavoritesToMiboRx(BearerHeader.genHeader(token), miboId, favorites);
    }

    /**
     * Callback form of addMiboContentFavoritesRx, sending the same list body.
     */
    public void addMiboContentFavorites(@NonNull String token, @NonNull Long miboId, @NonNull List<ContentFavorite> favorites, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.addMiboContentFavoritesToMibo(BearerHeader.genHeader(token), miboId, favorites);
        executeCallMethod(call, callback);
    }

    /**
     * Works like deleteMiboContentFavoritesRx but carries ExternalContentFavorite items, which go
     * to a separate endpoint method.
     */
    public Observable<DeleteResponse> deleteExternalMiboContentFavoritesRx(String token, Long miboId, List<ExternalContentFavorite> favorites) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.deleteExternalContentFavoritesOfMiboRx(BearerHeader.genHeader(token), miboId, favorites);
    }

    /**
     * Callback form of deleteExternalMiboContentFavoritesRx.
     */
    public void deleteExternalMiboContentFavorites(@NonNull String token, @NonNull Long miboId, @NonNull List<ExternalContentFavorite> favorites, @Nullable final Callback<DeleteResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<DeleteResponse> call = mApi.deleteExternalContentFavoritesOfMibo(BearerHeader.genHeader(token), miboId, favorites);
        executeCallMethod(call, callback);
    }

    /**
     * Adds external favorites as one list body; the counterpart of the external delete above.
     */
    public Observable<EmptyResponse> addExternalMiboContentFavoritesRx(String token, Long miboId, List<ExternalContentFavorite> favorites) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.addExternalContentFavoritesToMiboRx(BearerHeader.genHeader(token), miboId, favorites);
    }

    /**
     * Callback form of addExternalMiboContentFavoritesRx.
     */
    public void addExternalMiboContentFavorites(@NonNull String token, @NonNull Long miboId, @NonNull List<ExternalContentFavorite> favorites, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.addExternalContentFavoritesToMibo(BearerHeader.genHeader(token), miboId, favorites);
        executeCallMethod(call, callback);
    }

    /**
     * Token-only request with no filters or paging; the whole TheaterResponse comes back in one
     * reply.
     */
    public Observable<TheaterResponse> getTheaterHomePageDataRx(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getTheaterHomePageDataRx(BearerHeader.genHeader(token));
    }

    /**
     * Callback form of getTheaterHomePageDataRx.
     */
    public void getTheaterHomePageData(@NonNull String token, @Nullable final Callback<TheaterResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<TheaterResponse> call = mApi.getTheaterHomePageData(BearerHeader.genHeader(token));
        executeCallMethod(call, callback);
    }

    /**
     * The category ID is required and is checked after the token, so a missing category fails fast
     * without a network call. Language, sort, limit, page and the request's status string are
     * passed through, and the sort statement must be non-null.
     */
    public Observable<ChannelVolumesResponse> getTheaterVolumesByCategoryIdRx(String token, VolumesRequest volumesRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumesRequest.getMiboCategoryId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        return mApi.getTheaterVolumesByCategoryIdRx(BearerHeader.genHeader(token),
                volumesRequest.getMiboCategoryId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination(),
                volumesRequest.getStatusString());
    }

    /**
     * Callback form of getTheaterVolumesByCategoryIdRx, with the same checks in the same order.
     */
    public void getTheaterVolumesByCategoryId(@NonNull String token, @NonNull VolumesRequest volumesRequest, @Nullable final Callback<ChannelVolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumesRequest.getMiboCategoryId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        Call<ChannelVolumesResponse> call = mApi.getTheaterVolumesByCategoryId(BearerHeader.genHeader(token),
                volumesRequest.getMiboCategoryId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination(),
                volumesRequest.getStatusString());
        executeCallMethod(call, callback);
    }

    /**
     * Both the category ID and the volume ID are required. For example, a request with category 3
     * and no volume throws before any request is built. The remaining fields are passed in the
     * same order as the volume listing.
     */
    public Observable<ContentsResponse> getTheaterContentsByCategoryAndVolumeIdRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboCategoryId() == null || contentsRequest.getVolumeId() == null) {
            throw new IllegalArgumentException("Must give category and volume IDs");
        }

        return mApi.getTheaterContentsByCategoryAndVolumeIdRx(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getStatusString());
    }

    /**
     * Callback form of getTheaterContentsByCategoryAndVolumeIdRx.
     */
    public void getTheaterContentsByCategoryAndVolumeId(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<ContentsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboCategoryId() == null || contentsRequest.getVolumeId() == null) {
            throw new IllegalArgumentException("Must give category and volume IDs");
        }

        Call<ContentsResponse> call = mApi.getTheaterContentsByCategoryAndVolumeId(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getStatusString());
        executeCallMethod(call, callback);
    }

    /**
     * Same query shape as the category form, keyed by channel ID instead. Only the channel ID is
     * mandatory.
     */
    public Observable<VolumesResponse> getTheaterVolumesByChannelIdRx(String token, VolumesRequest volumesRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumesRequest.getChannelId() == null) {
            throw new IllegalArgumentException("Must give channel ID");
        }

        return mApi.getTheaterVolumesByChannelIdRx(BearerHeader.genHeader(token),
                volumesRequest.getChannelId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination(),
                volumesRequest.getStatusString());
    }

    /**
     * Callback form of getTheaterVolumesByChannelIdRx.
     */
    public void getTheaterVolumesByChannelId(@NonNull String token, @NonNull VolumesRequest volumesRequest, @Nullable final Callback<VolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumesRequest.getChannelId() == null) {
            throw new IllegalArgumentException("Must give channel ID");
        }

        Call<VolumesResponse> call = mApi.getTheaterVolumesByChannelId(BearerHeader.genHeader(token),
                volumesRequest.getChannelId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination(),
                volumesRequest.getStatusString());
        executeCallMethod(call, callback);
    }

    /**
     * Channel ID and volume ID must both be set. A missing volume ID throws even when the channel
     * is present.
     */
    public Observable<ContentsResponse> getTheaterContentsByChannelAndVolumeIdRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getChannelId() == null || contentsRequest.getVolumeId() == null) {
            throw new IllegalArgumentException("Must give channel and volume IDs");
        }

        return mApi.getTheaterContentsByChannelAndVolumeIdRx(BearerHeader.genHeader(token),
                contentsRequest.getChannelId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getStatusString());
    }

    /**
     * Callback form of getTheaterContentsByChannelAndVolumeIdRx.
     */
    public void getTheaterContentsByChannelAndVolumeId(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<ContentsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getChannelId() == null || contentsRequest.getVolumeId() == null) {
            throw new IllegalArgumentException("Must give channel and volume IDs");
        }

        Call<ContentsResponse> call = mApi.getTheaterContentsByChannelAndVolumeId(BearerHeader.genHeader(token),
                contentsRequest.getChannelId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getStatusString());
        executeCallMethod(call, callback);
    }

    /**
     * Third variant of the theater volume listing, keyed by tag ID, with the same trailing
     * language, sort, paging and status arguments.
     */
    public Observable<VolumesResponse> getTheaterVolumesByTagIdRx(String token, VolumesRequest volumesRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumesRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag ID");
        }

        return mApi.getTheaterVolumesByTagIdRx(BearerHeader.genHeader(token),
                volumesRequest.getTagId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination(),
                volumesRequest.getStatusString());
    }

    /**
     * Callback form of getTheaterVolumesByTagIdRx.
     */
    public void getTheaterVolumesByTagId(@NonNull String token, @NonNull VolumesRequest volumesRequest, @Nullable final Callback<VolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumesRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag ID");
        }

        Call<VolumesResponse> call = mApi.getTheaterVolumesByTagId(BearerHeader.genHeader(token),
                volumesRequest.getTagId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination(),
                volumesRequest.getStatusString());
        executeCallMethod(call, callback);
    }

    /**
     * Tag ID and volume ID are both required before the request is built.
     */
    public Observable<ContentsResponse> getTheaterContentsByTagAndVolumeIdRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null || contentsRequest.getVolumeId() == null) {
            throw new IllegalArgumentException("Must give tag and volume IDs");
        }

        return mApi.getTheaterContentsByTagAndVolumeIdRx(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getStatusString());
    }

    /**
     * Callback form of getTheaterContentsByTagAndVolumeIdRx.
     */
    public void getTheaterContentsByTagAndVolumeId(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<ContentsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null || contentsRequest.getVolumeId() == null) {
            throw new IllegalArgumentException("Must give tag and volume IDs");
        }

        Call<ContentsResponse> call = mApi.getTheaterContentsByTagAndVolumeId(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getStatusString());
        executeCallMethod(call, callback);
    }

    /**
     * The fully qualified return type is needed because the imported VolumesResponse belongs to
     * the volume package. No ID is validated here, and the three IDs are plain strings passed
     * through, null or not.
     */
    public Observable<com.braririo.lib.miboserviceclient.model.theater.VolumesResponse> getTheaterVolumesRx(String token, String categoryId, String channelId, String tagId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getTheaterVolumesRx(BearerHeader.genHeader(token), categoryId, channelId, tagId);
    }

    /**
     * Callback form of getTheaterVolumesRx, using the theater VolumesResponse as well.
     */
    public void getTheaterVolumes(@NonNull String token, String categoryId, String channelId, String tagId, @Nullable final Callback<com.braririo.lib.miboserviceclient.model.theater.VolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<com.braririo.lib.miboserviceclient.model.theater.VolumesResponse> call = mApi.getTheaterVolumes(BearerHeader.genHeader(token), categoryId, channelId, tagId);
        executeCallMethod(call, callback);
    }

    /**
     * General content search: every filter is optional, and a keyword is added. Unlike the theater
     * variants, no status string is sent. The sort statement must still be non-null.
     */
    public Observable<ContentsResponse> getContentsRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getContentsRx(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getKeyword(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getContentsRx, with the same seven query values.
     */
    public void getContents(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<ContentsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ContentsResponse> call = mApi.getContents(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getVolumeId(),
                contentsRequest.getLangCode(),
                contentsRequest.getKeyword(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * A null or empty langCode falls back to "zh-CN", so "" and null both become "zh-CN" while
     * "en" stays "en". The content ID check comes after the token check.
     */
    public Observable<SingleContentResponse> getContentByIdRx(String token, Integer contentId, String langCode) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentId == null) {
            throw new IllegalArgumentException("Must give content ID");
        }

        String lang = TextUtils.isEmpty(langCode) ? "zh-CN" : langCode;
        return mApi.getContentByIdRx(BearerHeader.genHeader(token), contentId, lang);
    }

    /**
     * Delegates with "zh-CN", so all validation happens in the three-argument overload.
     */
    public Observable<SingleContentResponse> getContentByIdRx(String token, Integer contentId) {
        return getContentByIdRx(token, contentId, "zh-CN");
    }

    public void getContentById(@NonNull String token, @NonNull Integer contentId, String langCode, @Nullable final Callback<SingleContentResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentId == null) {
            throw new IllegalArgumentException("Must give content ID");
        }

        String lang = TextUtils.isEmpty(langCode) ? "zh-CN" : langCode;
        Call<SingleContentResponse> call = mApi.getContentById(BearerHeader.genHeader(token), contentId, lang);
        executeCallMethod(call, callback);
    }

    /**
     * Convenience overload that fixes the language to "zh-CN" and reuses the full method's checks.
     */
    public void getContentById(@NonNull String token, @NonNull Integer contentId, @Nullable final Callback<SingleContentResponse> callback) {
        getContentById(token, contentId, "zh-CN", callback);
    }

    /**
     * A null miboId throws here, unlike the user and favorite methods above. Category and channel
     * come from the request, which must be non-null.
     */
    public Observable<MiboVolumesResponse> getVolumesOfMiboRx(String token, Long miboId, MiboVolumesRequest miboVolumesRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        return mApi.getVolumesOfMiboRx(BearerHeader.genHeader(token),
                miboId,
                miboVolumesRequest.getMiboCategoryId(),
                miboVolumesRequest.getChannelId());
    }

    /**
     * Callback form of getVolumesOfMiboRx, with the same miboId check.
     */
    public void getVolumesOfMibo(@NonNull String token, @NonNull Long miboId, @NonNull MiboVolumesRequest miboVolumesRequest, @Nullable final Callback<MiboVolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        Call<MiboVolumesResponse> call = mApi.getVolumesOfMibo(BearerHeader.genHeader(token),
                miboId,
                miboVolumesRequest.getMiboCategoryId(),
                miboVolumesRequest.getChannelId());
        executeCallMethod(call, callback);
    }

    /**
     * Volume search with all filters optional (category, channel, tag, language). No ID check is
     * made, but the sort statement must be non-null.
     */
    public Observable<VolumesResponse> getVolumesRx(String token, VolumesRequest volumesRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getVolumesRx(BearerHeader.genHeader(token),
                volumesRequest.getMiboCategoryId(),
                volumesRequest.getChannelId(),
                volumesRequest.getTagId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination());
    }

    /**
     * Callback form of getVolumesRx.
     */
    public void getVolumes(@NonNull String token, @NonNull VolumesRequest volumesRequest, @Nullable final Callback<VolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        Call<VolumesResponse> call = mApi.getVolumes(BearerHeader.genHeader(token),
                volumesRequest.getMiboCategoryId(),
                volumesRequest.getChannelId(),
                volumesRequest.getTagId(),
                volumesRequest.getLangCode(),
                volumesRequest.getSortStatement().toString(),
                volumesRequest.getLimit(),
                volumesRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Uses the same "zh-CN" fallback for a null or empty langCode as getContentByIdRx; a null
     * volumeId is rejected first.
     */
    public Observable<SingleVolumeResponse> getVolumeByIdRx(String token, Integer volumeId, String langCode) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumeId == null) {
            throw new IllegalArgumentException("Must give Volume ID");
        }

        String lang = TextUtils.isEmpty(langCode) ? "zh-CN" : langCode;
        return mApi.getVolumeByIdRx(BearerHeader.genHeader(token), volumeId, lang);
    }

    /**
     * Delegates with "zh-CN", so the checks are those of the full overload.
     */
    public Observable<SingleVolumeResponse> getVolumeByIdRx(String token, Integer volumeId) {
        return getVolumeByIdRx(token, volumeId, "zh-CN");
    }

    /**
     * Callback form of getVolumeByIdRx, with the same ID check and language fallback.
     */
    public void getVolumeById(@NonNull String token, @NonNull Integer volumeId, String langCode, @Nullable final Callback<SingleVolumeResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (volumeId == null) {
            throw new IllegalArgumentException("Must give Volume ID");
        }

        String lang = TextUtils.isEmpty(langCode) ? "zh-CN" : langCode;
        Call<SingleVolumeResponse> call = mApi.getVolumeById(BearerHeader.genHeader(token), volumeId, lang);
        executeCallMethod(call, callback);
    }

    /**
     * Fixed-language convenience overload delegating to the four-argument form.
     */
    public void getVolumeById(@NonNull String token, @NonNull Integer volumeId, @Nullable final Callback<SingleVolumeResponse> callback) {
        getVolumeById(token, volumeId, "zh-CN", callback);
    }

    /**
     * miboId is mandatory, while categoryId is forwarded even when null, so leaving it out leaves
     * the category filter unset.
     */
    public Observable<MiboItemsResponse> getItemsOfMiboRx(String token, Long miboId, Integer categoryId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        return mApi.getItemsOfMiboRx(BearerHeader.genHeader(token),
                miboId,
                categoryId);
    }

    /**
     * Callback form of getItemsOfMiboRx.
     */
    public void getItemsOfMibo(@NonNull String token, @NonNull Long miboId, @NonNull Integer categoryId, @Nullable final Callback<MiboItemsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        Call<MiboItemsResponse> call = mApi.getItemsOfMibo(BearerHeader.genHeader(token),
                miboId,
                categoryId);
        executeCallMethod(call, callback);
    }

    /**
     * Rejects a null miboId or a null list but accepts an empty list, which is sent as an empty
     * body. The reply lists items as a MiboItemsResponse.
     */
    public Observable<MiboItemsResponse> addItemsToMiboRx(String token, Long miboId, List<MiboItem> miboItems) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || miboItems == null) {
            throw new IllegalArgumentException("Must give Mibo ID and Mibo items");
        }

        return mApi.addItemsToMiboRx(BearerHeader.genHeader(token),
                miboId, miboItems);
    }

    /**
     * Callback form of addItemsToMiboRx, with the same combined null check.
     */
    public void addItemsToMibo(@NonNull String token, @NonNull Long miboId, List<MiboItem> miboItems, @Nullable final Callback<MiboItemsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || miboItems == null) {
            throw new IllegalArgumentException("Must give Mibo ID and Mibo items");
        }

        Call<MiboItemsResponse> call = mApi.addItemsToMibo(BearerHeader.genHeader(token),
                miboId, miboItems);
        executeCallMethod(call, callback);
    }

    /**
     * Catalogue listing with an optional category filter plus sort, limit and pagination. The
     * request must be non-null, and so must its sort statement.
     */
    public Observable<ItemsResponse> getItemsRx(String token, ItemsRequest itemsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getItemsRx(BearerHeader.genHeader(token),
                itemsRequest.getMiboCategoryId(),
                itemsRequest.getSortStatement().toString(),
                itemsRequest.getLimit(),
                itemsRequest.getPagination());
    }

    /**
     * Callback form of getItemsRx.
     */
    public void getItems(@NonNull String token, @NonNull ItemsRequest itemsRequest, @Nullable final Callback<ItemsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ItemsResponse> call = mApi.getItems(BearerHeader.genHeader(token),
                itemsRequest.getMiboCategoryId(),
                itemsRequest.getSortStatement().toString(),
                itemsRequest.getLimit(),
                itemsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Fetches a single catalogue item; a null itemId throws before any request.
     */
    public Observable<SingleItemResponse> getItemByIdRx(String token, Integer itemId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (itemId == null) {
            throw new IllegalArgumentException("Must give item ID");
        }

        return mApi.getItemByIdRx(BearerHeader.genHeader(token), itemId);
    }

    /**
     * Callback form of getItemByIdRx.
     */
    public void getItemById(@NonNull String token, @NonNull Integer itemId, @Nullable final Callback<SingleItemResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (itemId == null) {
            throw new IllegalArgumentException("Must give item ID");
        }

        Call<SingleItemResponse> call = mApi.getItemById(BearerHeader.genHeader(token), itemId);
        executeCallMethod(call, callback);
    }

    /**
     * Token-only listing of volume tags. The tag IDs it returns are what the tag-based theater
     * queries require.
     */
    public Observable<VolumeTagsResponse> getVolumeTagsRx(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getVolumeTagsRx(BearerHeader.genHeader(token));
    }

    /**
     * Callback form of getVolumeTagsRx.
     */
    public void getVolumeTags(@NonNull String token, @Nullable final Callback<VolumeTagsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<VolumeTagsResponse> call = mApi.getVolumeTags(BearerHeader.genHeader(token));
        executeCallMethod(call, callback);
    }

    /**
     * Token-only category listing, the source of the category IDs used by the content and volume
     * filters.
     */
    public Observable<CategoriesResponse> getCategoriesRx(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getCategoriesRx(BearerHeader.genHeader(token));
    }

    /**
     * Callback form of getCategoriesRx.
     */
    public void getCategories(@NonNull String token, @Nullable final Callback<CategoriesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<CategoriesResponse> call = mApi.getCategories(BearerHeader.genHeader(token));
        executeCallMethod(call, callback);
    }

    /**
     * A null request is filled in with limit 20, page 1 and language "zh-CN". When a request is
     * given, its getters are used unchanged, even where they return null.
     */
    public Observable<NewsResponse> getNewsRx(String token, NewsRequest newsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        // With no request, the sort statement is left null here instead of using
        // NewsRequest.getDefaultSortStatement() as getNews does. When a request is present, its
        // sort statement must be non-null for the toString call.
        String sortStatement = newsRequest == null ? null : newsRequest.getSortStatement().toString();
        Integer limit = newsRequest == null ? 20 : newsRequest.getLimit();
        Integer pagination = newsRequest == null ? 1 : newsRequest.getPagination();
        String langCode = newsRequest == null ? "zh-CN" : newsRequest.getLangCode();

        return mApi.getNewsRx(BearerHeader.genHeader(token),
                sortStatement, limit, pagination, langCode);
    }

    /**
     * Passes a null request, so the defaults of the two-argument form apply.
     */
    public Observable<NewsResponse> getNewsRx(String token) {
        return getNewsRx(token, null);
    }

    /**
     * Same defaults as getNewsRx for limit, page and language. The sort is taken from the request
     * or, if there is none, from the NewsRequest default.
     */
    public void getNews(@NonNull String token, @Nullable NewsRequest newsRequest, @Nullable final Callback<NewsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        // The parentheses pick the sort object first and call toString once, so the default path
        // never touches the null request.
        String sortStatement = (newsRequest == null ? NewsRequest.getDefaultSortStatement() : newsRequest.getSortStatement()).toString();
        Integer limit = newsRequest == null ? 20 : newsRequest.getLimit();
        Integer pagination = newsRequest == null ? 1 : newsRequest.getPagination();
        String langCode = newsRequest == null ? "zh-CN" : newsRequest.getLangCode();

        Call<NewsResponse> call = mApi.getNews(BearerHeader.genHeader(token),
                sortStatement, limit, pagination, langCode);
        executeCallMethod(call, callback);
    }

    /**
     * Callback convenience overload that sends the default news query.
     */
    public void getNews(@NonNull String token, @Nullable final Callback<NewsResponse> callback) {
        getNews(token, null, callback);
    }

    /**
     * Fetches one news entry; a null newsId throws before the request is built.
     */
    public Observable<SingleNewsResponse> getNewsByIdRx(String token, Integer newsId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (newsId == null) {
            throw new IllegalArgumentException("Must give News ID");
        }

        return mApi.getNewsByIdRx(BearerHeader.genHeader(token), newsId);
    }

    /**
     * Callback form of getNewsByIdRx.
     */
    public void getNewsById(@NonNull String token, @NonNull Integer newsId, @Nullable final Callback<SingleNewsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (newsId == null) {
            throw new IllegalArgumentException("Must give News ID");
        }

        Call<SingleNewsResponse> call = mApi.getNewsById(BearerHeader.genHeader(token), newsId);
        executeCallMethod(call, callback);
    }

    /**
     * Falls back to DocsRequest's default sort, limit 20 and page 1 when no request is given.
     * Unlike the news query, no language is sent.
     */
    public Observable<DocsResponse> getTeachingDocsRx(String token, DocsRequest docsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        String sortStatement = (docsRequest == null ? DocsRequest.getDefaultSortStatement() : docsRequest.getSortStatement()).toString();
        Integer limit = docsRequest == null ? 20 : docsRequest.getLimit();
        Integer pagination = docsRequest == null ? 1 : docsRequest.getPagination();

        return mApi.getTeachingDocsRx(BearerHeader.genHeader(token),
                sortStatement, limit, pagination);
    }

    /**
     * Sends the default docs query by passing a null request.
     */
    public Observable<DocsResponse> getTeachingDocsRx(String token) {
        return getTeachingDocsRx(token, null);
    }

    /**
     * Callback form of getTeachingDocsRx, with identical defaulting.
     */
    public void getTeachingDocs(@NonNull String token, @Nullable DocsRequest docsRequest, @Nullable final Callback<DocsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        String sortStatement = (docsRequest == null ? DocsRequest.getDefaultSortStatement() : docsRequest.getSortStatement()).toString();
        Integer limit = docsRequest == null ? 20 : docsRequest.getLimit();
        Integer pagination = docsRequest == null ? 1 : docsRequest.getPagination();

        Call<DocsResponse> call = mApi.getTeachingDocs(BearerHeader.genHeader(token),
                sortStatement, limit, pagination);
        executeCallMethod(call, callback);
    }

    /**
     * Callback convenience overload for the default docs query.
     */
    public void getTeachingDocs(@NonNull String token, @Nullable final Callback<DocsResponse> callback) {
        getTeachingDocs(token, null, callback);
    }

    /**
     * Fetches one teaching document; a null docId throws.
     */
    public Observable<SingleDocResponse> getTeachingDocByIdRx(String token, Integer docId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (docId == null) {
            throw new IllegalArgumentException("Must give doc ID");
        }

        return mApi.getTeachingDocByIdRx(BearerHeader.genHeader(token), docId);
    }

    /**
     * Callback form of getTeachingDocByIdRx.
     */
    public void getTeachingDocById(@NonNull String token, @NonNull Integer docId, @Nullable final Callback<SingleDocResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (docId == null) {
            throw new IllegalArgumentException("Must give doc ID");
        }

        Call<SingleDocResponse> call = mApi.getTeachingDocById(BearerHeader.genHeader(token), docId);
        executeCallMethod(call, callback);
    }

    /**
     * Required: miboId, userId, non-empty editor, title and type, and a non-null code package.
     * Screenshot, supported products, version and description are optional and go out as whatever
     * HttpBodyCreator makes of them. microCoding itself must be non-null.
     */
    public Observable<AddMicroCodingResponse> addMicroCodingOfMiboRx(String token, Long miboId, MicroCoding microCoding) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || microCoding.getUserId() == null || TextUtils.isEmpty(microCoding.getEditor()) || TextUtils.isEmpty(microCoding.getTitle()) || TextUtils.isEmpty(microCoding.getType()) || microCoding.getCodePackage() == null) {
            throw new IllegalArgumentException("Must give doc ID, user ID, editor, title, type and code package");
        }

        // Part order is screenshot file, userId, supported products, editor, title, code package,
        // version, description, type. The two files use the part names "screenshot1File" and
        // "codePackage". userId 7 is sent as the text "7".
        return mApi.addMicroCodingToMiboRx(BearerHeader.genHeader(token), miboId,
                HttpBodyCreator.createMultipartBodyFromTextFile("screenshot1File", microCoding.getScreenshotFile()),
                HttpBodyCreator.createRequestBodyFromString(String.valueOf(microCoding.getUserId())),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getFlattenSupportedProducts()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getEditor()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getTitle()),
                HttpBodyCreator.createMultipartBodyFromTextFile("codePackage", microCoding.getCodePackage()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getVersion()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getDescription()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getType().toString())
        );
    }

    /**
     * Callback form of addMicroCodingOfMiboRx, with the same required fields and part order.
     */
    public void addMicroCodingOfMibo(@NonNull String token, @NonNull Long miboId, @NonNull MicroCoding microCoding, @Nullable final Callback<AddMicroCodingResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || microCoding.getUserId() == null || TextUtils.isEmpty(microCoding.getEditor()) || TextUtils.isEmpty(microCoding.getTitle()) || TextUtils.isEmpty(microCoding.getType()) || microCoding.getCodePackage() == null) {
            throw new IllegalArgumentException("Must give doc ID, user ID, editor, title, type and code package");
        }

        Call<AddMicroCodingResponse> call = mApi.addMicroCodingToMibo(BearerHeader.genHeader(token), miboId,
                HttpBodyCreator.createMultipartBodyFromTextFile("screenshot1File", microCoding.getScreenshotFile()),
                HttpBodyCreator.createRequestBodyFromString(String.valueOf(microCoding.getUserId())),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getFlattenSupportedProducts()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getEditor()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getTitle()),
                HttpBodyCreator.createMultipartBodyFromTextFile("codePackage", microCoding.getCodePackage()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getVersion()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getDescription()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getType().toString())
        );
        executeCallMethod(call, callback);
    }

    /**
     * A null request gives limit 20 and page 1. miboId is checked because it selects whose micro
     * codings are listed.
     */
    public Observable<MicroCodingsResponse> getMicroCodingsOfMiboRx(String token, Long miboId, MicroCodingsRequest microCodingsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        Integer limit = microCodingsRequest == null ? 20 : microCodingsRequest.getLimit();
        Integer pagination = microCodingsRequest == null ? 1 : microCodingsRequest.getPagination();

        return mApi.getMicroCodingsOfMiboRx(BearerHeader.genHeader(token), miboId, limit, pagination);
    }

    /**
     * Convenience overload that lists with the default paging.
     */
    public Observable<MicroCodingsResponse> getMicroCodingsOfMiboRx(String token, Long miboId) {
        return getMicroCodingsOfMiboRx(token, miboId, null);
    }

    /**
     * Callback form of getMicroCodingsOfMiboRx, with the same paging defaults.
     */
    public void getMicroCodingsOfMibo(@NonNull String token, @NonNull Long miboId, @Nullable MicroCodingsRequest microCodingsRequest, @Nullable final Callback<MicroCodingsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        Integer limit = microCodingsRequest == null ? 20 : microCodingsRequest.getLimit();
        Integer pagination = microCodingsRequest == null ? 1 : microCodingsRequest.getPagination();

        Call<MicroCodingsResponse> call = mApi.getMicroCodingsOfMibo(BearerHeader.genHeader(token), miboId, limit, pagination);
        executeCallMethod(call, callback);
    }

    /**
     * Callback overload that uses the default paging.
     */
    public void getMicroCodingsOfMibo(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<MicroCodingsResponse> callback) {
        getMicroCodingsOfMibo(token, miboId, null, callback);
    }

    /**
     * Deletes one micro coding by its own ID; no miboId is involved.
     */
    public Observable<DeleteResponse> deleteMicroCodingByIdRx(String token, Long microCodingId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (microCodingId == null) {
            throw new IllegalArgumentException("Must give MicroCoding ID");
        }

        return mApi.deleteMicroCodingByIdRx(BearerHeader.genHeader(token), microCodingId);
    }

    /**
     * Callback form of deleteMicroCodingByIdRx.
     */
    public void deleteMicroCodingById(@NonNull String token, @NonNull Long microCodingId, @Nullable final Callback<DeleteResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (microCodingId == null) {
            throw new IllegalArgumentException("Must give MicroCoding ID");
        }

        Call<DeleteResponse> call = mApi.deleteMicroCodingById(BearerHeader.genHeader(token), microCodingId);
        executeCallMethod(call, callback);
    }

    /**
     * Fetches one micro coding by ID; a null ID throws.
     */
    public Observable<SingleMicroCodingResponse> getMicroCodingByIdRx(String token, Long microCodingId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (microCodingId == null) {
            throw new IllegalArgumentException("Must give MicroCoding ID");
        }

        return mApi.getMicroCodingByIdRx(BearerHeader.genHeader(token), microCodingId);
    }

    /**
     * Callback form of getMicroCodingByIdRx.
     */
    public void getMicroCodingById(@NonNull String token, @NonNull Long microCodingId, @Nullable final Callback<SingleMicroCodingResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (microCodingId == null) {
            throw new IllegalArgumentException("Must give MicroCoding ID");
        }

        Call<SingleMicroCodingResponse> call = mApi.getMicroCodingById(BearerHeader.genHeader(token), microCodingId);
        executeCallMethod(call, callback);
    }

    /**
     * Here the micro coding's own ID selects the record and miboId travels as a text part, the
     * reverse of the add call. userId is not sent, and type is passed without toString. Only the
     * two IDs are validated, so other fields may be empty.
     */
    public Observable<SingleMicroCodingResponse> updateMicroCodingByIdRx(String token, Long miboId, MicroCoding microCoding) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || microCoding.getId() == null) {
            throw new IllegalArgumentException("Must give Mibo Id and MicroCoding ID");
        }

        return mApi.updateMicroCodingByIdRx(BearerHeader.genHeader(token), microCoding.getId(),
                HttpBodyCreator.createRequestBodyFromString(String.valueOf(miboId)),
                HttpBodyCreator.createMultipartBodyFromTextFile("screenshot1File", microCoding.getScreenshotFile()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getFlattenSupportedProducts()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getEditor()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getTitle()),
                HttpBodyCreator.createMultipartBodyFromTextFile("codePackage", microCoding.getCodePackage()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getVersion()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getDescription()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getType()));
    }

    /**
     * Callback form of updateMicroCodingByIdRx, with the same part order and checks.
     */
    public void updateMicroCodingById(@NonNull String token, @NonNull Long miboId, @NonNull MicroCoding microCoding, @Nullable final Callback<SingleMicroCodingResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || microCoding.getId() == null) {
            throw new IllegalArgumentException("Must give Mibo Id and MicroCoding ID");
        }

        Call<SingleMicroCodingResponse> call = mApi.updateMicroCodingById(BearerHeader.genHeader(token), microCoding.getId(),
                HttpBodyCreator.createRequestBodyFromString(String.valueOf(miboId)),
                HttpBodyCreator.createMultipartBodyFromTextFile("screenshot1File", microCoding.getScreenshotFile()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getFlattenSupportedProducts()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getEditor()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getTitle()),
                HttpBodyCreator.createMultipartBodyFromTextFile("codePackage", microCoding.getCodePackage()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getVersion()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getDescription()),
                HttpBodyCreator.createRequestBodyFromString(microCoding.getType()));
        executeCallMethod(call, callback);
    }

    /**
     * Filtered search across all micro codings. The request and its sort statement must be
     * non-null; the supported products go out as the request's flattened string.
     */
    public Observable<MicroCodingsResponse> getMicroCodingsRx(String token, MicroCodingsRequest microCodingsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getMicroCodingsRx(BearerHeader.genHeader(token),
                microCodingsRequest.getFlattenSupportedProducts(),
                microCodingsRequest.getEditor(),
                microCodingsRequest.getType(),
                microCodingsRequest.getSortStatement().toString(),
                microCodingsRequest.getLimit(),
                microCodingsRequest.getPagination());
    }

    /**
     * Callback form of getMicroCodingsRx.
     */
    public void getMicroCodings(@NonNull String token, @NonNull MicroCodingsRequest microCodingsRequest, @Nullable final Callback<MicroCodingsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<MicroCodingsResponse> call = mApi.getMicroCodings(BearerHeader.genHeader(token),
                microCodingsRequest.getFlattenSupportedProducts(),
                microCodingsRequest.getEditor(),
                microCodingsRequest.getType(),
                microCodingsRequest.getSortStatement().toString(),
                microCodingsRequest.getLimit(),
                microCodingsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * The feedback object must be non-null and is sent as the body; an EmptyResponse means it was
     * accepted.
     */
    public Observable<EmptyResponse> addFeedbackRx(String token, Feedback feedback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (feedback == null) {
            throw new IllegalArgumentException("Must give feedback");
        }

        return mApi.addFeedbackRx(BearerHeader.genHeader(token), feedback);
    }

    /**
     * Callback form of addFeedbackRx, keeping the explicit null check despite the annotation.
     */
    public void addFeedback(@NonNull String token, @NonNull Feedback feedback, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (feedback == null) {
            throw new IllegalArgumentException("Must give feedback");
        }

        Call<EmptyResponse> call = mApi.addFeedback(BearerHeader.genHeader(token), feedback);
        executeCallMethod(call, callback);
    }

    /**
     * Token-only channel listing, the source of the channel IDs used by the channel-based queries.
     */
    public Observable<ChannelsResponse> getChannelsRx(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getChannelsRx(BearerHeader.genHeader(token));
    }

    /**
     * Callback form of getChannelsRx.
     */
    public void getChannels(@NonNull String token, @Nullable final Callback<ChannelsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ChannelsResponse> call = mApi.getChannels(BearerHeader.genHeader(token));
        executeCallMethod(call, callback);
    }

    /**
     * A null request throws. Version, language code as text, limit and page are sent; pet queries
     * use "page" rather than "pagination".
     */
    public Observable<PetTasksResponse> getPetTasksRx(String token, PetTaskRequest petTaskRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petTaskRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        return mApi.getPetTasksRx(BearerHeader.genHeader(token),
                petTaskRequest.getVersion(),
                petTaskRequest.getLanguageCode().toString(),
                petTaskRequest.getLimit(),
                petTaskRequest.getPage());
    }

    /**
     * Callback form of the pet task query. It passes the language code object itself rather than
     * its text form.
     */
    public void getPetTasks(@NonNull String token, @NonNull PetTaskRequest petTaskRequest, @Nullable final Callback<PetTasksResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petTaskRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        Call<PetTasksResponse> call = mApi.getPetTasks(BearerHeader.genHeader(token),
                petTaskRequest.getVersion(),
                petTaskRequest.getLanguageCode(),
                petTaskRequest.getLimit(),
                petTaskRequest.getPage());
        executeCallMethod(call, callback);
    }

    /**
     * Reads version, language, limit and page from a PetItemsRequest2 and returns
     * PetItemsResponse2.
     */
    public Observable<PetItemsResponse2> getPetItemsRx(String token, PetItemsRequest2 petItemsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petItemsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        return mApi.getPetItemsRx(BearerHeader.genHeader(token),
                petItemsRequest.getVersion(),
                petItemsRequest.getLanguageCode(),
                petItemsRequest.getLimit(),
                petItemsRequest.getPage());
    }

    /**
     * Callback pet item query: it reads version, language, limit and page from a PetTaskRequest
     * and returns PetItemsResponse2.
     */
    public void getPetItems(@NonNull String token, @NonNull PetTaskRequest petTaskRequest, @Nullable final Callback<PetItemsResponse2> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petTaskRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        Call<PetItemsResponse2> call = mApi.getPetItems(BearerHeader.genHeader(token),
                petTaskRequest.getVersion(),
                petTaskRequest.getLanguageCode(),
                petTaskRequest.getLimit(),
                petTaskRequest.getPage());
        executeCallMethod(call, callback);
    }

    /**
     * Forwards language, category and channel from the request without checks; the request itself
     * must be non-null.
     */
    public Observable<ContentRecommendationsResponse> getContentRecommendationsRx(String token, ContentRecommendationsRequest contentRecommendationsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getContentRecommendationsRx(BearerHeader.genHeader(token),
                contentRecommendationsRequest.getLangCode(),
                contentRecommendationsRequest.getCategoryId(),
                contentRecommendationsRequest.getChannelId());
    }

    /**
     * Callback form of getContentRecommendationsRx.
     */
    public void getContentRecommendations(@NonNull String token, @NonNull ContentRecommendationsRequest contentRecommendationsRequest, @Nullable final Callback<ContentRecommendationsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ContentRecommendationsResponse> call = mApi.getContentRecommendations(BearerHeader.genHeader(token),
                contentRecommendationsRequest.getLangCode(),
                contentRecommendationsRequest.getCategoryId(),
                contentRecommendationsRequest.getChannelId());
        executeCallMethod(call, callback);
    }

    /**
     * The rating object must be non-null and is sent whole as the body.
     */
    public Observable<EmptyResponse> addContentRatingRx(String token, ContentRating contentRating) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentRating == null) {
            throw new IllegalArgumentException("Must give content rating");
        }

        return mApi.addContentRatingRx(BearerHeader.genHeader(token), contentRating);
    }

    /**
     * Callback form of addContentRatingRx.
     */
    public void addContentRating(@NonNull String token, @NonNull ContentRating contentRating, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentRating == null) {
            throw new IllegalArgumentException("Must give content rating");
        }

        Call<EmptyResponse> call = mApi.addContentRating(BearerHeader.genHeader(token), contentRating);
        executeCallMethod(call, callback);
    }

    /**
     * Returns the raw ResponseBody, not a parsed model. The subscriber must read and close it, as
     * OkHttp requires for response bodies.
     */
    public Observable<ResponseBody> getRobotBackupFileRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        return mApi.getRobotBackupFileRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Callback form of getRobotBackupFileRx. The ResponseBody passed to onSuccess likewise has to
     * be consumed and closed by the callback.
     */
    public void getRobotBackupFile(@NonNull String token, @NonNull Long miboId, @Nullable final Callback<ResponseBody> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Must give Mibo ID");
        }

        Call<ResponseBody> call = mApi.getRobotBackupFile(BearerHeader.genHeader(token), miboId);
        executeCallMethod(call, callback);
    }

    /**
     * Both miboId and the file must be present. The file is wrapped as the multipart part named
     * "backupFile" and uploaded in one request.
     */
    public Observable<EmptyResponse> addRobotBackupFileRx(String token, Long miboId, File backupFile) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || backupFile == null) {
            throw new IllegalArgumentException("Must give Mibo ID and backup file");
        }

        MultipartBody.Part photoBody = HttpBodyCreator.createMultipartBodyFromTextFile("backupFile", backupFile);

        return mApi.addRobotBackupFileRx(BearerHeader.genHeader(token), miboId, photoBody);
    }

    /**
     * Callback form of addRobotBackupFileRx, with the same checks and part name.
     */
    public void addRobotBackupFile(@NonNull String token, @NonNull Long miboId, @NonNull File backupFile, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || backupFile == null) {
            throw new IllegalArgumentException("Must give Mibo ID and backup file");
        }

        MultipartBody.Part photoBody = HttpBodyCreator.createMultipartBodyFromTextFile("backupFile", backupFile);

        Call<EmptyResponse> call = mApi.addRobotBackupFile(BearerHeader.genHeader(token), miboId, photoBody);
        executeCallMethod(call, callback);
    }

    /**
     * Token-only query for the available pet data versions. Those version strings are what the
     * role, event and mission queries below take.
     */
    public Observable<PetVersionsResponse> getPetDataVersionsRx(String token) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPetDataVersionsRx(BearerHeader.genHeader(token));
    }

    /**
     * Callback form of getPetDataVersionsRx.
     */
    public void getPetDataVersions(@NonNull String token, @Nullable final Callback<PetVersionsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PetVersionsResponse> call = mApi.getPetDataVersions(BearerHeader.genHeader(token));
        executeCallMethod(call, callback);
    }

    /**
     * version is forwarded unchecked, so null leaves the version selection to the API interface
     * and server.
     */
    public Observable<PetRolesResponse> getPetRolesRx(String token, String version) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPetRolesRx(BearerHeader.genHeader(token), version);
    }

    /**
     * Callback form of getPetRolesRx.
     */
    public void getPetRoles(@NonNull String token, String version, @Nullable final Callback<PetRolesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PetRolesResponse> call = mApi.getPetRoles(BearerHeader.genHeader(token), version);
        executeCallMethod(call, callback);
    }

    /**
     * Same version-keyed shape as the role query, returning pet events.
     */
    public Observable<PetEventsResponse> getPetEventsRx(String token, String version) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPetEventsRx(BearerHeader.genHeader(token), version);
    }

    /**
     * Callback form of getPetEventsRx.
     */
    public void getPetEvents(@NonNull String token, String version, @Nullable final Callback<PetEventsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PetEventsResponse> call = mApi.getPetEvents(BearerHeader.genHeader(token), version);
        executeCallMethod(call, callback);
    }

    /**
     * Same version-keyed shape, returning pet missions.
     */
    public Observable<PetMissionsResponse> getPetMissionsRx(String token, String version) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPetMissionsRx(BearerHeader.genHeader(token), version);
    }

    /**
     * Callback form of getPetMissionsRx.
     */
    public void getPetMissions(@NonNull String token, String version, @Nullable final Callback<PetMissionsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PetMissionsResponse> call = mApi.getPetMissions(BearerHeader.genHeader(token), version);
        executeCallMethod(call, callback);
    }

    /**
     * The request must be non-null. Language, type, limit and page are forwarded as given.
     */
    public Observable<PetRecognitionsResponse> getPetRecognitionsRx(String token, PetRecognitionsRequest petRecognitionsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petRecognitionsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        return mApi.getPetRecognitionsRx(BearerHeader.genHeader(token),
                petRecognitionsRequest.getLanguageCode(),
                petRecognitionsRequest.getType(),
                petRecognitionsRequest.getLimit(),
                petRecognitionsRequest.getPage());
    }

    /**
     * Callback form of getPetRecognitionsRx.
     */
    public void getPetRecognitions(@NonNull String token, @NonNull PetRecognitionsRequest petRecognitionsRequest, @Nullable final Callback<PetRecognitionsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petRecognitionsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        Call<PetRecognitionsResponse> call = mApi.getPetRecognitions(BearerHeader.genHeader(token),
                petRecognitionsRequest.getLanguageCode(),
                petRecognitionsRequest.getType(),
                petRecognitionsRequest.getLimit(),
                petRecognitionsRequest.getPage());
        executeCallMethod(call, callback);
    }

    /**
     * petId is forwarded without a null check, unlike most ID arguments in this class.
     */
    public Observable<PetAchievementsResponse> getPetAchievementsRx(String token, Integer petId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPetAchievementsRx(BearerHeader.genHeader(token), petId);
    }

    /**
     * Callback form of getPetAchievementsRx.
     */
    public void getPetAchievements(@NonNull String token, Integer petId, @Nullable final Callback<PetAchievementsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PetAchievementsResponse> call = mApi.getPetAchievements(BearerHeader.genHeader(token), petId);
        executeCallMethod(call, callback);
    }

    /**
     * Same single-argument shape as the achievements query, returning compounds for petId.
     */
    public Observable<PetCompoundsResponse> getPetCompoundsRx(String token, Integer petId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPetCompoundsRx(BearerHeader.genHeader(token), petId);
    }

    /**
     * Callback form of getPetCompoundsRx.
     */
    public void getPetCompounds(@NonNull String token, Integer petId, @Nullable final Callback<PetCompoundsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PetCompoundsResponse> call = mApi.getPetCompounds(BearerHeader.genHeader(token), petId);
        executeCallMethod(call, callback);
    }

    /**
     * The request must be non-null and its sort statement too. Language, sort, limit and page are
     * sent.
     */
    public Observable<PetDecorationsResponse> getPetDecorationsRx(String token, PetDecorationsRequest petDecorationsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petDecorationsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        return mApi.getPetDecorationsRx(BearerHeader.genHeader(token),
                petDecorationsRequest.getLanguageCode(),
                petDecorationsRequest.getSortStatement().toString(),
                petDecorationsRequest.getLimit(),
                petDecorationsRequest.getPage());
    }

    /**
     * Callback form of getPetDecorationsRx.
     */
    public void getPetDecorations(@NonNull String token, @NonNull PetDecorationsRequest petDecorationsRequest, @Nullable final Callback<PetDecorationsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petDecorationsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        Call<PetDecorationsResponse> call = mApi.getPetDecorations(BearerHeader.genHeader(token),
                petDecorationsRequest.getLanguageCode(),
                petDecorationsRequest.getSortStatement().toString(),
                petDecorationsRequest.getLimit(),
                petDecorationsRequest.getPage());
        executeCallMethod(call, callback);
    }

    /**
     * Takes the same PetDecorationsRequest as getPetDecorationsRx but calls the second decorations
     * endpoint method, which returns PetDecorationsResponse2.
     */
    public Observable<PetDecorationsResponse2> getPetAccessoriesRx(String token, PetDecorationsRequest petDecorationsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petDecorationsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        return mApi.getPetDecorations2Rx(BearerHeader.genHeader(token),
                petDecorationsRequest.getLanguageCode(),
                petDecorationsRequest.getSortStatement().toString(),
                petDecorationsRequest.getLimit(),
                petDecorationsRequest.getPage());
    }

    /**
     * Callback form of getPetAccessoriesRx.
     */
    public void getPetAccessories(@NonNull String token, @NonNull PetDecorationsRequest petDecorationsRequest, @Nullable final Callback<PetDecorationsResponse2> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (petDecorationsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        Call<PetDecorationsResponse2> call = mApi.getPetDecorations2(BearerHeader.genHeader(token),
                petDecorationsRequest.getLanguageCode(),
                petDecorationsRequest.getSortStatement().toString(),
                petDecorationsRequest.getLimit(),
                petDecorationsRequest.getPage());
        executeCallMethod(call, callback);
    }

    /**
     * Checks the token, then miboId, then the request, in that order. Type, sort, limit and page
     * come from the request.
     */
    public Observable<PetItemsResponse> getPetItemsByMiboIdRx(String token, Long miboId, PetItemsRequest petItemsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Mibo ID cannot be null");
        }

        if (petItemsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        return mApi.getMiboPetItemsRx(BearerHeader.genHeader(token), miboId,
                petItemsRequest.getType(),
                petItemsRequest.getSortStatement().toString(),
                petItemsRequest.getLimit(),
                petItemsRequest.getPage());
    }

    /**
     * Callback form of getPetItemsByMiboIdRx, with the same three checks.
     */
    public void getPetItemsByMiboId(@NonNull String token, @NonNull Long miboId, @NonNull PetItemsRequest petItemsRequest, @Nullable final Callback<PetItemsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null) {
            throw new IllegalArgumentException("Mibo ID cannot be null");
        }

        if (petItemsRequest == null) {
            throw new IllegalArgumentException("request cannot be null");
        }

        Call<PetItemsResponse> call = mApi.getMiboPetItems(BearerHeader.genHeader(token), miboId,
                petItemsRequest.getType(),
                petItemsRequest.getSortStatement().toString(),
                petItemsRequest.getLimit(),
                petItemsRequest.getPage());
        executeCallMethod(call, callback);
    }

    /**
     * Only the item list is checked; miboId goes out even when null. An empty list is allowed.
     */
    public Observable<EmptyResponse> addMiboPetItemsRx(String token, Long miboId, List<MiboPetItem> miboPetItems) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboPetItems == null) {
            throw new IllegalArgumentException("items cannot be null");
        }

        return mApi.addMiboPetItemsRx(BearerHeader.genHeader(token), miboId, miboPetItems);
    }

    /**
     * The parameter order here is items before miboId, the reverse of the Rx form, so positional
     * callers must not swap them when switching forms.
     */
    public void addMiboPetItems(@NonNull String token, List<MiboPetItem> miboPetItems, Long miboId, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboPetItems == null) {
            throw new IllegalArgumentException("items cannot be null");
        }

        Call<EmptyResponse> call = mApi.addMiboPetItems(BearerHeader.genHeader(token), miboId, miboPetItems);
        executeCallMethod(call, callback);
    }

    /**
     * Neither miboId nor the DeletePhoto body is checked; both are forwarded as given.
     */
    public Observable<DeleteResponse> deleteMiboPhotosRx(String token, Long miboId, DeletePhoto deletePhotos) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.deletePhotosOfMiboRx(BearerHeader.genHeader(token), miboId, deletePhotos);
    }

    /**
     * Callback form of deleteMiboPhotosRx.
     */
    public void deleteMiboPhotos(@NonNull String token, Long miboId, DeletePhoto deletePhotos, @Nullable final Callback<DeleteResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<DeleteResponse> call = mApi.deletePhotosOfMibo(BearerHeader.genHeader(token), miboId, deletePhotos);
        executeCallMethod(call, callback);
    }

    /**
     * Ten filters taken from the request (type, source, status, tags, date range, sort, limit,
     * page). The request and its sort statement must be non-null, while any single filter may be
     * null.
     */
    public Observable<PhotoResponse> getMiboPhotosRx(String token, Long miboId, PhotosRequest photosRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPhotosOfMiboRx(BearerHeader.genHeader(token), miboId,
                photosRequest.getType(),
                photosRequest.getSource(),
                photosRequest.getStatus(),
                photosRequest.getTags(),
                photosRequest.getBeginDate(),
                photosRequest.getEndDate(),
                photosRequest.getSortStatement().toString(),
                photosRequest.getLimit(),
                photosRequest.getPagination());
    }

    /**
     * Callback form of getMiboPhotosRx, with the filters in the same order.
     */
    public void getMiboPhotos(@NonNull String token, Long miboId, @NonNull PhotosRequest photosRequest, @Nullable final Callback<PhotoResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<PhotoResponse> call = mApi.getPhotosOfMibo(BearerHeader.genHeader(token), miboId,
                photosRequest.getType(),
                photosRequest.getSource(),
                photosRequest.getStatus(),
                photosRequest.getTags(),
                photosRequest.getBeginDate(),
                photosRequest.getEndDate(),
                photosRequest.getSortStatement().toString(),
                photosRequest.getLimit(),
                photosRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * miboId, source, type and photo time are required, and singlePhoto must be non-null. Title,
     * description and tags are optional. The image file becomes the part named "file".
     */
    public Observable<EmptyResponse> addPhotoOfMiboRx(String token, Long miboId, SinglePhoto singlePhoto) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || TextUtils.isEmpty(singlePhoto.getSource()) || TextUtils.isEmpty(singlePhoto.getType())
                || TextUtils.isEmpty(singlePhoto.getPhotoTime())) {
            throw new IllegalArgumentException("Must give mibo ID, source, type, photo time");
        }

        // The photo part is built only after validation, so a rejected request never opens the
        // file.
        MultipartBody.Part photoBody = HttpBodyCreator.createMultipartBodyFromTextFile("file", singlePhoto.getFile());

        return mApi.addPhotosToMiboRx(BearerHeader.genHeader(token), miboId,
                photoBody,
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getTitle()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getDescription()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getSource()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getType()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getPhotoTime()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getTags())
        );
    }

    /**
     * Callback form of the photo upload. It returns an UploadPhotoResponse and uses the same
     * required fields and part order.
     */
    public void addPhotoOfMibo(@NonNull String token, Long miboId, @NonNull SinglePhoto singlePhoto, @Nullable final Callback<UploadPhotoResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || TextUtils.isEmpty(singlePhoto.getSource()) || TextUtils.isEmpty(singlePhoto.getType())
                || TextUtils.isEmpty(singlePhoto.getPhotoTime())) {
            throw new IllegalArgumentException("Must give mibo ID, source, type, photo time");
        }

        MultipartBody.Part photoBody = HttpBodyCreator.createMultipartBodyFromTextFile("file", singlePhoto.getFile());

        Call<UploadPhotoResponse> call = mApi.addMiboPhotosToMibo(BearerHeader.genHeader(token), miboId,
                photoBody,
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getTitle()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getDescription()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getSource()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getType()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getPhotoTime()),
                HttpBodyCreator.createRequestBodyFromString(singlePhoto.getTags()));
        executeCallMethod(call, callback);
    }

    /**
     * photoId is a string here and must be non-empty, not just non-null; miboId must also be
     * present.
     */
    public Observable<File> getPhotoOfMiboRx(String token, Long miboId, String photoId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || TextUtils.isEmpty(photoId)) {
            throw new IllegalArgumentException("Must give mibo ID and photo ID");
        }

        return mApi.getPhotoOfMiboRx(BearerHeader.genHeader(token), miboId, photoId);
    }

    /**
     * Callback form of getPhotoOfMiboRx, with the same checks.
     */
    public void getPhotoOfMibo(@NonNull String token, Long miboId, String photoId, @Nullable final Callback<File> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || TextUtils.isEmpty(photoId)) {
            throw new IllegalArgumentException("Must give mibo ID and photo ID");
        }

        Call<File> call = mApi.getPhotoOfMibo(BearerHeader.genHeader(token), miboId, photoId);
        executeCallMethod(call, callback);
    }

    /**
     * Photo ID and update body are both taken from the request, which must be non-null along with
     * miboId.
     */
    public Observable<SinglePhotoResponse> updatePhotoOfMiboRx(String token, Long miboId, UpdatePhotoRequest updatePhotoRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || updatePhotoRequest == null) {
            throw new IllegalArgumentException("Must give mibo ID and UpdatePhotoRequest");
        }

        return mApi.updatePhotoOfMiboRx(BearerHeader.genHeader(token), miboId, updatePhotoRequest.getPhotoId(), updatePhotoRequest.getUpdatePhoto());
    }

    /**
     * Callback form of updatePhotoOfMiboRx.
     */
    public void updatePhotoOfMibo(@NonNull String token, Long miboId, UpdatePhotoRequest updatePhotoRequest, @Nullable final Callback<SinglePhotoResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (miboId == null || updatePhotoRequest == null) {
            throw new IllegalArgumentException("Must give mibo ID and UpdatePhotoRequest");
        }

        Call<SinglePhotoResponse> call = mApi.updatePhotoOfMibo(BearerHeader.genHeader(token), miboId, updatePhotoRequest.getPhotoId(), updatePhotoRequest.getUpdatePhoto());
        executeCallMethod(call, callback);
    }

    /**
     * Paging counts are passed as strings and none are validated, so they reach the request
     * unchanged, null included.
     */
    public Observable<ContentClassificationsResponse> getHotContentsRx(String token, String langCode, String volumesOfCategoryPerPage, String contentsOfVolumePerPage) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getHotContentsRx(BearerHeader.genHeader(token), langCode, volumesOfCategoryPerPage, contentsOfVolumePerPage);
    }

    /**
     * Callback form of getHotContentsRx.
     */
    public void getHotContents(@NonNull String token, String langCode, String volumesOfCategoryPerPage, String contentsOfVolumePerPage, @Nullable final Callback<ContentClassificationsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ContentClassificationsResponse> call = mApi.getHotContents(BearerHeader.genHeader(token), langCode, volumesOfCategoryPerPage, contentsOfVolumePerPage);
        executeCallMethod(call, callback);
    }

    /**
     * Like the hot contents query but filtered by a string categoryId, with a single per-page
     * count.
     */
    public Observable<ContentClassificationsResponse> getClassicContentsRx(String token, String langCode, String categoryId, String volumesOfCategoryPerPage) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getClassicContentsRx(BearerHeader.genHeader(token), langCode, categoryId, volumesOfCategoryPerPage);
    }

    /**
     * Callback form of getClassicContentsRx.
     */
    public void getClassicContents(@NonNull String token, String langCode, String categoryId, String volumesOfCategoryPerPage, @Nullable final Callback<ContentClassificationsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ContentClassificationsResponse> call = mApi.getClassicContents(BearerHeader.genHeader(token), langCode, categoryId, volumesOfCategoryPerPage);
        executeCallMethod(call, callback);
    }

    /**
     * Same parameter shape as the hot contents query, returning the latest contents instead.
     */
    public Observable<ContentClassificationsResponse> getLatestContentsRx(String token, String langCode, String volumesOfCategoryPerPage, String contentsOfVolumePerPage) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getLatestContentsRx(BearerHeader.genHeader(token), langCode, volumesOfCategoryPerPage, contentsOfVolumePerPage);
    }

    /**
     * Callback form of getLatestContentsRx.
     */
    public void getLatestContents(@NonNull String token, String langCode, String volumesOfCategoryPerPage, String contentsOfVolumePerPage, @Nullable final Callback<ContentClassificationsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<ContentClassificationsResponse> call = mApi.getLatestContents(BearerHeader.genHeader(token), langCode, volumesOfCategoryPerPage, contentsOfVolumePerPage);
        executeCallMethod(call, callback);
    }

    /**
     * Both flags are strings passed as given; nothing here turns them into booleans.
     */
    public Observable<TheaterInfoResponse> getTheaterInfoRx(String token, String langCode, String containChildChannels, String needProductInfo) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getTheaterInfoRx(BearerHeader.genHeader(token), langCode, containChildChannels, needProductInfo);
    }

    /**
     * Callback form of getTheaterInfoRx.
     */
    public void getTheaterInfo(@NonNull String token, String langCode, String containChildChannels, String needProductInfo, @Nullable final Callback<TheaterInfoResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<TheaterInfoResponse> call = mApi.getTheaterInfo(BearerHeader.genHeader(token), langCode, containChildChannels, needProductInfo);
        executeCallMethod(call, callback);
    }

    /**
     * Tag ID is required. The bundle, content type, market-purchase, sort, language, market,
     * product and paging values are forwarded in that order.
     */
    public Observable<GoodsResponse> getTheaterGoodsByTagRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag IDs");
        }

        return mApi.getTheaterGoodsByTagRx(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getTheaterGoodsByTagRx.
     */
    public void getTheaterGoodsByTag(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag IDs");
        }

        Call<GoodsResponse> call = mApi.getTheaterGoodsByTag(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Channel ID is required. fromCategoryId is passed in second place, and product comes last,
     * after the paging values.
     */
    public Observable<TheaterVolumesResponse> getTheaterVolumesByChannelRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getChannelId() == null) {
            throw new IllegalArgumentException("Must give channel ID");
        }

        return mApi.getVolumesByChannelIdRx(BearerHeader.genHeader(token),
                contentsRequest.getChannelId(),
                contentsRequest.getFromCategoryId(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getProduct());
    }

    /**
     * Callback form of getTheaterVolumesByChannelRx.
     */
    public void getTheaterVolumesByChannel(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<TheaterVolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getChannelId() == null) {
            throw new IllegalArgumentException("Must give channel ID");
        }

        Call<TheaterVolumesResponse> call = mApi.getVolumesByChannelId(BearerHeader.genHeader(token),
                contentsRequest.getChannelId(),
                contentsRequest.getFromCategoryId(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getProduct());
        executeCallMethod(call, callback);
    }

    /**
     * No ID is required. Numeric category, channel and tag IDs are turned into strings and nulls
     * stay null, so category 12 with no channel sends "12" and null.
     */
    public Observable<RecommendationsResponse> getRecommendationsRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getRecommendationsRx(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId() == null? null : String.valueOf(contentsRequest.getMiboCategoryId()),
                contentsRequest.getChannelId() == null? null : String.valueOf(contentsRequest.getChannelId()),
                contentsRequest.getTagId() == null? null : String.valueOf(contentsRequest.getTagId()),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getAppType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getRecommendationsRx, with the same string conversion of the three IDs.
     */
    public void getRecommendations(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<RecommendationsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<RecommendationsResponse> call = mApi.getRecommendations(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId() == null? null : String.valueOf(contentsRequest.getMiboCategoryId()),
                contentsRequest.getChannelId() == null? null : String.valueOf(contentsRequest.getChannelId()),
                contentsRequest.getTagId() == null? null : String.valueOf(contentsRequest.getTagId()),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getAppType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Mirror of the channel variant: the category ID is required and fromChannelId fills the
     * second slot.
     */
    public Observable<TheaterVolumesResponse> getTheaterVolumesByCategoryRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboCategoryId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        return mApi.getVolumesByCategoryIdRx(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getFromChannelId(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getProduct());
    }

    /**
     * Callback form of getTheaterVolumesByCategoryRx.
     */
    public void getTheaterVolumesByCategory(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<TheaterVolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboCategoryId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        Call<TheaterVolumesResponse> call = mApi.getVolumesByCategoryId(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getFromChannelId(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination(),
                contentsRequest.getProduct());
        executeCallMethod(call, callback);
    }

    /**
     * Tag ID is required. fromCategoryId follows the language, and the server groups the result by
     * category.
     */
    public Observable<TheaterVolumesResponse> getTheaterVolumesByTagGroupByCategoryRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag ID");
        }

        return mApi.getVolumesByTagIdGroupByCategoryRx(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getLangCode(),
                contentsRequest.getFromCategoryId(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getTheaterVolumesByTagGroupByCategoryRx.
     */
    public void getTheaterVolumesByTagGroupByCategory(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<TheaterVolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag ID");
        }

        Call<TheaterVolumesResponse> call = mApi.getVolumesByTagIdGroupByCategory(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getLangCode(),
                contentsRequest.getFromCategoryId(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Same as the category grouping but passes fromChannelId in that slot, for results grouped by
     * channel.
     */
    public Observable<TheaterVolumesResponse> getTheaterVolumesByTagGroupByChannelRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give tag ID");
        }

        return mApi.getVolumesByTagIdGroupByChannelRx(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getLangCode(),
                contentsRequest.getFromChannelId(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getTheaterVolumesByTagGroupByChannelRx; the tag ID is still the field being
     * checked.
     */
    public void getTheaterVolumesByTagGroupByChannel(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<TheaterVolumesResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getTagId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        Call<TheaterVolumesResponse> call = mApi.getVolumesByTagIdGroupByChannel(BearerHeader.genHeader(token),
                contentsRequest.getTagId(),
                contentsRequest.getLangCode(),
                contentsRequest.getFromChannelId(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * The good ID is required. The two contain flags, market and product are passed as given.
     */
    public Observable<GoodResponse> getTheaterGoodByIdRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboGoodId() == null) {
            throw new IllegalArgumentException("Must give good ID");
        }

        return mApi.getGoodByIdRx(BearerHeader.genHeader(token),
                contentsRequest.getMiboGoodId(),
                contentsRequest.getLangCode(),
                contentsRequest.getContainChannelGoods(),
                contentsRequest.getContainCategoryGoods(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct());
    }

    /**
     * Callback form of getTheaterGoodByIdRx.
     */
    public void getTheaterGoodById(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboGoodId() == null) {
            throw new IllegalArgumentException("Must give good ID");
        }

        Call<GoodResponse> call = mApi.getGoodById(BearerHeader.genHeader(token),
                contentsRequest.getMiboGoodId(),
                contentsRequest.getLangCode(),
                contentsRequest.getContainChannelGoods(),
                contentsRequest.getContainCategoryGoods(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct());
        executeCallMethod(call, callback);
    }

    /**
     * No field is validated. Market, product, content type, beginDate and paging are forwarded
     * from the request, which must be non-null.
     */
    public Observable<GoodsResponse> getPreInstallGoodsRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getPreInstallGoodsRx(BearerHeader.genHeader(token),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getContentType(),
                contentsRequest.getBeginDate(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getPreInstallGoodsRx.
     */
    public void getPreInstallGoods(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<GoodsResponse> call = mApi.getPreInstallGoods(BearerHeader.genHeader(token),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getContentType(),
                contentsRequest.getBeginDate(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * langCode only has to be non-null, so an empty string passes this check despite the message.
     */
    public Observable<GoodsResponse> getOrderedGoodsRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        if (contentsRequest.getLangCode() == null) {
            throw new IllegalArgumentException("langCode cannot be empty");
        }

        return mApi.getOrderedGoodsRx(BearerHeader.genHeader(token),
                contentsRequest.getLangCode(),
                contentsRequest.getContentType(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getOrderedGoodsRx, with the same null-only language check.
     */
    public void getOrderedGoods(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }
        if (contentsRequest.getLangCode() == null) {
            throw new IllegalArgumentException("langCode cannot be empty");
        }

        Call<GoodsResponse> call = mApi.getOrderedGoods(BearerHeader.genHeader(token),
                contentsRequest.getLangCode(),
                contentsRequest.getContentType(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * goodId is a primitive int, so there is no null case; any int, including zero or negatives,
     * is forwarded.
     */
    public Observable<EmptyResponse> addPlayedGoodRx(String token, int goodId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.addPlayedGoodRx(BearerHeader.genHeader(token), goodId);
    }

    /**
     * Callback form of addPlayedGoodRx.
     */
    public void addPlayedGood(@NonNull String token, int goodId, @Nullable final Callback<EmptyResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        Call<EmptyResponse> call = mApi.addPlayedGood(BearerHeader.genHeader(token), goodId);
        executeCallMethod(call, callback);
    }

    /**
     * Category ID is required. Language, market, product, bundle, type, market purchase, sort and
     * paging follow in that order.
     */
    public Observable<GoodsResponse> getTheaterGoodsByCategoryIdRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboCategoryId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        return mApi.getTheaterGoodsByCategoryIdRx(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getTheaterGoodsByCategoryIdRx.
     */
    public void getTheaterGoodsByCategoryId(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getMiboCategoryId() == null) {
            throw new IllegalArgumentException("Must give category ID");
        }

        Call<GoodsResponse> call = mApi.getTheaterGoodsByCategoryId(BearerHeader.genHeader(token),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Same shape as the category goods query, keyed by the required channel ID.
     */
    public Observable<GoodsResponse> getTheaterGoodsByChannelIdRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getChannelId() == null) {
            throw new IllegalArgumentException("Must give channel ID");
        }

        return mApi.getTheaterGoodsByChannelIdRx(BearerHeader.genHeader(token),
                contentsRequest.getChannelId(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getTheaterGoodsByChannelIdRx.
     */
    public void getTheaterGoodsByChannelId(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getChannelId() == null) {
            throw new IllegalArgumentException("Must give channel ID");
        }

        Call<GoodsResponse> call = mApi.getTheaterGoodsByChannelId(BearerHeader.genHeader(token),
                contentsRequest.getChannelId(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getIsBundle(),
                contentsRequest.getContentType(),
                contentsRequest.getBuyOnMarket(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Only a null keyword is rejected, so an empty keyword is sent. Category, channel and tag act
     * as optional extra filters alongside the status string.
     */
    public Observable<GoodsResponse> getTheaterGoodsBySearchRx(String token, ContentsRequest contentsRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getKeyword() == null) {
            throw new IllegalArgumentException("Must give keyword");
        }

        return mApi.getTheaterGoodsBySearchRx(BearerHeader.genHeader(token),
                contentsRequest.getContentType(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getKeyword(),
                contentsRequest.getStatusString(),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getChannelId(),
                contentsRequest.getTagId(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
    }

    /**
     * Callback form of getTheaterGoodsBySearchRx.
     */
    public void getTheaterGoodsBySearch(@NonNull String token, @NonNull ContentsRequest contentsRequest, @Nullable final Callback<GoodsResponse> callback) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        if (contentsRequest.getKeyword() == null) {
            throw new IllegalArgumentException("Must give keyword");
        }

        Call<GoodsResponse> call = mApi.getTheaterGoodsBySearch(BearerHeader.genHeader(token),
                contentsRequest.getContentType(),
                contentsRequest.getSortStatement().toString(),
                contentsRequest.getKeyword(),
                contentsRequest.getStatusString(),
                contentsRequest.getMiboCategoryId(),
                contentsRequest.getChannelId(),
                contentsRequest.getTagId(),
                contentsRequest.getLangCode(),
                contentsRequest.getMarket(),
                contentsRequest.getProduct(),
                contentsRequest.getLimit(),
                contentsRequest.getPagination());
        executeCallMethod(call, callback);
    }

    /**
     * Rx-only query with no callback form in this class; miboId is not checked.
     */
    public Observable<QrCodeStatusResponse> getQrcodeStatusRx(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getQrcodeStatusRx(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Rx-only; model and fw are forwarded unchecked together with miboId.
     */
    public Observable<ConnectCodeResponse> getConnectCodeRx(String token, Long miboId, String model, String fw){
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getWebConnectCodeRx(token, miboId, model, fw);
    }

    /**
     * Returns an Observable despite lacking the Rx suffix, and has no callback form. The status
     * request body is passed through as given.
     */
    public Observable<MissionStatusResponse> check8DaysMissionStatus(String token, MissionStatusRequest missionStatusRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.check8DaysMissionStatus(BearerHeader.genHeader(token), missionStatusRequest);
    }

    /**
     * Rx-only registration counterpart of check8DaysMissionStatus, sending the registration
     * request as the body.
     */
    public Observable<MissionRegistrResponse> register8DaysMission(String token, MissionRegistrRequest missionRegistrRequest) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.register8DaysMission(BearerHeader.genHeader(token), missionRegistrRequest);
    }

    /**
     * Returns an Observable like the Rx methods, though named without the suffix. miboId is
     * forwarded unchecked.
     */
    public Observable<EmptyResponse> deleteMibo(String token, Long miboId) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.deleteMibo(BearerHeader.genHeader(token), miboId);
    }

    /**
     * Rx-only; langCode has no default here, unlike getContentByIdRx, so null is forwarded.
     */
    public Observable<MotResponse> getMotNotificationDayRx(String token, Long miboId, String langCode) {
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("Access token cannot be empty");
        }

        return mApi.getMotNotificationDayRx(BearerHeader.genHeader(token), miboId, langCode);
    }

    /**
     * Shared by every callback-form method. It queues the call asynchronously and converts
     * Retrofit's two outcomes into this class's Callback. The caller's thread never waits on the
     * network.
     */
    private <T> void executeCallMethod(Call<T> call, @Nullable final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A null callback is allowed. The response is then received and dropped, so the
                // request still has its effect on the server.
                if (callback != null) {
                    // isSuccessful means a 2xx status. Only then is the parsed body delivered, and
                    // it may be null when the server returned none.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body());
                    } else {
                        // Wraps the non-2xx Response so the callback can read the status code and
                        // error body from the exception.
                        callback.onFailure(new HttpException(response));
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Reached for failures without a usable HTTP response, such as network errors,
                // cancellation or body conversion errors, and passed on unchanged.
                if (callback != null) {
                    callback.onFailure(t);
                }
            }
        });
    }

    /**
     * Supplies the newClient hook for BackendClient.Builder, binding the built client to
     * MiboServiceApi. Its second type argument lets the inherited builder methods return this
     * concrete Builder type.
     */
    public static class Builder extends BackendClient.Builder<MiboServiceClient, MiboServiceClient.Builder> {

        @Override
        protected MiboServiceClient newClient(Configuration configuration) {
            // Always creates the client with MiboServiceApi.class, which the protected constructor
            // forwards to BackendClient.
            return new MiboServiceClient(MiboServiceApi.class, configuration);
        }
    }
}
