/*
 * Gathers shared string constants, namely intent action strings, motion type keys, a callback key,
 * and the package and class names of the face presenter components. It also holds small enums that
 * pair each option with an integer id. None of it holds state; callers compare against these
 * values or send them.
 */
package com.braririo.service.facecontrol.utils;

public class CommonDefines {
    /*
     * Actions
     */
    public static final String ACTION_CHANGE_ROLE = "com.braririo.app.facepresenter.changeRole";
    public static final String ACTION_FACEPRESENTER_OK = "com.braririo.app.facepresenter.FacePresenter_OK";
    public static final String ACTION_FACEPRESENTER_NOT_OK = "com.braririo.app.facepresenter.FacePresenter_NOT_OK";
    public static final String ACTION_CHANGE_DECO = "com.braririo.app.facepresenter.changeDeco";
    /**
     * The motion type keys are short plain strings, unlike the package-qualified action strings
     * above them.
     */
    public static final String MOTION_TPYE_ORIGINAL = "play_motion";
    public static final String MOTION_TPYE_VIDEO = "play_video";

    /**
     * AIDLメソッドCallback Intent Action String
     */

    public static final String CALLBACK_PROCESS_SKILL_FACE_INPUT = "skill_face_input";

    /*
     * Service related
     */
    public static final String FACE_RECEIVER_SERVICE_PACKAGE_NAME = "com.braririo.app.facepresenter";
    /**
     * Together with the package name above, this names the receiver service component; the select
     * activity below lives in the same package.
     */
    public static final String FACE_RECEIVER_SERVICE_CLASS_NAME = "com.braririo.app.facepresenter.service.FaceReceiverSDKService";
    public static final String FACE_SELECT_PACKAGE_NAME = "com.braririo.app.facepresenter";
    public static final String FACE_SELECT_CLASS_NAME = "com.braririo.app.facepresenter.SelectActivity";

    /*
     * AndroidManifest meta-data key name
     */

    public static final String META_DATA_CHANGE_PAGE = "com.braririo.app.facepresenter.changePage";

    public enum VoiceListenStatus {
        WAKE_UP(0), LISTENING(1), THINKING(2);
        /**
         * Ids are boxed as Integer and should be compared with equals. In every enum here the id
         * equals ordinal(); for example THINKING is 2 both ways. That holds only while entries
         * keep this order.
         */
        private Integer id;

        VoiceListenStatus(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }

    public enum FaceType {
        NONE(0),
        SPECIFIC(1),
        /**
         * RAMDON keeps this spelling, so lookups through valueOf must use it exactly.
         */
        RAMDON(2),
        EMOTION(3),
        JSON_ANIM_NAME(4);

        private Integer id;

        FaceType(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }

    public enum MotionType {
        NONE(0),
        SPECIFIC(1),
        RANDOM(2),
        JSON_MOTION_NAME(3);

        private Integer id;

        MotionType(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }

    public enum GestureFunction {
        NONE(0),
        LEFT_SLIDE_TO_MENU(1);

        private Integer id;

        GestureFunction(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }


    }
}
