package org.norvafen;

public class DeviceInfo {
	/**
	 * Each format is a separate bit so several can be ORed into nativeFormats; for example 0x12
	 * means SINT16 and FLOAT32.
	 */
	public static final long RTAUDIO_SINT8				= 0x1;    // 8-bit signed integer.
	public static final long RTAUDIO_SINT16				= 0x2;    // 16-bit signed integer.
	public static final long RTAUDIO_SINT24				= 0x4;    // Lower 3 bytes of 32-bit signed integer.
	public static final long RTAUDIO_SINT32				= 0x8;    // 32-bit signed integer.
	public static final long RTAUDIO_FLOAT32				= 0x10;   // Normalized between plus/minus 1.0.
	public static final long RTAUDIO_FLOAT64				= 0x20;   // Normalized between plus/minus 1.0.
	
	public boolean probed = false;                // true if the device capabilities were successfully probed.
	public String name; 					      // Character string device identifier.
  	public int outputChannels = 0;               // Maximum output channels supported by device.
  	public int inputChannels = 0;                // Maximum input channels supported by device.
  	public int duplexChannels = 0;               // Maximum simultaneous input/output channels supported by device.
  	public boolean isDefaultOutput = false;			// true if this is the default output device.
  	public boolean isDefaultInput = false;			// true if this is the default input device.
  	public int[] sampleRates;						// Supported sample rates.
  	public long nativeFormats = 0;				    // Bit mask of supported data formats.
  	
  	public String str() {
  		// A null name prints as the text null inside the quotes.
  		String h = "Device \""+ name +"\" probed ";
  		if (probed) {
  			h += "successfully.\n";
  			h += "It has "+ outputChannels +" output, "+ inputChannels +" input, and "+ duplexChannels +" duplex channels.\n";
  			if (isDefaultOutput) h += "It is the DEFAULT OUTPUT device.\n";
  			if (isDefaultInput) h += "It is the DEFAULT INPUT device.\n";
  			h += "Native data formats: \n";
  			// Every set bit adds its own line, in ascending bit order, so a device with mask 0x12
  			// lists two formats.
  			if ((nativeFormats & RTAUDIO_SINT8) != 0) h += "Signed 8-bit Integer\n";
  			if ((nativeFormats & RTAUDIO_SINT16) != 0) h += "Signed 16-bit Integer\n";
  			if ((nativeFormats & RTAUDIO_SINT24) != 0) h += "Lower 3 bytes of 32-bit signed integer\n";
  			if ((nativeFormats & RTAUDIO_SINT32) != 0) h += "Signed 32-bit Integer\n";
  			if ((nativeFormats & RTAUDIO_FLOAT32) != 0) h += "32-bit float in (-1,1)\n";
  			if ((nativeFormats & RTAUDIO_FLOAT64) != 0) h += "64-bit float in (-1,1)\n";
  			h += "Sample rates: ";
  			// sampleRates must be non-null whenever probed is true, otherwise this throws
  			// NullPointerException; an empty array leaves the line blank.
  			for (int i=0; i < sampleRates.length; i++)
  				h += sampleRates[i] + " ";
  			h += "\n";
  		}
  		else h += "unsuccessfully.\n";
  		return h;
  	}
}
