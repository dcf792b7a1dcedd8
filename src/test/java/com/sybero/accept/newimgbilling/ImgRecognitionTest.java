package com.sybero.accept.newimgbilling;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native library loads under Robolectric and JpgImgCut saves the picture where it is told. */
@RunWith(RobolectricTestRunner.class)
public class ImgRecognitionTest {

	@Test
	public void jpgImgCutWritesThePictureToThePath() throws Exception {
		byte[] jpg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.jpg");
		assertEquals(0, ImgRecognition.JpgImgCut(jpg, new int[] {640, 480, 0, 0, 640, 480}, out.getPath()));
		assertArrayEquals(jpg, Files.readAllBytes(out.toPath()));
	}
}
