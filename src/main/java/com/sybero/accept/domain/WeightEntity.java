package com.sybero.accept.domain;

import java.io.Serializable;

/** The weight calculator's result. */
public class WeightEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private double countWeight;
	private int countPieces;

	public double getCountWeight() { return countWeight; }
	public void setCountWeight(double countWeight) { this.countWeight = countWeight; }
	/**
	 * countPieces has no getter; only countWeight can be read back.
	 */
	public void setCountPieces(int countPieces) { this.countPieces = countPieces; }
}
