/*
 * Lets the user choose value-added services for a waybill (the insured value, collection on
 * delivery and signed-receipt return) and sends them back to the calling screen. onCreate reads
 * the BillingEntity from the launching intent. It loads both spinners from dictionary lists held
 * by the application, then refills the checkboxes, amounts and spinner choices from any services
 * the entity already carries. Checkbox listeners enable or disable the related inputs. Save
 * rebuilds the service list from the form, checks each amount, and returns the entity under result
 * code 1; the back action returns -10 with no data.
 */
package com.sybero.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.sybero.R;
import com.sybero.accept.activity.CalculateActivity;
import com.sybero.accept.domain.PricingEntry;
import com.sybero.accept.domain.BillingEntity;
import com.sybero.sysfunction.ExpressApplication.ApplicationKey;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.ViewInject;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.MoneyMath;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

// 运费 增值服务
public class FreightAddValueActivity extends BasicActivity {
	// 投保
	@ViewInject(R.id.freight_add_value_insured_ckeckbox)
	private CheckBox insuredCheckBox;
	// 投保金额
	@ViewInject(R.id.freight_add_value_instured)
	private EditText insuredAmount;
	// 代收货款
	@ViewInject(R.id.freight_add_value_collectPayment_ckeckbox)
	private CheckBox collectPaymentCheckBox;
	// 代收货款金额
	@ViewInject(R.id.freight_add_value_collectPayment)
	private EditText collectPaymentAmount;
	// 签收单返单
	@ViewInject(R.id.freight_add_value_returnBillPayment_ckeckbox)
	private CheckBox returnBillPaymentCheckBox;
	// 代收货款退款方式
	@ViewInject(R.id.freight_add_value_refundtype)
	private Spinner refundTypeSpinner;
	// 签收单返单方式
	@ViewInject(R.id.freight_add_value_returnBilltype)
	private Spinner returnBillTypeSpinner;
	/**
	 * Working list of PricingEntry items. In onCreate it refers to the entity's own list when that
	 * list is non-empty; save always replaces it with a fresh list before filling it.
	 */
	private List<PricingEntry> appreciationServices;
	private static final String TAG = "FreightAddValueActivity";
	private BillingEntity billingEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freight_add_value);
		// Listeners are attached before fillFromServices runs, so the setChecked(true) calls made
		// while refilling fire them and enable the matching amount fields and spinners.
		setListeners();
		Logger.i(TAG, "onCreate");
		billingEntity = (BillingEntity) getIntent().getExtras().getSerializable("BillingEntity");
		if (CollectionUtils.isNotEmpty(this.billingEntity.getAppreciationService())) {
			this.appreciationServices = this.billingEntity.getAppreciationService();
		} else {
			this.appreciationServices = new ArrayList<PricingEntry>();
		}
		// Spinners must have their adapters before fillFromServices, which selects items by
		// position in the same dictionary lists.
		initSpinners();
		fillFromServices();
	}

	// 初始化下拉菜单的值
	private void initSpinners() {
		@SuppressWarnings("unchecked")
		List<DictItem> returnBillTypeList = (List<DictItem>) super.application.getAttribute(ApplicationKey.RETURNBILLTYPE);
		@SuppressWarnings("unchecked")
		List<DictItem> returnList = (List<DictItem>) super.application.getAttribute(ApplicationKey.REFUNDTYPE);
		SpinnerUtils.setSpinnerValues(this, returnBillTypeSpinner, returnBillTypeList);
		SpinnerUtils.setSpinnerValues(this, refundTypeSpinner, returnList);
	}

	/**
	 * 用传递过来的增值服务项目回填界面
	 */
	private void fillFromServices() {
		// Each stored entry is matched on its pricing entry code, so one entry can fill at most
		// one of the three sections. A later entry with the same code overwrites what an earlier
		// one wrote.
		if (CollectionUtils.isNotEmpty(appreciationServices)) {
			for (PricingEntry entry : this.appreciationServices) {
				// 保价
				if (entry.getPricingEntryCode().equals("BF")) {
					this.insuredAmount.setText(entry.getAmount() + "");
					this.insuredCheckBox.setChecked(true);
				}
				// 代收货款
				if (entry.getPricingEntryCode().equals("HK")) {
					this.collectPaymentAmount.setText(entry.getAmount() + "");
					this.collectPaymentCheckBox.setChecked(true);
					@SuppressWarnings("unchecked")
					List<DictItem> returnList = (List<DictItem>) super.application.getAttribute(ApplicationKey.REFUNDTYPE);
					// Collects the dictionary codes in adapter order so that the entry's subtype
					// maps to the spinner position holding the same code.
					List<String> codeList = new ArrayList<String>();
					if (CollectionUtils.isNotEmpty(returnList)) {
						for (DictItem dict : returnList) {
							codeList.add(dict.getDictCode());
						}
					}
					if (CollectionUtils.isNotEmpty(codeList)) {
						// indexOf compares with equals, so the subtype must match a dictionary
						// code exactly; for example, a subtype equal to the third code gives
						// position 2.
						int position = codeList.indexOf(entry.getSubType());
						refundTypeSpinner.setSelection(position);
					}
				}
				// 签收单返单
				if (entry.getPricingEntryCode().equals("QS")) {
					this.returnBillPaymentCheckBox.setChecked(true);
					@SuppressWarnings("unchecked")
					List<DictItem> returnList = (List<DictItem>) super.application
							.getAttribute(ApplicationKey.RETURNBILLTYPE);
					List<String> codeList = new ArrayList<String>();
					if (CollectionUtils.isNotEmpty(returnList)) {
						for (DictItem dict : returnList) {
							codeList.add(dict.getDictCode());
						}
					}
					if (CollectionUtils.isNotEmpty(codeList)) {
						int position = codeList.indexOf(entry.getSubType());
						returnBillTypeSpinner.setSelection(position);
					}
				}

			}
		}

	}

	private void setListeners() {
		// Unchecking a service disables its inputs but keeps the entered text and spinner choice;
		// save ignores them because it reads only checked sections.
		this.insuredCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					FreightAddValueActivity.this.insuredAmount.setEnabled(true);
				} else {
					FreightAddValueActivity.this.insuredAmount.setEnabled(false);
				}
			}
		});
		this.collectPaymentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					FreightAddValueActivity.this.collectPaymentAmount.setEnabled(true);
					FreightAddValueActivity.this.refundTypeSpinner.setClickable(true);
				} else {
					FreightAddValueActivity.this.collectPaymentAmount.setEnabled(false);
					FreightAddValueActivity.this.refundTypeSpinner.setClickable(false);
				}
			}
		});
		this.returnBillPaymentCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					FreightAddValueActivity.this.returnBillTypeSpinner.setClickable(true);
				} else {
					FreightAddValueActivity.this.returnBillTypeSpinner.setClickable(false);
				}
			}
		});
	}

	// 返回
	public void freightAddValueReturn(View view) {
		Logger.i(TAG, TAG + "----->>FreightAddValueReturn");
		// 设置返回码
		setResult(-10);
		this.finish();
	}

	// 保存
	public void freightAddValueSave(View view) {
		// The list is rebuilt from scratch on each save, so services unchecked on this screen are
		// dropped. If a later check fails and returns, this partial list stays in the field, but
		// the entity is not updated and nothing is sent back.
		appreciationServices = new ArrayList<PricingEntry>();
		// 如果投保勾选
		if (this.insuredCheckBox.isChecked()) {
			PricingEntry supportEntity = new PricingEntry();
			supportEntity.setBillingID(billingEntity.getWblCode());
			supportEntity.setPricingEntryCode("BF");
			supportEntity.setPricingEntryName("保价");
			// A blank or non-numeric amount (such as a lone ".") shows an error on the field and
			// returns before finishing, so the screen stays open and nothing is sent back.
			if (!StringUtils2.isValidDouble(this.insuredAmount.getText().toString())) {
				this.insuredAmount.setError("请输入保价！");
				return;
			}
			double bfv = Double.valueOf(this.insuredAmount.getText().toString());
			// Rejects the amount when MoneyMath.comparTo reports 1 for it against 20000, the limit
			// the error text names; any other result accepts the parsed value.
			if (MoneyMath.comparTo(bfv, 20000) == 1) {
				this.insuredAmount.setError("保价上线为2万人民币！");
				return;
			} else {
				supportEntity.setAmount(bfv);
				this.appreciationServices.add(supportEntity);
			}
		}

		// 如果代收货款勾选
		if (this.collectPaymentCheckBox.isChecked()) {
			PricingEntry agencyEntity = new PricingEntry();
			agencyEntity.setBillingID(billingEntity.getWblCode());
			agencyEntity.setPricingEntryCode("HK");
			agencyEntity.setPricingEntryName("代收货款");
			if (!StringUtils2.isValidDouble(this.collectPaymentAmount.getText().toString())) {
				this.collectPaymentAmount.setError("请输入代收货款！");
				return;
			}
			// Same checks as the insured amount: numeric first, then the 20000 limit. Only after
			// both pass is the refund-type code read from the spinner's selected DictItem.
			double hkv = Double.valueOf(this.collectPaymentAmount.getText().toString());
			if (MoneyMath.comparTo(hkv, 20000) == 1) {
				this.collectPaymentAmount.setError("代收货款上线为2万人民币!");
				return;
			} else {
				agencyEntity.setAmount(hkv);
				DictItem dict = (DictItem) refundTypeSpinner.getSelectedItem();
				agencyEntity.setSubType(dict.getDictCode());
				this.appreciationServices.add(agencyEntity);
			}
		}

		// 如果签收单返单勾选
		if (this.returnBillPaymentCheckBox.isChecked()) {
			PricingEntry returnFormEntity = new PricingEntry();
			returnFormEntity.setBillingID(billingEntity.getWblCode());
			returnFormEntity.setPricingEntryCode("QS");
			returnFormEntity.setPricingEntryName("签收单返单费");
			// The signed-receipt service carries no amount, only the code of the selected return
			// type.
			DictItem dict = (DictItem) returnBillTypeSpinner.getSelectedItem();
			returnFormEntity.setSubType(dict.getDictCode());
			this.appreciationServices.add(returnFormEntity);
		}

		// 都没有勾选
		if (this.insuredCheckBox.isChecked() == false && this.collectPaymentCheckBox.isChecked() == false
				&& this.returnBillPaymentCheckBox.isChecked() == false) {
			// Reached only when all three boxes are unchecked; the toast shows and the screen
			// stays open with the entity unchanged.
			ToastUtils.showToast(FreightAddValueActivity.this, "增值服务费必须填写一项！");
		} else {
			billingEntity.setAppreciationService(appreciationServices);
			Intent intent = new Intent(FreightAddValueActivity.this, CalculateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("BillingEntity", billingEntity);
			intent.putExtras(bundle);
			// Result code 1 carries the updated BillingEntity under the same "BillingEntity" key
			// this screen reads on start.
			setResult(1, intent);
			this.finish();
		}
	}

}
