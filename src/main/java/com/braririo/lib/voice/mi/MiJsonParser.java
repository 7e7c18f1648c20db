/*
 * Parses speech result JSON into MiSpeechResult through a Gson built on first use; release drops
 * it so the next call makes another.
 */
package com.braririo.lib.voice.mi;

import com.google.gson.Gson;
import com.braririo.lib.voice.mi.model.MiSpeechResult;

/**
 * Mi Json parser.
 */
public class MiJsonParser {
    private static Gson sGson = null;

    public static MiSpeechResult getNlpResult(String result) {
        if (sGson == null) {
            sGson = new Gson();
        }

        return sGson.fromJson(result, MiSpeechResult.class);
    }

    public static void release() {
        sGson = null;
    }
}
