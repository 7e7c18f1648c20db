/*
 * Builds a request for one language-processing module, sends it over HTTP and wraps the reply in
 * an NlpResult. The constructor copies the caller's JSON and reads the language, product, query
 * and trace id from it. It then lets the subclass rewrite the copy through processPostParameters
 * and rejects it if any of those four values is null. getQueryResult picks a URL from the platform
 * flag, the language and the subclass's urlNameOfModule, checks DNS, and for GoogleTask instances
 * first adds fetched page HTML. It then posts the JSON and hands the body to parseJson through
 * getNlpResult. DNS, token and empty-body failures come back as NlpResult objects carrying numeric
 * codes and a language/module/message triple instead of as exceptions.
 */
package com.braririo.nlptask;

import android.os.Environment;

import com.braririo.nlpmodule.ChineseCharacterConverter;
import com.braririo.nlpmodule.ClientMain;
import com.braririo.nlpmodule.DNSResolver;
import com.braririo.nlpmodule.DebugLogger;
import com.braririo.nlpmodule.JSONUtils;
import com.braririo.nlpmodule.NlpResult;
import com.braririo.nlpmodule.WebUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply the four abstract hooks. processPostParameters and moduleName are called from
 * this constructor, before the subclass's own field initialisers have run, so overrides of them
 * must not depend on subclass instance fields.
 */
public abstract class NlpTask {

    //The language code, taken from "langCode" or "lang"
    protected String language;

    //The query text from user input
    protected String mQuery;

    /**
     * This class never assigns TAG, so it reaches DebugLogger as null unless a subclass sets it.
     */
    protected String TAG;

    //The request id ("x-trace-id") of the user request
    protected String mRequestId;

    //The product name
    protected String product;

    /**
     * There are base hosts for the dev, uat and prod platforms, plus a separate prod host that
     * getURL and getUerCorporaUrl choose when the language code contains "cn". DevURL is a bare
     * host that the dev_internal paths combine with explicit ports.
     */
    protected static final String mUrlDev = "https://dev-cognitive.robot-vendor.example";
    protected static final String mUrlUat = "https://uat-cognitive.robot-vendor.example";
    protected static final String mUrlProd = "https://cognitive.robot-vendor.example";
    protected static final String mUrlProdCn = "https://cognitive.robot-vendor-cn.example";
    protected static final String DevURL = "http://203.0.113.10";
    protected static final String google_parser_string = "parser/google";
    //The post parameters sent to the server
    protected JSONObject postParameters;

    /**
     * Formats the wall-clock time written into the response log lines of getQueryResult.
     */
    private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //The error message should contain the three keys.
    protected static final List<String> errorMsgKeys = Arrays.asList("language", "module", "message");

    /**
     * Pre-process the data of some tasks
     *
     * @param postParameters The JSON data for posting, which contain the Api information
     */
    public abstract void processPostParameters(JSONObject postParameters);

    /**
     * Parse the raw json string to JSONObject
     *
     * @param rawJsonString The raw json string from server
     * @return The parsed json data
     */
    public abstract JSONObject parseJson(final String rawJsonString);

    /**
     * The module name used for NLP task
     *
     * @return The module name
     */
    public abstract String moduleName();

    /**
     * The url name of module for separating the client api by module
     *
     * @return The module name in URL
     */
    // In the function getURL() will call this function to fetch the raw name.
    public abstract String urlNameOfModule();


