/*
 * Volume calculator screen. The user enters length, width, height and piece count, and each valid
 * entry becomes a row in a list managed by ScanRowManager. A row's volume is placed in exactly one
 * of three columns: plain, wooden pallet (×1.4) or wooden box (×1.4). sum totals the rows into a
 * VolumeEntity, including "L*W*H*P" detail strings per column. Confirm returns that entity with
 * result code 2 under "oploadVolumeEntity", and return gives -10.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.DimensionInput;
import com.sybero.accept.domain.VolumeEntity;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.List;

import unnamed.Logger;
import unnamed.MoneyMath;
import unnamed.ScanRowManager;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 *  体积计算复合
 * 	开单体积计算：长*宽*高*件数=体积；
 *	木托体积=体积*1.4；
 *	木箱体积=体积*1.4；
 *	最后将计算总的体积本取上传。
 */
public class VolumeCalculatorActivity extends BasicActivity {
    private static final String TAG = "VolumeCalculatorActivity";
    // 长
    @ViewInject(R.id.volume_calculator_length)
    private EditText lengthEditText;
    // 宽
    @ViewInject(R.id.volume_calculator_width)
    private EditText widthEditText;
    // 高
    @ViewInject(R.id.volume_calculator_height)
    private EditText heightEditText;
    // 件数
    @ViewInject(R.id.volume_calculator_piece)
    private EditText pieceEditText;
    // 是否木托
    @ViewInject(R.id.volume_calculator_isWoodShelf)
    private CheckBox woodShelfCheckBox;
    // 是否木箱
    @ViewInject(R.id.volume_calculator_isWoodBox)
    private CheckBox woodBoxCheckBox;
    // 删除按钮
    @ViewInject(R.id.volume_calculator_deletebtn)
    private Button deleteButton;
    // 清空按钮
    @ViewInject(R.id.volume_calculator_clearbtn)
    private Button clearButton;
    // 添加计算项
    @ViewInject(R.id.volume_calculator_addbtn)
    private Button addButton;
    // 计算后体积
    @ViewInject(R.id.volume_calculator_countStere)
    private TextView volumeTextView;
    // 计算后件数
    @ViewInject(R.id.volume_calculator_countPiece)
    private TextView pieceCountTextView;

    // 返回按钮 不保留当前修改 返回到录单界面
    @ViewInject(R.id.volume_calculator_returnbtn)
    private Button returnButton;

    // 确定按钮 将当前体积计算结果保留 返回到录单界面
    @ViewInject(R.id.volume_calculator_confirmbtn)
    private Button confirmButton;

    // 列表布局界面
    @ViewInject(R.id.volume_calculator_list)
    private LinearLayout listLayout;

