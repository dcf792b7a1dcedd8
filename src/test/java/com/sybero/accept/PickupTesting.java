package com.sybero.accept;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;

import com.sybero.CourierTesting;
import com.sybero.R;
import com.sybero.login.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

import org.robolectric.Robolectric;

import stub.server.ServerState;
import unnamed.BluetoothEntity;
import unnamed.DataManager;
import unnamed.SppUtils;

/** Pick-up tests: a courier logged in on the login screen, and a paired Bluetooth label printer. */
public abstract class PickupTesting extends CourierTesting {
	protected static final String USER = "10001";

	/** Adds the courier (departure field F1, department D1) and logs in with the base data added before. */
	protected ServerState.User login() throws Exception {
		pointAtServer();
		ServerState.User user = server.state.addUser(USER, "pw", "张三", "D1", "一部");
		user.departureFieldCode = "F1";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userCode)).setText(USER);
		((EditText) login.findViewById(R.id.passWord)).setText("pw");
		((EditText) login.findViewById(R.id.truckCode)).setText("沪A12345");
		login.findViewById(R.id.login).performClick();
		nextStarted(login);
		return user;
	}

	protected void base(String table, Object... namesAndValues) {
		Map<String, Object> row = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		server.state.addBaseData(table, row);
	}

	/** Pairs a printer as the Bluetooth screen does and collects what is sent to it. */
	protected static Printed pairPrinter() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothEntity printer = new BluetoothEntity();
		printer.setAddress("00:11:22:33:44:55");
		printer.setName("标签打印机");
		new DataManager().insertBluetooth(printer);
		BluetoothSocket socket = adapter.getRemoteDevice(printer.getAddress()).createRfcommSocketToServiceRecord(SppUtils.SPP_UUID);
		return new Printed(shadowOf(socket).getOutputStreamSink());
	}

	/** The text sent to the printer, read as it is printed (the socket buffers only 1024 bytes). */
	protected static class Printed extends Thread {
		private final InputStream in;
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Printed(InputStream in) {
			this.in = in;
			setDaemon(true);
			start();
		}

		@Override
		public void run() {
			try {
				for (int b; (b = in.read()) >= 0;) {
					synchronized (out) {
						out.write(b);
					}
				}
			} catch (IOException e) {
				// the printing thread ended
			}
		}

		public String text() {
			synchronized (out) {
				return new String(out.toByteArray(), Charset.forName("GBK"));
			}
		}

		/** The jobs (labels, slips) printed so far. */
		public int jobs() {
			return text().split("PRINT\r\n", -1).length - 1;
		}
	}
}
