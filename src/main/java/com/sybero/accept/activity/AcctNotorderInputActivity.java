/*
 * Records a waybill that was taken without a billed order. The screen fills the order box from the
 * launching intent, and the user types the waybill or scans it in. On submit, a chain of field
 * checks runs, then BillingService lookups. Once all of them pass, the data is posted to the
 * ACCT_15 interface, saved as a local billing row through the same BillingService, and the screen
 * hands over to the order list. The transport spinner is filled once in onCreate, with express
 * entries dropped, and its selection is read back only at submit.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.domain.NotBillingDto;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BillingService;
import unnamed.ViewInject;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.NetworkService;
import unnamed.NumberUtil;
import unnamed.BarcodeUtil;
import unnamed.EditTextUtils;
import unnamed.PropertiesUtil;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.UuidUtil;
import unnamed.ToastUtils;

/**
 * 功能描述：未开单录入Activity
 */
public class AcctNotorderInputActivity extends BasicActivity {
    /**
     * Tag for the Logger calls made after the post in onClickSubmitbtn.
     */
    private static final String LOG_TAG = "NotorderInputActivity";

    @ViewInject(R.id.notorder_input_orderNo)
    private EditText orderNoInput;// 订单号录入框

    @ViewInject(R.id.notorder_input_waybillNo)
    private EditText waybillNoInput;// 运单号录入框

    @ViewInject(R.id.notorder_input_number)
    private EditText pieceCountInput;// 件数录入框

    @ViewInject(R.id.notorder_input__money)
    private EditText moneyInput;// 金额录入框

    @ViewInject(R.id.notorder_input_transport_type)
    private Spinner transportTypeSpinner;// 运输方式下拉框

