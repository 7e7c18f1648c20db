/*
 * Declares the remote service's HTTP endpoints as a Retrofit interface. A Retrofit instance
 * generates the implementation that builds and sends each request. Most endpoints come in two
 * forms with identical annotations: one returns a Call, which sends nothing until it is executed
 * or enqueued, and the other returns an RxJava Observable, which sends the request when
 * subscribed. Each method passes the caller's token as the authorization header and fills path
 * placeholders, query keys or multipart fields from its arguments. The reply body is mapped to a
 * model type by the converters registered on that Retrofit instance. The interface holds no state
 * and enforces no order of calls.
 */
package com.braririo.lib.miboserviceclient;

import com.braririo.lib.miboserviceclient.model.DeleteResponse;
import com.braririo.lib.miboserviceclient.model.EmptyResponse;
import com.braririo.lib.miboserviceclient.model.category.CategoriesResponse;
import com.braririo.lib.miboserviceclient.model.channel.ChannelsResponse;
import com.braririo.lib.miboserviceclient.model.content.ContentsResponse;
import com.braririo.lib.miboserviceclient.model.content.MiboContentsResponse;
import com.braririo.lib.miboserviceclient.model.content.SingleContentResponse;
import com.braririo.lib.miboserviceclient.model.content.classification.ContentClassificationsResponse;
import com.braririo.lib.miboserviceclient.model.content.favorite.ContentFavorite;
import com.braririo.lib.miboserviceclient.model.content.favorite.ContentFavoritesResponse;
import com.braririo.lib.miboserviceclient.model.content.favorite.ExternalContentFavorite;
import com.braririo.lib.miboserviceclient.model.content.rating.ContentRating;
import com.braririo.lib.miboserviceclient.model.content.recommendation.ContentRecommendationsResponse;
import com.braririo.lib.miboserviceclient.model.content.recommendation.RecommendationsResponse;
import com.braririo.lib.miboserviceclient.model.doc.DocsResponse;
import com.braririo.lib.miboserviceclient.model.doc.SingleDocResponse;
import com.braririo.lib.miboserviceclient.model.feedback.Feedback;
import com.braririo.lib.miboserviceclient.model.good.GoodResponse;
import com.braririo.lib.miboserviceclient.model.good.GoodsResponse;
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
import com.braririo.lib.miboserviceclient.model.microcoding.MicroCodingsResponse;
import com.braririo.lib.miboserviceclient.model.microcoding.SingleMicroCodingResponse;
import com.braririo.lib.miboserviceclient.model.mission.MissionRegistrRequest;
import com.braririo.lib.miboserviceclient.model.mission.MissionRegistrResponse;
import com.braririo.lib.miboserviceclient.model.mission.MissionStatusRequest;
import com.braririo.lib.miboserviceclient.model.mission.MissionStatusResponse;
import com.braririo.lib.miboserviceclient.model.mot.MotResponse;
import com.braririo.lib.miboserviceclient.model.mqtt.AuthorizeMqttResponse;
import com.braririo.lib.miboserviceclient.model.mqtt.RevokeModel;
import com.braririo.lib.miboserviceclient.model.news.NewsResponse;
import com.braririo.lib.miboserviceclient.model.news.SingleNewsResponse;
import com.braririo.lib.miboserviceclient.model.pet.MiboPetItem;
import com.braririo.lib.miboserviceclient.model.pet.PetAchievementsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetCompoundsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetDecorationsResponse2;
import com.braririo.lib.miboserviceclient.model.pet.PetEventsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetItemsResponse2;
import com.braririo.lib.miboserviceclient.model.pet.PetMissionsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetRecognitionsResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetRolesResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetTasksResponse;
import com.braririo.lib.miboserviceclient.model.pet.PetVersionsResponse;
import com.braririo.lib.miboserviceclient.model.photo.DeletePhoto;
import com.braririo.lib.miboserviceclient.model.photo.PhotoResponse;
import com.braririo.lib.miboserviceclient.model.photo.SinglePhotoResponse;
import com.braririo.lib.miboserviceclient.model.photo.UpdatePhoto;
import com.braririo.lib.miboserviceclient.model.photo.UploadPhotoResponse;
import com.braririo.lib.miboserviceclient.model.qrcode.ConnectCodeResponse;
import com.braririo.lib.miboserviceclient.model.qrcode.QrCodeStatusResponse;
import com.braririo.lib.miboserviceclient.model.theater.TheaterInfoResponse;
import com.braririo.lib.miboserviceclient.model.theater.TheaterResponse;
import com.braririo.lib.miboserviceclient.model.theater.VolumesResponse;
import com.braririo.lib.miboserviceclient.model.user.AddUserResponse;
import com.braririo.lib.miboserviceclient.model.user.FamilyCodeResponse;
import com.braririo.lib.miboserviceclient.model.user.NewUserId;
import com.braririo.lib.miboserviceclient.model.user.SingleUserResponse;
import com.braririo.lib.miboserviceclient.model.user.TargetUserId;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.miboserviceclient.model.user.UserOwnInfosResponse;
import com.braririo.lib.miboserviceclient.model.user.UsersResponse;
import com.braririo.lib.miboserviceclient.model.volume.ChannelVolumesResponse;
import com.braririo.lib.miboserviceclient.model.volume.MiboVolumesResponse;
import com.braririo.lib.miboserviceclient.model.volume.SingleVolumeResponse;
import com.braririo.lib.miboserviceclient.model.volume.TheaterVolumesResponse;
import com.braririo.lib.miboserviceclient.model.volumetag.VolumeTagsResponse;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface MiboServiceApi {

    /**
     * Get MIBO content favorite
     *
     * @param auth authorization token
     * @param miboId The identification of MIBO
     */
    @GET("mibo/{miboId}/contentFavorites")
    Call<ContentFavoritesResponse> getContentFavoritesOfMibo(@Header("authorization") String auth,
                                                             @Path("miboId") Long miboId, @Query("sort") String sort,
                                                             @Query("limit") Integer limit, @Query("page") Integer page,
                                                             @Query("miboCategoryId") Integer category, @Query("volumeId") Integer volume,
                                                             @Query("channelId") Integer channel);

    /**
     * Observable twin of getContentFavoritesOfMibo, with the same GET and query mapping. The
     * request is sent on each subscription, and a non-2xx status arrives as an error instead of a
     * Response to inspect. Query keys are appended in argument order and null ones are dropped.
     * For example, miboId 42 with limit 20, page 1 and every other filter null gives
     * mibo/42/contentFavorites?limit=20&page=1. The Java arguments category, volume and channel
     * fill the keys miboCategoryId, volumeId and channelId.
     */
    @GET("mibo/{miboId}/contentFavorites")
    Observable<ContentFavoritesResponse> getContentFavoritesOfMiboRx(@Header("authorization") String auth,
                                                                     @Path("miboId") Long miboId, @Query("sort") String sort,
                                                                     @Query("limit") Integer limit, @Query("page") Integer page,
                                                                     @Query("miboCategoryId") Integer category, @Query("volumeId") Integer volume,
                                                                     @Query("channelId") Integer channel);

    /**
     * Add MIBO content favorite
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param favorite list of content favorite
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/contentFavorites")
    Observable<EmptyResponse> addContentFavoritesToMiboRx(@Header("authorization") String auth,
                                                          @Path("miboId") Long miboId,
                                                          @Body List<ContentFavorite> favorite);

    /**
     * Add favorite content to MIBO
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param favorite list of content favorite
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/contentFavorites")
    Call<EmptyResponse> addMiboContentFavoritesToMibo(@Header("authorization") String auth,
                                                      @Path("miboId") Long miboId,
                                                      @Body List<ContentFavorite> favorite);


    /**
     * Delete MIBO content favorite
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param favorite list of content favorite
     */
    @HTTP(method = "DELETE", path = "mibo/{miboId}/contentFavorites", hasBody = true)
    @Headers("Content-Type: application/json")
    Call<DeleteResponse> deleteContentFavoritesOfMibo(@Header("authorization") String auth,
                                                      @Path("miboId") Long miboId,
                                                      @Body List<ContentFavorite> favorite);


    @HTTP(method = "DELETE", path = "mibo/{miboId}/contentFavorites", hasBody = true)
    @Headers("Content-Type: application/json")
    Observable<DeleteResponse> deleteContentFavoritesOfMiboRx(@Header("authorization") String auth,
                                                              @Path("miboId") Long miboId,
                                                              @Body List<ContentFavorite> favorite);

    /**
     * Add MIBO external content favorite
     *
     * @param auth authorization token
     * @param miboId The identification of MIBO
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/externalContentFavorites")
    Call<EmptyResponse> addExternalContentFavoritesToMibo(@Header("authorization") String auth,
                                                          @Path("miboId") Long miboId,
                                                          @Body List<ExternalContentFavorite> eContentFavorites);

    /**
     * Observable twin of addExternalContentFavoritesToMibo, posting to the
     * externalContentFavorites path. Its entries are ExternalContentFavorite objects, not the
     * ContentFavorite type the contentFavorites endpoints take, so the two lists cannot be
     * swapped. The static Content-Type header overrides whatever media type the converter puts on
     * the body, so the body is declared as JSON whichever converter writes it. The reply is read
     * into EmptyResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/externalContentFavorites")
    Observable<EmptyResponse> addExternalContentFavoritesToMiboRx(@Header("authorization") String auth,
                                                                  @Path("miboId") Long miboId,
                                                                  @Body List<ExternalContentFavorite> eContentFavorites);

    /**
     * Delete MIBO external content favorite
     *
     * @param auth   authorization token
     * @param miboId The identification of MIBO
     */
    @HTTP(method = "DELETE", path = "mibo/{miboId}/externalContentFavorites", hasBody = true)
    @Headers("Content-Type: application/json")
    Call<DeleteResponse> deleteExternalContentFavoritesOfMibo(@Header("authorization") String auth,
                                                              @Path("miboId") Long miboId,
                                                              @Body List<ExternalContentFavorite> eContentFavorites);


    @HTTP(method = "DELETE", path = "mibo/{miboId}/externalContentFavorites", hasBody = true)
    @Headers("Content-Type: application/json")
    Observable<DeleteResponse> deleteExternalContentFavoritesOfMiboRx(@Header("authorization") String auth,
                                                                      @Path("miboId") Long miboId,
                                                                      @Body List<ExternalContentFavorite> eContentFavorites);

    /**
     * Get Contents of MIBO
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param category The document category of content
     * @param volume   The volume id of content
     * @param miboItem The channel id of content
     */
    @GET("mibo/{miboId}/contents")
    Call<MiboContentsResponse> getContentsOfMibo(@Header("authorization") String auth,
                                                 @Path("miboId") Long miboId,
                                                 @Query("miboCategoryId") Integer category,
                                                 @Query("volumeId") Integer volume,
                                                 @Query("channelId") Integer miboItem);

    /**
     * Observable twin of getContentsOfMibo. The Java parameter miboItem fills the channelId query
     * key. The annotation value, not the parameter name, decides the key, so renaming the
     * parameter changes nothing on the wire. For example, miboId 7 with category 3 and the other
     * two filters null requests mibo/7/contents?miboCategoryId=3. Unlike the catalog-wide
     * getContents, this endpoint takes no sort or paging arguments and answers with
     * MiboContentsResponse.
     */
    @GET("mibo/{miboId}/contents")
    Observable<MiboContentsResponse> getContentsOfMiboRx(@Header("authorization") String auth,
                                                         @Path("miboId") Long miboId,
                                                         @Query("miboCategoryId") Integer category,
                                                         @Query("volumeId") Integer volume,
                                                         @Query("channelId") Integer miboItem);

    /**
     * Get contents
     *
     * @param auth     authorization token
     * @param category The document category of content
     * @param volume   The volume id of content
     * @param langCode robot language
     * @param keyword  keyword
     * @param sort     sort type
     * @param limit    limit
     * @param page     page
     */
    @GET("miboContents")
    Call<ContentsResponse> getContents(@Header("authorization") String auth,
                                       @Query("miboCategoryId") Integer category,
                                       @Query("volumeId") Integer volume,
                                       @Query("langCode") String langCode,
                                       @Query("keyword") String keyword,
                                       @Query("sort") String sort,
                                       @Query("limit") Integer limit,
                                       @Query("page") Integer page);

    /**
     * Observable twin of getContents, which lists catalog content at miboContents without any mibo
     * id. Retrofit turns the Integer and String arguments into text and URL-encodes them as query
     * values, so reserved characters in keyword are escaped rather than splitting the query. For
     * example, category 2, keyword abc, limit 10 and page 1, with the rest null, yields
     * miboContents?miboCategoryId=2&keyword=abc&limit=10&page=1.
     */
    @GET("miboContents")
    Observable<ContentsResponse> getContentsRx(@Header("authorization") String auth,
                                               @Query("miboCategoryId") Integer category,
                                               @Query("volumeId") Integer volume,
                                               @Query("langCode") String langCode,
                                               @Query("keyword") String keyword,
                                               @Query("sort") String sort,
                                               @Query("limit") Integer limit,
                                               @Query("page") Integer page);

    /**
     * Get Content Recommendations
     *
     * @param auth          authorization token
     * @param language      The language of content
     * @param category      The document category of content
     * @param channel       The channel id of content
     */
    @GET("miboContentRecommends")
    Call<ContentRecommendationsResponse> getContentRecommendations(@Header("authorization") String auth,
                                                                   @Query("langCode") String language,
                                                                   @Query("miboCategoryId") Integer category,
                                                                   @Query("miboChannelId") Integer channel);

    /**
     * Observable twin of getContentRecommendations. The language argument fills langCode, and
     * channel fills miboChannelId. The mibo contents and favorites endpoints above use the key
     * channelId for their channel filter, so when a channel filter is copied between methods, each
     * method must keep its own annotation key. Any filter left null is dropped. With all three
     * null the request is just miboContentRecommends.
     */
    @GET("miboContentRecommends")
    Observable<ContentRecommendationsResponse> getContentRecommendationsRx(@Header("authorization") String auth,
                                                                           @Query("langCode") String language,
                                                                           @Query("miboCategoryId") Integer category,
                                                                           @Query("miboChannelId") Integer channel);

    /**
     * Add MIBO item
     *
     * @param auth   authorization token
     * @param miboId The identification of MIBO
     * @param items  list of MIBO items
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/items")
    Call<MiboItemsResponse> addItemsToMibo(@Header("authorization") String auth,
                                           @Path("miboId") Long miboId,
                                           @Body List<MiboItem> items);

    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/items")
    Observable<MiboItemsResponse> addItemsToMiboRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Body List<MiboItem> items);

    /**
     * Get item of MIBO
     *
     * @param auth         authorization token
     * @param miboId       The identification of MIBO
     * @param miboCategory The item category
     */
    @GET("mibo/{miboId}/items")
    Call<MiboItemsResponse> getItemsOfMibo(@Header("authorization") String auth,
                                           @Path("miboId") Long miboId,
                                           @Query("miboCategoryId") Integer miboCategory);

    /**
     * Observable twin of getItemsOfMibo. miboCategoryId is its only filter, so passing null
     * requests mibo/{miboId}/items with no query string at all. Because this path matches the POST
     * in addItemsToMibo, the HTTP method alone separates reading items from adding them.
     */
    @GET("mibo/{miboId}/items")
    Observable<MiboItemsResponse> getItemsOfMiboRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Query("miboCategoryId") Integer miboCategory);

    /**
     * Fetches one photo with a File return type. Retrofit has no built-in converter that produces
     * java.io.File, so this method works only when the Retrofit instance has a converter factory
     * that handles File. Without one, Retrofit throws when it sets up the method. photoId is a
     * String path segment and is percent-encoded, so a slash inside it becomes %2F rather than an
     * extra segment.
     */
    @GET("mibo/{miboId}/photo/{photoId}")
    Observable<File> getPhotoOfMiboRx(@Header("authorization") String auth,
                                      @Path("miboId") Long miboId,
                                      @Path("photoId") String photoId);

    /**
     * Call form of the single-photo download, with the same File converter requirement. Nothing is
     * sent until execute or enqueue runs. A Call instance can be executed only once, so a retry
     * needs clone(). The same mibo/{miboId}/photo/{photoId} path is also the target of
     * updatePhotoOfMibo, which uses PUT.
     */
    @GET("mibo/{miboId}/photo/{photoId}")
    Call<File> getPhotoOfMibo(@Header("authorization") String auth,
                          @Path("miboId") Long miboId,
                          @Path("photoId") String photoId);

    @GET("mibo/{miboId}/backup/robot")
    Observable<ResponseBody> getRobotBackupFileRx(@Header("authorization") String auth,
                                                  @Path("miboId") Long miboId);

    /**
     * Call form of the backup download. On a successful Response, the caller must read and close
     * the ResponseBody to release the connection. On a non-2xx status, body() returns null and the
     * server's error content is available only through errorBody().
     */
    @GET("mibo/{miboId}/backup/robot")
    Call<ResponseBody> getRobotBackupFile(@Header("authorization") String auth,
                                              @Path("miboId") Long miboId);

    /**
     * Get pictures of MIBO
     *
     * @param auth    authorization token
     * @param miboId  The identification of MIBO
     * @param typeMap The image type
     */
    @GET("mibo/{miboId}/photo")
    Call<PhotoResponse> getPhotosOfMibo(@Header("authorization") String auth,
                                        @Path("miboId") Long miboId,
                                        @Query("type") String typeMap,
                                        @Query("source") String sources,
                                        @Query("status") String statuses,
                                        @Query("tags") String tags,
                                        @Query("beginDate") String beginDate,
                                        @Query("endDate") String endDate,
                                        @Query("sort") String sort,
                                        @Query("limit") Integer limit,
                                        @Query("page") Integer page);

    /**
     * Observable twin of getPhotosOfMibo. Each filter binds one String, so several values for
     * type, source, status or tags must already be joined into a single string by the caller. Keys
     * are appended in the order type, source, status, tags, beginDate, endDate, sort, limit, page,
     * and null ones are skipped. For example, miboId 5 with limit 30 and page 2 gives
     * mibo/5/photo?limit=30&page=2. Dates are passed through as given text.
     */
    @GET("mibo/{miboId}/photo")
    Observable<PhotoResponse> getPhotosOfMiboRx(@Header("authorization") String auth,
                                                @Path("miboId") Long miboId,
                                                @Query("type") String typeMap,
                                                @Query("source") String sources,
                                                @Query("status") String statuses,
                                                @Query("tags") String tags,
                                                @Query("beginDate") String beginDate,
                                                @Query("endDate") String endDate,
                                                @Query("sort") String sort,
                                                @Query("limit") Integer limit,
                                                @Query("page") Integer page);

    /**
     * Upload robot backup file to MIBO
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param photo    backup file
     */

    @Multipart
    @POST("mibo/{miboId}/backup/robot")
    Observable<EmptyResponse> addRobotBackupFileRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Part MultipartBody.Part photo);

    @Multipart
    @POST("mibo/{miboId}/backup/robot")
    Call<EmptyResponse> addRobotBackupFile(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Part MultipartBody.Part photo);

    /**
     * Add pictures to MIBO
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param photo    Photo
     */

    @Multipart
    @POST("mibo/{miboId}/photo")
    Observable<EmptyResponse> addPhotosToMiboRx(@Header("authorization") String auth,
                                                @Path("miboId") Long miboId,
                                                @Part MultipartBody.Part photo,
                                                @Part("title") RequestBody title,
                                                @Part("description") RequestBody description,
                                                @Part("source") RequestBody source,
                                                @Part("type") RequestBody type,
                                                @Part("photoTime") RequestBody time,
                                                @Part("tags") RequestBody tags);

    /**
     * Call counterpart of addPhotosToMiboRx, with a different reply type. This form parses
     * UploadPhotoResponse, while the Rx form reads the reply as EmptyResponse. Parts are written
     * in parameter order: the unnamed photo part, then title, description, source, type, photoTime
     * filled from the time argument, and tags. Any null RequestBody leaves its field out. Only the
     * photo part names itself.
     */
    @Multipart
    @POST("mibo/{miboId}/photo")
    Call<UploadPhotoResponse> addMiboPhotosToMibo(@Header("authorization") String auth,
                                        @Path("miboId") Long miboId,
                                        @Part MultipartBody.Part photo,
                                        @Part("title") RequestBody title,
                                        @Part("description") RequestBody description,
                                        @Part("source") RequestBody source,
                                        @Part("type") RequestBody type,
                                        @Part("photoTime") RequestBody time,
                                        @Part("tags") RequestBody tags);

    /**
     * Update pictures’ details
     *
     * @param auth        authorization token
     * @param miboId      The identification of MIBO
     * @param photoId     The identification of Photo
     * @param updatePhoto UpdatePhoto
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/photo/{photoId}")
    Observable<SinglePhotoResponse> updatePhotoOfMiboRx(@Header("authorization") String auth,
                                                        @Path("miboId") Long miboId,
                                                        @Path("photoId") String photoId,
                                                        @Body UpdatePhoto updatePhoto);

    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/photo/{photoId}")
    Call<SinglePhotoResponse> updatePhotoOfMibo(@Header("authorization") String auth,
                                            @Path("miboId") Long miboId,
                                            @Path("photoId") String photoId,
                                            @Body UpdatePhoto updatePhoto);

    /**
     * Delete pictures of MIBO
     *
     * @param auth  authorization token
     * @param miboId    The identification of Mibo
     * @param deletePhoto   DeletePhoto
     */

    @HTTP(method = "DELETE", path = "mibo/{miboId}/photo", hasBody = true)
    @Headers("Content-Type: application/json")
    Observable<DeleteResponse> deletePhotosOfMiboRx(@Header("authorization") String auth,
                                                    @Path("miboId") Long miboId,
                                                    @Body DeletePhoto deletePhoto);

    @HTTP(method = "DELETE", path = "mibo/{miboId}/photo", hasBody = true)
    @Headers("Content-Type: application/json")
    Call<DeleteResponse> deletePhotosOfMibo(@Header("authorization") String auth,
                                @Path("miboId") Long miboId,
                                @Body DeletePhoto deletePhoto);

    /**
     * Get User’s Family Code
     *
     * @param auth      authorization token
     * @param miboId    The identification of MIBO
     */
    @GET("mibo/{miboId}/family/code")
    Observable<FamilyCodeResponse> getFamilyCodeRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId);

    /**
     * Call form of the family code lookup. Only the token and the mibo id shape this GET, and the
     * reply is parsed as FamilyCodeResponse. The V2 add-user methods take a separate familyCode
     * part that the caller supplies as a RequestBody.
     */
    @GET("mibo/{miboId}/family/code")
    Call<FamilyCodeResponse> getFamilyCode(@Header("authorization") String auth,
                                       @Path("miboId") Long miboId);


    /**
     * Combine MIBO user as admin user
     * @param auth  authorization token
     * @param miboId    The identification of MIBO
     * @param userId    userId be combined into admin userId
     * @param targetUserId  TargetUserId
     */

    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/users/{userId}/combine")
    Observable<EmptyResponse> combineAsAdminUserRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Path("userId") Long userId,
                                                   @Body TargetUserId targetUserId);

    /**
     * Call form of combineAsAdminUser. The userId in the path and the TargetUserId in the body are
     * two different ids, so swapping them reverses which user is combined into which. The reply
     * carries nothing beyond EmptyResponse, so the result has to be read back through the user
     * endpoints.
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/users/{userId}/combine")
    Call<EmptyResponse> combineAsAdminUser(@Header("authorization") String auth,
                               @Path("miboId") Long miboId,
                               @Path("userId") Long userId,
                               @Body TargetUserId targetUserId);

    /**
     * Exchange MIBO user id as new user id
     * @param auth  authorization token
     * @param miboId    The identification of MIBO
     * @param userId    userId be exchanged into new userId
     * @param newUserId NewUserId
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/users/{userId}/exchange")
    Observable<EmptyResponse> exchangeMiboUserIdRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Path("userId") Long userId,
                                                   @Body NewUserId newUserId);

    /**
     * Call form of exchangeMiboUserId. Its shape matches the combine endpoint, a PUT under
     * mibo/{miboId}/users/{userId}, but with the action segment exchange and a NewUserId body. The
     * body is declared as JSON, and both path ids must be non-null.
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/users/{userId}/exchange")
    Call<EmptyResponse> exchangeMiboUserId(@Header("authorization") String auth,
                               @Path("miboId") Long miboId,
                               @Path("userId") Long userId,
                               @Body NewUserId newUserId);

    /**
     * Bind MIBO user with provider
     * @param auth  authorization token
     * @param miboId    The identification of MIBO
     * @param userId    The identification of user
     * @param identity  identity
     */

    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/users/{userId}/provider")
    Observable<EmptyResponse> bindMiboUserWithProviderRx(@Header("authorization") String auth,
                                                         @Path("miboId") Long miboId,
                                                         @Path("userId") Long userId,
                                                         @Body User.Identity identity);

    /**
     * Call form of bindMiboUserWithProvider. It posts a User.Identity, a type nested in User, to
     * the provider path under one user. Unbinding uses a different path, providers/{providerName},
     * with DELETE. The two are not symmetric: binding sends the identity in the body, while
     * unbinding names the provider in the URL.
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/users/{userId}/provider")
    Call<EmptyResponse> bindMiboUserWithProvider(@Header("authorization") String auth,
                                     @Path("miboId") Long miboId,
                                     @Path("userId") Long userId,
                                     @Body User.Identity identity);
    /**
     * Unbind MIBO user from provider
     * @param auth  authorization token
     * @param miboId    The identification of MIBO
     * @param userId    The identification of user
     * @param providerName provider name
     */

    @Headers("Content-Type: application/json")
    @DELETE("mibo/{miboId}/users/{userId}/providers/{providerName}")
    Observable<EmptyResponse> unbindMiboUserFromProviderRx(@Header("authorization") String auth,
                                                           @Path("miboId") Long miboId,
                                                           @Path("userId") Long userId,
                                                           @Path("providerName") String providerName);
    /**
     * Call form of the provider unbinding. There is no body, yet the fixed Content-Type header is
     * still sent: with no body to attach it to, Retrofit adds it as a plain request header.
     * providerName is percent-encoded as a single path segment, so characters such as a slash
     * cannot add segments.
     */
    @Headers("Content-Type: application/json")
    @DELETE("mibo/{miboId}/users/{userId}/providers/{providerName}")
    Call<EmptyResponse> unbindMiboUserFromProvider(@Header("authorization") String auth,
                                       @Path("miboId") Long miboId,
                                       @Path("userId") Long userId,
                                       @Path("providerName") String providerName);

    /**
     * Get MIBO Status
     *
     * @param auth    authorization token
     * @param miboId  The identification of MIBO
     */
    @GET("mibo/{miboId}/status")
    Observable<MiboStatusResponse> getMiboStatusRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId);
    /**
     * Call form of the status read. It is a bare GET of mibo/{miboId}/status. updateMiboStatus
     * writes to the same path with PUT, and only the HTTP method separates the two.
     */
    @GET("mibo/{miboId}/status")
    Call<MiboStatusResponse> getMiboStatus(@Header("authorization") String auth,
                               @Path("miboId") Long miboId);

    /**
     * Update MIBO Status
     *
     * @param auth  authorization token
     * @param miboId    The identification of MIBO
     * @param miboStatus    MiboStatus
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/status")
    Observable<EmptyResponse> updateMiboStatusRx(@Header("authorization") String auth,
                                                 @Path("miboId") Long miboId,
                                                 @Body MiboStatus miboStatus);
    /**
     * Call form of the status update. It PUTs a MiboStatus as JSON and reads the reply as
     * EmptyResponse. Because nothing of the stored state comes back, a caller who needs the result
     * must issue a separate status read afterwards.
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/status")
    Call<EmptyResponse> updateMiboStatus(@Header("authorization") String auth,
                             @Path("miboId") Long miboId,
                             @Body MiboStatus miboStatus);

    /**
     * Get MIBO User list
     *
     * @param auth    authorization token
     * @param miboId  The identification of Mibo
     */
    @GET("mibo/{miboId}/users")
    Observable<UsersResponse> getMiboUsersRx(@Header("authorization") String auth,
                                             @Path("miboId") Long miboId);

    /**
     * Call form of the user list. The path is users, plural, which the read, update and delete
     * endpoints for one user share. Adding a user goes to the singular path mibo/{miboId}/user.
     */
    @GET("mibo/{miboId}/users")
    Call<UsersResponse> getMiboUsers(@Header("authorization") String auth,
                         @Path("miboId") Long miboId);

    /**
     * Add MIBO user
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     */
    @Multipart
    @POST("mibo/{miboId}/user")
    Observable<AddUserResponse> addMiboUserRx(@Header("authorization") String auth,
                                              @Path("miboId") Long miboId,

                                              @Part("userId") RequestBody userId,
                                              @Part("role") RequestBody role,
                                              @Part("nickName") RequestBody nickName,
                                              @Part("name") RequestBody name,
                                              @Part("birthday") RequestBody birthday,
                                              @Part MultipartBody.Part file,
                                              @Part("provider") RequestBody provider,
                                              @Part("providerUserId") RequestBody providerUserId,
                                              @Part("faceId") RequestBody faceId);

    /**
     * Call form of addMiboUserRx, posting multipart fields to mibo/{miboId}/user. Every field
     * except the image is a named RequestBody part, and a null value leaves that field out. Parts
     * are written in parameter order: userId, role, nickName, name, birthday, then the unnamed
     * file part, then provider, providerUserId and faceId. The file part must carry its own
     * form-data name.
     */
    @Multipart
    @POST("mibo/{miboId}/user")
    Call<AddUserResponse> addMiboUser(@Header("authorization") String auth,
                          @Path("miboId") Long miboId,

                          @Part("userId") RequestBody userId,
                          @Part("role") RequestBody role,
                          @Part("nickName") RequestBody nickName,
                          @Part("name") RequestBody name,
                          @Part("birthday") RequestBody birthday,
                          @Part MultipartBody.Part file,
                          @Part("provider") RequestBody provider,
                          @Part("providerUserId") RequestBody providerUserId,
                          @Part("faceId") RequestBody faceId);

    /**
     * Sends to the same URL and fields as addMiboUserRx, plus a trailing familyCode part. The V2
     * suffix only separates the Java signatures. Retrofit drops null parts, so calling this with a
     * null familyCode produces a request identical to addMiboUserRx.
     */
    @Multipart
    @POST("mibo/{miboId}/user")
    Observable<AddUserResponse> addMiboUserRxV2(@Header("authorization") String auth,
                                              @Path("miboId") Long miboId,

                                              @Part("userId") RequestBody userId,
                                              @Part("role") RequestBody role,
                                              @Part("nickName") RequestBody nickName,
                                              @Part("name") RequestBody name,
                                              @Part("birthday") RequestBody birthday,
                                              @Part MultipartBody.Part file,
                                              @Part("provider") RequestBody provider,
                                              @Part("providerUserId") RequestBody providerUserId,
                                              @Part("faceId") RequestBody faceId,
                                              @Part("familyCode") RequestBody familyCode);

    /**
     * Call form of the V2 user addition: the same path, parts and order as addMiboUserRxV2, with
     * the reply parsed as AddUserResponse. As with the other multipart methods, every part may be
     * null, but at least one must be present for OkHttp to build the body.
     */
    @Multipart
    @POST("mibo/{miboId}/user")
    Call<AddUserResponse> addMiboUserV2(@Header("authorization") String auth,
                          @Path("miboId") Long miboId,

                          @Part("userId") RequestBody userId,
                          @Part("role") RequestBody role,
                          @Part("nickName") RequestBody nickName,
                          @Part("name") RequestBody name,
                          @Part("birthday") RequestBody birthday,
                          @Part MultipartBody.Part file,
                          @Part("provider") RequestBody provider,
                          @Part("providerUserId") RequestBody providerUserId,
                          @Part("faceId") RequestBody faceId,
                          @Part("familyCode") RequestBody familyCode);



    /**
     * Delete MIBO user
     *
     * @param auth    authorization token
     * @param miboId  The identification of Mibo
     * @param userId  The identification of User
     */
    @DELETE("mibo/{miboId}/users/{userId}")
    Observable<DeleteResponse> deleteMiboUserRx(@Header("authorization") String auth,
                                                @Path("miboId") Long miboId,
                                                @Path("userId") Long userId);

    @DELETE("mibo/{miboId}/users/{userId}")
    Call<DeleteResponse> deleteMiboUser(@Header("authorization") String auth,
                            @Path("miboId") Long miboId,
                            @Path("userId") Long userId);

    /**
     * Upload MicroCoding file
     *
     * @param auth authorization token
     * @param miboId   The identification of Mibo
     * @param screenshot   screenshot file
     * @param code   code package
     */
    @Multipart
    @POST("mibo/{miboId}/microCoding")
    Observable<AddMicroCodingResponse> addMicroCodingToMiboRx(@Header("authorization") String auth,
                                                              @Path("miboId") Long miboId,
                                                              @Part MultipartBody.Part screenshot,
                                                              @Part("userId") RequestBody userId,
                                                              @Part("useIn") RequestBody useIn,
                                                              @Part("editor") RequestBody editor,
                                                              @Part("title") RequestBody title,
                                                              @Part MultipartBody.Part code,
                                                              @Part("version") RequestBody version,
                                                              @Part("desc") RequestBody desc,
                                                              @Part("type") RequestBody type);

    /**
     * Call form of the microcoding upload. It carries two unnamed file parts, screenshot first and
     * code after title. Retrofit adds unnamed parts unchanged, so each MultipartBody.Part must
     * carry its own form-data name for the server to tell them apart. Null parts are skipped, but
     * if every part is null the multipart body cannot be built.
     */
    @Multipart
    @POST("mibo/{miboId}/microCoding")
    Call<AddMicroCodingResponse> addMicroCodingToMibo(@Header("authorization") String auth,
                                          @Path("miboId") Long miboId,
                                          @Part MultipartBody.Part screenshot,
                                          @Part("userId") RequestBody userId,
                                          @Part("useIn") RequestBody useIn,
                                          @Part("editor") RequestBody editor,
                                          @Part("title") RequestBody title,
                                          @Part MultipartBody.Part code,
                                          @Part("version") RequestBody version,
                                          @Part("desc") RequestBody desc,
                                          @Part("type") RequestBody type);
    /**
     * Update MicroCoding file
     *
     * @param auth authorization token
     * @param microCodingId   The identification of microCoding
     * @param miboIdPart   The identification of Mibo
     */
    @Multipart
    @PUT("miboMicroCodings/{microCoding}")
    Observable<SingleMicroCodingResponse> updateMicroCodingByIdRx(@Header("authorization") String auth,
                                                                  @Path("microCoding") Long microCodingId,
                                                                  @Part("miboId") RequestBody miboIdPart,
                                                                  @Part MultipartBody.Part screenshot,
                                                                  @Part("useIn") RequestBody useIn,
                                                                  @Part("editor") RequestBody editor,
                                                                  @Part("title") RequestBody title,
                                                                  @Part MultipartBody.Part code,
                                                                  @Part("version") RequestBody version,
                                                                  @Part("desc") RequestBody desc,
                                                                  @Part("type") RequestBody type);

    /**
     * Call form of the microcoding update. Here the mibo id is not in the path: it is sent as the
     * form field miboId, so the caller wraps it in a RequestBody. The {microCoding} placeholder is
     * filled from microCodingId. Unlike the upload, this method has no userId part, and its reply
     * is SingleMicroCodingResponse.
     */
    @Multipart
    @PUT("miboMicroCodings/{microCoding}")
    Call<SingleMicroCodingResponse> updateMicroCodingById(@Header("authorization") String auth,
                                          @Path("microCoding") Long microCodingId,
                                          @Part("miboId") RequestBody miboIdPart,
                                          @Part MultipartBody.Part screenshot,
                                          @Part("useIn") RequestBody useIn,
                                          @Part("editor") RequestBody editor,
                                          @Part("title") RequestBody title,
                                          @Part MultipartBody.Part code,
                                          @Part("version") RequestBody version,
                                          @Part("desc") RequestBody desc,
                                          @Part("type") RequestBody type);
    /**
     * Delete MicroCoding file
     *
     * @param auth authorization token
     * @param microCodingId   The identification of microCoding
     */
    @DELETE("miboMicroCodings/{microCoding}")
    Observable<DeleteResponse> deleteMicroCodingByIdRx(@Header("authorization") String auth,
                                                       @Path("microCoding") Long microCodingId);

    /**
     * Call form of microcoding deletion. The id fills the {microCoding} segment under
     * miboMicroCodings, the same root used by the read and update endpoints for one microcoding.
     * The reply is parsed as DeleteResponse.
     */
    @DELETE("miboMicroCodings/{microCoding}")
    Call<DeleteResponse> deleteMicroCodingById(@Header("authorization") String auth,
                                   @Path("microCoding") Long microCodingId);
    /**
     * Get MicroCoding files of MIBO
     *
     * @param auth authorization token
     * @param miboId   The identification of Mibo
     * @param limit   limit
     * @param page   page
     */
    @GET("mibo/{miboId}/microCodings")
    Observable<MicroCodingsResponse> getMicroCodingsOfMiboRx(@Header("authorization") String auth,
                                                             @Path("miboId") Long miboId,
                                                             @Query("limit") Integer limit,
                                                             @Query("page") Integer page);

    /**
     * Call form of the per-mibo microcoding list. Paging is the only control, and null limit or
     * page leaves its key out. For example, miboId 9 with limit 15 and page 1 gives
     * mibo/9/microCodings?limit=15&page=1.
     */
    @GET("mibo/{miboId}/microCodings")
    Call<MicroCodingsResponse> getMicroCodingsOfMibo(@Header("authorization") String auth,
                                         @Path("miboId") Long miboId,
                                         @Query("limit") Integer limit,
                                         @Query("page") Integer page);
    /**
     * Get MicroCoding files
     *
     * @param auth authorization token
     * @param useIn   optional axis/mibo. If use axis to get model, do not put this param
     * @param editor   optional axis/user
     * @param type   optional directive/module (type = directive: blockly, type = module: pydev)
     * @param sort   optional hot/new
     * @param limit   limit
     * @param page   page
     */
    @GET("miboMicroCodings")
    Observable<MicroCodingsResponse> getMicroCodingsRx(@Header("authorization") String auth,
                                                       @Query("useIn") String useIn,
                                                       @Query("editor") String editor,
                                                       @Query("type") String type,
                                                       @Query("sort") String sort,
                                                       @Query("limit") Integer limit,
                                                       @Query("page") Integer page);

    /**
     * Call form of the catalog-wide microcoding list. All four text filters are passed through
     * unchecked, so a misspelled value reaches the server unchanged. Keys follow argument order:
     * useIn, editor, type, sort, limit, page. Null ones are skipped.
     */
    @GET("miboMicroCodings")
    Call<MicroCodingsResponse> getMicroCodings(@Header("authorization") String auth,
                                   @Query("useIn") String useIn,
                                   @Query("editor") String editor,
                                   @Query("type") String type,
                                   @Query("sort") String sort,
                                   @Query("limit") Integer limit,
                                   @Query("page") Integer page);

    /**
     * Get MicroCoding design by id
     *
     * @param auth authorization token
     * @param microCodingId   microCodingId
     */

    @GET("miboMicroCodings/{microCoding}")
    Observable<SingleMicroCodingResponse> getMicroCodingByIdRx(@Header("authorization") String auth,
                                                               @Path("microCoding") Long microCodingId);

    /**
     * Call form of the single microcoding read: a GET of miboMicroCodings/{microCoding} answered
     * with SingleMicroCodingResponse. The same path is used by the update endpoint with PUT and by
     * deletion with DELETE.
     */
    @GET("miboMicroCodings/{microCoding}")
    Call<SingleMicroCodingResponse> getMicroCodingById(@Header("authorization") String auth,
                                                       @Path("microCoding") Long microCodingId);
    /**
     * Get MIBO’s information
     *
     * @param userId    The identification of user
     */
    @GET("mibo/users/{userId}/owner/mibo")
    Observable<UserOwnInfosResponse> getMiboUserOwnInfosRx(@Header("authorization") String auth,
                                                           @Path("userId") Long userId);

    /**
     * Call form of the per-user mibo lookup. Its path sits under mibo/users and is keyed by a user
     * id alone, with no mibo id. The authorization header is the only other input, and the reply
     * is parsed as UserOwnInfosResponse.
     */
    @GET("mibo/users/{userId}/owner/mibo")
    Call<UserOwnInfosResponse> getMiboUserOwnInfos(@Header("authorization") String auth,
                                       @Path("userId") Long userId);

    /**
     * Get MIBO user information
     *
     * @param auth    authorization token
     * @param miboId  The identification of Mibo
     * @param userId  The identification of User
     */
    @GET("mibo/{miboId}/users/{userId}")
    Observable<SingleUserResponse> getMiboUserRx(@Header("authorization") String auth,
                                                 @Path("miboId") Long miboId,
                                                 @Path("userId") Long userId);

    /**
     * Call form of the single user read. It shares the path mibo/{miboId}/users/{userId} with
     * updateMiboUser, which uses PUT, and deleteMiboUser, which uses DELETE. The HTTP method picks
     * the action.
     */
    @GET("mibo/{miboId}/users/{userId}")
    Call<SingleUserResponse> getMiboUser(@Header("authorization") String auth,
                             @Path("miboId") Long miboId,
                             @Path("userId") Long userId);

    /**
     * Update Mibo user information
     *
     * @param auth     authorization token
     * @param miboId   The identification of MIBO
     * @param userId   The identification of User
     * @param faceImage face image
     */
    @Multipart
    @PUT("mibo/{miboId}/users/{userId}")
    Observable<SingleUserResponse> updateMiboUserRx(@Header("authorization") String auth,
                                                    @Path("miboId") Long miboId,
                                                    @Path("userId") Long userId,
                                                    @Part("nickName") RequestBody nickName,
                                                    @Part("name") RequestBody name,
                                                    @Part("birthday") RequestBody birthday,
                                                    @Part MultipartBody.Part faceImage,
                                                    @Part("faceId") RequestBody faceId);

    /**
     * Call form of the user update: a multipart PUT with the named fields nickName, name, birthday
     * and faceId and an unnamed face image part. A field passed as null is absent from the
     * request. The reply returns the user as SingleUserResponse.
     */
    @Multipart
    @PUT("mibo/{miboId}/users/{userId}")
    Call<SingleUserResponse> updateMiboUser(@Header("authorization") String auth,
                                @Path("miboId") Long miboId,
                                @Path("userId") Long userId,
                                @Part("nickName") RequestBody nickName,
                                @Part("name") RequestBody name,
                                @Part("birthday") RequestBody birthday,
                                @Part MultipartBody.Part faceImage,
                                @Part("faceId") RequestBody faceId);

    /**
     * Create a new MIBO
     *
     * @param auth  authorization token
     * @param mibo  Mibo
     */
    @Headers("Content-Type: application/json")
    @POST("mibo")
    Observable<RegistrationResponse> registerMiboRx(@Header("authorization") String auth,
                                                    @Body Mibo mibo);
    @Headers("Content-Type: application/json")
    @POST("mibo")
    Call<RegistrationResponse> registerMibo(@Header("authorization") String auth,
                                @Body Mibo mibo);

    /**
     * Delete MIBO
     *
     * @param auth  authorization token
     * @param miboId  The identification of Mibo
     */
    @Headers("Content-Type: application/json")
    @DELETE("mibo/{miboId}")
    Observable<EmptyResponse> deleteMibo(@Header("authorization") String auth,
                                         @Path("miboId") Long miboId);

    /**
     * Get MIBO qr code connection status
     *
     * @param auth  authorization token
     * @param miboId    The identification of Mibo
     */
    @GET("mibo/{miboId}/qrcode/sts")
    Observable<QrCodeStatusResponse> getQrcodeStatusRx(@Header("authorization") String auth,
                                                       @Path("miboId") Long miboId);

    /**
     * Get web connect qr code
     *
     * @param auth  authorization token
     * @param miboId    The identification of Mibo
     * @param serialNumber  The serial number of Mibo
     * @param qrcodeType    Qr code type
     */
    @GET("mibo/{miboId}/qrcode/sts")
    Observable<ConnectCodeResponse> getWebConnectCodeRx(@Header("authorization") String auth,
                                                        @Path("miboId") Long miboId,
                                                        @Query("serialNumber") String serialNumber,
                                                        @Query("isRandomCode") String qrcodeType);

    /**
     * Unbind MIBO
     *
     * @param auth  authorization token
     * @param miboId    The identification of Mibo
     */
    @PUT("mibo/{miboId}/robotUnbind")
    Observable<EmptyResponse> unbindMiboRx(@Header("authorization") String auth,
                                           @Path("miboId") Long miboId);

    @PUT("mibo/{miboId}/robotUnbind")
    Call<EmptyResponse> unbindMibo(@Header("authorization") String auth,
                       @Path("miboId") Long miboId);

    /**
     * Rebind MIBO
     *
     * @param auth  authorization token
     * @param miboId    The identification of MIBO
     * @param miboBinding   miboBinding
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/robotRebind")
    Observable<EmptyResponse> rebindMiboRx(@Header("authorization") String auth,
                                           @Path("miboId") Long miboId,
                                           @Body MiboBinding miboBinding);

    /**
     * Call form of rebinding. It PUTs a MiboBinding as JSON to robotRebind, while unbinding PUTs
     * nothing to robotUnbind. The reply is EmptyResponse, so checkMiboBinding is the available way
     * to read the binding state afterwards.
     */
    @Headers("Content-Type: application/json")
    @PUT("mibo/{miboId}/robotRebind")
    Call<EmptyResponse> rebindMibo(@Header("authorization") String auth,
                       @Path("miboId") Long miboId,
                       @Body MiboBinding miboBinding);

    /**
     * Check MIBO binding status
     *
     * @param miboSn    The identification of MIBO
     */
    @GET("mibo/{miboId}/bindingCheck")
    Observable<MiboBindingResponse> checkMiboBindingRx(@Header("authorization") String auth,
                                                       @Path("miboId") Long miboSn);

    /**
     * Call form of the binding check. The Java parameter miboSn fills the {miboId} placeholder,
     * because binding follows the annotation value. Whatever the caller passes lands in that path
     * segment as a Long.
     */
    @GET("mibo/{miboId}/bindingCheck")
    Call<MiboBindingResponse> checkMiboBinding(@Header("authorization") String auth,
                                   @Path("miboId") Long miboSn);

    /**
     * Add played store good
     *
     * @param auth  authorization token
     * @param miboStoreGoodsId  The id of the good
     */
    @Headers("Content-Type: application/json")
    @POST("miboTheater/play/{miboStoreGoodsId}")
    Observable<EmptyResponse> addPlayedGoodRx(@Header("authorization") String auth,
                                              @Path("miboStoreGoodsId") Integer miboStoreGoodsId);

    @Headers("Content-Type: application/json")
    @POST("miboTheater/play/{miboStoreGoodsId}")
    Call<EmptyResponse> addPlayedGood(@Header("authorization") String auth,
                                      @Path("miboStoreGoodsId") Integer miboStoreGoodsId);

    /**
     * Get theater info
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     */
    @GET("miboTheater/theater")
    Observable<TheaterInfoResponse> getTheaterInfoRx(@Header("authorization") String auth,
                                                     @Query("langCode") String langCode,
                                                     @Query("market") String market,
                                                     @Query("product") String product);

    /**
     * Call form of the theater info read. langCode, market and product are each optional, and any
     * null key is omitted. For example, langCode en with the other two null requests
     * miboTheater/theater?langCode=en.
     */
    @GET("miboTheater/theater")
    Call<TheaterInfoResponse> getTheaterInfo(@Header("authorization") String auth,
                                 @Query("langCode") String langCode,
                                 @Query("market") String market,
                                 @Query("product") String product);

    /**
     * Get theater home page data
     *
     * @param auth  authorization token
     */
    @GET("miboTheater")
    Observable<TheaterResponse> getTheaterHomePageDataRx(@Header("authorization") String auth);

    /**
     * Call form of the theater home page read. It takes no query or path values, so the reply
     * depends only on the token and on what the server returns for miboTheater.
     */
    @GET("miboTheater")
    Call<TheaterResponse> getTheaterHomePageData(@Header("authorization") String auth);

    /**
     * Get classic content data
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     */
    @GET("miboTheater/classic")
    Observable<ContentClassificationsResponse> getClassicContentsRx(@Header("authorization") String auth,
                                                                    @Query("langCode") String langCode,
                                                                    @Query("market") String market,
                                                                    @Query("product") String product);

    /**
     * Call form of the classic list. The classic, latest and hot endpoints share the same three
     * query keys and the same ContentClassificationsResponse type, and differ only in the last
     * path segment, so one model parses all three.
     */
    @GET("miboTheater/classic")
    Call<ContentClassificationsResponse> getClassicContents(@Header("authorization") String auth,
                                                @Query("langCode") String langCode,
                                                @Query("market") String market,
                                                @Query("product") String product);
    /**
     * Get latest content data
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     */
    @GET("miboTheater/latest")
    Observable<ContentClassificationsResponse> getLatestContentsRx(@Header("authorization") String auth,
                                                                   @Query("langCode") String langCode,
                                                                   @Query("market") String market,
                                                                   @Query("product") String product);

    /**
     * Call form of the latest list. It is built exactly like getClassicContents except for the
     * latest path segment, so any change to the query keys should be made in all three sibling
     * endpoints alike.
     */
    @GET("miboTheater/latest")
    Call<ContentClassificationsResponse> getLatestContents(@Header("authorization") String auth,
                                               @Query("langCode") String langCode,
                                               @Query("market") String market,
                                               @Query("product") String product);

    /**
     * Get hot content data
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     */
    @GET("miboTheater/hot")
    Observable<ContentClassificationsResponse> getHotContentsRx(@Header("authorization") String auth,
                                                                @Query("langCode") String langCode,
                                                                @Query("market") String market,
                                                                @Query("product") String product);

    /**
     * Call form of the hot list. The query order is langCode, market, product, and any null key is
     * skipped. With all three null, the request is just miboTheater/hot.
     */
    @GET("miboTheater/hot")
    Call<ContentClassificationsResponse> getHotContents(@Header("authorization") String auth,
                                            @Query("langCode") String langCode,
                                            @Query("market") String market,
                                            @Query("product") String product);
    /**
     * Get theater volumes data
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     */
    @GET("miboTheater/volumes")
    Observable<VolumesResponse> getTheaterVolumesRx(@Header("authorization") String auth,
                                                    @Query("langCode") String langCode,
                                                    @Query("market") String market,
                                                    @Query("product") String product);

    /**
     * Call form of the theater volume list. Its return type is the VolumesResponse imported from
     * the theater model package. The channel and tag volume endpoints return a different class
     * with the same simple name, from the volume package.
     */
    @GET("miboTheater/volumes")
    Call<VolumesResponse> getTheaterVolumes(@Header("authorization") String auth,
                                @Query("langCode") String langCode,
                                @Query("market") String market,
                                @Query("product") String product);

    /**
     * Get theater volumes by category id
     *
     * @param auth  authorization token
     * @param miboCategoryId    categoryId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param status    status
     */
    @GET("miboTheater/categories/{miboCategoryId}/channel/volumes")
    Observable<ChannelVolumesResponse> getTheaterVolumesByCategoryIdRx(@Header("authorization") String auth,
                                                                       @Path("miboCategoryId") Integer miboCategoryId,
                                                                       @Query("langCode") String langCode,
                                                                       @Query("sort") String sort,
                                                                       @Query("limit") Integer limit,
                                                                       @Query("page") Integer page,
                                                                       @Query("status") String status);

    /**
     * Call form of the category volume lookup. Its path uses categories, plural, followed by
     * channel/volumes, and it returns ChannelVolumesResponse. getVolumesByCategoryId uses
     * category, singular, and returns TheaterVolumesResponse, so the two URLs differ by one letter
     * and are not interchangeable.
     */
    @GET("miboTheater/categories/{miboCategoryId}/channel/volumes")
    Call<ChannelVolumesResponse> getTheaterVolumesByCategoryId(@Header("authorization") String auth,
                                                               @Path("miboCategoryId") Integer miboCategoryId,
                                                               @Query("langCode") String langCode,
                                                               @Query("sort") String sort,
                                                               @Query("limit") Integer limit,
                                                               @Query("page") Integer page,
                                                               @Query("status") String status);

    /**
     * Get theater volumes by channel id
     *
     * @param auth  authorization token
     * @param miboChannelId channelId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param status    status
     */
    @GET("miboTheater/channels/{miboChannelId}/volumes")
    Observable<com.braririo.lib.miboserviceclient.model.volume.VolumesResponse> getTheaterVolumesByChannelIdRx(@Header("authorization") String auth,
                                                                                                                   @Path("miboChannelId") Integer miboChannelId,
                                                                                                                   @Query("langCode") String langCode,
                                                                                                                   @Query("sort") String sort,
                                                                                                                   @Query("limit") Integer limit,
                                                                                                                   @Query("page") Integer page,
                                                                                                                   @Query("status") String status);

    /**
     * Call form of the channel volume lookup. The return type is written in full because
     * VolumesResponse is already imported from the theater package, and Java cannot import two
     * types with the same simple name. Keys follow argument order: langCode, sort, limit, page,
     * status.
     */
    @GET("miboTheater/channels/{miboChannelId}/volumes")
    Call<com.braririo.lib.miboserviceclient.model.volume.VolumesResponse> getTheaterVolumesByChannelId(@Header("authorization") String auth,
                                                                                                           @Path("miboChannelId") Integer miboChannelId,
                                                                                                           @Query("langCode") String langCode,
                                                                                                           @Query("sort") String sort,
                                                                                                           @Query("limit") Integer limit,
                                                                                                           @Query("page") Integer page,
                                                                                                           @Query("status") String status);

    /**
     * Get theater volumes by tag id
     *
     * @param auth  authorization token
     * @param tagId tagId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param status    status
     */
    @GET("miboTheater/tags/{tagId}/volumes")
    Observable<com.braririo.lib.miboserviceclient.model.volume.VolumesResponse> getTheaterVolumesByTagIdRx(@Header("authorization") String auth,
                                                                                                               @Path("tagId") Integer tagId,
                                                                                                               @Query("langCode") String langCode,
                                                                                                               @Query("sort") String sort,
                                                                                                               @Query("limit") Integer limit,
                                                                                                               @Query("page") Integer page,
                                                                                                               @Query("status") String status);

    /**
     * Call form of the tag volume lookup. Its path uses tags, plural, while the goods-by-tag and
     * grouped-volume endpoints use tag, singular. It also returns the fully qualified
     * volume-package VolumesResponse.
     */
    @GET("miboTheater/tags/{tagId}/volumes")
    Call<com.braririo.lib.miboserviceclient.model.volume.VolumesResponse> getTheaterVolumesByTagId(@Header("authorization") String auth,
                                                                                                       @Path("tagId") Integer tagId,
                                                                                                       @Query("langCode") String langCode,
                                                                                                       @Query("sort") String sort,
                                                                                                       @Query("limit") Integer limit,
                                                                                                       @Query("page") Integer page,
                                                                                                       @Query("status") String status);

    /**
     * Get good by id
     *
     * @param auth  authorization token
     * @param miboStoreGoodsId  good id
     * @param langCode  robot language
     * @param containChannelGoods   containChannelGoods
     * @param containCategoryGoods  containCategoryGoods
     * @param market    market type
     * @param product   product type
     */
    @GET("miboTheater/goods/{miboStoreGoodsId}")
    Observable<GoodResponse> getGoodByIdRx(@Header("authorization") String auth,
                                           @Path("miboStoreGoodsId") Integer miboStoreGoodsId,
                                           @Query("langCode") String langCode ,
                                           @Query("containChannelGoods") String containChannelGoods,
                                           @Query("containCategoryGoods") String containCategoryGoods,
                                           @Query("market") String market,
                                           @Query("product") String product);

    /**
     * Call form of the goods lookup. containChannelGoods and containCategoryGoods are Strings, not
     * booleans. Retrofit sends exactly the text given, so the caller supplies the spelling the
     * server expects. A null value leaves its key out.
     */
    @GET("miboTheater/goods/{miboStoreGoodsId}")
    Call<GoodResponse> getGoodById(@Header("authorization") String auth,
                       @Path("miboStoreGoodsId") Integer miboStoreGoodsId,
                       @Query("langCode") String langCode,
                       @Query("containChannelGoods") String containChannelGoods,
                       @Query("containCategoryGoods") String containCategoryGoods,
                       @Query("market") String market,
                       @Query("product") String product);

    /**
     * Get classification content by id
     *
     * @param auth  authorization token
     * @param contentId content id
     * @param langCode  robot language
     */
    @Headers("Content-Type: application/json")
    @GET("miboContents/{contentId}")
    Observable<SingleContentResponse> getContentByIdRx(@Header("authorization") String auth,
                                                       @Path("contentId") Integer contentId,
                                                       @Query("langCode") String langCode);

    /**
     * Call form of the content lookup. The Rx form carries a Content-Type header and this one does
     * not. On a GET with no body, Retrofit sends that header as a plain header, so the two
     * requests differ only by that header.
     */
    @GET("miboContents/{contentId}")
    Call<SingleContentResponse> getContentById(@Header("authorization") String auth,
                                   @Path("contentId") Integer contentId,
                                   @Query("langCode") String langCode);

    /**
     * Get pre install goods data
     *
     * @param auth  authorization token
     * @param market    market type
     * @param product   product type
     * @param contentType   content type
     * @param beginDate beginDate
     * @param limit limit
     * @param page  page
     */
    @GET("miboTheater/preInstall/goods")
    Observable<GoodsResponse> getPreInstallGoodsRx(@Header("authorization") String auth,
                                                   @Query("market") String market,
                                                   @Query("product") String product,
                                                   @Query("contentType") String contentType,
                                                   @Query("beginDate") String beginDate,
                                                   @Query("limit") Integer limit,
                                                   @Query("page") Integer page);

    /**
     * Call form of the pre-install goods list. beginDate is plain text sent as given. For example,
     * contentType x, limit 50 and page 1, with the rest null, requests
     * miboTheater/preInstall/goods?contentType=x&limit=50&page=1.
     */
    @GET("miboTheater/preInstall/goods")
    Call<GoodsResponse> getPreInstallGoods(@Header("authorization") String auth,
                               @Query("market") String market,
                               @Query("product") String product,
                               @Query("contentType") String contentType,
                               @Query("beginDate") String beginDate,
                               @Query("limit") Integer limit,
                               @Query("page") Integer page);

    /**
     * Get recommendations data
     *
     * @param auth  authorization token
     * @param miboStoreCategoryId   store category id
     * @param miboChannelId channel id
     * @param tagId tag id
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     * @param isBundle  isBundle
     * @param appType   app type
     * @param buyOnMarket   buy on market or not
     * @param limit limit
     * @param page  page
     */
    @GET("miboTheater/recommend/goods")
    Observable<RecommendationsResponse> getRecommendationsRx(@Header("authorization") String auth,
                                                             @Query("miboStoreCategoryId") String miboStoreCategoryId,
                                                             @Query("miboChannelId") String miboChannelId,
                                                             @Query("tagId") String tagId,
                                                             @Query("langCode") String langCode,
                                                             @Query("market") String market,
                                                             @Query("product") String product,
                                                             @Query("isBundle") String isBundle,
                                                             @Query("appType") String appType,
                                                             @Query("buyOnMarket") String buyOnMarket,
                                                             @Query("limit") Integer limit,
                                                             @Query("page") Integer page);

    /**
     * Call form of goods recommendations. Here miboStoreCategoryId, miboChannelId and tagId are
     * Strings, while the search endpoint takes Integer ids. Retrofit converts either type to text,
     * so both send the same value on the wire. It has eleven query values, each dropped when null.
     */
    @GET("miboTheater/recommend/goods")
    Call<RecommendationsResponse> getRecommendations(@Header("authorization") String auth,
                                         @Query("miboStoreCategoryId") String miboStoreCategoryId,
                                         @Query("miboChannelId") String miboChannelId,
                                         @Query("tagId") String tagId,
                                         @Query("langCode") String langCode,
                                         @Query("market") String market,
                                         @Query("product") String product,
                                         @Query("isBundle") String isBundle,
                                         @Query("appType") String appType,
                                         @Query("buyOnMarket") String buyOnMarket,
                                         @Query("limit") Integer limit,
                                         @Query("page") Integer page);
    /**
     * Get good by tag id
     *
     * @param auth  authorization token
     * @param tagId tag id
     * @param isBundle  isBundle
     * @param contentType   contentType
     * @param buyOnMarket   buyOnMarket or not
     * @param sort  sort type
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     * @param limit limit
     * @param page  page
     */
    @GET("miboTheater/tag/{tagId}/goods")
    Observable<GoodsResponse> getTheaterGoodsByTagRx(@Header("authorization") String auth,
                                                     @Path("tagId") Integer tagId,
                                                     @Query("isBundle") String isBundle,
                                                     @Query("contentType") String contentType,
                                                     @Query("buyOnMarket") String buyOnMarket,
                                                     @Query("sort") String sort,
                                                     @Query("langCode") String langCode,
                                                     @Query("market") String market,
                                                     @Query("product") String product,
                                                     @Query("limit") Integer limit,
                                                     @Query("page") Integer page);

    /**
     * Call form of goods by tag, at miboTheater/tag/{tagId}/goods, with tag singular. The volume
     * endpoints use miboTheater/tags/{tagId}/volumes, plural. The query order is isBundle,
     * contentType, buyOnMarket, sort, langCode, market, product, limit, page.
     */
    @GET("miboTheater/tag/{tagId}/goods")
    Call<GoodsResponse> getTheaterGoodsByTag(@Header("authorization") String auth,
                                 @Path("tagId") Integer tagId,
                                 @Query("isBundle") String isBundle,
                                 @Query("contentType") String contentType,
                                 @Query("buyOnMarket") String buyOnMarket,
                                 @Query("sort") String sort,
                                 @Query("langCode") String langCode,
                                 @Query("market") String market,
                                 @Query("product") String product,
                                 @Query("limit") Integer limit,
                                 @Query("page") Integer page);

    /**
     * Get good by search
     *
     * @param auth  authorization token
     * @param contentType   content type
     * @param sort  sort type
     * @param keyword   keyword
     * @param status    status
     * @param miboCategoryId    miboCategoryId
     * @param miboChannelId miboChannelId
     * @param tag   tag
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     * @param limit limit
     * @param page  page
     */
    @GET("miboTheater/search/goods")
    Observable<GoodsResponse> getTheaterGoodsBySearchRx(@Header("authorization") String auth,
                                                        @Query("contentType") String contentType,
                                                        @Query("sort") String sort,
                                                        @Query("keyword") String keyword,
                                                        @Query("status") String status,
                                                        @Query("miboCategoryId") Integer miboCategoryId,
                                                        @Query("miboChannelId") Integer miboChannelId,
                                                        @Query("tagId") Integer tag,
                                                        @Query("langCode") String langCode,
                                                        @Query("market") String market,
                                                        @Query("product") String product,
                                                        @Query("limit") Integer limit,
                                                        @Query("page") Integer page);

    /**
     * Call form of the goods search. The Java parameter tag fills the tagId query key. Category
     * and channel ids are Integers here. Every filter is optional, and with all of them null only
     * miboTheater/search/goods is requested.
     */
    @GET("miboTheater/search/goods")
    Call<GoodsResponse> getTheaterGoodsBySearch(@Header("authorization") String auth,
                                    @Query("contentType") String contentType,
                                    @Query("sort") String sort,
                                    @Query("keyword") String keyword,
                                    @Query("status") String status,
                                    @Query("miboCategoryId") Integer miboCategoryId,
                                    @Query("miboChannelId") Integer miboChannelId,
                                    @Query("tagId") Integer tag,
                                    @Query("langCode") String langCode,
                                    @Query("market") String market,
                                    @Query("product") String product,
                                    @Query("limit") Integer limit,
                                    @Query("page") Integer page);

    /**
     * Get goods by category id
     *
     * @param auth  authorization token
     * @param miboStoreCategoryId    category id
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     * @param isBundle  isBundle
     * @param contentType   content type
     * @param buyOnMarket   buy on market or not
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     *
     */
    @GET("miboTheater/category/{miboStoreCategoryId}/goods")
    Observable<GoodsResponse> getTheaterGoodsByCategoryIdRx(@Header("authorization") String auth,
                                                            @Path("miboStoreCategoryId") Integer miboStoreCategoryId,
                                                            @Query("langCode") String langCode,
                                                            @Query("market") String market,
                                                            @Query("product") String product,
                                                            @Query("isBundle") String isBundle,
                                                            @Query("contentType") String contentType,
                                                            @Query("buyOnMarket") String buyOnMarket,
                                                            @Query("sort") String sort,
                                                            @Query("limit") Integer limit,
                                                            @Query("page") Integer page);

    /**
     * Call form of goods by category. The path segment is category, singular, filled from
     * miboStoreCategoryId. The theater volume lookup by category uses categories, plural, and a
     * miboCategoryId instead.
     */
    @GET("miboTheater/category/{miboStoreCategoryId}/goods")
    Call<GoodsResponse> getTheaterGoodsByCategoryId(@Header("authorization") String auth,
                                        @Path("miboStoreCategoryId") Integer miboStoreCategoryId,
                                        @Query("langCode") String langCode,
                                        @Query("market") String market,
                                        @Query("product") String product,
                                        @Query("isBundle") String isBundle,
                                        @Query("contentType") String contentType,
                                        @Query("buyOnMarket") String buyOnMarket,
                                        @Query("sort") String sort,
                                        @Query("limit") Integer limit,
                                        @Query("page") Integer page);

    /**
     * Get goods by channel id
     *
     * @param auth  authorization token
     * @param miboChannelId channel id
     * @param langCode  robot language
     * @param market    market type
     * @param product   product type
     * @param isBundle  isBundle
     * @param contentType   content type
     * @param buyOnMarket   buy on market or not
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     */
    @GET("miboTheater/channel/{miboChannelId}/goods")
    Observable<GoodsResponse> getTheaterGoodsByChannelIdRx(@Header("authorization") String auth,
                                                           @Path("miboChannelId") Integer miboChannelId,
                                                           @Query("langCode") String langCode,
                                                           @Query("market") String market,
                                                           @Query("product") String product,
                                                           @Query("isBundle") String isBundle,
                                                           @Query("contentType") String contentType,
                                                           @Query("buyOnMarket") String buyOnMarket,
                                                           @Query("sort") String sort,
                                                           @Query("limit") Integer limit,
                                                           @Query("page") Integer page);

    /**
     * Call form of goods by channel, at channel/{miboChannelId}/goods with channel singular. The
     * volume and content lookups by channel use channels, plural. The path value must be non-null,
     * and every query value is optional.
     */
    @GET("miboTheater/channel/{miboChannelId}/goods")
    Call<GoodsResponse> getTheaterGoodsByChannelId(@Header("authorization") String auth,
                                       @Path("miboChannelId") Integer miboChannelId,
                                       @Query("langCode") String langCode,
                                       @Query("market") String market,
                                       @Query("product") String product,
                                       @Query("isBundle") String isBundle,
                                       @Query("contentType") String contentType,
                                       @Query("buyOnMarket") String buyOnMarket,
                                       @Query("sort") String sort,
                                       @Query("limit") Integer limit,
                                       @Query("page") Integer page);
    /**
     * Get volumes data by categoryId
     *
     * @param auth  authorization token
     * @param miboCategoryId categoryId
     * @param fromChannelId fromChannelId
     * @param isBundle isBundle
     * @param contentType   content type
     * @param buyOnMarket   buyOnMarket or not
     * @param sort  sort type
     * @param langCode  robot language
     * @param market    market type
     * @param limit limit
     * @param page  page
     * @param product   product type
     */
    @GET("miboTheater/category/{miboCategoryId}/channel/volumes")
    Observable<TheaterVolumesResponse> getVolumesByCategoryIdRx(@Header("authorization") String auth,
                                                                @Path("miboCategoryId") Integer miboCategoryId,
                                                                @Query("fromChannelId") String fromChannelId,
                                                                @Query("isBundle") String isBundle,
                                                                @Query("contentType") String contentType,
                                                                @Query("buyOnMarket") String buyOnMarket,
                                                                @Query("sort") String sort,
                                                                @Query("langCode") String langCode,
                                                                @Query("market") String market,
                                                                @Query("limit") Integer limit,
                                                                @Query("page") Integer page,
                                                                @Query("product") String product);

    /**
     * Call form of category volumes grouped by channel. fromChannelId is a String even though the
     * path id is an Integer. product is the last parameter, so when it is set it ends the query
     * string, after limit and page.
     */
    @GET("miboTheater/category/{miboCategoryId}/channel/volumes")
    Call<TheaterVolumesResponse> getVolumesByCategoryId(@Header("authorization") String auth,
                                            @Path("miboCategoryId") Integer miboCategoryId,
                                            @Query("fromChannelId") String fromChannelId,
                                            @Query("isBundle") String isBundle,
                                            @Query("contentType") String contentType,
                                            @Query("buyOnMarket") String buyOnMarket,
                                            @Query("sort") String sort,
                                            @Query("langCode") String langCode,
                                            @Query("market") String market,
                                            @Query("limit") Integer limit,
                                            @Query("page") Integer page,
                                            @Query("product") String product);
    /**
     * Get volumes data by channelId
     *
     * @param auth  authorization token
     * @param miboChannelId channelId
     * @param fromCategoryId    fromCategoryId
     * @param isBundle  isBundle
     * @param contentType   contentType
     * @param buyOnMarket   buyOnMarket or not
     * @param sort  sort type
     * @param langCode  robot language
     * @param market    market type
     * @param limit limit
     * @param page  page
     * @param product   product type
     */
    @GET("miboTheater/channels/{miboChannelId}/category/volumes")
    Observable<TheaterVolumesResponse> getVolumesByChannelIdRx(@Header("authorization") String auth,
                                                               @Path("miboChannelId") Integer miboChannelId,
                                                               @Query("fromCategoryId") String fromCategoryId,
                                                               @Query("isBundle") String isBundle,
                                                               @Query("contentType") String contentType,
                                                               @Query("buyOnMarket") String buyOnMarket,
                                                               @Query("sort") String sort,
                                                               @Query("langCode") String langCode,
                                                               @Query("market") String market,
                                                               @Query("limit") Integer limit,
                                                               @Query("page") Integer page,
                                                               @Query("product") String product);

    /**
     * Call form of channel volumes grouped by category. Its path, channels/{id}/category/volumes,
     * mirrors the category endpoint with the two dimensions swapped, and fromCategoryId replaces
     * fromChannelId. The response type is the same TheaterVolumesResponse.
     */
    @GET("miboTheater/channels/{miboChannelId}/category/volumes")
    Call<TheaterVolumesResponse> getVolumesByChannelId(@Header("authorization") String auth,
                                           @Path("miboChannelId") Integer miboChannelId,
                                           @Query("fromCategoryId") String fromCategoryId,
                                           @Query("isBundle") String isBundle,
                                           @Query("contentType") String contentType,
                                           @Query("buyOnMarket") String buyOnMarket,
                                           @Query("sort") String sort,
                                           @Query("langCode") String langCode,
                                           @Query("market") String market,
                                           @Query("limit") Integer limit,
                                           @Query("page") Integer page,
                                           @Query("product") String product);

    /**
     * Get volumes by tag id grouped by channel
     *
     * @param auth  authorization token
     * @param tagId tag id
     * @param fromChannelId fromChannelId
     * @param market    market type
     * @param product   product type
     * @param isBundle  isBundle
     * @param contentType   content type
     * @param buyOnMarket   buy on market or not
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param langCode  robot language
     */
    @GET("miboTheater/tag/{tagId}/channel/volumes")
    Observable<TheaterVolumesResponse> getVolumesByTagIdGroupByChannelRx(@Header("authorization") String auth,
                                                                         @Path("tagId") Integer tagId,
                                                                         @Query("langCode") String langCode,
                                                                         @Query("fromChannelId") String fromChannelId,
                                                                         @Query("market") String market,
                                                                         @Query("product") String product,
                                                                         @Query("isBundle") String isBundle,
                                                                         @Query("contentType") String contentType,
                                                                         @Query("buyOnMarket") String buyOnMarket,
                                                                         @Query("sort") String sort,
                                                                         @Query("limit") Integer limit,
                                                                         @Query("page") Integer page);

    /**
     * Call form of tag volumes grouped by channel. Unlike the category and channel variants,
     * langCode comes right after the path id here, so it is the first query key whenever it is
     * set.
     */
    @GET("miboTheater/tag/{tagId}/channel/volumes")
    Call<TheaterVolumesResponse> getVolumesByTagIdGroupByChannel(@Header("authorization") String auth,
                                                     @Path("tagId") Integer tagId,
                                                     @Query("langCode") String langCode,
                                                     @Query("fromChannelId") String fromChannelId,
                                                     @Query("market") String market,
                                                     @Query("product") String product,
                                                     @Query("isBundle") String isBundle,
                                                     @Query("contentType") String contentType,
                                                     @Query("buyOnMarket") String buyOnMarket,
                                                     @Query("sort") String sort,
                                                     @Query("limit") Integer limit,
                                                     @Query("page") Integer page);
    /**
     * Get volumes by tag id grouped by category
     *
     * @param auth  authorization token
     * @param tagId tag id
     * @param fromCategoryId    fromCategoryId
     * @param market    market type
     * @param product   product type
     * @param isBundle  isBundle
     * @param contentType   content type
     * @param buyOnMarket   buy on market or not
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param langCode  robot language
     */
    @GET("miboTheater/tag/{tagId}/category/volumes")
    Observable<TheaterVolumesResponse> getVolumesByTagIdGroupByCategoryRx(@Header("authorization") String auth,
                                                                          @Path("tagId") Integer tagId,
                                                                          @Query("langCode") String langCode,
                                                                          @Query("fromCategoryId") String fromCategoryId,
                                                                          @Query("market") String market,
                                                                          @Query("product") String product,
                                                                          @Query("isBundle") String isBundle,
                                                                          @Query("contentType") String contentType,
                                                                          @Query("buyOnMarket") String buyOnMarket,
                                                                          @Query("sort") String sort,
                                                                          @Query("limit") Integer limit,
                                                                          @Query("page") Integer page);

    /**
     * Call form of tag volumes grouped by category. Its path differs from the grouped-by-channel
     * endpoint only in the category segment, and fromCategoryId takes the place of fromChannelId.
     * The key order is otherwise the same.
     */
    @GET("miboTheater/tag/{tagId}/category/volumes")
    Call<TheaterVolumesResponse> getVolumesByTagIdGroupByCategory(@Header("authorization") String auth,
                                                      @Path("tagId") Integer tagId,
                                                      @Query("langCode") String langCode,
                                                      @Query("fromCategoryId") String fromCategoryId,
                                                      @Query("market") String market,
                                                      @Query("product") String product,
                                                      @Query("isBundle") String isBundle,
                                                      @Query("contentType") String contentType,
                                                      @Query("buyOnMarket") String buyOnMarket,
                                                      @Query("sort") String sort,
                                                      @Query("limit") Integer limit,
                                                      @Query("page") Integer page);
    /**
     * Get ordered goods data
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param contentType   content type
     * @param limit limit
     * @param page  page
     */
    @GET("miboTheater/ordered/goods")
    Observable<GoodsResponse> getOrderedGoodsRx(@Header("authorization") String auth,
                                                @Query("langCode") String langCode,
                                                @Query("contentType") String contentType,
                                                @Query("limit") Integer limit,
                                                @Query("page") Integer page);

    /**
     * Call form of the ordered goods list. It takes no market or product filter, only langCode,
     * contentType and paging. For example, limit 20 and page 3 request
     * miboTheater/ordered/goods?limit=20&page=3.
     */
    @GET("miboTheater/ordered/goods")
    Call<GoodsResponse> getOrderedGoods(@Header("authorization") String auth,
                            @Query("langCode") String langCode,
                            @Query("contentType") String contentType,
                            @Query("limit") Integer limit,
                            @Query("page") Integer page);
    /**
     * Get content by tagId and volumeId
     *
     * @param auth  authorization token
     * @param tagId tagId
     * @param volumeId  volumeId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param status    status
     */
    @GET("miboTheater/tags/{tagId}/volumes/{volumeId}/contents")
    Observable<ContentsResponse> getTheaterContentsByTagAndVolumeIdRx(@Header("authorization") String auth,
                                                                      @Path("tagId") Integer tagId,
                                                                      @Path("volumeId") Integer volumeId,
                                                                      @Query("langCode") String langCode,
                                                                      @Query("sort") String sort,
                                                                      @Query("limit") Integer limit,
                                                                      @Query("page") Integer page,
                                                                      @Query("status") String status);

    /**
     * Call form of contents by tag and volume. Both tagId and volumeId fill path segments, so both
     * must be non-null. The remaining five values are optional query keys, appended in argument
     * order.
     */
    @GET("miboTheater/tags/{tagId}/volumes/{volumeId}/contents")
    Call<ContentsResponse> getTheaterContentsByTagAndVolumeId(@Header("authorization") String auth,
                                                  @Path("tagId") Integer tagId,
                                                  @Path("volumeId") Integer volumeId,
                                                  @Query("langCode") String langCode,
                                                  @Query("sort") String sort,
                                                  @Query("limit") Integer limit,
                                                  @Query("page") Integer page,
                                                  @Query("status") String status);

    /**
     * Get content by channelId and volumeId
     *
     * @param auth  authorization token
     * @param miboChannelId channelId
     * @param volumeId  volumeId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param status    status
     */
    @GET("miboTheater/channels/{miboChannelId}/volumes/{volumeId}/contents")
    Observable<ContentsResponse> getTheaterContentsByChannelAndVolumeIdRx(@Header("authorization") String auth,
                                                                          @Path("miboChannelId") Integer miboChannelId,
                                                                          @Path("volumeId") Integer volumeId,
                                                                          @Query("langCode") String langCode,
                                                                          @Query("sort") String sort,
                                                                          @Query("limit") Integer limit,
                                                                          @Query("page") Integer page,
                                                                          @Query("status") String status);

    /**
     * Call form of contents by channel and volume. It has the same query set as the tag and
     * category variants, and the second path segment channels/{miboChannelId} decides which
     * grouping the volume is looked up under.
     */
    @GET("miboTheater/channels/{miboChannelId}/volumes/{volumeId}/contents")
    Call<ContentsResponse> getTheaterContentsByChannelAndVolumeId(@Header("authorization") String auth,
                                                      @Path("miboChannelId") Integer miboChannelId,
                                                      @Path("volumeId") Integer volumeId,
                                                      @Query("langCode") String langCode,
                                                      @Query("sort") String sort,
                                                      @Query("limit") Integer limit,
                                                      @Query("page") Integer page,
                                                      @Query("status") String status);
    /**
     * Get content by categoryId and volumeId
     *
     * @param auth  authorization token
     * @param miboCategoryId categoryId
     * @param volumeId  volumeId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param status    status
     */
    @GET("miboTheater/categories/{miboCategoryId}/volumes/{volumeId}/contents")
    Observable<ContentsResponse> getTheaterContentsByCategoryAndVolumeIdRx(@Header("authorization") String auth,
                                                                           @Path("miboCategoryId") Integer miboCategoryId,
                                                                           @Path("volumeId") Integer volumeId,
                                                                           @Query("langCode") String langCode,
                                                                           @Query("sort") String sort,
                                                                           @Query("limit") Integer limit,
                                                                           @Query("page") Integer page,
                                                                           @Query("status") String status);

    /**
     * Call form of contents by category and volume, under categories, plural. All three content
     * lookups return ContentsResponse, the same type the catalog-wide getContents uses.
     */
    @GET("miboTheater/categories/{miboCategoryId}/volumes/{volumeId}/contents")
    Call<ContentsResponse> getTheaterContentsByCategoryAndVolumeId(@Header("authorization") String auth,
                                                       @Path("miboCategoryId") Integer miboCategoryId,
                                                       @Path("volumeId") Integer volumeId,
                                                       @Query("langCode") String langCode,
                                                       @Query("sort") String sort,
                                                       @Query("limit") Integer limit,
                                                       @Query("page") Integer page,
                                                       @Query("status") String status);
    /**
     * Get volumes
     *
     * @param auth  authorization token
     * @param miboCategoryId categoryId
     * @param channelId channelId
     * @param tagId tagId
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     */
    @GET("miboVolumes")
    Observable<com.braririo.lib.miboserviceclient.model.volume.VolumesResponse> getVolumesRx(@Header("authorization") String auth,
                                             @Query("miboCategoryId") Integer miboCategoryId,
                                             @Query("channelId") Integer channelId,
                                             @Query("tagId") Integer tagId,
                                             @Query("langCode") String langCode,
                                             @Query("sort") String sort,
                                             @Query("limit") Integer limit,
                                             @Query("page") Integer page);

    /**
     * Call form of the catalog-wide volume list. For example, channelId 4 and limit 10, with the
     * rest null, requests miboVolumes?channelId=4&limit=10. It returns the volume-package
     * VolumesResponse, written out in full because of the clash with the theater import.
     */
    @GET("miboVolumes")
    Call<com.braririo.lib.miboserviceclient.model.volume.VolumesResponse> getVolumes(@Header("authorization") String auth,
                         @Query("miboCategoryId") Integer miboCategoryId,
                         @Query("channelId") Integer channelId,
                         @Query("tagId") Integer tagId,
                         @Query("langCode") String langCode,
                         @Query("sort") String sort,
                         @Query("limit") Integer limit,
                         @Query("page") Integer page);

    /**
     * Get volume by id
     *
     * @param auth  authorization token
     *
     * @param volumeId  volumeId
     * @param langCode  robot language
     */
    @GET("miboVolumes/{volumeId}")
    Observable<SingleVolumeResponse> getVolumeByIdRx(@Header("authorization") String auth,
                                                     @Path("volumeId") Integer volumeId,
                                                     @Query("langCode") String langCode);

    /**
     * Call form of the volume lookup: a GET of miboVolumes/{volumeId} with an optional langCode,
     * answered with SingleVolumeResponse. A null volumeId throws while the request is built.
     */
    @GET("miboVolumes/{volumeId}")
    Call<SingleVolumeResponse> getVolumeById(@Header("authorization") String auth,
                                 @Path("volumeId") Integer volumeId,
                                 @Query("langCode") String langCode);

    /**
     * Get volume tags
     *
     * @param auth  authorization token
     */
    @GET("miboVolumeTags")
    Observable<VolumeTagsResponse> getVolumeTagsRx(@Header("authorization") String auth);

    /**
     * Call form of the volume tag list. It is token-only, with no filters or paging, so every call
     * asks the server for the same miboVolumeTags resource.
     */
    @GET("miboVolumeTags")
    Call<VolumeTagsResponse> getVolumeTags(@Header("authorization") String auth);

    /**
     * Get items
     *
     * @param auth  authorization token
     * @param miboCategoryId    miboCategoryId
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     */
    @GET("miboItems")
    Observable<ItemsResponse> getItemsRx(@Header("authorization") String auth,
                                         @Query("miboCategoryId") Integer miboCategoryId,
                                         @Query("sort") String sort,
                                         @Query("limit") Integer limit,
                                         @Query("page") Integer page);

    /**
     * Call form of the item list. For example, miboCategoryId 1 and page 2 request
     * miboItems?miboCategoryId=1&page=2. Unlike the per-mibo item list, this one supports sort and
     * paging.
     */
    @GET("miboItems")
    Call<ItemsResponse> getItems(@Header("authorization") String auth,
                     @Query("miboCategoryId") Integer miboCategoryId,
                     @Query("sort") String sort,
                     @Query("limit") Integer limit,
                     @Query("page") Integer page);

    /**
     * Get item by id
     *
     * @param auth  authorization token
     * @param itemId    itemId
     */
    @GET("miboItems/{itemId}")
    Observable<SingleItemResponse> getItemByIdRx(@Header("authorization") String auth,
                                                 @Path("itemId") Integer itemId);

    /**
     * Call form of the item lookup by id, parsed as SingleItemResponse. The id is an Integer path
     * value and must not be null.
     */
    @GET("miboItems/{itemId}")
    Call<SingleItemResponse> getItemById(@Header("authorization") String auth,
                             @Path("itemId") Integer itemId);

    /**
     * Get teaching docs
     *
     * @param auth  authorization token
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     */
    @GET("miboDocs")
    Observable<DocsResponse> getTeachingDocsRx(@Header("authorization") String auth,
                                               @Query("sort") String sort,
                                               @Query("limit") Integer limit,
                                               @Query("page") Integer page);

    /**
     * Call form of the teaching document list. It has three optional keys, sort, limit and page,
     * appended in that order when set.
     */
    @GET("miboDocs")
    Call<DocsResponse> getTeachingDocs(@Header("authorization") String auth,
                           @Query("sort") String sort,
                           @Query("limit") Integer limit,
                           @Query("page") Integer page);
    /**
     * Get teaching doc by id
     *
     * @param auth  authorization token
     * @param docId docId
     */
    @GET("miboDocs/{docId}")
    Observable<SingleDocResponse> getTeachingDocByIdRx(@Header("authorization") String auth,
                                                       @Path("docId") Integer docId);

    /**
     * Call form of the teaching document lookup: a GET of miboDocs/{docId} answered with
     * SingleDocResponse.
     */
    @GET("miboDocs/{docId}")
    Call<SingleDocResponse> getTeachingDocById(@Header("authorization") String auth,
                                   @Path("docId") Integer docId);
    /**
     * Get categories
     *
     * @param auth  authorization token
     */
    @GET("miboCategories")
    Observable<CategoriesResponse> getCategoriesRx(@Header("authorization") String auth);

    /**
     * Call form of the category list. It is token-only, and the reply is parsed as
     * CategoriesResponse.
     */
    @GET("miboCategories")
    Call<CategoriesResponse> getCategories(@Header("authorization") String auth);

    /**
     * Get channels
     *
     * @param auth  authorization token
     */
    @GET("miboChannels")
    Observable<ChannelsResponse> getChannelsRx(@Header("authorization") String auth);

    /**
     * Call form of the channel list. It is token-only, like the category list, and answered with
     * ChannelsResponse.
     */
    @GET("miboChannels")
    Call<ChannelsResponse> getChannels(@Header("authorization") String auth);

    /**
     * Get mibo pet tasks
     *
     * @param auth  authorization token
     * @param version   data version
     * @param langCode  robot language
     * @param limit limit
     * @param page  page
     */
    @GET("miboPet/tasks")
    Observable<PetTasksResponse> getPetTasksRx(@Header("authorization") String auth,
                                               @Query("version") String version,
                                               @Query("langCode") String langCode,
                                               @Query("limit") Integer limit,
                                               @Query("page") Integer page);

    /**
     * Call form of the pet task list. version is a String here and is sent as given. For example,
     * version 2, limit 10 and page 1 request miboPet/tasks?version=2&limit=10&page=1.
     */
    @GET("miboPet/tasks")
    Call<PetTasksResponse> getPetTasks(@Header("authorization") String auth,
                           @Query("version") String version,
                           @Query("langCode") String langCode,
                           @Query("limit") Integer limit,
                           @Query("page") Integer page);

    /**
     * Get mibo pet recognitions
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param type  type
     * @param limit limit
     * @param page  page
     */
    @GET("miboPet/recognition")
    Observable<PetRecognitionsResponse> getPetRecognitionsRx(@Header("authorization") String auth,
                                                             @Query("langCode") String langCode,
                                                             @Query("type") String type,
                                                             @Query("limit") Integer limit,
                                                             @Query("page") Integer page);

    /**
     * Call form of the pet recognition list. It takes no version argument, unlike the other pet
     * data endpoints. type is passed through as text, and null keys are skipped.
     */
    @GET("miboPet/recognition")
    Call<PetRecognitionsResponse> getPetRecognitions(@Header("authorization") String auth,
                                         @Query("langCode") String langCode,
                                         @Query("type") String type,
                                         @Query("limit") Integer limit,
                                         @Query("page") Integer page);
    /**
     * Get mibo pet achievements
     *
     * @param auth  authorization token
     * @param version   data version
     */
    @GET("miboPet/achievements")
    Observable<PetAchievementsResponse> getPetAchievementsRx(@Header("authorization") String auth,
                                                             @Query("version") Integer version);

    /**
     * Call form of the pet achievements read. version is an Integer here, while tasks, roles,
     * missions, events and items take a String. Retrofit converts both to text, so 3 and "3"
     * produce the same version=3.
     */
    @GET("miboPet/achievements")
    Call<PetAchievementsResponse> getPetAchievements(@Header("authorization") String auth,
                                         @Query("version") Integer version);

    /**
     * Get mibo pet compounds
     *
     * @param auth  authorization token
     * @param version   data version
     */
    @GET("miboPet/compounds")
    Observable<PetCompoundsResponse> getPetCompoundsRx(@Header("authorization") String auth,
                                                       @Query("version") Integer version);

    /**
     * Call form of the pet compounds read. Like achievements, it takes an Integer version, and a
     * null version sends the request without any query string.
     */
    @GET("miboPet/compounds")
    Call<PetCompoundsResponse> getPetCompounds(@Header("authorization") String auth,
                                   @Query("version") Integer version);

    /**
     * Get mibo pet roles
     *
     * @param auth  authorization token
     * @param version   data version
     */
    @GET("miboPet/roles")
    Observable<PetRolesResponse> getPetRolesRx(@Header("authorization") String auth,
                                               @Query("version") String version);

    /**
     * Call form of the pet roles read. It takes a String version, and it is the only input besides
     * the token.
     */
    @GET("miboPet/roles")
    Call<PetRolesResponse> getPetRoles(@Header("authorization") String auth,
                           @Query("version") String version);
    /**
     * Get mibo pet missions
     *
     * @param auth  authorization token
     * @param version   data version
     */
    @GET("miboPet/missions")
    Observable<PetMissionsResponse> getPetMissionsRx(@Header("authorization") String auth,
                                                     @Query("version") String version);

    /**
     * Call form of the pet missions read, with a String version and a PetMissionsResponse reply.
     */
    @GET("miboPet/missions")
    Call<PetMissionsResponse> getPetMissions(@Header("authorization") String auth,
                                 @Query("version") String version);
    /**
     * Get mibo pet events
     *
     * @param auth  authorization token
     * @param version   data version
     */
    @GET("miboPet/events")
    Observable<PetEventsResponse> getPetEventsRx(@Header("authorization") String auth,
                                                 @Query("version") String version);

    /**
     * Call form of the pet events read, with a String version and a PetEventsResponse reply.
     */
    @GET("miboPet/events")
    Call<PetEventsResponse> getPetEvents(@Header("authorization") String auth,
                             @Query("version") String version);

    /**
     * Get mibo pet items
     *
     * @param auth  authorization token
     * @param version   data version
     * @param langCode  robot language
     * @param limit limit
     * @param page  page
     */
    @GET("miboPet/items")
    Call<PetItemsResponse2> getPetItems(@Header("authorization") String auth,
                                        @Query("version") String version,
                                        @Query("langCode") String langCode,
                                        @Query("limit") Integer limit,
                                        @Query("page") Integer page);

    /**
     * Observable twin of getPetItems. This catalog-level read returns PetItemsResponse2. The
     * per-mibo pet item endpoints use PetItemsResponse instead, so the two replies are parsed into
     * different models.
     */
    @GET("miboPet/items")
    Observable<PetItemsResponse2> getPetItemsRx(@Header("authorization") String auth,
                                                @Query("version") String version,
                                                @Query("langCode") String langCode,
                                                @Query("limit") Integer limit,
                                                @Query("page") Integer page);

    /**
     * Get mibo pet decorations
     *
     * @param auth  authorization token
     * @param langCode  robot language
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     */
    @GET("miboPet/decorations")
    Call<PetDecorationsResponse2> getPetDecorations2(@Header("authorization") String auth,
                                                     @Query("langCode") String langCode,
                                                     @Query("sort") String sort,
                                                     @Query("limit") Integer limit,
                                                     @Query("page") Integer page);

    /**
     * Observable twin of getPetDecorations2. It sends the same GET with the same query keys as
     * getPetDecorationsRx and differs only in parsing the reply as PetDecorationsResponse2. The
     * choice between them decides only the model, not the request.
     */
    @GET("miboPet/decorations")
    Observable<PetDecorationsResponse2> getPetDecorations2Rx(@Header("authorization") String auth,
                                                             @Query("langCode") String langCode,
                                                             @Query("sort") String sort,
                                                             @Query("limit") Integer limit,
                                                             @Query("page") Integer page);

    /**
     * Call form that parses the miboPet/decorations reply as PetDecorationsResponse. Its request
     * is identical to getPetDecorations2.
     */
    @GET("miboPet/decorations")
    Call<PetDecorationsResponse> getPetDecorations(@Header("authorization") String auth,
                                       @Query("langCode") String langCode,
                                       @Query("sort") String sort,
                                       @Query("limit") Integer limit,
                                       @Query("page") Integer page);

    /**
     * Observable form that parses the miboPet/decorations reply as PetDecorationsResponse. It is
     * sent on each subscription, so re-subscribing fetches the list again.
     */
    @GET("miboPet/decorations")
    Observable<PetDecorationsResponse> getPetDecorationsRx(@Header("authorization") String auth,
                                                           @Query("langCode") String langCode,
                                                           @Query("sort") String sort,
                                                           @Query("limit") Integer limit,
                                                           @Query("page") Integer page);

    /**
     * Get mibo pet data versions
     *
     * @param auth  authorization token
     */
    @GET("miboPet/dataVersions")
    Observable<PetVersionsResponse> getPetDataVersionsRx(@Header("authorization") String auth);

    /**
     * Call form of the pet data version read. It is token-only, and the reply is parsed as
     * PetVersionsResponse.
     */
    @GET("miboPet/dataVersions")
    Call<PetVersionsResponse> getPetDataVersions(@Header("authorization") String auth);

    /**
     * Get mibo pet items
     *
     * @param auth  authorization token
     * @param miboId    miboId
     * @param type  type
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     */
    @Headers("Content-Type: application/json")
    @GET("mibo/{miboId}/pet/items")
    Observable<PetItemsResponse> getMiboPetItemsRx(@Header("authorization") String auth,
                                                   @Path("miboId") Long miboId,
                                                   @Query("type") String type,
                                                   @Query("sort") String sort,
                                                   @Query("limit") Integer limit,
                                                   @Query("page") Integer page);

    /**
     * Call form of the per-mibo pet item list. It carries a Content-Type header, which Retrofit
     * sends as a plain header because a GET has no body. Keys are type, sort, limit and page, each
     * optional.
     */
    @Headers("Content-Type: application/json")
    @GET("mibo/{miboId}/pet/items")
    Call<PetItemsResponse> getMiboPetItems(@Header("authorization") String auth,
                               @Path("miboId") Long miboId,
                               @Query("type") String type,
                               @Query("sort") String sort,
                               @Query("limit") Integer limit,
                               @Query("page") Integer page);

    /**
     * Add mibo pet items
     *
     * @param auth  authorization token
     * @param miboId    miboId
     * @param petItems  petItems
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/pet/items")
    Observable<EmptyResponse> addMiboPetItemsRx(@Header("authorization") String auth,
                                                @Path("miboId") Long miboId,
                                                @Body List<MiboPetItem> petItems);

    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/pet/items")
    Call<EmptyResponse> addMiboPetItems(@Header("authorization") String auth,
                            @Path("miboId") Long miboId,
                            @Body List<MiboPetItem> petItems);

    /**
     * Get volumes for mibo
     *
     * @param auth  authorization token
     * @param miboId    miboId
     * @param miboCategory  miboCategory
     * @param miboItem  channel id
     */
    @GET("mibo/{miboId}/volumes")
    Observable<MiboVolumesResponse> getVolumesOfMiboRx(@Header("authorization") String auth,
                                                       @Path("miboId") Long miboId,
                                                       @Query("miboCategoryId") Integer miboCategory,
                                                       @Query("channelId") Integer miboItem);

    /**
     * Call form of the per-mibo volume list. As in getContentsOfMibo, the parameter miboItem fills
     * the channelId key. For example, miboId 7 with channel 2 requests mibo/7/volumes?channelId=2.
     */
    @GET("mibo/{miboId}/volumes")
    Call<MiboVolumesResponse> getVolumesOfMibo(@Header("authorization") String auth,
                                   @Path("miboId") Long miboId,
                                   @Query("miboCategoryId") Integer miboCategory,
                                   @Query("channelId") Integer miboItem);

    /**
     * Get mot notification day
     *
     * @param auth  authorization token
     * @param miboId    miboId
     * @param beginDay  beginDay
     */
    @GET("mibo/{miboId}/mot")
    Observable<MotResponse> getMotNotificationDayRx(@Header("authorization") String auth,
                                                    @Path("miboId") Long miboId,
                                                    @Query("beginDay") String beginDay);

    /**
     * Get news
     *
     * @param auth  authorization token
     * @param sort  sort type
     * @param limit limit
     * @param page  page
     * @param langCode  robot language
     */
    @GET("miboNews")
    Observable<NewsResponse> getNewsRx(@Header("authorization") String auth,
                                       @Query("sort") String sort,
                                       @Query("limit") Integer limit,
                                       @Query("page") Integer page,
                                       @Query("langCode") String langCode);

    /**
     * Call form of the news list. langCode is the last parameter, so when set it follows sort,
     * limit and page in the query string.
     */
    @GET("miboNews")
    Call<NewsResponse> getNews(@Header("authorization") String auth,
                   @Query("sort") String sort,
                   @Query("limit") Integer limit,
                   @Query("page") Integer page,
                   @Query("langCode") String langCode);

    /**
     * Get news by id
     *
     * @param auth   authorization token
     * @param newsId newsId
     */
    @GET("miboNews/{newsId}")
    Observable<SingleNewsResponse> getNewsByIdRx(@Header("authorization") String auth,
                                                 @Path("newsId") Integer newsId);

    /**
     * Call form of the news lookup: a GET of miboNews/{newsId} answered with SingleNewsResponse.
     */
    @GET("miboNews/{newsId}")
    Call<SingleNewsResponse> getNewsById(@Header("authorization") String auth,
                             @Path("newsId") Integer newsId);

    /**
     * Add a feedback
     *
     * @param auth     authorization token
     * @param feedback feedback
     */
    @Headers("Content-Type: application/json")
    @POST("miboFeedbacks")
    Observable<EmptyResponse> addFeedbackRx(@Header("authorization") String auth,
                                            @Body Feedback feedback);

    /**
     * Call form of feedback submission. It posts a Feedback as JSON, and the reply is read as
     * EmptyResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("miboFeedbacks")
    Call<EmptyResponse> addFeedback(@Header("authorization") String auth,
                        @Body Feedback feedback);

    /**
     * Add a rating to content
     *
     * @param auth   authorization token
     * @param rating content rating
     */
    @Headers("Content-Type: application/json")
    @POST("miboContentRating")
    Observable<EmptyResponse> addContentRatingRx(@Header("authorization") String auth,
                                                 @Body ContentRating rating);

    /**
     * Call form of the content rating. It posts a ContentRating as JSON to miboContentRating, a
     * root path that is not scoped by any mibo id.
     */
    @Headers("Content-Type: application/json")
    @POST("miboContentRating")
    Call<EmptyResponse> addContentRating(@Header("authorization") String auth,
                             @Body ContentRating rating);

    /**
     * Authorize MQTT client
     *
     * @param auth   authorization token
     * @param miboId The identification of MIBO
     */
    @GET("mibo/{miboId}/mqtt/client/authorize")
    Observable<AuthorizeMqttResponse> authorizeMqttClientRx(@Header("authorization") String auth,
                                                            @Path("miboId") Long miboId);

    /**
     * Call form of the MQTT authorization read, a GET answered with AuthorizeMqttResponse. Each
     * execution, or each subscription of the Rx form, issues a fresh request.
     */
    @GET("mibo/{miboId}/mqtt/client/authorize")
    Call<AuthorizeMqttResponse> authorizeMqttClient(@Header("authorization") String auth,
                                                    @Path("miboId") Long miboId);

    /**
     * Revoke MQTT client
     *
     * @param auth        authorization token
     * @param miboId      The identification of MIBO
     * @param revokeModel RevokeModel
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/mqtt/client/revoke")
    Observable<EmptyResponse> revokeMqttClientRx(@Header("authorization") String auth,
                                                 @Path("miboId") Long miboId,
                                                 @Body RevokeModel revokeModel);

    /**
     * Call form of the MQTT revocation. It posts a RevokeModel as JSON under the same
     * mibo/{miboId}/mqtt/client root as the authorization endpoint, and reads the reply as
     * EmptyResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/{miboId}/mqtt/client/revoke")
    Call<EmptyResponse> revokeMqttClient(@Header("authorization") String auth,
                                         @Path("miboId") Long miboId,
                                         @Body RevokeModel revokeModel);

    /**
     * Register the 8-day mission
     *
     * @param auth    authorization token
     * @param request MissionRegistrRequest
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/event/8day-mission/registration")
    Observable<MissionRegistrResponse> register8DaysMission(@Header("authorization") String auth,
                                                            @Body MissionRegistrRequest request);

    /**
     * Check the 8-day mission status
     *
     * @param auth    authorization token
     * @param request MissionStatusRequest
     */
    @Headers("Content-Type: application/json")
    @POST("mibo/event/8day-mission/checkStatus")
    Observable<MissionStatusResponse> check8DaysMissionStatus(@Header("authorization") String auth,
                                                              @Body MissionStatusRequest request);

}
