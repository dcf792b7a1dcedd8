/*
 * Collects payment for one waybill before signing. The courier picks cash or bank card, the amount
 * due is fetched from the network and shown, and the screen returns a PayEntity to its caller. The
 * waybill number comes from the passed signDetail, using its parent waybill when one is set, and
 * feeds both the payment query in refreshPayInfo and the write-off request. A card payment must
 * first pass the write-off check started by the checkIsWrite button, because showWriteOff sets
 * writtenOff and submit requires it for cards. Network calls run on background threads, and their
 * results reach the UI through handler or runOnUiThread.
 */
package com.sybero.delivery.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.AlertDialog2;
import unnamed.DialogUtil;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.MoneyMath;
import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.PayEntity;
import unnamed.PaymentInfo;
import unnamed.ScanRowManager;
import unnamed.SignDetailEntity;
import unnamed.SpinnerUtils;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;
import unnamed.WaybillRequest;
import unnamed.WriteOffRequest;
import unnamed.WriteOffResult;

/**
 * 支付方式 Activity
 * 
 * 
 */
@SuppressLint("ResourceAsColor")
public class PaymentActitity extends BasicActivity implements View.OnClickListener{

	private static final String TAG = "PaymentActitity";
	public static final String PAY_CODE_CARD = "CD";
	public static final String PAY_CODE_CASH = "CH";
	public static final String PAY_NAME_CASH = "现金";
	public static final String PAY_NAME_CARD = "银行卡";
	/**
	 * Static, so shared by all instances, and copied into every PayEntity this screen returns.
	 */
	public static String bankTradeSerial = "";
@ViewInject(R.id.ll_table_body_payment)
	private LinearLayout tableBody;
@ViewInject(R.id.sp_payment_payment_type)
	private Spinner payTypeSpinner;
@ViewInject(R.id.et_payment_payment_actual)
	private EditText actualEdit;
@ViewInject(R.id.et_payment_payment_dfAmount)
	private TextView receivableText;
@ViewInject(R.id.et_payment_payment_dshkAmount)
	private TextView collectedText;
@ViewInject(R.id.checkIsWrite)
	private Button checkButton;
	private ProgressDialog loadingDialog;
	private Context context;
	WaybillRequest waybillRequest;
	PaymentInfo paymentInfo;
	List<Object[]> rows = new ArrayList<Object[]>();
	private SignDetailEntity signDetail = null;
	ScanRowManager rowTable = new ScanRowManager();
	/**
	 * Amount due in currency units: first taken from signDetail, then replaced by the network
	 * total on each successful refresh; submit and returnBack send this value back.
	 */
	double amount;
	/**
	 * Sum of the rows added by addRow; any delete resets it to zero.
	 */
	public double collectedTotal = 0.00;
	public String waybillNo = null;
	WriteOffResult writeOffResult = new WriteOffResult();
	WriteOffRequest writeOffRequest = new WriteOffRequest();	
	/**
	 * Set only by showWriteOff; submit refuses a card payment until it is true.
	 */
	Boolean writtenOff = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ActivityStack.get().addActivity(this);
		context = this;
		DictItem cashItem = new DictItem();
		cashItem.setDictCode(PAY_CODE_CASH);
		cashItem.setDictName(PAY_NAME_CASH);
		DictItem cardItem = new DictItem();
		cardItem.setDictCode(PAY_CODE_CARD);
		cardItem.setDictName(PAY_NAME_CARD);
		List<DictItem> payList = new ArrayList<DictItem>();
		payList.add(cashItem);
		payList.add(cardItem);
		SpinnerUtils.setSpinnerValues(this, payTypeSpinner, payList);
		payTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position 0 is cash and 1 is card, in the order payList was built; only card
				// enables the write-off check button.
				if (position == 0) {
					checkButton.setEnabled(false);
				} else if (position == 1) {
					checkButton.setEnabled(true);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		// 获取传递过来的应收金额
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			signDetail = (SignDetailEntity) bundle.getSerializable("signDetailEntity");
			if(signDetail != null){
				amount = signDetail.getAmount();
				// When a parent waybill number is set it replaces the waybill's own code, for both
				// the payment query and the write-off request.
				String parentWaybillNo = signDetail.getParentWaybillNo();
				if (StringUtils2.isBlank(parentWaybillNo)) {
					waybillNo = signDetail.getWblCode();
				} else {
					waybillNo = parentWaybillNo;
				}
				writeOffRequest.setWaybillNo(waybillNo);
			}
		}
		checkButton.setOnClickListener(this);
		// Stays disabled until the spinner's selection callback enables it for card.
		checkButton.setEnabled(false);

