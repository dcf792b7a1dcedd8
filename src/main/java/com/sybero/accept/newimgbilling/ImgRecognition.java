/*
 * Declares JNI bindings into the native "ImgRecognition" library, which is loaded when the class
 * is first used; each static method takes image paths, JPEG or YUV bytes, or a region array.
 */
package com.sybero.accept.newimgbilling;

public class ImgRecognition {
	static {
		System.loadLibrary("ImgRecognition");
	}

	public static native int Init(String imgPath);
	public static native int Close();
	public static native int InitTemplate(String temp_path);
	public static native int JpgImgCut(byte[] jpgdata, int[] region, String path);
	public static native int YuvImgCut(byte[] yuvdata, int[] region);
	public static native int SetCutImgSize(int size);
	public static native String SetString(String inputtemp);
	public static native int GetGray(int method, int type, byte[] img);
}
