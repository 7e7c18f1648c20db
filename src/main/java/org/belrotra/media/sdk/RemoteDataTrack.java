/*
 * A data track belonging to a remote participant; it adds no methods.
 */
package org.belrotra.media.sdk;

public interface RemoteDataTrack extends DataTrack {

}
