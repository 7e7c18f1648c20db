// Stand-in robot (a device, plain stand-in, loopback only): answers the app's UDP probe, runs the robot's WebSocket link and the internet relay, answers the tasks sent to its targets.
package com.braririo.standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInRobot {
    public static final String HOME_SERVICE = "com.braririo.service.home.HomeService";
    public static final String PET_PRESENTER = "com.braririo.android.kiwigarden.pet.PetPresenter";
    public static final String UNRESOLVED_CONTACT_PRESENTER = "com.braririo.android.kiwigarden.contact.resolve.UnresolvedContactPresenter";
    public static final String HOME_APP = "com.braririo.app.home";
    public static final String GOD_INFO_PRESENTER = "com.braririo.android.kiwigarden.god.info.GodInfoPresenter";
    public static final String FACE_RECOGNITION = "com.braririo.app.facerecognition2";
    public static final String RECOGNIZE_PRESENTER = "com.braririo.android.kiwigarden.recognition.StartPresenter";
    public static final String OOBE_APP = "com.braririo.app.kiwioobe";
    public static final String SDK_CONTROL_AGENT = "com.braririo.service.nuwasdkcontrolagent";

    /** Answers one message sent to a target; replies go out with {@link #push}. */
    public interface Handler {
        void handle(StandInRobot robot, JSONObject content) throws Exception;
    }

    /** Handlers by message target; other stand-ins add theirs. */
    public final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** HomeService handlers by task. */
    public final Map<String, Handler> homeTasks = new ConcurrentHashMap<>();
    /** Every message the app sent, and every file it sent. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public final List<File> receivedFiles = new CopyOnWriteArrayList<>();

    public static final String STORY_BOX = "com.braririo.android.kiwigarden.storybox.StoryBoxActivity";
    public static final String STORY_PLAYER = "com.my.api.mytest";
    public static final String IOT_SERVICE = "com.braririo.lib.iot.service.IotService";
    public static final String IOT_PRESENTER = "com.braririo.android.kiwigarden.iot.IotPresenter";
    public static final int PAUSED = 2;
    public static final int PLAYING = 3;
    public static final int MAX_VOLUME = 15;
    /** The story box's stories (see {@link #addStory}); an album is the stories of one genre. */
    public final JSONArray stories = new JSONArray();
    /** The player: the story loaded (null before the first play), PAUSED or PLAYING, position in ms, volume. */
    public volatile String playingStory;
    public volatile int playState;
    public volatile long playPosition;
    public volatile int volume = 8;
    /** IoT devices and scenes as the app reads them: name, did, pd_id and props (a scene's did starts "us_", pd_id 363). */
    public final JSONArray iotDevices = new JSONArray();

    public final String serial;
    public final String sku;
    public final String miboId;
    public volatile int batteryLevel = 80;
    public volatile String admin;
    public final JSONArray contacts = new JSONArray();
    /** The robot's kiwi parameters, its emotion among them, as JSON in the form god mode reads. */
    public volatile String kiwiParameter = "{\"time\":{\"realTime\":\"09:00\",\"kiwiTime\":\"morning\",\"kiwiDay\":\"1\",\"specialDay\":[]},"
            + "\"kiwiInfo\":{\"age\":\"1\",\"gender\":\"girl\",\"birthday\":\"2020-01-01\"},"
            + "\"sensorInput\":{\"touch\":{\"headTouched\":\"no\",\"bellyTouched\":\"no\",\"leftHandTouched\":\"no\",\"rightHandTouched\":\"no\"},"
            + "\"detect\":{\"pirSensor\":\"no\",\"lightSensor\":\"no\",\"bumperSensor\":\"no\"},\"android\":{\"homeKeyTouched\":\"no\",\"screenTouched\":\"no\"}},"
            + "\"emotionValue\":{\"status\":\"calm\",\"pleasure\":\"2\",\"active\":\"1\",\"intimate\":\"3\"},"
            + "\"recognition\":{\"faceDetection\":\"0\",\"faceRecognition\":\"none\",\"emotionRecognition\":\"none\"},"
            + "\"voiceIssue\":{\"voiceInput\":\"none\"},\"environment\":{},\"familyInfo\":{\"memberLocation\":[]},"
            + "\"counter\":{\"praiseCounter\":\"0\",\"scoldCounter\":\"0\"}}";
    /** The places of the robot's map as the app reads them: name each. */
    public final JSONArray places = new JSONArray();
    /** The faces the robot learned: faceId, userName and userId each. */
    public final JSONArray faces = new JSONArray();

    private final Map<WebSocket, String> mRelayClients = new ConcurrentHashMap<>();
    private final Map<String, Transfer> mTransfers = new ConcurrentHashMap<>();
    private final File mFileDir;
    private DatagramSocket mProbeSocket;
    private Server mLink;
    private Server mRelay;
    private int mMessageId = 1;
    private final Set<String> mClaimedNicknames = ConcurrentHashMap.newKeySet();
    private volatile boolean mCancelFaceLearning;
    private volatile String mActiveCode;
    private volatile String mAccessToken;

    public StandInRobot(String serial, String sku, String miboId) throws IOException {
        this.serial = serial;
        this.sku = sku;
        this.miboId = miboId;
        mFileDir = File.createTempFile("standin-robot", "");
        mFileDir.delete();
        mFileDir.mkdirs();
        handlers.put(HOME_SERVICE, (robot, content) -> {
            Handler task = homeTasks.get(content.optString("task"));
            if (task != null) {
                task.handle(robot, content);
            }
        });
        homeTasks.put("GET_STORY_LIST", (robot, content) -> push(STORY_BOX, new JSONObject().put("cmd_content",
                new JSONObject().put("action", "BOX_CONTENT").put("boxcontent", stories.toString()))));
        handlers.put(STORY_PLAYER, (robot, content) -> {
            String action = content.optString("action");
            if ("PLAY_MUSIC".equals(action)) {
                play(content.getString("mediaId"));
            } else if (playingStory == null) {
                return;
            } else if ("PLAY_PAUSE".equals(action)) {
                playState = playState == PLAYING ? PAUSED : PLAYING;
            } else if ("NEXT".equals(action) || "PREVIOUS".equals(action)) {
                play(storyBeside("NEXT".equals(action) ? 1 : -1));
            } else if ("DURATION_SEEK_TO".equals(action)) {
                playPosition = content.getLong("duration");
            } else if ("VOLUME_SEEK_TO".equals(action)) {
                volume = Math.max(0, Math.min(MAX_VOLUME, content.getInt("volume")));
            }
            push(STORY_BOX, new JSONObject().put("cmd_content", new JSONObject().put("action", "PLAY_STATE")
                    .put("playstate", playState).put("position", playPosition).put("metadata", playingStory)
                    .put("maxVolume", MAX_VOLUME).put("currentVolume", volume)));
        });
        handlers.put(IOT_SERVICE, (robot, content) -> {
            if (content.has("IOT_DEVICE_LIST")) {
                push(IOT_PRESENTER, new JSONObject().put("IOT_DEVICE_LIST", iotDevices.toString()));
            }
        });
        homeTasks.put("SET_IOT_DEVICE_POWER_ON_TEXT", (robot, content) ->
                setIotPower(content.optString("SET_IOT_DEVICE_POWER_ON_TEXT"), "on"));
        homeTasks.put("SET_IOT_DEVICE_POWER_OFF_TEXT", (robot, content) ->
                setIotPower(content.optString("SET_IOT_DEVICE_POWER_OFF_TEXT"), "off"));
        homeTasks.put("GET_ROBOT_INFO", (robot, content) -> {
            if (admin == null) {
                admin = content.optString("requestUser", null);
            }
            JSONObject robotInfo = new JSONObject().put("name", "Robot").put("displayName", "Robot")
                    .put("deviceModel", "robot").put("id", serial).put("sku", sku);
            push(content.optString("sender"), new JSONObject().put("mibo_id", miboId)
                    .put("robot", robotInfo.toString()).put("admin", admin).put("sku_id", sku)
                    .put("unresolved_contacts", unresolvedContacts().toString()).put("contacts", contacts.toString()));
        });
        homeTasks.put("GET_ROBOT_BATTERY_LEVEL", (robot, content) ->
                push(PET_PRESENTER, new JSONObject().put("battery_level", batteryLevel)));
        homeTasks.put("QUERY_CONTACT", (robot, content) ->
                push(content.optString("sender"), new JSONObject().put("contact_list", contacts.toString())));
        homeTasks.put("UPDATE_CONTACT_INFO", (robot, content) -> {
            if (content.has("contact")) {
                JSONObject contact = new JSONObject(content.getString("contact"));
                synchronized (contacts) {
                    int i = indexOfContact("id", contact.optString("id"));
                    contacts.put(i < 0 ? contacts.length() : i, contact);
                }
                mClaimedNicknames.add(contact.optString("nickName"));
            }
            if (content.has("resolved_nickname")) {
                int i = indexOfContact("nickName", content.getString("resolved_nickname"));
                if (i >= 0) {
                    mClaimedNicknames.add(content.getString("resolved_nickname"));
                    push(UNRESOLVED_CONTACT_PRESENTER, new JSONObject().put("user", contacts.get(i).toString()));
                }
            }
        });
        handlers.put(HOME_APP, (robot, content) -> {
            if ("REQUEST".equals(content.optString("action"))) {
                push(GOD_INFO_PRESENTER, new JSONObject().put("kiwi_parameter", kiwiParameter));
            } else if ("SETTING".equals(content.optString("action"))) {
                kiwiParameter = content.getString("kiwi_parameter");
            }
        });
        handlers.put(SDK_CONTROL_AGENT, (robot, content) -> {
            if ("NUWA_ROS_API".equals(content.optString("action")) && "getMapLocation".equals(content.optString("api"))) {
                push(content.optString("param_1"), new JSONObject().put("result", places.toString()));
            }
        });
        handlers.put(FACE_RECOGNITION, (robot, content) -> {
            if (!"AddNewUser".equals(content.optString("TASK"))) {
                return;
            }
            if (mCancelFaceLearning) {
                mCancelFaceLearning = false;
                push(RECOGNIZE_PRESENTER, new JSONObject().put("mibo recognition", "cancel"));
                return;
            }
            long faceId = 1;
            synchronized (faces) {
                for (int i = 0; i < faces.length(); i++) {
                    faceId = Math.max(faceId, faces.getJSONObject(i).getLong("faceId") + 1);
                }
                faces.put(new JSONObject().put("faceId", faceId).put("userName", content.optString("USER_NAME"))
                        .put("userId", content.optString("USER_ID")));
            }
            push(RECOGNIZE_PRESENTER, new JSONObject().put("mibo recognition", "finish").put("FaceId", faceId));
        });
        // activation: the robot's setup app shows the device code the backend gives its serial, and
        // HomeService fetches the device's token once a user has typed that code
        handlers.put(OOBE_APP, (robot, content) -> {
            if ("GET_ACTIVE_CODE".equals(content.optString("task"))) {
                mActiveCode = askBackend("oauth2/device/code").getString("user_code");
            }
        });
        homeTasks.put("GET_ACCESS_TOKEN", (robot, content) ->
                mAccessToken = askBackend("oauth2/device/token").getString("access_token"));
    }

    /**
     * Starts the probe answer on UDP probePort, the robot's link on linkPort and the relay on
     * relayPort (-1 leaves it off), all on 127.0.0.1; a port of 0 picks a free one.
     */
    public StandInRobot start(int probePort, int linkPort, int relayPort) throws Exception {
        mProbeSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), probePort));
        mLink = new Server(linkPort, false);
        mLink.begin();
        if (relayPort >= 0) {
            mRelay = new Server(relayPort, true);
            mRelay.begin();
        }
        Thread probe = new Thread(this::answerProbes, "standin-robot-probe");
        probe.setDaemon(true);
        probe.start();
        return this;
    }

    public int linkPort() {
        return mLink.getPort();
    }

    public int relayPort() {
        return mRelay.getPort();
    }

    public void stop() throws Exception {
        mProbeSocket.close();
        mLink.stop(1000);
        if (mRelay != null) {
            mRelay.stop(1000);
        }
    }

    /** Sends a [msg] to the target on every phone linked to the robot. */
    public synchronized void push(String target, JSONObject content) throws JSONException {
        JSONObject message = new JSONObject().put("msg_id", mMessageId++)
                .put("targets", new JSONArray().put(target).toString()).put("content", content);
        for (WebSocket socket : mLink.getConnections()) {
            sendText(socket, "[msg]" + message);
        }
        for (WebSocket socket : mRelayClients.keySet()) {
            sendText(socket, "[msg]" + message);
        }
    }

    /** Puts a story of 60 s into the album of that name. */
    public void addStory(String album, String id, String title, boolean favorite) throws JSONException {
        stories.put(new JSONObject().put("id", id).put("title", title).put("artist", "Robot").put("album", album)
                .put("genre", album).put("duration", 60000).put("source", "").put("tag", "")
                .put("favorite", String.valueOf(favorite)).put("boxContentType", "StoryBox"));
    }

    private void play(String storyId) {
        playingStory = storyId;
        playState = PLAYING;
        playPosition = 0;
    }

    /** The story step places after the one playing, in its album; the one playing where the album ends. */
    private String storyBeside(int step) throws JSONException {
        String album = null;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < stories.length(); i++) {
            if (playingStory.equals(stories.getJSONObject(i).getString("id"))) {
                album = stories.getJSONObject(i).getString("genre");
            }
        }
        for (int i = 0; i < stories.length(); i++) {
            if (stories.getJSONObject(i).getString("genre").equals(album)) {
                ids.add(stories.getJSONObject(i).getString("id"));
            }
        }
        int i = ids.indexOf(playingStory) + step;
        return i >= 0 && i < ids.size() ? ids.get(i) : playingStory;
    }

    /** Switches each device the text names (by name or did) on or off: every power prop it has. */
    private void setIotPower(String text, String power) throws JSONException {
        String words = text.toLowerCase();
        for (int i = 0; i < iotDevices.length(); i++) {
            JSONObject device = iotDevices.getJSONObject(i);
            JSONObject props = device.optJSONObject("props");
            if (props == null || !(words.contains(device.getString("name").toLowerCase())
                    || words.contains(device.getString("did").toLowerCase()))) {
                continue;
            }
            for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.endsWith(".power")) {
                    props.put(key, power);
                }
            }
        }
    }

    /** The QR text the robot shows: "?data=" then the key and the encrypted "?k=v?k=v" list. */
    public String qrPayload(String key, String params) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] data = cipher.doFinal(params.getBytes(StandardCharsets.UTF_8));
        return "?data=" + key + java.util.Base64.getUrlEncoder().encodeToString(data);
    }

    /** The content of the first message the app sent to the target, or null. */
    public JSONObject receivedBy(String target) {
        for (JSONObject message : received) {
            if (message.optString("targets").equals(new JSONArray().put(target).toString())) {
                return message.optJSONObject("content");
            }
        }
        return null;
    }

    /** The robot's user cancels the next face learning: that AddNewUser is answered with a cancel. */
    public void cancelFaceLearning() {
        mCancelFaceLearning = true;
    }

    /** The contacts the robot knows by nickname that no phone user has claimed yet. */
    private JSONArray unresolvedContacts() throws JSONException {
        JSONArray unresolved = new JSONArray();
        synchronized (contacts) {
            for (int i = 0; i < contacts.length(); i++) {
                String nickName = contacts.getJSONObject(i).optString("nickName");
                if (!nickName.isEmpty() && !mClaimedNicknames.contains(nickName)) {
                    unresolved.put(contacts.getJSONObject(i));
                }
            }
        }
        return unresolved;
    }

    /** The activation code on the robot's screen, once the app asked for it; else null. */
    public String activeCode() {
        return mActiveCode;
    }

    /** The access token the backend issued to the robot, once the app asked for it; else null. */
    public String accessToken() {
        return mAccessToken;
    }

    /** Posts the serial as device_id to the stand-in backend (setting "kiwigarden.backend"); its JSON reply. */
    private JSONObject askBackend(String path) throws IOException, JSONException {
        java.net.URLConnection http = new java.net.URL(System.getProperty("kiwigarden.backend") + "/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = http.getOutputStream()) {
            out.write(("device_id=" + java.net.URLEncoder.encode(serial, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private int indexOfContact(String key, String value) throws JSONException {
        for (int i = 0; i < contacts.length(); i++) {
            if (value.equals(contacts.getJSONObject(i).optString(key))) {
                return i;
            }
        }
        return -1;
    }

    private void answerProbes() {
        byte[] buffer = new byte[2000];
        while (!mProbeSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mProbeSocket.receive(packet);
                JSONObject probe = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                if (!"probe".equals(probe.optString("cmd"))) {
                    continue;
                }
                JSONObject ack = new JSONObject().put("cmd", "probe_ack").put("peer_name", "Robot")
                        .put("device_model", "robot").put("peer_address", "0.0.0.0")
                        .put("peer_port", mProbeSocket.getLocalPort()).put("peer_serial", serial)
                        .put("device_type", "robot").put("peer_connector_port", Integer.toString(linkPort()))
                        .put("peer_sku", sku)
                        .put("peer_extra", new JSONObject().put("mibo_id", miboId).put("could_type", "3"));
                byte[] data = ack.toString().getBytes(StandardCharsets.UTF_8);
                mProbeSocket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
            } catch (IOException | JSONException e) {
                // a closed socket ends the loop; a malformed probe is skipped
            }
        }
    }

    private void sendText(WebSocket socket, String text) {
        String client = mRelayClients.get(socket);
        if (client == null) {
            socket.send(text);
            return;
        }
        try {
            socket.send(new JSONObject().put("cmd", "pass_message").put("data", new JSONObject()
                    .put("from", robotClientId()).put("to", client).put("msg", text)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String robotClientId() {
        return "0-" + miboId;
    }

    private void onText(WebSocket socket, String text) throws Exception {
        if (!text.startsWith("[msg]")) {
            return;
        }
        String json = text.substring("[msg]".length());
        sendText(socket, "[msg-ack]" + json);
        dispatch(new JSONObject(json));
    }

    private void dispatch(JSONObject message) throws Exception {
        received.add(message);
        JSONArray targets = new JSONArray(message.optString("targets", "[]"));
        for (int i = 0; i < targets.length(); i++) {
            Handler handler = handlers.get(targets.getString(i));
            if (handler != null) {
                handler.handle(this, message.getJSONObject("content"));
            }
        }
    }

    /** A file chunk: a 2-byte header length, the JSON header, then V1 (2-byte length + data) or V2 (gzip of content-length bytes). */
    private void onChunk(WebSocket socket, ByteBuffer bytes) throws Exception {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        int headerLength = (data[0] & 0xff) << 8 | (data[1] & 0xff);
        JSONObject header = new JSONObject(new String(data, 2, headerLength, StandardCharsets.UTF_8));
        int offset = 2 + headerLength;
        byte[] chunk;
        if (header.optInt("protocol", 1) == 2) {
            chunk = gunzip(Arrays.copyOfRange(data, offset, offset + header.optInt("content-length")));
        } else {
            int length = (data[offset] & 0xff) << 8 | (data[offset + 1] & 0xff);
            chunk = Arrays.copyOfRange(data, offset + 2, offset + 2 + length);
        }
        String sid = header.getString("sid");
        Transfer transfer = mTransfers.get(sid);
        if (transfer == null) {
            String src = header.optString("src");
            transfer = new Transfer(new File(mFileDir, src.substring(src.lastIndexOf('/') + 1)),
                    header.optLong("size"), header.optString("desc"));
            mTransfers.put(sid, transfer);
        }
        transfer.out.write(chunk);
        transfer.received += chunk.length;
        sendText(socket, new JSONObject().put("cmd", "state_ack").put("sid", sid)
                .put("from", header.opt("to")).put("to", header.opt("from"))
                .put("allow-protocols", new JSONArray().put(1).put(2)).toString());
        if (transfer.received >= transfer.size) {
            mTransfers.remove(sid);
            transfer.out.close();
            receivedFiles.add(transfer.file);
            dispatch(new JSONObject(transfer.description));
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The relay's commands: login, get_contact_list, pass_message and logout. */
    private void onRelayCommand(WebSocket socket, String text) throws Exception {
        JSONObject command = new JSONObject(text);
        JSONObject data = command.optJSONObject("data");
        switch (command.optString("cmd")) {
            case "login":
                mRelayClients.put(socket, data.optString("clientId"));
                // the robot is listed only to a phone bound to it
                JSONArray list = new JSONArray();
                if (miboId.equals(data.optString("miboId"))) {
                    list.put(robotClientId());
                }
                socket.send(new JSONObject().put("cmd", "login").put("data", new JSONObject().put("list", list)).toString());
                break;
            case "get_contact_list":
                socket.send(new JSONObject().put("cmd", "get_contact_list")
                        .put("data", new JSONObject().put("list", new JSONArray().put(robotClientId()))).toString());
                break;
            case "pass_message":
                onText(socket, data.getString("msg"));
                break;
            case "logout":
                mRelayClients.remove(socket);
                break;
            default:
                break;
        }
    }

    private static class Transfer {
        final File file;
        final long size;
        final String description;
        final FileOutputStream out;
        long received;

        Transfer(File file, long size, String description) throws IOException {
            this.file = file;
            this.size = size;
            this.description = description;
            this.out = new FileOutputStream(file);
        }
    }

    private class Server extends WebSocketServer {
        private final boolean mIsRelay;
        private final CountDownLatch mStarted = new CountDownLatch(1);

        Server(int port, boolean relay) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            mIsRelay = relay;
            setReuseAddr(true);
        }

        void begin() throws InterruptedException {
            start();
            if (!mStarted.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("stand-in robot server did not start");
            }
        }

        @Override
        public void onStart() {
            mStarted.countDown();
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            mRelayClients.remove(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                if (mIsRelay) {
                    onRelayCommand(socket, text);
                } else {
                    onText(socket, text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteBuffer bytes) {
            try {
                onChunk(socket, bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            if (socket == null) {
                mStarted.countDown();
            }
            e.printStackTrace();
        }
    }

    /** Runs the robot until killed: serial, SKU and mibo id, then optional probe, link and relay ports. */
    public static void main(String[] args) throws Exception {
        StandInRobot robot = new StandInRobot(args[0], args[1], args[2]).start(
                args.length > 3 ? Integer.parseInt(args[3]) : 7152,
                args.length > 4 ? Integer.parseInt(args[4]) : 0,
                args.length > 5 ? Integer.parseInt(args[5]) : 9900);
        System.out.println("stand-in robot: link port " + robot.linkPort());
    }
}