    // 对象定义
    private BillingService billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notorder_input);
        // 初始化
        billingHelper = new BillingService();
        // 运输方式下拉框的值
        List<DictItem> trans = (List<DictItem>) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.PDA_TRANS_TYPE);
        // The dictionary list is filtered before binding, so the value read at submit is whichever
        // remaining entry is selected, the first one unless the user changed it.
        setSpinnerValues(transportTypeSpinner, trans);

        // 将上层Activity传递的订单号显示到画面
        onInitOrderCodeToUI();
    }

    /**
     * 说明：取得上层Activity传递的订单号（键是 ordercode），填入订单号录入框
     */
    public void onInitOrderCodeToUI() {
        // The key read here is lowercase "ordercode"; a missing bundle or a blank value leaves the
        // order box as the layout set it.
        // 取得当前上层操作的Activity所传递过来的值(用键）
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // The value is read with getSerializable and cast, so the sender must put a String
            // under this key; any other type fails the cast.
            String orderCode = (String) extras.getSerializable("ordercode");
            if (StringUtils2.isNotBlank(orderCode)) {
                orderNoInput.setText(orderCode);
            }
        }
    }

    /**
     * 返回按钮用
     * 
     * @param view
     */
    public void onClickReturn(View view) {
        finish();
    }

    /**
     * 提交按钮用
     * 
     * @param view
     */
    public void onClickSubmitbtn(View view) {
        // 订单号
        String orderNos = orderNoInput.getText().toString();
        // 运单号
        String waybillNos = waybillNoInput.getText().toString();
        // 件数
        String numberOfcases = pieceCountInput.getText().toString();
        // 金额
        String moneys = moneyInput.getText().toString();
        // 运输方式
        String tranType = transportTypeSpinner.getSelectedItem().toString();

        // 数据判空
        if (StringUtils2.isBlank(orderNos)) {
            // The branches run top to bottom and stop at the first failure, so each press marks
            // only one field, and the service lookups run only after every format check has
            // passed.
            orderNoInput.setError("订单号不允许为空！");
        } else if (StringUtils2.isBlank(waybillNos)) {
            waybillNoInput.setError("运单号不允许为空！");
        } else if (BarcodeUtil.isNotWblCode(waybillNos)) {
            EditTextUtils.setErr(waybillNoInput, "运单号输入错误！ ");
        } else if (StringUtils2.isBlank(numberOfcases)) {
            pieceCountInput.setError("件数不允许为空！");
        } else if (StringUtils2.isBlank(moneys)) {
            moneyInput.setError("金额不允许为空！");
        } else if (!NumberUtil.matchesNumber(moneys)) {
            moneyInput.setError("金额输入错误！");
        } else if (billingHelper.isOrderBilling(orderNos.trim())) {
            // An order that is already billed is rejected before its existence is checked, and the
            // waybill's own billing state is checked last.
            orderNoInput.setError("订单号已经被开单！");
        } else if (!billingHelper.checkOrderIsExist(orderNos.trim())) {
            orderNoInput.setError("订单号不存在！");
        } else if (billingHelper.isWblBilling(waybillNos.trim())) {
            waybillNoInput.setError("运单已经被开单！");
        } else {
            // Reached only when every check passed, the amount's number format included. Amount and
            // piece count are parsed here.
            NotBillingDto dto = new NotBillingDto();
            // 数据收集
            dto.setId(UuidUtil.getUUID());
            // Order and waybill codes are stored exactly as typed, although the checks above
            // looked them up trimmed.
            dto.setLabelCode(orderNos);
            dto.setAmount(Double.valueOf(moneys));
            dto.setWblCode(waybillNos);
            dto.setTransType(tranType);
            dto.setPieces(Integer.valueOf(numberOfcases));
            dto.setScanTime(new Date());
            // The truck code is fetched once and shared by the posted DTO and the local entity, so
            // both records carry the same value.
            String truckCode = (String) ExpressApplication.getInstance().getAttribute(ExpressApplication.AppAttributeKey.truckCode);
            dto.setTruckCode(truckCode);
            // The user code goes only into the local entity below; nothing sets it on the DTO.
            String userCode = PropertiesUtil.getProperties("loginInfo.userCode");
            dto.setScanFlag("0");

            // 网络接口调用
            try {
                // The first argument is the DTO's own id. The local entity gets a second,
                // separately generated UUID, so the posted record and the local row have different
                // ids.
                NetworkService.postDataByaSync(dto.getId(), "ACCT_15", dto);
                Logger.i(LOG_TAG, "未开单录入成功");
                ToastUtils.showToast(getApplication(), "未开单录入成功");
            } catch (Exception e) {
                // A failed post only logs and shows a toast; the local insert and the jump to the
                // order list below still run.
                Logger.e(LOG_TAG, e.getMessage());
                ToastUtils.showToast(getApplication(), "未开单录入失败");
            }

            // 本地数据库交互
            BillingEntity billEntity = new BillingEntity();
            billEntity.setId(UuidUtil.getUUID());
            billEntity.setWblCode(waybillNos);
            billEntity.setOrderCode(orderNos);
            billEntity.setFreight(Double.valueOf(moneys));
            billEntity.setTransType(tranType);
            billEntity.setPieces(Integer.parseInt(numberOfcases));
            billEntity.setSubmitTime(new Date());
            billEntity.setTruckCode(truckCode);
            billEntity.setScanFlag("1");
            billEntity.setUserCode(userCode);

            // 插入数据到本地数据库中
            billingHelper.inertBillingSubmit(billEntity);

            // 跳转至订单列表画面
            Intent intent = new Intent(this, OrderListActivity.class);
            // The list is started before this screen finishes, so going back from the list does
            // not return to the filled form.
            startActivity(intent);

            finish();

        }

    }

    /**
     * 说明：设置Spinner Item，去除名称中含“快递”的项
     * 
     * @param sp
     * @param list
     */
    public void setSpinnerValues(Spinner sp, List<DictItem> list) {
        List<DictItem> ls = new ArrayList<DictItem>();
        // Entries keep their order and only names containing 快递 are dropped; a list made only of
        // such entries leaves the spinner empty.
        for (DictItem dic : list) {
            if (dic.getDictName().indexOf("快递") < 0) {
                ls.add(dic);
            }
        }
        SpinnerUtils.setSpinnerValues(this, sp, ls);
    }

    /**
     * 说明：采用普通扫描
     * 
     * @param v
     */
    public void onClickScanByNormal(final View v) {
        Intent intent = new Intent(this, ScanCameraActivity.class);
        intent.putExtra("photo", false);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode: -10 is skipped, and only result 4 is read,
        // taking the code from the "barCode" extra.
        if (-10 != resultCode) {
            switch (resultCode) {
            case 4:
                Bundle barCodeBundle = data.getExtras();
                if (barCodeBundle != null) {
                    String scanBarcode = barCodeBundle.getString("barCode");
                    // A valid scan replaces whatever was typed in the waybill box; any other code
                    // leaves the box unchanged and only shows a toast.
                    if (BarcodeUtil.isWblCode(scanBarcode)) {
                        // 如果扫描的运单号
                        waybillNoInput.setText(scanBarcode);
                    } else {
                        ToastUtils.showToast(this, "你扫描的不是运单号!");
                    }
                }
                break;
            default:
                break;
            }
        }
    }

}
