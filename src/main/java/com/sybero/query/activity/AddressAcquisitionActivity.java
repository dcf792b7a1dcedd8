/*
 * Address collection screen: it loads the GPS detail rows for the logged-in user code, shows them
 * in a table filtered by a three-entry spinner, and lets the user confirm exactly one row. On
 * confirm it starts either the lbs locator or the Amap locator, chosen by the address_coll_type
 * property. The locator calls back setBdLocation or setGdLocation, and saveData then builds an
 * AddressCollectEntity and passes it to sendAndSaveGpsDetail. Results come back as handler
 * messages that update the table and the counter. The field wblCode carries the chosen row from
 * the confirm dialog to the later location callback.
 */
package com.sybero.query.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AddressCollectEntity;
import unnamed.BdLocation;
import unnamed.DictItem;
import unnamed.GpsDetail;
import unnamed.GpsLocator;
import unnamed.Logger;
import unnamed.PropertiesUtil;
import unnamed.ScanRowManager;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UuidUtil;
import unnamed.ViewInject;

/**
 * 地址采集界面
 */
@SuppressLint("HandlerLeak")
public class AddressAcquisitionActivity extends BasicActivity implements GpsLocator.LocationCallback {
    @ViewInject(R.id.address_ways)
    private Spinner typeSpinner;

    @ViewInject(R.id.ll_table_body__address_acquisition)
    private LinearLayout tableBodyLayout;
    @ViewInject(R.id.addrtitle)
    private TextView titleView;
    @ViewInject(R.id.addrtitle_start)
    private TextView startTitleView;

    @ViewInject(R.id.tv_normal_sign_total_receipt)
    private TextView totalReceiptView;

    /**
     * Number of rows currently listed: the full size in onCreate, recounted on each filter change,
     * and lowered by one after each successful save.
     */
    private int count = 0;

    /**
     * Holds the waybill code of the confirmed row until saveData runs after the asynchronous
     * location callback; selecting again before that callback changes which record is saved.
     */
    private String wblCode;
    GpsLocator gpsLocator;
    ScanRowManager tableHelper = new ScanRowManager();
    List<GpsDetail> gpsDetails;
    List<DictItem> dictList = new ArrayList<>();
    /**
     *地址采集的更新页面操作
     */
    public void showTitle(boolean flag) {
        String msg;
        if (flag)
            msg = "采集成功!";
        else {
            msg = "采集失败!";
        }
        ToastUtils.showToast(this, msg);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_acquisition);
        ActivityStack.get().addActivity(this);
        // The handler field is initialised when the object is constructed, so it is already
        // non-null when passed here.
        gpsLocator = new GpsLocator(this, handler); 
        gpsDetails = gpsLocator.querGpsAddrDetail(PropertiesUtil.getProperties("loginInfo.userCode"));
        count = gpsDetails.size();
        totalReceiptView.setText(String.valueOf(count));
        // The table is not filled here; rows appear only through DictSelectedListener when the
        // spinner reports a selection.
        onInitType();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /** 初始化下拉框*/
    public void onInitType(){
        // Clearing first keeps a repeat call from appending a second set of the three entries.
        dictList.clear();
        DictItem dictAll = new DictItem();
        dictAll.setDictCode("all");
        dictAll.setDictName("全部");
        
        DictItem dictPick = new DictItem();
        dictPick.setDictCode("LD_PK");
        dictPick.setDictName("接货");
        
        DictItem dictDeliver = new DictItem();
        dictDeliver.setDictCode("LD_DE");
        dictDeliver.setDictName("送货");
        
        dictList.add(dictAll);
        dictList.add(dictPick);
        dictList.add(dictDeliver);
        SpinnerUtils.setSpinnerValues(this, typeSpinner,dictList);
        typeSpinner.setOnItemSelectedListener(new DictSelectedListener());
    }
    
    
    /**
     *初始化地址采集界面
     */
    public void onInitDataToUI(String operType) {
        // With a null or empty list the table and the counter are left as they were.
        if (gpsDetails != null && gpsDetails.size() != 0) {
            int gpsAll = 0;int gpsRcvgoods = 0;int gpsDelivery=0;
            tableHelper.removeAll(tableBodyLayout);
            for (GpsDetail entity : gpsDetails) {
                // Example: rows typed LD_PK, LD_DE, LD_PK under filter LD_PK skip the LD_DE row
                // and show two rows with count 2. A row of any other type passes both type
                // filters.
                if (operType.equals("all")) {
                    gpsAll = gpsAll + 1;
                } else if (operType.equals("LD_PK")) {
                    if (entity.getOperType().equals("LD_DE")) {
                        continue;// 不需要展示
                    } else {
                        gpsRcvgoods = gpsRcvgoods + 1;
                    }

                } else if (operType.equals("LD_DE")) {
                    if (entity.getOperType().equals("LD_PK")) {
                        continue;// 不需要展示
                    } else {
                        gpsDelivery = gpsDelivery + 1;
                    }

                }

                Object[] values = {entity.getWblCode(), entity.getCustomName(), entity.getCustomAddress()};

                tableHelper.addRowWithoutLine(this, tableBodyLayout, values, entity.getIsClickFinished());

            }
            // Only the counter for the active filter is used; an operType outside the three codes
            // still adds every row but leaves count unchanged.
            if (operType.equals("all")) {
                count=gpsAll;
            } else if (operType.equals("LD_PK")) {
                count=gpsRcvgoods;
            }else if (operType.equals("LD_DE")) {
                count=gpsDelivery;
            }
            totalReceiptView.setText(String.valueOf(count));
        }
    }

