package com.sybero.accept.domain;

import java.util.Date;
import java.util.List;

/** A freight calculation request: route, goods, weight, volume and the value-added items. */
public class FreightCountEntity {
	/**
	 * Set-only request: no field is read back through this class.
	 */
	private String currencyCode;
	private String destinationOrgCode;
	private String flightShift;
	private String industrulCode;
	private String isRecieveGoods;
	private String originalOrgCode;
	/**
	 * The list passed in is kept, not copied, so later changes to it reach this request.
	 */
	private List<PricingEntry> priciings;
	private Date receiveDate;
	/**
	 * volume and weight are text, so callers must format numbers into them themselves.
	 */
	private String volume;
	private String weight;
	private String productCode;
	private String customerCode;
	private String goodsCode;
	private String channelCode;

	public void setCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; }
	public void setDestinationOrgCode(String destinationOrgCode) { this.destinationOrgCode = destinationOrgCode; }
	public void setFlightShift(String flightShift) { this.flightShift = flightShift; }
	public void setIndustrulCode(String industrulCode) { this.industrulCode = industrulCode; }
	public void setIsRecieveGoods(String isRecieveGoods) { this.isRecieveGoods = isRecieveGoods; }
	public void setOriginalOrgCode(String originalOrgCode) { this.originalOrgCode = originalOrgCode; }
	public void setPriciings(List<PricingEntry> priciings) { this.priciings = priciings; }
	/**
	 * Keeps the caller's Date object, so later edits to it change this request.
	 */
	public void setReceiveDate(Date receiveDate) { this.receiveDate = receiveDate; }
	public void setVolume(String volume) { this.volume = volume; }
	public void setWeight(String weight) { this.weight = weight; }
	public void setProductCode(String productCode) { this.productCode = productCode; }
	public void setCustomerCode(String customerCode) { this.customerCode = customerCode; }
	public void setGoodsCode(String goodsCode) { this.goodsCode = goodsCode; }
	public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
}
