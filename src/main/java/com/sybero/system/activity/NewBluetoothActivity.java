/*
 * Lists bonded Bluetooth devices as BluetoothEntity rows and marks the one whose address matches
 * the printer saved through DataManager; a button opens the system Bluetooth settings where
 * pairing happens. onCreate builds DeviceListAdapter from loadDevices and publishes handler as
 * AppHandlers.bluetoothHandler, so other code can post message 1 to reload the rows. onStart also
 * reloads them, so pairing changes made in the settings screen show on return. loadDevices refills
 * the shared devices list in place and sets pairingInfo as a side effect.
 */
package com.sybero.system.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppHandlers;
import unnamed.BluetoothEntity;
import unnamed.DataManager;
import unnamed.DeviceListAdapter;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * Description: 蓝牙打印机
 */
public class NewBluetoothActivity extends BasicActivity {
    @ViewInject(R.id.lv_bluetooth_list)
    ListView listView;
    @ViewInject(R.id.pairingInformation)
    TextView pairingInfo;
    private BluetoothAdapter bluetoothAdapter;
    private DeviceListAdapter deviceAdapter;
    List<BluetoothEntity> devices = new ArrayList<>();

    /**
     * Message code 1 reloads the rows and refreshes the adapter; any other code is ignored. The
     * null check covers a message arriving before onCreate has built the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (deviceAdapter != null) {
                        deviceAdapter.deviceList = loadDevices();
                        deviceAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_new_bluetooth);
        initBluetooth();
        if (bluetoothAdapter == null) {
            return;
        }
        deviceAdapter = new DeviceListAdapter(this, loadDevices());
        listView.setAdapter(deviceAdapter);
        // The handler is published only after the adapter exists, so a posted reload never runs
        // loadDevices with a null bluetoothAdapter.
        AppHandlers.bluetoothHandler = handler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        //适配器刷新
        deviceAdapter.deviceList = loadDevices();
        deviceAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.driver_billing_return:
                finish();
                break;
            case R.id.btn_open_bluetooth_setting:
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            default:
                break;
        }
    }

    /**
     * 获取已设置好的蓝牙列表
     */
    private List<BluetoothEntity> loadDevices() {
        // devices is cleared and refilled, and the same list object is returned each time, so the
        // adapter and this field keep sharing one list.
        devices.clear();

        // The saved printer is read once per reload. A bonded device with the same address gets
        // the selected-status label and is shown in pairingInfo; every other row keeps the option
        // label.
        BluetoothEntity entity = new DataManager().queryBluetooth();

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        Iterator<BluetoothDevice> it = bondedDevices.iterator();
        while (it.hasNext()) {
            BluetoothDevice device = it.next();
            BluetoothEntity entry = new BluetoothEntity();
            entry.setName(device.getName());
            entry.setAddress(device.getAddress());
            entry.setStatus(ExpressApplication.getInstance().getResources().getString(R.string.print_device_status_option));//添加打印设置
            if (entity != null) {
                if (device.getAddress().equals(entity.getAddress())) {
                    entry.setStatus(ExpressApplication.getInstance().getResources().getString(R.string.print_device_status));
                    //存在选中的设备
                    pairingInfo.setText("默认打印机为 " + entry.getName() + " : " + entry.getAddress());
                }
            } else {
                // With no saved printer, this toast is shown once for each bonded device.
                ToastUtils.showToast(this, "请选择你的打印机");
            }
            devices.add(entry);
        }
        return devices;
    }

    /**
     * 初始化蓝牙连接
     */
    private void initBluetooth() {
        // Without an adapter the activity finishes and onCreate returns before building the list.
        // If the adapter is off, enable() is called directly and the toast appears only in that
        // case.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "打开蓝牙失败!", Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                Toast.makeText(this, "蓝牙已打开!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
