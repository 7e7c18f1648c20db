/*
 * Runs two-way 8 kHz, 16-bit mono PCM audio: a capture thread reads the microphone and hands a
 * copy of each read to the Callback, while audio pushed in through audio_recv is queued in a
 * 32-slot ring buffer that a play thread drains into an AudioTrack. The constructor starts capture
 * first so the track and the audio effects can attach to the recorder's session id. stop undoes
 * the three steps in reverse order, joining each thread before its audio object is released.
 */
package com.braririo.android.kiwigarden.data.rtc;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.util.Arrays;

public class AudioTask {
    final static String TAG = "xxx_AudioTask";

    /**
     * Sample rate in Hz, 0x1F40 being 8000; recorder, track and both minimum-buffer queries use
     * the same rate, channel mask and encoding, so captured and played bytes share one format.
     */
    static final int AUDIO_SAMPLE = 0x1F40; // 8K
    static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    static final int AUDIO_MONO = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    AudioTrack mAudioTrack = null;
    AudioRecord audio_record = null;
    volatile boolean audio_running = false;
    int audio_size = 0;
    byte[] audio_buf = null;
    /**
     * Count of capture reads, reset when the capture thread starts, so only the first read after a
     * start is logged.
     */
    int audio_n;
    Thread audio_thread = null;
    long t;


    public interface Callback {
        void on_data(byte[] data);
    }

    Callback mCallback = null;

    public AudioTask(Callback callback) {
        mCallback = callback;

        audio_record_start();
        audio_play_start();
        aec_ns_start(audio_record);
    }

    public void stop() {
        aec_ns_stop();
        audio_play_stop();
        audio_record_stop();
        Log.d(TAG, "*stop");
    }

    /**
     * Field initialisers run before the constructor body, so this is non-null when
     * audio_play_start runs; that makes it start the play thread and makes audio_recv queue
     * instead of writing to the track directly.
     */
    RingBuffer ring_buf = new RingBuffer(32);

    /**
     * Stores the array reference with its timestamp, not a copy, so the caller must not refill
     * data before it is played; len is unused on this path, since the play thread writes
     * data.length bytes.
     */
    public synchronized void audio_recv(byte[] data, int len, long timestamp) {
        if (ring_buf != null) {
            ring_buf.set(data, timestamp);
        } else if (mAudioTrack != null) {
            mAudioTrack.write(data, 0, len);
        }
    }

    /**
     * data is the shared capture buffer, reused by every read, and only its first len bytes come
     * from this read. The callback receives its own copy of those len bytes.
     */
    void audio_data(byte[] data, int len) {
        if (audio_n++ == 0) Log.d(TAG, "audio_data: length=" + len);
        if (mCallback != null) mCallback.on_data(Arrays.copyOf(data, len));
    }

    int play_n = 0;
    Thread play_thread = null;
    volatile boolean play_running = false;

