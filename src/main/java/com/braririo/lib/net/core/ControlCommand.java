/*
 * Names the command and tag strings used in control messages, and wraps one command as a
 * JSONObject.
 */
package com.braririo.lib.net.core;

import com.braririo.lib.net.utils.JsonUtil;

import org.json.JSONObject;

public class ControlCommand {
    public static final String BIND = "bind";
    public static final String UNBIND = "unbind";
    public static final String STOP_LISTEN = "stop_listen";
    public static final String START_LISTEN = "start_listen";
    public static final String START_SCAN = "start_scan";
    public static final String STOP_SCAN = "stop_scan";
    public static final String TAG_COMPONENT = "component";
    public static final String SERVICE_STATUS = "service";
    public static final String CONNECT = "connect";
    public static final String CLOSE_CONNECTION = "close";

    /**
     * Same text as the matching ControlEvent constant, so a query and its reply share one name.
     */
    public static final String QUERY_EXIST_CONNECTIONS = "exist_conn";

    public static final String MESSAGE = "message";

    public static final String MESSAGE_ACK = "message_ack";

    public static final String PROBE = "probe";
    public static final String PROBE_ACK = "probe_ack";

    private JSONObject mCommand;

    /**
     * The string is converted with JsonUtil.toJson and then handed to the JSONObject constructor.
     */
    public ControlCommand(String command) {
        this(JsonUtil.toJson(command));
    }


    public ControlCommand(JSONObject commandObj) {
        mCommand = commandObj;
    }


    public void add(String key, String value) {

    }


    /**
     * Each tag's toString yields its wire key, so Command prints as cmd rather than its enum name.
     */
    public enum Tag {

        Command("cmd");


        private String mTag;

        Tag(String tag) {
            mTag = tag;
        }


        @Override
        public String toString() {
            return mTag;
        }
    }

}
