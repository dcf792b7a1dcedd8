package com.sybero.system.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.CourierTesting;
import com.sybero.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import unnamed.DataManager;
import unnamed.SppUtils;

/** The printer screens with Robolectric's Bluetooth as the device: one printer paired, one in reach. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest extends CourierTesting {
	private BluetoothDevice paired;
	private BluetoothDevice inReach;

	@Before
	public void devices() {
		// Bluetooth is on, with two devices. Only PRN-A is in the bonded set, and PRN-B has to be
		// found by a search.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		paired = device(adapter, "00:11:22:33:44:01", "PRN-A", BluetoothDevice.BOND_BONDED);
		inReach = device(adapter, "00:11:22:33:44:02", "PRN-B", BluetoothDevice.BOND_NONE);
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
	}

	/**
	 * Gives the shadow device a name and bond state. getRemoteDevice returns the device for that
	 * address.
	 */
	private static BluetoothDevice device(BluetoothAdapter adapter, String address, String name, int bond) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setBondState(bond);
		return device;
	}

	@Test
	public void searchPairSaveAndTestPrint() throws Exception {
		BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_bluetooth_search);
		TextView info = screen.findViewById(R.id.pairingInformation);
		// Before any search, the list holds only the bonded device, and no printer has been saved
		// yet.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("系统没有保存蓝牙配对信息,请重新配对一次!", info.getText().toString());

		// Searching starts discovery and empties the list.
		screen.findViewById(R.id.btn_search_bluetooth).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertEquals(0, list.getCount()); // the rows of before are gone while searching
		// A found broadcast adds PRN-B as the second row.
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, inReach));
		await(() -> list.getAdapter().getCount() == 2);

		((EditText) screen.findViewById(R.id.et_pincode)).setText("1234");
		// Clicking the unbonded row pairs it with the typed PIN as bytes.
		shadowOf(list).performItemClick(1);
		assertArrayEquals("1234".getBytes(), shadowOf(inReach).getPin());
		// Marks the device bonded and announces it, so the screen saves it as the printer.
		shadowOf(inReach).setBondState(BluetoothDevice.BOND_BONDED);
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, inReach));
		await(() -> new DataManager().queryBluetooth());
		assertEquals("00:11:22:33:44:02", new DataManager().queryBluetooth().getAddress());
		assertEquals("配对PRN-B成功!", info.getText().toString());

		ShadowBluetoothDevice.reset(); // the pairing closed its socket; the printer takes a new one
		// The new socket's sink captures what the test print writes.
		Printed printer = new Printed(shadowOf(inReach.createRfcommSocketToServiceRecord(SppUtils.SPP_UUID)).getOutputStreamSink());
		click(screen, "测试打印");
		// Wait for the print command before checking the page text.
		await(() -> printer.text().contains("PRINT"));
		assertTrue(printer.text().contains("打印测试"));
	}

	@Test
	public void aPairedDeviceIsNotPairedAgainAndNoneWithoutPin() throws Exception {
		BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_bluetooth_search);
		// Row 0 is already bonded, so it is refused. Row 1 with no PIN is refused too, and no PIN
		// is set on it.
		shadowOf(list).performItemClick(0);
		assertEquals("该设备已配对请勿重复操作,如需取消配对请到系统设置蓝牙管理里面取消配对", message());
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, inReach));
		await(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).performItemClick(1);
		assertEquals("请输入pin码进行配对", message());
		assertNull(shadowOf(inReach).getPin());
	}

	@Test
	public void withoutBluetoothBothPrinterScreensSaySoAndClose() {
		// Without Bluetooth, the search screen toasts and finishes during create.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BluetoothActivity search = Robolectric.buildActivity(BluetoothActivity.class).create().get();
		assertEquals("打开蓝牙失败!", toast());
		assertTrue(search.isFinishing());
		// A screen that finished in create must still be destroyable.
		Robolectric.buildActivity(BluetoothActivity.class).create().destroy();
		NewBluetoothActivity printers = Robolectric.buildActivity(NewBluetoothActivity.class).create().get();
		assertTrue(printers.isFinishing());
	}

	@Test
	public void theSettingsPrinterListMakesAPairedDeviceThePrinter() throws Exception {
		NewBluetoothActivity screen = Robolectric.buildActivity(NewBluetoothActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.lv_bluetooth_list);
		// Lays out the rows so getChildAt(0) exists.
		shadowOf(list).populateItems();
		Button status = list.getChildAt(0).findViewById(R.id.btn_device_status);
		assertEquals(screen.getString(R.string.print_device_status_option), status.getText().toString());
		// The status button makes the bonded PRN-A the default printer and shows its name and
		// address.
		status.performClick();
		TextView info = screen.findViewById(R.id.pairingInformation);
		await(() -> info.getText().length() > 0);
		assertEquals("默认打印机为 PRN-A : 00:11:22:33:44:01", info.getText().toString());
		assertEquals("PRN-A", new DataManager().queryBluetooth().getName());
	}
}
