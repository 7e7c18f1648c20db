/*
 * Audio statistics reported alongside a LocalAudioTrack; it adds no fields.
 */
package org.belrotra.room.sdk;

public interface LocalAudioStats extends AudioStats {

}
