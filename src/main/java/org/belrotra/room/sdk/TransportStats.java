package org.belrotra.room.sdk;

import java.math.BigInteger;

public interface TransportStats  {

  Double getAvailableIncomingBitrate();

  Double getAvailableOutgoingBitrate();

  /**
   * Byte counters are BigInteger so they cannot overflow. The bitrates are boxed Doubles and may
   * be null.
   */
  BigInteger getBytesReceived();

  BigInteger getBytesSent();
}
