package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner of dictionary entries, each shown by its name.
 */
public class DictSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	public DictSpinnerAdapter(Context context, List<SpinnerItem> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		// The closed spinner and the drop-down use the platform rows; each item shows its
		// toString.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
