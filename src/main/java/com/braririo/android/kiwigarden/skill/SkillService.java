/*
 * Android service that keeps the app's skill and robot lists and exchanges JSON over HTTP(S) with
 * two backend hosts. It creates, checks, updates, deletes and lists a user's custom skills, and it
 * fetches the user's robots. Each public request method starts its own thread, builds a JSON body
 * or query URL and sends it through requestHttp. It then reads the status code from the reply and
 * messages the caller's Handler with successCode, or with errorCode carrying the status in arg1.
 * Results go into static lists that every instance shares and that are read through the static
 * getters; the request threads write the skill list under a lock on SkillService.class. onCreate
 * must run before any request, because it sets the cognitive host and fills the sample map that
 * onStartCommand turns into the discover list.
 */
package com.braririo.android.kiwigarden.skill;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.braririo.android.kiwigarden.BuildConfig;
import com.braririo.android.kiwigarden.KGApplication;
import com.braririo.android.kiwigarden.R;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.android.kiwigarden.skill.model.CustomSkill;
import com.braririo.android.kiwigarden.skill.model.Mibo;
import org.apache.http.NameValuePair;
import com.braririo.android.kiwigarden.utils.UrlUtils;
import com.braririo.lib.backend.BackendClientFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the constants, the sample id arrays and the binder are per instance. The cached lists, the
 * host string, the sample map and the running flag are static, so a second instance shares and
 * overwrites them.
 */
public class SkillService extends Service {
    private final String TAG = "SkillService";

    /**
     * HTTP verbs passed to setRequestMethod: POST to create and verify, PUT to update, DELETE to
     * remove, GET to list skills and robots.
     */
    private final String METHOD_DELETE = "DELETE";
    private final String METHOD_GET = "GET";
    private final String METHOD_POST = "POST";
    private final String METHOD_PUT = "PUT";

    /**
     * Server status codes read from status.code in a reply. Callers receive them in arg1 of the
     * error message, next to the names given here for duplicate corpora and bad query data.
     */
    public static final int STATUS_CODE_CORPUS_DUPLICATE_SELF = 30002;
    public static final int STATUS_CODE_CORPUS_DUPLICATE_USER = 30003;
    /**
     * Not a server value: it is set locally when no reply body came back or an exception was
     * thrown, so callers can tell a failed exchange from a server rejection.
     */
    public static final int STATUS_CODE_TIMEOUT = -1;
    /**
     * Zero in status.code is the only value any request here treats as success.
     */
    public static final int STATUS_CODE_SUCCESS = 0;
    public static final int STATUS_CODE_WRONG_QUERYDATA_FORMAT = 30006;

    /**
     * Paths appended to the cognitive host with no separator. The item form adds "/" plus the
     * skill's database id for PUT and DELETE.
     */
    private final String API_SKILL = "ai/userCorpora";
    private final String API_SKILL_CHECK = "ai/userCorpora/verify";
    /**
     * Robot path template; getMyRobots fills %1$s with the user id through String.format and joins
     * it to a different host than the skill paths.
     */
    private final String API_ROBOT = "mibo/users/%1$s/owner/mibo";

    /**
     * JSON keys sent in request bodies and, for user_id and lang, in the GET query string.
     */
    private final String REQUEST_FIELD_DATA_TYPE = "data_type";
    private final String REQUEST_FIELD_LANGUAGE = "lang";
    private final String REQUEST_FIELD_MIBO_ID = "mibo_id";
    private final String REQUEST_FIELD_MONGO_ID = "mongo_data_id";
    private final String REQUEST_FIELD_QUERY = "query";
    private final String REQUEST_FIELD_RANDOM = "random";
    private final String REQUEST_FIELD_RESPONSE = "response";
    private final String REQUEST_FIELD_USER_ID = "user_id";
    private final String REQUEST_FIELD_USER_IN_MIBO = "users_in_mibo";
    private final String REQUEST_FIELD_VALUE = "value";
    private final String REQUEST_FIELD_VISIBILITY = "visibility";

    /**
     * Keys read from replies. Several alias the request names because the same key is used both
     * ways, so renaming a request constant also changes how replies are parsed.
     */
    private final String RESPONSE_FIELD_ID = "_id";
    private final String RESPONSE_FIELD_CODE = "code";
    private final String RESPONSE_FIELD_CREATED_DATE = "created_date";
    private final String RESPONSE_FIELD_DATA = "data";
    private final String RESPONSE_FIELD_LANGUAGE = REQUEST_FIELD_LANGUAGE;
    private final String RESPONSE_FIELD_MIBO_ID = REQUEST_FIELD_MIBO_ID;
    private final String RESPONSE_FIELD_QUERY = REQUEST_FIELD_QUERY;
    private final String RESPONSE_FIELD_RANDOM = REQUEST_FIELD_RANDOM;
    private final String RESPONSE_FIELD_RESPONSE = REQUEST_FIELD_RESPONSE;
    private final String RESPONSE_FIELD_STATUS = "status";
    private final String RESPONSE_FIELD_UPDATED_DATE = "updated_date";
    private final String RESPONSE_FIELD_USER_ID = REQUEST_FIELD_USER_ID;
    private final String RESPONSE_FIELD_VISIBILITY = REQUEST_FIELD_VISIBILITY;
    private final String RESPONSE_FIELD_VALUE = REQUEST_FIELD_VALUE;
    private final String RESPONSE_FIELD_DATA_TYPE = REQUEST_FIELD_DATA_TYPE;
    /**
     * Extra keys of a response item: unPackResponses writes them for weather and sound_recording
     * items, and parseSkillInfo reads them back with opt getters.
     */
    private final String RESPONSE_FIELD_WEATHTER_LOC = "weather_location";
    private final String RESPONSE_FIELD_WEATHTER_DATE = "weather_date";
    private final String RESPONSE_FIELD_RECORDING_DURATION = "recording_duration";

