/*
 * Lets the user search for Bluetooth devices, pair one using a typed PIN, and save it through
 * DataManager as the stored printer. onCreate gets the default adapter, registers pairReceiver and
 * fills deviceList with bonded devices labelled as paired. The search button clears that list and
 * starts discovery. pairReceiver adds unbonded devices found during discovery as unpaired rows,
 * re-enables the button when discovery ends, and follows bond-state changes. Tapping an unpaired
 * row stores it in selectedEntity and starts pairing. When the bond completes, the receiver
 * replaces the saved entry with selectedEntity, and onDestroy cancels discovery and unregisters
 * the receiver.
 */
package com.sybero.system.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BluetoothDeviceAdapter;
import unnamed.BluetoothEntity;
import unnamed.BluetoothPairHelper;
import unnamed.DataManager;
import unnamed.Logger;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * Description: 蓝牙打印机
 */
public class BluetoothActivity extends BasicActivity {
    private static final String TAG = BluetoothActivity.class.getSimpleName();
    /**
     * Rows of the list view, each a map holding the name, address and pair-label keys below. The
     * adapter is built on this same list object, so rows are added or changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<Map<String, String>> deviceList = new ArrayList<>();
    private static final String KEY_NAME = "bluetooth_name";
    private static final String KEY_ADDRESS = "bluetooth_address";
    /**
     * KEY_PAIR holds "已配对" for bonded rows and "未配对" for rows found by discovery; the item click
     * compares against the first label to decide whether to pair.
     */
    private static final String KEY_PAIR = "bluetooth_pair";
    @ViewInject(R.id.lv_bluetooth_search)
    ListView listView;
    @ViewInject(R.id.btn_search_bluetooth)
    Button searchButton;
    @ViewInject(R.id.pairingInformation)
    TextView pairingInfo;
    @ViewInject(R.id.et_pincode)
    EditText pinInput;
    /**
     * PIN read from pinInput when a row is tapped, kept so the receiver can hand it to
     * BluetoothPairHelper once the bond reaches BONDING.
     */
    private String pinCode;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Socket returned by BluetoothPairHelper.pair; it is closed in the BONDED branch after the
     * entry is saved.
     */
    private BluetoothSocket bluetoothSocket;
    private DataManager dataManager;
    /**
     * Device chosen for pairing. It stays null until an unpaired row is tapped with a non-blank
     * PIN, and the BONDED branch saves it.
     */
    private BluetoothEntity selectedEntity;
    /**
     * Shown while pairing; the BONDED and NONE branches dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bluetooth);
        progressDialog = ToastUtils.getProgressDialog(this);
        dataManager = new DataManager();
        // On a device with no adapter, initBluetooth finishes the activity and leaves
        // bluetoothAdapter null. The return then skips registering the receiver, which is why
        // onDestroy checks for null before unregistering.
        initBluetooth();
        if (bluetoothAdapter == null) {
            return;
        }
        //button 的点击事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is emptied before each scan so older results go away; the receiver
                // reloads the bonded rows on the first ACTION_FOUND that sees it empty.
                deviceList.clear();
                ((BluetoothDeviceAdapter) listView.getAdapter()).notifyDataSetChanged();
                searchButton.setEnabled(false);
                searchButton.setText("搜索中...");
                //进行搜索
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                bluetoothAdapter.startDiscovery();
            }
        });
        //这里Android就已经提供了蓝牙接收的广播注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The registration here must be matched by unregisterReceiver in onDestroy.
        this.registerReceiver(pairReceiver, filter);
        //先把已经配对的listView初始化
        deviceList = loadBondedDevices();
        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(this, deviceList,
                R.layout.activity_bluetooth_listview, new String[]{KEY_NAME, KEY_ADDRESS},
                new int[]{R.id.tv_bluetooth_name, R.id.tv_bluetooth_address},
                R.id.bluetooth_listview_layout);
        listView.setAdapter(adapter);
        //输出保存的配对信息
        BluetoothEntity bondedEntity = dataManager.queryBluetooth();
        String text = "";
        // With no saved entry, a toast asks for a printer when nothing is bonded; when bonded
        // devices exist, pairingInfo asks the user to pair again.
        if (bondedEntity == null) {
            if (deviceList.size() == 0) {
                Toast.makeText(this, "请设置蓝牙打印机!", Toast.LENGTH_LONG).show();
            } else {
                text = "系统没有保存蓝牙配对信息,请重新配对一次!";
                pairingInfo.setText(text);
            }
        } else {
            text = "系统保存的配对信息为[ " + bondedEntity.getName() + " : " + bondedEntity.getAddress() + " ]";
            pairingInfo.setText(text);
        }
        //选择配对设备
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                Map<String, String> device = (Map<String, String>) listView.getItemAtPosition(position);
                // Bonded rows are not paired again; the dialog tells the user to unpair from the
                // system Bluetooth settings.
                if ("已配对".equals(device.get(KEY_PAIR))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothActivity.this);
                    builder.setTitle("系统提示");
                    builder.setMessage("该设备已配对请勿重复操作,如需取消配对请到系统设置蓝牙管理里面取消配对");
                    builder.show();
                } else {
                    progressDialog.setTitle("提示");
                    progressDialog.setMessage("蓝牙连接中请稍后");
                    progressDialog.show();
                    pinCode = pinInput.getText().toString();
                    // With a blank PIN, a dialog asks for one and no pairing starts.
                    if (StringUtils2.isBlank(pinCode)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothActivity.this);
                        builder.setTitle("系统提示");
                        builder.setMessage("请输入pin码进行配对");
                        builder.show();
                    } else {
                        // Discovery is stopped before pairing, and the search button is returned
                        // to its idle state here.
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                            searchButton.setEnabled(true);
                            searchButton.setText("搜索");
                        }
                        selectedEntity = new BluetoothEntity();
                        selectedEntity.setName(device.get(KEY_NAME));
                        selectedEntity.setAddress(device.get(KEY_ADDRESS));
                        //这里是配对蓝牙
                        bluetoothSocket = BluetoothPairHelper.pair(selectedEntity.getAddress(), pinCode, bluetoothAdapter);
                    }
                }
            }
        });
    }


    /**
     * 广播接收器
     */
    private BroadcastReceiver pairReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The device extra is read for every action, but only the FOUND and BOND_STATE_CHANGED
            // branches use it. The scan-mode and adapter-state actions match no branch.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                //搜索到新蓝牙设备，判断是否已经绑定，若没有则添加到列表中
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    //这里我先加入已配对的
                    if (deviceList.size() == 0) {
                        // After the search button empties the list, the first found device reloads
                        // the bonded rows, so they come before the found ones.
                        deviceList = loadBondedDevices();
                    }
                    //判断配对设备是否存在本地数据中
                    boolean isFound = true;
                    for (Map<String, String> bluetooth : deviceList) {
                        if (bluetooth.containsKey(KEY_ADDRESS)) {
                            if (bluetooth.get(KEY_ADDRESS).equals(device.getAddress())) {
                                isFound = false;
                                bluetooth.put(KEY_NAME, device.getName());
                            }
                        }
                    }
                    if (isFound) {
                        // New rows are labelled unpaired and the adapter is refreshed so they
                        // appear at once.
                        Map<String, String> row = new HashMap<>(2);
                        row.put(KEY_NAME, device.getName());
                        row.put(KEY_ADDRESS, device.getAddress());
                        row.put(KEY_PAIR, "未配对");
                        deviceList.add(row);
                        BluetoothDeviceAdapter adapter = (BluetoothDeviceAdapter) listView.getAdapter();
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                //搜索完成
                searchButton.setEnabled(true);
                searchButton.setText("搜索");
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                //状态改变的广播
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        // The message changes only while the dialog opened by the item tap is
                        // still showing.
                        if (progressDialog.isShowing()) progressDialog.setMessage("正在配对....../n 5秒钟以后不能自动配对,请退出界面重试");
                        Logger.d(TAG, "正在配对......");
                        try {
                            // createBond, setPin, then createBond again, and the PIN goes to
                            // setLastPin. Any exception is only printed, so the bond flow carries
                            // on.
                            BluetoothPairHelper.createBond(device.getClass(), device);
                            BluetoothPairHelper.setPin(device.getClass(), device, pinCode);
                            BluetoothPairHelper.createBond(device.getClass(), device);
                            BluetoothPairHelper.setLastPin(pinCode);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // The dialog is dismissed first so it is gone even if saving fails to find
                        // a selection.
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        Logger.d(TAG, "完成配对");
                        //完成了配对，要保存当前配对设备
                        dataManager.deleteBluetooth();
                        if (selectedEntity == null) {
                            //配对过程出现异常，需要重新清除信息进行配对
                            String text = "配对成功,但是程序保存失败,请到设置里面清除配对信息重新配对!";
                            pairingInfo.setText(text);
                            Toast.makeText(BluetoothActivity.this, text, Toast.LENGTH_LONG).show();
                        } else {
                            // A device that reports no name is saved under its address, so a row
                            // with an empty name and address 00:11:22:33:44:55 is stored with that
                            // address as its name.
                            if (StringUtils2.isBlank(selectedEntity.getName())) {
                                //用蓝牙地址代替蓝牙名称进行保存
                                selectedEntity.setName(selectedEntity.getAddress());
                            }
                            dataManager.insertBluetooth(selectedEntity);
                            String text = "配对" + selectedEntity.getName() + "成功!";
                            pairingInfo.setText(text);
                            Toast.makeText(BluetoothActivity.this, "保存连接" + selectedEntity.getName() + "成功!", Toast.LENGTH_LONG).show();
                            // The socket is closed only after saving; an IOException here is
                            // printed and does not undo the save.
                            try {
                                if (bluetoothSocket != null) {
                                    bluetoothSocket.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Bond removed or failed: discovery stops and the dialog closes; this case
                    // then falls through to default, which only breaks.
                    case BluetoothDevice.BOND_NONE:
                        Logger.d(TAG, "取消配对");
                        Toast.makeText(BluetoothActivity.this, "取消配对", Toast.LENGTH_LONG).show();
                        //取消搜索
                        if (bluetoothAdapter.isDiscovering()) {
                            bluetoothAdapter.cancelDiscovery();
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    default:
                        break;
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate returned early the receiver was never registered, so this return keeps
        // unregisterReceiver from running.
        if (bluetoothAdapter == null) {
            return;
        }
        //解除注册，取消搜索
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        this.unregisterReceiver(pairReceiver);
    }

    /**
     * 初始化蓝牙连接
     */
    private void initBluetooth() {
        // On a device with no adapter, this shows a toast and finishes, leaving the field null for
        // onCreate's check.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "打开蓝牙失败!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // If the adapter is off, the system enable request is started. The toast that follows
        // appears either way, without waiting for the user's answer.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(intent);
        }
        Toast.makeText(this, "蓝牙已打开!", Toast.LENGTH_LONG).show();
    }

    /**
     * 获取已配对过的蓝牙设备的信息
     */
    private List<Map<String, String>> loadBondedDevices() {
        // Each bonded device becomes a row labelled as paired. Rows are appended to deviceList
        // itself, so calling this on a non-empty list keeps the rows already there.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        Iterator<BluetoothDevice> it = bondedDevices.iterator();
        while (it.hasNext()) {
            BluetoothDevice device = it.next();
            Map<String, String> row = new HashMap<>();
            row.put(KEY_NAME, device.getName());
            row.put(KEY_ADDRESS, device.getAddress());
            row.put(KEY_PAIR, "已配对");
            deviceList.add(row);
        }
        return deviceList;
    }

    public void onClickedReturn(View view) {
        Logger.i(TAG, TAG + "---------->> onClickedReturn");
        finish();
    }

    public void test(View v) {
        new LabelPrintService().labelPrintJson("");
    }
}
