/*
 * Stand-in for libImgRecognition, the native image-recognition library that
 * com.sybero.accept.newimgbilling.ImgRecognition loads (not served anywhere). It recognises
 * nothing: JpgImgCut writes the picture it is given, whole, to the path it is given (0 when
 * written, -1 when not); InitTemplate and SetCutImgSize answer success (0) and SetString hands
 * back its text. The app's other native methods (Init, Close, YuvImgCut, GetGray) are never called.
 * Built by the pom (antrun "aapt" execution) into ${native.dir}/libImgRecognition.so.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) Java_com_sybero_accept_newimgbilling_ImgRecognition_##name

JNIEXPORT jint JNICALL FN(InitTemplate)(JNIEnv *env, jclass cls, jstring tempPath) { return 0; }

JNIEXPORT jint JNICALL FN(JpgImgCut)(JNIEnv *env, jclass cls, jbyteArray jpgdata, jintArray region, jstring path)
{
	if (jpgdata == NULL || path == NULL) {
		return -1;
	}
	const char *file = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *out = fopen(file, "wb");
	(*env)->ReleaseStringUTFChars(env, path, file);
	if (out == NULL) {
		return -1;
	}
	jsize len = (*env)->GetArrayLength(env, jpgdata);
	jbyte *bytes = (*env)->GetByteArrayElements(env, jpgdata, NULL);
	size_t written = fwrite(bytes, 1, (size_t) len, out);
	(*env)->ReleaseByteArrayElements(env, jpgdata, bytes, JNI_ABORT);
	return fclose(out) == 0 && written == (size_t) len ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(SetCutImgSize)(JNIEnv *env, jclass cls, jint size) { return 0; }

JNIEXPORT jstring JNICALL FN(SetString)(JNIEnv *env, jclass cls, jstring input) { return input; }