    /**
     *返回主页面功能
     */
    public void onClickedReturn1(View view) {
        // Both locators are stopped whichever one was started, so neither keeps running after the
        // screen closes.
        gpsLocator.lbsStop();
        gpsLocator.stopAmap();
        ActivityStack.get().finishActivity(this);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is acted on, and false is returned for every key, reporting
        // the event as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            gpsLocator.lbsStop();
            gpsLocator.stopAmap();
            ActivityStack.get().finishActivity(this);
        }
        return false;

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the progress dialog opened in the confirm handler.
            cancelDialog();
            switch (msg.what) {
            // Code 1 shows the current position, 2 means the record was saved, 0 means saving
            // failed, and -1 means collection failed; saveData itself sends -1 when latitude and
            // longitude match.
            case 1:
                BdLocation location = gpsLocator.getDplocation();
                if (location != null) {
                    String title = "当前定位位置为:经度" + String.valueOf(location.longitude) + ",纬度" + String.valueOf(location.latitude);
                    startTitleView.setText(title);
                }

                break;
            case 2:
                tableHelper.removeSelect(tableBodyLayout);
                gpsDetails = gpsLocator.querGpsAddrDetail(PropertiesUtil.getProperties("loginInfo.userCode"));
                // count is lowered by one instead of recomputed from the reloaded list, matching
                // the single row removed by removeSelect.
                count = count - 1;
                totalReceiptView.setText(String.valueOf(count));
                showTitle(true);
                break;
            case 0:
                ToastUtils.showShortToast(ExpressApplication.getInstance(),"保存地址采集数据失败");
                break;
            case -1:
                ToastUtils.showShortToast(ExpressApplication.getInstance(),"采集失败");
                break;
            }
        };
    };

    /** 一键采集事件 */
    public void onClickonorderacquisition(View view) {
        wblCode = "";
        ArrayList<LinearLayout> selectList = tableHelper.getSelectRow();
        // Exactly one selected row is required; zero or several rows only show a prompt.
        if (selectList.size() != 1) {
            ToastUtils.showToast(this, "请选择一条地址信息!");
        } else {

            // Column 0 is the waybill code and column 2 the address, matching the order of values
            // built in onInitDataToUI.
            wblCode = tableHelper.getValue(selectList.get(0), 0);
            String address = tableHelper.getValue(selectList.get(0), 2);
            String msgTitle = "您要采集的地址为:" + address + "是否采集?";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msgTitle);
            builder.setTitle("系统提示：");
            builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
 
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showDialog("开始采集", "正在采集, 请等待");
                    // Passes the wblCode field as it stands when the user clicks yes.
                    submitGpsData(wblCode);
                }

            });
            builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /** 提交GPS数据 */
    public void submitGpsData(String wblcode) {
        Logger.i("AddressAcquisitionActivity", ">>>>>地址采集界面点击地址采集" + wblcode);
        if (StringUtils2.isBlank(wblcode)) {
            ToastUtils.showToast(this, "要采集的运单/订单号丢失,请重新选择");
        } else {
            String type = PropertiesUtil.getProperties("address_coll_type");
            // A blank property or "bd" starts the lbs locator, and any other value starts Amap;
            // for example "gd" leads to startAmap.
            if (!StringUtils2.isBlank(type) && !type.equals("bd")) {
                gpsLocator.startAmap();
            } else {
                gpsLocator.lbsStart();
            }

        }
    }

    public void saveData(BdLocation dplocation) {
        String type = null;
        String arriCode = null;
        // Takes the first row whose waybill code matches; with no match, type and arriCode stay
        // null.
        for (GpsDetail en : gpsDetails) {
            if (en.getWblCode().equals(wblCode)) {
                type = en.getOperType();
                arriCode = en.getArrNo();
                break;
            }
        }
        Logger.e("saveData", "采集成功, 当前采集运单号:" + wblCode);
        AddressCollectEntity entity = new AddressCollectEntity();
        // Only "LD_DE" is stored as delivery; every other type is stored as pickup.
        if (type.equals("LD_DE")) {
            // 送货
            entity.setAddressType("LD_DE");
        } else {
            // 接货
            entity.setAddressType("LD_PK");
        }
        // 运单编号
        entity.setBillNo(wblCode);
        entity.setCollectTime(new Date());
        entity.setArriNo(arriCode);
        // new BigDecimal(double) keeps the exact binary value, so a coordinate such as 39.9
        // becomes a long digit string; it is cut to its first 19 characters, not rounded.
        BigDecimal bigLatitude = new BigDecimal(dplocation.latitude);
        BigDecimal bigLongitude = new BigDecimal(dplocation.longitude);
        String strbigLatitude = bigLatitude.toString();
        if (strbigLatitude.length() > 19) {
            strbigLatitude = strbigLatitude.substring(0, 19);
        }
        String strbigLongitude = bigLongitude.toString();
        if (strbigLongitude.length() > 19) {
            strbigLongitude = strbigLongitude.substring(0, 19);
        }
        // Identical strings, for example when both coordinates are 0, are treated as a bad fix: a
        // -1 message is sent and nothing is saved.
        if((strbigLatitude).equals(strbigLongitude)){
            ToastUtils.showToast(this, "采集地址不正确, 请重新采集, \r\n采集到的信息为 : \r\n经度: "+strbigLatitude+", 纬度: "+strbigLongitude);
            Logger.e("======打开高德", "发现经纬度一至,提示异常");
            handler.sendEmptyMessage(-1);
            return;
        }
        entity.setGpsLatitude(strbigLatitude);
        entity.setGpsLongitude(strbigLongitude);
        Logger.e("saveData", "采集成功, 当前采经度伟度:" + wblCode+" , "+strbigLatitude+","+strbigLongitude);
        // Each collected record gets a fresh UUID as its id.
        entity.setId(UuidUtil.getUUID());
        // The outcome comes back on handler as message 2 on success or 0 on failure.
        gpsLocator.sendAndSaveGpsDetail(handler, entity);
    }

    @Override
    public void setBdLocation(BdLocation location) {
        // A null location only logs and toasts; saveData is skipped.
        if (location == null) {
            Logger.e("setBdLocation", "采集失败,回调失败!!");
            ToastUtils.showToast(this, "采集失败,回调失败!!");
        } else {
            saveData(location);
        }
    }

    @Override
    public void setGdLocation(BdLocation location) {
        // Same handling as setBdLocation, so both locator sources end in saveData.
        if (location == null) {
            Logger.e("setBdLocation", "采集失败,回调失败!!");
            ToastUtils.showToast(this, "采集失败,回调失败!!");
        } else {
            saveData(location);
        }
    }

    @Override
    public void setGdLocationStatus(String status) {
        // When status is "bd" the message suggests switching to Amap; any other status suggests
        // switching to the lbs locator.
        cancelDialog();
        if ("bd".equals(status)) {
            ToastUtils.showToast(this, "采集失败,请到系统设置界面换高德采集");
        } else {
            ToastUtils.showToast(this, "采集失败,请到系统设置界面换百度采集");
        }
    }
    /**
     * 地址类型下拉框监听事件
     */
    class DictSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The filter is taken from the selected DictItem's code instead of the position; a
            // code outside the three leaves the table unchanged.
            DictItem dict = (DictItem) typeSpinner.getSelectedItem();
            if (dict.getDictCode().equals("all")) {
                onInitDataToUI("all");
            } else if (dict.getDictCode().equals("LD_PK")) {
                onInitDataToUI("LD_PK");

            } else if (dict.getDictCode().equals("LD_DE")) {
                onInitDataToUI("LD_DE");

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    
}
