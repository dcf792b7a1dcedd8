package com.sybero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.function.Supplier;

import com.sybero.basic.information.service.BaseInfoInitService;
import com.sybero.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.CourierServer;
import unnamed.BluetoothEntity;
import unnamed.DataManager;
import unnamed.DeviceUtil;
import unnamed.PropertiesUtil;
import unnamed.SppUtils;

/** Base of the courier app's tests: a stand-in server for each test and a wait that runs the main looper. */
public abstract class CourierTesting {
	protected CourierServer server;

	@Before
	public void startServer() throws Exception {
		server = CourierServer.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores the server settings as SystemActivity does, and makes this device known to the server. */
	protected void pointAtServer() {
		server.appSettings().forEach(PropertiesUtil::setProperties);
		server.state.addDevice(DeviceUtil.getAndroidID(RuntimeEnvironment.getApplication()));
	}

	/** Logs the user in through the login screen (base data loaded), then loads the dictionaries as the started service does. */
	protected void login(String userCode) throws InterruptedException {
		pointAtServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(com.sybero.R.id.userCode)).setText(userCode);
		((android.widget.EditText) login.findViewById(com.sybero.R.id.passWord)).setText("pw" + userCode);
		((android.widget.EditText) login.findViewById(com.sybero.R.id.truckCode)).setText("沪A12345");
		login.findViewById(com.sybero.R.id.login).performClick();
		nextStarted(login);
		BaseInfoInitService dictionaries = Robolectric.buildService(BaseInfoInitService.class).create().startCommand(0, 1).get();
		await(() -> shadowOf(dictionaries).isStoppedBySelf());
	}

	/**
	 * Pairs a printer as the Bluetooth screen stores it (DataManager) and turns Bluetooth on; what the
	 * app prints arrives on the returned stream (its buffer holds 1024 bytes: read it while printing).
	 */
	protected static PipedInputStream pairPrinter() throws IOException {
		String address = "00:11:22:33:44:55";
		BluetoothEntity printer = new BluetoothEntity();
		printer.setAddress(address);
		printer.setName("QR-386A");
		new DataManager().insertBluetooth(printer);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return shadowOf(adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SppUtils.SPP_UUID)).getOutputStreamSink();
	}

	/** Adds what arrived on the printer's stream to the text printed so far. */
	protected static String printed(PipedInputStream printer, StringBuilder text) {
		try {
			byte[] bytes = new byte[printer.available()];
			text.append(new String(bytes, 0, printer.read(bytes, 0, bytes.length), "GBK"));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return text.toString();
	}

	/** Taps the grid's cell at the index and sets up the screen it starts. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Class<? extends Activity> gridType, int cell) throws Exception {
		Activity grid = Robolectric.buildActivity(gridType).setup().get();
		android.widget.GridView cells = grid.findViewById(com.sybero.R.id.GridViewId);
		cells.performItemClick(cells.getAdapter().getView(cell, null, cells), cell, cell);
		Intent next = nextStarted(grid);
		return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** Runs the main looper until value gives something other than null or false. */
	protected static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity the given one starts, waiting for it. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		return await(() -> shadowOf(activity).getNextStartedActivity());
	}
}
