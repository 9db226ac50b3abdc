/*
 * Wraps a native audio library through JNI. The static block loads the library and calls initIDs
 * once per class load, each new instance runs native init, and device queries, stream opening and
 * stream control all go to native methods. The five-argument openStream and openStreamOut fill in
 * defaults before delegating to the seven-argument native openStream.
 */
package org.norvafen;

public class NorvaFen {
	public static final int RTAUDIO_INPUT_OVERFLOW = 1;		// Input buffer overflow condition.
	public static final int RTAUDIO_OUTPUT_UNDERFLOW = 2;   // Output buffer underflow condition.
	
	static {
		// The library must load before initIDs, since a native method can't be linked until then.
		System.loadLibrary("NorvaFen");
		initIDs();
    }
	
	public NorvaFen() {
		init();
	}
    
    public native void init();
    public native void deinit();
	public native int getDeviceCount();
	public native DeviceInfo getDeviceInfo(int i);	
	public native int getDefaultOutputDevice();
	public native int getDefaultInputDevice();
	
	public native int openStream(StreamParameters outputParameters,
								 StreamParameters inputParameters,
								 long format, int sampleRate, int bufferFrames,
								 Object userData, StreamOptions options );
	
	public int openStream(StreamParameters outputParameters,
						  StreamParameters inputParameters,
						  int sampleRate, int bufferFrames, Object userData) {
						  
		// Defaults to 32-bit float samples and fresh StreamOptions, whose flags start with all
		// four option bits set.
		return openStream(outputParameters, inputParameters, DeviceInfo.RTAUDIO_FLOAT32, sampleRate, bufferFrames, userData, new StreamOptions());	
	}
	
	// Opens an output-only stream on the default output device using all of its output channels.
	public int openStreamOut(Object userData) {
		int i = getDefaultOutputDevice();
		DeviceInfo dinfo = getDeviceInfo(i);
		StreamParameters oParams = new StreamParameters();
		oParams.deviceId = i;
		oParams.nChannels = dinfo.outputChannels;
		// The sample rate of 44100 and the 512 buffer frames are fixed here.
		return openStream(oParams, null, DeviceInfo.RTAUDIO_FLOAT32, 44100, 512, userData, new StreamOptions());
	}
	
	public native void closeStream();
	public native void startStream();
	public native void stopStream();
	public native void abortStream();
	public native boolean isStreamOpen();
	public native boolean isStreamRunning();
	public native double getStreamTime();
	public native long getStreamLatency();
	public native int getStreamSampleRate();
	public native void showWarnings(boolean doShow);
	public native void showWarnings();
  
	private static native void initIDs();
	private int rtAudioIndex;
}
