/*
 * Weight calculator screen. Each entry is a unit weight times a piece count, added as a row
 * through ScanRowManager. The running totals are kept in two fields and updated on add, delete and
 * clear, not recomputed from the rows, so every change to the list must also adjust them. Confirm
 * reads the totals back from the result labels into a WeightEntity, returned with result code 3
 * under "weightEntity"; return gives -10.
 */
package com.sybero.accept.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.WeightEntity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.HashMap;

import unnamed.Logger;
import unnamed.MoneyMath;
import unnamed.NumberUtil;
import unnamed.ScanRowManager;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 录单模块 重量计算器界面
 */
public class WeightCalculatorActivity extends BasicActivity {
    private static final String TAG = "WeightCalculatorActivity";
    // 重量输入框
    @ViewInject(R.id.weight_calculator_weight)
    private EditText weightEditText;
    // 件数输入框
    @ViewInject(R.id.weight_calculator_piece)
    private EditText pieceEditText;
    // 重量结果显示
    @ViewInject(R.id.weight_calculator_countWeight)
    private TextView weightTextView;
    // 件数结果显示
    @ViewInject(R.id.weight_calculator_countPiece)
    private TextView pieceCountTextView;
    // 列表布局界面
    @ViewInject(R.id.weight_calculator_list)
    private LinearLayout listLayout;
    // 总件数
    private int totalPieces = 0;
    // 总重量
    private double totalWeight = 0.0;
    // 行管理器
    private ScanRowManager rowManager = new ScanRowManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "WeightCalculatorActivity------->> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_calculator);

    }

    // 返回不保存重量计算数据
    public void onClickedReturnbtn(View view) {
        // Result code -10 means no weight data is returned.
        setResult(-10);
        finish();
    }

    // 重量项添加到列表
    @SuppressLint("ResourceAsColor")
    public void onClickedAdd(View view) {

        Logger.i(TAG, "WeightCalculatorActivity------->> onClickedAdd");
        String weights = weightEditText.getText().toString().trim();// 重量
            // More than four decimal places is refused: the field is rewritten to
            // MoneyMath.digitizePrecision(4, value) and no row is added. For example "12.34567"
            // has five decimals after index 2. Input starting with "." has index 0, so this check
            // skips it.
            int index = weights.indexOf(".");
            if(index>0){
                String str=weights.substring(index+1, weights.length());
                if(str.length()>4){
                    weightEditText.setError("重量只能精确到4位小数！");
                    weightEditText.setText(""+MoneyMath.digitizePrecision(4, Double.parseDouble(weights)));
                    return ;
                }
            }
        String pieces = pieceEditText.getText().toString().trim();// 件数
        if(!NumberUtil.matchesNumber(weights)){
            weightEditText.setError("输入重量有误，请重新输入");
            return;
        }
        if (StringUtils2.isBlank(weights)) {
            weightEditText.setError("重量不允许为空！");
            return;
        }
        if (StringUtils2.isBlank(pieces)) {
            pieceEditText.setError("件数不允许为空！");
            return;
        } else {

            // Row total is weight times pieces, for example 2.5 × 4 = 10.0, shown as "10.00". The
            // unrounded product is what gets added to totalWeight.
            double countWeights = Double.parseDouble(weights)
                    * Integer.parseInt(pieces);
            String strCountWeights = String.format("%.2f", countWeights);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("weight_item_weight", weights);
            map.put("weight_item_piece", pieces);
            map.put("weight_item_count", strCountWeights);
            Object[] values = new Object[]{weights,pieces,strCountWeights};
            // 添加到列表中
            rowManager.addRowWithoutLine(this,listLayout,values);
            // 重新统计件数和重量
            totalPieces += Integer.parseInt(pieces);
            totalWeight += countWeights;
            String strCountWeight = String.format("%.2f", totalWeight);
            weightTextView.setText(strCountWeight);
            pieceCountTextView.setText(String.valueOf(totalPieces));
            // 清空输入框的数据
            weightEditText.setText("");
            pieceEditText.setText("");
        }

    }

    // 清除所有重量记录
    public void onClickedClear(View view) {
        // Clearing resets the list, both totals and the labels, so confirm will then refuse for
        // lack of a piece count.
        rowManager.removeAll(listLayout);
        totalPieces = 0;
        totalWeight = 0.0;
        weightTextView.setText("");
        pieceCountTextView.setText("");
    }

    // 删除选中的重量记录
    public void onClickedDelete(View view) {

        // 获取选中的重量记录
        for (int i = 0; i< rowManager.getSelectRow().size(); i++) {
            totalWeight -= Double.parseDouble(rowManager.getValue(rowManager.getSelectRow().get(i),2));
            totalPieces -= Integer.parseInt(rowManager.getValue(rowManager.getSelectRow().get(i),1));
        }

        String strCountWeight = String.format("%.2f", totalWeight);
        // 从列表移除
        rowManager.removeSelect(listLayout);

        weightTextView.setText(strCountWeight);
        pieceCountTextView.setText(String.valueOf(totalPieces));
    }

    // 确认结果，返回之前界面
    public void onClickedConfirmbtn(View view) {

        WeightEntity entity = new WeightEntity();
        // A blank piece label means nothing has been added since opening or clearing. After
        // deleting every row the label reads "0", so confirm accepts a zero total.
        if (StringUtils2.isBlank(pieceCountTextView.getText().toString())){
            ToastUtils.showToast(WeightCalculatorActivity.this, "还没计算重量哦！");
        }else{
            entity.setCountPieces(Integer.parseInt(pieceCountTextView.getText().toString()));
            // The weight is parsed from the two-decimal label text, so the returned total is
            // rounded to two decimals.
            entity.setCountWeight(Double.parseDouble(weightTextView.getText().toString()));
            Intent intent = new Intent(this, DriverBillingActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("weightEntity", entity);
            intent.putExtras(bundle);
            setResult(3,intent);
            finish();
        }

    }
}
