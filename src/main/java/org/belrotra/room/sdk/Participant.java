/*
 * A room member identified by a string identity and comparable to other participants.
 */
package org.belrotra.room.sdk;

public interface Participant extends Comparable<Participant> {

  String getIdentity();
}
