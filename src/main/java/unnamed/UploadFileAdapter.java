package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybero.R;

import java.util.List;

/**
 * Rows of the upload list: a box to pick the waybill for recall, the waybill and its upload state.
 * A tap on a row sends message 1 with the waybill under "wblcode" to open its image billing again.
 */
public class UploadFileAdapter extends BaseAdapter {
	public List<UploadFile> fileList;
	/** Picked rows, by position. */
	public SparseBooleanArray checkedStates = new SparseBooleanArray();
	private final LayoutInflater inflater;
	private final Handler handler;

	public UploadFileAdapter(Context context, List<UploadFile> fileList, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.fileList = fileList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return fileList == null ? 0 : fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move when fileList changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_upload_file, parent, false);
		}
		final UploadFile file = fileList.get(position);
		CheckBox check = convertView.findViewById(R.id.upload_file_check);
		// A recycled row still has the listener of its old position. Unhooking it first keeps
		// setChecked from writing this row's state into that position.
		check.setOnCheckedChangeListener(null);
		check.setChecked(checkedStates.get(position));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton box, boolean checked) {
				// Picks are keyed by position, so they follow positions and not waybills when
				// fileList is reordered or shortened.
				checkedStates.put(position, checked);
			}
		});
		((TextView) convertView.findViewById(R.id.upload_file_wblcode)).setText(file.getWblcode());
		((TextView) convertView.findViewById(R.id.upload_file_status)).setText(file.getStatus() == 2 ? "已撤回"
				: file.getStatus() == 1 || file.getProgress() >= 100 ? "已上传" : "上传中 " + file.getProgress() + "%");
		// Set again on every bind, so a recycled row sends its current waybill and not the one it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("wblcode", file.getWblcode());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
