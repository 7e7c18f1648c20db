/*
 * Names the scene-run key "common.scene.run" and runScene, which IotCommand calls for scene
 * devices on action 0.
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonSceneProp {

    String namespace = "common";
    String name = "scene";
    String dot = ".";

    String run = "run";

    interface Attribute {
        String ATTRIBUTE_RUN = namespace + dot + name + dot + run;
    }

    void runScene();
}
