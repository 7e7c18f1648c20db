// Stand-in for the robot's KiwiService (the robot's system service, a device): keeps the robot's state from the commands NuwaRobotAPI sends and answers with the service's events; install() binds it for Robolectric.
package com.braririo.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.braririo.service.agent.IKiwiAgentCallback;
import com.braririo.service.hardware.IRobotInfo;

import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class KiwiService extends Service {
    private static final String TAG = "KiwiService";
    public static final String[] MOTIONS = {"wave", "nod", "dance"};

    private final List<IKiwiAgentCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mNextId;
    public volatile float moveSpeed;
    public volatile float turnSpeed;
    public final Map<Integer, Float> motorDegrees = new HashMap<>();
    public volatile String motion;
    public volatile boolean windowShown;

    /**
     * Creates the service and makes every bindService to com.braririo.service/.KiwiService get it.
     */
    public static KiwiService install(Application app) {
        KiwiService service = Robolectric.buildService(KiwiService.class).create().get();
        Intent intent = new Intent().setClassName("com.braririo.service", KiwiService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
        return service;
    }

    private final IKiwiService.Stub mBinder = new IKiwiService.Stub() {
        @Override
        public void cmd(String[] params, byte[] data, IClientId id, int priority, IKiwiAgentCallback cb) throws RemoteException {
            handle(params, cb);
        }

        @Override
        public void startActivity(IClientId id, Intent intent) {
            Log.d(TAG, "startActivity " + intent);
        }

        @Override
        public boolean registerCallback(IKiwiAgentCallback cb, IClientId id) throws RemoteException {
            cb.idSet(id.getCallerId() + ":" + (++mNextId));
            return mCallbacks.add(cb);
        }

        @Override
        public boolean unregisterCallback(IKiwiAgentCallback cb, IClientId id) {
            return mCallbacks.remove(cb);
        }

        @Override
        public String cmd2(String[] params, byte[] data, IClientId id, int priority, IKiwiAgentCallback cb) throws RemoteException {
            return handle(params, cb);
        }

        @Override
        public IRobotInfo getRobotInfo(IClientId id) {
            IRobotInfo info = new IRobotInfo();
            info.mName = "kiwi";
            return info;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private String handle(String[] p, IKiwiAgentCallback cb) throws RemoteException {
        Log.d(TAG, "cmd " + Arrays.toString(p));
        String cmd = p[0] + " " + p[1];
        switch (cmd) {
            case "service active":
                cb.receiveEvent(new String[]{"service", "active", "id", cb.idGet()}, null);
                break;
            case "service idle":
                cb.receiveEvent(new String[]{"service", "idle"}, null);
                break;
            case "motion request_motion_list":
                cb.receiveEvent(new String[]{"motion", "motion_list", String.join(",", MOTIONS)}, null);
                break;
            case "motion motion_start":
            case "motion motion_start_fadein":
                motion = p[3];
                cb.receiveEvent(new String[]{"motion", "play_start", motion}, null);
                cb.receiveEvent(new String[]{"motion", "motion_complete", motion}, null);
                break;
            case "motion motion_stop":
            case "motion motion_stop_fadeout":
                // a motion stopped while it plays reports its stop
                if (motion != null) {
                    cb.receiveEvent(new String[]{"motion", "play_stop", motion}, null);
                }
                motion = null;
                break;
            case "window on":
            case "window fade_in":
            case "window off":
            case "window fade_out":
                windowShown = p[1].equals("on") || p[1].equals("fade_in");
                break;
            case "control_kiwi robot_move_control":
                moveSpeed = Float.parseFloat(p[2]);
                break;
            case "control_kiwi robot_turn_control":
                turnSpeed = Float.parseFloat(p[2]);
                break;
            case "control_kiwi kiwi_motor":
                synchronized (motorDegrees) {
                    motorDegrees.put(Integer.valueOf(p[2]), Float.valueOf(p[4]));
                }
                break;
            default:
                break;
        }
        return null;
    }
}
