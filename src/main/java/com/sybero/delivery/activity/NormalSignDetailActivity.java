/*
 * Android screen that signs off a delivery against an arrive sheet, either as a whole ticket or
 * piece by piece with each label serial scanned. onCreate or a scanned arrive sheet loads the
 * delivery detail from SignService and fills two view sets, one per mode; the mode toggle swaps
 * which set is visible, and checkIsNorMal reads the mode back from the toggle's text. Confirming
 * runs the payment, invoice and scan checks, fills a SignRecordEntity, then asks whether the
 * consignee or someone else signs; the second path relabels the form and needs another confirm
 * that previews the SMS text. Photos from camera or gallery are compressed, shown, read for an
 * arrive sheet number off the main thread, and uploaded when signing. Background work reports back
 * through the one Handler as numbered messages.
 */
package com.sybero.delivery.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.util.image.ImageUtils;
import com.zbar.ScanCameraActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AlertDialog2;
import unnamed.DialogUtil;
import unnamed.SignDetailEntity;
import unnamed.PayEntity;
import unnamed.SignRecordEntity;
import unnamed.ViewInject;
import unnamed.LabelSerialEntity;
import unnamed.UploadImageReq;
import unnamed.SignService;
import unnamed.ImageUploader;
import unnamed.LoginInfo2;
import unnamed.Logger;
import unnamed.BarcodeUtil;
import unnamed.DateUtils;
import unnamed.PropertiesUtil;
import unnamed.StringUtils2;
import unnamed.ScanRowManager;
import unnamed.UuidUtil;
import unnamed.ToastUtils;

@SuppressLint("ResourceAsColor")
public class NormalSignDetailActivity extends BasicActivity {

    /**
     * Request codes for the photo sources; onActivityResult only runs recognition for these two
     * request codes, so they must stay distinct from the scanner's 4 and the payment screen's 3.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    /**
     * 日志tag
     */
    final private String TAG = "NormalSignDetailActivity";
    /**
     * 获取条码
     */
    public final static String BAR_CODE_EXTRA = "barCode";
    /*主体view-扫描提单号查询*/
    @ViewInject(R.id.tv_normal_sign_sign_persion)
    private TextView signPersonLabel;
    /**
     * Signer name for ticket mode; checkSignable and the substitute-signer path read it when
     * checkIsNorMal is true.
     */
    @ViewInject(R.id.et_normal_sign_sign_persion)
    private EditText signPersonInput;
    @ViewInject(R.id.tv_normal_sign_number_of_pieces)
    private TextView pieceCountText;
    @ViewInject(R.id.tv_normal_sign_total_receipt)
    private TextView receiptTotalText;
    @ViewInject(R.id.bt_normal_sign_payment_records)
    private Button paymentRecordsButton;
    @ViewInject(R.id.bt_byPieces_sign_payType)
    private Button payTypeButton;
    @ViewInject(R.id.driver_dery_isofferInvoiceY)
    private RadioButton invoiceYesRadio;
    @ViewInject(R.id.driver_dery_isofferInvoiceN)
    private RadioButton invoiceNoRadio;

    /**
     * The piece-mode pair of invoice radios; onRadioButtonClicked writes both pairs into the same
     * invoiceOffer field, so a choice made in one mode still holds after switching.
     */
    @ViewInject(R.id.driver_dery_pieces_isofferInvoiceY)
    private RadioButton pieceInvoiceYesRadio;
    @ViewInject(R.id.driver_dery_pieces_isofferInvoiceN)
    private RadioButton pieceInvoiceNoRadio;

    /**
     * Container that ScanRowManager adds scanned label rows to and removes them from.
     */
    @ViewInject(R.id.normal_sign_by_piece_list)
    private LinearLayout pieceListLayout;
    @ViewInject(R.id.bt_normal_sign_add)
    private Button addButton;
    @ViewInject(R.id.et_normal_sign_arrive_sheet)
    private EditText arriveSheetInput;
    /**
     * Waybill and serial inputs, filled from a scanned label by scanAndFillBarcode and validated
     * by addScannedRow.
     */
    @ViewInject(R.id.et_normal_sign_label_code_1)
    private EditText wblCodeInput;
    @ViewInject(R.id.et_normal_sign_label_code_2)
    private EditText sequenceCodeInput;

    /**
     * Signer name for piece mode; pre-filled with the customer name and cleared when a substitute
     * signs.
     */
    @ViewInject(R.id.et_normal_sign_sign_persion_piece)
    private EditText pieceSignPersonInput;
    @ViewInject(R.id.tv_normal_sign_sign_persion_piece)
    private TextView pieceSignPersonLabel;


    @ViewInject(R.id.bt_normal_sign_amount)
    private TextView amountText;

    /**
     * Shared by two texts: the expected total set by fillSignDetailViews, and the running "scanned
     * n pieces" count from refreshScannedCount.
     */
    @ViewInject(R.id.normal_sign_by_scan_piece)
    private TextView scanPieceText;

    @ViewInject(R.id.image)
    private ImageView photoImageView;

    /**
     * Compressed copy of the chosen photo; sign uploads it only when it exists with a non-zero
     * length.
     */
    private File photoFile;

    private PopupWindow popupWindow;

    private LinearLayout popupLayout;

    /**
     * MediaStore row the camera writes into, or the Uri picked from the gallery; it is not cleared
     * after use.
     */
    private Uri imageUri;

    /**
     * Shown while a photo is being recognised; the handler's cases 3 and 4 dismiss it.
     */
    private ProgressDialog recognizeDialog;

