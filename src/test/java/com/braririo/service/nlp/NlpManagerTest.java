/*
 * Robolectric tests of the Nuwa NLP engine made through NlpManager, run against a local NlpServer
 * whose address setUp puts in the WebUtils.SERVER_PROPERTY system property. setUp builds the
 * engine from a Config and registers an auth callback that returns fixed values and a response
 * callback that feeds a queue, then requires start to succeed. post sends one query and takes the
 * next response from that queue. Tests check the parsed result and the paths logged in
 * server.requests.
 */
package com.braririo.service.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braririo.nlpmodule.WebUtils;
import com.braririo.service.nlp.api.nlp.Request;
import com.braririo.service.nlp.api.nlp.Response;
import com.braririo.service.nlp.callbackable.ResponseCallback;
import com.braririo.service.nlp.model.nuwa.NuwaNlpEngine;
import com.braririo.service.nlp.model.nuwa.callback.NuwaAuthCallback;
import com.braririo.service.nlp.model.nuwa.response.NuwaNlpResponse;
import com.braririo.stubs.nlp.NlpServer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NlpManagerTest {
    private final NlpServer server = new NlpServer();
    private final BlockingQueue<Response> responses = new LinkedBlockingQueue<>();
    private final Config config = new Config();
    private Engine engine;

    @Before
    public void setUp() throws Exception {
        System.setProperty(WebUtils.SERVER_PROPERTY, server.start());
        config.putBoolean("req_token_and_mibo_id_by_sdk", false);
        config.putString("lang", "en");
        config.putString(Engine.NAME, NuwaNlpEngine.NAME);
        config.putString("nuwa.env", "prod");
        engine = NlpManager.getInstance().init(RuntimeEnvironment.getApplication()).createEngine(config);
        engine.registerCallback(new NuwaAuthCallback() {
            @Override
            public String onGetAccessToken(boolean forceRefresh) {
                return "token";
            }

            @Override
            public String onGetMiboId() {
                return "mibo";
            }
        });
        engine.registerCallback(new ResponseCallback() {
            @Override
            public void onResponse(Response response) {
                responses.add(response);
            }
        });
        assertTrue(engine.start());
    }

    @After
    public void tearDown() {
        // The engine is released before its server stops, and the property is cleared so no later
        // test picks up the address of a stopped server.
        NlpManager.getInstance().releaseEngine(engine);
        server.stop();
        System.clearProperty(WebUtils.SERVER_PROPERTY);
    }

    private NuwaNlpResponse post(String query) throws Exception {
        // The trace id depends only on the query's length: "Go to Kitchen and say hello to Mom"
        // (34 characters) gives "trace-34", and the empty query gives "trace-0".
        final JSONObject params = new JSONObject().put("x-trace-id", "trace-" + query.length());
        engine.postRequest(new Request() {
            String mQuery = query;
            public String getQuery() { return mQuery; }
            public Request setQuery(String q) { mQuery = q; return this; }
            public JSONObject getPostParameters() { return params; }
            // The argument is ignored, so the engine always sees the params built above.
            public Request setPostParameters(JSONObject p) { return this; }
        });
        // poll returns null after 30 seconds without a response, and the test then fails on the
        // first call made on it; a response of another Response type fails the cast.
        return (NuwaNlpResponse) responses.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void errandComesBackAsIntent901WithItsPlacePersonAndTask() throws Exception {
        NuwaNlpResponse response = post("Go to Kitchen and say hello to Mom");
        assertNull(response.getError());
        assertEquals("nuwa_intent", response.getModuleName());
        // Only the first intent is checked, and below it only the payload of its first
        // instruction.
        JSONObject intent = new JSONObject(response.getJsonResult()).getJSONArray("intent").getJSONObject(0);
        assertEquals(901, intent.getInt("intentid"));
        JSONObject payload = intent.getJSONArray("instructions").getJSONObject(0).getJSONObject("payload");
        assertEquals("Kitchen", payload.getString("place"));
        assertEquals("Mom", payload.getString("person"));
        assertEquals("say hello", payload.getJSONObject("behavior").getString("action"));
        // Both the NLP query and the search page must have been requested; the log doubles as the
        // failure message, so a miss shows what was sent.
        assertTrue(server.requests.toString(), server.requests.toString().contains("/v2/ai/nlp/query"));
        assertTrue(server.requests.toString(), server.requests.toString().contains(NlpServer.SEARCH_PATH));
    }

    @Test
    public void emptySentenceIsNotSentToTheSearchPagesAndGivesNoIntent() throws Exception {
        NuwaNlpResponse response = post("");
        assertEquals("nuwa_chat", response.getModuleName());
        // The search path must not appear anywhere in the request log.
        assertFalse(server.requests.toString(), server.requests.toString().contains(NlpServer.SEARCH_PATH));
    }

    @Test
    public void japaneseQueryIsSearchedAsTyped() throws Exception {
        // lang is changed after setUp has started the engine; the check is that the request log
        // holds the query text as typed, followed directly by '<'.
        config.putString("lang", "ja");
        post("東京の天気");
        assertTrue(server.requests.toString(), server.requests.toString().contains("<h1>東京の天気<"));
    }
}
