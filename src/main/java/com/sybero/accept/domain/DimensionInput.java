package com.sybero.accept.domain;

/** One row typed into the volume calculator: length, width, height and pieces. */
public class DimensionInput {
	/**
	 * All four values stay as typed text. Parsing them, and handling empty or non-numeric input,
	 * is left to the reader.
	 */
	private String height;
	private String lenght;
	private String pieces;
	private String width;

	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
	public String getLenght() { return lenght; }
	public void setLenght(String lenght) { this.lenght = lenght; }
	public String getPieces() { return pieces; }
	public void setPieces(String pieces) { this.pieces = pieces; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
}
