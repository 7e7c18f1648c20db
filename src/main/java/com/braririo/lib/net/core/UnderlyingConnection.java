/*
 * Abstract base for transport connections: outgoing text or header-plus-binary data is framed by
 * the current Protocol and handed to the subclass's onSendMessage or onSendPackedData to write.
 * Incoming text and byte frames go through receive, where internal "state_ack" messages and
 * streamed chunks go to the TransportStreamer and everything else goes to the Connector.Callback.
 * The protocol field is shared state. It starts at ProtocolV1, and each received byte frame or
 * state_ack replaces it with what ProtocolFactory resolves, so later sends and stream buffer sizes
 * follow the peer. Streamer events return through mOnStreamEventListener and are reported to the
 * callback.
 */
package com.braririo.lib.net.core;

import android.content.Context;
import android.util.Log;

import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.Connection;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.protocol.Protocol;
import com.braririo.lib.net.core.protocol.ProtocolFactory;
import com.braririo.lib.net.core.protocol.ProtocolV1;
import com.braririo.lib.net.core.stream.TransportStream;
import com.braririo.lib.net.core.stream.TransportStreamer;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnderlyingConnection extends Connection {
  private static final String TAG = "UnderlyingConnection";

  /**
   * Held weakly, so getContext returns null once the Context has been garbage-collected.
   */
  protected WeakReference<Context> mWeakContext;
  protected TransportStreamer mStreamer;
  protected Connector.Callback mCallback;
  /**
   * Used to pack outgoing data and to size stream buffers; both receive paths reassign it.
   */
  private Protocol protocol;

  protected UnderlyingConnection(TransportType type, Context weakContext, String id,
                                 ConnectableDevice connectedDevice, ConnectableDevice hostDevice,
                                 Connector.Callback callback) {
    super(id, type, connectedDevice, hostDevice);
    protocol = ProtocolFactory.getProtocol(ProtocolV1.VERSION);
    mWeakContext = new WeakReference<>(weakContext);
    // Field initializers run before the constructor body, so mOnStreamEventListener is already
    // non-null when passed here.
    mStreamer = new TransportStreamer(this, mOnStreamEventListener);
    mCallback = callback;
  }

  public Context getContext() {
    return mWeakContext.get();
  }

  /***
   * Releases the connection resources and notifies the callback that the connection is closed.
   *
   * @param flag close flag passed to onReleaseResources
   */
  public synchronized void close(int flag) {
    Log.v(TAG, "close: flag=" + flag);

    // Resources are released before the callback hears of the close, and a failing callback is
    // only logged. Each call notifies the callback again, so a connection closed twice reports
    // onClose twice.
    onReleaseResources(flag);
    try {
      if (mCallback != null) {
        mCallback.onClose(getId(), getType());
      }
    } catch (Exception e) {
      Log.e(TAG, "close: unexpected error occurred", e);
    }
  }

  protected abstract boolean isSocketAvailable();

  protected abstract void onReleaseResources(int flag);

  protected abstract void onSendMessage(String message) throws Exception;

  protected abstract void onSendPackedData(byte[] packed) throws Exception;

  /**
   * When the socket is unavailable the message is dropped with only a log entry; write failures
   * are printed, not passed to the caller.
   */
  public void send(String message) {
    if (!isSocketAvailable()) {
      Log.e(TAG, "send(msg): connection resources not available");
      return;
    }

    try {
      onSendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void send(JSONObject header, byte[] data) {
    // Protocol info is added to the header first, so even a header-only message sent as text
    // through send(String) carries the protocol version.
    ProtocolFactory.appendProtocolInfoToHeader(header, protocol);
    if (data == null) {
      // send message only with common header including protocol information
      send(header.toString());
      return;
    }

    if (header == null || !isSocketAvailable()) {
      Log.e(TAG, "send(msg, data): output stream or header is null");
      return;
    }

    Log.v(TAG, "send: protocol=" + protocol.getVersion());
    // Header and data become one array, which the subclass writes as a single frame.
    byte[] packed = protocol.pack(header, data);
    Log.v(TAG, "send(msg, data): send with data (" + packed.length + " bytes)");
    try {
      onSendPackedData(packed);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void sendFile(String path, String description, String targetId) {
    // The chunk size comes from the protocol in effect now, which a received state_ack may have
    // changed.
    mStreamer.send(path, description, targetId, protocol.getBufferSize());
  }

  protected boolean handleInternalMessage(String message) {
    // A plain substring test: any text containing "state_ack" anywhere is treated as internal and
    // returns true even if JSON parsing below fails.
    if (message.contains("state_ack")) {
      JSONObject header;
      try {
        header = new JSONObject(message);

        // received protocol predefined for current stream transferring
        protocol = ProtocolFactory.resolveNextProtocol(header);

        // A state_ack carries no payload, so the streamer gets null with a zero offset and length.
        mStreamer.handleStreamEvent(header, null, 0, 0, protocol.getBufferSize());
      } catch (Exception e) {
        e.printStackTrace();
      }

      // it should NOT be passed to the connection manager service
      return true;
    }

    return false;
  }

  public void receive(String message) {
    // Internal messages stop here; only the rest reach the callback.
    if (handleInternalMessage(message)) {
      Log.v(TAG, "receive: do not pass to the connection manager service: " + message);
      return;
    }
    if (mCallback != null) {
      try {
        mCallback.onMessage(this, message);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void receive(byte[] data) {
    Log.v(TAG, "receive: data size=" + data.length);

    // check the protocol to use
    protocol = ProtocolFactory.resolveProtocol(data);
    Log.v(TAG, "receive: protocol=" + protocol.getVersion());

    byte[] headerBuffer = ProtocolFactory.extractCommonHeader(data);
    String headerString = new String(headerBuffer);
    Log.d(TAG, "receive: header length=" + headerBuffer.length);

    // if payload is empty, send message to the ConnectionManagerService
    if (ProtocolFactory.isHeaderOnly(data)) {
      receive(headerString);
      return;
    }

    byte[] payload;
    JSONObject header;
    try {
      header = new JSONObject(headerString);
      payload = protocol.extractContent(header, ProtocolFactory.removeCommonHeader(data));

      // received protocol predefined for current stream transferring
      protocol = ProtocolFactory.resolveNextProtocol(header);

      Log.v(TAG, "receive: header=" + headerString + ", payload length=" + payload.length);

      mStreamer.handleStreamEvent(header, payload, 0, payload == null ? 0 : payload.length,
              protocol.getBufferSize());
    } catch (JSONException e) {
      Log.e(TAG, "receive: failed to convert header to JSON", e);
    } catch (Exception e) {
      Log.e(TAG, "receive: failed to parse payload", e);
    }
  }

  /**
   * Writes a 2-byte big-endian length followed by the data and returns the offset just past it;
   * the caller must leave room for 2 + data.length bytes. Example: 300 bytes (0x012C) writes 0x01,
   * 0x2C, then the 300 bytes, and returns offset + 302. Lengths of 65536 or more are rejected
   * because they do not fit in 16 bits.
   */
  protected static int appendToData(byte[] buffer, int offset, byte[] data) {
    int length = data.length;
    if (length >= 65536) {
      throw new IllegalArgumentException("UnderlyingConnection cannot append data with length " +
              "over 65535.");
    }

    // order of number representation: Big Endian (== network byte order)
    buffer[offset++] = (byte) (length >> 8 & 0xFF);
    buffer[offset++] = (byte) (length & 0xFF);

    if (length > 0) {
      System.arraycopy(data, 0, buffer, offset, length);
      offset += length;
    }
    return offset;
  }

  /**
   * Forwards streamer events to mCallback; in-progress values are the ratio of bytes done to total
   * bytes as a double.
   */
  private TransportStreamer.OnStreamEventListener mOnStreamEventListener =
          new TransportStreamer.OnStreamEventListener() {
            @Override
            public void onSendProgress(UnderlyingConnection con, TransportStream transportStream,
                                       long sentBytes, long totalBytes) {
              Log.v(TAG, "onSendProgress");
              mCallback.onSendFileProgress(con, transportStream.getFile().getAbsolutePath(),
                      transportStream.getDescription(), (double) sentBytes / (double) totalBytes);
            }

            @Override
            public void onSendFinish(UnderlyingConnection con, TransportStream transportStream) {
              Log.v(TAG, "onSendFinish");
              mCallback.onSendFileProgress(con, transportStream.getFile().getAbsolutePath(),
                      transportStream.getDescription(), 100.0);
            }

            @Override
            public void onReceiveStart(UnderlyingConnection con, TransportStream transportStream) {
              Log.v(TAG, "onReceiveStart");
              mCallback.onReceiveFileStart(con, transportStream.getDescription());
            }

            @Override
            public void onReceiveProgress(UnderlyingConnection con,
                                          TransportStream transportStream, long receivedBytes,
                                          long totalBytes) {
              Log.v(TAG, "onReceiveProgress");
              mCallback.onReceiveFileProgress(con, transportStream.getDescription(),
                      (double) receivedBytes / (double) totalBytes);
            }

            @Override
            public void onReceiveFinish(UnderlyingConnection con,
                                        TransportStream transportStream) {
              Log.v(TAG, "onReceiveFinish");
              mCallback.onFileReceived(con, transportStream.getFile().getAbsolutePath(),
                      transportStream.getDescription());
            }

            @Override
            public void onSendMessage(String targetId, JSONObject header, byte[] body) {
              Log.v(TAG, "onSendMessage");
            }
          };
}
