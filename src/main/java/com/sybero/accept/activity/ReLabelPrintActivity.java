/*
 * Reprints labels for one waybill number. The number must be 7 to 9 characters and is then looked
 * up through ReLabelPrintQuery into waybillInfo. After that, either a range of piece labels goes
 * to PrintLabelTask, or, when the sign-waybill box is ticked, the return sign waybill is printed
 * on a background thread. waybillInfo is shared state: loadWaybillInfo fills it, and getBarcode,
 * getPieces and validateSerialRange read it, so a lookup must succeed before they run. While
 * printing, the submit button is disabled and shows the printing label until printHandler gets
 * message 1. A number can also be scanned with the camera, or a found number can be handed to
 * DriverBillingActivity.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.accept.domain.PrintParam;
import com.sybero.accept.domain.ReprintEntity;
import com.sybero.accept.domain.ScanRecord;
import com.sybero.accept.domain.WaybillDetail;
import com.sybero.accept.printlist.WaybillDetailDao;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.zbar.ScanCameraActivity;

import java.util.Date;

import unnamed.NetworkException;
import unnamed.NetworkService;
import unnamed.PrintLabelTask;
import unnamed.Printer;
import unnamed.PrinterManager;
import unnamed.LabelPrintUtils;
import unnamed.ReLabelPrintQuery;
import unnamed.ServiceException;
import unnamed.StringUtils2;
import unnamed.UuidUtil;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 功能: 补打标签
 */
public class ReLabelPrintActivity extends BasicActivity {

    @ViewInject(R.id.reprint_label_waybillNo)
    EditText waybillNo;

    @ViewInject(R.id.reprint_label_start_sericode)
    EditText startSerialNo;

    @ViewInject(R.id.reprint_label_end_sericode)
    EditText endSerialNo;

    @ViewInject(R.id.label_reprint_submit)
    Button submitButton;

    @ViewInject(R.id.label_show_deppon)
    CheckBox showDepponCheck;

    @ViewInject(R.id.label_signwaybill)
    CheckBox signWaybillCheck;

    /**
     * Holds the result of the last lookup by loadWaybillInfo. It is null until a lookup succeeds
     * and again after one fails, so readers of it must run only after a successful lookup.
     */
    ReprintEntity waybillInfo = null;

