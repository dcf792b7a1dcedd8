package com.sybero.accept.domain;

import java.util.ArrayList;
import java.util.HashMap;

/** The pickup day's counts, freight total and the list of billed waybills (wblcode, pieces) shown when finishing pickup. */
public class AcctFinishStats {
	private double frightTotal;
	private int isFinishCount;
	private int isReturnCount;
	private ArrayList<HashMap<String, Object>> listItem;
	private int noBillingCount;
	private int noDealCount;
	private int noOrderCount;
	private int reminderorderCount;

	public double getFrightTotal() { return frightTotal; }
	public void setFrightTotal(double frightTotal) { this.frightTotal = frightTotal; }
	public int getIsFinishCount() { return isFinishCount; }
	public void setIsFinishCount(int isFinishCount) { this.isFinishCount = isFinishCount; }
	public int getIsReturnCount() { return isReturnCount; }
	public void setIsReturnCount(int isReturnCount) { this.isReturnCount = isReturnCount; }
	public ArrayList<HashMap<String, Object>> getListItem() { return listItem; }
	public void setListItem(ArrayList<HashMap<String, Object>> listItem) { this.listItem = listItem; }
	public int getNoBillingCount() { return noBillingCount; }
	public void setNoBillingCount(int noBillingCount) { this.noBillingCount = noBillingCount; }
	public int getNoDealCount() { return noDealCount; }
	public void setNoDealCount(int noDealCount) { this.noDealCount = noDealCount; }
	public int getNoOrderCount() { return noOrderCount; }
	public void setNoOrderCount(int noOrderCount) { this.noOrderCount = noOrderCount; }
	public int getReminderorderCount() { return reminderorderCount; }
	public void setReminderorderCount(int reminderorderCount) { this.reminderorderCount = reminderorderCount; }
}
