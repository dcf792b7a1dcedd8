package com.sybero.accept.printlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybero.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the label print list: a box that picks the waybill for printing (selectedItems), the
 * waybill, its pieces and print state. A tap on a row sends message 10 with the waybill under
 * "wblcode", which opens its billing detail.
 */
public class LabelListAdapter extends BaseAdapter {
	public List<LabelItem> items;
	/** The waybills picked for printing. */
	public List<String> selectedItems = new ArrayList<String>();
	private final Handler handler;
	private final LayoutInflater inflater;

	public LabelListAdapter(Handler handler, Context context, List<LabelItem> items) {
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_label_list, parent, false);
		}
		final LabelItem item = items.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.label_item_check);
		// Cleared first: a recycled row still carries the listener of the item it showed before,
		// and setChecked would fire it and change that item's selection.
		check.setOnCheckedChangeListener(null);
		check.setChecked(item.isSelect());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton box, boolean checked) {
				item.setSelect(checked);
				// Removed before adding, so this listener never lists a waybill twice, however
				// often its box is checked.
				selectedItems.remove(item.getWblcode());
				if (checked) {
					selectedItems.add(item.getWblcode());
				}
			}
		});
		((TextView) convertView.findViewById(R.id.label_item_wblcode)).setText(item.getWblcode());
		((TextView) convertView.findViewById(R.id.label_item_pieces)).setText(item.getPieces() + "件");
		((TextView) convertView.findViewById(R.id.label_item_status)).setText(item.getStatus());
		// Set on every bind, because a recycled row must report the item it now shows, not the one
		// it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(10);
				Bundle bundle = new Bundle();
				bundle.putSerializable("wblcode", item.getWblcode());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
