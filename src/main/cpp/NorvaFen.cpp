// JNI glue between org.norvafen.NorvaFen and RtAudio 5.
#include <jni.h>
#include <rtaudio/RtAudio.h>
#include <vector>

struct Slot {
	RtAudio audio;
	jobject userData = nullptr;	// held while its stream is open
	jmethodID callback;
	int outFrameBytes, inFrameBytes;
};
static JavaVM *jvm;
static jfieldID rtAudioIndex;
static std::vector<Slot *> slots;
#define SLOT slots[env->GetIntField(self, rtAudioIndex)]

// Runs f, turning RtAudio's errors into a Java RuntimeException.
template <class F> static auto guard(JNIEnv *env, F f) -> decltype(f()) {
	try {
		return f();
	} catch (std::exception &e) {
		env->ThrowNew(env->FindClass("java/lang/RuntimeException"), e.what());
		return decltype(f())();
	}
}

static jint intField(JNIEnv *env, jobject o, const char *name) {
	return env->GetIntField(o, env->GetFieldID(env->GetObjectClass(o), name, "I"));
}

static RtAudio::StreamParameters *params(JNIEnv *env, jobject p, RtAudio::StreamParameters &r) {
	if (!p) return nullptr;
	r.deviceId = intField(env, p, "deviceId");
	r.nChannels = intField(env, p, "nChannels");
	r.firstChannel = intField(env, p, "firstChannel");
	return &r;
}

static int callback(void *out, void *in, unsigned int nFrames, double streamTime, RtAudioStreamStatus status, void *data) {
	Slot *s = (Slot *) data;
	JNIEnv *env;
	jvm->AttachCurrentThreadAsDaemon((void **) &env, nullptr);
	env->PushLocalFrame(2);
	int r = env->CallIntMethod(s->userData, s->callback,
			out ? env->NewDirectByteBuffer(out, nFrames * s->outFrameBytes) : nullptr,
			in ? env->NewDirectByteBuffer(in, nFrames * s->inFrameBytes) : nullptr, nFrames, streamTime, status);
	if (env->ExceptionCheck()) {
		env->ExceptionDescribe();
		r = 2;
	}
	env->PopLocalFrame(nullptr);
	return r;
}

extern "C" {
#define NATIVE(type, name, ...) JNIEXPORT type JNICALL Java_org_norvafen_NorvaFen_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

JNIEXPORT void JNICALL Java_org_norvafen_NorvaFen_initIDs(JNIEnv *env, jclass c) {
	env->GetJavaVM(&jvm);
	rtAudioIndex = env->GetFieldID(c, "rtAudioIndex", "I");
}

NATIVE(void, init) {
	guard(env, [&] { slots.push_back(new Slot); });
	env->SetIntField(self, rtAudioIndex, slots.size() - 1);
}

NATIVE(void, deinit) {
	Slot *&s = SLOT;
	jobject userData = s->userData;
	delete s;	// closes its stream
	s = nullptr;
	env->DeleteGlobalRef(userData);
}

NATIVE(jobject, getDeviceInfo, jint i) {
	RtAudio::DeviceInfo d;
	if (!guard(env, [&] { d = SLOT->audio.getDeviceInfo(i); return true; })) return nullptr;
	jclass c = env->FindClass("org/norvafen/DeviceInfo");
	jobject o = env->NewObject(c, env->GetMethodID(c, "<init>", "()V"));
#define SET(Type, name, signature, value) env->Set##Type##Field(o, env->GetFieldID(c, #name, signature), value)
	SET(Boolean, probed, "Z", d.probed);
	SET(Object, name, "Ljava/lang/String;", env->NewStringUTF(d.name.c_str()));
	SET(Int, outputChannels, "I", d.outputChannels);
	SET(Int, inputChannels, "I", d.inputChannels);
	SET(Int, duplexChannels, "I", d.duplexChannels);
	SET(Boolean, isDefaultOutput, "Z", d.isDefaultOutput);
	SET(Boolean, isDefaultInput, "Z", d.isDefaultInput);
	jintArray rates = env->NewIntArray(d.sampleRates.size());
	env->SetIntArrayRegion(rates, 0, d.sampleRates.size(), (jint *) d.sampleRates.data());
	SET(Object, sampleRates, "[I", rates);
	SET(Long, nativeFormats, "J", d.nativeFormats);
	return o;
}

NATIVE(jint, openStream, jobject out, jobject in, jlong format, jint sampleRate, jint bufferFrames, jobject userData, jobject options) {
	jmethodID m = env->GetMethodID(env->GetObjectClass(userData), "callback", "(Ljava/nio/ByteBuffer;Ljava/nio/ByteBuffer;IDI)I");
	if (!m) return 0;
	RtAudio::StreamParameters op, ip;
	RtAudio::StreamOptions o;
	if (options) {
		o.flags = intField(env, options, "flags");
		o.numberOfBuffers = intField(env, options, "numberOfBuffers");
		o.priority = intField(env, options, "priority");
		jstring name = (jstring) env->GetObjectField(options, env->GetFieldID(env->GetObjectClass(options), "streamName", "Ljava/lang/String;"));
		if (name) {
			const char *chars = env->GetStringUTFChars(name, nullptr);
			o.streamName = chars;
			env->ReleaseStringUTFChars(name, chars);
		}
	}
	Slot *s = SLOT;
	unsigned int frames = bufferFrames;
	return guard(env, [&] {
		s->audio.openStream(params(env, out, op), params(env, in, ip), format, sampleRate, &frames, callback, s, options ? &o : nullptr);
		int bytes = format == RTAUDIO_SINT24 ? 3 : format == RTAUDIO_FLOAT64 ? 8 : format >= RTAUDIO_SINT32 ? 4 : format;
		s->outFrameBytes = op.nChannels * bytes;
		s->inFrameBytes = ip.nChannels * bytes;
		s->callback = m;
		env->DeleteGlobalRef(s->userData);
		s->userData = env->NewGlobalRef(userData);
		return (jint) frames;
	});
}

NATIVE(void, closeStream) {
	Slot *s = SLOT;
	guard(env, [&] { s->audio.closeStream(); });
	env->DeleteGlobalRef(s->userData);
	s->userData = nullptr;
}

NATIVE(void, showWarnings__Z, jboolean doShow) {
	SLOT->audio.showWarnings(doShow);
}

#define CALL(type, name) NATIVE(type, name) { return guard(env, [&] { return (type) SLOT->audio.name(); }); }
CALL(jint, getDeviceCount)
CALL(jint, getDefaultOutputDevice)
CALL(jint, getDefaultInputDevice)
CALL(void, startStream)
CALL(void, stopStream)
CALL(void, abortStream)
CALL(jboolean, isStreamOpen)
CALL(jboolean, isStreamRunning)
CALL(jdouble, getStreamTime)
CALL(jlong, getStreamLatency)
CALL(jint, getStreamSampleRate)

NATIVE(void, showWarnings__) {
	SLOT->audio.showWarnings();
}
}
