/*
 * Shows a camera's live preview on a SurfaceView and restarts it whenever the surface changes. The
 * constructor switches the camera to continuous-picture focus when the device lists it, then
 * registers the view as its holder's callback. surfaceCreated attaches the display, and
 * surfaceChanged stops, rotates, reattaches and restarts the preview, installs the frame callback
 * and asks for one focus pass.
 */
package com.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import unnamed.Logger;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private Camera.PreviewCallback previewCallback;

	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;

        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();

        for (String focusMode : focusModes) {
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
                // With continuous focus set, the stored callback is cleared, so surfaceChanged
                // passes null to autoFocus and the caller's repeating focus loop is not started
                // from here.
                this.autoFocusCallback = null;
                break;
            }
        }

		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Logger.d("DBG", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		// Without a surface there is nothing to draw into, so the preview is left untouched.
		if (this.holder.getSurface() == null) {
			return;
		}


		try {
			// Stops any running preview before reconfiguring; a failure, such as when no preview
			// was started, is ignored.
			camera.stopPreview();
		} catch (Exception e) {

		}

		try {
			// A 90 degree turn matches the portrait lock both activities request.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(this.holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			camera.autoFocus(autoFocusCallback);

		} catch (Exception e) {

			Logger.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

}