    /**
     * Arrive sheet number of the loaded detail; addScannedRow refuses a row when the typed sheet
     * number no longer equals it.
     */
    private String arriveSheetNo;
    /**
     * Text shown as the amount due. For a non-ECS sheet it includes the payment amount, so it can
     * differ from the amount field.
     */
    private String amountString;

    private String photoPath;
    /**
     * Amount to collect, used by needsPayment and by the rule that forces the invoice answer to
     * "N" when it is zero or less.
     */
    private double amount;
    /**
     * Progress dialog opened by sign and closed by the handler on any message it receives.
     */
    public ProgressDialog signProgressDialog;
    @ViewInject(R.id.parentView_tag)
    LinearLayout parentView;
    /**
     * 付款方式编码
     */
    public String payTypeCode;

    /**
     * SMS preview dialog used in the substitute-signer confirm path; its buttons dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * 顶部文字
     */
    @ViewInject(R.id.normal_sign_top_view)
    private TextView topTextView;
    /**
     * 选择按提单签收或按件签收
     */
    @ViewInject(R.id.bt_normal_sign_operate_type)
    private Button operateTypeButton;

    /**
     * 扫描按钮
     */
    @ViewInject(R.id.bt_normal_sign_scan)
    private Button scanButton;
    //提交
    @ViewInject(R.id.driver_billing_submit)
    private Button submitButton;
    /**
     * 按提单签收
     */
    @ViewInject(R.id.ll_normal_sign_by_ticket)
    private LinearLayout ticketLayout;
    /**
     * 按件签收
     */
    @ViewInject(R.id.ll_normal_sign_by_piece)
    private LinearLayout pieceLayout;

    @ViewInject(R.id.et_normal_sign_arriveSheet_code)
    private EditText arriveSheetCodeInput;
    /**
     * 是都已录入
     */
    private boolean isDirty = false;
    /**
     * 当前签收记录的定额发票类型
     */
    private String invoiceOffer = null;

    /**
     * 签收模式 标志  默认为按提单签收(0), 按件签收为1
     */
    private int signMode = 0;

    /**
     * Cache of ScanRowManager's rows, refreshed from getAllRow before each use.
     */
    private List<Object[]> scannedRows = null;

    /**
     * Uploads the photo with the handler and decodes an arrive sheet number from an image path.
     */
    private ImageUploader imageUploader = new ImageUploader();
    /**
     * 签收的明细
     */
    public SignDetailEntity deliveryDetail = null;
    /**
     * 签收服务
     */
    public SignService signService = null;

    /**
     * Record being signed; startSignFlow creates it and checkSignable fills it, so the
     * substitute-signer path in onClickedConfirm relies on startSignFlow having run first.
     */
    public SignRecordEntity signEntity = null;


    /**
     * 是否已选择付款方式
     */
    public boolean usePayment = false;

    /**
     * Payment result from the payment screen (result code 10); its type code and bank serial go
     * into the sign record.
     */
    PayEntity payInfo = null;

    /**
     * Holds the scanned rows; removeRow and checkSignable read it through getAllRow.
     */
    ScanRowManager scanRowManager = new ScanRowManager();

    /**
     * Set once by changeViewForOtherSign and never reset; while true, confirm goes through the SMS
     * preview instead of startSignFlow.
     */
    private Boolean otherSigner = false;


    /**
     * Single main-thread sink for background results: 0 and 1 report the sign outcome, 3 and 4
     * photo recognition, 5 and 6 the upload, and 7 carries a message text to toast.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The sign progress dialog is dismissed for every message, including recognition and
            // upload ones, before the message code is looked at.
            if (NormalSignDetailActivity.this.signProgressDialog != null) {
                NormalSignDetailActivity.this.signProgressDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    NormalSignDetailActivity.this.showSignMsg(false);
                    break;
                case 1:
                    NormalSignDetailActivity.this.showSignMsg(true);
                    break;
                case 3:
                    // The recognition dialog is created just before the decoding thread starts, so
                    // it exists whenever 3 or 4 arrive.
                    recognizeDialog.dismiss();
                    String code = arriveSheetInput.getText().toString();
                    String msgCode = (String) msg.obj;
                    // When no arrive sheet number was entered yet, the recognised one fills both
                    // inputs; when one was scanned already, a differing result only raises a toast
                    // and the entered value stays. Equal values need nothing.
                    if (StringUtils2.isEmpty(code)) {
                        arriveSheetInput.setText((String) msg.obj);
                        arriveSheetCodeInput.setText((String) msg.obj);
                    } else if (!code.equals(msgCode)) {//图片识别后，扫描出得到达联单号校验
                        ToastUtils.showShortToast(NormalSignDetailActivity.this, "扫描出的到达联单号与图片识别出的不一致!");
                    }
                    ;
                    break;
                case 4:
                    recognizeDialog.dismiss();
                    ToastUtils.showShortToast(NormalSignDetailActivity.this, "识别失败,请手动输入到达联单号");
                    break;
                case 5:
                    ToastUtils.showToast(NormalSignDetailActivity.this, "图片上传成功");
                    break;
                case 6:
                    ToastUtils.showToast(NormalSignDetailActivity.this, "图片上传失败");
                    break;
                case 7:
                    ToastUtils.showToast(NormalSignDetailActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_sign);
        //添加到activity栈中便于遍历查找
        ActivityStack.get().addActivity(this);
        // SignService is built with this handler, through which the sign outcome comes back as
        // codes 0 and 1.
        signService = new SignService(handler);
        // 获取 到达连单号
        Bundle bundle = getIntent().getExtras();
        // 判断是否由到达联单号传进来
        if (bundle != null) {
            // The extra key is read exactly as written; without extras the screen starts empty and
            // waits for an arrive sheet scan.
            String sheetNo = (String) bundle.getSerializable("sheelNo");
            // 获取到达联单号 明细
            deliveryDetail = signService.qureryDeryCrgDetailEntity(sheetNo, PropertiesUtil.getProperties("loginInfo.userCode"));
            // A null detail leaves every field unset, so confirm and payment later report that
            // there is nothing to sign.
            if (deliveryDetail != null) {
                if (deliveryDetail.getIsVal().equals("Y")) {
                    ToastUtils.showToast(this, "该货物为贵重物品,请核对收货人信息!");
                }

                // Non-ECS: the shown total adds the payment amount, but only getAmount counts for
                // collection; e.g. amount 100.0 and payment 20.0 show "120.0" while amount stays
                // 100.0. ECS sheets use their own to-pay amount and lock the mode toggle, keeping
                // ticket mode.
                if (!StringUtils2.equals("ECS", deliveryDetail.getSourceSystem())) {
                    amountString = String.valueOf(deliveryDetail.getAmount() + deliveryDetail.getPaymentAmt());
                    amount = deliveryDetail.getAmount();
                } else {
                    operateTypeButton.setEnabled(false);
                    amount = deliveryDetail.getEcsToPayAmount();
                    amountString = String.valueOf(amount);
                }

                fillSummaryViews();
                fillSignDetailViews();
                // Nothing to collect, so the invoice question is moot; confirm forces invoiceOffer
                // to "N" for the same condition.
                if (amount - 0 <= 0) {
                    invoiceYesRadio.setEnabled(false);
                    invoiceNoRadio.setEnabled(false);
                    pieceInvoiceYesRadio.setEnabled(false);
                    pieceInvoiceNoRadio.setEnabled(false);
                }


            }
        }

    }

    /**
     * 按件签收时,填充签收明细View
     */

