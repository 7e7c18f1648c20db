// Stand-in for the vendor's mibo service endpoints (users, family code, photos, MQTT credentials, news, feedback, pet, OTA).
package com.braririo.stubs.backend;

import com.braririo.stubs.backend.BackendServer.Call;
import com.braririo.stubs.backend.BackendServer.Failure;
import com.braririo.stubs.backend.BackendServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The robots' users, family codes and photos, the catalogs (news, pet, OTA) and feedback, all in
 * memory. Every call needs an access token that the server issued.
 */
class MiboService {
    /** The status code of a wrong family code. */
    static final String FAMILY_CODE_ERROR = "96013";
    /** The status code of a combine that would overwrite another user. */
    static final String COMBINE_ERROR = "50305";
    /** The status code of a call on a robot whose users no longer include the caller. */
    static final String UNBOUND_ERROR = "50303";
    private static final long ALBUM_CAPACITY = 1L << 30;

    private final BackendServer mServer;
    private final Map<String, Mibo> mMibos = new ConcurrentHashMap<>();

    /** One robot: its users by id, family code, photos and pet items. */
    private static class Mibo {
        final Map<String, JsonObject> users = new ConcurrentHashMap<>();
        final Map<String, JsonObject> photos = new ConcurrentHashMap<>();
        final Map<String, byte[]> photoFiles = new ConcurrentHashMap<>();
        final Map<String, JsonObject> petItems = new ConcurrentHashMap<>();
        String familyCode;
        String deviceId = "";
        String name;
    }

    MiboService(BackendServer server) {
        mServer = server;
        server.route("POST", "mibo", this::registerMibo);
        server.route("GET", "mibo/{miboId}/users", call -> mServer.ok(new ArrayList<>(mibo(call).users.values())));
        server.route("POST", "mibo/{miboId}/user", this::addUser);
        // an unknown user reads as an empty one: the app then adds it
        server.route("GET", "mibo/{miboId}/users/{userId}", call -> mServer.ok(mibo(call).users.getOrDefault(call.path("userId"), new JsonObject())));
        server.route("PUT", "mibo/{miboId}/users/{userId}", this::updateUser);
        server.route("DELETE", "mibo/{miboId}/users/{userId}", this::deleteUser);
        server.route("PUT", "mibo/{miboId}/users/{userId}/combine", this::combineUser);
        server.route("PUT", "mibo/{miboId}/users/{userId}/exchange", this::exchangeUser);
        server.route("GET", "mibo/{miboId}/family/code", this::familyCode);
        server.route("GET", "mibo/{miboId}/bindingCheck", this::bindingCheck);
        server.route("GET", "mibo/users/{userId}/owner/mibo", this::ownedMibos);
        server.route("GET", "mibo/{miboId}/mqtt/client/authorize", this::authorizeMqtt);
        server.route("POST", "mibo/{miboId}/mqtt/client/revoke", call -> ok(call));
        server.route("GET", "mibo/{miboId}/photo", this::photos);
        server.route("POST", "mibo/{miboId}/photo", this::addPhoto);
        server.route("DELETE", "mibo/{miboId}/photo", this::deletePhotos);
        server.route("GET", "mibo/{miboId}/photo/{photoId}", call -> mServer.ok(photo(call)));
        server.route("GET", "mibo/{miboId}/photo/{photoId}/file", this::photoFile);
        server.route("POST", "miboFeedbacks", this::addFeedback);
        server.route("GET", "miboNews", call -> catalog(call, "miboNews", true));
        for (String name : new String[] {"tasks", "items", "decorations", "recognition"}) {
            server.route("GET", "miboPet/" + name, call -> catalog(call, "miboPet/" + name, true));
        }
        for (String name : new String[] {"roles", "missions", "achievements"}) {
            server.route("GET", "miboPet/" + name, call -> catalog(call, "miboPet/" + name, false));
        }
        server.route("GET", "mibo/{miboId}/pet/items", this::petItems);
        server.route("POST", "mibo/{miboId}/pet/items", this::addPetItems);
        server.route("GET", "ota/resources", call -> catalog(call, "ota/resources", true));
    }

