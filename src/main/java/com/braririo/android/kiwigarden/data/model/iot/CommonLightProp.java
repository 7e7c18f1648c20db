/*
 * Names the light commands and properties, and the setters a light device implements. Every key is
 * namespace, name and property joined by dots. Method keys insert the "set_" prefix before the
 * property and Attribute keys do not, so power yields "common.light.set_power" and
 * "common.light.power". All of these are compile-time constants, so they can serve as switch case
 * labels.
 */
package com.braririo.android.kiwigarden.data.model.iot;

public interface CommonLightProp {

    String namespace = "common";
    String name = "light";
    String dot = ".";

    String power = "power";
    String flow_expr = "flow_expr";
    String flowing = "flowing";
    String ct = "ct";
    String mode = "mode";
    String bright = "bright";
    String rgb = "rgb";
    /**
     * Prefix joined straight onto the property with no dot, so set + ct gives "set_ct".
     */
    String set = "set_";

    interface Method {
        String ATTRIBUTE_SET_POWER = namespace + dot + name + dot + set + power;
        String ATTRIBUTE_SET_FLOW_EXPR = namespace + dot + name + dot + set + flow_expr;
        String ATTRIBUTE_SET_FLOWING = namespace + dot + name + dot + set + flowing;
        String ATTRIBUTE_SET_CT = namespace + dot + name + dot + set + ct;
        String ATTRIBUTE_SET_MODE = namespace + dot + name + dot + set + mode;
        String ATTRIBUTE_SET_BRIGHT = namespace + dot + name + dot + set + bright;
        String ATTRIBUTE_SET_RGB = namespace + dot + name + dot + set + rgb;
    }

    interface Attribute {
        String POWER = namespace + dot + name + dot + power;
        String FLOW_EXPR = namespace + dot + name + dot + flow_expr;
        String FLOWING = namespace + dot + name + dot + flowing;
        String CT = namespace + dot + name + dot + ct;
        String MODE = namespace + dot + name + dot + mode;
        String BRIGHT = namespace + dot + name + dot + bright;
        String RGB = namespace + dot + name + dot + rgb;
    }

    /**
     * IotCommand calls this with effect "smooth" and duration 50; setBright and setCt receive the
     * same pair.
     */
    void setPower(String power, String effect, int duration);

    /**
     * Takes the flow expression and its element count as separate arguments.
     */
    void setFlowing(String flowExpr, int expressionSize, String action, String id);

    void setCt(int ct, String effect, int duration);

    void setMode(String mode, String effect, String color, int duration);

    void setBright(int bright, String effect, int duration);

    void setRgb(int rgb, String effect, int duration);
}