    private void fillSignDetailViews() {
        // arrive sheet code
        arriveSheetNo = deliveryDetail.getArriveSheetNo();
        // Shows the expected piece total in piece mode; refreshScannedCount later overwrites this
        // same view with the scanned count.
        int iPieces = deliveryDetail.getPieces();
        String number_of_pieces = getResources().getString(R.string.totalReceipt) + iPieces + getResources().getString(R.string.piece);
        scanPieceText.setText(number_of_pieces);
        pieceSignPersonInput.setText(deliveryDetail.getCustomerName());
        // arrive sheet no
        arriveSheetInput.setText(deliveryDetail.getArriveSheetNo());
        //wbl Code
        wblCodeInput.setText(deliveryDetail.getWblCode());
        amountText.setText(amountString);

    }

    /**
     * Re-reads the rows so the count matches what ScanRowManager holds after an add or a remove.
     */
    private void refreshScannedCount() {
        scannedRows = scanRowManager.getAllRow();
        int iPieces = scannedRows.size();
        String number_of_pieces = "已扫:" + iPieces + "件";
        scanPieceText.setText(number_of_pieces);
    }

    /**
     * 填充 summary views数据
     */
    private void fillSummaryViews() {
        // arrive sheet code
        arriveSheetNo = deliveryDetail.getArriveSheetNo();
        // Fills the ticket-mode views from the loaded detail; also resets arriveSheetNo, which
        // addScannedRow compares against.
        int iPieces = deliveryDetail.getPieces();
        String number_of_pieces = getResources().getString(R.string.totalReceipt) + iPieces + getResources().getString(R.string.piece);
        pieceCountText.setText(number_of_pieces);
        receiptTotalText.setText(amountString);
        signPersonInput.setText(deliveryDetail.getCustomerName());
        arriveSheetCodeInput.setText(deliveryDetail.getArriveSheetNo());

    }

    /**
     * Linear search over the detail's label codes for an exact, case-sensitive match; e.g. serial
     * "0002" passes only if "0002" itself is in the list. An empty list always gives false.
     */
    public boolean checkCurrentSeriCodeIsRight(String sericode) {

        for (String code : deliveryDetail.getLabelCodes()) {
            if (sericode.equals(code)) {
                return true;
            }
        }
        return false;

    }

    /**
     * 检查当前签收类型
     *
     * @return
     */
    public Boolean checkIsNorMal() {
        // The mode is taken from the toggle's caption, not from signMode: only this exact caption
        // means piece mode, and any other text counts as ticket mode.
        if (operateTypeButton.getText().toString().equals("点击进入按票正常签收"))
            return false;
        return true;

    }

    /**
     * 按件签收中扫描流水号
     *
     * @param v
     */
    public void onClickScanByPieces(View v) {
        // Every scanner launch uses request code 4, but onActivityResult dispatches on result code
        // 4, so the scanner's result code is what routes the barcode.
        Intent intent;
        intent = new Intent(this, ScanCameraActivity.class);
        intent.putExtra("photo", false);
        startActivityForResult(intent, 4);
    }

    /***
     *通过扫描功能跳转到扫描页面
     * @param v
     */
    public void onClickScanByNormal(View v) {

        // Same launch as onClickScanByPieces; which mode applies is decided when the result
        // arrives.
        Intent intent;
        intent = new Intent(this, ScanCameraActivity.class);
        intent.putExtra("photo", false);
        startActivityForResult(intent, 4);

    }

