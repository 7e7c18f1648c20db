/*
 * Splits outgoing byte payloads into chunks of at most 1000 bytes, frames each chunk behind
 * length-prefixed JSON headers and passes the frames to a listener, and on the receiving side
 * reassembles such frames into whole payloads. Streams still in progress in either direction sit
 * in one map keyed by stream id, reached only through the synchronized add, get, remove, erase and
 * count methods. Sending goes send, then sendInternal once per chunk, then sendWithParameters,
 * then onSendStream. Receiving goes from the public handleReceivedData, which unpacks the frame,
 * to the private overload, which interprets the "seq" command and calls onReceiveStream once a
 * payload is complete.
 */
package com.braririo.android.kiwigarden.data.stun;

import android.support.v4.util.ArrayMap;

import com.braririo.lib.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UdpStreamer {

    /**
     * onSendStream gets each framed packet with its destination, and onReceiveStream gets a
     * finished payload with a JSON object holding cmd "media_data", media_type and timestamp.
     */
    interface OnStreamDataListener {
        void onSendStream(String to, byte[] data);

        void onReceiveStream(JSONObject param, byte[] data);
    }

    /**
     * Holds outgoing and incoming streams together, and adding an id that is already present
     * replaces the earlier stream.
     */
    private final Map<String, UdpStream> mUdpStreamMap = new ArrayMap<>();
    /**
     * Suffix for outgoing stream ids, raised on every send, so repeated sends from one sender get
     * distinct ids.
     */
    private long mSequenceNo = 0;
    private OnStreamDataListener mOnStreamDataListener;

    public void setOnSendDataListener(OnStreamDataListener listener) {
        mOnStreamDataListener = listener;
    }

    public synchronized int getCurrentStreamCount() {
        return mUdpStreamMap.size();
    }

    public synchronized void erase() {
        mUdpStreamMap.clear();
    }

    /**
     * Creates and registers a stream under streamId, dropping any stream that already had that id.
     */
    public synchronized UdpStream add(String streamId, String from, String to, String mediaType, byte[] data, boolean newWithData) {
        UdpStream stream = new UdpStream(streamId, from, to, mediaType, data, newWithData);
        mUdpStreamMap.put(streamId, stream);
        return stream;
    }

    public synchronized UdpStream get(String streamId) {
        return mUdpStreamMap.get(streamId);
    }

    public synchronized void remove(String streamId) {
        mUdpStreamMap.remove(streamId);
    }

    /**
     * Blocks until every chunk has gone to the listener; for sender "A" the first call uses id
     * "sid_A_0", the next "sid_A_1".
     */
    public void send(String from, String to, String mediaType, byte[] data) {
        String sid = "sid_" + from + "_" + mSequenceNo++;
        UdpStream stream = add(sid, from, to, mediaType, data, false);

        boolean dataSent;
        // Each pass sends exactly one chunk, and sendInternal returns true only after the final
        // one.
        do {
            dataSent = sendInternal(stream);
        } while (!dataSent);
    }

    /**
     * Sends the next chunk, moves the stream's offset and index forward, and returns true once the
     * stream is finished and removed. Otherwise it returns false. With 2500 bytes the chunks are
     * 1000, 1000 and 500 bytes, numbered "seq 1", "seq 2", "seq 3", each followed by the stream's
     * total index.
     */
    public boolean sendInternal(final UdpStream stream) {
        boolean dataSent = true;

        // Chunks are at most 1000 bytes
        int dataSize = stream.getTotalSize() - stream.getProcessedSize();
        if (dataSize > 1000) {
            dataSize = 1000;
        }
        byte[] data = new byte[dataSize];
        System.arraycopy(stream.getData(), stream.getProcessedSize(), data, 0, dataSize);
        String seqCmd = "seq " + (stream.getCurrentIndex() + 1) + " " + stream.getTotalIndex();
        JSONObject param;
        // Only the first chunk carries media_type, total size and timestamp, which the receiver
        // needs to allocate its buffer; later chunks carry just cmd and sid.
        if (stream.getProcessedSize() == 0) {
            long timestamp = System.currentTimeMillis();
            param = packKeyValueParameters("cmd", seqCmd, "sid", stream.getStreamId(), "media_type", stream.getMediaType(), "size", stream.getTotalSize(), "timestamp", timestamp);
        } else {
            param = packKeyValueParameters("cmd", seqCmd, "sid", stream.getStreamId());
        }

        sendWithParameters(stream.getTo(), param, data);

        // Offset and index move only after the frame has been handed off, so the next call
        // continues where this one stopped.
        stream.setProcessedSize(stream.getProcessedSize() + dataSize);
        stream.setCurrentIndex(stream.getCurrentIndex() + 1);

        // A finished stream is removed here, so the map keeps only partly sent streams.
        if (stream.getProcessedSize() >= stream.getTotalSize()) {
            remove(stream.getStreamId());
        } else {
            dataSent = false;
        }
        return dataSent;
    }

    /**
     * Takes alternating keys and values, and each key must be a String; a non-String key or an odd
     * count raises an exception that is rethrown as IllegalArgumentException.
     */
    private JSONObject packKeyValueParameters(Object... params) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i < params.length; i += 2) {
                json.put((String) params[i], params[i + 1]);
            }
            return json;
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to convert the key-value pair array to a JSONObject", e);
        }
    }

    // Packet layout: [param length (2 bytes)][param json][data length (2 bytes)][data]
    private void sendWithParameters(String to, JSONObject param, byte[] data) {
        // Lengths count encoded bytes, not characters, and the text uses the platform default
        // charset.
        byte[] paramBytes = param.toString().getBytes();
        int byteParamLen = (paramBytes != null) ? paramBytes.length : 0;
        int dataLen = (data != null) ? data.length : 0;
        // Each length takes two big-endian bytes, so only its low 16 bits are kept; a 300-byte
        // header is written as 0x01, 0x2C.
        byte[] sendBuf = new byte[byteParamLen + 2 + 2 + dataLen];

        int offset = 0;
        sendBuf[offset++] = (byte) ((byteParamLen >> 8) & 0xFF);
        sendBuf[offset++] = (byte) (byteParamLen & 0xFF);
        if (byteParamLen > 0) {
            System.arraycopy(paramBytes, 0, sendBuf, offset, byteParamLen);
            offset += byteParamLen;
        }
        sendBuf[offset++] = (byte) ((dataLen >> 8) & 0xFF);
        sendBuf[offset++] = (byte) (dataLen & 0xFF);
        if (dataLen > 0) {
            System.arraycopy(data, 0, sendBuf, offset, dataLen);
            offset += dataLen;
        }

        // When no listener is set, the frame is built and then dropped without notice.
        if (mOnStreamDataListener != null) {
            mOnStreamDataListener.onSendStream(to, sendBuf);
        }
    }

    /**
     * Unpacks one frame, checks both length fields against the buffer, and passes the JSON header
     * and data on. Four bytes is the smallest frame, two length fields with nothing after them.
     */
    public void handleReceivedData(String from, String to, byte[] recvData) {
        if (recvData == null || recvData.length < 4) {
            Logger.w("Received packet is too short");
            return;
        }
        int offset = 0;
        int customLen = ((recvData[offset++] & 0xFF) << 8) | (recvData[offset++] & 0xFF);
        // The header has to fit with two bytes left over for the data length field; otherwise the
        // frame is ignored.
        if (customLen > recvData.length - offset - 2) {
            Logger.w("Received packet has invalid parameter length: " + customLen);
            return;
        }
        JSONObject customParameter = null;

        // Decoded with the platform default charset, the same one the sender used for encoding.
        String customJson = new String(recvData, offset, customLen);

        // A header that fails to parse is only logged here, and the frame is dropped after the
        // data length check below.
        try {
            customParameter = new JSONObject(customJson);
        } catch (JSONException e) {
            Logger.e("Failed to parse custom json command", e);
        }


        offset += customLen;
        int dataLen = ((recvData[offset++] & 0xFF) << 8) | (recvData[offset++] & 0xFF);
        // Bytes after the stated data length are ignored, and a frame shorter than that length is
        // dropped.
        if (dataLen > recvData.length - offset) {
            Logger.w("Received packet has invalid data length: " + dataLen);
            return;
        }
        if (customParameter == null) {
            return;
        }
        // A zero data length gives the listener or stream a null array, not an empty one.
        byte[] customData = null;
        if (dataLen > 0) {
            customData = new byte[dataLen];
            System.arraycopy(recvData, offset, customData, 0, dataLen);
        }
        handleReceivedData(from, to, customParameter, customData);
    }

    /**
     * Missing header fields fall back to "" or 0, so later chunks of a stream, which carry only
     * cmd and sid, still parse.
     */
    private void handleReceivedData(String from, String to, JSONObject customParameter, byte[] customData) {
        String cmd = customParameter.optString("cmd", "");

        String streamId = customParameter.optString("sid", "");
        String mediaType = customParameter.optString("media_type", "");
        int size = customParameter.optInt("size", 0);
        long timestamp = customParameter.optLong("timestamp", 0);

        if (cmd.startsWith("seq_ack ")) {
            Logger.d("Ignore cmd (" + cmd + ")");

        } else if (cmd.startsWith("seq ")) {
            int seqCurrent = 0;
            int seqTotal = 0;
            // "seq 2 3" gives current 2 and total 3. With fewer than three tokens both stay 0 and
            // the multi-chunk branch follows. A non-numeric token throws NumberFormatException out
            // of this method.
            String[] seqCmdTokens = cmd.split(" ");
            if (seqCmdTokens.length >= 3) {
                seqCurrent = Integer.parseInt(seqCmdTokens[1]);
                seqTotal = Integer.parseInt(seqCmdTokens[2]);
            }

            // A single-chunk stream goes straight to the listener and is never stored in the map.
            if (seqCurrent == 1 && seqTotal == 1) { // whole stream in a single chunk
                JSONObject param = packKeyValueParameters("cmd", "media_data", "media_type", mediaType, "timestamp", timestamp);
                if (mOnStreamDataListener != null) {
                    mOnStreamDataListener.onReceiveStream(param, customData);
                }

            } else { // multi-chunk stream
                UdpStream stream;
                if (seqCurrent == 1) {
                    // A negative announced size is rejected; a missing size gives 0 and an empty
                    // buffer.
                    if (size < 0) {
                        Logger.e("*Stream size error: " + streamId + " size=" + size);
                        return;
                    }
                    // The first chunk allocates the full buffer at the announced size and replaces
                    // any stream with the same id.
                    stream = add(streamId, from, to, mediaType, new byte[size], false);
                    stream.setCurrentIndex(0);
                    stream.setTotalIndex(seqTotal);
                    stream.setTotalSize(size);
                    stream.setTimestamp(timestamp);

                } else {
                    stream = get(streamId);
                }
                // Reached when a later chunk arrives after its first chunk was lost or its stream
                // was dropped, so the chunk is discarded.
                if (stream == null) {
                    Logger.w("*Stream not found: " + streamId + " " + seqCurrent + "/" + seqTotal + ", stream count=" + getCurrentStreamCount());
                    if (getCurrentStreamCount() > 1) {
                        remove(streamId);
                        Logger.d("Delete the not found stream: " + streamId);
                    }

                } else if (stream.getCurrentIndex() + 1 != seqCurrent) {
                    // An out-of-order chunk drops the whole stream; after chunk 1 a "seq 3" is
                    // rejected because 2 was expected.
                    remove(streamId);
                    Logger.e("*Stream sequence error: " + streamId + " stream seq =" + stream.getCurrentIndex() + " " + seqCurrent + "/" + seqTotal);

                } else {
                    // The index moves before the copy, so a stream that then fails the size check
                    // is removed anyway.
                    stream.setCurrentIndex(seqCurrent);
                    if (customData != null) {
                        // Rejects a chunk that would write past the buffer allocated from the
                        // announced size.
                        if (stream.getData() == null || stream.getProcessedSize() < 0
                                || customData.length > stream.getData().length - stream.getProcessedSize()) {
                            remove(streamId);
                            Logger.e("*Stream size error: " + streamId + " " + seqCurrent + "/" + seqTotal);
                            return;
                        }
                        System.arraycopy(customData, 0, stream.getData(), stream.getProcessedSize(), customData.length);
                        stream.setProcessedSize(stream.getProcessedSize() + customData.length);
                    }

                    // The array delivered is the stream's own buffer, which has just left the map.
                    if (stream.getProcessedSize() >= stream.getTotalSize()) {
                        remove(streamId);
                        Logger.d("*Stream(" + streamId + ") finished: " + " size=" + stream.getTotalSize() + " type=" + stream.getMediaType() + " timestamp=" + stream.getTimestamp());
                        JSONObject param = packKeyValueParameters("cmd", "media_data", "media_type", stream.getMediaType(), "timestamp", stream.getTimestamp());
                        if (mOnStreamDataListener != null) {
                            mOnStreamDataListener.onReceiveStream(param, stream.getData());
                        }

                    } else if (seqCurrent == seqTotal) {
                        // The last chunk arrived but fewer bytes than announced were received, so
                        // the partial stream is discarded.
                        remove(streamId);
                        Logger.w("*Stream seq error");
                    }
                }
            }

        } else {
            // Only "seq" and "seq_ack" commands are recognised; anything else, including a missing
            // cmd, ends here.
            Logger.d("Error: unknown cmd(" + cmd + ")");
        }

    }

}
