package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/** The Bluetooth serial (SPP) connection to the label printer; one is open at a time. */
public class SppUtils {
	private static final String TAG = SppUtils.class.getSimpleName();
	/** The serial port profile's service UUID. */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static BluetoothSocket socket;

	/** Connects to the device at address after closing the open connection; null when that fails. */
	static synchronized BluetoothSocket SPPOpen(BluetoothAdapter adapter, String address) {
		// The old socket is closed first, so at most one connection stays open.
		SPPClose();
		try {
			BluetoothSocket connecting = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			// Discovery is stopped before connecting because an ongoing scan slows the RFCOMM
			// connect.
			adapter.cancelDiscovery();
			connecting.connect();
			// The socket is kept only after connect() succeeds. After a failure the field stays
			// null, as SPPClose left it.
			socket = connecting;
		} catch (IOException | RuntimeException e) {
			Logger.e(TAG, "蓝牙连接失败: " + address + " " + e.getMessage());
		}
		return socket;
	}

	/** Closes the printer connection, if one is open. */
	public static synchronized void SPPClose() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Logger.e(TAG, e.getMessage());
			}
			// The field is cleared even when close() threw, so the next open starts fresh.
			socket = null;
		}
	}
}
