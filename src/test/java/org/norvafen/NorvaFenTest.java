/*
 * Tests the audio wrapper through its public calls: device description, output-only playback, a
 * duplex stream that stops itself, rejected misuse, and warning output. Playback tests hand a
 * Recorder as the callback object, let the stream run briefly, stop it, then check the captured
 * arguments under the Recorder's lock. The warning test starts this class's own main in a child
 * JVM and inspects what it prints.
 */
package org.norvafen;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.List;
import org.junit.After;
import org.junit.Test;

// Runs against the JACK stand-in: jackd -d dummy -r 44100 (2 in, 2 out).
public class NorvaFenTest {
	/**
	 * JUnit creates a new test instance per test, so each test gets its own instance, which deinit
	 * releases after the test.
	 */
	NorvaFen audio = new NorvaFen();

	@After
	public void deinit() {
		audio.deinit();
	}

	/**
	 * Keeps the arguments of the latest callback and returns result; synchronized so the test
	 * thread reads one consistent set.
	 */
	public static class Recorder {
		int result, nFrames;
		ByteBuffer out, in;
		double streamTime;

		public synchronized int callback(ByteBuffer out, ByteBuffer in, int nFrames, double streamTime, int status) {
			this.out = out;
			this.in = in;
			this.nFrames = nFrames;
			this.streamTime = streamTime;
			return result;
		}
	}

	@Test
	public void describesDevices() {
		assertTrue(audio.getDeviceCount() > 0);
		String s = audio.getDeviceInfo(audio.getDefaultOutputDevice()).str();
		assertTrue(s, s.contains("successfully.\nIt has 2 output, 2 input, and 2 duplex channels.\nIt is the DEFAULT OUTPUT"));
		assertTrue(s, s.contains("32-bit float") && s.contains("rates: 44100 \n"));
		assertThrows(RuntimeException.class, () -> audio.getDeviceInfo(99));
	}

	@Test
	public void plays() throws Exception {
		Recorder r = new Recorder();
		int frames = audio.openStreamOut(r);
		audio.startStream();
		Thread.sleep(300);
		assertTrue(audio.isStreamRunning());
		audio.stopStream();
		assertFalse(audio.isStreamRunning());
		synchronized (r) {
			assertTrue(r.streamTime > 0);
			assertEquals(frames, r.nFrames);
			// Two channels of 4-byte samples, e.g. 512 frames give 4096 bytes.
			assertEquals(frames * 2 * 4, r.out.capacity());
			// An output-only stream gets no input buffer.
			assertNull(r.in);
		}
		audio.closeStream();
		assertFalse(audio.isStreamOpen());
	}

	@Test
	public void duplexStopsWhenCallbackReturnsOne() throws Exception {
		StreamParameters p = new StreamParameters();
		p.nChannels = 2;
		StreamOptions o = new StreamOptions();
		// Clearing this flag makes samples interleaved.
		o.flags &= ~StreamOptions.RTAUDIO_NONINTERLEAVED;
		Recorder r = new Recorder();
		// Returning 1 from the callback makes the stream stop by itself, checked below.
		r.result = 1;
		audio.openStream(p, p, DeviceInfo.RTAUDIO_SINT16, 44100, 256, r, o);
		audio.startStream();
		Thread.sleep(500);
		assertFalse(audio.isStreamRunning());
		synchronized (r) {
			// 16-bit samples: 2 channels times 2 bytes per frame.
			assertEquals(r.nFrames * 2 * 2, r.in.capacity());
		}
	}

	@Test
	public void mistakesThrow() {
		assertThrows(RuntimeException.class, audio::startStream);
		StreamParameters p = new StreamParameters();
		p.deviceId = 99;
		p.nChannels = 2;
		assertThrows(RuntimeException.class, () -> audio.openStream(p, null, 44100, 512, new Recorder()));
		// An object without a matching callback method is rejected.
		assertThrows(NoSuchMethodError.class, () -> audio.openStreamOut(new Object()));
	}

	// Closing with no stream open warns, on stderr only while warnings are shown.
	public static void main(String[] args) {
		NorvaFen audio = new NorvaFen();
		audio.showWarnings(false);
		if (args.length > 0) audio.showWarnings();
		audio.closeStream();
	}

	/**
	 * Uses the same java command and classpath, loads the native library from target, and merges
	 * stderr into the returned text.
	 */
	static String run(String... args) throws Exception {
		ProcessBuilder b = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Djava.library.path=target",
				"-cp", System.getProperty("java.class.path"), NorvaFenTest.class.getName());
		b.command().addAll(List.of(args));
		return new String(b.redirectErrorStream(true).start().getInputStream().readAllBytes());
	}

	@Test
	public void switchesWarnings() throws Exception {
		// Warnings are off by default in main; the "show" argument turns them on.
		assertEquals("", run());
		assertTrue(run("show").contains("no open stream"));
	}
}
