/*
 * Lets the user pick value-added services for a waybill and returns them on the BillingEntity
 * passed in and out under the "BillingEntity" extra. The services are insured value "BF",
 * collection on delivery "HK" and return receipt "QS". onCreate reads that entity, wires the
 * checkbox listeners, fills both spinners from dictionary lists held on the application, then
 * restores earlier choices. The order matters: each checkbox and spinner must be ready before
 * restoreSelections sets it. onClickSave rebuilds the service list from the current UI and returns
 * it with result code 1. onClickReturn returns -10 with no data.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.accept.domain.PricingEntry;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DictItem;
import unnamed.Logger;
import unnamed.MoneyMath;
import unnamed.NumberUtil;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 增值业务界面
 */
public class ValueAddServiceActivity extends BasicActivity {
    private static final String TAG = "ValueAddServiceActivity";
    @ViewInject(R.id.value_add_support_cbox)
    private CheckBox supportCheckBox;
    @ViewInject(R.id.value_add_support)
    private EditText supportEditText;
    @ViewInject(R.id.value_add_agency_cbox)
    private CheckBox agencyCheckBox;
    @ViewInject(R.id.value_add_agency)
    private EditText agencyEditText;
    @ViewInject(R.id.value_add_refund_type)
    private Spinner refundTypeSpinner;
    @ViewInject(R.id.value_add_returnForm_cbox)
    private CheckBox returnFormCheckBox;
    @ViewInject(R.id.value_add_returnForm)
    private TextView returnFormTextView;
    @ViewInject(R.id.value_add_returnForm_type)
    private Spinner returnFormTypeSpinner;
    /**
     * The entity received from the caller; onClickSave writes the rebuilt service list back into
     * it and sends it back.
     */
    private BillingEntity billingEntity;
    /**
     * Starts as the entity's existing services, or an empty list when it has none; onClickSave
     * replaces it with a fresh list.
     */
    private List<PricingEntry> appreciationServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_value_add_service);

        // Assumes the launching intent carries a serializable BillingEntity under "BillingEntity".
        billingEntity =(BillingEntity) getIntent().getExtras().getSerializable("BillingEntity");
        if(CollectionUtils.isNotEmpty(billingEntity.getAppreciationService())){
            appreciationServices = billingEntity.getAppreciationService();
        }else{
            appreciationServices = new ArrayList<PricingEntry>();
        }
        // 绑定事件
        bindCheckListener(supportCheckBox);
        // Listeners are bound before restoreSelections so that its setChecked(true) calls fire
        // them and enable the matching amount fields.
        bindCheckListener(agencyCheckBox);
        bindCheckListener(returnFormCheckBox);

        // 初始化下拉框
        initSpinners();

        // Runs after initSpinners because setSelection needs the adapters in place.
        restoreSelections();
    }

    /**
     * Maps each saved entry back onto the UI by its code, filling the amount and ticking the
     * checkbox. For "HK" and "QS" it also selects the spinner row whose dictionary code equals the
     * entry's sub type.
     */
    private void restoreSelections() {
        // 初始化应选增值项
        if(CollectionUtils.isNotEmpty(appreciationServices)){
            for (PricingEntry entry : appreciationServices) {
                // Codes that are not BF, HK or QS are ignored.
                if (entry.getPricingEntryCode().equals("BF")) {
                    supportEditText.setText(entry.getAmount() + "");
                    supportCheckBox.setChecked(true);
                }
                if (entry.getPricingEntryCode().equals("HK")) {
                    agencyEditText.setText(entry.getAmount() + "");
                    agencyCheckBox.setChecked(true);
                    // The position is looked up in a code list built from the same REFUNDTYPE
                    // dictionary that initSpinners gave to this spinner, so list index and spinner
                    // position line up.
                    List<DictItem> returnList = (List<DictItem>) application.getAttribute(ExpressApplication.AppAttributeKey.REFUNDTYPE);
                    List<String> codeList = new ArrayList<String>();
                    if(CollectionUtils.isNotEmpty(returnList)){
                        for (DictItem dict : returnList) {
                            codeList.add(dict.getDictCode());
                        }
                    }
                    if(CollectionUtils.isNotEmpty(codeList)){
                        int position = codeList.indexOf(entry.getSubType());
                        refundTypeSpinner.setSelection(position);
                    }
                }
                if (entry.getPricingEntryCode().equals("QS")) {
                    returnFormCheckBox.setChecked(true);
                    // Uses the RETURNBILLTYPE dictionary, which backs returnFormTypeSpinner.
                    List<DictItem> returnList = (List<DictItem>) application.getAttribute(ExpressApplication.AppAttributeKey.RETURNBILLTYPE);
                    List<String> codeList = new ArrayList<String>();
                    if(CollectionUtils.isNotEmpty(returnList)){
                        for (DictItem dict : returnList) {
                            codeList.add(dict.getDictCode());
                        }
                    }
                    if(CollectionUtils.isNotEmpty(codeList)){
                        int position = codeList.indexOf(entry.getSubType());
                        returnFormTypeSpinner.setSelection(position);
                    }
                }
            }
        }
    }

    /**
     * Enables or disables the amount field to match its checkbox. The switch has cases only for
     * the support and agency boxes, so toggling the return-form box changes nothing here.
     */
    private void bindCheckListener(CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                switch (buttonView.getId()) {
                case R.id.value_add_support_cbox:
                    if (isChecked) {
                        supportEditText.setEnabled(true);
                    } else {
                        supportEditText.setEnabled(false);
                    }
                    break;
                case R.id.value_add_agency_cbox:
                    if (isChecked) {
                        agencyEditText.setEnabled(true);
                    } else {
                        agencyEditText.setEnabled(false);
                    }
                    break;
                }
            }
        });
    }

    /**
     * Both spinners show DictItem objects directly, so the text shown is whatever
     * DictItem.toString returns. onClickSave later casts the selected item back to DictItem.
     */
    private void initSpinners() {
        List<DictItem> returnBillTypeList = (List<DictItem>) application.getAttribute(ExpressApplication.AppAttributeKey.RETURNBILLTYPE);
        List<DictItem> returnList = (List<DictItem>) application.getAttribute(ExpressApplication.AppAttributeKey.REFUNDTYPE);
            setSpinnerValues(returnFormTypeSpinner, returnBillTypeList);
            setSpinnerValues(refundTypeSpinner, returnList);
    }

    public void onClickReturn(View view) {
        Logger.i(TAG, "ValueAddServiceActivity----->>onClickReturn");
        // Result code -10 tells the caller nothing was saved.
        setResult(-10);
        finish();
    }

    // 设置下拉框的值
    public void setSpinnerValues(Spinner sp, List<DictItem> list) {
        ArrayAdapter<DictItem> arrayAdapter = new ArrayAdapter<DictItem>(this,android.R.layout.simple_spinner_item, list);
        sp.setAdapter(arrayAdapter);
    }

    /**
     * Builds a new service list from the checked boxes, in the order BF, HK, QS. Any validation
     * failure returns early with an error on the field. The billing entity is only updated at the
     * end, so the caller's data stays unchanged until every checked item is valid.
     */
    public void onClickSave(View view) {
        appreciationServices = new ArrayList<PricingEntry>();
        String strBfv = supportEditText.getText().toString();// 保价
        String strHkv = agencyEditText.getText().toString();// 代收货款
        // 保价
        if (supportCheckBox.isChecked()) {
            PricingEntry supportEntity = new PricingEntry();
            supportEntity.setBillingID(billingEntity.getWblCode());
            supportEntity.setPricingEntryCode("BF");
            supportEntity.setPricingEntryName("保价");
            // The number-format check runs before the blank check, so both paths reject empty
            // input and only the error text differs.
            if(!NumberUtil.matchesNumber(strBfv)){
                supportEditText.setError("输入的保价有误，请重新输入");
                return;
            }
            if (StringUtils2.isBlank(supportEditText.getText().toString())) {
                supportEditText.setError("请输入保价！");
                return;
            } else {
                double bfv = Double.valueOf(strBfv);
                // Any comparTo result below 1 against 0 rejects the amount, and a result of 1
                // against 20000 rejects it as over the cap. For example 0 and 20000.01 are
                // refused, while 0.01 and 20000 are accepted.
                if (MoneyMath.comparTo(bfv, 0D) < 1) {
                    supportEditText.setError("保价不允许为 0！\t\t");
                    return;
                } else if (MoneyMath.comparTo(bfv, 20000D) == 1) {
                    supportEditText.setError("保价上限为2万人民币！\t\t");
                    return;
                }
                supportEntity.setAmount(bfv);
                appreciationServices.add(supportEntity);
            }
        }
        // 代收货款
        if (agencyCheckBox.isChecked()) {
            PricingEntry agencyEntity = new PricingEntry();
            agencyEntity.setBillingID(billingEntity.getWblCode());
            agencyEntity.setPricingEntryCode("HK");
            agencyEntity.setPricingEntryName("代收货款");
            // Same validation as the insured value: number format, blank, then the range above 0
            // and up to 20000.
            if(!NumberUtil.matchesNumber(strHkv)){
                agencyEditText.setError("输入的代收货款有误，请重新输入");
                return;
            }
            if (StringUtils2.isBlank(agencyEditText.getText().toString())) {
                agencyEditText.setError("请输入代收货款!      ");
                return;
            } else {
                double hkv = Double.valueOf(strHkv);
                if (MoneyMath.comparTo(hkv, 0D) < 1) {
                    agencyEditText.setError("代收货款不允许为 0！         \t\t");
                    return;
                } else if (MoneyMath.comparTo(hkv, 20000D) == 1) {
                    agencyEditText.setError("代收货款上限为2万人民币!\t\t\t");
                    return;
                }
                agencyEntity.setAmount(hkv);
                // The refund type comes from the selected spinner item's dictionary code and is
                // stored as the entry's sub type.
                DictItem dict = (DictItem)refundTypeSpinner.getSelectedItem();
                agencyEntity.setSubType(dict.getDictCode());
                appreciationServices.add(agencyEntity);
            }
        }
        // 签收单返单费
        if (returnFormCheckBox.isChecked()) {
            // The return-receipt entry carries no amount, only the return-bill type chosen in the
            // spinner.
            PricingEntry returnFormEntity = new PricingEntry();
            returnFormEntity.setBillingID(billingEntity.getWblCode());
            returnFormEntity.setPricingEntryCode("QS");
            returnFormEntity.setPricingEntryName("签收单返单费");
            DictItem dict = (DictItem)returnFormTypeSpinner.getSelectedItem();
            returnFormEntity.setSubType(dict.getDictCode());
            appreciationServices.add(returnFormEntity);
        }
        // At least one service must be ticked; otherwise a toast is shown and the activity stays
        // open.
        if (!supportCheckBox.isChecked() && !agencyCheckBox.isChecked()
                && !returnFormCheckBox.isChecked()) {
            ToastUtils.showToast(ValueAddServiceActivity.this,
                    "增值服务费必须填写一项！");
        } else {
            billingEntity.setAppreciationService(appreciationServices);
            Intent intent = new Intent(this, CalculateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BillingEntity", billingEntity);
            intent.putExtras(bundle);
            // Result code 1 with the updated entity, which replaces the list previously stored on
            // it.
            setResult(1,intent);
            finish();
        }
    }
}
