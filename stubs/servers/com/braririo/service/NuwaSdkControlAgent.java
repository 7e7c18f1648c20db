// Stand-in for the robot's SDK control agent (a device; message target com.braririo.service.nuwasdkcontrolagent on the stand-in robot's link): carries NUWA_API calls out on the KiwiService stand-in's robot state and answers with ROBOT_CALLBACK events.
package com.braririo.service;

import com.braririo.standin.StandInRobot;

import org.json.JSONException;
import org.json.JSONObject;

public class NuwaSdkControlAgent implements StandInRobot.Handler {
    public static final String TARGET = "com.braririo.service.nuwasdkcontrolagent";
    private final KiwiService mRobot;

    public NuwaSdkControlAgent(KiwiService robot) {
        mRobot = robot;
    }

    /** Makes the stand-in robot's link hand the agent's target to a new agent on that robot. */
    public static NuwaSdkControlAgent install(StandInRobot link, KiwiService robot) {
        NuwaSdkControlAgent agent = new NuwaSdkControlAgent(robot);
        link.handlers.put(TARGET, agent);
        return agent;
    }

    @Override
    public void handle(StandInRobot link, JSONObject content) throws Exception {
        if (!"NUWA_API".equals(content.optString("action"))) {
            return;
        }
        String p1 = content.optString("param_1");
        String p2 = content.optString("param_2");
        switch (content.getString("api")) {
            case "move":
                mRobot.moveSpeed = Float.parseFloat(p1);
                break;
            case "turn":
                mRobot.turnSpeed = Float.parseFloat(p1);
                break;
            case "ctlMotor":
                synchronized (mRobot.motorDegrees) {
                    mRobot.motorDegrees.put(Integer.valueOf(p1), Float.valueOf(p2));
                }
                break;
            case "motionPlay":
                mRobot.motion = p1;
                reply(link, "onStartOfMotionPlay", p1);
                reply(link, "onCompleteOfMotionPlay", p1);
                break;
            case "motionStop":
                mRobot.motion = null;
                break;
            default:
                break;
        }
    }

    private static void reply(StandInRobot link, String api, String motion) throws JSONException {
        link.push(TARGET, new JSONObject().put("action", "ROBOT_CALLBACK").put("api", api).put("motion", motion));
    }
}
