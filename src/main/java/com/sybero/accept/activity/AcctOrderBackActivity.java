/*
 * Sends an order back with a reason. The order code arrives from the intent and is shown
 * read-only. The reason spinner lists customer reasons and then company reasons, and picking
 * PICKUP_NOT_TODAY reveals two pickup-time buttons that are filled through wheel dialogs. On
 * submit, the remark and time checks run first; then getOrderBackEntity builds the record from the
 * screen and the stored order, deriving the status from the reason code. The record is posted to
 * ACCT_05, and the local status is updated and the list opened only if the post does not throw.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.OrderBackEntity;
import com.sybero.accept.domain.OrderEntity;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.util.ui.wheel.StringArrayWheelAdapter;
import com.sybero.util.ui.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.OrderService;
import unnamed.ViewInject;
import unnamed.DictItem;
import unnamed.ServiceException;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.DateUtils;
import unnamed.StringUtils2;
import unnamed.UuidUtil;
import unnamed.ToastUtils;

/**
 * 功能描述：快递接货-订单退回类 <br>
 */
public class AcctOrderBackActivity extends BasicActivity {
    // 对象定义
    private OrderService orderService = null;

    /**
     * Wheel labels held in static fields and shared by both dialogs; initTimeItems rebuilds them
     * on every onCreate.
     */
    public static String[] dayItems = null;
    public static String[] hourItems = null;
    public static String[] minuteItems = null;

    @ViewInject(R.id.acct_backCase)
    private Spinner backCaseSpinner;

    @ViewInject(R.id.acct_backCaseRemark)
    private TextView backCaseRemarkText;

    @ViewInject(R.id.acct_orderCode)
    private TextView orderCodeText;

    @ViewInject(R.id.ll_start_time)
    protected LinearLayout startTimeLayout;

    @ViewInject(R.id.ll_end_time)
    protected LinearLayout endTimeLayout;

    @ViewInject(R.id.et_starttime)
    protected Button startTimeButton;

    @ViewInject(R.id.et_endtime)
    protected Button endTimeButton;

    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    /**
     * Today's date parts, reset each time a time dialog opens. The OK handlers compare the chosen
     * day with day and may move year and month forward.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    private View timePickerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acct_order_back);

        initTimeItems();

        // 对象实例化
        orderService = new OrderService();

        // 文本框初始化
        orderCodeText.setEnabled(false);

        // 隐藏接货时间层
        startTimeLayout.setVisibility(View.GONE);
        // Both time rows start hidden; only the spinner listener brings them back.
        endTimeLayout.setVisibility(View.GONE);

        // 退回原因：客户原因PKP_CUSTOMER_REJECT_REASON和公司原因PKP_COMPANY_REJECT_REASON的集合
        List<DictItem> customerReasons = (List<DictItem>) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.PKP_CUSTOMER_REJECT_REASON);
        List<DictItem> companyReasons = (List<DictItem>) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.PKP_COMPANY_REJECT_REASON);

        List<DictItem> reasons = new ArrayList<DictItem>();
        reasons.clear();
        // Customer reasons come first, so they take the top positions, and the first customer
        // reason is the initial selection.
        reasons.addAll(customerReasons);
        reasons.addAll(companyReasons);

        ArrayAdapter<DictItem> arrayAdapter = new ArrayAdapter<DictItem>(this, android.R.layout.simple_spinner_item, reasons);
        backCaseSpinner.setAdapter(arrayAdapter);

        // 取得上层操作的Activity所传递过来的值(用键)
        String code = (String) this.getIntent().getExtras().getSerializable("orderCode");
        // The key here is camel-case orderCode. The read-only text view is also where
        // getOrderBackEntity later reads the code from.
        orderCodeText.setText(code);

        // 给spinner选择框增加监听事件
        backCaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DictItem dict = (DictItem) backCaseSpinner.getSelectedItem();
                // A code other than PICKUP_NOT_TODAY only hides the rows. Any time already on the
                // buttons stays there, and getOrderBackEntity still reads it.
                if (dict.getDictCode().equals("PICKUP_NOT_TODAY")) {
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                }

                // Only the reason named 其他 enables the remark; switching to any other reason
                // disables the field and clears what was typed.
                if (dict.getDictName().equals("其他")) {
                    backCaseRemarkText.setEnabled(true);
                } else {
                    backCaseRemarkText.setEnabled(false);
                    backCaseRemarkText.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 说明：时间选择器初始化数据
     */
    @SuppressLint("InflateParams")
    private void initTimeItems() {

        // 初始化日
        int num = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // There is one label per day of the current month, zero padded: a 30-day month gives 01 to
        // 30. Index i holds day i+1, which the dialogs' setCurrentItem(day) relies on.
        dayItems = new String[num];
        for (int i = 0; i < dayItems.length; i++) {
            dayItems[i] = String.valueOf(i + 1);
            if (dayItems[i].length() < 2) {
                dayItems[i] = "0" + dayItems[i];
            }
        }

        // 初始化时
        hourItems = new String[24];
        // Hour labels run 00 to 23 and minute labels 00 to 59, so an index equals the number it
        // shows; index 14, for example, shows 14.
        for (int i = 0; i < hourItems.length; i++) {
            hourItems[i] = String.valueOf(i);
            if (hourItems[i].length() < 2) {
                hourItems[i] = "0" + hourItems[i];
            }
        }
        // 初始化分
        minuteItems = new String[60];
        for (int i = 0; i < minuteItems.length; i++) {
            minuteItems[i] = String.valueOf(i);
            if (minuteItems[i].length() < 2) {
                minuteItems[i] = "0" + minuteItems[i];
            }
        }

    }

