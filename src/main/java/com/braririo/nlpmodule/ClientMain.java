/*
 * Builds Google and Bing search URLs from a user query, fetches the result pages through WebUtils
 * and stores the HTML under "html" or "bing_html" in a caller's JSONObject. On the Google path,
 * getGoogleHtmlAndSetToJson first runs preliminaryCheckIfIgnore. That check reads
 * google_checking_option from the same JSON and measures how much of the query is built from fixed
 * lists of common characters and two-character words. If the query passes,
 * checkPatternsForQueryNormalization strips stock openings, endings, verbs and helper characters
 * before the text reaches getGoogleQueryResultHtml. On the Bing path, English queries are
 * rewritten by cleanQueryForSearch, which relies on whWords being filled by the constructor.
 * Failures become the "no_answer" marker or an empty string rather than exceptions.
 */
package com.braririo.nlpmodule;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class ClientMain
{


    /**
     * Fills whWords, which cleanQueryForSearch compares exactly against the lowercased text before
     * " is"; a leading word not listed here, such as "which", is left in place.
     */
    public ClientMain() {
        whWords.add("what");
        whWords.add("who");
        whWords.add("where");
    }

    /**
     * language must be non-null because equals is called on it. Japanese asks for 15 results,
     * English for 15 plus sourceid and ie parameters, and any other language for 20.
     */
    private String getGoogleQueryLink(String query, String language)
    {
        query = query.trim();
        String url = null;
        if(language.equals("ja"))
            url = "http://www.google.com/search?hl=ja&q=" + encodeGoogleQuery(query) + "&num=15";
        else if(language.equals("en")) {
            //首字母大写
            query = query.replace(' ', '+');
            // For English, spaces have just become '+', and the first letter is upper-cased only
            // when the query has at least two characters, so "who is x" becomes "Who+is+x" while a
            // one-character query keeps its case.
            if (query.length() >= 2) {
                query = query.substring(0, 1).toUpperCase() + query.substring(1);//字符串第一个
            }

            url = "http://www.google.com/search?hl=en&q=" + encodeGoogleQuery(query) + "&num=15&sourceid=chrome&ie=UTF-8";
        }
        else
            url = "http://www.google.com/search?q=" + encodeGoogleQuery(query) + "&num=20";

        return url;
    }

    /**
     * Encodes each '+'-separated word of the query for a URL and keeps '+' as the word separator.
     */
    private static String encodeGoogleQuery(String query)
    {
        // The -1 limit keeps empty pieces, so "a++b" splits into "a", "", "b" and joins back with
        // both '+' signs. Splitting first means the separators never pass through
        // encodeStringForURL.
        String[] parts = query.split("\\+", -1);
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < parts.length; ++i)
        {
            if(i > 0)
                sb.append('+');
            sb.append(WebUtils.encodeStringForURL(parts[i]));
        }
        return sb.toString();
    }

    /**
     * langCode goes into setlang as given, and 20 results are requested.
     */
    private String getBingQueryLink(String query, String langCode)
    {
        // The query is URL-encoded here, as in Google links.
        String url = "http://www.bing.com/search?setlang=" + langCode + "&q=" 
                + WebUtils.encodeStringForURL(query) + "&count=20";
        return url;
    }

    /**
     * 读取google_checking_option，缺少或无法解析时返回0。
     * @param nuwaGoogleCheckingOption
     * @return
     */
    private int getGoogleCheckingOption(JSONObject nuwaGoogleCheckingOption)
    {
        // A value that does not parse as an int, such as "1.5" or a JSON null (stringified as
        // "null"), leaves the default 0, which preliminaryCheckIfIgnore treats as its standard
        // thresholds.
        int chooseOption = 0;
        if(nuwaGoogleCheckingOption.has("google_checking_option"))
        {
            String opt = String.valueOf(JSONUtils.getObject(nuwaGoogleCheckingOption, "google_checking_option"));
            try {
                chooseOption = Integer.parseInt(opt);
            } catch(Exception e) {}
        }
        return chooseOption;
    }

    /**
     * 把Google搜索的html放进queryResult的"html"里；英文或没有语言时放"no_answer"。
     *
     * @param queryResult
     */
    public void getGoogleHtmlAndSetToJson(JSONObject queryResult, String query, String language)
    {
        try {
            if(language == null || language.startsWith("en"))
            {
                queryResult.put("html", "no_answer");
                return;
            }
            // queryResult is also the options object here, so its google_checking_option key sets
            // how strict the ignore check is.
            if(preliminaryCheckIfIgnore(query, queryResult))
            {
                System.out.println("preliminaryCheckIfIgnore(query) is true, query = " + query);
                queryResult.put("html", "no_answer");
            } else {
                // Only element [0], the cleaned search text, is used; the reply phrase in [1] is
                // dropped.
                queryResult.put("html", getGoogleQueryResultHtml(checkPatternsForQueryNormalization(query)[0], language));
            }
        } catch(Exception e) {
            e.printStackTrace();
            // JSONUtils.put swallows its own exceptions, so this fallback write cannot throw out
            // of the catch block.
            JSONUtils.put(queryResult, "html", "no_answer");
        }
    }
    /**
     * Two-letter language prefixes for which Bing is not queried; the set is built once at class
     * load.
     */
    private static HashSet<String> bingIgnoredLanguages = setBingIgnoredLanguages();
    private static HashSet<String> setBingIgnoredLanguages()
    {
        HashSet<String> toRet = new HashSet<String>();
        toRet.add("zh");
        toRet.add("ja");
        toRet.add("jp");
        return toRet;
    }

    /**
     * Unlike the Google path, a null language, an ignored language or a query of one character or
     * less leaves queryResult untouched, with no "bing_html" key written.
     */
    public void getBingHtmlAndSetToJson(JSONObject queryResult, String query, String language)
    {
        if(language == null)
            return;

        try{
            // Only the first two characters are compared, so "zh-TW" and "ja-JP" hit the set; a
            // one-letter code is compared whole.
            String first2 = language.substring(0, Math.min(language.length(), 2));
            if(bingIgnoredLanguages.contains(first2)) {
                System.out.println("wefwef ignored bing for langCode " + language);
                return;
            }

            if(query != null && query.length() > 1)
                queryResult.put("bing_html", getBingQueryResultHtml(query, language));

        } catch(Exception e)
        {
            e.printStackTrace();
            JSONUtils.put(queryResult, "bing_html", "no_answer");
        }
    }


    /**
     * Spaces become '+' here, and encodeGoogleQuery then treats them as word separators. A null
     * language makes getGoogleQueryLink throw, and the catch turns that into "no_answer".
     */
    public String getGoogleQueryResultHtml(String query, String language) {
        try {
            query = query.replace(" ", "+");
            String url = getGoogleQueryLink(query, language);
            final long t0 = System.currentTimeMillis();
            String html = WebUtils.getHtmlByLink_forGoogle(url, language, 2000);
            DebugLogger.p("Time taken to get html for query " + query + " from Google : " +
                    (System.currentTimeMillis() - t0) + " milliseconds；langCode = " + language);
            return html;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "no_answer";
        }
    }

    /**
     * Only languages starting with "en" are changed, and language must be non-null. An empty or
     * whitespace-only English query throws at charAt(0), and so does "what is", which strips down
     * to an empty string before substring(0, 1); getBingQueryResultHtml catches both.
     */
    private String cleanQueryForSearch(String query, String language) {
        if (language.startsWith("en")) {
            query = query.replace("\'s ", " is ");
            query = query.replace("\'re ", " are ");
            query = query.trim();
            String lowercase = query.toLowerCase();
            if (lowercase.charAt(0) == 'w') {
                int indexofwhword = lowercase.indexOf(" is");
                // For "what is the sun", " is" is found at 4 and "what" is in whWords, so
                // substring(7) gives " the sun", which is then trimmed and capitalized to "The
                // sun".
                if (indexofwhword >= 2) {
                    String potentialwhword = lowercase.substring(0, indexofwhword).trim();
                    if (whWords.contains(potentialwhword)) {
                        query = query.substring(indexofwhword + 3);//substring虽然不包括第二个数字本身，但是包括前面的空格比较好
                    }
                }
            }
            query = query.trim();
            query = query.substring(0, 1).toUpperCase() + query.substring(1);
        }
        return query;
    }

    /**
     * 用Bing搜索并返回html，出错时返回空字符串。
     * @param query
     * @param language
     * @return
     */
    public String getBingQueryResultHtml(String query, String language)
    {
        try
        {
            // Cleaning runs before the link is built, so both the URL and the logged query use the
            // cleaned form.
            query = cleanQueryForSearch(query, language);
            String url = getBingQueryLink(query, language);
            long t0 = System.currentTimeMillis();
            String html = WebUtils.getHtmlByLink(url);
            DebugLogger.p("Time taken to get html for query " + query + " from Bing : "
                    + (System.currentTimeMillis() - t0)
                    + " milliseconds；langCode = " + language);
            return html;
        }
        catch(Exception e){}
        return "";
    }

    private ArrayList<String> whWords = new ArrayList<String>();



    private static final int NUM_TOP_RESULTS = 20;
    private static final int NUM_TOP_RESULTS_JA = 15;
    private static final int NUM_TOP_RESULTS_EN = 15;

    /**
     * Both sets come from setAuxPrefixCharsSet, so prefix and suffix trimming in
     * checkPatternsForQueryNormalization use the same characters.
     */
    private static HashSet<Character> auxiliaryPrefixCharsSet = setAuxPrefixCharsSet();
    private static HashSet<Character> auxiliarySuffixCharsSet = setAuxPrefixCharsSet();

    private static HashSet<Character> setAuxPrefixCharsSet()
    {
        HashSet<Character> toRet = new HashSet<Character>();

        toRet.add('想');
        toRet.add('問');
        toRet.add('知');
        toRet.add('道');
        toRet.add('查');
        toRet.add('我');
        toRet.add('幫');

        return toRet;
    }


    /**
     * someVerbs are searched only in the first five characters of a query; the first verb found
     * after position 0 splits the query and is echoed in the reply.
     */
    static String[] someVerbs = {"喜歡", "知道", "認識", "聽過", "曉得"};
    static String[] someExpressions = {"想看", "想聽", "要看", "要聽"};

    /**
     * cleanQuery compares only the first two characters against this set, so each entry must be
     * exactly two characters long.
     */
    private static HashSet<String> knowsStrings = setKnowsStrings();
    private static HashSet<String> setKnowsStrings()
    {
        HashSet<String> toRet = new HashSet<String>();
        String know = "知道 认识 了解 听过 看过";
        for(String word : know.split(" "))
        {
            toRet.add(word);
        }
        return toRet;
    }

    /**
     * Only the first matching ending is removed. Openings are tested in list order and each can
     * match after an earlier strip, so "請問你…" loses "請問" and then "你", while "你請問…" keeps "請問".
     */
    private static String[] unwantedEnds = {"是谁", "是什么", "是啥", "如何"};
    private static String[] unwantedStarts = {"嗨", "哈囉", "請問", "你", "我", "想知道", "覺得", "認為"};


    /**
     * Single characters that cleanQuery peels off the front one at a time.
     */
    private static HashSet<String> startRedundantCharacters = setStartRedundantChars();
    private static HashSet<String> setStartRedundantChars()
    {
        HashSet<String> toRet = new HashSet<String>();
        String redundants = "你 我 它 她 他 們 說 想 要";

        for(String word : redundants.split(" "))
        {
            toRet.add(word);
        }
        return toRet;
    }

    /**
     * 去掉常见的开头、结尾和开头的多余字符。
     * @param query
     * @return
     */
    private static String cleanQuery(String query)
    {
        for(String ending : unwantedEnds)
        {
            if(query.endsWith(ending))
            {
                query = query.substring(0, query.length() - ending.length());
                break;
            }
        }

        for(String beginning : unwantedStarts)
        {
            if(query.startsWith(beginning))
            {
                query = query.substring(beginning.length());
            }
        }

        // A whole run of leading redundant characters is removed, so a leading "我想要" disappears
        // entirely; if every character is redundant, ind reaches the length and the result is
        // empty.
        char[] queryChar = query.toCharArray();
        int ind = 0;
        for(; ind < queryChar.length; ++ind)
        {
            if(!startRedundantCharacters.contains(String.valueOf(queryChar[ind])))
                break;
        }

        if(ind > 0)
            query = query.substring(ind);

        //在清洗完前面的没用字符之后。
        if(query.length() < 2)
            return query;

        // Shorter strings have already returned above, because substring(0, 2) would throw on
        // them.
        String first2 = query.substring(0, 2);
        if(knowsStrings.contains(first2))
            query = query.substring(2);

        return query;
    }

    /**
     * 返回两个结果：第一个是要查询的内容，第二个是回复的短语（可能为空）。
     * @param query
     * @return
     */
    public String[] checkPatternsForQueryNormalization(String query)
    {
        //清掉一些后缀、前缀
        for(String ending : unwantedEnds)
        {
            if(query.endsWith(ending))
            {
                query = query.substring(0, query.length() - ending.length());
                break;
            }
        }

        for(String beginning : unwantedStarts)
        {
            if(query.startsWith(beginning))
            {
                query = query.substring(beginning.length());
            }
        }

        int splitInd = query.length() - 1;

        //去掉末尾的助词
        int i = query.length() - 1;
        // The backward scan stops at index 2, so the first two characters are never trimmed. For
        // "周杰倫我想", '想' and '我' are in the set and '倫' at 2 is not, so splitInd becomes 3 and the
        // query is cut to "周杰倫".
        for(; i >= 2; --i)
        {
            if(!auxiliarySuffixCharsSet.contains(query.charAt(i)))
            {
                splitInd = i + 1;
                break;
            }
        }

        // If the scan finds no kept character, splitInd is still length - 1 and only the last
        // character is cut; queries shorter than three characters are not cut.
        if(splitInd >= 2 && splitInd < query.length())
            query = query.substring(0, splitInd);

        // A verb only counts inside the first five characters and after position 0, but the split
        // is applied to the full query. For "他很喜歡周杰倫", "喜歡" is at 2, so the result is "周杰倫" with
        // the reply "是阿，我喜歡。"; a verb at position 0 is ignored.
        String rootWord = query.substring(0, Math.min(query.length(), 5));
        for(String verb : someVerbs)
        {
            int ind = rootWord.indexOf(verb);
            if(ind > 0)
            {
                String subConent = query.substring(ind + verb.length());
                return new String[]{subConent, "是阿，我" + verb + "。"};
            }
        }

        // "百科" at index 0 to 3 splits the query after it, so "百科周杰倫" yields "周杰倫" and a fixed
        // reply.
        int bk = rootWord.indexOf("百科");

        if(bk >= 0 && bk <= 3)
        {
            String subConent = query.substring(bk + "百科".length());
            return new String[]{subConent, "好的，幫你百科一下。"};
        }

        //先去掉一些头部的助词：

        int pos = 0;


        for(; pos < query.length(); ++pos)
        {
            char c = query.charAt(pos);
            if(!auxiliaryPrefixCharsSet.contains(c))
                break;
        }

        // Leading helper characters are dropped only when there are at most four of them and they
        // are not the whole query. For "幫我查周杰倫", pos is 3 and the result is "周杰倫"; five or more
        // helpers, or an all-helper query, keep the text unchanged.
        if(pos > 4 || pos >= query.length()) {
            pos = 0;
        }

        query = query.substring(pos);

        return new String[]{query, ""};
    }

    //常用字和标点符号
    private static HashSet<Character> basicCharsSet = setBasicCharactersSet();
    private static HashSet<Character> setBasicCharactersSet()
    {
        char[]  basicChars = "嗨哈囉男女的你妳我他她它們好嗎麼阿啊呀喔嗯喜呦歡愛知道沒有關聽哎認識因為哎呀哎喲唉噠把罷幹做了不過可以比啥成著但儘管而且還就是外而已自己所以爾最後反過來幹什麼之外除非了此間外從如此這一些想講說看哪爸媽弟妹這樣那會,，.-。".toCharArray();
        HashSet<Character> toRet = new HashSet<Character>();
        for(char c : basicChars)
            toRet.add(c);

        return toRet;
    }

    private static HashSet<String> twoCharWords = setTwoCharWords();
    private static HashSet<String> setTwoCharWords()
    {
        String words = "今天 朋友 一個 可以 已經 使用 進行 服務 如果 支持 不能 需要 主要 發現 笑話 名字 名子 你叫 什麼 哥哥 姊姊 爸爸 媽媽";

        HashSet<String> toRet = new HashSet<String>();
        for(String s : words.split(" "))
        {
            toRet.add(s);
        }

        return toRet;
    }

    /**
     * Scans left to right, and a listed two-character word takes priority: it adds 2 and skips its
     * second character. Otherwise a single character adds 1 if it is in basicCharsSet. For "今天好嗎"
     * this gives 2 for "今天" plus 1 each for '好' and '嗎', for a total of 4.
     */
    private static int charsComposedWithTheWordsList(String query)
    {
        int len = query.length();
        int totalChars = 0;
        for(int i = 0; i < len; ++i)
        {
            if(i <= len - 2)
            {
                String twoCharsString = query.substring(i, i + 2);
                if(twoCharWords.contains(twoCharsString))
                {
                    ++i;
                    totalChars += 2;
                    continue;
                }
            }

            if(basicCharsSet.contains(query.charAt(i)))
                ++totalChars;
        }

        return totalChars;
    }

    /**
     * 查询太短或几乎全由常用字组成时返回true，不去搜索。
     * @param query
     * @return
     */
    public boolean preliminaryCheckIfIgnore(String query, JSONObject nuwaGoogleCheckingOption)
    {
        if(query == null || query.length() <= 1)
            return true;
        // nuwaGoogleCheckingOption must be non-null here. Option -1 ignores every query of two or
        // more characters, option 1 uses looser thresholds, and 0 or any other value use identical
        // rules.
        int chooseOption = getGoogleCheckingOption(nuwaGoogleCheckingOption);
        if(chooseOption == -1) {
            return true;
        } else if(chooseOption == 0)
        {
            int totalChars = charsComposedWithTheWordsList(query);
            // For a 10-character query with 8 covered characters, 8 >= 10 * 0.8, so it is ignored.
            // A 6- or 7-character query is ignored only with at most one uncovered character, and
            // queries of 2 to 5 characters are never ignored.
            if(query.length() >= 8)
            {
                if(totalChars >= query.length() * 0.8)
                    return true;
            } else if(totalChars >= query.length() - 1 && query.length() >= 6) {
                return true;
            }
            return false;
        } else if(chooseOption == 1) {
            int totalChars = charsComposedWithTheWordsList(query);
            // Queries of 12 or more characters need 85% coverage. Shorter ones are ignored if at
            // most one character is uncovered and the length is at least 6, or if every character
            // is covered, so even "你好", with both characters in basicCharsSet, is ignored.
            if(query.length() >= 12)
            {
                if(totalChars >= query.length() * 0.85)
                    return true;
            }
            else if(totalChars >= query.length() - 1 && query.length() >= 6)
                return true;
            else if(totalChars == query.length())
                return true;
            return false;
        }
        else {
            int totalChars = charsComposedWithTheWordsList(query);
            if(query.length() >= 8)
            {
                if(totalChars >= query.length() * 0.8)
                    return true;
            } else if(totalChars >= query.length() - 1 && query.length() >= 6) {
                return true;
            }
            return false;
        }
    }

}