    /**
     * Scanning a serial that is already listed removes its row instead of adding it again, so a
     * second scan toggles it off. Element 2 of each row is compared with the serial and element 0
     * is the row's layout; only the first match is removed.
     */
    public boolean removeRow(String sericode) {
        scannedRows = scanRowManager.getAllRow();
        scannedRows.size();
        boolean removed = false;
        if (scannedRows != null) {
            for (Object[] o : scannedRows) {
                if (o[2].toString().equals(sericode)) {
                    LinearLayout ll = (LinearLayout) o[0];
                    scanRowManager.removeOne(pieceListLayout, ll);
                    ToastUtils.showToast(this, "已清除已扫描过的流水号" + sericode);
                    removed = true;
                    return removed;
                }
            }
        }

        return removed;

    }

    /**
     * Checks run in order and stop at the first failure: sheet format, sheet unchanged since
     * loading, waybill format, waybill contained in the sheet number, serial belonging to the
     * detail. Only then is the row added or toggled off.
     */
    private void addScannedRow() {

        String arriveSheet = arriveSheetInput.getText().toString();
        if (BarcodeUtil.isNotArriveSheet(arriveSheet)) {
            ToastUtils.showToast(this, "到达联号错误 !");
            return;
        }
        if (!arriveSheet.equals(arriveSheetNo)) {
            ToastUtils.showToast(this, " 扫描后,不要手动更改变到达联号!");
            return;
        }
        String wblCode = wblCodeInput.getText().toString();
        if (BarcodeUtil.isNotWblCode(wblCode)) {
            ToastUtils.showToast(this, "运单号错误 !");
            return;
        }
        // The waybill must appear as a substring of the arrive sheet number, which ties the
        // scanned label to this sheet.
        if (-1 == arriveSheetNo.indexOf(wblCode)) {
            ToastUtils.showToast(this, "当前扫描的标签与当前到达联不对应  !");
            return;
        }

        String sequenceCode = sequenceCodeInput.getText().toString();
        if (!checkCurrentSeriCodeIsRight(sequenceCode)) {
            ToastUtils.showToast(this, "你扫描的流水号不存在 !");
            return;
        }

        // Row values: waybill, serial and the scan time as text.
        String values[] = {wblCode, sequenceCode, DateUtils.convertDateToString(new Date())};

        // A new row is added only when no row with this serial existed. When an existing row was
        // removed instead, the serial input is left as it was; the count is refreshed either way.
        if (!removeRow(sequenceCode)) {
            scanRowManager.addRowWithoutLine(this, pieceListLayout, values);
            sequenceCodeInput.setText("");

        }
        // Runs after both add and remove so the count always follows the list.
        refreshScannedCount();
    }


    //正常签收
    public void onClickedReturn(View view) {
        Logger.i(TAG, "NormalSignDetailActivity------>>onClickedReturn");
        // -10 is also the result code this activity ignores in its own onActivityResult.
        setResult(-10);
        ActivityStack.get().finishActivity(this);
    }

