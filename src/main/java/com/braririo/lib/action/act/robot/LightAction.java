/*
 * Sets one LED, or LEDs 1 through 4, on or off with a colour, then holds for mDelayDuring ms
 * before completing. The colour comes either from separate red, green and blue values or from a
 * #RRGGBB string split into them. A single runnable ends the action. Pause and resume keep only
 * the unused part of the hold.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

/**
 * #FF0000: Red
 * #FFFF00: Yellow
 * #00FF00: Green
 * #0000FF: Blue
 * #FFFFFF: White
 * #000000: Close
 */

public class LightAction extends RobotAction {
    private static final String TAG = "LightAction";
    protected ApiManager mApiManager = ApiManager.getInstance();
    private int mId;
    private int mSwitcher;
    private String mColor;
    /**
     * Fixed at full scale and sent with every colour.
     */
    private int mBrightness = 255;
    private int mR;
    private int mG;
    private int mB;

    private long mRemainDuring = 0;
    /**
     * Hold time in ms before completion; 1000 unless setDelayDuring changes it.
     */
    private long mDelayDuring = 1000;

    private long mStartTime = 0;

    /**
     * @param id        0~4
     * @param switcher  ON or OFF
     * @param rBright   0~255
     * @param gBright   0~255
     * @param bBright   0~255
     */
    public LightAction(int id, int switcher, int rBright, int gBright, int bBright) {
        mId = id;
        mSwitcher = switcher;
        // The colour string stays unset with this constructor, so actionToJson writes the colour
        // as null.
        mR = rBright;
        mG = gBright;
        mB = bBright;
    }

    /**
     * @param id       0~4
     * @param switcher ON or OFF
     * @param color    #RRGGBB
     */
    public LightAction(int id, int switcher, String color) {
        mId = id;
        mSwitcher = switcher;
        mColor = color;
        setRGB();
    }


    public LightAction setId(int id) {
        mId = id;
        return this;
    }

    public LightAction setSwitcher(int switcher) {
        mSwitcher = switcher;
        return this;
    }

    /**
     * The channels change only if the new string passes the format check in setRGB.
     */
    public LightAction setColor(String color) {
        mColor = color;
        setRGB();
        return this;
    }

    public LightAction setRGB() {
        // Only a '#' followed by exactly six characters is parsed; any other string leaves the
        // channels as they were.
        if (mColor.charAt(0) == '#' && mColor.length() == 7) {
            // Example: "#FF8000" parses to 0xFF8000, and the shifts and masks below give red 255,
            // green 128 and blue 0.
            int color = Integer.parseInt(mColor.substring(1, 7), 16);
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = (color >> 0) & 0xFF;
            mR = red;
            mG = green;
            mB = blue;
        }
        return this;
    }

    /**
     * Read only at start, so a change takes effect on the next start.
     */
    public void setDelayDuring(long delayDuring) {
        mDelayDuring = delayDuring;
    }

    @Override
    public boolean start(Handler handler, Bundle extras) {
        if (!super.start(handler, extras)) {
            return false;
        }
        // Any id below 1 addresses LEDs 1 through 4 in turn. Each LED is switched before its
        // colour is set.
        if (mId > 0) {
            mApiManager.enableLed(mId, mSwitcher);
            mApiManager.setLedColor(mId, mBrightness, mR, mG, mB);
        } else { //id == 0, all led
            for (int i = 1; i <= 4; i++) {
                mApiManager.enableLed(i, mSwitcher);
                mApiManager.setLedColor(i, mBrightness, mR, mG, mB);
            }
        }
        mRemainDuring = mDelayDuring;
        mStartTime = System.currentTimeMillis();
        mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) {
            return false;
        }
        mHandler.removeCallbacks(mDelayRunnable);
        mRemainDuring = 0;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) {
            return false;
        }
        mHandler.removeCallbacks(mDelayRunnable);
        // Example: a 1000 ms hold paused 400 ms after the last start or resume leaves 600.
        long during = System.currentTimeMillis() - mStartTime;
        mRemainDuring -= during;
        Debug.logD(TAG, "start.mRemainDuring = " + mRemainDuring);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) {
            return false;
        }
        Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
        // A hold that was already used up completes on the next handler turn.
        if (mRemainDuring > 0) {
            mStartTime = System.currentTimeMillis();
            mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        } else {
            mHandler.post(mDelayRunnable);
        }
        return true;
    }

    @Override
    protected void onComplete(Bundle result) {
        super.onComplete(result);
    }

    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mRemainDuring = 0;
            onComplete(null);
        }
    };

    @Override
    public String actionToJson() {
        String eventName;
        String eventValue = "";
        String selfId = String.valueOf(getId());
        String selfName = this.getClass().getSimpleName();
        // Only the colour string is written, not the separate channel values.
        eventValue += ("\"id\":" + "\"" + mId + "\"" + ",");
        eventValue += ("\"switcher\":" + "\"" + mSwitcher + "\"" + ",");
        eventValue += ("\"color\":" + "\"" + mColor + "\"");
        eventName = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(selfId, selfName, eventValue, eventName);
    }

}
