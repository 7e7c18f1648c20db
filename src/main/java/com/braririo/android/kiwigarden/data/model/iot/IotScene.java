/*
 * Wraps a list of IotCommand for a scene; the constructor and setter keep the caller's list
 * itself, so later changes to that list show through getScenes.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import java.util.ArrayList;

public class IotScene {

    private ArrayList<IotCommand> scenes;

    public IotScene(ArrayList<IotCommand> scenes) {
        this.scenes = scenes;
    }

    public ArrayList<IotCommand> getScenes() {
        return scenes;
    }

    public void setScenes(ArrayList<IotCommand> scenes) {
        this.scenes = scenes;
    }
}
