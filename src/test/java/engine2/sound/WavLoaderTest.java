/*
 * Builds WAV files with the canonical 44-byte header in a temporary folder. It checks that
 * WavLoader reads rate, depth, channels, sample count and data and refuses a non-PCM format, and
 * that SoundMixer deletes a source once it has played.
 */
package engine2.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WavLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Header values are little-endian. The RIFF size is 36 + data, the fmt chunk is 16 bytes, byte
	 * rate = rate * channels * bits / 8 and block align = channels * bits / 8. For 44100 Hz stereo
	 * 16-bit that is 176400 and 4.
	 */
	private File wav(int format, int channels, int rate, int bits, byte[] data) throws Exception {
		ByteBuffer bb = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		bb.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes()).putInt(16);
		bb.putShort((short) format).putShort((short) channels).putInt(rate);
		bb.putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
		bb.put("data".getBytes()).putInt(data.length).put(data);
		File file = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bb.array());
		}
		return file;
	}

	@Test
	public void loadsCanonicalPcm() throws Exception {
		byte[] data = { 1, 2, 3, 4, 5, 6, 7, 8 };
		SoundData sound = WavLoader.load(wav(1, 2, 44100, 16, data));
		assertEquals(44100, sound.sampleRate());
		assertEquals(16, sound.bitsPerSample());
		assertTrue(sound.isStereo());
		// 8 bytes with a block align of 4 make 2 samples.
		assertEquals(2, sound.samples());
		// The raw data keeps the bytes in order, so the last one is 8.
		assertEquals(8, sound.raw[7]);

		try {
			// Format code 3 is IEEE float, not PCM, and is expected to be refused.
			WavLoader.load(wav(3, 1, 8000, 32, new byte[4]));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void mixerDeletesASourceOnceItHasPlayed() throws Exception {
		assertTrue(SoundMixer.isAvailable());
		SoundBuffer buffer = new SoundBuffer();
		// 4000 one-byte mono samples at 8000 Hz last 0.5 seconds.
		buffer.setWaveData(WavLoader.load(wav(1, 1, 8000, 8, new byte[4000]))); // half a second
		// Counts relative to the starting count, so other sources do not break the check.
		int before = SoundSource.getSourceCount();
		SoundSource source = new SoundSource();
		source.setBuffer(buffer);
		source.play();
		SoundMixer.deleteAfterPlaying(source);
		assertTrue(source.isPlaying());
		assertEquals(before + 1, SoundSource.getSourceCount());

		// Polls for up to 100 * 50 ms = 5 seconds; the assert below fails if the source is still
		// there.
		for (int i = 0; i < 100 && SoundSource.getSourceCount() != before; i++)
			Thread.sleep(50);
		assertEquals(before, SoundSource.getSourceCount());
		buffer.delete();
	}
}