    /**
     * Set in onCreate and static, so it holds the value from the last created instance; before the
     * first onCreate it is null, and string concatenation then puts "null" into every skill URL.
     */
    private static String mCognitiveServerDomain;
    /**
     * Filled by the request threads and handed out as live references by the static getters. Each
     * list stays null until its first successful parse, or, for the discover list, until the first
     * onStartCommand.
     */
    private static ArrayList<CustomSkill> mMySkillList;
    private static ArrayList<CustomSkill> mDiscoverSkillList;
    private static ArrayList<Mibo> mMyRobotList;
    /**
     * Set by onStartCommand and cleared by onDestroy; binding alone never sets it.
     */
    private static boolean isRunning = false;
    private IBinder mBinder = new ServiceBinder();

    public SkillService() {
    }

    /**
     * Every bind returns the same ServiceBinder, which hands out this instance directly, so
     * clients must live in the same process.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Local binder whose getService returns the enclosing service, so callers invoke the request
     * methods on it directly.
     */
    public class ServiceBinder extends Binder {
        public SkillService getService() {
            return SkillService.this;
        }
    }

    /**
     * The sample id arrays are instance fields set during construction, so they are ready when the
     * map is filled here. The map is static but is rebuilt by each new instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // UrlUtils.getSkuUrl fills the template, which ends in a slash. Request URLs append API
        // paths to this value without adding a separator of their own.
        mCognitiveServerDomain = UrlUtils.getSkuUrl(getApplicationContext(), "cognitive.service.%1$s.example/v1/");

        //we support these 15 default skills
        mDefaultDiscoverSampleMap = new HashMap<>();
        // Keys are int arrays, which hash by identity, so each of the fifteen puts adds its own
        // entry. Iteration order then follows identity hashes, not the sample numbers.
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest1,mDiscoverSampleResponse1);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest2,mDiscoverSampleResponse2);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest3,mDiscoverSampleResponse3);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest4,mDiscoverSampleResponse4);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest5,mDiscoverSampleResponse5);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest6,mDiscoverSampleResponse6);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest7,mDiscoverSampleResponse7);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest8,mDiscoverSampleResponse8);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest9,mDiscoverSampleResponse9);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest10,mDiscoverSampleResponse10);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest11,mDiscoverSampleResponse11);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest12,mDiscoverSampleResponse12);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest13,mDiscoverSampleResponse13);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest14,mDiscoverSampleResponse14);
        mDefaultDiscoverSampleMap.put(mDiscoverSampleRequest15,mDiscoverSampleResponse15);
    }

    /**
     * Rebuilds the discover list from the sample map on every start. Each request/response id pair
     * becomes a local CustomSkill for the currently selected robot, and none of these is sent to
     * the server.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;

        // Clearing instead of reallocating keeps a reference already handed out by
        // getDiscoverSkills valid while the list is refilled.
        if (mDiscoverSkillList == null)
            mDiscoverSkillList = new ArrayList<>();
        mDiscoverSkillList.clear();

        // Both values come from the app's stored properties. The selected robot id becomes the
        // only entry in each sample skill's robot list.
        String userId = ((KGApplication)getApplication()).getAppProperties().getProperty(PropertyKey.USER).getId();
        String selectedMiboId = ((KGApplication)getApplication()).getAppProperties().getProperty(PropertyKey.MIBO_ID);
        // Ids are assigned in map iteration order as the strings "0" to "14" for the fifteen
        // entries, so the id a sample gets is not tied to its sample number.
        int defaultSkillDbId = 0;
        for (Map.Entry<int[],int[]> skillEntry : mDefaultDiscoverSampleMap.entrySet()){
            CustomSkill skill = new CustomSkill();
            // Every sample is random, self-visible and zh-tw, the same fixed language that
            // parseSkillInfo gives to server skills.
            skill.setRandom(true);
            skill.setVisibility("self");
            skill.setLang("zh-tw");
            skill.setUserId(userId);
            ArrayList<String> miboList = new ArrayList<>();
            miboList.add(selectedMiboId);
            skill.setMiboId(miboList);

            //for query, we use entry key, resouce id in int array
            List<CustomSkill.DataItem> query = new ArrayList<>();
            // Each DataItem takes type, text, weather location, weather date and recording
            // duration, in the same order parseSkillInfo fills it. Samples are plain utterances,
            // so the last three are blank, -1 and blank.
            for (int queryIndex = 0, L = skillEntry.getKey().length; queryIndex < L; queryIndex++)
                query.add(new CustomSkill.DataItem("utterance", getString(skillEntry.getKey()[queryIndex]), "", -1, ""));
            skill.setQuery(query);

            //for response, we use entry value, resouce id in int array
            List<CustomSkill.DataItem> response = new ArrayList<>();
            for (int rspIndex = 0, L = skillEntry.getValue().length; rspIndex < L; rspIndex++)
                response.add(new CustomSkill.DataItem("utterance", getString(skillEntry.getValue()[rspIndex]), "", -1, ""));
            skill.setResponse(response);

            skill.setDbId(String.valueOf(defaultSkillDbId));
            defaultSkillDbId++;

            mDiscoverSkillList.add(skill);
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated until something
        // starts it again, so the discover list is rebuilt only by an explicit start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    /**
     * True from onStartCommand until onDestroy; because the flag is static, it reflects the latest
     * instance.
     */
    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * These return the shared lists themselves, not copies. Request threads edit the skill list
     * under the SkillService.class lock, so a reader iterating at the same time needs that lock to
     * see a consistent list.
     */
    public static ArrayList<CustomSkill> getDiscoverSkills() {return mDiscoverSkillList; }

    public static ArrayList<CustomSkill> getSkills() {
        return mMySkillList;
    }

    public static ArrayList<Mibo> getRobots() {
        return mMyRobotList;
    }

