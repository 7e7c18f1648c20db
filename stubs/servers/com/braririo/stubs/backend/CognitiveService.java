// Stand-in for the vendor's cognitive service: the dialogue history and the users' own corpora (custom skills).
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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dialogues by robot, and corpora by id, in memory. Every call needs an access token that the
 * server issued.
 */
class CognitiveService {
    private final BackendServer mServer;
    private final Map<String, List<JsonObject>> mDialogues = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> mCorpora = new ConcurrentHashMap<>();

    CognitiveService(BackendServer server) {
        mServer = server;
        server.route("POST", "ai/dialogue/mibo/{miboId}", this::addDialogue);
        server.route("GET", "ai/dialogue/mibo/{miboId}", this::dialogues);
        server.route("POST", "ai/userCorpora", this::addCorpus);
        server.route("GET", "ai/userCorpora", this::corpora);
        server.route("PUT", "ai/userCorpora/{id}", this::updateCorpus);
        server.route("DELETE", "ai/userCorpora/{id}", this::deleteCorpus);
        server.route("POST", "ai/userCorpora/verify", this::verify);
        server.route("POST", "ai/userCorpora/users/{userId}/object", this::addObject);
    }

    private List<JsonObject> dialogues(String miboId) {
        return mDialogues.computeIfAbsent(miboId, id -> new CopyOnWriteArrayList<>());
    }

    private Reply addDialogue(Call call) throws Failure {
        call.user();
        JsonObject dialogue = call.json().getAsJsonObject();
        dialogue.addProperty("dialogueId", String.valueOf(mServer.newId()));
        dialogues(call.path("miboId")).add(dialogue);
        return mServer.ok(new JsonObject());
    }

    /** The robot's dialogues, or with userId only those that user spoke or heard. */
    private Reply dialogues(Call call) throws Failure {
        call.user();
        String userId = call.query("userId");
        JsonArray list = new JsonArray();
        for (JsonObject dialogue : dialogues(call.path("miboId"))) {
            if (userId == null || userId.equals(text(dialogue, "speaker")) || userId.equals(text(dialogue, "listener"))) {
                list.add(dialogue);
            }
        }
        return mServer.ok(list);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** A new corpus gets its id, dates and, when not given, visibility "self". */
    private Reply addCorpus(Call call) throws Failure {
        call.user();
        JsonObject corpus = call.json().getAsJsonObject();
        String id = String.valueOf(mServer.newId());
        corpus.addProperty("_id", id);
        corpus.addProperty("created_date", now());
        corpus.addProperty("updated_date", now());
        if (!corpus.has("visibility")) corpus.addProperty("visibility", "self");
        if (!corpus.has("random")) corpus.addProperty("random", false);
        mCorpora.put(id, corpus);
        return mServer.ok(corpus);
    }

    private Reply corpora(Call call) throws Failure {
        call.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject corpus : mCorpora.values()) {
            if (call.query("user_id") == null || call.query("user_id").equals(text(corpus, "user_id"))) list.add(corpus);
        }
        return mServer.ok(list);
    }

    /** A query that one of the user's corpora already holds is a duplicate (code 30002). */
    private Reply verify(Call call) throws Failure {
        call.user();
        JsonObject request = call.json().getAsJsonObject();
        for (JsonObject corpus : mCorpora.values()) {
            if (!request.get("user_id").equals(corpus.get("user_id"))) continue;
            for (JsonElement query : request.getAsJsonArray("query")) {
                if (corpus.getAsJsonArray("query").contains(query)) throw new Failure(400, "30002");
            }
        }
        return mServer.ok(new JsonObject());
    }

    private JsonObject corpus(Call call) throws Failure {
        call.user();
        JsonObject corpus = mCorpora.get(call.path("id"));
        if (corpus == null) throw new Failure(404, "404");
        return corpus;
    }

    private Reply updateCorpus(Call call) throws Failure {
        JsonObject corpus = corpus(call);
        for (Map.Entry<String, JsonElement> field : call.json().getAsJsonObject().entrySet()) {
            if (!field.getKey().equals("mongo_data_id")) corpus.add(field.getKey(), field.getValue());
        }
        corpus.addProperty("updated_date", now());
        return mServer.ok(corpus);
    }

    private Reply deleteCorpus(Call call) throws Failure {
        mCorpora.remove(corpus(call).get("_id").getAsString());
        return mServer.ok(new JsonObject());
    }

    /** A recording for a corpus answer; the reply tells the URL it is served at. */
    private Reply addObject(Call call) throws Failure {
        call.user();
        byte[] file = call.file("file");
        if (file == null) throw new Failure(400, "400");
        JsonObject data = new JsonObject();
        data.addProperty("objectUrl", mServer.putFile("object-" + mServer.newId(), file));
        return mServer.ok(data);
    }
}