    /**
     * Created on the UI thread, so it handles messages there. Message 1 re-enables the submit
     * button and restores its print label; any other what value is ignored. The sign-waybill
     * thread sends 1 directly, and PrintLabelTask receives this handler through PrintParam.
     */
    Handler printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submitButton.setEnabled(true);
                    submitButton.setText("打印");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_label);
        // An optional wblcode extra pre-fills the waybill field; a blank value leaves the field as
        // it is.
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            String wblcode = (String) bundle.getSerializable("wblcode");
            if ( StringUtils2.isNotBlank(wblcode) ) {
                waybillNo.setText(wblcode);
            }
        }

        // Ticking sign-waybill clears and locks both serial fields and unticks and locks the other
        // option, since that print takes no range. Unticking unlocks them again. The serial fields
        // are cleared in both cases.
        signWaybillCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ( buttonView.isChecked() ) {
                    showDepponCheck.setChecked(false);
                    showDepponCheck.setEnabled(false);
                    startSerialNo.setText("");
                    startSerialNo.setEnabled(false);
                    endSerialNo.setText("");
                    endSerialNo.setEnabled(false);
                }
                else {
                    showDepponCheck.setEnabled(true);
                    startSerialNo.setText("");
                    startSerialNo.setEnabled(true);
                    endSerialNo.setText("");
                    endSerialNo.setEnabled(true);
                }
            }
        });
    }

    public void onClickedDecrypt(View v) {

    }

    public void onClickedPrint(View v) {
        if ( signWaybillCheck.isChecked() ) {
            printSignWaybill();
        }
        else {
            // The checks short-circuit in order: the number format, then the server lookup that
            // fills waybillInfo, then the range. This way the range check only ever reads the
            // waybillInfo just loaded for this number.
            if ( validateWaybillNo() && loadWaybillInfo() && validateSerialRange() ) {
                // The button is disabled before the task starts so a second tap cannot start
                // another print. printHandler goes along in PrintParam so the task can hand
                // message 1 back.
                submitButton.setEnabled(false);
                submitButton.setText("打印中");
                String wblcode = waybillNo.getText().toString();
                String startPiece = startSerialNo.getText().toString();
                String endPiece = endSerialNo.getText().toString();
                PrintParam parEntity = new PrintParam();
                parEntity.setHandler(printHandler);
                // validateSerialRange has already parsed both fields and rejected blanks and bad
                // ranges, so these are the checked start and end pieces.
                parEntity.setStartPiece(Integer.parseInt(startPiece));
                parEntity.setEndPiece(Integer.parseInt(endPiece));
                parEntity.setWblcode(wblcode);
                parEntity.setShowDeppon(showDepponCheck.isChecked());
                parEntity.setConn(this);
                new PrintLabelTask(parEntity).printLabel();
            }
        }
    }

    public void onClickedReturn(View v) {
        finish();
    }

    /**
     * Builds a scan record from the printed label's barcode, waybill and user, with a fresh UUID,
     * flag "1" and the current time. It posts the record asynchronously under code ACCT_07, keyed
     * by that id. A NetworkException is shown as a toast and printed, not rethrown.
     */
    public void sendPrintInfos(LabelPrintEntity labelPrintEntity) {
        ScanRecord send = new ScanRecord();
        send.setId(UuidUtil.getUUID());
        send.setScanFlag("1");
        send.setLabelCode(labelPrintEntity.getBarcode());
        send.setScanTime(new Date());
        send.setWblCode(labelPrintEntity.getWblCode());
        send.setScanUser(labelPrintEntity.getUserCode());
        try {
            NetworkService.postDataByaSync(send.getId(), "ACCT_07", send);
        } catch (NetworkException e) {
            ToastUtils.showToast(this,e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The barcode is the waybill number, then the four-digit piece serial, then the destination
     * station number. For example, waybill 1234567, piece 3 and station 0571 give 123456700030571.
     * waybillInfo must already be loaded.
     */
    public String getBarcode(int piece) {
        String stationNo = waybillInfo.getDestStationNumber();
        return waybillInfo.getWblCode() + getSeriCode(piece) + stationNo;
    }

    public String getSeriCode(int piece) {
        // Zero-pads to at least four digits: 7 becomes 0007, 12345 stays 12345, and -1 becomes
        // -001.
        return String.format("%04d", piece);
    }

    /**
     * Parses the field as typed, so callers need the field already validated; a blank field throws
     * NumberFormatException.
     */
    public int getStartPiece() {
        String piece = startSerialNo.getText().toString();
        return Integer.parseInt(piece);
    }

    public int getEndPiece() {
        String piece = endSerialNo.getText().toString();
        return Integer.parseInt(piece);
    }

    /**
     * The piece count comes from waybillInfo, so a lookup must have succeeded first.
     */
    public int getPieces() {
        return Integer.parseInt(waybillInfo.getPieces());
    }

    /*********************** 运单号验证 ***********************/
    private boolean validateWaybillNo() {
        // Only the length is checked: 7 to 9 characters pass, while 6 or 10 set the error. The
        // characters themselves are not checked, and any failure is shown as an error on the
        // field.
        boolean isValidated = false;
        String str = waybillNo.getText().toString();
        if ( StringUtils2.isBlank(str)) {
            waybillNo.setError("请输入运单号 !");
        }
        else if ( str.length() < 7 || str.length() > 9 ) {
            waybillNo.setError("输入的运单号有误 !");
        }
        else {
            isValidated = true;
        }
        return isValidated;
    }

    /*********************** 查询运单信息 ***********************/
    private boolean loadWaybillInfo() {
        // Each call looks the number up again and replaces waybillInfo, so the getters and the
        // range check afterwards see this number's data. A null result shows the not-yet-billed
        // toast and returns false.
        String wblcode = waybillNo.getText().toString();
        try {
            // A ServiceException is logged and counts as not found, not as the earlier number's result.
            waybillInfo = new ReLabelPrintQuery().queryReLabelPrintInfo(wblcode);
        } catch (ServiceException e) {
            e.printStackTrace();
            waybillInfo = null;
        }
        boolean isValidated = true;
        if ( waybillInfo == null ) {
            ToastUtils.showToast(this, "该运单还没有开过单 !");
            isValidated = false;
        }
        return isValidated;
    }

    /*********************** 流水号范围验证 ***********************/
    private boolean validateSerialRange() {
        boolean isValid = false;
        // The billed piece count is the upper bound. With 5 pieces, 1 to 5 passes, and 0 to 3 also
        // passes because only negatives are rejected. 4 to 6 fails on the end piece, and 4 to 2
        // fails the order check.
        int iPieces = Integer.parseInt(waybillInfo.getPieces());
        String strStartPieces = startSerialNo.getText().toString();
        String strEndPieces = endSerialNo.getText().toString();

        // Only the first failing check sets an error, in this order, so fixing one field can
        // reveal the next message.
        if ( StringUtils2.isBlank(strStartPieces) ) {
            startSerialNo.setError("请输入起始流水号 !");
        }
        else if ( StringUtils2.isBlank(strEndPieces) ) {
            endSerialNo.setError("结束流水号不能为空 !");
        }
        else {
            int iStartPiece = Integer.parseInt(strStartPieces);
            int iEndPiece = Integer.parseInt(strEndPieces);

            if (  iStartPiece < 0 ) {
                startSerialNo.setError("起始流水号无效 !");
            }
            else if ( iEndPiece < 0 ) {
                endSerialNo.setError("结束流水号无效 !");
            }
            else if ( iStartPiece > iPieces ) {
                startSerialNo.setError("起始流水号大于开单件数 !");
            }
            else if ( iEndPiece > iPieces ) {
                endSerialNo.setError("结束流水号大于开单件数 !");
            }
            else if ( iEndPiece < iStartPiece ) {
                endSerialNo.setError("结束流水号小于起始流水号 !");
            }
            else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Only a non-blank number that the lookup finds opens DriverBillingActivity, with the number
     * as the wblcode extra; this page then closes. The length check is not run on this path.
     */
    public void onClickedUpdate(View v) {
        String wblcode = waybillNo.getText().toString();
        if (! StringUtils2.isBlank(wblcode) ) {
            if ( loadWaybillInfo() ) {
                Intent intent = new Intent(ReLabelPrintActivity.this, DriverBillingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wblcode", wblcode);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    /*********************** 扫描运单号 ***********************/
    public void onClickScan(View v) {
        // Opens the camera scanner without photo mode under request code 4. The scanned value
        // comes back through onActivityResult.
        Intent intent = new Intent(this, ScanCameraActivity.class);
        intent.putExtra("photo", false);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 识别返回
        if (-10 != resultCode) {
            // The switch is on resultCode, not requestCode, so the scanner has to return result
            // code 4 for the barcode to be read. A result code of -10 skips all handling. A
            // scanned value that fails the length check or the lookup is cleared from the field.
            switch (resultCode) {
                // 二维码识别返回
                case 4:
                    Bundle barCodeBundle = data.getExtras();
                    if(barCodeBundle != null)
                    {
                        String wblcode = barCodeBundle.getString("barCode");
                        waybillNo.setText(wblcode);
                        if ( !validateWaybillNo() ) {
                            waybillNo.setText("");
                        }
                        else {
                            if (! loadWaybillInfo() ) {
                                waybillNo.setText("");
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * A Runnable that, for a non-blank number, calls handleWblCode and then sends what=2 to the
     * handler it was given. A blank number sends nothing.
     */
    class WblCodeSendTask implements Runnable {
        private Handler handler;
        private String wblCode;

        public WblCodeSendTask(Handler handler, String wblcode) {
            this.handler = handler;
            this.wblCode = wblcode;
        }

        @Override
        public void run() {
            if ( StringUtils2.isNotBlank( wblCode ) ) {
                handleWblCode(wblCode);
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }

        private void handleWblCode(String wblcode) {

        }
    }

    /**
     * Uses the same format check and lookup as a label print, then reads the waybill detail
     * through WaybillDetailDao. A return bill type of NONE means there is no sign waybill to
     * print, so only a toast is shown and the button stays enabled.
     */
    private void printSignWaybill() {
        if ( validateWaybillNo() && loadWaybillInfo() ) {
            WaybillDetailDao waybillDetailDao = new WaybillDetailDao();
            WaybillDetail waybillDetailEntity = null;
            try {
                waybillDetailEntity = waybillDetailDao.queryWaybillDetail(waybillNo.getText().toString());
                if ( "NONE".equals(waybillDetailEntity.getReturnBillType()) ) {
                    Toast.makeText(this, "该运单无签收单返单", Toast.LENGTH_SHORT).show();
                }
                else {
                    submitButton.setEnabled(false);
                    submitButton.setText("打印中");
                    final WaybillDetail msgWaybillDetailEntity = waybillDetailEntity;
                    // Printing runs off the UI thread. Looper.prepare gives this thread a message
                    // queue, which the no-printer toast and the queued work drained below rely on.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Looper.prepare();
                            Printer printer = PrinterManager.getPriter(ReLabelPrintActivity.this);
                            // With no printer, the button is restored at once and the thread ends
                            // without entering the loop.
                            if ( printer == null) {
                                ToastUtils.showThreadToast(ExpressApplication.getInstance(), "没有找到打印机,请连接 !");
                                printHandler.sendEmptyMessage(1);
                            }
                            else {
                                LabelPrintUtils labelPrintUtils = new LabelPrintUtils(printer);
                                labelPrintUtils.signWaybillPrint(msgWaybillDetailEntity);
                                // Sent before the loop starts so the button is restored, as it is
                                // when no printer is found.
                                printHandler.sendEmptyMessage(1);
                                // Runs what the print left queued, then ends this thread.
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }
                    };
                    thread.start();
                }
            } catch (ServiceException e) {
                e.printStackTrace();
                Toast.makeText(this, "打印数据丢失", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
