package com.braririo.lib.miboserviceclient.model.mqtt;

/**
 * Body of the MQTT client revocation request.
 */
public class RevokeModel {
}
