package com.sybero.util.ui.wheel;

/**
 * The values a WheelView scrolls through.
 */
public class StringArrayWheelAdapter {

	private final String[] items;

	public StringArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? items[index] : null;
	}
}
