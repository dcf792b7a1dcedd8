package com.sybero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import android.widget.GridView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.sybero.basic.information.service.BaseInfoInitService;
import com.sybero.login.activity.LoginActivity;

import java.io.IOException;
import java.io.PipedInputStream;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
		// Robolectric's ActivityThread has no system context for the SDK sandbox check that starting a
		// TabActivity's child (LocalActivityManager) makes: turn that check's flag off.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS",
				Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FeatureFlags.class }, (p, m, a) -> false));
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

	/** Registers the user (dept D1) on the server and logs in on LoginActivity; the home screen's Intent. */
	protected Intent loginAs(String userCode, String password) throws InterruptedException {
		server.state.addUser(userCode, password, "用户" + userCode, "D1", "一部");
		return typeLogin(userCode, password);
	}

	/** Logs the registered user (password "pw" + userCode) in, then loads the dictionaries as the started service does. */
	protected void login(String userCode) throws InterruptedException {
		typeLogin(userCode, "pw" + userCode);
		BaseInfoInitService dictionaries = Robolectric.buildService(BaseInfoInitService.class).create().startCommand(0, 1).get();
		await(() -> shadowOf(dictionaries).isStoppedBySelf());
	}

	/** Types the login on LoginActivity (truck 沪A12345) against this server; the Intent it then starts. */
	private Intent typeLogin(String userCode, String password) throws InterruptedException {
		pointAtServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userCode)).setText(userCode);
		((EditText) login.findViewById(R.id.passWord)).setText(password);
		((EditText) login.findViewById(R.id.truckCode)).setText("沪A12345");
		login.findViewById(R.id.login).performClick();
		return nextStarted(login);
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
		GridView cells = grid.findViewById(R.id.GridViewId);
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