    /**
     * Posts a new skill to the skill collection. On status 0 it starts a getMySkills refresh and
     * immediately sends successCode, so the cache may not hold the new skill yet when the caller
     * handles success.
     */
    public void createSkill(final Handler handler, final String token, final CustomSkill skill, final int successCode, final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                // Tags this thread's sockets with its id, cast to int, so TrafficStats attributes
                // network traffic to each request thread separately.
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                JSONObject jsonData = new JSONObject();
                JSONArray miboIdArray = new JSONArray();
                JSONArray userArray = new JSONArray();
                try {
                    // Queries go out as a bare string array and responses as typed objects.
                    JSONArray query = unPackQueries(skill);
                    JSONArray response = unPackResponses(skill);
                    Log.d(TAG, "createSkill(), responseArray: " + response.toString());
                    // Each robot id becomes one array entry, in list order; an empty robot list
                    // sends an empty array.
                    for (String miboId : skill.getMiboId()) {
                        miboIdArray.put(miboId);
                    }

                    // users_in_mibo carries only the creator's id.
                    userArray.put(skill.getUserId());
                    jsonData.put(REQUEST_FIELD_USER_ID, skill.getUserId());
                    jsonData.put(REQUEST_FIELD_MIBO_ID, miboIdArray);
                    jsonData.put(REQUEST_FIELD_USER_IN_MIBO, userArray);
                    jsonData.put(REQUEST_FIELD_RANDOM, skill.getRandom());
                    jsonData.put(REQUEST_FIELD_QUERY, query);
                    jsonData.put(REQUEST_FIELD_RESPONSE, response);
                    String url = BuildConfig.COGNITIVE_SCHEME.value + "://" + mCognitiveServerDomain + API_SKILL;
                    String result = requestHttp(url, token, jsonData, METHOD_POST);
                    Log.d(TAG, "createSkill(), url: " + url.toString());
                    Log.d(TAG, "createSkill(), data: " + jsonData.toString());

                    // Stays -1 when requestHttp returned null, which covers timeouts, connection
                    // errors and unreadable replies.
                    int rtnCode = STATUS_CODE_TIMEOUT;
                    if (result != null) {
                        // A non-200 reply still returns its error body, so a server rejection
                        // arrives here as a status code rather than as null.
                        rtnCode = retrieveResultOfHttpResponse(result);

                        if (rtnCode == STATUS_CODE_SUCCESS) {
                            // The refresh reports to the same handler with what 0 for both its
                            // success and its failure. The handler therefore also receives a
                            // what-0 message when the refresh ends, unless the refresh thread
                            // itself throws.
                            getMySkills(handler, token, skill.getUserId(), 0, 0);
                            handler.sendEmptyMessage(successCode);
                            return;
                        }
                    }

                    // arg1 carries the server status, for example 30002 for
                    // STATUS_CODE_CORPUS_DUPLICATE_SELF, or -1 when no reply came back.
                    handler.sendMessage(handler.obtainMessage(errorCode, rtnCode, 0));

                } catch (Exception e) {
                    Log.w(TAG, "createSkill exception message = " + e.getMessage());
                    // Any failure while building the body or parsing the reply is reported as -1,
                    // including a body that is not the expected JSON.
                    handler.sendMessage(handler.obtainMessage(errorCode, STATUS_CODE_TIMEOUT, 0));
                }
            }
        }.start();
    }

    /**
     * Reads status.code from a reply shaped like {"status":{"code":"30006"}} and returns it as an
     * int, 30006 here. A missing key or non-numeric code throws, and callers either turn that into
     * -1 or log it.
     */
    private int retrieveResultOfHttpResponse(String result) throws JSONException {
        int rtnCode;

        JSONObject jobj = new JSONObject(result);
        JSONObject status = jobj.getJSONObject(RESPONSE_FIELD_STATUS);
        rtnCode = Integer.parseInt(status.getString(RESPONSE_FIELD_CODE));
        return rtnCode;
    }

    /**
     * Posts one query text, with the user and robot ids, to the verify path. Success sends
     * successCode; a non-zero status such as 30003 comes back in arg1 of errorCode. No cached list
     * is changed.
     */
    public void verifySkill(final Handler handler, final String token, final String userId, final ArrayList<String> miboId, final String query, final int successCode, final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                JSONObject jsonData = new JSONObject();
                try {
                    JSONArray miboIdArray = new JSONArray();
                    for (String id : miboId) {
                        miboIdArray.put(id);
                    }

                    JSONArray queryArray = new JSONArray();
                    // Even a single query is wrapped in an array, matching the query field
                    // createSkill sends.
                    queryArray.put(query);

                    JSONArray userArray = new JSONArray();
                    userArray.put(userId);

                    jsonData.put(REQUEST_FIELD_USER_ID, userId);
                    jsonData.put(REQUEST_FIELD_MIBO_ID, miboIdArray);
                    jsonData.put(REQUEST_FIELD_QUERY, queryArray);
                    jsonData.put(REQUEST_FIELD_USER_IN_MIBO, userArray);
                    String url = BuildConfig.COGNITIVE_SCHEME.value + "://" + mCognitiveServerDomain + API_SKILL_CHECK;
                    String result = requestHttp(url, token, jsonData, METHOD_POST);

                    int rtnCode = STATUS_CODE_TIMEOUT;
                    if (result != null) {
                        rtnCode = retrieveResultOfHttpResponse(result);

                        if (rtnCode == STATUS_CODE_SUCCESS) {
                            handler.sendEmptyMessage(successCode);
                            return;
                        }
                    }

                    handler.sendMessage(handler.obtainMessage(errorCode, rtnCode, 0));

                } catch (Exception e) {
                    Log.w(TAG, "createSkill exception message = " + e.getMessage());
                    handler.sendMessage(handler.obtainMessage(errorCode, STATUS_CODE_TIMEOUT, 0));
                }
            }
        }.start();
    }

    /**
     * PUTs the full edited skill to ai/userCorpora/<dbId>. On status 0 it patches the matching
     * cached skill in place instead of refetching the whole list.
     */
    public void updateSkill(final Handler handler, final String token, final CustomSkill skill, final int successCode, final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                JSONObject jsonData = new JSONObject();

                try {
                    jsonData.put(REQUEST_FIELD_USER_ID, skill.getUserId());

                    JSONArray miboIdArray = new JSONArray();
                    for (String id : skill.getMiboId()) {
                        miboIdArray.put(id);
                    }
                    JSONArray userArray = new JSONArray();
                    userArray.put(skill.getUserId());
                    jsonData.put(REQUEST_FIELD_MIBO_ID, miboIdArray);
                    jsonData.put(REQUEST_FIELD_USER_IN_MIBO, userArray);

                    jsonData.put(REQUEST_FIELD_RANDOM, skill.getRandom());

                    // The database id is sent twice: in the body as mongo_data_id and in the URL
                    // path.
                    jsonData.put(REQUEST_FIELD_MONGO_ID, skill.getDbId());

                    JSONArray query = unPackQueries(skill);
                    JSONArray response = unPackResponses(skill);
                    jsonData.put(REQUEST_FIELD_QUERY, query);
                    jsonData.put(REQUEST_FIELD_RESPONSE, response);

                    String url = BuildConfig.COGNITIVE_SCHEME.value + "://" + mCognitiveServerDomain + API_SKILL +"/"+skill.getDbId();
                    String result = requestHttp(url, token, jsonData, METHOD_PUT);

                    int rtnCode = STATUS_CODE_TIMEOUT;
                    if (result != null) {
                        rtnCode = retrieveResultOfHttpResponse(result);

                        if (rtnCode == STATUS_CODE_SUCCESS) {
                            // Same lock that getMySkills holds while it clears and refills the
                            // list, so this scan never sees a half-parsed list.
                            synchronized (SkillService.class) {
                                for (CustomSkill s : mMySkillList) {
                                    // Matching is by database id, so the passed skill may be a
                                    // separate copy. If no cached skill has that id, the cache is
                                    // left as is and success is still sent.
                                    if (s.getDbId().equals(skill.getDbId())) {
                                        // Copies are taken before the clears below because the
                                        // passed skill may share its query and response lists with
                                        // the cached one; clearing first would empty the new data
                                        // as well.
                                        List<CustomSkill.DataItem> newQuery = new ArrayList<>(skill.getQuery());
                                        List<CustomSkill.DataItem> newResponse = new ArrayList<>(skill.getResponse());
                                        // Only robot ids, visibility, random and the two lists
                                        // change; user id, language and dates keep their cached
                                        // values.
                                        s.setMiboId(skill.getMiboId());
                                        s.setVisibility(skill.getVisibility());
                                        s.setRandom(skill.getRandom());
                                        s.getQuery().clear();
                                        s.setQuery(newQuery);
                                        s.getResponse().clear();
                                        s.setResponse(newResponse);
                                        break;
                                    }
                                }
                            }
                            handler.sendEmptyMessage(successCode);
                            return;
                        }
                    }

                    handler.sendMessage(handler.obtainMessage(errorCode, rtnCode, 0));

                } catch (Exception e) {
                    Log.w(TAG, "update robot exception message = " + e.getMessage());
                    handler.sendMessage(handler.obtainMessage(errorCode, STATUS_CODE_TIMEOUT, 0));
                }
            }
        }.start();
    }

    /**
     * Builds one object per response item, keyed by data_type. Utterance adds value; weather adds
     * weather_location and weather_date; sound_recording adds recording_duration and value. An
     * utterance item with text hi becomes {"data_type":"utterance","value":"hi"}, while an unknown
     * type is logged and sent with data_type alone.
     */
    private JSONArray unPackResponses(CustomSkill object) throws JSONException {
        JSONArray arr = new JSONArray();

        for (CustomSkill.DataItem data : object.getResponse()) {
            JSONObject obj = new JSONObject();
            obj.put(REQUEST_FIELD_DATA_TYPE, data.getDateType());
            switch (data.getDateType()) {
                case "utterance":
                    obj.put(REQUEST_FIELD_VALUE, data.getDataValue());
                    break;
                case "weather":
                    obj.put(RESPONSE_FIELD_WEATHTER_LOC, data.getWeatherLoc());
                    obj.put(RESPONSE_FIELD_WEATHTER_DATE, data.getWeatherDate());
                    break;
                case "sound_recording":
                    obj.put(RESPONSE_FIELD_RECORDING_DURATION, data.getSoundDuration());
                    obj.put(REQUEST_FIELD_VALUE, data.getDataValue());
                    break;
                default:
                    Log.e(TAG, "Can't find mapping ");
                    break;
            }

            arr.put(obj);
        }

        return arr;
    }

    /**
     * Only each query item's text is sent, in list order, and the item type is dropped. So
     * utterance items from samples and query_utterance items from parsed replies serialize the
     * same way.
     */
    private JSONArray unPackQueries(CustomSkill object) {
        JSONArray arr = new JSONArray();

        for (CustomSkill.DataItem data : object.getQuery()) {
            arr.put(data.getDataValue());
        }

        return arr;
    }

    /**
     * Sends DELETE to ai/userCorpora/<dbId> with only user_id in the body. On status 0 it removes
     * the skill from the cache and passes the database id as obj of the success message, with arg1
     * and arg2 zero.
     */
    public void deleteSkill(final Handler handler, final String token, final CustomSkill skill, final int successCode, final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                JSONObject jsonData = new JSONObject();

                try {
                    jsonData.put(REQUEST_FIELD_USER_ID, skill.getUserId());
                    String url = BuildConfig.COGNITIVE_SCHEME.value + "://" + mCognitiveServerDomain + API_SKILL +"/"+skill.getDbId();
                    String result = requestHttp(url, token, jsonData, METHOD_DELETE);

                    int rtnCode = STATUS_CODE_TIMEOUT;
                    if (result != null) {
                        rtnCode = retrieveResultOfHttpResponse(result);

                        if (rtnCode == STATUS_CODE_SUCCESS) {

                            synchronized (SkillService.class) {
                                // List.remove(Object) finds the entry through CustomSkill's
                                // equals; with no match, the list is left unchanged.
                                mMySkillList.remove(skill);
                            }

                            Message msg = handler.obtainMessage(successCode, skill.getDbId());
                            handler.sendMessage(msg);
                            return;
                        }
                    }

                    handler.sendMessage(handler.obtainMessage(errorCode, rtnCode, 0));

                } catch (Exception e) {
                    Log.w(TAG, "createSkill exception message = " + e.getMessage());
                    handler.sendMessage(handler.obtainMessage(errorCode, STATUS_CODE_TIMEOUT, 0));
                }
            }
        }.start();
    }

    /**
     * Fetches all of a user's skills with a GET that carries user_id and lang in the query string,
     * then replaces the cache through parseSkillInfo.
     */
    public void getMySkills(final Handler handler, final String token, final String user_id, final int successCode, final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                try {
                    // Language is fixed here, matching the lang set on parsed and sample skills.
                    String lang = "zh-tw";
                    String query = REQUEST_FIELD_USER_ID + "=" + user_id;
                    // With user id u1, the URL ends in ai/userCorpora?user_id=u1&lang=zh-tw; the
                    // id is concatenated without URL encoding.
                    String url = BuildConfig.COGNITIVE_SCHEME.value + "://" + mCognitiveServerDomain + API_SKILL +"?" + query + "&" + REQUEST_FIELD_LANGUAGE + "=" + lang;
                    String result = requestHttp(url, token, null, METHOD_GET);

                    int rtnCode = STATUS_CODE_TIMEOUT;
                    if (result != null) {
                        boolean parsed;
                        // Parsing clears and refills the shared list, so it runs under the class
                        // lock that updateSkill and deleteSkill also take.
                        synchronized (SkillService.class) {
                            parsed = parseSkillInfo(result);
                        }
                        if (parsed) {
                            handler.sendEmptyMessage(successCode);
                            return;
                        } else {
                            try {
                                rtnCode = retrieveResultOfHttpResponse(result);
                            } catch (Exception e) {
                                Log.w(TAG, "Post getMySkills response error code exception message = " + e.getMessage());
                            }
                        }
                    }

                    handler.sendMessage(handler.obtainMessage(errorCode, rtnCode, 0));
                } catch (Exception e) {
                    Log.w(TAG, "getMySkills exception message = " + e.getMessage());
                }
            }
        }.start();

    }

    /**
     * Converts a successful list reply into CustomSkill objects in the shared list. It returns
     * false for a non-zero status without touching the list. It also returns false on any
     * exception after the clear, which can leave the list partly filled.
     */
    private boolean parseSkillInfo(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            JSONObject jstatus = jobj.getJSONObject(RESPONSE_FIELD_STATUS);

            int status = Integer.valueOf(jstatus.getString(RESPONSE_FIELD_CODE));
            if (status != STATUS_CODE_SUCCESS) {
                return false;
            }

            if (mMySkillList == null) {
                mMySkillList = new ArrayList<>();
            }
            mMySkillList.clear();

            // Created and updated dates are parsed as GMT times with the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            JSONArray arr = jobj.getJSONArray(RESPONSE_FIELD_DATA);
            int size = arr.length();
            for (int i = 0; i < size; i++) {

                JSONObject data = (JSONObject) arr.get(i);
                // Keeps only the first 19 characters, the length of the yyyy-MM-dd HH:mm:ss
                // pattern, so fractional seconds or a zone suffix are dropped. A shorter string
                // throws and fails the whole parse.
                String createdDate = data.getString(RESPONSE_FIELD_CREATED_DATE).substring(0, 19);
                String updatedDate = data.getString(RESPONSE_FIELD_UPDATED_DATE).substring(0, 19);

                JSONArray queryArr = data.getJSONArray(RESPONSE_FIELD_QUERY);
                List<CustomSkill.DataItem> queryList = new ArrayList<>();
                for (int j = 0; j < queryArr.length(); j++) {
                    // Query strings become query_utterance items with a blank location, -1 date
                    // and blank duration.
                    queryList.add(new CustomSkill.DataItem("query_utterance", queryArr.getString(j), "", -1, ""));
                }

                JSONArray responseArr = data.getJSONArray(RESPONSE_FIELD_RESPONSE);
                List<CustomSkill.DataItem> responseList = new ArrayList<>();
                for (int j = 0; j < responseArr.length(); j++) {
                    JSONObject obj = responseArr.getJSONObject(j);
                    // opt getters turn missing keys into empty strings, and 0 for the weather
                    // date, so an utterance item without weather fields still parses.
                    responseList.add(new CustomSkill.DataItem(obj.optString(RESPONSE_FIELD_DATA_TYPE), obj.optString(RESPONSE_FIELD_VALUE), obj.optString(RESPONSE_FIELD_WEATHTER_LOC), obj.optInt(RESPONSE_FIELD_WEATHTER_DATE), obj.optString(RESPONSE_FIELD_RECORDING_DURATION)));
                }

                JSONArray miboIdArr = data.getJSONArray(RESPONSE_FIELD_MIBO_ID);
                ArrayList<String> miboIdList = new ArrayList<>();
                for (int j = 0; j < miboIdArr.length(); j++) {
                    miboIdList.add(miboIdArr.getString(j));
                }

                CustomSkill skill = new CustomSkill();
                skill.setDbId(data.getString(RESPONSE_FIELD_ID));
                skill.setMiboId(miboIdList);
                skill.setUserId(data.getString(RESPONSE_FIELD_USER_ID));
                skill.setVisibility(data.getString(RESPONSE_FIELD_VISIBILITY));
                // getBoolean, like the getString and getJSONArray calls above, throws on a missing
                // key, which fails the whole reply.
                skill.setRandom(data.getBoolean(RESPONSE_FIELD_RANDOM));
                skill.setQuery(queryList);
                skill.setResponse(responseList);
                skill.setCreatedDate(format.parse(createdDate));
                skill.setUpdatedDate(format.parse(updatedDate));
                skill.setLang("zh-tw");
                mMySkillList.add(skill);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "parse my skill exception message = " + e.getMessage());
        }
        return false;
    }

    /**
     * Fetches the user's robots from the API host rather than the cognitive host and replaces the
     * robot cache through parseRobotInfo. Messages follow the getMySkills pattern, including no
     * message when the outer catch fires.
     */
    public void getMyRobots(final Handler handler, final String token, final String userId, final int successCode, final int errorCode) {
        new Thread() {
            @Override
            public void run() {
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                try {
                    // This template has no trailing slash, so the URL adds one before the
                    // formatted robot path.
                    String server = UrlUtils.getSkuUrl(getApplicationContext(), "api.service.%1$s.example/v1");
                    // With user u1, the path becomes mibo/users/u1/owner/mibo.
                    String url = BuildConfig.COGNITIVE_SCHEME.value + "://" + server + "/" + String.format(API_ROBOT, userId);
                    String result = requestHttp(url, token, null, METHOD_GET);

                    int rtnCode = STATUS_CODE_TIMEOUT;
                    if (result != null) {
                        // Unlike the skill refresh, the robot parse runs without taking a lock.
                        if (parseRobotInfo(result)) {
                            handler.sendEmptyMessage(successCode);
                            return;
                        } else {
                            try {
                                rtnCode = retrieveResultOfHttpResponse(result);
                            } catch (Exception e) {
                                Log.w(TAG, "Post getMySkills response error code exception message = " + e.getMessage());
                            }
                        }
                    }

                    handler.sendMessage(handler.obtainMessage(errorCode, rtnCode, 0));
                } catch (Exception e) {
                    Log.w(TAG, "getMySkills exception message = " + e.getMessage());
                }
            }
        }.start();

    }

    /**
     * Same status check and clear-then-fill pattern as parseSkillInfo, but it reads the camelCase
     * keys userId, miboId, role, robotName and robotRole from each data item. Any missing key ends
     * the parse with false.
     */
    private boolean parseRobotInfo(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
            JSONObject jstatus = jobj.getJSONObject(RESPONSE_FIELD_STATUS);

            int status = Integer.valueOf(jstatus.getString(RESPONSE_FIELD_CODE));
            if (status != STATUS_CODE_SUCCESS) {
                return false;
            }

            if (mMyRobotList == null) {
                mMyRobotList = new ArrayList<>();
            }
            mMyRobotList.clear();

            JSONArray arr = jobj.getJSONArray(RESPONSE_FIELD_DATA);
            int size = arr.length();
            for (int i = 0; i < size; i++) {

                JSONObject data = (JSONObject) arr.get(i);
                Mibo mibo = new Mibo();
                mibo.setUserId(data.getString("userId"));
                mibo.setMiboId(data.getString("miboId"));
                mibo.setRole(data.getString("role"));
                mibo.setRobotName(data.getString("robotName"));
                mibo.setRobotRole(data.getString("robotRole"));
                mMyRobotList.add(mibo);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "parse my skill exception message = " + e.getMessage());
        }
        return false;
    }

    /**
     * Passes the URL through BackendClientFactory.resolve and uses a 30000 ms timeout, applied to
     * both connect and read.
     */
    public String requestHttp(final String url, final String jwtToken, final JSONObject jsonData, final String method) {
        return requestHttp(BackendClientFactory.resolve(url), jwtToken, jsonData, method, 30000);
    }

    /**
     * Chooses the client by prefix: only URLs starting with https get an HttpsURLConnection, and
     * http URLs take the plain branch.
     */
    public String requestHttp(final String url, final String jwtToken, final JSONObject jsonData, final String method, final int timeout) {
        if (url.startsWith("https")) {
            HttpsURLConnection connection = getMyHttpsClient(timeout, url, jwtToken, method);
            return requestHttps(jsonData, connection);
        } else {
            HttpURLConnection connection = getMyHttpClient(timeout, url, jwtToken, method);
            return requestHttp(jsonData, connection);
        }
    }

    /**
     * Writes the optional JSON body, connects, and reads the reply as UTF-8 lines, each followed
     * by a newline. A 200 reply is read from the input stream and any other code from the error
     * stream, so callers see the server's error body. Null is returned only when something throws.
     */
    private String requestHttp(final JSONObject jsonData, HttpURLConnection connection) {
        String rtnValue = null;
        OutputStream os = null;
        BufferedReader br = null;

        try {
            // setDoOutput must precede getOutputStream. GET calls pass null, so no body is written
            // for them.
            if (jsonData != null) {
                connection.setDoOutput(true);
                os = connection.getOutputStream();
                // getBytes uses the platform charset, which is UTF-8 on Android, matching the
                // charset used to read the reply.
                os.write(jsonData.toString().getBytes());
                os.close();
            }
            connection.connect();

            int statusCode = connection.getResponseCode();
            Log.i(TAG, "statusCode=" + statusCode);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            } else {
                // getErrorStream can be null when the server sends no body; the reader constructor
                // then throws, and the catch leaves null as the result.
                br = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8));
            }
            StringBuilder builder = new StringBuilder();
            for (String line = null; (line = br.readLine()) != null; ) {
                builder.append(line + "\n");
            }
            br.close();
            rtnValue = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These close the streams again in case an exception skipped the inline closes. A
            // second close has no effect on these streams, and disconnect runs last.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // disconnect is guarded too, because the connection is null when getMyHttpClient
                // failed to open it.
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "rtnValue=" + rtnValue);
        return rtnValue;
    }

    /**
     * Same steps as the plain version, on an HttpsURLConnection. A null connection from
     * getMyHttpsClient makes the first call on it throw inside the try, so null is returned.
     */
    private String requestHttps(final JSONObject jsonData, HttpsURLConnection connection) {
        String rtnValue = null;

        OutputStream os = null;
        BufferedReader br = null;

        try {
            if (jsonData != null) {
                connection.setDoOutput(true);
                os = connection.getOutputStream();
                os.write(jsonData.toString().getBytes());
                os.close();
            }
            connection.connect();

            int statusCode = connection.getResponseCode();
            Log.d(TAG, "statusCode=" + statusCode);
            if (statusCode == HttpsURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            } else {
                br = new BufferedReader(new InputStreamReader(connection.getErrorStream(), StandardCharsets.UTF_8));
            }
            StringBuilder builder = new StringBuilder();
            for (String line = null; (line = br.readLine()) != null; ) {
                builder.append(line + "\n");
            }
            br.close();
            rtnValue = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "rtnValue=" + rtnValue);
        return rtnValue;
    }

    /**
     * Flattens name/value pairs into a JSON object string. With duplicate names the later pair
     * wins, and key order follows the HashMap, not the list.
     */
    private String getQuery(List<NameValuePair> pairs) {
        HashMap<String, String> map = new HashMap<>();
        for (NameValuePair pair : pairs) {
            map.put(pair.getName(), pair.getValue());
        }
        return getJSONString(map);
    }

    /**
     * A put that throws is logged and that key is skipped, so the result can hold fewer keys than
     * the map.
     */
    private String getJSONString(HashMap<String, String> params) {
        JSONObject jsonData = new JSONObject();
        for (String key : params.keySet()) {
            try {
                jsonData.put(key, params.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonData.toString();
    }

    /**
     * Opens and configures a connection: a bearer token only when one is given, a JSON content
     * type, equal connect and read timeouts, and the verb. On an I/O failure it logs and returns
     * null, or returns a partly configured connection if the failure came after opening.
     */
    private HttpURLConnection getMyHttpClient(int timeout, String url, String jwtToken, String method) {
        URL obj = null;
        HttpURLConnection connection = null;
        try {
            obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();
            if (jwtToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + jwtToken);
            }
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method);
        } catch (SSLException e) {
            Log.w(TAG, "SSLException message = " + e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, "IOException message = " + e.getMessage());
        }
        return connection;
    }

    /**
     * Same as getMyHttpClient, but the cast to HttpsURLConnection relies on an https URL, which
     * the prefix check in requestHttp ensures.
     */
    private HttpsURLConnection getMyHttpsClient(int timeout, String url, String jwtToken, String method) {
        URL obj = null;
        HttpsURLConnection connection = null;
        try {
            obj = new URL(url);
            connection = (HttpsURLConnection) obj.openConnection();
            if (jwtToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + jwtToken);
            }
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method);
        } catch (SSLException e) {
            Log.w(TAG, "SSLException message = " + e.getMessage());
        } catch (IOException e) {
            Log.w(TAG, "IOException message = " + e.getMessage());
        }
        return connection;
    }

    /*
    * Predefined sample data
    * */
    private static HashMap<int[], int[]> mDefaultDiscoverSampleMap;

    /**
     * Each pair lists string resource ids for one sample skill: the request array holds its query
     * phrases and the response array its replies. onStartCommand resolves them with getString, and
     * the arrays range from one to eleven ids.
     */
    private final int[] mDiscoverSampleRequest1 = {R.string.skill_discover_detail_sample_request_1_1, R.string.skill_discover_detail_sample_request_1_2, R.string.skill_discover_detail_sample_request_1_3, R.string.skill_discover_detail_sample_request_1_4, R.string.skill_discover_detail_sample_request_1_5, R.string.skill_discover_detail_sample_request_1_6, R.string.skill_discover_detail_sample_request_1_7};
    private final int[] mDiscoverSampleResponse1 = {R.string.skill_discover_detail_sample_response_1_1, R.string.skill_discover_detail_sample_response_1_2, R.string.skill_discover_detail_sample_response_1_3, R.string.skill_discover_detail_sample_response_1_4, R.string.skill_discover_detail_sample_response_1_5};
    private final int[] mDiscoverSampleRequest2 = {R.string.skill_discover_detail_sample_request_2_1, R.string.skill_discover_detail_sample_request_2_2, R.string.skill_discover_detail_sample_request_2_3, R.string.skill_discover_detail_sample_request_2_4, R.string.skill_discover_detail_sample_request_2_5};
    private final int[] mDiscoverSampleResponse2 = {R.string.skill_discover_detail_sample_response_2_1, R.string.skill_discover_detail_sample_response_2_2, R.string.skill_discover_detail_sample_response_2_3};
    private final int[] mDiscoverSampleRequest3 = {R.string.skill_discover_detail_sample_request_3_1, R.string.skill_discover_detail_sample_request_3_2, R.string.skill_discover_detail_sample_request_3_3, R.string.skill_discover_detail_sample_request_3_4};
    private final int[] mDiscoverSampleResponse3 = {R.string.skill_discover_detail_sample_response_3_1};
    private final int[] mDiscoverSampleRequest4 = {R.string.skill_discover_detail_sample_request_4_1, R.string.skill_discover_detail_sample_request_4_2, R.string.skill_discover_detail_sample_request_4_3, R.string.skill_discover_detail_sample_request_4_4};
    private final int[] mDiscoverSampleResponse4 = {R.string.skill_discover_detail_sample_response_4_1};
    private final int[] mDiscoverSampleRequest5 = {R.string.skill_discover_detail_sample_request_5_1, R.string.skill_discover_detail_sample_request_5_2, R.string.skill_discover_detail_sample_request_5_3, R.string.skill_discover_detail_sample_request_5_4};
    private final int[] mDiscoverSampleResponse5 = {R.string.skill_discover_detail_sample_response_5_1};
    private final int[] mDiscoverSampleRequest6 = {R.string.skill_discover_detail_sample_request_6_1, R.string.skill_discover_detail_sample_request_6_2, R.string.skill_discover_detail_sample_request_6_3, R.string.skill_discover_detail_sample_request_6_4, R.string.skill_discover_detail_sample_request_6_5};
    private final int[] mDiscoverSampleResponse6 = {R.string.skill_discover_detail_sample_response_6_1, R.string.skill_discover_detail_sample_response_6_2, R.string.skill_discover_detail_sample_response_6_3};
    private final int[] mDiscoverSampleRequest7 = {R.string.skill_discover_detail_sample_request_7_1, R.string.skill_discover_detail_sample_request_7_2, R.string.skill_discover_detail_sample_request_7_3, R.string.skill_discover_detail_sample_request_7_4};
    private final int[] mDiscoverSampleResponse7 = {R.string.skill_discover_detail_sample_response_7_1, R.string.skill_discover_detail_sample_response_7_2};
    private final int[] mDiscoverSampleRequest8 = {R.string.skill_discover_detail_sample_request_8_1, R.string.skill_discover_detail_sample_request_8_2, R.string.skill_discover_detail_sample_request_8_3, R.string.skill_discover_detail_sample_request_8_4};
    private final int[] mDiscoverSampleResponse8 = {R.string.skill_discover_detail_sample_response_8_1, R.string.skill_discover_detail_sample_response_8_2, R.string.skill_discover_detail_sample_response_8_3, R.string.skill_discover_detail_sample_response_8_4, R.string.skill_discover_detail_sample_response_8_5, R.string.skill_discover_detail_sample_response_8_6, R.string.skill_discover_detail_sample_response_8_7, R.string.skill_discover_detail_sample_response_8_8, R.string.skill_discover_detail_sample_response_8_9, R.string.skill_discover_detail_sample_response_8_10, R.string.skill_discover_detail_sample_response_8_11};
    private final int[] mDiscoverSampleRequest9 = {R.string.skill_discover_detail_sample_request_9_1, R.string.skill_discover_detail_sample_request_9_2, R.string.skill_discover_detail_sample_request_9_3, R.string.skill_discover_detail_sample_request_9_4};
    private final int[] mDiscoverSampleResponse9 = {R.string.skill_discover_detail_sample_response_9_1, R.string.skill_discover_detail_sample_response_9_2, R.string.skill_discover_detail_sample_response_9_3};
    private final int[] mDiscoverSampleRequest10 = {R.string.skill_discover_detail_sample_request_10_1, R.string.skill_discover_detail_sample_request_10_2, R.string.skill_discover_detail_sample_request_10_3, R.string.skill_discover_detail_sample_request_10_4, R.string.skill_discover_detail_sample_request_10_5};
    private final int[] mDiscoverSampleResponse10 = {R.string.skill_discover_detail_sample_response_10_1, R.string.skill_discover_detail_sample_response_10_2, R.string.skill_discover_detail_sample_response_10_3};
    private final int[] mDiscoverSampleRequest11 = {R.string.skill_discover_detail_sample_request_11_1, R.string.skill_discover_detail_sample_request_11_2, R.string.skill_discover_detail_sample_request_11_3, R.string.skill_discover_detail_sample_request_11_4, R.string.skill_discover_detail_sample_request_11_5, R.string.skill_discover_detail_sample_request_11_6};
    private final int[] mDiscoverSampleResponse11 = {R.string.skill_discover_detail_sample_response_11_1, R.string.skill_discover_detail_sample_response_11_2, R.string.skill_discover_detail_sample_response_11_3, R.string.skill_discover_detail_sample_response_11_4, R.string.skill_discover_detail_sample_response_11_5};
    private final int[] mDiscoverSampleRequest12 = {R.string.skill_discover_detail_sample_request_12_1, R.string.skill_discover_detail_sample_request_12_2, R.string.skill_discover_detail_sample_request_12_3};
    private final int[] mDiscoverSampleResponse12 = {R.string.skill_discover_detail_sample_response_12_1, R.string.skill_discover_detail_sample_response_12_2, R.string.skill_discover_detail_sample_response_12_3};
    private final int[] mDiscoverSampleRequest13 = {R.string.skill_discover_detail_sample_request_13_1, R.string.skill_discover_detail_sample_request_13_2, R.string.skill_discover_detail_sample_request_13_3, R.string.skill_discover_detail_sample_request_13_4, R.string.skill_discover_detail_sample_request_13_5};
    private final int[] mDiscoverSampleResponse13 = {R.string.skill_discover_detail_sample_response_13_1, R.string.skill_discover_detail_sample_response_13_2, R.string.skill_discover_detail_sample_response_13_3, R.string.skill_discover_detail_sample_response_13_4};
    private final int[] mDiscoverSampleRequest14 = {R.string.skill_discover_detail_sample_request_14_1, R.string.skill_discover_detail_sample_request_14_2, R.string.skill_discover_detail_sample_request_14_3, R.string.skill_discover_detail_sample_request_14_4, R.string.skill_discover_detail_sample_request_14_5};
    private final int[] mDiscoverSampleResponse14 = {R.string.skill_discover_detail_sample_response_14_1, R.string.skill_discover_detail_sample_response_14_2, R.string.skill_discover_detail_sample_response_14_3, R.string.skill_discover_detail_sample_response_14_4};
    private final int[] mDiscoverSampleRequest15 = {R.string.skill_discover_detail_sample_request_15_1, R.string.skill_discover_detail_sample_request_15_2, R.string.skill_discover_detail_sample_request_15_3, R.string.skill_discover_detail_sample_request_15_4, R.string.skill_discover_detail_sample_request_15_5, R.string.skill_discover_detail_sample_request_15_6, R.string.skill_discover_detail_sample_request_15_7, R.string.skill_discover_detail_sample_request_15_8, R.string.skill_discover_detail_sample_request_15_9};
    private final int[] mDiscoverSampleResponse15 = {R.string.skill_discover_detail_sample_response_15_1, R.string.skill_discover_detail_sample_response_15_2, R.string.skill_discover_detail_sample_response_15_3, R.string.skill_discover_detail_sample_response_15_4, R.string.skill_discover_detail_sample_response_15_5, R.string.skill_discover_detail_sample_response_15_6, R.string.skill_discover_detail_sample_response_15_7};
}