    @TargetApi(16)
    public void onClickedConfirm(View view) {
        // Second confirm after "someone else signs" was chosen: the earlier checks are repeated,
        // then a signer name is demanded and the SMS text is previewed before sign runs.
        if (otherSigner) {
            if (signEntity != null && deliveryDetail != null) {
                if (needsPayment()) {
                    ToastUtils.showToast(this, "请先到收款界面收款");
                } else {
                    // Zero or negative amounts need no invoice choice, so "N" is filled in before
                    // the blank check.
                    if (amount - 0 <= 0) {
                        invoiceOffer = "N";
                    }
                    if (StringUtils2.isBlank(invoiceOffer)) {
                        ToastUtils.showToast(this, "请选择是或否提供定额发票");
                        return;
                    }
                    // Also refills signEntity, including the signer name, which is overwritten
                    // again just below once a name is present.
                    signResult = checkSignable();
                    if (!signResult) {
                        ToastUtils.showToast(this, "没有对应的流水号, 不能签收!");
                    } else {
                        if (signService == null) {
                            signService = new SignService();
                        }
                        String signPerson;
                        if (checkIsNorMal()) {
                            signPerson = signPersonInput.getText().toString();
                        } else {
                            signPerson = pieceSignPersonInput.getText().toString();
                        }
                        // An empty or blank name marks both name inputs red, whichever mode is
                        // showing.
                        if (signPerson == null || signPerson.trim().length() == 0) {
                            ToastUtils.showToast(this, "请输入代签人姓名");
                            signPersonInput.setBackground(getResources().getDrawable(R.drawable.red_edittext));
                            pieceSignPersonInput.setBackground(getResources().getDrawable(R.drawable.red_edittext));
                        } else {
                            signEntity.setSignPerson(StringUtils2.formatString(signPerson));

                            View v = LayoutInflater.from(this).inflate(R.layout.guoguodialog, null);
                            alertDialog = new AlertDialog.Builder(this).create();
                            alertDialog.show();
                            // -2 has every bit set except the lowest, so this clears all window
                            // flags but that one.
                            alertDialog.getWindow().clearFlags(-2);
                            alertDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            alertDialog.getWindow().setContentView(v);
                            EditText et_yzcode = v.findViewById(R.id.et_yzm);
                            TextView titleView = v.findViewById(R.id.tv_tilte);
                            titleView.setText("短信");
                            // Date and time are joined with no separator in the SMS text.
                            SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
                            TextView textMessage = v.findViewById(R.id.tv_time);
                            String smsText = "   尊敬的客户，您单号为" + signEntity.getWblCode() + "的" + signEntity.getPieces() + "件货已于" + smp.format(new Date()) + "正常签收，代签收人：" + signEntity.getSignPerson();
                            // The preview text is converted to half-width first, then bracket and
                            // punctuation marks are replaced and 『』 removed.
                            textMessage.setText(stringFilter(ToDBC(smsText)));
                            TextView promptView = v.findViewById(R.id.tv_gg);
                            promptView.setVisibility(View.GONE);
                            et_yzcode.setVisibility(View.GONE);
                            // The view with id but_cancel is relabelled as the confirm button and
                            // but_submit as cancel; only the confirm one leads to sign.
                            Button but_submit = (Button) v.findViewById(R.id.but_cancel);
                            but_submit.setText("确认");
                            Button but_cancel = (Button) v.findViewById(R.id.but_submit);
                            but_cancel.setText("取消");
                            but_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            but_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                    sign();
                                }
                            });
                        }
                    }
                }
            } else {
                ToastUtils.showToast(this, "没有要签收的明细,请先扫描要签收的到达联 !");
            }
        } else {
            startSignFlow();
        }
    }

    /**
     * Converts full-width characters to half-width: the ideographic space 12288 becomes an ASCII
     * space, and 65281 to 65374 shift down by 65248 to ASCII 33 to 126; e.g. '！' (65281) becomes
     * '!' (33). The bounds are strict, so 65280 and 65375 stay unchanged.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);


    }

    /**
     * Applied after ToDBC, the full-width '！' and '：' are already ASCII, so here it is mainly 【】
     * that change and 『』 that are removed; the result is trimmed.
     */
    public static String stringFilter(String str) {
        String s = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.replaceAll("").trim();

    }

    /**
     * 签收流程
     */
    protected void startSignFlow() {
        // A fresh record is made on every confirm, so the signEntity check always passes and only
        // deliveryDetail decides.
        Logger.i(TAG, "NormalSignDetailActivity------>>onClickedConfirm");
        //初始化签收实体
        signEntity = new SignRecordEntity();
        if (signEntity != null && deliveryDetail != null) {

            // Order matters: payment first, then the invoice choice, then checkSignable, which
            // both validates the scans and fills the record that sign sends.
            if (needsPayment()) {
                ToastUtils.showToast(this, "请先到收款界面收款");
            } else {
                if (amount - 0 <= 0) {
                    invoiceOffer = "N";
                }
                if (StringUtils2.isBlank(invoiceOffer)) {
                    ToastUtils.showToast(this, "请选择是或否提供定额发票");
                    return;
                }
                signResult = checkSignable();
                if (!signResult) {
                    ToastUtils.showToast(this, "没有对应的流水号, 不能签收!");
                } else {
                    if (signService == null) {
                        signService = new SignService();
                    }
                    //判断是否为以下其中一种，并根据相应提示用户
                    if (deliveryDetail.getReceiptType().equals("FAX") || deliveryDetail.getReceiptType().equals("ORIGINAL") || deliveryDetail.getReceiptType().equals("ARRIVESHEET_FAX")) {
                        // The reminder names the receipt type through signService's lookup of the
                        // code.
                        String type = signService.queryReceiptType(deliveryDetail.getReceiptType());
                        String msgTitle = "该运单需要（" + type + "）" + ",是否继续签收？";
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(msgTitle);
                        builder.setTitle("温馨提示：");
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showIsOtherSign();
                            }
                        });
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        showIsOtherSign();
                    }

                }

            }

        } else {
            ToastUtils.showToast(this, "没有要签收的明细,请先扫描要签收的到达联 !");

        }
    }

    /**
     * 提交签收信息
     */

    public void sign() {
        // The dialog stays up until the handler gets a message.
        signProgressDialog = DialogUtil.show(this, "请稍等", "正在提交签收数据......", true, true);
        // The photo upload is started before the sign data is sent; its result arrives as handler
        // messages independently of the sign outcome.
        if ((photoFile != null) && (photoFile.length() > 0)) {
            UploadImageReq uploadImageReqEntity = new UploadImageReq();
            // Sign org, operator and waybill fields come from the login info kept in the
            // application; the arrive sheet input fills the waybill field.
            LoginInfo2 loginRetInfo = (LoginInfo2) application.getAttribute(ExpressApplication.AppAttributeKey.pdaLoginRetInfo);

            uploadImageReqEntity.setSignOrgCode(loginRetInfo.getDeptEntity().getDeptCode());
            uploadImageReqEntity.setSignOrgName(loginRetInfo.getDeptEntity().getDeptName());
            uploadImageReqEntity.setOperaNo(loginRetInfo.getUserEntity().getEmpCode());
            uploadImageReqEntity.setOperaName(loginRetInfo.getUserEntity().getUserName());
            uploadImageReqEntity.setWaybillNo(arriveSheetInput.getText().toString());
            uploadImageReqEntity.setOperationTime(System.currentTimeMillis());
            byte[] fileContent;
            fileContent = imageUploader.getBytes(photoFile);
            uploadImageReqEntity.setImageBytes(fileContent);
            imageUploader.uploadImage(uploadImageReqEntity, handler);
        }
        // Ticket mode sends with "DERY_03" and the detail, piece mode with "DERY_02" and no
        // detail; the returned value only lands in signResult, and the toast comes from the
        // handler.
        if (checkIsNorMal()) {
            signResult = signService.sendAndSaveSignDetail(signEntity, "DERY_03", deliveryDetail);
        } else {
            signResult = signService.sendAndSaveSignDetail(signEntity, "DERY_02", null);
        }


    }

    /**
     * 显示签收结果
     *
     * @param success
     */
    public void showSignMsg(boolean success) {
        // Success closes the screen through ActivityStack; failure keeps it open so the user can
        // confirm again.
        if (success) {
            ToastUtils.showToast(this, "签收成功 !");
            ActivityStack.get().finishActivity(this);
        } else {
            ToastUtils.showToast(this, "签收失败 ,网络异常, 请重新签收!");
        }
    }

    /**
     * Shared flag written by both confirm paths and by sign; not read anywhere else.
     */
    Boolean signResult = false;

    /**
     * 签收信息封装
     */

    private Boolean checkSignable() {

        // Ticket mode always passes; piece mode passes only when the scanned count equals the
        // detail's piece count and both are non-zero, e.g. 3 pieces with 2 scanned gives "scan
        // everything first" and false.
        Boolean rtn = false;


        // Every false result returns before the record is touched, so the record is only filled
        // when the check passes.
        scannedRows = scanRowManager.getAllRow();
        if (checkIsNorMal()) {
            rtn = true;
        } else {
            scannedRows = scanRowManager.getAllRow();
            int scanPieces = scannedRows.size();

            if (scanPieces == 0) {
                ToastUtils.showToast(this, "你还没有扫描数据到列表 !");
                return false;
            }
            if (deliveryDetail.getPieces() == 0) {
                ToastUtils.showToast(this, "待签收件数为0,不能签收 !");
                return false;
            }

            if (scanPieces != deliveryDetail.getPieces()) {
                ToastUtils.showToast(this, "请扫描完后再提交 !");
                return false;
            } else {
                rtn = true;
            }
        }

        signEntity.setId(UuidUtil.getUUID());
        signEntity.setWblCode(deliveryDetail.getWblCode());
        signEntity.setScanFlag("Y");
        signEntity.setScanTime(new Date());
        signEntity.setPieces(deliveryDetail.getPieces());
        String signPerson;
        if (checkIsNorMal()) {
            signPerson = signPersonInput.getText().toString();
        } else {
            signPerson = pieceSignPersonInput.getText().toString();
        }
        signEntity.setSignPerson(StringUtils2.formatString(signPerson));
        signEntity.setArrInfoCode(deliveryDetail.getArriveSheetNo());
        signEntity.setTruckCode((String) application.getAttribute(ExpressApplication.AppAttributeKey.truckCode));

        // An empty pay type defaults to "CH"; needsPayment may already have set it from payInfo.
        if (StringUtils2.isEmpty(payTypeCode)) {
            payTypeCode = "CH";
        }
        signEntity.setPayType(payTypeCode);
        // The same bank serial is written into both serial fields.
        if (payInfo != null) {
            // 取出电子支付交易流水号
            signEntity.setBankTradeSerail(payInfo.getBankTradeSerail());
            signEntity.setCodBankTradeSerail(payInfo.getBankTradeSerail());
        }
        signEntity.setScanTime(new Date());
        signEntity.setSignStatus("NORMAL_SIGN");
        signEntity.setIsofferInvoice(invoiceOffer);
        // All of the detail's label codes are marked signed, not just the scanned rows; in piece
        // mode the counts already match.
        signEntity.setLabelCodes(getLabelSeriCode());

        return rtn;
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * One LabelSerialEntity per label code, each with status "SIGN"; an empty label list gives an
     * empty result.
     */
    public List<LabelSerialEntity> getLabelSeriCode() {
        List<LabelSerialEntity> list = new ArrayList<LabelSerialEntity>();
        List<String> labelList = deliveryDetail.getLabelCodes();
        for (String labelCode : labelList) {
            LabelSerialEntity seri = new LabelSerialEntity();
            seri.setLabelCode(labelCode);
            seri.setSignStatus("SIGN");
            list.add(seri);
        }
        return list;
    }


    /**
     * True means payment is still due: any positive amount needs a payment result from the payment
     * screen. With one present, its pay type code is copied into payTypeCode as a side effect;
     * zero or negative amounts never need payment.
     */
    private boolean needsPayment() {
        boolean rtn = false;
        if ((amount - 0) > 0 && usePayment) {
            if (payInfo != null) {
                payTypeCode = payInfo.getPayTypeCode();
                rtn = false;
            } else {
                rtn = true;
            }

        } else if ((amount - 0) > 0 && !usePayment) {
            rtn = true;
        }

        return rtn;
    }

    /**
     * Button dispatch for add-row, the two payment buttons and the mode toggle.
     */
    public void onClick(View v) {
        if (v == addButton) {
            addScannedRow();
        } else if (v == paymentRecordsButton || v == payTypeButton) {
            // 收款 按钮
            if (deliveryDetail == null) {
                ToastUtils.showToast(this, "没有要收款的明细!");
            } else {
                // The payment screen gets the whole detail so it can show the amounts.
                Intent intent = new Intent(this, PaymentActitity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signDetailEntity", deliveryDetail);
                intent.putExtras(bundle);
                // The payment screen reports back with result code 10 (payment info) or 11
                // (returned amount); its request code is none of the photo ones.
                startActivityForResult(intent, 3);
            }
        } else if (v == operateTypeButton) {
            // operate type 按钮; 切换签收模式
            if (deliveryDetail != null) {
                // Both view sets are refilled from the detail before switching, so either mode
                // shows the loaded sheet's data.
                fillSummaryViews();
                fillSignDetailViews();
            }
            // signMode only tracks the toggle here; checkIsNorMal reads the mode from the caption
            // set on each branch.
            switch (signMode) {
                case 0:
                    // 当前为按票,切换到按件
                    pieceLayout.setVisibility(View.VISIBLE);
                    ticketLayout.setVisibility(View.GONE);
                    operateTypeButton.setText(getText(R.string.checkNormalSignByTicket));
                    topTextView.setText(getText(R.string.normalSignByPiece));
                    signMode = 1;
                    // With a substitute signer, the names are cleared on every switch so the
                    // customer's name is not carried over.
                    if (otherSigner) {
                        signPersonInput.setText(null);
                        signPersonInput.setHint("请输入代签收人");
                        pieceSignPersonInput.setText(null);
                    }
                    break;
                case 1:
                    // 当前为按件,切换到按票
                    pieceLayout.setVisibility(View.GONE);
                    ticketLayout.setVisibility(View.VISIBLE);
                    operateTypeButton.setText(getText(R.string.checkNormalSignByPiece));
                    topTextView.setText(getText(R.string.normalSignByTicket));
                    signMode = 0;
                    if (otherSigner) {
                        signPersonInput.setHint("请输入代签收人");
                        signPersonInput.setText(null);
                        pieceSignPersonInput.setText(null);
                    }
                    break;
            }


        }
    }

    /**
     * Same scanner launch as the other scan buttons.
     */
    public void scanWblcode(View v) {
        Intent intent = new Intent(this, ScanCameraActivity.class);
        intent.putExtra("photo", false);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -10 is the result this screen itself sets when closed by its return button.
        if (-10 == resultCode) {
            return;
        }
        // Dispatch is on result code, not request code: 4 from the scanner, 10 and 11 from the
        // payment screen. Photo results then fall through to the request-code checks below.
        switch (resultCode) {
            case 4: {
                Bundle barCodeBundle = data.getExtras();
                if (barCodeBundle != null) {
                    String scanBarcode = barCodeBundle.getString(BAR_CODE_EXTRA);

                    // An arrive sheet barcode always reloads the detail, in either mode.
                    if (BarcodeUtil.isArriveSheet(scanBarcode)) {
                        loadArriveSheet(scanBarcode);
                    } else {
                        // Longer than 15 characters with a detail loaded is treated as a label
                        // barcode, which is accepted only in piece mode.
                        if (deliveryDetail != null && scanBarcode.length() > 15) {
                            if (!checkIsNorMal()) {
                                scanAndFillBarcode(scanBarcode);
                            } else {
                                ToastUtils.showToast(this, "请扫描到达联,不要扫描标签!");
                            }
                        } else {
                            // 判断是否是运单号
                            if (BarcodeUtil.isWblCode(scanBarcode)) {
                                ToastUtils.showToast(this, "请扫描到达联,不要扫描运单 !");
                            } else {
                                ToastUtils.showToast(this, "扫描错误 !");
                            }
                        }
                    }
                }

                break;
            }
            case 10: {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // A result without payment info turns usePayment off and clears payInfo, so
                    // needsPayment asks for payment again.
                    payInfo = (PayEntity) bundle.getSerializable("payType");
                    if (payInfo != null) {
                        usePayment = true;
                        // The displayed total becomes the paid amount.
                        amountString = String.valueOf(payInfo.getPayAmount());
                        receiptTotalText.setText(amountString);
                        amountText.setText(amountString);
                    } else {
                        usePayment = false;
                    }
                }
                break;
            }
            case 11: {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Only the displayed text changes; the amount field that needsPayment and the
                    // invoice rule read stays as loaded.
                    amountString = (String) bundle.getSerializable("return");
                    receiptTotalText.setText(amountString);
                    amountText.setText(amountString);
                }
                break;
            }
            default:
                break;
        }
        // The camera writes to imageUri set in openCamera. Only a photo taken (RESULT_OK, with data
        // or not) goes on to recognition here; a cancelled one drops its empty row and shows the
        // "no photo" toast.
        if (requestCode == REQUEST_CAMERA && resultCode != RESULT_OK) {
            if (imageUri != null) getContentResolver().delete(imageUri, null, null);
            ToastUtils.showShortToast(this, "未拍出照片,请重新拍照");
            return;
        }

        // A gallery result replaces imageUri with the picked Uri; cancelling the picker gives no
        // data and stops here.
        if (requestCode == REQUEST_GALLERY) {
            if (data == null) {
                ToastUtils.showShortToast(this, "未选择图片");
                return;
            }
            imageUri = data.getData();
            if (imageUri == null) {
                ToastUtils.showShortToast(this, "未选择图片");
                return;
            }
        }

        // imageUri is a field that stays set, so only a camera or gallery result is recognised.
        if (imageUri != null && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY)) {
            // The Uri is turned into a file path, which the compression step reads.
            photoPath = ImageUtils.getRealFilePath(this, imageUri);

            recognizeDialog = new ProgressDialog(this);
            recognizeDialog.setMessage("正在识别...");
            recognizeDialog.setCancelable(false);
            recognizeDialog.show();

            // This runs on the main thread before recognition starts, and it points photoPath at
            // the app's compressed copy that decodeCode then reads.
            rotateAndCompressPhoto();

            // Decoding runs off the main thread; the result reaches the UI as message 3 with the
            // code or 4 on failure.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String code = imageUploader.decodeCode(photoPath);
                    if (!StringUtils2.isEmpty(code)) {
                        Message m = handler.obtainMessage();
                        m.what = 3;
                        m.obj = code;
                        handler.sendMessage(m);
                    } else {
                        Message m = handler.obtainMessage();
                        m.what = 4;
                        handler.sendMessage(m);
                    }
                }
            }).start();
        }
    }

    /**
     * Reads the EXIF rotation, shows the corrected bitmap, and writes the compressed image to the
     * app's own file, which photoFile and photoPath then name; the photo itself is left as it is.
     * If anything throws, photoFile and photoPath keep their earlier values.
     */
    private void rotateAndCompressPhoto() {

        if (photoPath != null) {
            int degree = ImageUtils.readPictureDegree(photoPath);
            // A fixed cache file name, so each new photo overwrites the previous compressed copy.
            File file = new File(getCacheDir(), "sign_photo.jpg");
            Bitmap bitmap;
            try {
                bitmap = ImageUtils.revitionImageSize(this, photoPath);
                Bitmap newbitmap = ImageUtils.rotaingImageView(degree, bitmap);
                photoImageView.setImageBitmap(newbitmap);
                file.delete();//删除上一张的压缩图
                String newFilePath = ImageUtils.compressImage(newbitmap, file.getPath(), 100);// 图片压缩
                photoFile = new File(newFilePath);//将图片路径转化为文件
                photoPath = newFilePath;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Splits a label barcode into waybill and serial and then goes through addScannedRow's checks,
     * so a repeated label removes its row.
     */
    private void scanAndFillBarcode(String scanBarcode) {
        ToastUtils.showToast(NormalSignDetailActivity.this, "扫描的条码为: " + scanBarcode);
        // 判断是否是运单号+流水号
        if (BarcodeUtil.isNotBarcode(scanBarcode)) {
            ToastUtils.showToast(NormalSignDetailActivity.this, "扫描错误,添加失败 !");
            return;
        }
        wblCodeInput.setText(BarcodeUtil.splitWblcode(scanBarcode));
        sequenceCodeInput.setText(BarcodeUtil.splitSeriCode(scanBarcode));
        // 当前条码填充到EditText, 并添加到列表中
        addScannedRow();
    }

    /**
     * Reloads the detail for a scanned sheet; a sheet that isn't found leaves deliveryDetail null,
     * so confirm and payment then report nothing to sign.
     */
    private void loadArriveSheet(String scanBarcode) {
        if (BarcodeUtil.isArriveSheet(scanBarcode)) {
            arriveSheetCodeInput.setText(scanBarcode);
            arriveSheetInput.setText(scanBarcode);
            deliveryDetail = signService.qureryDeryCrgDetailEntity(scanBarcode, PropertiesUtil.getProperties("loginInfo.userCode"));
            if (deliveryDetail != null) {
                // The amounts to collect, as onCreate reckons them for a sheet handed in.
                amount = StringUtils2.equals("ECS", deliveryDetail.getSourceSystem()) ? deliveryDetail.getEcsToPayAmount() : deliveryDetail.getAmount();
                amountString = String.valueOf(StringUtils2.equals("ECS", deliveryDetail.getSourceSystem()) ? amount : amount + deliveryDetail.getPaymentAmt());
                // ECS sheets fill the ticket views only and lock the toggle, as in onCreate.
                if (StringUtils2.equals("ECS", deliveryDetail.getSourceSystem())) {
                    fillSummaryViews();
                    operateTypeButton.setEnabled(false);
                    return;
                }
                // Otherwise only the view set for the current mode is refilled; the other is
                // refilled on the next toggle.
                if (checkIsNorMal()) {
                    fillSummaryViews();
                } else {
                    fillSignDetailViews();
                }
            } else {
                ToastUtils.showToast(NormalSignDetailActivity.this, "当前扫描的到达联不存在或已签收 !");
            }
        } else {
            ToastUtils.showToast(NormalSignDetailActivity.this, "你扫描的不是到达联 !");
        }
    }


    /**
     * 是否提供定额发票
     *
     * @param v
     */
    public void onRadioButtonClicked(View v) {

        // Both radio pairs write the same field, so the last click in either mode decides; it
        // stays null until one is clicked unless the amount is zero or less.
        switch (v.getId()) {
            case R.id.driver_dery_isofferInvoiceY:
                invoiceOffer = "Y";
                break;
            case R.id.driver_dery_isofferInvoiceN:
                invoiceOffer = "N";
                break;
            case R.id.driver_dery_pieces_isofferInvoiceY:
                invoiceOffer = "Y";
                break;
            case R.id.driver_dery_pieces_isofferInvoiceN:
                invoiceOffer = "N";
                break;
            default:
                break;
        }


    }


    /**
     * "本人签收" signs at once with the current record; "他人签收" only switches the form, and the user
     * must confirm again to reach the SMS preview path.
     */
    public void showIsOtherSign() {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(NormalSignDetailActivity.this);
        builder.setTitle("消息");
        builder.setMessage("是否他人签收?");
        builder.setPositiveButton("本人签收", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sign();
            }
        });
        builder.setNegativeButton("他人签收", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                changeViewForOtherSign();
            }
        });
        builder.create().show();
    }

    /**
     * Clears both signer names so a substitute's name must be typed; the red labels and button
     * mark the mode for the rest of this screen's life.
     */
    public void changeViewForOtherSign() {
        otherSigner = true;
        submitButton.setText("代签收");
        submitButton.setTextColor(Color.RED);
        pieceSignPersonLabel.setText("代签收人");
        pieceSignPersonLabel.setTextColor(Color.RED);
        signPersonLabel.setText("代签收人");
        signPersonLabel.setTextColor(Color.RED);
        signPersonInput.setText(null);
        signPersonInput.setHint("请输入代签收人");
        pieceSignPersonInput.setText(null);
    }

    /**
     * Bottom sheet offering camera, gallery or cancel; every choice, and a tap on the sheet's
     * backdrop, dismisses it and stops its slide-in animation.
     */
    public void showPop(View v) {
        popupWindow = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_upload_pop, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//不设置无法通过点击外部取消弹出框
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
        Button cameraButton = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button galleryButton = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The chosen source's result comes back to onActivityResult with its request code.
                openCamera();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGallery();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        popupLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * An empty MediaStore image row is created first and handed to the camera as its output; a
     * cancelled capture deletes that row in onActivityResult.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
    }

    /**
     * Picks any image type; the selected Uri comes back as the result data.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }
}
