package org.norvafen;

public class StreamOptions {
	static final int RTAUDIO_NONINTERLEAVED	= 0x1;	// Use non-interleaved buffers (default = interleaved).
	static final int RTAUDIO_MINIMIZE_LATENCY = 0x2;	// Attempt to set stream parameters for lowest possible latency.
	static final int RTAUDIO_HOG_DEVICE	= 0x4;	// Attempt grab device for exclusive use.
	static final int RTAUDIO_SCHEDULE_REALTIME = 0x8;	// Attempt to select realtime scheduling (round-robin) for callback thread.

	/**
	 * All four flags default to on, giving 0xF. Clear a bit to turn one off; for example, 0xE
	 * keeps interleaved buffers.
	 */
	public int flags = RTAUDIO_NONINTERLEAVED | RTAUDIO_MINIMIZE_LATENCY | 
			RTAUDIO_HOG_DEVICE | RTAUDIO_SCHEDULE_REALTIME;
	public int numberOfBuffers = 0;
	public String streamName;
	public int priority = 0;
}
