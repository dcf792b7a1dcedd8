package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

/** Finds the label printer paired on the Bluetooth screens (its address is kept by DataManager). */
public class PrinterManager {

	/** The saved printer, connected; null when none is saved, Bluetooth is off or it cannot be reached. */
	public static Printer getPriter(Context context) {
		BluetoothEntity saved = new DataManager().queryBluetooth();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// These checks come before any socket is opened, so nothing is tried without an address or
		// with Bluetooth off.
		if (saved == null || StringUtils2.isBlank(saved.getAddress()) || adapter == null || !adapter.isEnabled()) {
			return null;
		}
		BluetoothSocket socket = SppUtils.SPPOpen(adapter, saved.getAddress());
		// A null socket gives null. The application context keeps the Printer from holding an
		// activity.
		return socket == null ? null : new Printer(socket, context.getApplicationContext());
	}
}
