package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/** Pairs the Bluetooth printer, calling the device's bonding methods by reflection. */
public class BluetoothPairHelper {
	private static final String TAG = BluetoothPairHelper.class.getSimpleName();
	/** The PIN last used for pairing. */
	static String lastPin;

	/**
	 * Starts bonding with the device at address (the bond-state broadcast carries on) and returns
	 * a serial socket to it, not yet connected; null when the device cannot be reached.
	 */
	public static BluetoothSocket pair(String address, String pin, BluetoothAdapter adapter) {
		try {
			BluetoothDevice device = adapter.getRemoteDevice(address);
			// An already bonded device skips the PIN and bonding steps and goes straight to the
			// socket.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				// setPin comes before createBond, so the PIN is in place when bonding asks for it.
				setPin(device.getClass(), device, pin);
				createBond(device.getClass(), device);
			}
			// The socket is made even while bonding has only just started.
			return device.createRfcommSocketToServiceRecord(SppUtils.SPP_UUID);
		} catch (Exception e) {
			Logger.e(TAG, "配对失败: " + address + " " + e);
			return null;
		}
	}

	public static boolean createBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
		return (Boolean) deviceClass.getMethod("createBond").invoke(device);
	}

	public static boolean setPin(Class<?> deviceClass, BluetoothDevice device, String pin) throws Exception {
		// The PIN's bytes in the platform's default charset.
		return (Boolean) deviceClass.getMethod("setPin", byte[].class).invoke(device, (Object) pin.getBytes());
	}

	public static void setLastPin(String pin) {
		lastPin = pin;
	}
}
