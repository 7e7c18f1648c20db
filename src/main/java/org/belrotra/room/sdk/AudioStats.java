/*
 * Marks media statistics as audio; it adds nothing to MediaStats.
 */
package org.belrotra.room.sdk;

public interface AudioStats extends MediaStats {
}
