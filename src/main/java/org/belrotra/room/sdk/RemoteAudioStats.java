/*
 * Audio statistics reported alongside a RemoteAudioTrack; it adds no fields.
 */
package org.belrotra.room.sdk;

public interface RemoteAudioStats extends AudioStats {

}