    /**
     * Only the first branch whose pattern matches the whole string is applied, and matches() needs
     * a full match, hence the leading and trailing (.*). Each bracket is a character class, so it
     * matches exactly one of the characters listed in it. For example, "我想抽紙錢" matches here, and
     * the replacements turn it into "我想抽支籤". A null query throws.
     */
    public String adjustQuery(String str_query){
        if (str_query.matches("(.*)抽[之|脂|紙][錢|前|簽](.*)")){
            str_query = str_query.replace("抽之錢", "抽支籤").replace("抽之前", "抽支籤").replace(
                    "抽之簽", "抽支籤");
            str_query = str_query.replace("抽脂錢", "抽支籤").replace("抽脂前", "抽支籤").replace(
                    "抽脂簽", "抽支籤");
            str_query = str_query.replace("抽紙錢", "抽支籤").replace("抽紙前", "抽支籤").replace(
                    "抽紙簽", "抽支籤");
        }else if (str_query.matches("(.*)抽(.{1})[次錢|次前|次簽](.*)")){
            str_query = str_query.replace("次錢", "次籤").replace("次前", "次籤").replace(
                    "次簽", "次籤");
        }else if (str_query.matches("(.*)抽(.*)[的錢|的前|的簽](.*)")){
            str_query = str_query.replace("的錢", "的籤").replace("的前", "的籤").replace(
                    "的簽", "的籤");
        }

        // When no pattern matches, the text comes back unchanged.
        return str_query;
    }

    /**
     * The fields are read from the copy before processPostParameters runs. Edits the hook makes to
     * keys such as "query" therefore reach the posted JSON but not mQuery or language. The
     * required-field check runs last, so the hook and the debug log always see the copy, even one
     * that is about to be rejected.
     */
    public NlpTask(JSONObject postParameters) {
        //Copy the inputting postParameters, which is external and may be modified by the internal
        //implement.
        JSONObject pp = JSONUtils.copy(postParameters);
        // A null copy is rejected before any field is read.
        if (null == pp) {
            throw new NullPointerException("postParameters should not be null");
        }

        language = getLanguage(pp);
        product = JSONUtils.getString(pp, "product");
        mQuery = getQuery(pp);
        mRequestId = JSONUtils.getString(pp, "x-trace-id");
        // The subclass rewrites the copy in place; the caller's object is not the one passed here.
        processPostParameters(pp);
        DebugLogger.logMessage("NlpTask.java moduleName() = " + moduleName() + ", this.mQuery = " + mQuery + ", processed postParameters= " + pp);
        // Assigned only after the hook, so getPostParameters and getQueryResult work on the
        // processed copy.
        this.postParameters = pp;
        checkRequiredFields();
    }

    /**
     * Only null is rejected: an empty string for any of the four values passes, and the first
     * missing value decides which message is thrown.
     */
    private void checkRequiredFields() {
        if (null == language) {
            throw new IllegalArgumentException(
                    "NlpTask.java: the postParameters should contain a 'lang' or a 'langCode' value"
            );
        }
        if (null == product) {
            throw new IllegalArgumentException(
                    "NlpTask.java: the postParameters should contain a 'product' value"
            );
        }
        if (null == mQuery) {
            throw new IllegalArgumentException(
                    "NlpTask.java: the postParameters should contain a 'query' value"
            );
        }
        if (null == mRequestId) {
            throw new IllegalArgumentException(
                    "NlpTask.java: the postParameters should contain a 'x-trace-id' value"
            );
        }
    }

    /**
     * "langCode" takes precedence when both keys are present; with neither key the result is null,
     * which checkRequiredFields turns into an IllegalArgumentException.
     */
    private String getLanguage(JSONObject postParameters) {
        if (postParameters.has("langCode")) {
            return JSONUtils.getString(postParameters, "langCode");
        } else if (postParameters.has("lang")) {
            return JSONUtils.getString(postParameters, "lang");
        } else {
            return null;
        }
    }

