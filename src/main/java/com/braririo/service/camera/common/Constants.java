/*
 * Shared constants for the camera service: command and result key strings, storage paths and
 * vision module ids. Built-in modules are single-bit flags, which extractModuleIds splits out of a
 * combined mask. Plugin modules take numbered ids from a range above those flags through
 * obtainPluginModuleId and give them back with returnPluginModuleId. Allocation state lives in the
 * static nextPluginId counter and the USED_PLUGIN_MODULE_IDS set, which every caller in the
 * process shares.
 */
package com.braririo.service.camera.common;

import android.os.Environment;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class Constants {

    /////////////////////////////////////  define ---- start  /////////////////////////////////////
    public static final String SDK_CMD                = "cmd";

    //to define vision function
    public static final int FACE_DETECTION            = 1; // 0x00000001
    /**
     * Each built-in flag is a distinct bit, so several can be OR-ed into one int.
     * DEFAULT_MODULE_IDS lists them from the lowest bit to the highest.
     */
    public static final int FACE_RECOGNITION          = 1 << 1;
    public static final int FACE_TRACK                = 1 << 2;
    public static final int OBJ_RECOGNITION           = 1 << 3; // for object module 1
    public static final int GESTURE_RECOGNITION       = 1 << 4;
    public static final int OBJ_RECOGNITION2          = 1 << 5; // for object module 2
    public static final int[] DEFAULT_MODULE_IDS      = {FACE_DETECTION, FACE_RECOGNITION, FACE_TRACK, OBJ_RECOGNITION, GESTURE_RECOGNITION, OBJ_RECOGNITION2};
    /**
     * Plugin ids run from 10000 to 30000 inclusive, well above the largest flag value of 32.
     */
    public static final int FIRST_PLUGIN_MODULE_ID    = 10000;
    public static final int LAST_PLUGIN_MODULE_ID     = 30000;
    public static final AtomicInteger nextPluginId    = new AtomicInteger(FIRST_PLUGIN_MODULE_ID);
    public static final Set<Integer> USED_PLUGIN_MODULE_IDS = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * Keeps each default flag whose bit is set in modules. For example, 5 (binary 101) gives
     * {FACE_DETECTION, FACE_TRACK}, and 0 gives an empty set. Bits that match no default flag are
     * ignored.
     */
    public static Set<Integer> extractModuleIds(int modules) {
        Set<Integer> moduleIdSet = new HashSet<>();
        for (int moduleId : DEFAULT_MODULE_IDS) {
            if ((modules & moduleId) != 0) {
                moduleIdSet.add(moduleId);
            }
        }
        return moduleIdSet;
    }

    /**
     * Takes the counter value and then advances it. For example, the first call returns 10000 and
     * leaves the counter at 10001.
     */
    public static synchronized int obtainPluginModuleId() {
        int id = nextPluginId.getAndIncrement();
        // When 30000 is handed out, the counter is reset, so the next call starts again at 10000.
        // 30000 itself is still returned.
        if (id == LAST_PLUGIN_MODULE_ID) {
            nextPluginId.set(FIRST_PLUGIN_MODULE_ID);
        }
        // An id that is still in use is skipped by recursing. The recursion re-enters the same
        // class lock because synchronized is reentrant.
        if (USED_PLUGIN_MODULE_IDS.contains(id)) {
            return obtainPluginModuleId();
        } else {
            USED_PLUGIN_MODULE_IDS.add(id);
            return id;
        }
    }

    /**
     * The id becomes free again once the counter cycles back to it. Removing an id that was never
     * handed out changes nothing.
     */
    public static synchronized void returnPluginModuleId(int moduleId) {
        USED_PLUGIN_MODULE_IDS.remove(moduleId);
    }

    /**
     * Both bounds are inclusive: 10000 and 30000 return true, while 9999 and 30001 return false.
     */
    public static boolean isPluginModule(int moduleId) {
        return moduleId >= FIRST_PLUGIN_MODULE_ID && moduleId <= LAST_PLUGIN_MODULE_ID;
    }

    public static final int SKIP_INITIAL_FRAME_COUNT  = 3;
    public static final int CMD_ONLY                  = 0;
    public static final String IMAGE_SERVICE_CLASSNAME     = "com.braririo.service.camera.service.ImageService";
    public static final String SERVICE_PACKAGENAME         = "com.braririo.service.camera";
    public static final String SERVICE_CLASSNAME           = "com.braririo.service.camera.service.CameraService";


    //to define service result
    public static final String FACE_DETECT            = "faceDetect";

    public static final String USER                   = "user";
    public static final String USER_LIST              = "userlist";
    public static final String USER_DELETE            = "delete";

    public static final String DATA_BACKUP                  = "backup";
    public static final String DATA_BACKUP_PATH             = "backup_path";
    public static final String DATA_BACKUP_UPLOAD           = "backup_upload";

    /**
     * String forms of booleans, compared as text rather than parsed.
     */
    public static final String DATA_FLAG_TRUE                = "true";
    public static final String DATA_FLAG_FALSE               = "false";

    public static final String DATA_RESTORE                 = "restore";
    public static final String DATA_RESTORE_PATH            = "restore_path";
    public static final String DATA_RESTORE_DOWNLOAD        = "restore_download";
    public static final String DATA_RESET                   = "reset";
    public static final String DATA_MERGE                   = "merge";
    public static final String DATA_INSERT                  = "insert";

    public static final String FILE_PATH1                   = "path1";
    public static final String FILE_PATH2                   = "path2";
    public static final String FILE_PATH3                   = "path3";

    public static final String TASK_TRAIN_FACE                 = "task_train_face";
    public static final String PARAM_TRAIN_FILE_PATH           = "param_train_file_path";
    public static final String PARAM_TRAIN_FACE_ID             = "param_train_face_id";

    //for face parameter
    public static final String TRACK_SET_PARAMETER                       = "_track_set_paramter";
    public static final String TRACK_SET_MIN_PEAKVAL                     = "track_set_parameter";
    public static final String TRACK_SET_FAILURE_DETECT_VAL              = "track_set_parameter1";
    public static final String TRACK_SET_MIN_PEAKVAL_FOR_TRAIN           = "Min_PeakVal4Train";
    public static final String TRACK_SET_PEAKVAL_FOR_DETECT              = "Min_PeakVal4Detect";
    public static final String TRACK_SET_MAX_PEAKVAL_FOR_TRAIN           ="Max_PeakVal4Train";
    public static final String TRACK_SET_MIN_PEAKVAL_T0                  = "Min_PeakVal_t0";


    /**
     * Evaluated once, when the class is initialized, from the external storage root reported at
     * that moment.
     */
    public static final String FEATUREFILE_PATH = Environment.getExternalStorageDirectory().getPath()+ "/NUWA/AI/" + File.separator + "face_feature2.txt";

    public static final String OBJECT_MODULE2_PIC_PATH = Environment.getExternalStorageDirectory().getPath()+"/NUWA/" + File.separator + "capture_tmp.jpeg";
    /////////////////////////////////////  define ---- end  /////////////////////////////////////

}
