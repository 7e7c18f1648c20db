/*
 * Holds one stream's payload and its bookkeeping: sender, receiver, media type, timestamp and
 * progress counters. The payload is counted in 1000-byte chunks, and the indexes and processed
 * size are only read and written here through the accessors.
 */
package com.braririo.android.kiwigarden.data.stun;

public class UdpStream {

    /**
     * Chunk size used to derive the chunk count.
     */
    public static final int BUFFER_SIZE = 1000;

    private String mStreamId;
    private String mFrom;
    private String mTo;
    private String mMediaType;
    private byte[] mData;
    private int mTotalSize;
    private int mProcessedSize;
    private boolean mHasSent;
    private long mTimestamp;
    private int mCurrentIndex;
    private int mTotalIndex;

    public UdpStream(String streamId, String from, String to, String mediaType,
                     byte[] data, boolean hasSent) {
        mStreamId = streamId;
        mFrom = from;
        mTo = to;
        mMediaType = mediaType;
        mData = data;
        // Array length is read here, so a null data array throws.
        mTotalSize = data.length;
        mProcessedSize = 0;
        mHasSent = hasSent;
        // Creation time in milliseconds; setTimestamp can replace it.
        mTimestamp = System.currentTimeMillis();
        // Ceiling division: 2500 bytes gives 3 chunks, 1000 gives 1, empty data gives 0.
        mTotalIndex = (mTotalSize + BUFFER_SIZE - 1) / BUFFER_SIZE;
        mCurrentIndex = 0;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }

    public String getMediaType() {
        return mMediaType;
    }

    public byte[] getData() {
        return mData;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public int getProcessedSize() {
        return mProcessedSize;
    }

    public boolean hasSent() {
        return mHasSent;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getTotalIndex() {
        return mTotalIndex;
    }

    public void setProcessedSize(int processedSize) {
        mProcessedSize = processedSize;
    }

    /**
     * Changes only the stored size; the chunk count is not recomputed.
     */
    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public void setTotalIndex(int totalIndex) {
        mTotalIndex = totalIndex;
    }
}
