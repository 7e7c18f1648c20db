/*
 * Extends the SDK's MiCloudFileListener with callbacks that report bytes sent and bytes received,
 * each as current size out of total size.
 */
package com.braririo.lib.gallery.xiaomi;

import com.xiaomi.opensdk.file.model.MiCloudFileListener;

public interface OpenGalleryProgressListener extends MiCloudFileListener {
    public void onDataSended(long currentSize, long totalSize);
    public void onDataReceived(long currentSize, long totalSize);
}
