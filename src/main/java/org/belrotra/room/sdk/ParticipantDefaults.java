package org.belrotra.room.sdk;

// Default compareTo implementations for Participant: participants are ordered by identity.
public final class ParticipantDefaults {
  /**
   * Throws NullPointerException if either participant's identity is null.
   */
  public static int compareTo(Participant participant, Participant other) {
    return participant.getIdentity().compareTo(other.getIdentity());
  }

  /**
   * Throws ClassCastException when obj is not a Participant.
   */
  public static int compareTo(Participant participant, Object obj) {
    return participant.compareTo((Participant) obj);
  }
}
