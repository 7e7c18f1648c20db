/*
 * Turns an action code plus a target device into the JSON payload that drives that device.
 * packageIotCommand maps the code to one private builder. Each builder reads did and pd_id from
 * the IotDevice and asks a fresh IotDeviceFactory for the matching BasicIotDevice, which already
 * holds did and pd_id. The device's typed setter then adds the command fields, and that object
 * becomes the single element of "profile_cmds". Builders that adjust a level first read the
 * current value from the device's props and pass it, with the action, to IotUtils. The two other
 * static helpers build small fixed-shape objects.
 */
package com.braririo.android.kiwigarden.data.model.iot;

import android.util.Log;

import com.braririo.android.kiwigarden.utils.IotUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IotCommand {

    private static final String TAG = "IotCommand";

    /**
     * Action code read by packageIotCommand: 0 runs a scene, and 1 to 11 map to power, brightness,
     * color temperature, volume, mode and fan level.
     */
    private int mAction;
    private IotDevice mIotDevice;

    public IotCommand(int action, IotDevice iotDevice) {
        this.mAction = action;
        this.mIotDevice = iotDevice;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int mAction) {
        this.mAction = mAction;
    }

    public IotDevice getIotDevice() {
        return mIotDevice;
    }

    public void setIotDevice(IotDevice mIotDevice) {
        this.mIotDevice = mIotDevice;
    }

    /**
     * Returns a new {"user_ctx":"1"} object on each call; the value is the string "1", not a
     * number.
     */
    public static JSONObject getUserCtxCommand() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_ctx", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Result shape: {"profile_cmds":[cmd]}, where cmd starts with did and pd_id from the factory.
     * Each cast below works only because IotDeviceFactory builds that same subtype for that pd_id.
     * The lamp also receives the transition "smooth" with 50; the other devices get only the
     * on/off string.
     */
    private static JSONObject packagePowerCommand(String power, IotDevice iotDevice) {
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        // A new factory per call gives each payload its own command object, so nothing is shared
        // between calls.
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                case BasicIotDevice.XiaomiTV:
                    ((XiaomiTV) basicIotDevice).setPower(power);
                    break;
                case BasicIotDevice.XiaomiAirpurifierII:
                    ((XiaomiAirpurifier) basicIotDevice).setPower(power);
                    break;
                case BasicIotDevice.XiaomiPlugin:
                    ((XiaomiPlugin) basicIotDevice).setPower(power);
                    break;
                case BasicIotDevice.XiaomiLamp:
                    ((XiaomiLamp) basicIotDevice).setPower(power, "smooth", 50);
                    break;
            }
            // Added after the switch, so a pd_id with no matching case still produces a payload
            // whose command carries only did and pd_id.
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    private static JSONObject packageBrightCommand(int action, IotDevice iotDevice) {
        // IotUtils.adjustBright derives the target from the action (3 or 4) and the lamp's current
        // brightness taken from its props, so props must be present. Only XiaomiLamp gets a set
        // call below.
        int currentBright = iotDevice.getProps().getCommonLightBright();
        int adjustBright = IotUtils.adjustBright(action, currentBright);
        Log.v(TAG, "currentBright=" + currentBright + ", adjustBright=" + adjustBright);
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                case BasicIotDevice.XiaomiLamp:
                    ((XiaomiLamp) basicIotDevice).setBright(adjustBright, "smooth", 50);
                    break;
            }
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    private static JSONObject packageCtCommand(int action, IotDevice iotDevice) {
        // Follows the brightness pattern: the current color temperature from props and action 5 or
        // 6 go through IotUtils.adjustCt, and only a lamp receives setCt.
        int currentCt = iotDevice.getProps().getCommonLightCt();
        int adjustCt = IotUtils.adjustCt(action, currentCt);
        Log.v(TAG, "currentBright=" + currentCt + ", adjustCt=" + adjustCt);
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                case BasicIotDevice.XiaomiLamp:
                    ((XiaomiLamp) basicIotDevice).setCt(adjustCt, "smooth", 50);
                    break;
            }
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    private static JSONObject packageVolumeCommand(String volume, IotDevice iotDevice) {
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                // TV and TV box both fall through to one cast to XiaomiTV. The cast holds because
                // the factory creates XiaomiTV for pd_id 28 and 30 alike.
                case BasicIotDevice.XiaomiTV:
                case BasicIotDevice.XiaomiTVBox:
                    ((XiaomiTV) basicIotDevice).adjustVolume(volume);
                    break;
            }
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    private static JSONObject packageSceneCommand(IotDevice iotDevice) {
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                // Only a scene device gets runScene; any other pd_id yields a command carrying
                // just did and pd_id.
                case BasicIotDevice.XiaomiScene:
                    ((XiaomiScene) basicIotDevice).runScene();
                    break;
            }
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    private static JSONObject packageModeCommand(IotDevice iotDevice) {
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                // The caller does not choose the mode: IotUtils picks a random one on each call,
                // so repeating action 9 can send a different mode each time.
                case BasicIotDevice.XiaomiAirpurifierII:
                    ((XiaomiAirpurifier) basicIotDevice).setMode(IotUtils.randomAirpurifierMode());
                    break;
                case BasicIotDevice.XiaomiStressIHRiceCooker:
                    ((XiaomiRiceCooker) basicIotDevice).setMode(IotUtils.randomRiceCookerMode());
                    break;
            }
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    private static JSONObject packageFanLevelCommand(int action, IotDevice iotDevice) {
        // Fan level is a String throughout; IotUtils.adjustFanLevel derives the new level from
        // action 10 or 11 and the purifier's current level.
        String currentFanLevel = iotDevice.getProps().getCommonAirpurifierFanLevel();
        String adjustFanLevel = IotUtils.adjustFanLevel(action, currentFanLevel);
        String did = iotDevice.getDid();
        int pd_id = iotDevice.getPdId();

        JSONObject profileCmdJO = new JSONObject();
        JSONArray profileCmdJA = new JSONArray();
        IotDeviceFactory iotDeviceFactory = new IotDeviceFactory(did, pd_id);
        BasicIotDevice basicIotDevice = iotDeviceFactory.getBasicIotDevice();

        try {
            switch (pd_id) {
                case BasicIotDevice.XiaomiAirpurifierII:
                    ((XiaomiAirpurifier) basicIotDevice).setFanLevel(adjustFanLevel);
                    break;
            }
            profileCmdJA.put(basicIotDevice.getCommandObject());
            profileCmdJO.put("profile_cmds", profileCmdJA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profileCmdJO;
    }

    /**
     * Dispatches on the action code and returns the built payload. Codes outside 0 to 11 match no
     * case and return null, so callers must check for null before using the result. Paired codes
     * such as 3 and 4 share one builder, which forwards the code to IotUtils.
     */
    public static JSONObject packageIotCommand(IotCommand iotCommand) {
        JSONObject result = null;
        int action = iotCommand.getAction();
        IotDevice iotDevice = iotCommand.getIotDevice();
        switch (action) {
            case 1: // power on
                result = packagePowerCommand("on", iotDevice);
                break;
            case 2: // power off
                result = packagePowerCommand("off", iotDevice);
                break;
            case 3: // brightness up / down
            case 4:
                result = packageBrightCommand(action, iotDevice);
                break;
            case 5: // color temperature up / down
            case 6:
                result = packageCtCommand(action, iotDevice);
                break;
            case 7: // volume up
                result = packageVolumeCommand("up", iotDevice);
                break;
            case 8: // volume down
                result = packageVolumeCommand("down", iotDevice);
                break;
            case 9: // switch mode
                result = packageModeCommand(iotDevice);
                break;
            case 10: // fan level up / down
            case 11:
                result = packageFanLevelCommand(action, iotDevice);
                break;
            // Action 0 is the scene trigger, kept apart from the device actions numbered from 1.
            case 0: // run scene
                result = packageSceneCommand(iotDevice);
                break;
        }
        return result;
    }

    /**
     * Builds {"success": successCmd, "fail": failCmd}. org.json removes a key whose value is null,
     * so a null argument leaves that key out rather than storing null.
     */
    public static JSONObject packageReplyCommand(String successCmd, String failCmd) {
        JSONObject result = new JSONObject();

        try {
            result.put("success", successCmd);
            result.put("fail", failCmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
