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
		assertEquals(2, sound.samples());
		assertEquals(8, sound.raw[7]);

		try {
			WavLoader.load(wav(3, 1, 8000, 32, new byte[4]));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void soundDataCounts() {
		SoundData stereo16 = new SoundData(new byte[176400], 44100, 16, 2);
		assertEquals(44100, stereo16.samples());
		assertEquals(1.0f, stereo16.duration(), 1e-6f);
		SoundData mono8 = new SoundData(new byte[4000], 8000, 8, 1);
		assertEquals(4000, mono8.samples());
		assertEquals(0.5f, mono8.duration(), 1e-6f);
	}
}
