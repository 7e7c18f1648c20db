/*
 * Builds a heartbeat message string from any number of arguments.
 */
package com.braririo.android.kiwigarden.data.signaling;

public interface HeartbeatGenerator {
    String generate(Object... args);
}
