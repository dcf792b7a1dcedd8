package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A list bound like SimpleAdapter whose selected row is highlighted.
 */
public class SelectableListAdapter extends SimpleAdapter {

	private int selectItem = -1;

	public SelectableListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	/** The row to highlight (-1: none); redraw the list after. */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Every row's background is set, because a recycled view keeps the colour of its last
		// position.
		view.setBackgroundColor(position == selectItem ? 0xff9ccc65 : 0x00000000);
		return view;
	}
}
