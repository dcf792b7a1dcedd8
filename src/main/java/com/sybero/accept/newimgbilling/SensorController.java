package com.sybero.accept.newimgbilling;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The photograph screen's motion check: listens to the accelerometer and tells when the phone moved
 * enough since the last reading that the camera should focus again.
 */
public class SensorController {
	/** A change of more than this (m/s², on any axis) between two readings counts as a move. */
	private static final float RANGE = 1.5f;

	private static boolean start;
	private static float[] last;

	public static boolean isStart() {
		return start;
	}

	public static void setIsStart(boolean isStart) {
		start = isStart;
	}

	/** Registers the listener for the accelerometer; a repeated call keeps the registration. */
	public static void startSensor(SensorManager sensorManager, SensorEventListener listener) {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Cleared so that the first reading after a start only sets the baseline and never
			// counts as a move.
			last = null;
			// OR-ed with the old flag, so a failed repeat registration does not clear a start that
			// worked.
			start = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL) || start;
		}
	}

	/** True when the reading differs from the one before by more than RANGE on an axis. */
	public static boolean isOverRange(SensorEvent event) {
		// Copied so that last keeps this reading's three axes.
		float[] now = { event.values[0], event.values[1], event.values[2] };
		boolean over = false;
		for (int i = 0; last != null && i < 3; i++) {
			over |= Math.abs(now[i] - last[i]) > RANGE;
		}
		last = now;
		return over;
	}
}
