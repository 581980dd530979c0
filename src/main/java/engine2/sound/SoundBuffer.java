/*
 * Owns one OpenAL buffer and fills it with PCM data, sending every AL call as a task through
 * SoundMixer. When sound is unavailable the handle is -1 and the mixer drops the tasks, so
 * uploading and deleting do nothing.
 */
package engine2.sound;

import quarovan.misc.IntResult;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

public class SoundBuffer {

    // =================================================================

    static IntBuffer ib = BufferUtils.createIntBuffer(1);

    // =================================================================

    int handle;

    public SoundBuffer() {

        if (!SoundMixer.isAvailable()) {
            handle = -1;
            return;
        }

        this.handle = SoundMixer.fetchInt(new IntResult() {
            @Override
            public int get() {
                ib.clear();
                AL10.alGenBuffers(ib);
                return ib.get(0);
            }
        });
    }

    // =================================================================

    public void setWaveData(final SoundData soundData) {

        // The samples are copied into a direct buffer from BufferUtils because LWJGL hands native
        // memory to OpenAL.
        final ByteBuffer buf = BufferUtils.createByteBuffer(soundData.raw.length);
        buf.put(soundData.raw);
        buf.flip();

        final int format;

        // The format follows sample width and channel count: 16 bits with 2 channels gives
        // STEREO16, any channel count other than 2 is sent as mono, and widths other than 8 or 16
        // throw before anything is queued.
        if (soundData.bitsPerSample() == 8) {

            if (soundData.isStereo()) {
                format = AL10.AL_FORMAT_STEREO8;

            } else {
                format = AL10.AL_FORMAT_MONO8;
            }

        }

        else if (soundData.bitsPerSample() == 16) {

            if (soundData.isStereo()) {
                format = AL10.AL_FORMAT_STEREO16;

            } else {
                format = AL10.AL_FORMAT_MONO16;
            }

        }

        else {
            throw new IllegalStateException();
        }

        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alBufferData(handle, format, buf, soundData.sampleRate());
            }
        });
    }

    // =================================================================

    public void delete() {
        // The handle keeps its value after deletion, so this object must not be used afterwards.
        SoundMixer.sync(new Runnable() {

            @Override
            public void run() {
                ib.clear();
                ib.put(handle);
                ib.flip();

                AL10.alDeleteBuffers(ib);
            }
        });
    }
}