    /**
     * 返回按钮
     * 
     * @param v
     */
    public void onorderBackButton(View v) {
        // 返回至订单列表画面
        Intent intent = new Intent(this, OrderListActivity.class);

        // 启动订单列表画面
        startActivity(intent);

        // Finishing after the start removes this screen from the back stack.
        finish();
    }

    /**
     * 提交订单退回功能按钮
     * 
     * @param v
     */
    public void onorderSubmitButton(View v) {
        // 订单退回信息对象；
        OrderBackEntity backEntity;

        // 订单退回原因为其他且备注是空时， 则：
        DictItem dict = (DictItem) backCaseSpinner.getSelectedItem();
        // The remark check runs before the pickup window check, and each failure shows a message
        // and returns before anything is built or sent.
        if (dict.getDictName().equals("其他")) {
            String remark = backCaseRemarkText.getText().toString();
            if (StringUtils2.isBlank(remark)) {
                backCaseRemarkText.setError("请填写备注 !");
                return;
            }
        }

        // 判断接货时间的合法性
        if (dict.getDictCode().equals("PICKUP_NOT_TODAY")) {
            // Times are validated only for this reason code; every other reason goes straight to
            // building the record.
            String beginTime = startTimeButton.getText().toString();
            String lastTime = endTimeButton.getText().toString();

            if (!(StringUtils2.isNotBlank(beginTime) && StringUtils2.isNotBlank(lastTime))) {
                ToastUtils.showShortToast(this, "请选择接货时间！");
                return;
            }

            // 将时间形式是[yyyy-MM-dd HH:mm:ss]的String转成Date
            Date startDate = DateUtils.convertStringToDate(beginTime);
            Date endDate = DateUtils.convertStringToDate(lastTime);

            // 判断开始时间和结束时间是否都是当前时间后两天内
            // 取得明天和后天的日期: the whole date is compared, so the 1st after the 31st is the next day.
            String day1 = DateUtils.convertDateToStringYMD(DateUtils.getDateAfter(new Date(), 1));
            String day2 = DateUtils.convertDateToStringYMD(DateUtils.getDateAfter(new Date(), 2));

            // Picking today's day number gives today's date, because the dialogs move the month
            // only when the chosen day is smaller than today's. Today is neither day1 nor day2, so
            // it is rejected here.
            if (day1.equals(DateUtils.convertDateToStringYMD(startDate)) || day2.equals(DateUtils.convertDateToStringYMD(startDate))) {// 在两天内 ok
            } else {
                ToastUtils.showToast(this, "开始时间只能选择未来两天！");
                return;
            }

            if (day1.equals(DateUtils.convertDateToStringYMD(endDate)) || day2.equals(DateUtils.convertDateToStringYMD(endDate))) {// 在两天内 ok
            } else {
                ToastUtils.showToast(this, "结束时间只能选择未来两天！");
                return;
            }

            // 判断起始时间和截止时间相隔范围
            // 开始时间与结束时间相隔不能大于24小时
            double hours = DateUtils.getTimeDifference(beginTime, lastTime, "yyyy-MM-dd HH:mm:ss");
            // The span is worked out from the button texts. The dialogs' defaults, 12:00 and 14:30
            // on the same day, give 2.5 hours, which is the smallest gap accepted; an end at 14:00
            // would fail the next check.
            if (hours > 24) {
                ToastUtils.showShortToast(this, "开始时间与结束时间相隔至多24个小时!");
                return;
            }
            // 开始时间与结束时间相隔不能小于2.5小时
            if (hours < 2.5) {
                ToastUtils.showShortToast(this, "开始时间与结束时间相隔至少2.5个小时!");
                return;
            }
        }

        // Null when the order is no longer kept here (the service lookup threw): nothing is sent.
        backEntity = getOrderBackEntity();
        if (backEntity == null) {
            return;
        }

        // 网络数据接口接入
        try {
            // 网络连接
            NetworkService.postDataByaSync(backEntity.getId(), "ACCT_05", backEntity);

            // 本地数据库更新
            orderService.updateOrderStatusWithOrderBack(backEntity);

            ToastUtils.showToast(getApplication(), "订单退回成功");

            // 返回至订单列表画面
            Intent intent = new Intent(this, OrderListActivity.class);
            startActivity(intent);
            finish();
        } catch (NetworkException e) {
            // Reached when the post throws. The local status update and the jump to the list are
            // skipped, so the form stays open for another submit.
            ToastUtils.showToast(getApplication(), e.getMessage());
        }

    }

