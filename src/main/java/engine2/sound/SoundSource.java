/*
 * Controls one OpenAL source: each control call is sent as a task through SoundMixer, and each
 * query blocks on fetchInt for its answer. The static counters track live sources, raised on
 * creation and lowered by delete, and every source ever created. With sound unavailable the handle
 * is -1, controls do nothing and state queries see -1, so isPlaying, isPaused, isPending and
 * isLooping all return false.
 */
package engine2.sound;

import quarovan.misc.IntResult;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

public class SoundSource {

    // =================================================================

    static IntBuffer ib = BufferUtils.createIntBuffer(1);
    /**
     * Volatile so that getSourceCount sees changes made inside mixer tasks; totalCount is only
     * ever raised.
     */
    static volatile int sourceCount, totalCount;

    public static int getSourceCount() {
        return sourceCount;
    }

    // =================================================================

    int handle;

    public SoundSource() {

        if (!SoundMixer.isAvailable()) {
            handle = -1;
            return;
        }

        // The counters rise only when the task runs, never in the unavailable branch above.
        this.handle = SoundMixer.fetchInt(new IntResult() {
            @Override
            public int get() {
                sourceCount++;
                totalCount++;
                ib.clear();
                AL10.alGenSources(ib);
                return ib.get(0);
            }
        });
    }

    // =================================================================

    public void play() {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcePlay(handle);
            }
        });
    }

    // =================================================================

    public void pause() {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcePause(handle);
            }
        });
    }

    // =================================================================

    public void rewind() {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourceRewind(handle);
            }
        });
    }

    // =================================================================

    public void stop() {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourceStop(handle);
            }
        });
    }

    // =================================================================

    public void setLooping(final boolean looping) {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcei(handle, AL10.AL_LOOPING, (looping ? 1 : 0));
            }
        });
    }

    // =================================================================

    public boolean isPlaying() {
        // Each state query is a separate trip through the mixer, so the state may change before
        // the caller acts on the answer.
        if (getState() == AL10.AL_PLAYING) {
            return true;

        } else {
            return false;
        }
    }

    // =================================================================

    public boolean isLooping() {
        // Compared with AL_TRUE, so any other value, including -1 from an unavailable mixer, reads
        // as not looping.
        int looping = SoundMixer.fetchInt(new IntResult() {
            @Override
            public int get() {
                return AL10.alGetSourcei(handle, AL10.AL_LOOPING);
            }
        });

        if (looping == AL10.AL_TRUE) {
            return true;

        } else {
            return false;
        }
    }

    // =================================================================

    public boolean isPaused() {
        if (getState() == AL10.AL_PAUSED) {
            return true;

        } else {
            return false;
        }
    }

    // =================================================================

    public boolean isPending() {
        if (getState() == AL10.AL_PENDING) {
            return true;

        } else {
            return false;
        }
    }

    // =================================================================

    private int getState() {
        // Returns the AL source state, such as AL_PLAYING or AL_PAUSED, or -1 when sound is
        // unavailable.
        return SoundMixer.fetchInt(new IntResult() {
            @Override
            public int get() {
                return AL10.alGetSourcei(handle, AL10.AL_SOURCE_STATE);
            }
        });
    }

    // =================================================================

    public void setPitch(final float pitch) {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcef(handle, AL10.AL_PITCH, pitch);
            }
        });
    }

    // =================================================================

    public void setGain(final float gain) {
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcef(handle, AL10.AL_GAIN, gain);
            }
        });
    }

    // =================================================================

    public void setBuffer(final SoundBuffer buffer) {
        // The buffer's handle is read inside the task, so buffer must not be null.
        SoundMixer.sync(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcei(handle, AL10.AL_BUFFER, buffer.handle);
            }
        });
    }

    // =================================================================

    public void delete() {
        // The SoundMixer cleanup task also calls this for sources registered with
        // deleteAfterPlaying.
        SoundMixer.sync(new Runnable() {

            @Override
            public void run() {
                ib.clear();
                ib.put(handle);
                ib.flip();

                AL10.alDeleteSources(ib);
                sourceCount--;
            }
        });
    }
}
