package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills spinners with dictionary entries: each shows its name, and getSelectedItem() gives the
 * DictItem.
 */
public class SpinnerUtils {

	/** Shows the entries (none for null) and selects the first. */
	public static void setSpinnerValues(Context context, Spinner spinner, List<DictItem> list) {
		// ArrayAdapter shows each entry's toString(), so DictItem's text form is what a row shows.
		ArrayAdapter<DictItem> adapter = new ArrayAdapter<DictItem>(context,
				android.R.layout.simple_spinner_item, list == null ? new ArrayList<DictItem>() : list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** Shows the entries and selects the one whose code is given (the first when none has it). */
	public static void setSelected(Context context, Spinner spinner, List<DictItem> list, String code) {
		setSpinnerValues(context, spinner, list);
		// A null list gives null here, so indexOf is never called on it.
		DictItem item = checkCurrDeptInList(list, code);
		if (item != null) {
			// indexOf goes by equals(), so it finds the first entry equal to the match.
			spinner.setSelection(list.indexOf(item));
		}
	}

	/** The entry with the code, or null. */
	public static DictItem checkCurrDeptInList(List<DictItem> list, String code) {
		if (list != null && code != null) {
			for (DictItem item : list) {
				// Null entries are skipped. When codes repeat, the first entry with the code wins.
				if (item != null && code.equals(item.getDictCode())) {
					return item;
				}
			}
		}
		return null;
	}
}
