/*
 * Extends the media factory with room creation and provides a Builder that gathers a Context, a
 * Handler, a base URL and audio and video settings. The Builder sends each audio or video method
 * to its own AudioOptions or VideoOptions, and build passes both objects to the created factory.
 * create returns nothing; its result arrives through Callback as onRoomCreated with a Room or
 * onRoomCreateError with a Throwable.
 */
package org.belrotra.room.sdk;

import android.content.Context;
import android.os.Handler;

import org.belrotra.media.sdk.AudioErrorCallback;
import org.belrotra.media.sdk.AudioOptions;
import org.belrotra.media.sdk.MediaFactory;
import org.belrotra.media.sdk.VideoOptions;
import org.belrotra.room.a.b;

public interface RoomFactory extends MediaFactory {

  class Builder {

    private Context context;
    private Handler handler;

    /**
     * Used unless baseUrl() replaces it; the setter accepts any string, null included.
     */
    private String baseUrl = "https://api.conference.example";
    private VideoOptions videoOptions = new VideoOptions();
    private AudioOptions audioOptions = new AudioOptions();

    public Builder(Context context, Handler handler) {
      // Keeps the application context, so the factory holds no reference to a passed Activity; a
      // null context throws NullPointerException here.
      this.context = context.getApplicationContext();
      this.handler = handler;
    }

    public Builder audioSampleRate(int rate) {
      audioOptions.sampleRate(rate);
      return this;
    }

    public Builder audioSource(int source) {
      audioOptions.source(source);
      return this;
    }

    public Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    public RoomFactory build() {
      // Constructs b with the context, handler and base URL, then passes both option objects
      // through a before returning it, so the options reach the factory before any caller can use
      // it.
      b factory = new b(context, handler, baseUrl);
      factory.a(videoOptions, audioOptions);
      return factory;
    }

    public Builder detectAudioError(AudioErrorCallback callback) {
      audioOptions.detectError(callback);
      return this;
    }

    public Builder disableHardwareAcousticEchoCanceler() {
      audioOptions.disableHardwareAcousticEchoCanceler();
      return this;
    }

    public Builder disableHardwareAudioNoiseSuppressor() {
      audioOptions.disableHardwareNoiseSuppressor();
      return this;
    }

    public Builder disableHardwareVideoDecoder() {
      videoOptions.disableHardwareDecoder();
      return this;
    }

    public Builder disableHardwareVideoEncoder() {
      videoOptions.disableHardwareEncoder();
      return this;
    }

    public Builder disableTextureMode() {
      videoOptions.disableTextureMode();
      return this;
    }

    public Builder enableStereoAudioInput() {
      audioOptions.enableStereoInput();
      return this;
    }

    public Builder enableStereoAudioOutput() {
      audioOptions.enableStereoOutput();
      return this;
    }
  }

  interface Callback {
    void onRoomCreated(Room room);

    void onRoomCreateError(Throwable error);
  }

  void create(Room.Options options, Callback callback);
}
