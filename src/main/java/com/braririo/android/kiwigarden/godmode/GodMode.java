/*
 * Keeps one process-wide instance that stores two server lists and two single server strings, each
 * read and replaced through plain getters and setters with no checks or locking.
 */
package com.braririo.android.kiwigarden.godmode;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the room and turn server settings.
 */
public class GodMode {
    private static final String TAG = GodMode.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GodMode instance = new GodMode();

    /**
     * Getters hand out the live list and setters keep the caller's list object itself, so changes
     * made through either reference are seen by every user of the instance.
     */
    private List<String> roomServerList = new ArrayList<>();
    private List<String> turnServerList = new ArrayList<>();

    private String inputRoomServer;
    private String inputTurnServer;

    private GodMode() {
    }

    public static GodMode getInstance() {
        return instance;
    }

    public List<String> getRoomServerList() {
        return roomServerList;
    }

    public void setRoomServerList(List<String> roomServerList) {
        this.roomServerList = roomServerList;
    }

    public List<String> getTurnServerList() {
        return turnServerList;
    }

    public void setTurnServerList(List<String> turnServerList) {
        this.turnServerList = turnServerList;
    }

    public String getInputRoomServer() {
        return inputRoomServer;
    }

    public void setInputRoomServer(String inputRoomServer) {
        this.inputRoomServer = inputRoomServer;
    }

    public String getInputTurnServer() {
        return inputTurnServer;
    }

    public void setInputTurnServer(String inputTurnServer) {
        this.inputTurnServer = inputTurnServer;
    }
}