    /**
     * Sizes the track at 16 times the platform minimum, e.g. a 640-byte minimum gives 10240 bytes.
     * With a recorder the track joins the recorder's audio session; without one it gets its own
     * and sessionId is logged as 0.
     */
    void audio_play_start() {
        int sessionId = 0;
        int m_buf_size = AudioTrack.getMinBufferSize(AUDIO_SAMPLE,
                AUDIO_MONO,
                AUDIO_FORMAT);
        m_buf_size *= 16;

        if (audio_record == null) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    AUDIO_SAMPLE, AUDIO_MONO,
                    AUDIO_FORMAT, m_buf_size,
                    AudioTrack.MODE_STREAM);
        } else {
            sessionId = audio_record.getAudioSessionId();
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    AUDIO_SAMPLE, AUDIO_MONO,
                    AUDIO_FORMAT, m_buf_size,
                    AudioTrack.MODE_STREAM,
                    sessionId);
        }
        mAudioTrack.setStereoVolume(1.0f, 1.0f);
        mAudioTrack.play();

        Log.d(TAG, "audio_play_start: size=" + m_buf_size + " sessionId=" + sessionId);
        if (ring_buf != null) {
            play_thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] data = null;

                    play_n = 0;
                    // Busy-waits: an empty ring makes get return null and the thread only yields
                    // before polling again, until audio_play_stop clears play_running.
                    while (play_running) {
                        data = ring_buf.get();
                        if (data != null) {
                            if (play_n++ == 0)
                                Log.d(TAG, "audio_play.write=" + data.length);
                            if (mAudioTrack != null)
                                mAudioTrack.write(data, 0, data.length);
                        } else Thread.yield();
                    }
                }
            });
            // Set before start so the new thread's first loop check cannot see false and exit at
            // once.
            play_running = true;
            play_thread.start();
        }
    }

    /**
     * Stops the track before joining so the play thread is not held in a blocking write, and joins
     * before release so the thread no longer uses the track; the track is released even if no play
     * thread ran.
     */
    synchronized void audio_play_stop() {
        if (play_running) {
            play_running = false;

            mAudioTrack.stop();

            try {
                play_thread.join();
            } catch (Exception e) {
                Log.e(TAG, "join e=" + e);
            }
        }
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * The capture buffer is exactly the minimum size and each read refills it in place. If
     * building or starting the recorder throws, audio_record_stop releases and nulls it, so no
     * capture thread starts and aec_ns_start returns early.
     */
    void audio_record_start() {
        try {
            audio_size = AudioRecord.getMinBufferSize(AUDIO_SAMPLE, AUDIO_MONO, AUDIO_FORMAT);
            audio_buf = new byte[audio_size];

            audio_record = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    AUDIO_SAMPLE, AUDIO_MONO,
                    AUDIO_FORMAT, audio_size);
            audio_record.startRecording();

            Log.d(TAG, "audio_record_start: audio_size=" + audio_size);
        } catch (Exception e) {
            Log.e(TAG, "e=" + e);
            audio_record_stop();
        }

        if (audio_record != null) {
            audio_thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                    t = System.currentTimeMillis();
                    audio_n = 0;
                    while (audio_running) {
                        // Blocking read of up to audio_size bytes into the shared audio_buf. A
                        // zero or negative result ends the thread but leaves audio_running true,
                        // so audio_record_stop still stops and joins it.
                        int len = audio_record.read(audio_buf, 0, audio_size);
                        if (len > 0) {
                            audio_data(audio_buf, len);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        } else {
                            Log.d(TAG, "audio_read error=" + len);
                            break;
                        }
                    }
                }
            });
            audio_running = true;
            audio_thread.start();
        }
    }

    /**
     * Stops the recorder before joining so a pending read returns, and joins before release so the
     * thread never reads a released recorder. On the start error path audio_running is still false
     * and only the release runs.
     */
    void audio_record_stop() {
        if (audio_running) {
            audio_running = false;

            audio_record.stop();

            try {
                audio_thread.join();
            } catch (Exception e) {
                Log.e(TAG, "join e=" + e);
            }
        }

        if (audio_record != null) {
            audio_record.release();
            audio_record = null;
        }
    }

    /**
     * Fixed-slot queue of array references; mSetPos and mGetPos only grow and map to slots by pos
     * % Length. get nulls each slot it reads, so a set finding its slot full means the reader is
     * Length entries behind: the oldest entry is overwritten and mGetPos skips it. With Length 32
     * and no reads, the 33rd set lands in slot 0, leaving mSetPos 33 and mGetPos 1, so the next
     * get returns the second entry.
     */
    static class RingBuffer {
        private int Length = 16;
        private int mSetPos = 0;
        private int mGetPos = 0;
        private byte[][] mArray = null;
        private long[] mTimestamp = null;

        /**
         * Timestamp of the entry most recently returned by get; unchanged when get finds the queue
         * empty.
         */
        public long timestamp;

        public RingBuffer() {
            mArray = new byte[Length][];
            mTimestamp = new long[Length];
            reset();
        }

        public RingBuffer(int size) {
            Length = size;
            mArray = new byte[Length][];
            mTimestamp = new long[Length];
            reset();
        }

        synchronized public void reset() {
            mSetPos = 0;
            mGetPos = 0;
            for (int i = 0; i < mArray.length; i++) {
                mArray[i] = null;
            }
        }

        synchronized public void set(byte[] buffer, long timestamp) {
            int index = mSetPos % Length;
            byte[] old_buffer = mArray[index];
            mArray[index] = buffer;
            mTimestamp[index] = timestamp;
            mSetPos++;
            if (old_buffer != null) {
                Log.d(TAG, "set is faster than get: set=" + mSetPos + " get=" + mGetPos);
                mGetPos++;
            }
        }

        synchronized public byte[] get() {
            byte[] audio_data = null;
            if (mGetPos < mSetPos) {
                int index = mGetPos % Length;
                audio_data = mArray[index];
                timestamp = mTimestamp[index];
                mArray[index] = null; // Release the data
                mGetPos++;
            }
            return audio_data;
        }
    }

    /**
     * Each effect is created on the recorder's session only if the device reports it available and
     * create returns non-null; gain control is switched off, noise suppression and echo
     * cancellation on, and each setEnabled status is logged.
     */
    void aec_ns_start(AudioRecord audio_record) {
        // recording may have failed to start
        if (audio_record == null) return;
        int SessionId = audio_record.getAudioSessionId();

        if (android.media.audiofx.AutomaticGainControl.isAvailable()) {
            agc = android.media.audiofx.AutomaticGainControl.create(SessionId);
            if (agc != null) {
                boolean enabled = agc.getEnabled();
                Log.d(TAG, "agc_get_enabled: " + enabled);
                int ret = agc.setEnabled(false);
                Log.d(TAG, "agc_disable: ret=" + ret);
            }
        }
        if (android.media.audiofx.NoiseSuppressor.isAvailable()) {
            ns = android.media.audiofx.NoiseSuppressor.create(SessionId);
            if (ns != null) {
                int ret = ns.setEnabled(true);
                Log.d(TAG, "ns_enable: ret=" + ret);
            }
        }
        if (android.media.audiofx.AcousticEchoCanceler.isAvailable()) {
            aec = android.media.audiofx.AcousticEchoCanceler.create(SessionId);
            if (aec != null) {
                int ret = aec.setEnabled(true);
                Log.d(TAG, "aec_enable: ret=" + ret);
            }
        }
    }

    android.media.audiofx.AutomaticGainControl agc = null;
    android.media.audiofx.NoiseSuppressor ns = null;
    android.media.audiofx.AcousticEchoCanceler aec = null;

    void aec_ns_stop() {
        if (agc != null) {
            agc.release();
            agc = null;
        }
        if (ns != null) {
            ns.release();
            ns = null;
        }
        if (aec != null) {
            aec.release();
            aec = null;
        }
    }
}
