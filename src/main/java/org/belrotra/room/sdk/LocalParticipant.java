/*
 * The room's own participant; it adds nothing to Participant.
 */
package org.belrotra.room.sdk;

public interface LocalParticipant extends Participant {

}
