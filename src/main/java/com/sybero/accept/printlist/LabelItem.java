package com.sybero.accept.printlist;

import java.io.Serializable;

/** One waybill in the label print list, with its print status. */
public class LabelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors the row's checkbox; LabelListAdapter keeps it and selectedItems in step.
	 */
	private boolean select;
	private String wblcode;
	private String status;
	/**
	 * An int, so a count never set shows as 0.
	 */
	private int pieces;

	public boolean isSelect() { return select; }
	public void setSelect(boolean select) { this.select = select; }
	public String getWblcode() { return wblcode; }
	public void setWblcode(String wblcode) { this.wblcode = wblcode; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public int getPieces() { return pieces; }
	public void setPieces(int pieces) { this.pieces = pieces; }
}
