/*
 * Common media statistics, bit rate and codec name, boxed so they can be null.
 */
package org.belrotra.room.sdk;

public interface MediaStats  {

  Long getBitRate();

  String getCodec();
}