    /**
     * A JSON array query uses its last element, so ["hello", "book a table"] yields "book a
     * table". Any other value is converted with toString, so the number 42 becomes "42". A missing
     * key makes JSONObject.get throw, which is caught here and returned as null.
     */
    private String getQuery(JSONObject postParameters) {
        String query;
        try {
            Object obj = postParameters.get("query");
            if (obj instanceof JSONArray) {
                JSONArray queryArr = (JSONArray) obj;
                query = JSONUtils.getStringFromJSONArray(queryArr, queryArr.length() - 1);
            } else {
                query = obj.toString();
            }
            return query;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the live processed copy. getQueryResult later adds keys such as "task", "html",
     * "bing_html" or "text" to this same object.
     */
    public JSONObject getPostParameters() {
        return postParameters;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Normalize the query text according to the literal form such as traditional Chinese or simplified Chinese.
     *
     * @param str The query text for normalizing
     * @return The text with adjusted literal form;
     */
    protected String normalizeTextByLanguage(String str) {
        // language is non-null once construction succeeds, so the switch cannot receive null here.
        // Matching is exact and case-sensitive: "zh-CN" or "zh-HK" is returned unconverted.
        String result = str;

        switch (language) {
            case "zh-cn":
                result = ChineseCharacterConverter.toSimplified(str);
                break;
            case "zh-tw":
                result = ChineseCharacterConverter.toTraditional(str);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps a module's URL name to its base port. "query" has no entry, so callers that accept it
     * must handle it before calling here, as getDevUrl_internal does. Any other unlisted name
     * throws IllegalArgumentException.
     */
    private int getPortOfModule(String system_urlName) {
        int port_of_sub_module = -1;
        switch (system_urlName) {
            case "user_corpora":
                port_of_sub_module = 5020;
                break;
            case "intent":
                port_of_sub_module = 5000;
                break;
            case "business/collaboration":
                port_of_sub_module = 5013;
                break;
            case "chatbot":
                port_of_sub_module = 5002;
                break;
            case "brain":
                port_of_sub_module = 1270;
                break;
            case "parser/google":
                port_of_sub_module = 1658;
                break;
            default:
                throw new IllegalArgumentException(
                        "NlpTask.java getPortOfModule the urlNameOfModule " + system_urlName + " is not valid ."
                );
        }

        return port_of_sub_module;
    }



    /**
     * The base port is shifted by 10000 for exactly "ja" and by 20000 for exactly "en". For
     * example, intent with "en" gives 5000 + 20000 = 25000 and the path /api/intent, while "zh-tw"
     * keeps 5000. "business/collaboration" passes the port lookup but has no case below, so it
     * throws.
     */
    private String getDevUrl(String urlNameOfModule, String langCode) {
        int port = getPortOfModule(urlNameOfModule);

        if ("ja".equals(langCode)) {
            port += 10000;
        } else if ("en".equals(langCode)) {
            port += 20000;
        }
        String url_module_port = String.valueOf(port);

        String fullNomatchUrl;

        switch (urlNameOfModule) {
            case "user_corpora":
                // This case uses the fixed port 5020 and ignores the language offset computed
                // above.
                fullNomatchUrl = mUrlDev + ":5020/api/user_corpora/query";
                break;
            case "parser/google":
                fullNomatchUrl = mUrlDev + ":" + url_module_port + "/gp";
                break;
            case "chatbot":
                if ("en".equals(langCode)) {
                    fullNomatchUrl = mUrlDev + ":" + url_module_port + "/cb";
                } else {
                    fullNomatchUrl = mUrlDev + ":" + url_module_port + "/api/chatbot_coordinator";
                }

                break;
            case "intent":
                fullNomatchUrl = mUrlDev + ":" + url_module_port + "/api/intent";
                break;
            case "brain":
                fullNomatchUrl = mUrlDev + ":" + url_module_port + "/nb";
                break;
            default:
                throw new IllegalArgumentException(
                        "NlpTask.java getDevUrl_internal the urlNameOfModule " + urlNameOfModule + " is currently not supported."
                );
        }
        return fullNomatchUrl;
    }


    /**
     * "query" returns before the port lookup, which would otherwise throw for it.
     */
    private String getDevUrl_internal(String urlNameOfModule, String langCode) {
        if ("query".equals(urlNameOfModule)) {
            return DevURL+":5015"+ "/nlp" ;
        }

        String fullNomatchUrl;
        int port = getPortOfModule(urlNameOfModule);

        // As in getDevUrl, the offset applies only to exact "ja" and "en".
        if ("ja".equals(langCode)) {
            port += 10000;
        } else if ("en".equals(langCode)) {
            port += 20000;
        }

        String url_module_port = String.valueOf(port);

        switch (urlNameOfModule) {
            case "business/collaboration":
                // These two modules use fixed ports, so the language offset has no effect on them.
                fullNomatchUrl = DevURL + ":5013/bc";
                break;
            case "user_corpora":
                fullNomatchUrl = DevURL + ":5020/api/user_corpora/query";
                break;
            case "chatbot":
                // The chatbot path test is looser than the port offset. "en-us" lowercases to
                // contain "en" and gets /cb, but keeps the base port 5002 because it is not
                // exactly "en".
                if (langCode.toLowerCase().contains("en")) {
                    fullNomatchUrl = DevURL + ":" + url_module_port + "/cb";
                } else {
                    fullNomatchUrl = DevURL + ":" + url_module_port + "/api/chatbot_coordinator";
                }

                break;
            case "intent":
                fullNomatchUrl = DevURL + ":" + url_module_port + "/api/intent";
                break;
            case "brain":
                fullNomatchUrl = DevURL + ":" + url_module_port + "/nb";
                break;
            case "parser/google":
                fullNomatchUrl = DevURL + ":" + url_module_port + "/gp";
                break;
            default:
                throw new IllegalArgumentException(
                        "NlpTask.java getDevUrl_internal the urlNameOfModule " + urlNameOfModule + " is currently not supported."
                );
        }
        return fullNomatchUrl;
    }

    /**
     * Unknown platforms return null rather than throwing.
     */
    private String getUerCorporaUrl(String platform, String langCode) {
        // Used for the user_corpora module on every platform flag, including dev_internal. On
        // prod, a code containing "cn" such as "zh-cn" goes to the CN host, and "en" goes to the
        // main prod host. The language is ignored on the other platforms.
        String fullNomatchUrl;
        switch (platform) {
            case "dev":
                fullNomatchUrl = mUrlDev + "/v2/ai/nlp/userCorpora";
                break;
            case "dev_internal":
                fullNomatchUrl = DevURL + ":5020/api/user_corpora/query";
                break;
            case "uat":
                fullNomatchUrl = mUrlUat + "/v2/ai/nlp/userCorpora";
                break;
            case "prod":
            case "product":
                if (langCode.contains("cn")) {
                    fullNomatchUrl = mUrlProdCn + "/v2/ai/nlp/userCorpora";
                } else {
                    fullNomatchUrl = mUrlProd + "/v2/ai/nlp/userCorpora";
                }
                break;
            default:
                fullNomatchUrl = null;
        }
        return fullNomatchUrl;
    }

    /**
     * Returns null for unknown platforms. dev_internal maps to the brain module with the English
     * offset: port 1270 + 20000 = 21270, path /nb.
     */
    private String getEnglishGoogleUrl(String platform) {
        // Reached only when the language is exactly "en" and the module URL name contains
        // "google". Every platform here uses the brain path, and prod always uses the main host,
        // never the CN one.
        String fullNomatchUrl;
        switch (platform) {
            case "dev_internal":
                fullNomatchUrl = getDevUrl_internal("brain", "en");
                break;
            case "dev":
                fullNomatchUrl = mUrlDev + "/v2/ai/nlp/brain/en";
                break;
            case "uat":
                fullNomatchUrl = mUrlUat + "/v2/ai/nlp/brain/en";
                break;
            case "prod":
            case "product":
                fullNomatchUrl = mUrlProd + "/v2/ai/nlp/brain/en";
                break;
            default:
                fullNomatchUrl = null;
        }
        return fullNomatchUrl;
    }

    /**
     * The checks run in a fixed order: the English google case, then user_corpora (tested on
     * moduleName, not on urlNameOfModule), then dev_internal, then the public platforms. The two
     * helpers reached first return null for unknown flags, whereas the switch below throws for
     * them.
     */
    protected String getURL(String langCode, String urlFlag) {
        //Get module name in url and concat it to the base url of the platform
        String urlNameOfModule = urlNameOfModule();
        if ("en".equals(langCode) && urlNameOfModule.contains("google")) {
            return getEnglishGoogleUrl(urlFlag);
        }

        DebugLogger.logMessage("NlpTask mLangCode: " + langCode);
        DebugLogger.logMessage("NlpTask urlNameOfModule(): " + urlNameOfModule);

        if (moduleName().equals("user_corpora")) {
            return getUerCorporaUrl(urlFlag, langCode);
        }

        // This path goes through the port table, so module names outside it throw here.
        if ("dev_internal".equals(urlFlag)) {
            return getDevUrl_internal(urlNameOfModule, langCode);
        }

        String unified_prefix;
        switch (urlFlag) {
            case "dev":
                if ("query".equals(urlNameOfModule)) {
                    return mUrlDev + "/v2/ai/nlp/" + urlNameOfModule;
                }
                // For example, module "intent" with "ja" on dev gives the dev host plus
                // "/v2/ai/nlp/intent/ja". The "query" module gets no language suffix on any public
                // platform.
                unified_prefix = mUrlDev + "/v2/ai/nlp/" + urlNameOfModule + "/" + langCode;
                return unified_prefix;
            case "uat":
                if ("query".equals(urlNameOfModule)) {
                    unified_prefix = mUrlUat + "/v2/ai/nlp/" + urlNameOfModule;
                }
                else{
                    unified_prefix = mUrlUat + "/v2/ai/nlp/" + urlNameOfModule + "/" + langCode;
                }
                return unified_prefix;
            case "prod":
            case "product":
                // Same CN-host rule as for user corpora. On prod, "zh-cn" with intent gives the CN
                // host plus "/v2/ai/nlp/intent/zh-cn".
                if (langCode.contains("cn")) {
                    unified_prefix = mUrlProdCn + "/v2/ai/nlp/" + urlNameOfModule;
                } else {
                    unified_prefix = mUrlProd + "/v2/ai/nlp/" + urlNameOfModule;
                }
                if (!"query".equals(urlNameOfModule)) {
                    unified_prefix = unified_prefix + "/" + langCode;
                }
                return unified_prefix;
            default:
                throw new IllegalArgumentException("The platform name " + urlFlag + " is not supported.");
        }
    }

    /**
     * String.valueOf turns null into "null", four characters, so null content is skipped by the
     * length check together with any content of five characters or fewer. An existing file is left
     * untouched and never overwritten or appended to. Any I/O failure is printed and swallowed.
     */
    public static void writeToFile(String fileName, String content) {
        String content2 = String.valueOf(content);

        if (content2.length() <= 5) {
            return;
        }
        try {
            String strFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/Download/" + fileName;
            File file1 = new File(strFilePath);
            if (file1.exists()) {
                return;
            }
            FileWriter fwriter = new FileWriter(strFilePath);
            BufferedWriter out = new BufferedWriter(fwriter);
            try {
                out.write(content2 + "\n");
            } finally {
                out.close();
            }
            File file = new File(strFilePath);
            System.out.println(strFilePath + " exits = " + file.exists());
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("wfwfwefewf bbb");
        }
    }

    /**
     * Pulls two string values out of an error body by text search rather than JSON parsing. The
     * offsets 9 and 21 are the lengths of the markers "error":" and "error_description":", so each
     * value runs from just after its marker up to the next double quote. The first marker cannot
     * match the description key, because there a quote does not follow the word error directly.
     * For example, {"error":"96012","error_description":"expired"} gives ["96012", "expired"]. If
     * either marker is absent, the list holds two nulls.
     */
    public static ArrayList<String> getDanielsErrorAndErrorDescription(String strResponse) {
        int startIndex;
        ArrayList<String> arrayList = new ArrayList<>(2);

        try {
            //Expected form: {"error":"...","error_description":"..."}
            startIndex = strResponse.indexOf("\"error\":\"");
            if (startIndex < 0) {
                arrayList.add(null);
                arrayList.add(null);
                return arrayList;
            }
            String error_str = strResponse.substring(9 + startIndex, strResponse.indexOf("\"", 10 + startIndex));

            //error_description
            startIndex = strResponse.indexOf("\"error_description\":\"");
            if (startIndex < 0) {
                arrayList.add(null);
                arrayList.add(null);
                return arrayList;
            }
            String error_description_str = strResponse.substring(21 + startIndex, strResponse.indexOf("\"", 22 + startIndex));

            arrayList.add(error_str);
            arrayList.add(error_description_str);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Get the Nlp result json by posting postParametes to Http server
     *
     * @param langCode     Language code
     * @param urlFlag      Flag used to differentiate different env, such as "dev", "product", etc...
     * @param authToken    Token for accessing to the Http server
     * @param connTimeOout: The timeout in milliseconds to establish and receive data by connection.
     * @return A Nlp result object
     * @throws Exception Default exception by http posting data
     */
    public NlpResult getQueryResult(String langCode, String urlFlag, final String authToken, int connTimeOout) throws Exception {

        // The URL is resolved outside any try block, so an unsupported module or platform
        // propagates as IllegalArgumentException before any network work.
        String urlString = WebUtils.serverUrl(getURL(langCode, urlFlag));
        try {
            // DNS resolution runs on its own thread, and the caller waits at most 300 ms. If no
            // address is available by then, the request is never posted and code 23005 "dns-error"
            // is returned. An exception in this block is ignored, and the request continues.
            DNSResolver dnsResolver = new DNSResolver(urlString);

            Thread dnsResolverThread = new Thread(dnsResolver);
            dnsResolverThread.start();
            dnsResolverThread.join(300);

            InetAddress inetAddr = dnsResolver.get();
            System.out.println("NlpTask.getQueryResult() inetAddr = " + inetAddr + ", urlString = " + urlString);
            if (inetAddr == null) {
                String module = "nuwa_chat";
                NlpResult result = new NlpResult(module, "");

                result.fillErrorCodeAndJsonMessage(23005, errorMsgKeys, Arrays.asList(
                        langCode, module, "dns-error")
                );
                return result;
            }

        } catch (Exception ex) {
        }

        // Timing starts after the DNS check, so reported durations include any page fetching below
        // but not the DNS wait.
        final long startTime = System.currentTimeMillis();
        DebugLogger.logMessage(
                TAG, "NlpTask getQueryResult  moduleName = " + moduleName() + " +  query = " +
                        JSONUtils.getString(postParameters, "query") + ", language = " + langCode
                        + ", timeout = " + connTimeOout
        );

        StringBuilder sb = new StringBuilder(1500);
        // Stays "no_answer" for tasks other than GoogleTask, and is still attached to every result
        // built from a response.
        String googleHtml = "no_answer";
        if (this instanceof GoogleTask) {
            // For "zh-cn", no request is sent: "text" is set to "no_answer" and the post
            // parameters themselves become the result.
            if ("zh-cn".equals(langCode)) {
                JSONUtils.put(this.postParameters, "text", "no_answer");
                return getNlpResult(this.postParameters);
            }

            try {
                this.postParameters.put("task", "nuwa_google");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                ClientMain cmain = new ClientMain();
                cmain.getGoogleHtmlAndSetToJson(this.postParameters, this.mQuery, langCode);

                googleHtml = JSONUtils.getString(this.postParameters, "html");
                // Only for logging and for result.googleHtml: text over 3000 characters is cut to
                // its first 300, "......" and its last 300. A 5000-character page therefore
                // becomes 606 characters, while the posted "html" key keeps the full text.
                if (null != googleHtml && googleHtml.length() > 3000) {
                    googleHtml = googleHtml.substring(0, 300) + "......" + googleHtml.substring(googleHtml.length() - 300);
                }
                DebugLogger.logMessage("instanceof GoogleTask, google html = " + googleHtml);
            } catch (Exception ex) {
                ex.printStackTrace();
                // On failure the key is set to an empty string, so the posted JSON still carries
                // it.
                JSONUtils.put(this.postParameters, "html", "");
            }

            try {
                ClientMain cmain = new ClientMain();
                cmain.getBingHtmlAndSetToJson(this.postParameters, this.mQuery, langCode);
                String bingHtml = String.valueOf(JSONUtils.getString(this.postParameters, "bing_html"));
                if (null != bingHtml && bingHtml.length() > 3000) {
                    bingHtml = bingHtml.substring(0, 300) + "......" + bingHtml.substring(bingHtml.length() - 300);
                }
                DebugLogger.logMessage("bing html = " + bingHtml);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Same fallback for the second page source, under the "bing_html" key.
                JSONUtils.put(this.postParameters, "bing_html", "");
            }
        }

        HttpURLConnection conn = null;
        DebugLogger.logMessage("getQueryResult 349, urlString  = " + urlString + ", moduleName = " + moduleName() + ", timeout =" + connTimeOout + ", authToken = " + (null != authToken ? "<redacted>" : "null"));
        // Serialised only after the GoogleTask keys were added, so the post includes them.
        String postJsonString = this.postParameters.toString();
        DebugLogger.logMessage("getQueryResult 351, postJsonString = " + postJsonString);

        // A null connection skips the request and returns the empty-JSON result built below, with
        // no error code.
        conn = WebUtils.postWithUrl_http(urlString, postJsonString, authToken, connTimeOout);
        String log = null;
        try {
            if (null != conn) {
                DebugLogger.logMessage(
                        TAG, "{\"x-trace-id\":\"" + this.mRequestId + "\"}: getQueryResult before " + "getInputStream, time taken = " + (System.currentTimeMillis() - startTime) + " ms, moduleName " + moduleName() + ", urlString = " + urlString
                );

                // HttpURLConnection throws IOException here for error statuses, which sends
                // control to the catch block where the error body is read.
                InputStream is = conn.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));

                // Read the whole response body into sb
                String line;
                try {
                    // Lines are appended without separators, so line breaks in the body are
                    // dropped. This is harmless for JSON, whose whitespace outside strings is
                    // insignificant.
                    for (; (line = br.readLine()) != null; sb.append(line)) {

                    }
                } finally {
                    br.close();
                }
                String curTime = df.format(Calendar.getInstance().getTime());
                long timeTaken = System.currentTimeMillis() - startTime;
                log = DebugLogger.logMessage(
                        TAG, curTime, "{\"x-trace-id\":\"" + this.mRequestId + "\"}: getQueryResult " + "after getInputStream, succeeded, time taken " + "for " + moduleName() + ": " + timeTaken + " ms, " + "conn.response time = " + conn.getHeaderField("X-Response-Time") + ", moduleName " + moduleName() + ", strRes = " + sb
                );
                // Responses taking 5 seconds or more get an extra log line; the result itself is
                // unaffected.
                if (timeTaken >= 5000L) {
                    DebugLogger.logMessage(
                            TAG, curTime, "{\"x-trace-id\":\"" + this.mRequestId + "\"}: getQueryResult " + "after getInputStream, TIMEOUT " + "probably  occurred" + " to " + moduleName() + ": " + timeTaken + " ms, " + "conn.response time = " + conn.getHeaderField("X-Response-Time") + ", moduleName " + moduleName() + ", strRes = " + sb
                    );
                }

                // Disconnect here on the success path; the finally block also covers failures.
                conn.disconnect();
            } else {
                NlpResult result = getNlpResult(new JSONObject());
                result.googleHtml = googleHtml;
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The server's error body is searched for an error code. 96012 maps to 23003
            // "invalid-token" and 96019 to 23004 "temporary-invalid-token". Any other code is only
            // logged and falls through, usually ending as 23001 below because nothing was read
            // into sb.
            String strError1 = WebUtils.getErrorResult(conn);
            System.out.println("fwefwe NLPTask 605 errorResultString = " + strError1);
            ArrayList<String> errorAndErrorDescription = getDanielsErrorAndErrorDescription(strError1);
            String errorCode = errorAndErrorDescription.get(0);
            String errorDescription = errorAndErrorDescription.get(1);
            if ("96012".equals(errorCode)) {
                String module = "nuwa_chat";
                NlpResult result = new NlpResult(module, "");

                result.fillErrorCodeAndJsonMessage(23003, errorMsgKeys, Arrays.asList(
                        langCode, module, "invalid-token")
                );
                return result;
            }

            if ("96019".equals(errorCode)) {
                String module = "nuwa_chat";
                NlpResult result = new NlpResult(module, "");
                result.fillErrorCodeAndJsonMessage(23004, errorMsgKeys, Arrays.asList(
                        langCode, module, "temporary-invalid-token")
                );
                return result;
            }
            String curTime = df.format(Calendar.getInstance().getTime());
            long timeTaken = System.currentTimeMillis() - startTime;
            log = DebugLogger.logMessage(
                    TAG, curTime, "{\"x-trace-id\":\"" + this.mRequestId + "\"}: getQueryResult " + "after getInputStream failed, " + "time taken for " + moduleName() + ": " + timeTaken + " ms, " + "conn.response time = " + ((null != conn) ? conn.getHeaderField("X-Response-Time") : "unknown") + ", moduleName " + moduleName() + ", 214 strRes = " + sb + " |"
            );
        } finally {
            // Also runs when the catch block or the else branch returns early, so the connection
            // is released on those paths too.
            if (null != conn) {
                conn.disconnect();
            }
        }

        // Writes whichever summary line the success or failure branch produced.
        DebugLogger.writeLine(log);

        // An empty body, from a failed request or a blank reply, yields code 23001 "empty-json"
        // instead of a parse attempt.
        if (sb.length() == 0) {
            String module = "nuwa_chat";
            NlpResult result = new NlpResult(module, "");

            result.fillErrorCodeAndJsonMessage(23001, errorMsgKeys, Arrays.asList(
                    langCode, module, "empty-json")
            );

            result.googleHtml = googleHtml;
            return result;
        }
        NlpResult result = getNlpResult(sb.toString());
        result.googleHtml = googleHtml;
        return result;
    }

    /**
     * The subclass's parseJson decides the outcome. A non-null object gives a JSON-backed result.
     * Otherwise the raw text is wrapped, and null or text of two or fewer characters, such as
     * "{}", is replaced by a fixed message.
     */
    public NlpResult getNlpResult(String strJson) {
        JSONObject obj = null;
        obj = parseJson(strJson);

        DebugLogger.logMessage("getNlpResult 260 " + moduleName() + ", obj = " + obj + ", strJson = " + strJson);
        if (null != obj) {
            return new NlpResult(moduleName(), obj);
        }

        if (null == strJson) {
            strJson = "The strJson is null or empty";
        } else if (strJson.length() <= 2) {
            strJson = "The strJson is null or empty";
        }

        return new NlpResult(moduleName(), strJson);
    }

    /**
     * Wraps the object as given, without calling parseJson. The GoogleTask "zh-cn" shortcut and
     * the null-connection path use this.
     */
    public NlpResult getNlpResult(JSONObject jsonObject) {
        return new NlpResult(moduleName(), jsonObject);
    }
}
