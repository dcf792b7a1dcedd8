package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a table on screen: each row is a horizontal LinearLayout of one TextView per value
 * (column i shows values[i]), added to a vertical LinearLayout. A tap selects or unselects a row.
 */
public class ScanRowManager {
	private static final int SELECTED = 0xFF9FC5E8;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * This list holds row views. A row stays selected until removeOne, even if its view is removed
	 * some other way.
	 */
	private final ArrayList<LinearLayout> selected = new ArrayList<LinearLayout>();

	/** Adds a row with a line under it; returns {row, line, values...}. */
	public Object[] addRow(Context context, LinearLayout table, Object[] values) {
		LinearLayout row = newRow(context, table, values);
		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		table.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		// For values [a, b] the entry is {row, line, a, b}, so value i sits at index i + 2.
		Object[] entry = new Object[values.length + 2];
		entry[0] = row;
		entry[1] = line;
		System.arraycopy(values, 0, entry, 2, values.length);
		rows.add(entry);
		return entry;
	}

	/** Adds a row; getAllRow then holds it as {row, values...}. */
	public LinearLayout addRowWithoutLine(Context context, LinearLayout table, Object[] values) {
		LinearLayout row = newRow(context, table, values);
		// Here value i sits at index i + 1. removeOne tells the two layouts apart by whether
		// entry[1] is a View.
		Object[] entry = new Object[values.length + 1];
		entry[0] = row;
		System.arraycopy(values, 0, entry, 1, values.length);
		rows.add(entry);
		return row;
	}

	/** Like addRowWithoutLine; a finished row ("Y") shows its text in grey. */
	public LinearLayout addRowWithoutLine(Context context, LinearLayout table, Object[] values, String isClickFinished) {
		LinearLayout row = addRowWithoutLine(context, table, values);
		if ("Y".equals(isClickFinished)) {
			// Every child is a TextView made by newRow, so the cast holds.
			for (int i = 0; i < row.getChildCount(); i++) {
				((TextView) row.getChildAt(i)).setTextColor(Color.GRAY);
			}
		}
		return row;
	}

	private LinearLayout newRow(Context context, LinearLayout table, Object[] values) {
		final LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (Object value : values) {
			TextView cell = new TextView(context);
			cell.setText(value == null ? "" : value.toString());
			cell.setTextColor(Color.BLACK);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(2, 8, 2, 8);
			// Width 0 with weight 1 gives every column an equal share of the row.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove reports whether the row was selected, so one call both tests and
				// unselects.
				if (selected.remove(row)) {
					row.setBackgroundColor(Color.TRANSPARENT);
				} else {
					selected.add(row);
					row.setBackgroundColor(SELECTED);
				}
			}
		});
		table.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/** The rows in the order added (the list itself, so it follows later removals). */
	public List<Object[]> getAllRow() {
		// This is the live list: a change made through it changes the rows tracked here.
		return rows;
	}

	/** The selected rows, in the order they were selected. */
	public ArrayList<LinearLayout> getSelectRow() {
		// A copy is returned, so removeSelect can remove rows while it iterates.
		return new ArrayList<LinearLayout>(selected);
	}

	/** The text of a row's column. */
	public String getValue(View row, int column) {
		return ((TextView) ((ViewGroup) row).getChildAt(column)).getText().toString();
	}

	public void removeOne(LinearLayout table, LinearLayout row) {
		// The walk goes backwards, so removing index i skips no entry. A row added twice is
		// removed from every entry.
		for (int i = rows.size() - 1; i >= 0; i--) {
			Object[] entry = rows.get(i);
			if (entry[0] == row) {
				table.removeView(row);
				if (entry.length > 1 && entry[1] instanceof View) {
					table.removeView((View) entry[1]);
				}
				rows.remove(i);
			}
		}
		selected.remove(row);
	}

	public void removeSelect(LinearLayout table) {
		for (LinearLayout row : getSelectRow()) {
			removeOne(table, row);
		}
	}

	public void removeAll(LinearLayout table) {
		while (!rows.isEmpty()) {
			// Each pass removes at least the first entry, so the loop ends.
			removeOne(table, (LinearLayout) rows.get(0)[0]);
		}
	}
}
