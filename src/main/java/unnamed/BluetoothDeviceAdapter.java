package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The rows of the Bluetooth search list: each map's values shown in the row's views, and the row
 * (rowId) shaded when the device is already paired ("bluetooth_pair" is "已配对").
 */
public class BluetoothDeviceAdapter extends SimpleAdapter {
	static final int PAIRED_COLOR = 0xFFDDEEDD;
	private final int rowId;

	public BluetoothDeviceAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int rowId) {
		super(context, data, resource, from, to);
		this.rowId = rowId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// When the layout has no view with rowId, the row keeps its default look.
		View row = view.findViewById(rowId);
		if (row != null) {
			boolean paired = "已配对".equals(((Map<?, ?>) getItem(position)).get("bluetooth_pair"));
			// Unpaired rows are reset to 0 because convertView is reused and may still carry a
			// paired row's shade.
			row.setBackgroundColor(paired ? PAIRED_COLOR : 0);
		}
		return view;
	}
}
