import java.nio.*;
import org.norvafen.NorvaFen;

// Lists the devices, then plays a second of a 440 Hz tone on the default output.
public class PlayTone {
	public int callback(ByteBuffer out, ByteBuffer in, int nFrames, double streamTime, int status) {
		FloatBuffer b = out.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Non-interleaved: each channel's frames follow the previous channel's.
		for (int i = 0; b.hasRemaining(); i++)
			b.put((float) (0.2 * Math.sin(2 * Math.PI * 440 * (streamTime + i % nFrames / 44100.0))));
		return 0;
	}

	public static void main(String[] args) throws Exception {
		NorvaFen audio = new NorvaFen();
		for (int i = 0; i < audio.getDeviceCount(); i++)
			System.out.print(audio.getDeviceInfo(i).str());
		int frames = audio.openStreamOut(new PlayTone());
		audio.startStream();
		Thread.sleep(1000);
		System.out.println(frames + " frames, time " + audio.getStreamTime() + " s, latency "
				+ audio.getStreamLatency() + ", " + audio.getStreamSampleRate() + " Hz");
		audio.stopStream();
		audio.closeStream();
		audio.deinit();
	}
}
