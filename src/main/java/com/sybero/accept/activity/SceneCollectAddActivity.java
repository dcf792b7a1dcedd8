/*
 * Collects on-site payments for one billing. The receivable total comes from the BillingEntity
 * passed in, and the user adds payment rows, each with a pay type and an amount. The page moves on
 * to PrintLabelActivity only when the received total equals the receivable. receivedTotal is the
 * running sum that add and delete share and mirror into the received field, while rowManager holds
 * the rows shown in collectListLayout. The activity adds itself to ActivityStack on create and
 * removes itself there on return.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.BillingHelper;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.MoneyMath;
import unnamed.NumberUtil;
import unnamed.ScanRowManager;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 功能: 现场收款-添加收费项
 */
@SuppressLint("ResourceAsColor")
public class SceneCollectAddActivity extends BasicActivity {

    private static final String TAG = "SceneCollectAddActivity";

    // 应收合计
    @ViewInject(R.id.scene_collect_receivable_count)
    private EditText receivableCountEdit;
    // 实收合计
    @ViewInject(R.id.scene_collect_received_count)
    private EditText receivedCountEdit;
    // 缴款方式
    @ViewInject(R.id.scene_collect_pay_type)
    private Spinner payTypeSpinner;
    // 缴款金额
    @ViewInject(R.id.scene_collect_pay_money)
    private EditText payMoneyEdit;
    // 缴款凭证号
    @ViewInject(R.id.scene_collect_pay_certificate)
    private EditText payCertificateEdit;
    // 收费项列表
    @ViewInject(R.id.scene_collect_list)
    private LinearLayout collectListLayout;
    private BillingHelper billingHelper;
    private HashMap<String, Object> selectedRow;
    // 开单实体
    private BillingEntity billingEntity;
    // 目的站实体
    private DestinationEntity destEntity;
    private List<HashMap<String, Object>> rowList = new ArrayList<HashMap<String, Object>>();
    // 收费项行管理
    private ScanRowManager rowManager = new ScanRowManager();
    // 记录当前实收总额
    private double receivedTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_collect);
        ActivityStack.get().addActivity(this);
        // Passing null makes the spinner fall back to a single cash entry.
        setupPayTypeSpinner(payTypeSpinner, null);
        // 获取参数
        Bundle bundle = getIntent().getExtras();
        // The intent must carry a bundle with a BillingEntity, or these lines throw. Its paid
        // freight string becomes the receivable total that add and confirm parse on every tap.
        billingEntity = (BillingEntity) bundle.getSerializable("BillingEntity");
        destEntity = (DestinationEntity) bundle.getSerializable("destEntity");
        receivableCountEdit.setText(billingEntity.getPaidFreight());
    }

    // 初始化-缴款方式
    private void setupPayTypeSpinner(Spinner spinner, List<DictItem> arrayList) {
        // 设置spinner-缴款方式
        if (CollectionUtils.isEmpty(arrayList)) { //如果传递过来的值为空时
            // The fallback list holds one item with code CH. The simple spinner layout shows each
            // DictItem through its toString.
            arrayList = new ArrayList<DictItem>();
            DictItem dict = new DictItem();
            dict.setDictCode("CH");
            dict.setDictName("现金");
            arrayList.add(dict);
        }
        ArrayAdapter<DictItem> arrayAdapter = new ArrayAdapter<DictItem>(this,
                android.R.layout.simple_spinner_item, arrayList);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * 功能: 增加收费明细
     * @param view
     */
    public void onClickAdd(View view) {
        double reCountFee = Double.valueOf(receivableCountEdit.getText().toString());
        DictItem payType = (DictItem) payTypeSpinner.getSelectedItem();
        String payMoneyStr = payMoneyEdit.getText().toString();

        // The checks stop at the first failure. For example, with a receivable of 100 and 60
        // already received, 0 is refused, 120 exceeds the receivable, and 50 is refused because it
        // would make 110. An amount of 40 is added, bringing the received total to 100.
        if (!NumberUtil.matchesNumber(payMoneyStr)) {
            payMoneyEdit.setError("输入金额有误，请重新输入");
        } else if (StringUtils2.isBlank(payMoneyStr)) {
            payMoneyEdit.setError("支付金额不允许为空！");
        } else {
            double payMoneyFee = Double.parseDouble(payMoneyStr);
            if (MoneyMath.comparTo(payMoneyFee, 0.0) == 0) {
                payMoneyEdit.setError("支付金额不能等于0！");
            } else if (MoneyMath.comparTo(payMoneyFee, reCountFee) > 0) {
                payMoneyEdit.setError("支付金额不能大于应收合计！");
            } else if (MoneyMath.comparTo(receivedTotal + payMoneyFee, reCountFee) > 0){
                payMoneyEdit.setError("实收合计不能大于应收合计！");
            } else {
                // The row stores the DictItem and the amount string; delete later reads column 1
                // back as the amount.
                Object[] values = new Object[] {payType, payMoneyStr};
                rowManager.addRowWithoutLine(this, collectListLayout, values);
                receivedTotal += payMoneyFee;
                // String.valueOf of a double always shows a decimal point, such as 100.0, and
                // confirm parses it back for the equality check.
                receivedCountEdit.setText(String.valueOf(receivedTotal));
                payMoneyEdit.setText("");
            }
        }
    }

    /**
     * 功能: 返回按钮事件
     * @param view
     */
    public void onClickReturn(View view) {
        Logger.i(TAG, "SceneCollectAddActivity---------->> onClickReturn");
        finish();
        // Removes the activity from ActivityStack, pairing the addActivity call in onCreate.
        ActivityStack.get().finishActivity(this);
    }

    /**
     * 功能: 删除按钮事件
     * @param view
     */
    public void onClickDelete(View view) {
        Logger.i(TAG, "SceneCollectAddActivity---------->> onClickDelete");
        if (rowManager.getSelectRow().size() < 1) {
            ToastUtils.showToast(this, "请选择要删除的收费项！");
        } else {
            // Every selected row's amount is subtracted while the rows still exist, before
            // removeSelect drops them from the layout.
            for (int j = 0; j < rowManager.getSelectRow().size(); j++) {
                receivedTotal -= Double.parseDouble(rowManager.getValue(
                        rowManager.getSelectRow().get(j), 1));
            }
            rowManager.removeSelect(collectListLayout);
            // A negative running total is shown as an empty field, which confirm then rejects as
            // missing.
            if (MoneyMath.comparTo(receivedTotal, 0.0) < 0) {
                receivedCountEdit.setText("");
            } else {
                receivedCountEdit.setText(String.valueOf(receivedTotal));
            }
        }
    }


    /**
     * 功能: 确认事件
     * @param view
     */
    public void onClickConfirm(View view) {
        Logger.i(TAG, "SceneCollectAddActivity---------->> onClickConfirm");
        // Confirm needs a non-empty received field whose value equals the receivable according to
        // MoneyMath.comparTo. Only then are both entities passed on to PrintLabelActivity, and
        // this page stays open underneath.
        double countReFee = Double.valueOf(receivableCountEdit.getText().toString());
        if (StringUtils2.isBlank(receivedCountEdit.getText().toString())) {
            ToastUtils.showToast(this, "实收合计不允许为空，请添加费用！");
        } else if (MoneyMath.comparTo(countReFee, Double.valueOf(receivedCountEdit.getText().toString())) != 0) {
            ToastUtils.showToast(this, "实收合计与应收合计值不一致哦！");
        } else {
            Intent intent = new Intent(this, PrintLabelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BillingEntity", billingEntity);
            bundle.putSerializable("destEntity", destEntity);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
