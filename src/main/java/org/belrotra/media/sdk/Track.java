/*
 * Base of audio and video tracks: a name and an enabled flag.
 */
package org.belrotra.media.sdk;

public interface Track {

  String getName();

  boolean isEnabled();

  void setEnabled(boolean enabled);
}
