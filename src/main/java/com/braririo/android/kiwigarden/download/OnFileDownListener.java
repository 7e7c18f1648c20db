/*
 * Callback carrying a download's status, data, progress and byte counts.
 */
package com.braririo.android.kiwigarden.download;

public interface OnFileDownListener {
    void onFileDownStatus(int status, Object data, int progress, long currentPosition, long totalLength);
}
