/*
 * Groups three kinds of sensor readings, each in its own nested holder of plain strings: touches
 * on the body, detection sensors, and device screen and key events. The nested classes are inner
 * (non-static), so an instance can only be created against an existing GodSensorInput, as in
 * input.new Touch(), and it keeps a hidden reference to that outer object. The outer object
 * creates none of them, so each getter returns null until the matching setter is called.
 */
package com.braririo.android.kiwigarden.god.parameter;

public class GodSensorInput {
    /**
     * These three holders are package-private rather than private, so other classes in this
     * package can read or replace them without going through the accessors.
     */
    Touch touch;
    Detect detect;
    Android android;

    public Touch getTouch() {
        return touch;
    }

    public void setTouch(Touch touch) {
        this.touch = touch;
    }

    public Detect getDetect() {
        return detect;
    }

    public void setDetect(Detect detect) {
        this.detect = detect;
    }

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }

    /**
     * A holder made from one GodSensorInput can be passed to another's setter, but it still keeps
     * its reference to the instance that created it.
     */
    public class Android {
        private String homeKeyTouched;
        private String screenTouched;

        public String getHomeKeyTouched() {
            return homeKeyTouched;
        }

        public void setHomeKeyTouched(String homeKeyTouched) {
            this.homeKeyTouched = homeKeyTouched;
        }

        public String getScreenTouched() {
            return screenTouched;
        }

        public void setScreenTouched(String screenTouched) {
            this.screenTouched = screenTouched;
        }
    }

    /**
     * Motion, light and bumper readings are stored as raw strings, with no conversion to numbers
     * or booleans.
     */
    public class Detect {
        private String pirSensor;
        private String lightSensor;
        private String bumperSensor;

        public String getPirSensor() {
            return pirSensor;
        }

        public void setPirSensor(String pirSensor) {
            this.pirSensor = pirSensor;
        }

        public String getLightSensor() {
            return lightSensor;
        }

        public void setLightSensor(String lightSensor) {
            this.lightSensor = lightSensor;
        }

        public String getBumperSensor() {
            return bumperSensor;
        }

        public void setBumperSensor(String bumperSensor) {
            this.bumperSensor = bumperSensor;
        }
    }


    /**
     * Each of the four body parts is set independently, so nothing in this class shows whether all
     * four were updated together.
     */
    public class Touch {
        private String headTouched;
        private String bellyTouched;
        private String leftHandTouched;
        private String rightHandTouched;

        public String getHeadTouched() {
            return headTouched;
        }

        public void setHeadTouched(String headTouched) {
            this.headTouched = headTouched;
        }

        public String getBellyTouched() {
            return bellyTouched;
        }

        public void setBellyTouched(String bellyTouched) {
            this.bellyTouched = bellyTouched;
        }

        public String getLeftHandTouched() {
            return leftHandTouched;
        }

        public void setLeftHandTouched(String leftHandTouched) {
            this.leftHandTouched = leftHandTouched;
        }

        public String getRightHandTouched() {
            return rightHandTouched;
        }

        public void setRightHandTouched(String rightHandTouched) {
            this.rightHandTouched = rightHandTouched;
        }
    }
}
