/*
 * Reads a canonical PCM WAV file into SoundData from a classpath resource, a file or a stream. The
 * header is read field by field in its fixed order, and each little-endian field is byte-swapped
 * after DataInputStream reads it big-endian; the sample bytes that follow are copied whole.
 */
package engine2.sound;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WavLoader {

    public static SoundData load(String path) throws IOException {
        return load(Thread.currentThread().getContextClassLoader().getResourceAsStream(path));
    }

    public static SoundData load(File file) throws IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            BufferedInputStream bis = new BufferedInputStream(fis);
            return load(bis);
        }
    }

    public static SoundData load(InputStream in) throws IOException {
        DataInputStream dis = new DataInputStream(in);

        // The stream must hold the 44-byte layout, with a 16-byte fmt chunk directly followed by
        // the data chunk; the chunk ids and the sizes before dataSize are read but not checked.
        int chunkId = WavLoader.swap32(dis.readInt()); // RIFF
        int chunkSize = WavLoader.swap32(dis.readInt());
        int format = WavLoader.swap32(dis.readInt()); // WAVE

        int subChunkId = WavLoader.swap32(dis.readInt()); // fmt
        int subChunkSize = WavLoader.swap32(dis.readInt());
        int audioFormat = WavLoader.swap16(dis.readUnsignedShort());
        int numChannels = WavLoader.swap16(dis.readUnsignedShort());
        int sampleRate = WavLoader.swap32(dis.readInt());

        int byteRate = WavLoader.swap32(dis.readInt()); // bytes/second
        int blockAlign = WavLoader.swap16(dis.readUnsignedShort()); // bytes/sample*chans

        int bitsPerSample = WavLoader.swap16(dis.readUnsignedShort());
        int subChunk2Id = WavLoader.swap32(dis.readInt()); // data
        int dataSize = WavLoader.swap32(dis.readInt());

        int bytesPerSample = bitsPerSample / 8;

        // Only PCM (format tag 1) is accepted. On the earlier read errors a given stream is not
        // closed; load(File) closes its own.
        if (audioFormat != 1) {
            in.close();
            throw new IllegalStateException("can only parse uncompressed wav files: " + audioFormat);
        }

        int samples = dataSize / bytesPerSample / numChannels;
        int bytes = dataSize;

        byte[] raw = new byte[bytes];
        // Reads exactly dataSize bytes or throws EOFException; after that the stream is closed,
        // including one the caller passed in.
        dis.readFully(raw);

        in.close();

        return new SoundData(raw, sampleRate, bitsPerSample, numChannels);
    }

    /**
     * Swaps the two low bytes: bytes 01 00 read as 0x0100 become 0x0001, the PCM tag 1.
     */
    public static int swap16(int in) {

        int out = 0;

        out |= (((in >> 8) & 0xFF) << 0);
        out |= (((in >> 0) & 0xFF) << 8);

        return out;
    }

    /**
     * Reverses all four bytes: bytes 44 AC 00 00 read as 0x44AC0000 become 0x0000AC44, which is
     * 44100.
     */
    public static int swap32(int in) {

        int out = 0;

        out |= (((in >> 24) & 0xFF) << 0);
        out |= (((in >> 16) & 0xFF) << 8);
        out |= (((in >> 8) & 0xFF) << 16);
        out |= (((in >> 0) & 0xFF) << 24);

        return out;
    }
}
