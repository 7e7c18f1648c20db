package com.braririo.lib.asset.model;

/**
 * A file to download: where it is, its size and MD5, where it is kept and how much has arrived.
 */
public class DownloadInfo {
    private String mUrl;
    private long mTotal;
    private long mProgress;
    private String mCachedFile;
    private String mMd5;

    public String getUrl() {
        return mUrl;
    }

    public long getTotal() {
        return mTotal;
    }

    public long getProgress() {
        return mProgress;
    }

    public void setProgress(long progress) {
        mProgress = progress;
    }

    public String getCachedFile() {
        return mCachedFile;
    }

    public String getMd5() {
        return mMd5;
    }
}
