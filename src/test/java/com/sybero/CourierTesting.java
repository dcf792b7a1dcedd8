package com.sybero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.sybero.async.service.AsyncDataSync;
import com.sybero.basic.information.service.BaseInfoInitService;
import com.sybero.login.activity.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.CourierServer;
import stub.server.SharedOperations;
import unnamed.BluetoothEntity;
import unnamed.DataManager;
import unnamed.DeviceUtil;
import unnamed.PropertiesUtil;
import unnamed.SppUtils;

/** Base of the courier app's tests: a stand-in server for each test, and the steps the tests share. */
public abstract class CourierTesting {
	protected CourierServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port.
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
		// Registers this device's Android ID, which the server checks before it answers.
		server.state.addDevice(DeviceUtil.getAndroidID(RuntimeEnvironment.getApplication()));
	}

	/** Adds dictionary entries to the base data: code type, code and name in turn. */
	protected void dicts(String... typeCodeName) {
		// Takes triples; a length that is not a multiple of 3 throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < typeCodeName.length; i += 3)
			SharedOperations.addDict(server, typeCodeName[i], typeCodeName[i + 1], typeCodeName[i + 2]);
	}

	/**
	 * Logs the registered user (password "pw" + userCode) in on LoginActivity with truck 沪A12345, and
	 * runs the dictionaries service that the login starts; the home screen's Intent.
	 */
	protected Intent login(String userCode) throws InterruptedException {
		pointAtServer();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userCode, userCode);
		type(login, R.id.passWord, "pw" + userCode);
		type(login, R.id.truckCode, "沪A12345");
		login.findViewById(R.id.login).performClick();
		// The home screen is taken before the service; both are started by the login.
		Intent home = nextStarted(login);
		Intent started = await(() -> shadowOf(login).getNextStartedService());
		assertEquals(BaseInfoInitService.class.getName(), started.getComponent().getClassName());
		BaseInfoInitService dictionaries = Robolectric.buildService(BaseInfoInitService.class, started).create().startCommand(0, 1).get();
		// Waits until the service stops itself, which is after it has finished storing the
		// dictionaries.
		await(() -> shadowOf(dictionaries).isStoppedBySelf());
		return home;
	}

	/** Pairs a printer (Bluetooth turned on afresh) as the Bluetooth screen stores it (DataManager). */
	protected static Printed pairPrinter() throws IOException {
		// Clears devices and sockets left over from an earlier test.
		ShadowBluetoothDevice.reset();
		// The app connects to the stored address, so getRemoteDevice returns the same device whose
		// socket is read below.
		String address = "00:11:22:33:44:55";
		BluetoothEntity printer = new BluetoothEntity();
		printer.setAddress(address);
		printer.setName("QR-386A");
		new DataManager().insertBluetooth(printer);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		return new Printed(shadowOf(adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SppUtils.SPP_UUID)).getOutputStreamSink());
	}

	/** What the app sent a printer's socket; it holds only 1024 bytes, so look while a long job prints. */
	public static class Printed {
		private final PipedInputStream sink;
		private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

		public Printed(PipedInputStream sink) {
			this.sink = sink;
		}

		/** The text sent so far; a printing that waits for room in the socket goes on. */
		public String text() {
			// The app's write waits on the pipe's monitor while the pipe's buffer is full. Reading
			// under that lock and then calling notifyAll wakes the writer.
			synchronized (sink) {
				try {
					// Reads only what is available, so the call never blocks.
					sent.write(sink.readNBytes(sink.available()));
				} catch (IOException e) {
					throw new AssertionError(e);
				}
				sink.notifyAll();
			}
			// Decoded as GBK, so Chinese label text compares as the tests write it.
			return new String(sent.toByteArray(), Charset.forName("GBK"));
		}

		/** The jobs (labels, slips) printed so far. */
		public int jobs() {
			// The -1 keeps a trailing empty part, so each separator counts once. For example,
			// "aPRINT\r\nbPRINT\r\n" gives 3 parts, which is 2 jobs.
			return text().split("PRINT\r\n", -1).length - 1;
		}
	}

	/** Sets up the device's media store holding the photo (none when null). */
	protected static void media(String photo) {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).photo = photo;
	}

	/** The device's media store: its images are the one photo given; a file it scans it does not know, so a file Uri stays as it is. */
	public static class Media extends ContentProvider {
		String photo;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers every call with an empty Bundle, so media scans go through without changing
			// anything.
			return new Bundle();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the projection and selection; every query sees the one DATA column.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (photo != null)
				cursor.addRow(new Object[] { photo });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Taps the grid's cell at the index and sets up the screen it starts. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Class<? extends Activity> gridType, int cell) throws Exception {
		Activity grid = Robolectric.buildActivity(gridType).setup().get();
		GridView cells = grid.findViewById(R.id.GridViewId);
		// The grid is never laid out, so the cell's view is made from the adapter. Both position
		// and id are the cell index.
		cells.performItemClick(cells.getAdapter().getView(cell, null, cells), cell, cell);
		Intent next = nextStarted(grid);
		return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
	}

	/** Sets up the screen with the intent. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen the activity starts next, checked and set up. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Hands the finished screen's result back to the screen that started it. */
	protected static void back(Activity from, Activity to) {
		// The shadow finds the request code from the intent the finished screen was started with.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Runs the main looper until value gives something other than null or false. */
	public static <T> T await(Supplier<T> value) throws InterruptedException {
		// 800 rounds of 25 ms give a limit of about 20 seconds.
		for (int i = 0; i < 800; i++) {
			// Runs what background threads have posted to the main thread before looking again.
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			// false counts as not ready, so boolean checks can be awaited.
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

	/**
	 * Waits until no thread of the class's own (such as a screen's upload thread) is alive: one still running
	 * when the test ends would touch the storage under the next test and hand it this test's database and settings.
	 */
	protected static void awaitThreadsOf(Class<?> type) throws InterruptedException {
		// Only Thread subclasses declared inside the class are named "Type$…". A plain Thread
		// running an inner Runnable does not match.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(type.getName() + "$")));
	}

	/** Runs the main looper's tasks of the next given milliseconds. */
	protected static void idleFor(long millis) {
		// Moves the looper's clock forward, so delayed posts within the window run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Chooses the spinner's item and lets the screen take it. */
	protected static void select(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		// The spinner's listener is called through a post, so it runs only when the looper idles.
		idleFor(0);
	}

	/** Clicks the shown view with the text. */
	protected static void click(Activity activity, String label) {
		click(activity.getWindow().getDecorView(), label);
	}

	/** Clicks the shown view with the text, in the root. */
	protected static void click(View root, String label) {
		View view = find(root, label);
		if (view == null)
			throw new AssertionError("no view shows " + label);
		view.performClick();
	}

	private static View find(View view, String label) {
		// Hidden views and everything inside them are skipped.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The label must match the whole text.
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), label);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Clicks the button of the dialog shown last. */
	protected static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Runs what the button's handler posted.
		idleFor(0);
	}

	/** The message of the dialog shown last. */
	protected static String message() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Sends the requests kept for later, as the background service does. */
	protected static void sendKept() {
		// Sends on the calling thread, so results are there when it returns.
		new AsyncDataSync().postAsyncDataToService();
	}
}
