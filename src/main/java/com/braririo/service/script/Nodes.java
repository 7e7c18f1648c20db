package com.braririo.service.script;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The nodes of a script file, read from a JSON asset of the form {"nodes":[{...}, ...]}.
 */
public class Nodes {
    static final String TAG = "xxx_Nodes";
    public List<Node> nodes;

    /**
     * Returns null when the asset can't be read or parsed.
     */
    public static Nodes loadFromJsonAsset(Context cx, String filename) {
        try (Reader reader = new InputStreamReader(cx.getAssets().open(filename), "UTF-8")) {
            return new Gson().fromJson(reader, Nodes.class);
        } catch (Exception e) {
            Log.e(TAG, "loadFromJsonAsset: " + filename, e);
            return null;
        }
    }

    public void debug() {
        if (nodes != null) {
            for (Node node : nodes) {
                Log.d(TAG, node.scriptId + ":" + node.scriptType + " obj=" + node.scriptObj + " list=" + node.list
                        + " ifnotGoto=" + node.ifnotGoto + " next=" + node.next);
            }
        }
    }
}
