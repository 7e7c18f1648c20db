/*
 * Writes incoming bytes to the file output stream handed over by the builder and adds each
 * positive count to the shared progress, so isDone can compare it with the expected total; close
 * releases the stream.
 */
package com.braririo.lib.net.core.stream;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class TransportReceiverStream extends TransportStream {
    private static final String TAG = "TransportReceiverStream";

    private FileOutputStream mOutputStream;

    protected TransportReceiverStream(Builder builder) {
        super(builder);
        mOutputStream = builder.mOutputStream;
        Log.v(TAG, "Receiver stream " + mSession + " created");
    }

    @Deprecated
    public TransportStream setFileOutputStream(FileOutputStream out) {
        mOutputStream = out;
        return this;
    }

    public void write(byte[] buffer, int offset, int count) throws IOException{
        mOutputStream.write(buffer, offset, count);
        // The write runs first, so a failed write throws before progress changes; a zero or
        // negative count leaves progress as it was.
        if (count > 0) {
            mProgress += count;
        }
    }

    @Override
    public boolean isDone() {
        // With a total of 100, writes of 60 and then 40 bring progress to 100 and make this true.
        return mProgress >= mTotalSize;
    }

    @Override
    public void close() {
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
                // Clearing the field turns a second close into a no-op.
                mOutputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
