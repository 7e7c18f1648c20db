/*
 * Completes a JSON request with device, language and product settings held in this object, then
 * sends the user's query to several NLP tasks and returns one result. process() first fills the
 * request; a processing_version of "v3" or "v4" goes to cloud_nlp_process, and any other version
 * picks a pipeline by language code. Each pipeline submits ModuleCallable wrappers to a thread
 * pool and waits on the futures in a fixed priority order. The check* methods accept or reject
 * each result, and the first accepted one is returned after the pool is shut down and the
 * remaining futures are cancelled. When nothing is accepted, a canned failure reply is returned.
 * The task fields are replaced on every call and read back by the check methods, so each check
 * depends on the pipeline that created the task in the same call.
 */
package com.braririo.nlpmodule;

import android.content.Context;

import com.braririo.nlptask.BrainTask;
import com.braririo.nlptask.ChatTask;
import com.braririo.nlptask.GoogleTask;
import com.braririo.nlptask.IntentTask;
import com.braririo.nlptask.MobiosTask;
import com.braririo.nlptask.NlpTask;
import com.braririo.nlptask.SingleAPITask;
import com.braririo.nlptask.UserCorporaTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings given through the constructor and setters persist across calls and are copied into each
 * request by fillRequiredParameters. The m*Task fields only hold the tasks of the latest process
 * call.
 */
public class NlpModule {

    public final static String TAG = "NlpModule";
    
    /**
     * Sent as "mibo_id" only when the request does not already carry one.
     */
    private String mMiboID = "";
    /**
     * Written into every request as "google_checking_option", replacing any value the caller put
     * there.
     */
    protected String googleCheckingOption = "0";
    /**
     * setUsersInMibo stores the caller's list reference as it is. It becomes a JSONArray only when
     * a request lacks "users_in_mibo".
     */
    private ArrayList<String> mUsersInMibo = new ArrayList<String>();
    private String mProdName = "";
    private String mLangCode = "";
    private String mPlatform = "";
    private String mAuthToken = "";
    /**
     * Chooses the zh-tw and ja sub-pipelines and the "project_key" rules. fillRequiredParameters
     * reassigns it from the request's "sku", so a sku sent once with a request stays in effect for
     * later calls.
     */
    private String mSKU = "";
    /**
     * Default "processing_version" for requests that lack one. "v3" and "v4" both route to
     * cloud_nlp_process; any other value uses the per-language pipelines.
     */
    private String mNLPModuleVersion = "v3";

    private Context mContext = null;

    /**
     * Reassigned by each pipeline before its futures are submitted. checkIntentResult, the brain
     * checks, and the chat and Google checks read confidence, id, domain or answer flags from
     * these objects after the matching future completes.
     */
    private IntentTask mIntentTask = null;
    private ChatTask mChatTask = null;
    private BrainTask mBrainTask = null;
    private GoogleTask mGoogleTask = null;
    private UserCorporaTask mUserCorporaTask = null;
    private SingleAPITask mSingleAPITask = null;
    /**
     * Written into the request as "check_cache" only when fillRequiredParameters generates a new
     * x-trace-id.
     */
    private boolean isCheckCache = true;
    private boolean saveGoogleHtml = true;

    /**
     * Passed as the timeout argument to every task's getQueryResult. Being static, setTimeout
     * changes it for all instances at once.
     */
    private static int mTimeout = 7500;

    /**
     * The SKU starts as "" until setSku is called. Platform and token go through setPlatform, so
     * only the platform name is logged.
     */
    public NlpModule(Context context, String miboID, String productName, String langCode, String platform, String token) {
        mContext = context;
        mMiboID = miboID;
        mProdName = productName;
        mLangCode = langCode;
        DebugLogger.i(TAG, String.format("mibo_id: %s, prod_name: %s, lang_code: %s" +
                ", timeout = %d", miboID, productName, langCode, mTimeout));
        setPlatform(platform, token);
    }

    /**
     * To set whether to check Google result.
     */
    public void setGoogleCheckingOption(String checkingOption) {
        // Copied into every later request unconditionally by fillRequiredParameters.
        googleCheckingOption = checkingOption;
    }

    /**
     * Set language to NLP
     */
    public void setLang(String langCode) {
        // Drives both the "langCode" and "lang" request fields and the language switch in process.
        // An unsupported code only fails there, and only when the version is not v3 or v4.
        mLangCode = langCode;
        DebugLogger.i(TAG, String.format("Switch Language: %s", langCode));
    }

    /**
     * Set the product to NLP
     */
    public void setSku(String sku) {
        // Besides choosing sub-pipelines, a SKU starting with "project_key-" supplies the project
        // key; for example "project_key-abc" gives "abc".
        mSKU = sku;
        DebugLogger.i(TAG, String.format("Switch SKU: %s", sku));
    }

    /**
     * Set platform to NLP
     */
    public void setPlatform(String platform, String token) {
        // The token is never logged. It is handed to each task by ModuleCallable and
        // MobiosCallable when the task runs.
        mPlatform = platform;
        mAuthToken = token;
        DebugLogger.i(TAG, String.format("Switch platform: %s", platform));
    }

    /**
     * Set NLP version to NLP
     */
    public void setNLPModuleVersion(String version) {
        // Only used for requests that do not already carry "processing_version".
        mNLPModuleVersion = version;
    }

    /**
     * Set whether to check cache
     */
    public void setCheckCache(boolean checkCache) {
        // Affects only requests that arrive without an "x-trace-id".
        this.isCheckCache = checkCache;
    }

    public void setSaveGoogleHtml(boolean needed) {
        saveGoogleHtml = needed;
    }

    /**
     * Set MiboID to NLP
     */
    public void setMiboID(String miboID) {
        mMiboID = miboID;
        DebugLogger.i(TAG, String.format("Switch MiboID: %s", miboID));
    }

    /**
     * Set users in MIBO to NLP
     */
    public void setUsersInMibo(ArrayList<String> users) {
        // The list is kept by reference, so later changes the caller makes to it appear in
        // requests built afterwards.
        mUsersInMibo = users;
        DebugLogger.i(TAG, String.format("Switch mUsersInMibo : %s",
                String.valueOf(mUsersInMibo)));
    }

    /**
     * Set product name to NLP
     */
    public void setProductName(String prodName) {
        mProdName = prodName;
    }


    /**
     * Returns one reply picked uniformly at random. Any language code starting with "en", such as
     * "en-us", uses the two built-in English sentences instead of the resource array. The
     * per-language pipelines wrap this plain text in their fallback NlpResult.
     */
    public String fail_response() {
        String[] fail_responses = mContext.getResources().getStringArray(R.array.fail_responses);
        if (mLangCode.startsWith("en")) {
            fail_responses = new String[] {
                    "I need some time to think about it.",
                    "Excuse me, please give me some time to think about your question."
            };
        }
        int idx = new Random().nextInt(fail_responses.length);
        return fail_responses[idx];
    }