    private Reply ok(Call call) throws Failure {
        call.user();
        return mServer.ok(new JsonObject());
    }

    private Mibo mibo(Call call) throws Failure {
        call.user();
        return mMibos.computeIfAbsent(call.path("miboId"), id -> new Mibo());
    }

    private JsonObject user(Call call) throws Failure {
        JsonObject user = mibo(call).users.get(call.path("userId"));
        if (user == null) throw new Failure(404, "404");
        return user;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private Reply registerMibo(Call call) throws Failure {
        call.user();
        JsonObject body = call.json().getAsJsonObject();
        String miboId = String.valueOf(mServer.newId());
        Mibo mibo = new Mibo();
        if (body.has("deviceId")) mibo.deviceId = body.get("deviceId").getAsString();
        if (body.has("productName")) mibo.name = body.get("productName").getAsString();
        mMibos.put(miboId, mibo);
        JsonObject data = new JsonObject();
        data.addProperty("miboId", miboId);
        return mServer.ok(data);
    }

    /**
     * Multipart user: a new one when userId is empty or 0 (the app sends 0 for a contact without
     * id), which gets a member id starting with 7, the form the app takes as backend-made; a given
     * family code must match.
     */
    private Reply addUser(Call call) throws Failure {
        Mibo mibo = mibo(call);
        String familyCode = call.field("familyCode");
        if (familyCode != null && !familyCode.equals(mibo.familyCode)) {
            throw new Failure(400, FAMILY_CODE_ERROR);
        }
        String userId = call.field("userId");
        if (userId == null || userId.isEmpty() || userId.equals("0")) userId = "7" + mServer.newId();
        JsonObject user = new JsonObject();
        user.addProperty("miboId", Long.parseLong(call.path("miboId")));
        user.addProperty("userId", Long.parseLong(userId));
        user.addProperty("role", call.field("role"));
        user.add("identities", identities(call.field("provider"), call.field("providerUserId")));
        setUserFields(call, user);
        mibo.users.put(userId, user);
        JsonObject data = new JsonObject();
        data.addProperty("miboId", call.path("miboId"));
        data.addProperty("userId", userId);
        return mServer.ok(data);
    }

    /** The user's sign-in identity, or none when provider is null. */
    private static JsonArray identities(String provider, String providerUserId) {
        JsonArray identities = new JsonArray();
        if (provider != null) {
            JsonObject identity = new JsonObject();
            identity.addProperty("provider", provider);
            identity.addProperty("providerUserId", providerUserId);
            identities.add(identity);
        }
        return identities;
    }

    private Reply updateUser(Call call) throws Failure {
        JsonObject user = user(call);
        setUserFields(call, user);
        return mServer.ok(user);
    }

    private void setUserFields(Call call, JsonObject user) {
        for (String field : new String[] {"nickName", "name", "birthday"}) {
            if (call.field(field) != null) user.addProperty(field, call.field(field));
        }
        if (call.field("faceId") != null) user.addProperty("faceId", Long.parseLong(call.field("faceId")));
        if (call.file("avatar") != null) {
            user.addProperty("avatar", mServer.putFile("avatar-" + mServer.newId(), call.file("avatar")));
        }
        user.addProperty("updatedAt", System.currentTimeMillis());
    }

    private Reply deleteUser(Call call) throws Failure {
        JsonObject removed = mibo(call).users.remove(call.path("userId"));
        return deleted(removed == null ? 0 : 1);
    }

    private Reply deleted(int count) {
        JsonObject data = new JsonObject();
        data.addProperty("deletedCount", count);
        return mServer.ok(data);
    }

    /** The user record moves to the account targetUserId, which must not be a user already. */
    private Reply combineUser(Call call) throws Failure {
        Mibo mibo = mibo(call);
        JsonObject user = user(call);
        String target = call.json().getAsJsonObject().get("targetUserId").getAsString();
        if (mibo.users.containsKey(target)) throw new Failure(409, COMBINE_ERROR);
        mibo.users.remove(call.path("userId"));
        user.addProperty("userId", Long.parseLong(target));
        mibo.users.put(target, user);
        return mServer.ok(new JsonObject());
    }

    /** The user takes the id newUserId and that account's identity; a given family code must match. */
    private Reply exchangeUser(Call call) throws Failure {
        Mibo mibo = mibo(call);
        JsonObject user = user(call);
        JsonObject body = call.json().getAsJsonObject();
        if (body.has("familyCode") && !body.get("familyCode").getAsString().equals(mibo.familyCode)) {
            throw new Failure(400, FAMILY_CODE_ERROR);
        }
        String newUserId = body.get("newUserId").getAsString();
        user.add("identities", identities(body.get("provider").getAsString(), body.get("providerUserId").getAsString()));
        user.addProperty("userId", Long.parseLong(newUserId));
        mibo.users.remove(call.path("userId"));
        mibo.users.put(newUserId, user);
        return mServer.ok(new JsonObject());
    }

    private Reply familyCode(Call call) throws Failure {
        Mibo mibo = mibo(call);
        synchronized (mibo) {
            if (mibo.familyCode == null) mibo.familyCode = String.format("%06d", mServer.newId() * 7919 % 1000000);
        }
        JsonObject data = new JsonObject();
        data.addProperty("miboId", call.path("miboId"));
        data.addProperty("familyCode", mibo.familyCode);
        data.addProperty("expireAt", "2099-12-31T00:00Z");
        return mServer.ok(data);
    }

    /**
     * The robot's device id, or 403 with 50303 when the robot has users and the token's user is
     * no longer among them (the admin deleted it). A robot without users is one whose setup this
     * server never saw: it takes every user.
     */
    private Reply bindingCheck(Call call) throws Failure {
        Mibo mibo = mibo(call);
        if (!mibo.users.isEmpty() && !mibo.users.containsKey(call.user())) throw new Failure(403, UNBOUND_ERROR);
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", mibo.deviceId);
        return mServer.ok(data);
    }

    /** The robots whose users include userId. */
    private Reply ownedMibos(Call call) throws Failure {
        call.user();
        JsonArray infos = new JsonArray();
        for (Map.Entry<String, Mibo> entry : mMibos.entrySet()) {
            JsonObject user = entry.getValue().users.get(call.path("userId"));
            if (user == null) continue;
            JsonObject info = new JsonObject();
            info.addProperty("miboId", Long.parseLong(entry.getKey()));
            info.add("userId", user.get("userId"));
            info.add("role", user.get("role"));
            info.addProperty("deviceId", entry.getValue().deviceId);
            info.addProperty("createdAt", now());
            info.addProperty("robotName", entry.getValue().name == null ? entry.getKey() : entry.getValue().name);
            info.addProperty("robotRole", "");
            infos.add(info);
        }
        return mServer.ok(infos);
    }

    private Reply authorizeMqtt(Call call) throws Failure {
        String user = call.user();
        JsonObject data = new JsonObject();
        // the app reads the user id as the third "-" part, up to "#"
        data.addProperty("userName", "mibo-" + call.path("miboId") + "-" + user + "#mqtt");
        data.addProperty("password", mServer.randomToken());
        data.addProperty("expireAt", "2099-12-31T00:00Z");
        return mServer.ok(data);
    }

    // ---- photos --------------------------------------------------------------------------------

    private JsonObject photo(Call call) throws Failure {
        JsonObject photo = mibo(call).photos.get(call.path("photoId"));
        if (photo == null) throw new Failure(404, "404");
        return photo;
    }

    /** Newest first, filtered by status; the album status tells capacity and space used. */
    private Reply photos(Call call) throws Failure {
        Mibo mibo = mibo(call);
        List<JsonObject> photos = new ArrayList<>();
        long used = 0;
        for (JsonObject photo : mibo.photos.values()) {
            used += photo.get("size").getAsLong();
            String status = call.query("status");
            if (status == null || status.equals(photo.get("status").getAsString())) photos.add(photo);
        }
        photos.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
        JsonObject album = new JsonObject();
        // sizes as "<megabytes> mb", the form AlbumStorageFragment parses
        album.addProperty("albumCapacity", ALBUM_CAPACITY / (1 << 20) + " mb");
        album.addProperty("albumUsed", used / (double) (1 << 20) + " mb");
        JsonObject extra = new JsonObject();
        extra.add("albumStatus", album);
        return mServer.paged(photos, call, extra);
    }

    private Reply addPhoto(Call call) throws Failure {
        Mibo mibo = mibo(call);
        byte[] file = call.file("file");
        if (file == null) throw new Failure(400, "400");
        String photoId = String.valueOf(mServer.newId());
        JsonObject photo = new JsonObject();
        photo.addProperty("photoId", photoId);
        photo.addProperty("fileName", "photo_" + photoId + ".jpg");
        photo.addProperty("url", mServer.url() + "/v1/mibo/" + call.path("miboId") + "/photo/" + photoId + "/file");
        photo.addProperty("status", "inUse");
        photo.addProperty("size", file.length);
        photo.addProperty("updateTime", System.currentTimeMillis());
        for (String field : new String[] {"title", "description", "source", "type", "photoTime", "tags"}) {
            if (call.field(field) != null) photo.addProperty(field, call.field(field));
        }
        mibo.photoFiles.put(photoId, file);
        mibo.photos.put(photoId, photo);
        return mServer.ok(photo);
    }

    private Reply deletePhotos(Call call) throws Failure {
        Mibo mibo = mibo(call);
        int count = 0;
        for (JsonElement id : call.json().getAsJsonObject().getAsJsonArray("ids")) {
            if (mibo.photos.remove(id.getAsString()) != null) count++;
            mibo.photoFiles.remove(id.getAsString());
        }
        return deleted(count);
    }

    /** The photo's bytes; the app adds its token as the query "token". */
    private Reply photoFile(Call call) throws Failure {
        if (!mServer.isIssued(call.query("token"))) throw new Failure(401, BackendServer.INVALID_TOKEN);
        byte[] file = mMibos.containsKey(call.path("miboId"))
                ? mMibos.get(call.path("miboId")).photoFiles.get(call.path("photoId")) : null;
        if (file == null) throw new Failure(404, "404");
        return new Reply(200, "image/jpeg", file);
    }

    // ---- feedback, catalogs, pet items ---------------------------------------------------------

    private Reply addFeedback(Call call) throws Failure {
        call.user();
        mServer.add("miboFeedbacks", call.json().getAsJsonObject());
        return mServer.ok(new JsonObject());
    }

    /**
     * Items of a catalog whose top-level values equal the query's values of the same name, paged
     * or as a list.
     */
    private Reply catalog(Call call, String name, boolean paged) throws Failure {
        call.user();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : mServer.collection(name)) {
            if (matches(item, call)) items.add(item);
        }
        return paged ? mServer.paged(items, call, null) : mServer.ok(items);
    }

    private static boolean matches(JsonObject item, Call call) {
        for (Map.Entry<String, String> query : call.queries().entrySet()) {
            JsonElement value = item.get(query.getKey());
            if (value != null && value.isJsonPrimitive() && !value.getAsString().equals(query.getValue())) {
                return false;
            }
        }
        return true;
    }

    private Reply petItems(Call call) throws Failure {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : mibo(call).petItems.values()) {
            if (matches(item, call)) items.add(item);
        }
        return mServer.paged(items, call, null);
    }

    /** Each posted item replaces the robot's item of the same itemId. */
    private Reply addPetItems(Call call) throws Failure {
        Mibo mibo = mibo(call);
        for (JsonElement element : call.json().getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            item.addProperty("miboId", Long.parseLong(call.path("miboId")));
            item.addProperty("updatedAt", now());
            mibo.petItems.put(item.get("itemId").getAsString(), item);
        }
        return mServer.ok(new JsonObject());
    }
}
