package com.braririo.lib.net.core.stream;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.braririo.lib.net.core.UnderlyingConnection;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs file transfers one packet at a time. The sender sends a data packet and reads the next
 * chunk only when an ack arrives. The receiver answers every data packet with an ack. Streams are
 * kept per session id.
 */
public class TransportStreamer {
    public final static String STATE_SEND_ACK = "state_ack";
    public final static String STATE_SEND_DATA = "state_data";
    private static final String TAG = "TransportStreamer";

    private final UnderlyingConnection mConnection;
    /**
     * One stream per session id, either a sender or a receiver. Adding under an existing id
     * replaces the old entry.
     */
    private final Map<String, TransportStream> mStreamMap = Collections.synchronizedMap(new ArrayMap<>());

    private final OnStreamEventListener mListener;

    public interface OnStreamEventListener {
        void onSendProgress(UnderlyingConnection connection, TransportStream stream, long progress, long total);
        void onSendFinish(UnderlyingConnection connection, TransportStream stream);
        void onSendMessage(String session, JSONObject jsonObject, byte[] data);

        void onReceiveStart(UnderlyingConnection connection, TransportStream stream);
        void onReceiveProgress(UnderlyingConnection connection, TransportStream stream, long progress, long total);
        void onReceiveFinish(UnderlyingConnection connection, TransportStream stream);
    }

    public TransportStreamer(UnderlyingConnection connection,
                             OnStreamEventListener listener) {
        mConnection = connection;
        mListener = listener;
    }

    /**
     * A null session or stream is ignored and nothing is stored.
     */
    private void addStream(String session, TransportStream stream) {
        if (session == null || stream == null) {
            return;
        }
        Log.d(TAG, "addStream(" + session + ")");
        mStreamMap.put(session, stream);
    }

    private TransportStream getStream(String session) {
        if (session == null) {
            return null;
        }
        return mStreamMap.get(session);
    }

    /**
     * Removing a stream closes it and fires the finish callback that matches its type. Returns
     * false for an unknown session, so the callback fires at most once per stored stream.
     */
    private boolean deleteStream(String session) {
        TransportStream stream = dropStream(session);
        if (stream != null) {
            if (stream instanceof TransportReceiverStream) {
                mListener.onReceiveFinish(mConnection, stream);
            } else {
                mListener.onSendFinish(mConnection, stream);
            }
            Log.d(TAG, "deleteStream(" + session + ")");
            return true;
        }
        return false;
    }

    /**
     * Removes and closes a stream without a finish callback, so a failure is not reported as a
     * finished transfer. Returns the removed stream, or null for an unknown session.
     */
    private TransportStream dropStream(String session) {
        TransportStream stream = mStreamMap.remove(session);
        if (stream != null) {
            stream.close();
        }
        return stream;
    }

    private TransportSenderStream getSenderStream(String session) {
        return getSenderStream(session, null, null);
    }

    /**
     * Returns the stored stream for the session if there is one. Otherwise it opens the file at
     * sourcePath and registers a new stream. Without a sourcePath an unknown session gives null.
     */
    private TransportSenderStream getSenderStream(String session, String sourcePath, String description) {
        TransportSenderStream senderStream = (TransportSenderStream) getStream(session);
        if (senderStream != null) {
            return senderStream;
        }
        // No source file to open for an unknown session
        if (sourcePath == null) {
            return null;
        }
        try {
            File f = new File(sourcePath);
            senderStream = new TransportStream.Builder()
                    .setSession(session)
                    .setDescription(description)
                    .setFromAddress(mConnection.getMyAddress())
                    .setToAddress(mConnection.getPeerAddress())
                    .setFile(f)
                    .setSourcePath(f.getAbsolutePath())
                    .setTotalSize(f.length())
                    .buildSenderStream();
            // Registered only after the file has been opened.
            addStream(session, senderStream);
        } catch (IOException e) {
            Log.e(TAG, "getSenderStream: failed to create sender stream", e);
            deleteStream(session);
            senderStream = null;
        }
        return senderStream;
    }

    private TransportReceiverStream getReceiverStream(String session) {
        return getReceiverStream(session, null, null, null, null, 0);
    }

    /**
     * The first data packet of a session creates the receiver and fires onReceiveStart. Later
     * packets reuse the stored stream, and the metadata arguments are then ignored.
     */
    private TransportReceiverStream getReceiverStream(String session,
                                                      String desc,
                                                      String fromAddress,
                                                      String toAddress,
                                                      String srcPath,
                                                      long totalSize) {
        TransportReceiverStream receiverStream = (TransportReceiverStream) getStream(session);
        if (receiverStream != null) {
            return receiverStream;
        }
        // No destination file can be named for an unknown session without a source path
        if (srcPath == null) {
            return null;
        }

        try {
            receiverStream = new TransportStream.Builder()
                    .setSession(session)
                    .setDescription(desc)
                    .setFromAddress(fromAddress)
                    .setToAddress(toAddress)
                    .setSourcePath(srcPath)
                    .setFile(getDestinationFile(mConnection.getContext(), srcPath))
                    .setTotalSize(totalSize)
                    .buildReceiverStream();
            addStream(session, receiverStream);
            mListener.onReceiveStart(mConnection, receiverStream);
        } catch (IOException e) {
            Log.e(TAG, "getReceiverStream: failed to get receiver stream", e);
            deleteStream(session);
            receiverStream = null;
        }
        return receiverStream;
    }