    /**
     * 说明：获取订单退回的Entity
     * 
     * @return
     */
    public OrderBackEntity getOrderBackEntity() {
        try {
            // The code typed on screen is looked up in the local store; the stored order, not the
            // text, supplies the order code and type written to the record.
            String strOrderCode = orderCodeText.getText().toString();
            String strReMark = backCaseRemarkText.getText().toString();

            // 订单信息对象
            OrderEntity orderEntity = orderService.queryOneOrderEntity(strOrderCode);

            // 获得订单退回的原因
            DictItem dict = (DictItem) backCaseSpinner.getSelectedItem();

            // 订单退回信息对象；
            OrderBackEntity orderBack = new OrderBackEntity();

            orderBack.setId(UuidUtil.getUUID());
            orderBack.setScanTime(new Date());
            String truckCode = (String) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.truckCode);
            orderBack.setTruckCode(truckCode);
            orderBack.setOrderCode(orderEntity.getOrderCode());
            // Both pickup times are read from the button texts whatever the reason, including a
            // time left there after the reason was changed.
            orderBack.setEarliestPickupTime(DateUtils.convertStringToDate(startTimeButton.getText().toString()));
            orderBack.setLatestPickupTime(DateUtils.convertStringToDate(endTimeButton.getText().toString()));
            orderBack.setBackReason(dict.getDictCode());
            orderBack.setScanFlag("1");

            // 判定为接货失败的退回原因编码
            String strCMP1 = "REQUIRE_DELAY";
            String strCMP2 = "CANCEL_REPEAT_ORDERS";
            String strCMP3 = "CONTRABAND";

            // 要求改期、重复下单取消、违禁品的为接货失败，其他为再次接货
            String strStatus;
            // For example, CONTRABAND gives PICKUP_FAILURE, while PICKUP_NOT_TODAY or any code
            // outside these three gives AGAIN_PICKUP.
            if (strCMP1.equals(orderBack.getBackReason()) || strCMP2.equals(orderBack.getBackReason()) || strCMP3.equals(orderBack.getBackReason())) {
                strStatus = "PICKUP_FAILURE";
            } else {
                strStatus = "AGAIN_PICKUP";
            }
            orderBack.setOrderStatus(strStatus);

            orderBack.setOrderType(orderEntity.getOrderType());
            orderBack.setRemark(strReMark);
            return orderBack;

        } catch (ServiceException ex) {
            // Only ServiceException is caught. The trace is printed and null is returned, and
            // onorderSubmitButton then stops without a message.
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * 说明：选择开始时间
     * 
     * @param view
     */
    public void onOrderStartTimeButton(View view) {
        // A fresh view is inflated for every dialog and the wheel fields are rebound to it, so the
        // OK handler reads the wheels of the dialog just shown.
        timePickerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_picker, null);

        final Calendar calendar = Calendar.getInstance();
        // Year and month come from today and are written into the result unpadded; a day before
        // today's is taken as that day of the next month.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        dayWheel = timePickerView.findViewById(R.id.daywheel);
        hourWheel = timePickerView.findViewById(R.id.hourwheel);
        minuteWheel = timePickerView.findViewById(R.id.minutewheel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(timePickerView);

        // 设置日期滚轮显示数据
        dayWheel.setAdapter(new StringArrayWheelAdapter(AcctOrderBackActivity.dayItems));// 设置滚轮数字数据
        // Index day holds the label for day+1: on day 15, index 15 shows 16, so the wheel opens on
        // the next day number.
        dayWheel.setCurrentItem(day);// 设置默认选择
        dayWheel.setCyclic(true);// 设置可循环滚动
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());// 设置效果

        hourWheel.setAdapter(new StringArrayWheelAdapter(AcctOrderBackActivity.hourItems));
        int nTag = 12;
        // Hour 12 with minute 0 makes 12:00 the default start; the end dialog defaults to 14:30.
        hourWheel.setCurrentItem(nTag);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());

