package com.sybero.accept.domain;

import java.io.Serializable;

/** One hop of a label's sorting path: the transfer field and its goods area. */
public class GoodsAreaEntity implements Serializable {
	/**
	 * Changing this value breaks deserializing instances serialized under the old one, including
	 * those nested in a LabelPrintEntity.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsAreaCode;
	private String transferCode;

	public String getGoodsAreaCode() { return goodsAreaCode; }
	public void setGoodsAreaCode(String goodsAreaCode) { this.goodsAreaCode = goodsAreaCode; }
	public String getTransferCode() { return transferCode; }
	public void setTransferCode(String transferCode) { this.transferCode = transferCode; }
}