    /**
     * Holds the latest totals written by sum; this is what confirm sends back.
     */
    private VolumeEntity volumeEntity;
    // 行管理器
    ScanRowManager rowManager = new ScanRowManager();
    /**
     * Filled from the row manager only when deleting, to test whether any row is selected.
     */
    private List<LinearLayout> selectedRows = null;
    /**
     * Snapshot of all rows from the row manager; it is refreshed after an add and on confirm, and
     * sum reads from it.
     */
    private List<Object[]> allRows = null;
    private final Double woodFactor = 1.4;
    /**
     * Holds the raw strings of the last entry that passed checkUIData; onAddbtnClicked parses them
     * back into ints.
     */
    DimensionInput dimensions = new DimensionInput();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "VolumeCalculatorActivity------->> onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_calculator);
        volumeEntity = new VolumeEntity();
    }


    // 木箱木托只能二选一
    public void packTypeClick(View v) {

        if (v.getId() == R.id.volume_calculator_isWoodBox) {
            // 木头箱
            woodShelfCheckBox.setChecked(false);
        }

        if (v.getId() == R.id.volume_calculator_isWoodShelf) {
            // 木托
            woodBoxCheckBox.setChecked(false);
        }
    }

    // 删除按钮的点击
    public void onRemovebtnClicked(View v) {

        // Deleting is refused with a toast when nothing is selected; otherwise the selected rows
        // are removed and totals are recomputed.
        selectedRows  = rowManager.getSelectRow();
        // 判断是否有选择项
        if (selectedRows == null || selectedRows.size() < 1) {
            ToastUtils.showToast(VolumeCalculatorActivity.this, "请选择要删除记录！");
        }else{
            rowManager.removeSelect(listLayout);
            sum();
        }
    }

    /**
     * Resets the input fields and wood options after a row has been added.
     */
    public void oninitUIData()
        {
            lengthEditText.setText("");
            widthEditText.setText("");
            heightEditText.setText("");
            pieceEditText.setText("");
            woodShelfCheckBox.setChecked(false);
            woodBoxCheckBox.setChecked(false);
        }

    // 清空按钮的点击
    public void onClearbtnClicked(View v) {

        // Clears the result labels and the list, but leaves volumeEntity holding its last totals.
        volumeTextView.setText("");
        pieceCountTextView.setText("");
        rowManager.removeAll(listLayout);
    }

    // 检查UI数据
    public boolean checkUIData() {

        boolean ret = true;
        String strLenght = lengthEditText.getText().toString();//  长
        String strWidth = widthEditText.getText().toString();//    宽
        String strHeight =heightEditText.getText().toString();   // 高
        String strPieces = pieceEditText.getText().toString();//   件数

        int iLength ;
        int iWidth ;
        int iHeight;
        int iPieces;

        // A blank field counts as 0, so it fails the range check; the raw strings are what get
        // stored in dimensions.
        iLength = StringUtils2.isBlank(strLenght) ? 0 : Integer.valueOf(strLenght);
        iWidth = StringUtils2.isBlank(strWidth) ? 0 : Integer.valueOf(strWidth);
        iHeight = StringUtils2.isBlank(strHeight) ? 0 : Integer.valueOf(strHeight);
        iPieces = StringUtils2.isBlank(strPieces) ? 0 : Integer.valueOf(strPieces);
        if (iLength <= 0) {
            lengthEditText.setError("无效的长度");
            ret = false;
        } else if (iWidth <= 0) {
            widthEditText.setError("无效的宽度");
            ret = false;
        } else if (iHeight <= 0) {
            heightEditText.setError("无效的高度");
            ret = false;
        } else if (iPieces <= 0) {
            pieceEditText.setError("无效的件数");
            ret = false;
        } else {
            // Only a fully valid entry updates dimensions, so a failed check leaves the previous
            // values there.
            dimensions.setLenght(strLenght);
            dimensions.setWidth(strWidth);
            dimensions.setHeight(strHeight);
            dimensions.setPieces(strPieces);
        }
        return ret;
    }

    //  添加按钮的点击
    public void onAddbtnClicked(View v) {

        // A failed check leaves the error shown and adds no row.
        if (!checkUIData()) return;

        // computeVolume is fed the validated strings parsed as ints.
        Double dVolume = computeVolume(Integer.parseInt(dimensions.getLenght()),
                                       Integer.parseInt(dimensions.getWidth()),
                                       Integer.parseInt(dimensions.getHeight()),
                                       Integer.parseInt(dimensions.getPieces()));

        // The column not chosen keeps "0.0", which is how sum later decides which detail string a
        // row belongs to.
        String voluem = "0.0"; //  体积

        String woodShelf = "0.0";

        String woodBox = "0.0";

        // Example: 100×50×40×2 gives 400000.0. With a wood option this becomes 560000.00,
        // formatted to two decimals; with neither option the plain column holds "400000.0".
        if (woodShelfCheckBox.isChecked()) {
            dVolume = dVolume * woodFactor;
            woodShelf = String.format("%.2f", dVolume);
        } else if (woodBoxCheckBox.isChecked()) {
            dVolume = dVolume * woodFactor;
            woodBox = String.format("%.2f", dVolume);
        }else{
            voluem = String.valueOf(dVolume);
        }
        // Column order is length, width, height, pieces, plain, pallet, box.
        String[] values = new String[] {dimensions.getLenght(),dimensions.getWidth(),
                dimensions.getHeight(),dimensions.getPieces(),voluem,woodShelf,woodBox};

        rowManager.addRowWithoutLine(this,listLayout,values);
        allRows = rowManager.getAllRow();

        sum();
        oninitUIData();
    }

    // 统计结果
    public void sum() {
        if(allRows != null && allRows.size() >0){
            double dVolue = 0.0; // 体积
            double dWoodShelf = 0.0; // 木托
            double dWoodBox = 0.0; // 木箱
            int iSumPieces = 0; // 总件数

            String volueDetail = "";
            String woodShelfDetail = "";
            String woodBoxDetail = "";


            // Reads array indices 1 to 7 of each row: dimensions, pieces, then the three volume
            // columns.
            for (Object[] o : allRows) {
                String strLenght = o[1].toString();
                String strWidth = o[2].toString();
                String strHeight = o[3].toString();
                String strPieces = o[4].toString();

                String strVolue = o[5].toString();
                String strWoodShelf = o[6].toString();
                String strWoodBox = o[7].toString();

                if (MoneyMath.stringIsNotZero(strVolue)) {
                    if (StringUtils2.isBlank(volueDetail)) {
                        volueDetail = strLenght +"*"+ strWidth+"*"+strHeight +"*"+strPieces;
                    } else {
                        volueDetail = volueDetail + "+" + strLenght +"*"+ strWidth+"*"+strHeight +"*"+strPieces;
                    }
                } else if (MoneyMath.stringIsNotZero(strWoodShelf)) {
                    if (StringUtils2.isBlank(woodShelfDetail)) {
                        woodShelfDetail = strLenght +"*"+ strWidth+"*"+strHeight +"*"+strPieces;
                    } else {
                        woodShelfDetail = woodShelfDetail + "+" + strLenght +"*"+ strWidth+"*"+strHeight +"*"+strPieces;
                    }
                }else if (MoneyMath.stringIsNotZero(strWoodBox)) {
                    if (StringUtils2.isBlank(woodBoxDetail)) {
                        woodBoxDetail = strLenght +"*"+ strWidth+"*"+strHeight +"*"+strPieces;
                    } else {
                        woodBoxDetail = woodBoxDetail + "+" + strLenght +"*"+ strWidth+"*"+strHeight +"*"+strPieces;
                    }
                }

                // Pieces are counted for every row, whatever its volume column.
                iSumPieces += Integer.parseInt(strPieces);
                dVolue    += MoneyMath.stringVolumeCmToMrtnDouble(strVolue);
                dWoodShelf += MoneyMath.stringVolumeCmToMrtnDouble(strWoodShelf);
                dWoodBox += MoneyMath.stringVolumeCmToMrtnDouble(strWoodBox);
            }

            double dSumVolue = dVolue + dWoodShelf + dWoodBox;
            // A total below 0.01 is raised to 0.01. For example, 0.004 becomes 0.01, while an
            // exact 0 also becomes 0.01.
            if (dSumVolue * 100 < 1) {
                dSumVolue = 0.01;
            }

            // The combined total, the three separate totals and the detail strings are all stored
            // on volumeEntity for upload.
            volumeEntity.setCountVolume(String.valueOf(dSumVolue));
            volumeEntity.setVolume(String.valueOf(dVolue));
            volumeEntity.setWoodShelfV(String.valueOf(dWoodShelf));
            volumeEntity.setWoodBoxV(String.valueOf(dWoodBox));

            volumeEntity.setUploadDeteil(volueDetail);
            volumeEntity.setUploadShelDetail(woodShelfDetail);
            volumeEntity.setUploadBoxDetail(woodBoxDetail);

            volumeTextView.setText(String.valueOf(dSumVolue));
            pieceCountTextView.setText(String.valueOf(iSumPieces));
        }
    }

    // 返回按钮
    public void onClickedReturnbtn(View view) {
        setResult(-10);
        finish();
    }

    //  到录单界面
    public void onClickedConfirmbtn(View view) {

        allRows = rowManager.getAllRow();

        if (allRows != null && allRows.size() > 0) {

            // A null entity is replaced and the screen finishes without setting a result; normally
            // onCreate has already created it.
            if (volumeEntity == null)
                volumeEntity = new VolumeEntity();
            else {

                Bundle bundle = new Bundle();
                bundle.putSerializable("oploadVolumeEntity", volumeEntity);
                Intent intent = new Intent(this, DriverBillingActivity.class);
                intent.putExtras(bundle);
                setResult(2, intent);
            }
            finish();
        } else {
            ToastUtils.showToast(VolumeCalculatorActivity.this, "你还没有计算体积 !");
        }
    }

    // 计算体积
    private double computeVolume(int dLength, int dWidth, int dHeight,
            int iPieces) {

        double math = dLength* dHeight * dWidth * iPieces;

        String strMath = String.format("%.2f", math);
        return Double.valueOf(strMath);
    }
}
