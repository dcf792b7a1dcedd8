package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybero.R;

import java.util.List;

/**
 * The paired devices on the printer screen: name, address and a button with the device's status;
 * the button makes the device the saved printer and asks the screen (AppHandlers.bluetoothHandler,
 * what 1) to reload the list.
 */
public class DeviceListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Public and may be replaced; a null list shows as empty.
	 */
	public List<BluetoothEntity> deviceList;

	public DeviceListAdapter(Context context, List<BluetoothEntity> deviceList) {
		this.context = context;
		this.deviceList = deviceList;
	}

	@Override
	public int getCount() {
		return deviceList == null ? 0 : deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list passes one in.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent, false);
		final BluetoothEntity device = deviceList.get(position);
		((TextView) view.findViewById(R.id.tv_device_name)).setText(device.getName());
		((TextView) view.findViewById(R.id.tv_device_address)).setText(device.getAddress());
		TextView status = view.findViewById(R.id.btn_device_status);
		status.setText(device.getStatus());
		// The listener is set again on every bind, so a recycled row acts on the device it now
		// shows.
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager dataManager = new DataManager();
				// Delete, then insert: the tapped device takes the place of the saved printer.
				dataManager.deleteBluetooth();
				dataManager.insertBluetooth(device);
				// The handler is null when the printer screen is gone. The device is still saved,
				// only the list reload is skipped.
				if (AppHandlers.bluetoothHandler != null) {
					AppHandlers.bluetoothHandler.sendEmptyMessage(1);
				}
			}
		});
		return view;
	}
}
