package org.norvafen;

/**
 * The NorvaFen stream parameters.
 */
public class StreamParameters {
	/**
	 * A device identifier number between <em>0</em> and <em>getDeviceCount() - 1</em>.
	 */
	public int deviceId = 0;
	/**
	 * Number of channels to stream.
	 */
	public int nChannels = 0;
	/**
	 * First channel index on the device.
	 */
	public int firstChannel = 0;
}
