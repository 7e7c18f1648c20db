package com.braririo.android.kiwigarden;

import com.braririo.lib.backend.Scheme;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.braririo.android.kiwigarden";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 111;
  public static final String VERSION_NAME = "4.7.0.8ea9454b";
  public static final String APP_MICROCODING_DOWNLOAD_URL = "https://www.robotvendor-%1$s.example/download/codelab";
  public static final int BACKEND_TYPE = 3;
  public static final String COGNITIVE_URL = "cognitive.robotvendor-%1$s.example/v1/";
  public static final int CONNECTION_SERVER_PORT = 9900;
  public static final String CONNECTION_SERVER_SCHEME = "wss://";
  public static final String CONNECTION_SERVER_URL = "connection.robotvendor-%1$s.example";
  public static final String MQTT_BROKER_URL = "ssl://mqtt.robotvendor-%1$s.example:8883";
  public static final int MQTT_BROKER_PORT = 8883;
  public static final int MIBO_SERVICE_SERVER_PORT = -1;
  public static final String NLP_ENV = "prod";
  public static final int OTA_SERVICE_SERVER_PORT = -1;
  public static final String OAUTH_MOBILE_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";
  public static final String OAUTH_MOBILE_CLIENT_SECRET = "YOUR_OAUTH_CLIENT_SECRET";
  public static final String OAUTH_SERVER_URL = "https://api.robotvendor-%1$s.example/v1/";
  public static final String SERVER_URL = "api.robotvendor-%1$s.example/v1";
  public static final String SERVER_URL_V2 = "api.robotvendor-%1$s.example/v2";
  public static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";
  public static final int SIGNALING_SERVER_PORT = 9600;
  public static final String SIGNALING_SERVER_URL = "wss://videocall.robotvendor-%1$s.example:9600";
  public static final String SIMPLE_NUWA_SERVER_URL = "account.robotvendor-%1$s.example";
  public static final String SIMPLE_OAUTH_SERVER_URL = "api.robotvendor-%1$s.example";
  public static final Scheme SERVER_SCHEME = Scheme.HTTPS;
  public static final Scheme COGNITIVE_SCHEME = Scheme.HTTPS;
}