    /**
     * @return
     * {
     "response": ["response1"],
     "chat": ["response1"],
     "module": "nuwa_chat",
     "text": "response1",
     "query": query
     }
     */
    public JSONObject fail_response_json(Object query) {
        String[] fail_responses = mContext.getResources().getStringArray(R.array.fail_responses);
        if (mLangCode.startsWith("en")) {
            fail_responses = new String[] {
                    "I need some time to think about it.",
                    "Excuse me, please give me some time to think about your question."
            };
        }
        int idx = new Random().nextInt(fail_responses.length);
        String resp = fail_responses[idx];
        JSONArray responses = new JSONArray(Arrays.asList(new String[]{fail_responses[idx]}));
        JSONObject json = new JSONObject();
        JSONUtils.put(json, "response", responses);
        JSONUtils.put(json, "chat", responses);
        JSONUtils.put(json, "text", resp);
        JSONUtils.put(json, "module", "nuwa_chat");
        JSONUtils.put(json, "query", query);
        return json;
    }

    /**
     * Blocks with no timeout. A result is accepted only when its JSON has a top-level "query" key.
     * A null result or any exception yields null, which lets process_zh_tw move on to the intent
     * check.
     */
    private NlpResult checkUserCorporaResult(Future<NlpResult> corporaFuture) {
        try {
            NlpResult corporaResult = corporaFuture.get();
            if (corporaResult.jsonResult != null) {
                ArrayList<String> keys = JSONUtils.getKeys(corporaResult.jsonResult);
                if (keys != null && keys.contains("query")) {
                    return corporaResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Waits on no task; it only reads the request. org.json's get throws when "mibrain" is
     * missing, and the cast throws when it is not an object; both are caught and return null. A
     * request carrying a mibrain object therefore ends process_zh_cn before any task is submitted.
     */
    private NlpResult checkMibrainResult(JSONObject postParameters) {
        try {
            JSONObject mibrain = (JSONObject) postParameters.get("mibrain");
            DebugLogger.i(TAG, "mibrain: "+mibrain);
            if (mibrain != null) {
                return new NlpResult("mibrain", mibrain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Waits at most 7 seconds for the future. It returns the result only when its JSON is present;
     * a timeout, a null result or any other exception gives null.
     */
    private NlpResult checkSingleAPIResult(Future<NlpResult> singleAPIFuture) {
        try {
            NlpResult nlp_res = singleAPIFuture.get(7, TimeUnit.SECONDS);
            System.out.println("218 nlp_res.jsonResult = " + nlp_res.jsonResult + ", nlp_res.mJsonResult = " + nlp_res.mJsonResult);
            if (nlp_res.jsonResult != null) {
                return nlp_res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Waits at most 7 seconds, then rewrites mJsonResult from jsonResult so the string and object
     * forms agree. It also copies the request's query into the result. cloud_nlp_process relies on
     * a non-null return always having a non-null jsonResult.
     */
    private NlpResult checkSingleAPIResult(Future<NlpResult> singleAPIFuture, JSONObject postParameters) {
        try {
            NlpResult singleAPIResult = singleAPIFuture.get(7, TimeUnit.SECONDS);
            if (singleAPIResult != null) {
                if (singleAPIResult.jsonResult != null) {
                    singleAPIResult.mJsonResult = String.valueOf(singleAPIResult.jsonResult);
                    fillQueryToNlpResultIfMissing(singleAPIResult, postParameters);
                    return singleAPIResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The decision is made on mIntentTask's fields, not on the returned object. An id of 999, or
     * any confidence other than exactly 1, rejects the result. This must run after the current
     * pipeline has assigned mIntentTask.
     */
    private NlpResult checkIntentResult(Future<NlpResult> intentFuture) {
        try {
            NlpResult intentResult = intentFuture.get();
            if (mIntentTask.mId == 999 || mIntentTask.mConfident != 1) {
                return null;
            }
            return intentResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setTimeout(int timeout) {
        mTimeout = timeout;
    }


    /**
     * Needs a succeeded result whose JSON string is longer than 3 characters, so "{}" (length 2)
     * is rejected. When a "res" field exists, its value is copied into "text" before the JSON
     * object is returned.
     */
    private JSONObject checkNuwaBrainResultInfo_en(NlpResult nuwaBrainResult) {
        if (nuwaBrainResult == null) {
            return null;
        }
        try {
            if (!nuwaBrainResult.mSucceed) {
                return null;
            }

            if (nuwaBrainResult.mJsonResult.length() > 3) {
                System.out.println("Nlpmodule 215 nuwaBrainResult.jsonResult = "
                        + nuwaBrainResult.jsonResult);

                System.out.println("nuwaBrainResult.jsonResult.has(\"res\") = "
                        + nuwaBrainResult.jsonResult.has("res"));
                if (nuwaBrainResult.jsonResult.has("res")) {
                    String text = JSONUtils.getString(nuwaBrainResult.jsonResult, "res");
                    JSONUtils.put(nuwaBrainResult.jsonResult, "text", text);
                }
                return nuwaBrainResult.jsonResult;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Accepts only succeeded results whose JSON string is longer than 3 characters. The reply text
     * comes from "res", which is also copied into "text", or else from "text". A result with an
     * "intent" key is accepted whatever its text. Otherwise it is accepted unless the text is
     * missing, "no_answer" or "null". mJsonResult is regenerated so it includes the edits.
     */
    private NlpResult checkNuwaBrainResult_en(Future<NlpResult> nuwaBrainFuture) {
        System.out.println("checkNuwaBrainResult_en");
        try {
            NlpResult nuwaBrainResult = nuwaBrainFuture.get();
            if (nuwaBrainResult == null || !nuwaBrainResult.mSucceed) {
                return null;
            }
            if (nuwaBrainResult.mJsonResult != null
                    && nuwaBrainResult.mJsonResult.length() > 3) {
                System.out.println("Nlpmodule 215 nuwaBrainResult.jsonResult = "
                        + nuwaBrainResult.jsonResult);
                String bar_text = null;
                System.out.println("nuwaBrainResult.jsonResult.has(\"res\") = "
                        + nuwaBrainResult.jsonResult.has("res"));
                if (nuwaBrainResult.jsonResult.has("res")) {
                    bar_text = JSONUtils.getString(nuwaBrainResult.jsonResult, "res");
                    JSONUtils.put(nuwaBrainResult.jsonResult, "text", bar_text);
                }

                if (bar_text == null) {
                    bar_text = JSONUtils.getString(nuwaBrainResult.jsonResult, "text");
                }

                if (nuwaBrainResult.jsonResult.has("intent")) {
                    nuwaBrainResult.mJsonResult = String.valueOf(nuwaBrainResult.jsonResult);
                    return nuwaBrainResult;
                } else {
                    if (nuwaBrainResult.jsonResult.has("domain")) {
                        String domain = JSONUtils.getString(nuwaBrainResult.jsonResult, "domain");
                        // String.valueOf turns a null domain into "null", which does not match. A
                        // domain such as "GoogleSearch" relabels the module as nuwa_google.
                        if (String.valueOf(domain).toLowerCase().contains("google")) {
                            nuwaBrainResult.jsonResult.put("module", "nuwa_google");
                        }
                    }
                    if (bar_text == null || "no_answer".equals(bar_text) || "null".equals(bar_text)) {
                        return null;
                    } else {
                        nuwaBrainResult.mJsonResult = String.valueOf(nuwaBrainResult.jsonResult);
                        return nuwaBrainResult;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Checked in this order: any JSON carrying "module" is accepted even before success is
     * checked; then failure rejects; then brain confidence of 1 or more accepts. Otherwise any
     * JSON string longer than 3 characters accepts, with no domain requirement, unlike
     * checkNuwaBrainResult_zh_tw.
     */
    private NlpResult checkNuwaBrainResult_zh_tw_1FDTW(Future<NlpResult> nuwaBrainFuture) {

        try {
            NlpResult nuwaBrainResult = nuwaBrainFuture.get();
            if (nuwaBrainResult.jsonResult != null && nuwaBrainResult.jsonResult.has("module")) {
                return nuwaBrainResult;
            }
            if (!nuwaBrainResult.mSucceed) {
                return null;
            }
            if (mBrainTask.mConfidence >= 1) {
                return nuwaBrainResult;
            }
            if (nuwaBrainResult.mJsonResult.length() > 3) {
                return nuwaBrainResult;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Japanese brain results follow exactly the zh-tw acceptance rules.
     */
    private NlpResult checkNuwaBrainResult_ja(Future<NlpResult> nuwaBrainFuture) {
        return checkNuwaBrainResult_zh_tw(nuwaBrainFuture);
    }

    /**
     * A failed result is rejected first. Brain confidence of 1 or more accepts even short JSON.
     * Otherwise the JSON string must be longer than 3 characters and mBrainTask.mDomain non-empty.
     * For example, confidence 0.4 with "{}" is rejected by the length test.
     */
    private NlpResult checkNuwaBrainResult_zh_tw(Future<NlpResult> nuwaBrainFuture) {
        try {
            NlpResult nuwaBrainResult = nuwaBrainFuture.get();
            if (!nuwaBrainResult.mSucceed) {
                return null;
            }
            if (mBrainTask.mConfidence >= 1) {
                return nuwaBrainResult;
            }
            if (nuwaBrainResult.mJsonResult.length() <= 3) {
                return null;
            }
            if (!mBrainTask.mDomain.isEmpty()) {
                return nuwaBrainResult;
            }

            System.out.println("nuwaBrainResult.mJsonResult = " + nuwaBrainResult.mJsonResult);
            System.out.println("nuwaBrainResult.jsonResult = " + nuwaBrainResult.jsonResult);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the zh-tw rule, except that below confidence 1 only a result whose "domain" equals
     * "alarm" is accepted. Any other domain, or no domain, gives null.
     */
    private NlpResult checkNuwaBrainResult_zh_cn(Future<NlpResult> nuwaBrainFuture) {
        try {
            NlpResult nuwaBrainResult = nuwaBrainFuture.get();
            if (!nuwaBrainResult.mSucceed) {
                return null;
            }
            if (mBrainTask.mConfidence >= 1) {
                return nuwaBrainResult;
            }
            if (nuwaBrainResult.mJsonResult.length() <= 3) {
                return null;
            }

            if (nuwaBrainResult.jsonResult.has("domain")) {
                String domain = JSONUtils.getString(nuwaBrainResult.jsonResult, "domain");
                if ("alarm".equals(domain)) {
                    return nuwaBrainResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocks until Google finishes. A result is rejected only when it has a "text" key whose value
     * is null or the string "null"; a result with no "text" key is returned as it is. A null
     * result throws inside the try and yields null.
     */
    private NlpResult checkGoogleResult_en(Future<NlpResult> googleFuture) {
        try {
            NlpResult googleResult = googleFuture.get();
            JSONObject googleJSON = googleResult.jsonResult;

            System.out.println("NlpModule 303 googleResult.jsonResult " + googleResult.jsonResult);
            System.out.println("NlpModule 304 googleResult.mJsonResult " + googleResult.mJsonResult);

            if (googleJSON.has("text")) {
                String text = JSONUtils.getString(googleJSON, "text");
                System.out.println("NlpModule 310 text = " + text);
                if (text == null || "null".equals(text)) {
                    return null;
                }
            }
            return googleResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches two or more consecutive whitespace characters. It is compiled once per NlpModule
     * instance.
     */
    Pattern SPACES_PATTERN = Pattern.compile("\\s{2,}");

    /**
     * Collapses runs of two or more whitespace characters into one space and replaces
     * "unknown" with "honey" in the "chat", "response" and "text" fields.
     *
     * @param postParameters result JSON to clean up in place
     * @return Replacing result
     */
    private JSONObject replaceResponseSpaces(JSONObject postParameters) {
        if (postParameters == null) {
            return postParameters;
        }
        // Array elements that are not strings are converted with String.valueOf, so they are
        // stored back as strings. An exception midway is swallowed, leaving the keys already
        // processed modified. For example, "hi   unknown" becomes "hi honey".
        String response_kyes[] = {"chat", "response", "text"};
        String text;

        try {
            for (String key : response_kyes) {
                System.out.println("419 key = " + key);
                if (postParameters.has(key)) {
                    Object chatObj = postParameters.get(key);
                    if (chatObj instanceof String) {
                        text = String.valueOf(chatObj);
                        Matcher m = SPACES_PATTERN.matcher(text);
                        text = m.replaceAll(" ").replace("unknown", "honey");
                        postParameters.put(key, text);
                    } else if (chatObj instanceof JSONArray) {
                        JSONArray chatArray = (JSONArray) chatObj;
                        for (int i = 0; i < chatArray.length(); i++) {
                            text = String.valueOf(chatArray.get(i));
                            Matcher m = SPACES_PATTERN.matcher(text);
                            text = m.replaceAll(" ").replace("unknown", "honey");
                            chatArray.put(i, text);
                        }
                        postParameters.put(key, chatArray);
                    }
                }
            }
        } catch (Exception e) {
        }
        return postParameters;
    }

    /**
     * Accepts a succeeded chatbot result whose JSON string is longer than 3 characters. Its reply
     * fields are normalised by replaceResponseSpaces, and mJsonResult is regenerated so the string
     * form matches.
     */
    private NlpResult checkChatbotResult_en(Future<NlpResult> chatbotFuture) {
        try {
            NlpResult chatbotResult = chatbotFuture.get();
            if (chatbotResult != null) {
                if (chatbotResult.mSucceed) {
                    if (chatbotResult.mJsonResult != null
                            && chatbotResult.mJsonResult.length() > 3) {

                        JSONObject result = chatbotResult.jsonResult;
                        result = replaceResponseSpaces(result);

                        chatbotResult.jsonResult = result;

                        chatbotResult.mJsonResult = String.valueOf(chatbotResult.jsonResult);
                        return chatbotResult;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Waits for the chatbot, then reads mChatTask's confidence. At 0.65 or above the chat reply
     * wins. Below that, the Google task runs synchronously on the calling thread and wins when
     * mGoogleTask reports an answer. For example, confidence 0.5 triggers the Google call, and the
     * chat reply is kept if Google has none.
     */
    private NlpResult checkChatbotAndGoogleResult_ja(Future<NlpResult> future) {
        try {
            NlpResult chatbotResult = future.get();

            if (mChatTask.mConfidence >= 0.65) {
                return chatbotResult;
            } else {
                NlpResult googleResult = new ModuleCallable(mGoogleTask).call();
                if (mGoogleTask.mHasAnswer) {
                    return googleResult;
                }
                return chatbotResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Compares each entry exactly with "nuwa_google". If reading an entry throws, the loop stops
     * and false is returned even when a later entry would have matched.
     */
    public static boolean containsNuwaGoogle(JSONArray array) {
        if (array == null) {
            return false;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                String module = array.getString(i);
                if (module.equals("nuwa_google")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * When JSONUtils finds no "ignored_module_list", the null array makes this return false.
     */
    public static boolean containsNuwaGoogleInIgnored_module_list(JSONObject json) {
        JSONArray array = JSONUtils.getJSONArray(json, "ignored_module_list");
        return containsNuwaGoogle(array);
    }

    /**
     * Waits for Google first, then for the chatbot. Google counts as available only when it
     * succeeded, the task has an answer, and the request does not list nuwa_google as ignored. A
     * bocType of -1 returns the chat result. A bocType of 1 prefers Google when available. Any
     * other value picks Google with probability 0.2; for example, a draw of 0.15 with Google
     * available returns Google, and 0.5 returns chat. The chat result returned may itself be null.
     */
    private NlpResult checkChatbotAndGoogleResult_zh_tw(Future<NlpResult> chatCallable,
                                                        Future<NlpResult> googleCallable, JSONObject postParameters) {
        try {
            NlpResult googleResult = googleCallable.get();
            NlpResult chatbotResult = chatCallable.get();
            System.out.println("mChatTask.bocType = " + mChatTask.bocType);
            System.out.println("googleResult.mSucceed = " + (googleResult != null && googleResult.mSucceed));
            System.out.println("mGoogleTask.mHasAnswer = " + mGoogleTask.mHasAnswer);
            boolean googleAvailable = googleResult != null && googleResult.mSucceed && mGoogleTask.mHasAnswer;
            boolean containsGoogle = containsNuwaGoogleInIgnored_module_list(postParameters);
            if (containsGoogle) {
                googleAvailable = false;
            }
            if (mChatTask.bocType == -1) {
                // only need chatbot result
                return chatbotResult;
            } else if (mChatTask.bocType == 1) {
                // only need google result
                if (googleAvailable) {
                    return googleResult;
                } else {
                    return chatbotResult;
                }
            } else {
                // need both result, random choose one
                double prob = Math.random();
                if (prob < 0.2 && googleAvailable) {
                    return googleResult;
                } else {
                    return chatbotResult;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the Google result only when it reports success. A failure, a null result or an
     * exception yields null.
     */
    private NlpResult checkChatbotAndGoogleResult_zh_cn(Future<NlpResult> googleCallable) {
        try {
            NlpResult googleResult = googleCallable.get();
            if (googleResult.mSucceed) {
                return googleResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Priority in this order: a mibrain object already in the request, then the Mobios task (only
     * for product "demo_mobios"), then intent, then brain. The fallback is a plain-text fail reply
     * under the brain task's module name. Intent and brain run concurrently on a pool of up to 4
     * threads while Mobios is being awaited.
     */
    private NlpResult process_zh_cn(JSONObject postParameters) {

        long timeStart = System.currentTimeMillis();
        DebugLogger.p("At mibrain process_zh_cn postParameters = " + postParameters);

        // The pool is created before the mibrain check, so the early return also shuts it down.
        ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(4);
        // check mibrain's result
        NlpResult mibrainResult = this.checkMibrainResult(postParameters);
        if (mibrainResult != null) {
            executorService.shutdown();
            return mibrainResult;
        }
        // The timeTaken values only feed debug logging; each interval measures the time since the
        // previous checkpoint.
        long timeEnd = System.currentTimeMillis();

        long timeTaken = timeEnd - timeStart;
        DebugLogger.p("NlpModule 381 timeTaken = " + timeTaken);

        mIntentTask = new IntentTask(postParameters);
        mBrainTask = new BrainTask(postParameters);

        Future<NlpResult> intentFuture = executorService.submit(new ModuleCallable(mIntentTask));
        Future<NlpResult> brainFuture = executorService.submit(new ModuleCallable(mBrainTask));
        Future<NlpResult> mobiosFuture = null;
        if ("demo_mobios".equals(mProdName)) {
            DebugLogger.p("Running demo_mobios");
            MobiosTask mobiosTask = new MobiosTask(postParameters);
            mobiosFuture = executorService.submit(new MobiosCallable(mobiosTask));
        }

        timeStart = timeEnd;
        timeEnd = System.currentTimeMillis();

        timeTaken = timeEnd - timeStart;
        DebugLogger.p("process_zh_cn timeTaken = " + timeTaken);
        if (mobiosFuture != null) {
            try {
                NlpResult mobiosResult = mobiosFuture.get();
                JSONObject mobiosJSON = mobiosResult.jsonResult;
                System.out.println("mobiosResult.jsonResult = " + mobiosResult.jsonResult);
                // Mobios wins only with a numeric "score" of at least 0.001. Any failure while
                // waiting or parsing is ignored, and the intent check runs next.
                if (mobiosJSON != null && mobiosJSON.has("score") && JSONUtils.getDouble(mobiosJSON, "score") >= 0.001) {
                    executorService.shutdown();
                    return mobiosResult;
                }
            } catch (Exception ignored) {
            }
        }

        // check intent result
        NlpResult intentResult = this.checkIntentResult(intentFuture);
        if (intentResult != null) {
            executorService.shutdown();
            // shutdown() stops new submissions but does not stop running tasks. cancel(true)
            // interrupts a brain task that is still working.
            cancelFutures(brainFuture, intentFuture);
            return intentResult;
        }

        timeStart = timeEnd;
        timeEnd = System.currentTimeMillis();

        timeTaken = timeEnd - timeStart;
        DebugLogger.p("NlpModule 394 timeTaken = " + timeTaken);


        // check nuwa brain module
        NlpResult nuwaBrainResult = this.checkNuwaBrainResult_zh_cn(brainFuture);
        if (nuwaBrainResult != null) {
            executorService.shutdown();
            cancelFutures(brainFuture, intentFuture);
            return nuwaBrainResult;
        }

        timeStart = timeEnd;
        timeEnd = System.currentTimeMillis();

        timeTaken = timeEnd - timeStart;
        DebugLogger.p("NlpModule 402 timeTaken = " + timeTaken);
        executorService.shutdown();


        // Reached when no stage accepted a result.
        return new NlpResult(mBrainTask.moduleName(), fail_response());
    }

    /**
     * Calls cancel(true) on each future, which interrupts the ones still running; futures that
     * have already completed are unaffected.
     */
    private void cancelFutures(Future<?>... futures) {
        for (Future<?> future : futures) {
            future.cancel(true);
        }
    }

    /**
     * For SKU 1FDTW, only the brain task runs, on a single-thread pool. Its acceptance uses the
     * looser 1FDTW rules.
     */
    private NlpResult process_zh_tw_sku1FDTW(JSONObject postParameters) {
        DebugLogger.p("NlpModule", ", 1FDTW postParameters = " + postParameters);
        mBrainTask = new BrainTask(postParameters);

        ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(1);
        Future<NlpResult> brainFuture = executorService.submit(new ModuleCallable(mBrainTask));

        NlpResult nuwaBrainResult = this.checkNuwaBrainResult_zh_tw_1FDTW(brainFuture);
        executorService.shutdown();
        if (nuwaBrainResult != null) {
            cancelFutures(brainFuture);
            return nuwaBrainResult;
        }

        return new NlpResult(mBrainTask.moduleName(), fail_response());
    }

    /**
     * For an array, returns the last element, which is the most recent utterance. For any other
     * object, returns its toString(). A missing "query" makes get throw, and null is returned.
     */
    private String getQuery(JSONObject postParameters) {
        try {
            Object queryObj = postParameters.get("query");
            String query;
            if (queryObj instanceof JSONArray) {
                JSONArray queryArray = (JSONArray) queryObj;
                query = JSONUtils.getStringFromJSONArray(queryArray, queryArray.length() - 1);
            } else {
                query = queryObj.toString();
            }
            return query;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getRawOffset excludes daylight saving, so the string reflects the zone's standard offset. A
     * raw offset of 28800000 gives "GMT+08:00".
     */
    public String getCurrentTimeZone() {

        TimeZone tz = TimeZone.getDefault();

        return createGmtOffsetString(true, true, tz.getRawOffset());
    }

    /**
     * Integer division truncates the milliseconds toward zero before the sign is taken. For
     * example, -12600000 ms becomes -210 minutes, which yields sign '-', hours 3 and minutes 30,
     * giving "GMT-03:30" with both flags true.
     */
    public String createGmtOffsetString(boolean includeGmt,
                                        boolean includeMinuteSeparator, int offsetMillis) {

        int offsetMinutes = offsetMillis / 60000;

        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to count digits; longer values are appended whole. For example,
     * value 5 with count 2 gives "05".
     */
    private void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /**
     * Formats the current moment in the device's default time zone, using 24-hour hours. A new
     * formatter is built on every call.
     */
    private String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        return sdf.format(cal.getTime());
    }

    /**
     * Whenever the request has a query, it is written into the result, replacing any "query"
     * already there. A String is stored as it is. Otherwise the value is cast to JSONArray, empty
     * entries are skipped, and entries are joined with "。" unless a piece already ends in one of
     * the listed marks. For example, ["a","b"] gives "a。b。", trimmed to "a。b", and ["hi","ok?"]
     * gives "hi。ok?".
     */
    private void fillQueryToNlpResultIfMissing(NlpResult nlpResult, JSONObject postParameters) {
        if (nlpResult == null) {
            return;
        }
        if (nlpResult.jsonResult == null) {
            return;
        }
        Object queryObj = JSONUtils.getObject(postParameters, "query");
        if (queryObj == null) {
            return;
        }
        System.out.println("fewfwef Filled query : " + queryObj + " to API result. ");
        if (queryObj instanceof String) {
            JSONUtils.put(nlpResult.jsonResult, "query", queryObj);
        } else {
            JSONArray queryJSONArray = (JSONArray) queryObj;
            StringBuilder query_sb = new StringBuilder();
            for (int i = 0; i < queryJSONArray.length(); i++) {
                String q = JSONUtils.getString(queryJSONArray, i);
                if (q.length() == 0) {
                    continue;
                }

                query_sb.append(q);
                if (!"？。！?!".contains(query_sb.substring(query_sb.length() - 1))) {
                    query_sb.append("。");
                }
            }
            String query = query_sb.toString();

            if (query.endsWith("。")) {
                query = query.substring(0, query.length() - 1);
            }
            JSONUtils.put(nlpResult.jsonResult, "query", query);
        }
    }

    /**
     * Paired by position with the three values built at the failure exit of cloud_nlp_process:
     * language, module and message.
     */
    protected final static List<String> errorMsgKeys = Arrays.asList("language", "module", "message");

    /**
     * The cloud path runs a single API task and a Google task concurrently, then decides between
     * them by a fixed sequence of field checks. A langCode of "ko-kr" in any letter case returns
     * null before any task runs, so the caller receives null.
     */
    private NlpResult cloud_nlp_process(JSONObject postParameters){
        try {
            if(((String) postParameters.get("langCode")).equalsIgnoreCase("ko-kr")){
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // check if query field exists
        String query = JSONUtils.getString(postParameters, "query");
        if (query == null) {
            // query is not even included in the request
            return new NlpResult("nuwa_chat", fail_response_json(query));
        }
        try {
            // Adds the device's standard UTC offset and local wall-clock time for the services to
            // use. A JSON error here is printed and the request continues without them.
            postParameters.put("LocalTimeZone", getCurrentTimeZone());
            postParameters.put("LocalTime",getCurrentTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLogger.p("NlpModule", "cloud_nlp_process = " + postParameters);
        ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(4);

        mSingleAPITask = new SingleAPITask(postParameters);
        Future<NlpResult> singleAPIFuture = executorService
                .submit(new ModuleCallable(mSingleAPITask));

        mGoogleTask = new GoogleTask(postParameters);
        Future<NlpResult> googleFuture = executorService
                .submit(new ModuleCallable(mGoogleTask));

        // Blocks for up to 7 seconds while Google keeps running. Google then gets up to 6 more
        // seconds, so in the worst case about 13 seconds pass from submission.
        NlpResult singleAPIResult = this.checkSingleAPIResult(singleAPIFuture,
                postParameters);
        // check cloud nlp api result
        if (singleAPIResult != null && singleAPIResult.jsonResult != null) {
            System.out.println("840 singleAPIResult.jsonResult " + singleAPIResult.jsonResult);
            // A result carrying either business-collaboration timing key wins immediately, before
            // Google is awaited.
            if (singleAPIResult.jsonResult.has("business_collaboration_timeTaken")
                    || singleAPIResult.jsonResult.has("business_collaboration_ja_timeTaken")) {
                System.out.println("padqfwefewq passed 976");
                cancelFutures(googleFuture, singleAPIFuture);
                executorService.shutdownNow();
                return singleAPIResult;
            }
        }

        // check google result
        NlpResult googleResult = null;

        try {
            // The Google result gets the same query fill as the single API result, and its
            // mJsonResult is regenerated from the JSON.
            googleResult = googleFuture.get(6, TimeUnit.SECONDS);
            fillQueryToNlpResultIfMissing(googleResult, postParameters);
            JSONObject googleJSON = (googleResult != null) ? googleResult.jsonResult : null;

            if (googleResult != null) {
                System.out.println("fefw googleResult.jsonResult = " + googleResult.jsonResult);
                googleResult.mJsonResult = String.valueOf(googleJSON);
            }
            System.out.println("wfwefwef googleJSON = " + googleJSON);

            if (googleJSON != null) {
                // A Google result whose "dinghaode" field is the integer 1 is returned before any
                // of the single API module checks.
                if (googleJSON.has("dinghaode") && googleJSON.getInt("dinghaode") == 1) {
                    executorService.shutdownNow();
                    return googleResult;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any Google HTML other than "<empty>" is attached to the single API result, so it travels
        // with whichever of the two results is returned.
        if (googleResult != null) {
            System.out.println("862 googleResult.googleHtml " + googleResult.googleHtml);
            if (!googleResult.googleHtml.equals("<empty>")) {
                if (singleAPIResult != null) {
                    singleAPIResult.googleHtml = googleResult.googleHtml;
                }
            }
        }

        // check cloud nlp api result
        if (singleAPIResult != null && singleAPIResult.jsonResult != null) {
            DebugLogger.p("checking singleAPIResult");
            JSONObject jsonObject = singleAPIResult.jsonResult;
            System.out.println("gergerg234 singleAPIResult.jsonResult = " + singleAPIResult.jsonResult);
            // Modules user_corpora, nuwa_intent, nuwa_brain and mtd return at once. Any module
            // outside both lists also returns at once. Only nuwa_api, nuwa_chat and nuwa_google go
            // on to the checks below.
            if (jsonObject.has("module")) {
                String module = JSONUtils.getString(jsonObject, "module");
                List<String> moduleList = Arrays.asList("user_corpora", "nuwa_intent",
                        "nuwa_brain", "mtd");
                if (moduleList.contains(module)) {
                    cancelFutures(googleFuture, singleAPIFuture);
                    executorService.shutdownNow();
                    return singleAPIResult;
                } else {
                    List<String> checkBusinessModuleList = Arrays.asList("nuwa_api",
                            "nuwa_chat", "nuwa_google");
                    if (!checkBusinessModuleList.contains(module)) {
                        executorService.shutdownNow();
                        return singleAPIResult;
                    }
                }

            }
            if (jsonObject.has("business_collaboration_timeTaken")
                    || jsonObject.has("business_collaboration_ja_timeTaken")) {
                cancelFutures(googleFuture, singleAPIFuture);
                executorService.shutdownNow();
                return singleAPIResult;
            }
            // The value is compared as text, so the integer 1, Boolean true and the string "True"
            // all match. A double 1.0 becomes "1.0" and does not match.
            if (jsonObject.has("dinghaode")) {
                Object o = JSONUtils.getObject(jsonObject, "dinghaode");
                String dinghaode = String.valueOf(o);
                for (String check_str : new String[]{"1", "true", "True"}) {
                    if (dinghaode.equals(check_str)) {
                        cancelFutures(googleFuture, singleAPIFuture);
                        executorService.shutdownNow();
                        return singleAPIResult;
                    }
                }

            }
        }

        try {
            DebugLogger.p("checking google result: " + googleFuture);


            // Google counts only when it succeeded and the task has an answer. Single API counts
            // when its JSON string has at least 2 characters, so "{}" qualifies.
            boolean hasGoogle = googleResult != null && googleResult.mSucceed &&
                    mGoogleTask.mHasAnswer;
            boolean hasSingleAPI = singleAPIResult != null && (singleAPIResult.jsonResult != null && singleAPIResult.mJsonResult.length() >= 2);

            if (singleAPIResult != null) {
                System.out.println("792 singleAPIResult  = " + singleAPIResult.jsonResult);
            }
            if (googleResult != null) {
                System.out.println("792 googleResult  = " + googleResult.jsonResult);
            }
            DebugLogger.p("hasGoogle = " +  hasGoogle +", hasSingleAPI = " + hasSingleAPI);
            if (hasGoogle) {

                // When Google counts, a single API "boc_type" of 0 or less keeps the single API
                // result. A positive boc_type keeps it only when "language" starts with "ko".
                // Otherwise Google's text decides.
                if (hasSingleAPI && singleAPIResult.jsonResult.has("boc_type")) {
                    int bocType = JSONUtils.getInt(singleAPIResult.jsonResult, "boc_type");

                    if (bocType <= 0) {
                        executorService.shutdownNow();
                        return singleAPIResult;
                    } else {
                        if (singleAPIResult.jsonResult.has("language")) {
                            String lang = JSONUtils.getString(singleAPIResult.jsonResult, "language");
                            if (lang != null && lang.startsWith("ko")) {
                                executorService.shutdownNow();
                                return singleAPIResult;
                            }
                        }
                    }
                }

                // String.valueOf turns a missing text into "null". That value, or an empty text,
                // returns the single API result instead, which can be null when the single API
                // gave nothing.
                String googleStr = String.valueOf(
                        JSONUtils.getString(googleResult.jsonResult, "text"));
                System.out.println("fwefwef  google result text = " + googleStr);
                executorService.shutdownNow();
                if (googleStr.length() == 0 || googleStr.equals("null")) {
                    return singleAPIResult;
                } else {
                    return googleResult;
                }
            } else if (hasSingleAPI) {
                executorService.shutdownNow();
                System.out.println("1087 singleAPIResult.jsonResult " + singleAPIResult.jsonResult);
                return singleAPIResult;
            }

        } catch (Exception e) {
            System.out.println("1009 print stack trace");
            e.printStackTrace();
        }
        // Reached when no earlier rule returned. A single API result carrying "errorCode" is
        // passed back so the caller sees that error rather than the generic timeout reply.
        if (singleAPIResult != null) {

            if (singleAPIResult.jsonResult.has("errorCode")) {
                System.out.println("passed 1098 singleAPIResult = " + singleAPIResult);
                cancelFutures(googleFuture, singleAPIFuture);
                executorService.shutdownNow();
                return singleAPIResult;
            }

        }
        // fail
        executorService.shutdownNow();
        // The fail reply gets error code 23002, with message fields language=mLangCode,
        // module="nuwa_chat" and message="timeout".
        NlpResult nlpResult = new NlpResult("nuwa_chat", fail_response_json(query));

        String[] error_msg_values = new String[] {mLangCode, "nuwa_chat", "timeout"};
        List<String> error_msg_values_list = Arrays.asList(error_msg_values);
        nlpResult.fillErrorCodeAndJsonMessage(23002, errorMsgKeys,
                error_msg_values_list);
        return nlpResult;
    }

    /**
     * Except for SKU 1FDTW, all five tasks start at once on a pool of 5 threads. They are then
     * checked in the order corpora, intent, brain, chat/Google. Each check blocks on its own
     * future, so a slow earlier task delays the decision even when later ones have finished. Every
     * accepted path cancels all five futures.
     */
    private NlpResult process_zh_tw(JSONObject postParameters) {
        DebugLogger.p("NlpModule", "process_zh_tw postParameters = " + postParameters);
        DebugLogger.p("NlpModule", ", mSKU = " + mSKU);
        if (mSKU.equals("1FDTW")) {
            return process_zh_tw_sku1FDTW(postParameters);
        }

        mUserCorporaTask = new UserCorporaTask(postParameters);
        mIntentTask = new IntentTask(postParameters);
        mChatTask = new ChatTask(postParameters);
        mBrainTask = new BrainTask(postParameters);
        mGoogleTask = new GoogleTask(postParameters);

        ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(5);

        Future<NlpResult> corporaFuture = executorService.submit(
                new ModuleCallable(mUserCorporaTask));

        Future<NlpResult> intentFuture = executorService.submit(new ModuleCallable(mIntentTask));

        Future<NlpResult> brainFuture = executorService.submit(new ModuleCallable(mBrainTask));

        Future<NlpResult> chatFuture = executorService.submit(new ModuleCallable(mChatTask));

        Future<NlpResult> googleFuture = executorService.submit(new ModuleCallable(mGoogleTask));

        // check user corpora's result
        NlpResult result = this.checkUserCorporaResult(corporaFuture);
        if (result != null) {
            executorService.shutdown();
            cancelFutures(googleFuture, chatFuture, brainFuture, corporaFuture, intentFuture);
            return result;
        }
        // check intent result
        result = this.checkIntentResult(intentFuture);
        if (result != null) {
            executorService.shutdown();
            cancelFutures(googleFuture, chatFuture, brainFuture, corporaFuture, intentFuture);
            return result;
        }

        // check nuwa brain module
        result = this.checkNuwaBrainResult_zh_tw(brainFuture);
        if (result != null) {
            executorService.shutdown();
            cancelFutures(googleFuture, chatFuture, brainFuture, corporaFuture, intentFuture);
            return result;
        }
        // get result from two fallback modules: google & chat-bot
        NlpResult chatOrGoogleResult = this.checkChatbotAndGoogleResult_zh_tw(chatFuture, googleFuture, postParameters);
        if (chatOrGoogleResult != null) {
            executorService.shutdown();
            cancelFutures(googleFuture, chatFuture, brainFuture, corporaFuture, intentFuture);
            return chatOrGoogleResult;
        }
        // fail
        executorService.shutdown();
        result = new NlpResult(mBrainTask.moduleName(), fail_response());

        return result;
    }

    /**
     * English order is brain, then Google, then chatbot, each waited on in turn. The three tasks
     * start together on a pool of 3 threads, so their work overlaps.
     */
    private NlpResult process_en(JSONObject postParameters) {
        DebugLogger.p("process_en ");
        ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(3);

        mBrainTask = new BrainTask(postParameters);
        mChatTask = new ChatTask(postParameters);
        mGoogleTask = new GoogleTask(postParameters);

        Future<NlpResult> googleFuture = executorService.submit(new ModuleCallable(mGoogleTask));
        Future<NlpResult> brainFuture = executorService.submit(new ModuleCallable(mBrainTask));
        Future<NlpResult> chatBotFuture = executorService.submit(new ModuleCallable(mChatTask));

        // check nuwa brain module
        NlpResult nuwaBrainResult = this.checkNuwaBrainResult_en(brainFuture);
        if (nuwaBrainResult != null) {
            executorService.shutdown();
            cancelFutures(chatBotFuture, brainFuture, googleFuture);
            return nuwaBrainResult;
        }

        NlpResult googleResult = this.checkGoogleResult_en(googleFuture);
        if (googleResult != null) {
            executorService.shutdown();
            cancelFutures(chatBotFuture, brainFuture, googleFuture);
            return googleResult;
        }

        NlpResult chatBotResult = this.checkChatbotResult_en(chatBotFuture);
        if (chatBotResult != null) {
            executorService.shutdown();
            cancelFutures(chatBotFuture, brainFuture, googleFuture);
            return chatBotResult;
        }

        // fail
        executorService.shutdown();
        return new NlpResult(mBrainTask.moduleName(), fail_response());
    }

    /**
     * Returns false whether or not the request has a "product" field. A missing field only adds a
     * printed stack trace.
     */
    private boolean shouldCallJapaneseMobios(JSONObject postParameters){
        try {
            postParameters.getString("product");

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * SKU 200JP runs only the brain task. Otherwise brain and chat run concurrently. The Google
     * task is created here but is not submitted to the pool; checkChatbotAndGoogleResult_ja runs
     * it directly, and only when chat confidence is below 0.65.
     */
    private NlpResult process_ja(JSONObject postParameters) {
        if (mSKU.equals("200JP")) {
            DebugLogger.p("process_ja mSKU: 200JP");
            mBrainTask = new BrainTask(postParameters);

            ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(1);

            Future<NlpResult> brainFuture = executorService.submit(new ModuleCallable(mBrainTask));

            // check nuwa brain module
            NlpResult nuwaBrainResult = this.checkNuwaBrainResult_ja(brainFuture);
            if (nuwaBrainResult != null) {
                executorService.shutdown();
                cancelFutures(brainFuture);
                return nuwaBrainResult;
            }

            executorService.shutdown();
            return new NlpResult(mBrainTask.moduleName(), fail_response());
        }


        mChatTask = new ChatTask(postParameters);
        mBrainTask = new BrainTask(postParameters);
        mGoogleTask = new GoogleTask(postParameters);

        ExecutorService executorService = ThreadUtils.fixedRunnablesExecutor(3);

        Future<NlpResult> brainFuture = executorService.submit(new ModuleCallable(mBrainTask));

        Future<NlpResult> chatFuture = executorService.submit(new ModuleCallable(mChatTask));


        NlpResult brainResult = this.checkNuwaBrainResult_ja(brainFuture);
        if (brainResult != null) {
            executorService.shutdown();
            cancelFutures(chatFuture, brainFuture);
            return brainResult;
        }


        NlpResult chatOrGoogleResult = this.checkChatbotAndGoogleResult_ja(chatFuture);
        if (chatOrGoogleResult != null) {
            executorService.shutdown();
            cancelFutures(chatFuture, brainFuture);
            return chatOrGoogleResult;
        }

        executorService.shutdown();
        return new NlpResult(mBrainTask.moduleName(), fail_response());
    }

    /**
     * Caller-supplied values are kept for mibo_id, users_in_mibo, x-trace-id, processing_version,
     * project_key and sku. google_checking_option, langCode, lang, product, platform, query and
     * dialog are always overwritten. check_cache is set only together with a newly generated trace
     * id.
     */
    private void fillRequiredParameters(String query, JSONObject postParameters) throws Exception {
        if (!postParameters.has("mibo_id")) {
            postParameters.put("mibo_id", this.mMiboID);
        }

        postParameters.put("google_checking_option", googleCheckingOption);

        if (!postParameters.has("users_in_mibo")) {
            JSONArray usersArray = new JSONArray(this.mUsersInMibo);
            postParameters.put("users_in_mibo", usersArray);
        }

        if (!postParameters.has("x-trace-id")) {
            String uuid = UUID.randomUUID().toString();
            postParameters.put("x-trace-id", uuid);

            if (isCheckCache) {
                postParameters.put("check_cache", true);
            } else {
                postParameters.put("check_cache", false);
            }
        }

        if (!postParameters.has("processing_version")) {
            postParameters.put("processing_version", mNLPModuleVersion);
        }
        System.out.println("mSKU = "+mSKU);
        System.out.println("wef23fwefw1304  postParameters = " + postParameters);
        // The project_key rules run in order, so a later match overwrites an earlier one. For
        // example, product demo_mobios with SKU "project_key-x" ends with "x".
        if (!postParameters.has("project_key")) {
            if (mProdName.equals("demo_mobios")) {
                postParameters.put("project_key", "demo_mobios");
            }

            if (mSKU.equals("jp_project_key-simi-samples")) {
                postParameters.put("project_key", "simi-samples");
            }


            String sku = String.valueOf(mSKU);
            String projectHeader = "project_key-";
            if (sku.startsWith(projectHeader)) {
                postParameters.put("project_key", sku.substring(projectHeader.length()));
            }


        }


        postParameters.put("langCode", mLangCode);
        postParameters.put("lang", mLangCode);
        postParameters.put("product", mProdName);
        postParameters.put("platform", mPlatform);
        if (!postParameters.has("sku")) {
            postParameters.put("sku", mSKU);
        }
        // Syncs the field with the request's SKU. A SKU the caller supplies in the JSON therefore
        // persists into later calls and sub-pipeline choices.
        mSKU = JSONUtils.getString(postParameters, "sku");


        List<String> queryList = new ArrayList<String>();
        queryList.add(query);
        JSONArray queryJsonArray = new JSONArray(queryList);

        // The trimmed query is wrapped as a one-element array. The same JSONArray instance is
        // stored under both "query" and "dialog", replacing any caller values.
        postParameters.put("query", queryJsonArray);
        postParameters.put("dialog", queryJsonArray);
    }

    /**
     * Completes the request parameters and dispatches the query to the NLP modules.
     *
     * @param query          the user's query, trimmed before use
     * @param postParameters request parameters, filled in place
     * @return result
     */
    public NlpResult process(String query, JSONObject postParameters) throws Exception {
        // fillRequiredParameters must run first, because it guarantees "processing_version" exists
        // for getString below. Versions v3 and v4 return the cloud result, which is null for
        // ko-kr.
        query = query != null ? query.trim() : query;
        fillRequiredParameters(query, postParameters);
        String processing_version = postParameters.getString("processing_version");
        if (!"v3".equals(processing_version) && !("v4".equals(processing_version))) {
            System.out.println("v3 not equals processing_version");
        } else {
            System.out.println("v3 equals processing_version");
            return cloud_nlp_process(postParameters);
        }
        // The language match is exact, so "en-us" or "zh-TW" reach the exception. Only the cloud
        // path accepts such codes.
        switch (this.mLangCode) {
            case "zh-tw" :
                return this.process_zh_tw(postParameters);
            case "zh-cn" :
                return this.process_zh_cn(postParameters);
            case "en" :
                return this.process_en(postParameters);
            case "ja" :
                return this.process_ja(postParameters);
        }

        throw new IllegalArgumentException("NlpModule.java the language '" + this.mLangCode +
                "' is currently not supported. ");
    }

    /**
     * The language code is lowercased once in the constructor. call() returns "no_answer" for a
     * null language or query, and for English queries of 2 characters or fewer. Any other input
     * goes to ClientMain for the page HTML.
     */
    public static class GoogleSearchCallable implements Callable<String> {
        public String query;
        public String langCode;

        public GoogleSearchCallable(String query, String langCode) {
            this.query = query;
            this.langCode = langCode != null ? langCode.toLowerCase() : langCode;
        }

        @Override
        public String call() {
            if (langCode == null) {
                return "no_answer";
            }
            if (query == null) {
                return "no_answer";
            }
            if (langCode.startsWith("en") && query.length() <= 2) {
                return "no_answer";
            }
            return new ClientMain().getGoogleQueryResultHtml(query, langCode);
        }
    }

    /**
     * Only language codes starting with "en" go on to the query. English queries of 2 characters
     * or fewer return "no_answer" rather than the HTML from ClientMain.
     */
    public static class BingSearchCallable implements Callable<String> {
        public String query;
        public String langCode;

        public BingSearchCallable(String query, String langCode) {
            this.query = query;
            this.langCode = langCode != null ? langCode.toLowerCase() : langCode;
        }

        @Override
        public String call() {
            if (langCode == null || !langCode.startsWith("en")) {
                return "no_answer";
            }
            if (langCode.startsWith("en") && query.length() <= 2) {
                return "no_answer";
            }
            return new ClientMain().getBingQueryResultHtml(query, langCode);
        }
    }

    /**
     * As an inner class, it reads the enclosing object's language, platform, token and the static
     * timeout when call() runs. A setter called between submit and execution therefore affects the
     * request. Exceptions are printed and turned into a null result.
     */
    public class MobiosCallable implements Callable<NlpResult> {
        NlpTask nlpTask;

        public MobiosCallable(NlpTask nlpTask) {
            this.nlpTask = nlpTask;
        }

        @Override
        public NlpResult call() {
            try {
                return nlpTask.getQueryResult(mLangCode, mPlatform, mAuthToken, mTimeout);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads the same enclosing fields as MobiosCallable, but swallows exceptions silently. A
     * failed task reaches the check methods as a null result, and most of them reject it by
     * catching the resulting exception.
     */
    public class ModuleCallable implements Callable<NlpResult> {
        NlpTask nlpTask;

        public ModuleCallable(NlpTask nlpTask) {
            this.nlpTask = nlpTask;
        }
        @Override
        public NlpResult call() {
            try {

                return nlpTask.getQueryResult(mLangCode, mPlatform, mAuthToken, mTimeout);
            } catch (Exception ignored) {

            }
            return null;
        }

    }
}
