/*
 * Holds the metadata and byte counters of one transfer session for the sender and receiver
 * subclasses. The nested Builder collects values and opens the file stream, and the protected
 * constructor copies every builder field. Subclasses add to mProgress as they read or write and
 * compare it with mTotalSize in isDone. Getters expose the values to callers.
 */
package com.braririo.lib.net.core.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public abstract class TransportStream {
    protected String mSession;
    protected String mDescription;
    protected String mFromAddress;
    protected String mToAddress;
    protected String mSourcePath;

    protected File mFile;
    /**
     * Expected byte count; a sender takes it from the file length at build time, while a receiver
     * keeps the value given to setTotalSize.
     */
    protected long mTotalSize;
    /**
     * Bytes moved so far; isDone compares it with mTotalSize.
     */
    protected long mProgress;
    /**
     * Holds a sender's last chunk and is replaced on each read.
     */
    protected byte[] mBuffer;
    protected long mStartTimeMillis;


    protected TransportStream(Builder builder) {
        mSession = builder.mSession;
        mDescription = builder.mDescription;
        mFromAddress = builder.mFromAddress;
        mToAddress = builder.mToAddress;
        mSourcePath = builder.mSourcePath;
        mFile = builder.mFile;
        mTotalSize = builder.mTotalSize;
        mProgress = builder.mProgress;
        mBuffer = builder.mBuffer;
        mStartTimeMillis = builder.mStartTimeMillis;
    }

    public void setSession(String mSession) {
        this.mSession = mSession;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setFromAddress(String mFromAddress) {
        this.mFromAddress = mFromAddress;
    }

    public void setToAddress(String mToAddress) {
        this.mToAddress = mToAddress;
    }

    public void setSourcePath(String mSourcePath) {
        this.mSourcePath = mSourcePath;
    }

    /**
     * Also resets the total to the new file's length and overwrites any earlier size; a null file
     * throws NullPointerException.
     */
    public void setFile(File mFile) {
        this.mFile = mFile;
        mTotalSize = mFile.length();
    }

    /**
     * Setting progress directly changes the point at which isDone turns true.
     */
    public void setProgress(long mProgress) {
        this.mProgress = mProgress;
    }

    public void setBuffer(byte[] mBuffer) {
        this.mBuffer = mBuffer;
    }

    public String getSession() {
        return mSession;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getFromAddress() {
        return mFromAddress;
    }

    public String getToAddress() {
        return mToAddress;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public File getFile() {
        return mFile;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getProgress() {
        return mProgress;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    public abstract boolean isDone();

    public abstract void close();

    /**
     * The fields are package-private so the subclass constructors in this package can read them
     * directly, including the file streams opened by the build methods.
     */
    public static class Builder {
        String mSession;
        String mDescription;
        String mFromAddress;
        String mToAddress;
        String mSourcePath;

        File mFile;
        long mTotalSize;
        /**
         * No builder method sets progress or buffer, so every new stream starts at zero progress
         * with a null buffer.
         */
        long mProgress;
        byte[] mBuffer;
        long mStartTimeMillis;

        FileInputStream mInputStream;
        FileOutputStream mOutputStream;

        public Builder setSession(String session) {
            mSession = session;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setFromAddress(String fromAddress) {
            mFromAddress = fromAddress;
            return this;
        }

        public Builder setToAddress(String toAddress) {
            mToAddress = toAddress;
            return this;
        }

        public Builder setFile(File file) {
            mFile = file;
            return this;
        }

        public Builder setTotalSize(long totalSize) {
            mTotalSize = totalSize;
            return this;
        }

        public Builder setSourcePath(String sourcePath) {
            mSourcePath = sourcePath;
            return this;
        }

        /**
         * Opens the file before anything else, so a missing or unreadable file throws
         * FileNotFoundException; the total is then the file length, replacing any setTotalSize
         * value, and the start time is recorded.
         */
        public TransportSenderStream buildSenderStream() throws FileNotFoundException{
            mInputStream = new FileInputStream(mFile);
            mTotalSize = mFile == null? 0: mFile.length();
            mStartTimeMillis = System.currentTimeMillis();
            return new TransportSenderStream(this);
        }

        /**
         * Creates or truncates the target file. The total stays as set through setTotalSize, and
         * the start time is left at zero.
         */
        public TransportReceiverStream buildReceiverStream() throws FileNotFoundException {
            mOutputStream = new FileOutputStream(mFile);
            return new TransportReceiverStream(this);
        }

    }
}
