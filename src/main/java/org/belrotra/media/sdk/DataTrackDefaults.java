package org.belrotra.media.sdk;

// Default compareTo implementations for DataTrack: tracks are ordered by name.
public final class DataTrackDefaults {
  /**
   * Throws NullPointerException if either track's name is null.
   */
  public static int compareTo(DataTrack track, DataTrack other) {
    return track.getName().compareTo(other.getName());
  }

  /**
   * Throws ClassCastException when obj is not a DataTrack.
   */
  public static int compareTo(DataTrack track, Object obj) {
    return track.compareTo((DataTrack) obj);
  }
}
