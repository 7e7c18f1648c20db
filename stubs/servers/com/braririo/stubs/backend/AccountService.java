// Stand-in for the vendor's account and OAuth service (sign-in pages, token exchange, profile, device code and token); it checks no credentials.
package com.braririo.stubs.backend;

import com.braririo.stubs.backend.BackendServer.Call;
import com.braririo.stubs.backend.BackendServer.Failure;
import com.braririo.stubs.backend.BackendServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts with their sign-in identities. The sign-in pages sign in the stand-in's one person at
 * once and redirect to the app's redirect URI with the tokens; the token exchange takes any
 * provider token.
 */
class AccountService {
    /** The provider user id of the person the sign-in pages sign in. */
    static final String PERSON = "person@stand-in";

    private final BackendServer mServer;
    /** Account ids by "provider|provider user id". */
    private final Map<String, String> mAccounts = new ConcurrentHashMap<>();
    /** Identities (provider, provider user id) by account id. */
    private final Map<String, String[]> mIdentities = new ConcurrentHashMap<>();
    /** Activation codes by device id. */
    private final Map<String, String> mDeviceCodes = new ConcurrentHashMap<>();
    /** Account ids by device id, once that account's user typed the device's code. */
    private final Map<String, String> mDeviceUsers = new ConcurrentHashMap<>();

    AccountService(BackendServer server) {
        mServer = server;
        server.route("GET", "login", this::accountLogin);
        server.route("GET", "oauth2/authorize", this::authorize);
        server.route("POST", "oauth2/exchange/token", this::exchangeToken);
        server.route("GET", "users/{userId}/profile", this::profile);
        server.route("POST", "oauth2/device", this::deviceUserCode);
        server.route("POST", "oauth2/device/code", this::deviceCode);
        server.route("POST", "oauth2/device/token", this::deviceToken);
    }

    /** The account of a provider identity, made on first sign-in. */
    String account(String provider, String providerUserId) {
        return mAccounts.computeIfAbsent(provider + "|" + providerUserId, key -> {
            String id = String.valueOf(mServer.newId());
            mIdentities.put(id, new String[] {provider, providerUserId});
            return id;
        });
    }

    private JsonObject tokens(String provider, String providerUserId) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", mServer.issueToken(provider, account(provider, providerUserId)));
        tokens.addProperty("refresh_token", mServer.randomToken());
        tokens.addProperty("expires_in", 3600);
        tokens.addProperty("token_type", "Bearer");
        return tokens;
    }

    private static Reply redirect(String location) {
        Reply reply = new Reply(302, null, new byte[0]);
        reply.headers.put("Location", location);
        return reply;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account site's sign-in page: back to redirectUrl with the tokens as query values. */
    private Reply accountLogin(Call call) throws Failure {
        String redirect = call.query("redirectUrl");
        if (redirect == null) throw new Failure(400, "400");
        JsonObject tokens = tokens("nuwa", PERSON);
        return redirect(redirect + "?token_type=Bearer"
                + "&access_token=" + tokens.get("access_token").getAsString()
                + "&refresh_token=" + tokens.get("refresh_token").getAsString()
                + "&expires_in=" + tokens.get("expires_in").getAsString());
    }

    /** The OAuth sign-in of a connection (xiaomi, apple): back to redirect_uri with the tokens as JSON. */
    private Reply authorize(Call call) throws Failure {
        String redirect = call.query("redirect_uri");
        String connection = call.query("connection");
        if (redirect == null || connection == null) throw new Failure(400, "400");
        JsonObject tokens = tokens(connection, PERSON);
        tokens.addProperty("provider_access_token", mServer.randomToken());
        tokens.addProperty("provider_refresh_token", mServer.randomToken());
        return redirect(redirect + "?data=" + encode(tokens.toString()));
    }

    /**
     * A provider's token for the backend's: the identity is the connection and the provider's
     * token (id token, access token or open id).
     */
    private Reply exchangeToken(Call call) throws Failure {
        JsonObject body = call.json().getAsJsonObject();
        String provider = body.has("connection") ? body.get("connection").getAsString() : "wechat";
        String subject = null;
        for (String key : new String[] {"openId", "idToken", "accessToken"}) {
            if (subject == null && body.has(key) && !body.get(key).isJsonNull()) subject = body.get(key).getAsString();
        }
        if (subject == null || subject.isEmpty()) throw new Failure(400, "400");
        JsonObject tokens = tokens(provider, subject);
        tokens.addProperty("provider_access_token", subject);
        tokens.addProperty("provider_refresh_token", mServer.randomToken());
        return BackendServer.json(200, tokens);
    }

    /** The profile of the token's own account. */
    private Reply profile(Call call) throws Failure {
        String userId = call.user();
        if (!userId.equals(call.path("userId"))) throw new Failure(403, "50302");
        String[] identity = mIdentities.get(userId);
        JsonObject id = new JsonObject();
        id.addProperty("provider", identity[0]);
        id.addProperty("userId", identity[1]);
        JsonArray identities = new JsonArray();
        identities.add(id);
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("nickName", identity[1]);
        data.addProperty("avatar", "");
        data.add("identities", identities);
        return mServer.ok(data);
    }

    /** A device (the robot) asks for the activation code that its user then types in the app. */
    private Reply deviceCode(Call call) throws Failure {
        String deviceId = call.field("device_id");
        if (deviceId == null) throw new Failure(400, "400");
        String code = String.format("%04d", mServer.newId() * 7 % 10000);
        mDeviceCodes.put(deviceId, code);
        JsonObject data = new JsonObject();
        data.addProperty("user_code", code);
        return BackendServer.json(200, data);
    }

    /** The user's code for a device: result "1" when it is the device's code, else "0". */
    private Reply deviceUserCode(Call call) throws Failure {
        String user = call.user();
        String code = mDeviceCodes.get(call.field("device_id"));
        boolean accepted = code != null && code.equals(call.field("user_code"));
        if (accepted) mDeviceUsers.put(call.field("device_id"), user);
        JsonObject data = new JsonObject();
        data.addProperty("result", accepted ? "1" : "0");
        return BackendServer.json(200, data);
    }

    /** The device's access token, for the account whose user typed its code; 400 before that. */
    private Reply deviceToken(Call call) throws Failure {
        String deviceId = call.field("device_id");
        String user = deviceId == null ? null : mDeviceUsers.get(deviceId);
        if (user == null) throw new Failure(400, "400");
        JsonObject data = new JsonObject();
        data.addProperty("access_token", mServer.issueToken("device", user));
        data.addProperty("token_type", "Bearer");
        return BackendServer.json(200, data);
    }
}
