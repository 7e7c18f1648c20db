package com.my.api.roundmenuview.utils;

/**
 *  Mathematical computation utility class
 */

public class MathUtils {

    /**
     *  Calculates the distance between two points
     * @param x
     *  Point 1 x coordinate
     * @param y
     *  Point 1 y coordinate
     * @param tx
     *  Point 2 x coordinate
     * @param ty
     *  Point 2 y coordinate
     * @return
     *  Distance between two points
     */
    public static double getDistanceFromTwoSpot(float x,float y,float tx,float ty){
        // Each difference is taken as a non-negative value before squaring, so the argument order
        // does not matter; (0,0) and (3,4) give 5.
        return Math.sqrt(((x > tx) ? (x - tx) : (tx - x)) * ((x > tx) ? (x - tx) : (tx - x)) + ((y > ty) ? (y - ty)
                : (ty - y)) * ((y > ty) ? (y - ty) : (ty - y)));
    }

    /**
     *  Calculates the angle of a point around a center point, in degrees
     * @param px
     *  Center point x coordinate
     * @param py
     *  Center point y coordinate
     * @param rpx
     *  Point x coordinate
     * @param rpy
     *  Point y coordinate
     * @return
     *  Angle in degrees
     */
    public static double getRotationBetweenLines(float px, float py, float rpx, float rpy) {
        // When px is non-zero, k1 is 0, so the next line reduces to atan(|k2|), the acute angle
        // between the line and the horizontal.
        double k1 = (((1.0) * (py - py)) / ((1.0) * (2* px - px)));
        double k2 = (((1.0) * (rpy - py)) / ((1.0) * (rpx - px)));
        double tmpDegree = Math.atan(Math.abs(k1 - k2) / (k1 * k2 + 1)) / Math.PI * 180;
        // Angles run clockwise from straight up, with y growing downward as on screen: (px+1,
        // py-1) gives k2 of -1, tmpDegree 45 and a result of 45.
        if ((rpx > px && rpy < py)) {
            return 90 - tmpDegree;
        } else if (rpx > px && rpy > py) {
            return 90 + tmpDegree;
        } else if (rpx < px && rpy > py) {
            return 270 - tmpDegree;
        } else if (rpx < px && rpy < py) {
            return 270 + tmpDegree;
        } else if (rpx == px && rpy < py) {
            return 0;
        } else if (rpx == px && rpy > py) {
            return 180;
        }
        // The center point itself yields 0.
        return 0;
    }
}