		// Without signDetail, waybillNo stays null and this refresh does nothing.
		refreshPayInfo();
	}

	/*
	 * 添加一行支付信息
	 */
	public void addRow(View view) {
		// The receivable is read from the displayed text, so it reflects the last refresh, and
		// Double.valueOf needs that text to be numeric.
		double dfAmountFee;
		if (null != signDetail) {
			dfAmountFee = Double.valueOf(receivableText.getText().toString());
		} else {
			dfAmountFee = Double.valueOf(receivableText.getText().toString());
		}

		DictItem dic = (DictItem) payTypeSpinner.getSelectedItem();
		String actual = actualEdit.getText().toString();		
		 if(actual.startsWith(".")){
			 actualEdit.setError("您输入的金额有误！");
		 }else if(StringUtils2.isBlank(actual)){
			 actualEdit.setError("实收金额不允许为空！");
		 }else{
			 double actualFee = Double.parseDouble(actual);
			 // An amount below the receivable is refused. With receivable 150.5, entering 150.5
			 // passes this check, finds collectedTotal 0 below it, is not above the receivable and
			 // is not under 0.001, so one row is added and collectedTotal becomes 150.5. Entering
			 // 150.5 again reaches the last branch, because collectedTotal minus it is no longer
			 // negative.
			 if(dfAmountFee - actualFee > 0.0){
				 ToastUtils.showToast(this,"你添加的金额小于了应收金额,\n请核实金额是否全部收取");
			 }else if (collectedTotal - actualFee < 0.0){
				 if (MoneyMath.comparTo(actualFee,dfAmountFee) > 0) {
                     actualEdit.setError("实收金额不能大于到付金额！");
                 }else if (actualFee * 1000 - 1.0 < 0.0) {
                 	actualEdit.setError("实收金额不能为0！");
                 } else {
					collectedTotal += Double.valueOf(actual);
					Object[] values = { dic.getDictName(), "", actual };
					rowTable.addRowWithoutLine(this, tableBody, values);
				}
			 }else {
				ToastUtils.showToast(this, "收多了,不用再添加!");
			 }
		 }
	}


	public void onClickedDelete(View view) {
		Logger.i(TAG, TAG + "---------->> onClickDelete");
		// The whole total is reset whatever rows remain, so more rows can be added after a delete.
		collectedTotal = 0.0;
		rowTable.removeSelect(tableBody);
	}

	
	public void onClickedRefresh(View view){
		refreshPayInfo();
	}
	
	public void refreshPayInfo(){
		Logger.v(TAG, TAG + "---------->>onClickedRefresh");
		// Without a waybill number there is nothing to query, and no dialog is shown.
		if (null != waybillNo) {
			loadingDialog = DialogUtil.show(context, "提示", "付款信息刷新中,请稍后........", true, true);
			new Thread() {
				public void run() {
					Looper.prepare();
					waybillRequest = new WaybillRequest();
					waybillRequest.setWaybillNo(waybillNo);
					try {
						paymentInfo = NetworkService.postDataBySync("DERY_13", waybillRequest, PaymentInfo.class);
						if (paymentInfo != null) {
							// The two amounts are summed and divided by 100: 12000 plus 3050 gives
							// 15050, which becomes 150.5. Dividing by 100 always terminates, so
							// BigDecimal.divide needs no rounding mode.
							amount = new BigDecimal(paymentInfo.getCodAmount()).add((new BigDecimal(paymentInfo.getToPayAmount()))).divide(new BigDecimal(100)).doubleValue();
							// Only a message is sent from here, because the views are updated on
							// the main thread; a null response sends none and leaves the old
							// amount.
							handler.sendEmptyMessage(1);							
						}
					}catch (Exception e) {
						e.printStackTrace();
						Logger.e(TAG, e.getMessage());
						ToastUtils.showShortToast(context, "请求失败，未获取到付款信息，请稍后再尝试刷新！");
					}finally {
						// Dismissed on success and failure alike.
						loadingDialog.dismiss();
					}
					
					// ToastUtils hands a toast made here to the main thread, so nothing is left for this
					// looper: quit it, and the loop and thread end with the request.
					Looper.myLooper().quitSafely();
					Looper.loop();
				};
			}.start();
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; message 1 shows
	 * the new amount due and the COD amount alone divided by 100 (12000 becomes 120.0).
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				receivableText.setText(String.valueOf(amount));
				collectedText.setText(String.valueOf(paymentInfo.getCodAmount() / 100.0));
				ToastUtils.showToast(PaymentActitity.this, "此次应收: " + String.valueOf(amount) + "元");
			}
		}
	};

	/**
	 * 返回方法
	 * 
	 */
	public void returnBack(View view) {
		// Result code 11 returns the current amount as a string under return, for example "150.5";
		// the intent only carries the extras.
		Intent intent = new Intent(this, PaymentActitity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("return", String.valueOf(amount));
		intent.putExtras(bundle);
		this.setResult(11, intent);
		ActivityStack.get().finishActivity(this);
	}

	/**
	 * 提交方法
	 * 
	 */
	public void submit(View view) {
		DictItem dic = (DictItem) payTypeSpinner.getSelectedItem();

		Logger.i(TAG, TAG + "---------->> onClickConfirm");
		// Cash goes straight through; card needs a successful write-off check first.
		if (dic.getDictCode().equals(PAY_CODE_CARD) && !writtenOff) {
			ToastUtils.showToast(this, "该单未校验核销，请先校验核销");
		} else {
			PayEntity payentity = new PayEntity();
			payentity.setPayAmount(amount);
			payentity.setPayTypeCode(dic.getDictCode());
			payentity.setPayTypeName(dic.getDictName());
			payentity.setBankTradeSerail(bankTradeSerial);

			Intent intent = new Intent(this, PaymentActitity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("payType", payentity);
			intent.putExtras(bundle);
			// Result code 10 carries the PayEntity under payType, the same result that
			// showWriteOff's confirm button produces.
			this.setResult(10, intent);
			ActivityStack.get().finishActivity(this);
		}
	}

	/**
	 * 验证平衡
	 * 
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean isBalanced() {
		// Balanced when no rows were added and cash is chosen; otherwise the third column of every
		// row is summed and must equal the displayed receivable exactly, for example rows 100 and
		// 50.5 against 150.5.
		rows = rowTable.getAllRow();
		DictItem dic = (DictItem) payTypeSpinner.getSelectedItem();
		boolean balanced=false;
		if(CollectionUtils.isEmpty(rows) && dic.getDictCode().equals(PAY_CODE_CASH)){
			balanced= true;
		}else{
			double rowTotal = 0.00;
			for (Object[] os : rows) {
				LinearLayout ll = (LinearLayout) os[0];
				rowTotal += Double.parseDouble(rowTable.getValue(ll, 2));
			}
			String amountText = receivableText.getText().toString();
			double receivable = Double.parseDouble(amountText);
			 balanced = (rowTotal - receivable == 0.0);
		}		
		return balanced ;
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.checkIsWrite:
				DictItem dic = (DictItem) payTypeSpinner.getSelectedItem();
				Logger.i(TAG, "PaymentActitity---------->> onClickConfirm");
				// Only a card payment needs the write-off check.
				if (!dic.getDictCode().equals(PAY_CODE_CARD)) {
					ToastUtils.showToast(this, "非银行卡，不需要核销");
					break;
				}
				new Thread() {
					public void run() {
						Looper.prepare();
						try {
							// On a NetworkException, writeOffResult keeps its previous value, so
							// showWriteOff judges either the last answer or the initially
							// constructed result.
							writeOffResult = NetworkService.postDataBySync("NCI_DERY_09", writeOffRequest,WriteOffResult.class);
						} catch (NetworkException e) {
							ToastUtils.showToast(PaymentActitity.this,e.getMessage());
						}
						// The answer is shown once it has come.
						runOnUiThread(new Runnable() {
							public void run() {
								showWriteOff();
							}
						});
						// ToastUtils hands a toast made here to the main thread, so nothing is left for
						// this looper: quit it, and the loop and thread end with the request.
						Looper.myLooper().quitSafely();
						Looper.loop();
					};
				}.start();
				break;
		}
	}

	/** The write-off check's answer: a card payment written off may be returned. */
	private void showWriteOff() {
		// Any iswriteOff flag other than Y, ignoring case, counts as not written off and clears
		// writtenOff, so a failing later check revokes an earlier success.
		if (null == writeOffResult || writeOffResult.getIswriteOff() == null||!writeOffResult.getIswriteOff().equalsIgnoreCase("Y")) {
			writtenOff = false;
			AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("该单未核销，请先刷卡！");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return;
		}
		writtenOff = true;

		AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("已核销，可点击确定进行签收操作！");
		// Confirming here returns the same PayEntity that submit would, without pressing submit
		// again; ActivityStack is asked to finish this screen by class rather than by instance.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog,int which) {
				DictItem dic = (DictItem) payTypeSpinner.getSelectedItem();
				Logger.i("PaymentActitity","PaymentActitity---------->> onClickConfirm");
				PayEntity payentity = new PayEntity();
				payentity.setPayAmount(amount);
				payentity.setPayTypeCode(dic.getDictCode());
				payentity.setPayTypeName(dic.getDictName());
				payentity.setBankTradeSerail(bankTradeSerial);
				Intent intent = new Intent(PaymentActitity.this,PaymentActitity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("payType", payentity);
				intent.putExtras(bundle);
				setResult(10, intent);
				ActivityStack.get().finishActivity(PaymentActitity.class);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
