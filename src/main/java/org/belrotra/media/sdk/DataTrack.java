/*
 * Defines a named message channel that sends and receives text or binary ByteBuffer payloads and
 * can be compared with other data tracks.
 */
package org.belrotra.media.sdk;

import java.nio.ByteBuffer;

public interface DataTrack extends Comparable<DataTrack> {

  interface Callback {
    void onMessage(String name, ByteBuffer message);
    void onMessage(String name, String message);
  }

  String getName();

  void send(String message);

  void send(ByteBuffer message);

  void setCallback(Callback callback);
}
