package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The destination stations found for a region, the one tapped highlighted.
 */
public class DestinationStationAdapter extends SelectableListAdapter {

	/**
	 * Adds no behaviour of its own; the arguments go to SelectableListAdapter unchanged.
	 */
	public DestinationStationAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
