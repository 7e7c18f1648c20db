/*
 * Reads the source file in chunks into a fresh buffer on the shared base and adds each positive
 * read count to progress. isDone reports completion once progress reaches the total, which the
 * builder takes from the file length.
 */
package com.braririo.lib.net.core.stream;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class TransportSenderStream extends TransportStream {
    private static final String TAG = "TransportSenderStream";

    private FileInputStream mInputStream;

    protected TransportSenderStream(Builder builder) {
        super(builder);
        mInputStream = builder.mInputStream;
        Log.v(TAG, "Sender stream " + mSession + " created");
    }

    @Deprecated
    public void setFileInputStream(FileInputStream in) {
        mInputStream = in;
    }

    public int read(int size) throws IOException{
        int read;
        // A new array on every call; callers fetch the chunk through getBuffer, and only the first
        // count bytes returned here hold data.
        mBuffer = new byte[size];
        read = mInputStream.read(mBuffer);
        // At end of file read returns -1, which must not lower progress.
        if (read > 0) {
            mProgress += read;
        }
        return read;
    }

    public boolean isDone() {
        return mProgress >= mTotalSize;
    }

    @Override
    public void close() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
