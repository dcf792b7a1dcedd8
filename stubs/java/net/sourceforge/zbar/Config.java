package net.sourceforge.zbar;

/**
 * Replacement for zbar's Config (zbar is not served): the scanner settings that ImageScanner
 * takes. X_DENSITY scans the frame along its rows, Y_DENSITY along its columns; 0 turns that
 * direction off.
 */
public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
