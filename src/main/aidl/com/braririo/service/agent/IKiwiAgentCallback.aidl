package com.braririo.service.agent;

import android.content.Intent;

interface IKiwiAgentCallback {
    void idSet(String id);
    String idGet();
    void receiveEvent(in String[] cmd, in byte[] data);
    void onActivityResult(int requestCode, int resultCode, in Intent data);
}
