package com.braririo.service.agent;

import android.content.Intent;

/**
 * Receives the result of an activity that the service started for this client.
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
