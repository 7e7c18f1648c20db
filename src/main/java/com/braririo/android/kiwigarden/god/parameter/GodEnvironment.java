package com.braririo.android.kiwigarden.god.parameter;

/**
 * The environment section of the robot's parameters; the app reads none of its values.
 */
public class GodEnvironment {
}
