package com.braririo.android.kiwigarden.utils;

import android.view.View;

public class RobotParamTranslator {

    public RobotParamTranslator() {
    }

    /**
     * Translate a touch offset into hand parameters
     *
     * @param x of touch
     * @param y of touch
     * @return array of point
     */
    public static int[] translateToHandParams(View view, int delta, int drag, int direction, int x, int y) {
        // An offset of 3/8 of the view size maps to 1000. For width 800: 0.75*800/2 = 300, so
        // x=150 gives 500. y is negated so up is positive. There is no clamping, and a zero-size
        // view divides by zero.
        int[] point = new int[2];
        float width = view.getWidth() * 0.75f;
        float height = view.getHeight() * 0.75f;
        point[0] = (int) ((float) x / (width / 2) * 1000);
        point[1] = (int) ((float) (-y) / (height / 2) * 1000);
        return point;
    }

    /**
     * Translate a touch offset into movement parameters
     *
     * @param x of touch
     * @param y of touch
     * @return position and rotation
     */
    public static float[] translateToMoveParams(View view, int delta, int drag, int direction,
                                                int x, int y) {
        // point[0] comes from the vertical offset, 0.3 at 3/8 height (height 800, y=-300 gives
        // 0.3). point[1] comes from the horizontal offset, 30 at 3/8 width, negated so left is
        // positive.
        float[] point = new float[2];
        float width = view.getWidth() * 0.75f;
        float height = view.getHeight() * 0.75f;

        point[0] = (float) -y / (height / 2) * 0.3f;
        point[1] = (float) -x / (width / 2) * 30;
        return point;
    }

    /**
     * Translate a touch offset into head motor angles
     *
     * @param x of touch
     * @param y of touch
     * @return up-down angle, then left-right angle, in degrees
     */
    public static int[] translateToHeadParams(View view, int delta, int drag, int direction,
                                              int x, int y) {
        // An offset of 3/8 of the view size maps to 30 degrees; y is negated so up is positive.
        int[] point = new int[2];
        float width = view.getWidth() * 0.75f;
        float height = view.getHeight() * 0.75f;
        point[0] = (int) ((float) -y / (height / 2) * 30);
        point[1] = (int) ((float) x / (width / 2) * 30);
        return point;
    }
}
