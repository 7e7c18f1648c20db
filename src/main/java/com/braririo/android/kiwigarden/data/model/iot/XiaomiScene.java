/*
 * Builds the scene command: runScene writes method common.scene.run with an empty params array
 * into the inherited mCommandObject.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import org.json.JSONArray;
import org.json.JSONException;

public class XiaomiScene extends BasicIotDevice implements
        CommonSceneProp{

// CommonScene
    @Override
    public void runScene(){

        JSONArray params = new JSONArray();

        try {
            mCommandObject.put("method", "common.scene.run");
            // The empty array is still put so that the params key is present.
            mCommandObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
