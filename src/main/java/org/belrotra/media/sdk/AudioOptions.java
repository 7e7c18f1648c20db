/*
 * Holds audio settings as a fluent builder: each setter stores one value and returns the same
 * object so calls chain, and the getters and use methods read the values back. RoomFactory.Builder
 * forwards its audio methods here and passes the finished object on when it builds the factory.
 */
package org.belrotra.media.sdk;

public class AudioOptions {

  /**
   * Stays null until source() is called; Integer rather than int lets a reader tell an unset value
   * from any number.
   */
  private Integer audioSource;
  /**
   * Stays null until sampleRate() is called, like the source.
   */
  private Integer sampleRate;
  private AudioErrorCallback errorCallback;

  /**
   * Stereo starts off and can only be turned on; hardware echo cancelling and noise suppression
   * start on and can only be turned off.
   */
  private boolean stereoInput = false;
  private boolean stereoOutput = false;
  private boolean hardwareAcousticEchoCanceler = true;
  private boolean hardwareNoiseSuppressor = true;

  public AudioOptions detectError(AudioErrorCallback callback) {
    errorCallback = callback;
    return this;
  }

  public AudioOptions disableHardwareAcousticEchoCanceler() {
    hardwareAcousticEchoCanceler = false;
    return this;
  }

  public AudioOptions disableHardwareNoiseSuppressor() {
    hardwareNoiseSuppressor =  false;
    return this;
  }

  public AudioOptions enableStereoInput() {
    stereoInput = true;
    return this;
  }

  public AudioOptions enableStereoOutput() {
    stereoOutput = true;
    return this;
  }

  public Integer getAudioSource() {
    return audioSource;
  }

  public AudioErrorCallback getErrorCallback() {
    return errorCallback;
  }

  public Integer getSampleRate() {
    return sampleRate;
  }

  public AudioOptions sampleRate(int sampleRate) {
    this.sampleRate = sampleRate;
    return this;
  }

  public AudioOptions source(int source) {
    audioSource = source;
    return this;
  }

  public boolean useHardwareAcousticEchoCanceler() {
    return hardwareAcousticEchoCanceler;
  }

  public boolean useHardwareNoiseSuppressor() {
    return hardwareNoiseSuppressor;
  }

  public boolean useStereoInput() {
    return stereoInput;
  }

  public boolean useStereoOutput() {
    return stereoOutput;
  }
}