        minuteWheel.setAdapter(new StringArrayWheelAdapter(AcctOrderBackActivity.minuteItems));
        minuteWheel.setCurrentItem(0);// 设置默认选择
        minuteWheel.setCyclic(true);// 设置可循环滚动
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());// 设置效果

        builder.setTitle(year + "年" + month + "月");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result has the form year-month-day hour:minute:00, for example "2-digit day,
                // 12:00:00". The dialog title shows today's year and month.
                if (Integer.parseInt(dayWheel.getCurrentItemValue()) < day) {// 早于今天的日子属于下个月
                    // For example, today is day 28 and the user picks 02: 2 < 28, so the month
                    // moves forward. In the twelfth month, Calendar.add also rolls the year.
                    calendar.add(Calendar.MONTH, 1);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                }
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-").append(month).append("-").append(dayWheel.getCurrentItemValue());
                sb.append(" ");
                sb.append(hourWheel.getCurrentItemValue()).append(":").append(minuteWheel.getCurrentItemValue()).append(":").append("00");// 选择时间
                startTimeButton.setText(sb);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling clears the start time, so a PICKUP_NOT_TODAY submit then asks for the
                // times again.
                startTimeButton.setText("");
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * 说明：选择结束时间
     * 
     * @param view
     */
    public void onOrderEndTimeButton(View view) {
        // The steps match the start dialog, but the defaults are 14:30 and the result goes to the
        // end button.
        timePickerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_picker, null);

        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        dayWheel = timePickerView.findViewById(R.id.daywheel);
        hourWheel = timePickerView.findViewById(R.id.hourwheel);
        minuteWheel = timePickerView.findViewById(R.id.minutewheel);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(timePickerView);

        // 设置日期滚轮显示数据
        dayWheel.setAdapter(new StringArrayWheelAdapter(AcctOrderBackActivity.dayItems));// 设置滚轮数字数据
        dayWheel.setCurrentItem(day);// 设置默认选择
        dayWheel.setCyclic(true);// 设置可循环滚动
        dayWheel.setInterpolator(new AnticipateOvershootInterpolator());// 设置效果
        hourWheel.setAdapter(new StringArrayWheelAdapter(AcctOrderBackActivity.hourItems));
        int nTag = 14;
        hourWheel.setCurrentItem(nTag);
        hourWheel.setCyclic(true);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.setAdapter(new StringArrayWheelAdapter(AcctOrderBackActivity.minuteItems));
        // Index 30 shows 30, since the minute labels start at 00.
        minuteWheel.setCurrentItem(30);// 设置默认选择
        minuteWheel.setCyclic(true);// 设置可循环滚动
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());// 设置效果
        builder.setTitle(year + "年" + month + "月");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Integer.parseInt(dayWheel.getCurrentItemValue()) < day) {// 早于今天的日子属于下个月
                    calendar.add(Calendar.MONTH, 1);
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH) + 1;
                }
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-").append(month).append("-").append(dayWheel.getCurrentItemValue());
                sb.append(" ");
                sb.append(hourWheel.getCurrentItemValue()).append(":").append(minuteWheel.getCurrentItemValue()).append(":").append("00");// 选择时间
                endTimeButton.setText(sb);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the start dialog, cancelling here keeps any end time already chosen on
                // the button.
                dialog.cancel();
            }
        });
        builder.show();
    }

}
