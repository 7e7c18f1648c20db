/*
 * Bluetooth implementation of UnderlyingConnection over a BluetoothSocket. Each outgoing frame is
 * a 4-byte length written by BufferUtil followed by the body, and text bodies also carry the
 * 2-byte length from appendToData. A thread started in the constructor reads the input stream one
 * byte at a time into processData. This two-state parser collects a 4-byte length, then that many
 * bytes, and passes the frame to receive(byte[]). End of stream or an I/O error closes the
 * connection.
 */
package com.braririo.lib.net.core.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.braririo.lib.net.ConnectableDevice;
import com.braririo.lib.net.TransportType;
import com.braririo.lib.net.core.Connector;
import com.braririo.lib.net.core.UnderlyingConnection;
import com.braririo.lib.net.utils.BufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothConnection extends UnderlyingConnection {
  private static final String TAG = "BluetoothConnection";

  private BluetoothSocket mSocket;
  private InputStream mInputStream;
  private OutputStream mOutputStream;

  /**
   * Caps incoming frames: processData rejects lengths of 61000 or more.
   */
  private static final int DATA_BUFFER_SIZE = 61000;
  private static final int INTEGER_BYTES = 4; // int type value in Java is represented with 4 bytes

  private static final class DataProcessingState {
    private static final int DATA_LENGTH = 1;
    private static final int DATA_PAYLOAD = 2;
  }

  /**
   * Reused for every frame: the length prefix is gathered at the start, then overwritten by the
   * payload.
   */
  private final byte[] mDataBuffer = new byte[DATA_BUFFER_SIZE];
  private final byte[] mIntegerBuffer = new byte[INTEGER_BYTES];

  /**
   * Parser state; changed only by the receive thread's run and processData.
   */
  private int mDataProcessingState;
  private int mPayloadSize;
  private int mBufferPosition;


  BluetoothConnection(Context weakContext, String id, ConnectableDevice connectedDevice,
                             ConnectableDevice hostDevice, BluetoothSocket socket,
                             Connector.Callback callback) {
    super(TransportType.Bluetooth, weakContext, id, connectedDevice, hostDevice,
            callback);
    // If a stream cannot be obtained, the error is logged and no receive thread starts, though
    // mSocket stays set.
    try {
      mSocket = socket;
      mInputStream = mSocket.getInputStream();
      mOutputStream = mSocket.getOutputStream();
      // bluetooth socket has no listener for incoming packets,
      // so a separate thread receives data from the remote device continuously.
      new Thread(mReceiveDataTask).start();
    } catch (IOException e) {
      Log.e(TAG, "BluetoothConnection", e);
    }
  }

  @Override
  protected void onReleaseResources(int flag) {
    // mSocket is cleared even if closing throws; this ends the receive loop at its next check and
    // makes isSocketAvailable return false.
    if (mSocket != null) {
      try {
        Log.v(TAG, "onReleaseResources: close socket and I/O streams");

        mSocket.close();
        mInputStream.close();
        mOutputStream.close();
      } catch (Exception e) {
        Log.e(TAG, "onReleaseResources: failed to close socket and I/O streams", e);
      }
      mSocket = null;
    }
  }

  @Override
  protected boolean isSocketAvailable() {
    return mSocket != null && mSocket.isConnected() && mOutputStream != null;
  }

  @Override
  protected void onSendMessage(String message) throws Exception {
    byte[] body = message.getBytes();
    // Text frames get an inner 2-byte length. Example: "hi" becomes [0x00, 0x02, 'h', 'i'],
    // preceded by a 4-byte length of 4, so 8 bytes go out in all.
    byte[] sendingData = new byte[body.length + 2];
    appendToData(sendingData, 0, body);

    Log.v(TAG, "onSendMessage: " + message + " (" + sendingData.length + " bytes with size info)");

    BufferUtil.clear(mIntegerBuffer);
    BufferUtil.writeIntToBuffer(mIntegerBuffer, 0, sendingData.length);
    mOutputStream.write(mIntegerBuffer);
    mOutputStream.write(sendingData);
  }

  @Override
  protected void onSendPackedData(byte[] packed) throws Exception {
    // Packed data gets only the 4-byte length, with no inner 2-byte prefix.
    BufferUtil.clear(mIntegerBuffer);
    BufferUtil.writeIntToBuffer(mIntegerBuffer, 0, packed.length);
    mOutputStream.write(mIntegerBuffer);
    mOutputStream.write(packed);
  }

  public BluetoothSocket getSocket() {
    return mSocket;
  }

  private final Runnable mReceiveDataTask = new Runnable() {
    @Override
    public void run() {
      // Starts each run expecting a length prefix at buffer position 0.
      mDataProcessingState = DataProcessingState.DATA_LENGTH;
      mBufferPosition = 0;

      while (mSocket != null) {
        try {
          int value = mInputStream.read();
          if (value >= 0) {
            processData((byte) value);
          } else {
            Log.e(TAG, "mReceiveDataTask: value < 0 -> close(FLAG_CLOSE_REMOTE)");
            // This path closes with FLAG_CLOSE_REMOTE and then again with FLAG_CLOSE_FINAL after
            // the loop. A loop that ends because mSocket became null runs only the final close.
            close(Connector.FLAG_CLOSE_REMOTE);
            break;
          }
        } catch (IOException e) {
          Log.e(TAG, "mReceiveDataTask: exception occurred -> close(FLAG_CLOSE_REMOTE)", e);
          close(Connector.FLAG_CLOSE_REMOTE);
          break;
        }
      }

      Log.v(TAG, "mReceiveDataTask: close(FLAG_CLOSE_FINAL)");
      close(Connector.FLAG_CLOSE_FINAL);
    }
  };

  private void processData(byte value) {

    switch (mDataProcessingState) {
      case DataProcessingState.DATA_LENGTH:
        mDataBuffer[mBufferPosition++] = value;
        if (mBufferPosition == INTEGER_BYTES) {
          mBufferPosition = 0;
          mPayloadSize = BufferUtil.readIntFromBuffer(mDataBuffer, 0);

          // check the expected size of payload
          if (mPayloadSize <= 0 || mPayloadSize >= mDataBuffer.length) {
            // invalid size: keep reading the length
            mDataProcessingState = DataProcessingState.DATA_LENGTH;
          } else {
            mDataProcessingState = DataProcessingState.DATA_PAYLOAD;
          }
          Log.d(TAG, "receiveData: mPayloadSize=" + mPayloadSize);
        }
        break;

      case DataProcessingState.DATA_PAYLOAD:
        mDataBuffer[mBufferPosition++] = value;
        if (mBufferPosition >= mPayloadSize) {
          // The payload is copied out and the state reset before receive runs on this thread, so
          // mDataBuffer can take the next frame.
          byte[] payload = new byte[mPayloadSize];
          System.arraycopy(mDataBuffer, 0, payload, 0, mPayloadSize);
          mBufferPosition = 0;
          mPayloadSize = 0;
          mDataProcessingState = DataProcessingState.DATA_LENGTH;
          receive(payload);
        }
        break;

      default:
        // Not reached while the state is only ever set to the two constants above.
        throw new IllegalStateException("Unknown state: " + mPayloadSize + ", " +
                mBufferPosition);
    }
  }
}
