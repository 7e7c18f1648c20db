/*
 * Marks a Track as carrying audio; it adds no methods of its own.
 */
package org.belrotra.media.sdk;

public interface AudioTrack extends Track  {

}
