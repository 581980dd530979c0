/*
 * Holds decoded PCM bytes by reference along with their format, and computes the per-channel
 * sample count and the play length once at construction.
 */
package engine2.sound;

public class SoundData {

    public final byte[] raw;

    private final int sampleRate;
    private final int samples;
    private final int bitsPerSample;
    private final int channels;

    private final float duration;

    // ======================================================================

    public SoundData(byte[] raw, int sampleRate, int bitsPerSample, int channels) {

        this.raw = raw;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;

        // Integer division: 176400 bytes of 16-bit stereo gives 176400/2/2 = 44100 samples, which
        // at 44100 Hz lasts 1.0 second; widths under 8 bits make the divisor zero and throw
        // ArithmeticException.
        this.samples = raw.length / channels / (bitsPerSample / 8);
        this.duration = samples / (float) sampleRate;
    }

    // ======================================================================

    public float duration() {
        return this.duration;
    }

    public int sampleRate() {
        return this.sampleRate;
    }

    public int bitsPerSample() {
        return this.bitsPerSample;
    }

    public int samples() {
        return this.samples;
    }

    // ======================================================================

    public boolean isStereo() {

        if (channels == 2) {
            return true;

        } else {
            return false;
        }
    }
}
