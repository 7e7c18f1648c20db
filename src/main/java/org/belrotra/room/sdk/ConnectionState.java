/*
 * Describes a connection's local and remote endpoints with a microsecond timestamp.
 */
package org.belrotra.room.sdk;

public interface ConnectionState {

  interface Endpoint {
    String getAddress();
    String getType();
  }

  Endpoint getLocal();
  Endpoint getRemote();
  long getTimestampUs();
}
