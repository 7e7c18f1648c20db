package com.braririo.service.custombehavior;

/**
 * A behavior that an app registers under a spoken word with NuwaRobotAPI.registerCustomBehavior.
 */
public interface CustomBehavior {
}