    /**
     * Keeps only the last part of the sender's path. For example, "/a/b/c.txt" becomes "/c.txt",
     * and the file lands directly in the app's Downloads/connectionmanager folder. srcPath must
     * not be null.
     */
    private static File getDestinationFile(Context c, String srcPath) {
        int lastSeparator = srcPath.lastIndexOf(File.separator);
        if (lastSeparator >= 0) {
            srcPath = srcPath.substring(lastSeparator);
        }

        File downloadDir = new File(c.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "connectionmanager");
        // A failed mkdirs is only logged. Opening the output file will then fail with
        // FileNotFoundException.
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            Log.e(TAG, "getDestinationFile: failed to create download directory");
        }

        File dest = new File(downloadDir, srcPath);
        Log.d(TAG, "getFileDestination: dest=" + dest.getAbsolutePath());
        return dest;
    }

    /**
     * Reads the next chunk. On IOException it logs the error, removes the stream and throws
     * IllegalStateException. The progress callback fires after a successful read.
     */
    private int updateSenderStreamStatus(TransportSenderStream stream, int packetSize) {
        if (stream == null) {
            throw new IllegalStateException("The provided stream is not available");
        }
        int read = 0;
        try {
            read = stream.read(packetSize);
        } catch (IOException e) {
            Log.e(TAG, "updateSenderStreamStatus", e);
            dropStream(stream.getSession());
            throw new IllegalStateException("Failed to read the stream", e);
        }
        mListener.onSendProgress(mConnection, stream, stream.getProgress(), stream.getTotalSize());
        return read;
    }

    /**
     * Appends the provided datat to the destination file.
     * @param stream Live stream data
     * @param buffer Source buffer to copy data from
     * @param offset Starting offset of source buffer to copy
     * @param length Length to read from source buffer and copy
     * @return False if writing the data to the file failed; True otherwise.
     */
    private boolean saveStreamData(TransportReceiverStream stream, byte[] buffer, int offset, int length) {
        // No stream or an empty payload counts as success with nothing written.
        if (stream == null || length <= 0) {
            return true;
        }

        try {
            stream.write(buffer, offset, length);
            mListener.onReceiveProgress(mConnection, stream, stream.getProgress(), stream.getTotalSize());
        } catch (IOException e) {
            Log.e(TAG, "saveStreamData: failed to write data", e);
            return false;
        }
        return true;
    }

    /**
     * Handles the transport stream event replied from the destination as specified in the data argument.
     * The handling of each stream event is done by specific handler corresponding to the state of the stream.
     * @param data Stream data (metadata) returned from the destination.
     * @return boolean indicates if the provided stream request is handled
     */
    public boolean handleStreamEvent(JSONObject data, byte[] dataBuffer, int offset, int dataLength, int packetSize) throws Exception {
        Log.v(TAG, "handleFtpStreamEvent: header=" + data);

        String cmd = data.optString("cmd", null);
        String desc = data.optString("desc", null);
        String from = data.optString("from", null);
        String to = data.optString("to", null);
        String sid = data.optString("sid", null);
        String src = data.optString("src", null);
        String error = data.optString("error", null);
        long size = data.optLong("size", 0);

        if (cmd == null) {
            Log.w(TAG, "handleFtpStreamEvent: not a ftp packet");
            return false;
        }

        // A packet carrying an error is reported as handled. An error ack ends the sender stream.
        if (error != null) {
            Log.e(TAG, "handleFtpStreamEvent: error occurred: " + error);
            if (STATE_SEND_ACK.equals(cmd) && getStream(sid) instanceof TransportSenderStream) {
                dropStream(sid);
            }
            return true;
        }

        // Switch to corresponding handler
        switch (cmd) {
            case STATE_SEND_DATA: {
                TransportReceiverStream receiverStream = getReceiverStream(sid, desc, from, to, src, size);
                if (receiverStream == null) {
                    sendErrorAck(sid, from, to, "session not found");
                    break;
                }

                if (!saveStreamData(receiverStream, dataBuffer, offset, dataLength)) {
                    sendAck(receiverStream, "failed to write data");
                    dropStream(receiverStream.getSession());
                    break;
                }
                sendAck(receiverStream, null);

                // The receiver is removed once the transfer is done.
                if (receiverStream.isDone()) {
                    deleteStream(receiverStream.getSession());
                }
                break;
            }
            // Each ack pulls the next chunk. After the final chunk, the next ack finds the stream
            // done, closes it and fires onSendFinish.
            case STATE_SEND_ACK: {
                TransportSenderStream senderStream = getSenderStream(sid);
                if (senderStream == null) {
                    Log.d(TAG, "handleFtpStreamEvent (SEND_FTP_ACK): no stream, ignore ack");
                    break;
                }
                if (!senderStream.isDone()) {
                    int read = updateSenderStreamStatus(senderStream, packetSize);
                    // A read of 0 or -1 sends the header with no binary attached, because
                    // sendOverStream drops non-positive sizes.
                    sendDataOverStream(senderStream, senderStream.getBuffer(), 0, read);
                } else {
                    deleteStream(senderStream.getSession());
                    Log.d(TAG, "handleFtpStreamEvent (SEND_FTP_ACK): sending end");
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Sends a stream to the remote host
     * @param session Stream session id
     * @param src Source (absolute) file path
     * @param packetSize Bytes to send.
     */
    public void send(String session, String src, String desc, int packetSize) {
        // Throws IllegalStateException when the source file cannot be opened. The first packet
        // carries the full header plus the first chunk. Later chunks go out only in response to
        // acks.
        TransportSenderStream stream = getSenderStream(session, src, desc);
        if (stream == null) {
            throw new IllegalStateException("send: no stream available");
        }
        int read = updateSenderStreamStatus(stream, packetSize);

        try {
            JSONObject json = createSendRequest(stream);
            sendOverStream(stream, json, stream.getBuffer(), 0, read);
        } catch (JSONException e) {
            Log.e(TAG, "send: failed to setup sendInfo", e);
            dropStream(stream.getSession());
            throw new IllegalStateException("send: failed to setup sendInfo", e);
        } catch (Exception e) {
            Log.e(TAG, "send: failed to send", e);
            dropStream(stream.getSession());
            throw new IllegalStateException("send: failed to send", e);
        }
    }

    /**
     * Sends data to the remote host
     * @param stream Transport stream
     * @param buffer data buffer to send
     * @param offset offset of buffer to write
     * @param packetSize data buffer size, which could be smaller than buffer size
     * @throws Exception if any error occurred in sending
     */
    private void sendDataOverStream(TransportSenderStream stream, byte[] buffer, int offset, int packetSize) throws Exception {
        try {
            JSONObject json = new JSONObject();
            // Follow-up data packets carry only cmd, sid, from and to. The receiver finds its
            // stream by sid.
            json.put("cmd", STATE_SEND_DATA);
            json.put("sid", stream.getSession());
            json.put("from", stream.getFromAddress());
            json.put("to", stream.getToAddress());
            sendOverStream(stream, json, buffer, offset, packetSize);
        } catch (JSONException e) {
            Log.e(TAG, "sendDataOverStream", e);
        }
    }

    /**
     * Sends ack back to the remote host
     * @param stream Transport stream
     * @param error Error message or null if no error
     * @throws Exception if any error occurred in sending
     */
    private void sendAck(TransportStream stream, String error) throws Exception {
        try {
            sendOverStream(stream, createAck(stream.getSession(), stream.getFromAddress(), stream.getToAddress(), error));
        } catch (JSONException e) {
            Log.e(TAG, "sendAck", e);
        }
    }

    /**
     * Sends an error ack for a session that has no stream.
     */
    private void sendErrorAck(String session, String from, String to, String error) throws Exception {
        JSONObject json = createAck(session, from, to, error);
        mListener.onSendMessage(session, json, null);
        mConnection.send(json, (byte[]) null);
    }

    /**
     * Builds the ack for a packet sent from {@code from} to {@code to}. From and to are swapped so
     * the ack travels back to the sender.
     */
    private static JSONObject createAck(String session, String from, String to, String error) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cmd", STATE_SEND_ACK);
        json.put("sid", session);
        json.put("from", to);
        json.put("to", from);
        if (error != null) {
            json.put("error", error);
        }
        return json;
    }

    /**
     * Sends stream json header over the connection
     * @param stream target stream
     */
    private void sendOverStream(TransportStream stream, JSONObject json) throws Exception {
        sendOverStream(stream, json, null, 0, 0);
    }

    /**
     * Sends stream with optional binary data over the connection
     */
    private void sendOverStream(TransportStream stream, JSONObject json, byte[] buffer, int offset, int size) throws Exception {
        Log.v(TAG, "sendOverStream: " + json);
        // Copies exactly size bytes from offset, so only the bytes actually read are sent, not the
        // whole buffer. The listener sees the message before the connection sends it.
        byte[] bin = null;
        if (buffer != null && size > 0) {
            bin = new byte[size];
            System.arraycopy(buffer, offset, bin, 0, size);
        }

        mListener.onSendMessage(stream.getSession(), json, bin);
        mConnection.send(json, bin);
    }

    /**
     * Creates the transport send request
     */
    public static JSONObject createSendRequest(TransportStream stream) {
        // Full metadata header for the first packet. "last" is set to 1 when the stream is already
        // done. Returns null if building the JSON fails.
        JSONObject header = null;
        try {
            header = new JSONObject();
            header.put("cmd", STATE_SEND_DATA);
            header.put("sid", stream.getSession());
            header.put("desc", stream.getDescription());
            header.put("from", stream.getFromAddress());
            header.put("to", stream.getToAddress());
            header.put("src", stream.getSourcePath());
            header.put("size", stream.getTotalSize());
            if (stream.isDone()) {
                header.put("last", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return header;
    }
}
