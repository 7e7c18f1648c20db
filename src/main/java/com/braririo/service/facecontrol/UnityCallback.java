/*
 * Collects the listener contracts for face rendering events: JSON and sound loading, skin loading,
 * motion playback, decorations, scene start and screen touches. Each nested single-method
 * interface carries one event. UnityListener bundles these events into one contract, together with
 * extra events for face load, motion config, character load and touches on individual regions.
 */
package com.braririo.service.facecontrol;

/**
 * Keeps the compiler or IDE from flagging these nested interfaces as unused.
 */
@SuppressWarnings("unused")
public class UnityCallback {

    /**
     * jsonファイル読み込み完了のインターフェイス
     */
    public interface onLoadJsonDone {
        /**
         * jsonファイルの読み込み完了時に呼び出されます
         *
         * @param actionID jsonファイルID
         */
        void onLoadJsonDone(int actionID);
    }

    /**
     * jsonファイルを1つ読み込んだときのインターフェース
     */
    public interface onLoadOneJson {
        /**
         * いずれかのjsonファイルを読み込む
         *
         * @param jsonName jsonファイル名
         * @param actionID jsonファイルID
         */
        void onLoadOneJson(String jsonName, int actionID);
    }

    /**
     * Carries an int sound id; UnityListener declares the same signature, so one method can
     * implement both interfaces.
     */
    public interface onUnLoadAllSoundsDone {
        void onUnLoadAllSoundsDone(int soundID);
    }

    /**
     * Carries a sound name and an int sound id; UnityListener's onLoadOfSound has the same
     * parameter types, so one method satisfies both.
     */
    public interface onLoadOfSound {
        void onLoadOfSound(String soundName, int soundID);
    }

    public interface onLoadSoundDone {
        void onLoadSoundDone(int soundID);
    }

    /**
     * Carries a skin name and an int face degree. UnityListener spells its matching event
     * onLoadSkinFail, so a class implementing both interfaces needs two separate methods.
     */
    public interface onLondSkinFail {
        void onLondSkinFail(String faceSkin, int faceDegree);
    }

    /**
     * The onLondSkinDone spelling differs from UnityListener's onLoadSkinDone as well, so the two
     * do not merge into one method.
     */
    public interface onLondSkinDone {
        void onLondSkinDone(String faceSkin);
    }

    /**
     * モーション再生開始を監視するインターフェース
     */
    public interface onMotionStart {
        /**
         * モーションの再生を開始したときに呼び出されます。
         *
         * @param motionName モーション名
         */
        void onMotionStart(String motionName);
    }

    /**
     * モーション再生停止を監視するインターフェース
     */
    public interface onMotionStop {
        /**
         * モーションの再生が停止したときに呼び出されます。
         *
         * @param motionName 再生停止したモーション名
         */
        void onMotionStop(String motionName);
    }

    /**
     * モーション再生完了を監視するインターフェース
     */
    public interface onMotionComplete {
        /**
         * モーションの再生が終了したときに呼び出されます。
         *
         * @param motionName 終了したモーション名
         */
        void onMotionComplete(String motionName);
    }

    /**
     * モーションの繰り返し再生を監視するインターフェース
     */
    public interface onMotionRepeat {
        /**
         * モーションが繰り返し再生されたときに呼び出されます。
         *
         * @param motionName 繰り返し再生したモーション名
         */
        void onMotionRepeat(String motionName);
    }

    /**
     * モーション再生失敗を監視するインターフェース
     */
    public interface onMotionError {
        /**
         * モーションの再生に失敗したときに呼び出されます。
         *
         * @param motionName 再生失敗したモーション名
         */
        void onMotionError(String motionName);
    }



    /**
     * デコレーションのインターフェース
     */
    public interface onDecoration {
        void onDecoration(String decoration, String key, int deco_type);
    }

    /**
     * ジョイントデコレーションのインターフェース
     */
    public interface onJointDecoration {
        void onJointDecoration(String decoration, String key, int deco_type);
    }


    public interface onSceneStart {
        void onSceneStart(String faceName);
    }

    /**
     * タッチ画面機能のインターフェース
     */
    public interface onUserTouchScreen {
        void onUserTouchScreen(String filekey, int touch_type, int ismyaction, int x);
    }

    /**
     * Bundles every event into one interface so that a single object can receive all of them.
     * Apart from the two skin methods, each signature here matches a nested interface exactly, so
     * one implementation can satisfy both. onLoadFaceDone, onLoadMotionConfig, onLoadCharacter and
     * the on_touch_ methods have no single-method counterpart.
     */
    public interface UnityListener {
        void onDecoration(String decoration, String key, int deco_type);
        void onJointDecoration(String decoration, String key, int deco_type);
        void onLoadJsonDone(int actionID);
        void onMotionComplete(String motionName);
        void onMotionError(String motionName);
        void onMotionRepeat(String motionName);
        void onMotionStart(String motionName);
        void onMotionStop(String motionName);
        void onSceneStart(String faceName);
        void onUserTouchScreen(String filekey, int touch_type, int ismyaction, int x);
        void onLoadFaceDone();
        void onLoadMotionConfig(String json, int state);
        void onLoadSkinFail(String json, int state);
        void onLoadSkinDone(String json);
        void onLoadSoundDone(int state);
        void onLoadOfSound(String json, int milliseconds);
        void onUnLoadAllSoundsDone(int state);
        /**
         * Each region touch has its own method with no arguments, while onUserTouchScreen passes
         * the file key, the touch type, ismyaction and x as values.
         */
        void on_touch_head();
        void on_touch_nose();
        void on_touch_mouth();
        void on_touch_bottom();
        void on_touch_left_edge();
        void on_touch_left_eye();
        void on_touch_right_edge();
        void on_touch_right_eye();
        void onLoadCharacter(int state);
    }

}
