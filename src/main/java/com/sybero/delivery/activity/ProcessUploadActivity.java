/*
 * Uploads a photo of a waybill together with its number and the logged-in operator's department
 * and identity. The user takes a photo or picks one from a bottom popup. onActivityResult resolves
 * the photo's file, prepareImage rotates and recompresses it into the app's cache, and a worker
 * thread reads a code from it and posts the outcome to handler. A numeric code fills an empty
 * waybill field, or raises a prompt when it differs from the typed number. After checkUploadRule
 * passes, the upload button puts the number, the time and the image bytes into uploadRecord and
 * passes it with handler to imageUploader; handler's codes 5 to 7 close the upload dialog.
 */
package com.sybero.delivery.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.sybero.util.image.ImageUtils;

import java.io.File;

import unnamed.CustomAlertDialog;
import unnamed.DialogUtil;
import unnamed.ImageUploader;
import unnamed.LoginInfo2;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.UploadImageReq;
import unnamed.ViewInject;

public class ProcessUploadActivity extends BasicActivity implements OnClickListener {
    private static final String TAG = ProcessUploadActivity.class.getSimpleName();
    //启动相机，拍摄照片的请求码
    private static final int REQUEST_CAMERA = 1;
    /**
     * These request codes let onActivityResult tell a camera capture from a gallery pick.
     */
    private static final int REQUEST_PICK = 2;

    @ViewInject(R.id.wayBillcode)
    EditText waybillInput;

    @ViewInject(R.id.btn_upload)
    Button uploadButton;

    @ViewInject(R.id.parentView_tag)
    LinearLayout parentView;

    @ViewInject(R.id.image_upload)
    ImageView imageView;

    @ViewInject(R.id.driver_billing_return)
    Button returnButton;

    private PopupWindow popupWindow;
    private LinearLayout popupLayout;

    /**
     * For the camera this is the MediaStore row inserted in openCamera; for the gallery it is the
     * picked item's URI.
     */
    private Uri imageUri;
    private File imageFile;

    private DialogUtil loadingDialog;
    private ProgressDialog recognizeDialog;

    private ImageUploader imageUploader = null;

    /**
     * Reused for every upload: initUploadRecord sets the department and operator fields once, and
     * the waybill, time and bytes are set before each send.
     */
    private UploadImageReq uploadRecord;
    private String imagePath;

    /**
     * Set by handler case 5 and cleared by any edit to the waybill field; while it is true, the
     * upload button asks before sending again.
     */
    private boolean uploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_upload);
        ActivityStack.get().addActivity(this);

        initUploadRecord();
        setupViews();
    }

    private void initUploadRecord() {
        imageUploader = new ImageUploader();
        uploadRecord = new UploadImageReq();

        // Requires the login info to be stored in the application under pdaLoginRetInfo before
        // this screen opens; its department and user fill the fixed fields of uploadRecord.
        LoginInfo2 loginRetInfo = (LoginInfo2) application.getAttribute(ExpressApplication.AppAttributeKey.pdaLoginRetInfo);
        uploadRecord.setSignOrgCode(loginRetInfo.getDeptEntity().getDeptCode());
        uploadRecord.setSignOrgName(loginRetInfo.getDeptEntity().getDeptName());
        uploadRecord.setOperaNo(loginRetInfo.getUserEntity().getEmpCode());
        uploadRecord.setOperaName(loginRetInfo.getUserEntity().getUserName());
    }

    private void setupViews() {
        waybillInput.setFocusable(true);
        waybillInput.setFocusableInTouchMode(true);
        // Focus starts in the waybill field so that input goes there first.
        waybillInput.requestFocus();

        imageView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);

        loadingDialog = new DialogUtil(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle("请稍候");
        loadingDialog.setMessage("正在上传中...");

        waybillInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After any change to the number, the next upload is not treated as a repeat and
                // skips confirmReupload.
                uploaded = false;
            }
        });
    }

    /**
     * Corrects the EXIF rotation, shows the result, then writes a recompressed copy of the rotated
     * bitmap to the app's own file, which imageFile and imagePath then name. The photo itself is
     * left as it is; a failure leaves imageFile and imagePath unchanged.
     */
    private void prepareImage() {
        if (imagePath != null) {
            // The rotation is read from the original file before imagePath is replaced by the copy
            // below.
            int degree = ImageUtils.readPictureDegree(imagePath);
            // The name is fixed within the cache directory, so each new photo replaces the
            // previous copy.
            File file = new File(getCacheDir(), "process_upload.jpg");
            try {
                Bitmap bitmap = ImageUtils.revitionImageSize(this, imagePath);
                Bitmap newbitmap = ImageUtils.rotaingImageView(degree, bitmap);
                imageView.setImageBitmap(newbitmap);
                file.delete();
                String newFilePath = ImageUtils.compressImage(newbitmap, file.getPath(), 100);
                imageFile = new File(newFilePath);
                imagePath = newFilePath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_upload) {
            showPop();
        } else if (v.getId() == R.id.btn_upload) {
            if (checkUploadRule()) {
                // A repeat upload goes through confirmReupload, which checks the rules again
                // before sending.
                if (uploaded) {
                    confirmReupload();
                } else {
                    // The same send sequence appears in the mismatch prompt and in
                    // confirmReupload; each one reads the current field text and imageFile at the
                    // moment of sending.
                    loadingDialog.show();
                    String waybill = waybillInput.getText().toString();
                    uploadRecord.setWaybillNo(waybill);
                    uploadRecord.setOperationTime(System.currentTimeMillis());

                    byte[] fileContent = imageUploader.getBytes(imageFile);
                    uploadRecord.setImageBytes(fileContent);
                    // handler is passed along, and its cases 5, 6 and 7 each dismiss
                    // loadingDialog.
                    imageUploader.uploadImage(uploadRecord, handler);
                }
            }
        } else if (v.getId() == R.id.driver_billing_return) {
            ActivityStack.get().finishActivity(this);
        }
    }

    /**
     * Created on the main thread with the activity, so messages from the recognition thread update
     * views there. Codes 1 and 2 come from the thread in onActivityResult; 5 shows success, 6
     * shows failure, and 7 shows its text payload as a toast.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                {
                    // recognizeDialog is created and shown in onActivityResult just before the
                    // recognition thread starts, so it is set by the time codes 1 and 2 arrive.
                    recognizeDialog.dismiss();

                    String waybill = waybillInput.getText().toString();
                    String code = (String) msg.obj;
                    // An empty field takes the recognized code; a typed number that differs leads
                    // to a prompt, and a matching number needs nothing here, so the upload waits
                    // for the button.
                    if (StringUtils2.isEmpty(waybill)) {
                        waybillInput.setText((String) msg.obj);
                    } else {
                        if (!waybill.equals(code)) {
                            // 识别码与输入运单号不一致，是否继续提交
                            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(ProcessUploadActivity.this, "输入的单号与图片识别出的单号不一致,是否提交","");
                            customAlertDialog.setClickHandler(new CustomAlertDialog.ClickHandler() {
                                @Override
                                public void doConfirm() {
                                    customAlertDialog.dismiss();

                                    // Confirming sends the typed number even though it differs
                                    // from the code, but checkUploadRule still has to pass.
                                    if(checkUploadRule()){
                                        loadingDialog.show();
                                        String waybill = waybillInput.getText().toString();
                                        uploadRecord.setWaybillNo(waybill);
                                        uploadRecord.setOperationTime(System.currentTimeMillis());

                                        byte[] fileContent = imageUploader.getBytes(imageFile);
                                        uploadRecord.setImageBytes(fileContent);
                                        imageUploader.uploadImage(uploadRecord, handler);
                                    }
                                }

                                @Override
                                public void doCancel() {
                                    customAlertDialog.dismiss();
                                }
                            });
                        }
                    }

                    break;
                }
                case 2:
                    recognizeDialog.dismiss();
                    ToastUtils.showShortToast(ProcessUploadActivity.this, "识别失败,请手动输入到达联单号");
                    break;
                case 5:
                    ToastUtils.showToast(ProcessUploadActivity.this, "图片上传成功");
                    uploaded = true;
                    waybillInput.setText("");
                    imageFile = null;
                    // Clearing imageFile makes checkUploadRule refuse another send until a new
                    // photo is chosen, and the view goes back to the placeholder image.
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo_bg));
                    loadingDialog.dismiss();
                    break;
                case 6:
                    ToastUtils.showToast(ProcessUploadActivity.this, "图片上传失败");
                    loadingDialog.dismiss();
                    break;
                case 7:
                    loadingDialog.dismiss();
                    ToastUtils.showToast(ProcessUploadActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    private void showPop() {
        popupWindow = new PopupWindow(ProcessUploadActivity.this);
        View view = getLayoutInflater().inflate(R.layout.item_upload_pop, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and the window both focusable and outside-touchable, a touch
        // outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
        Button cameraButton = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button galleryButton = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button cancelButton = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // Every way of closing, including a tap on the popup's own background layout, dismisses
        // the window and clears the slide-in animation.
        parent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        cameraButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openCamera();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        galleryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                openGallery();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        // A new popup is built on each tap of the image; it slides in and is anchored to the
        // bottom of parentView.
        popupLayout.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.activity_translate_in));
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Needs a waybill of at least 8 characters and a non-empty image file, and toasts the first
     * check that fails: "1234567" is rejected for length, while "12345678" moves on to the image
     * check.
     */
    public boolean checkUploadRule() {
        boolean valid = false;
        String wayBillcode = waybillInput.getText().toString();

        if (StringUtils2.isEmpty(wayBillcode)
                || wayBillcode.length() < 8) {
            ToastUtils.showShortToast(this, "请输入有效的运单号");
        } else {
            // File.length() is 0 for a missing file, so a copy that was deleted or never written
            // also counts as no image.
            if (null == imageFile
                    || imageFile.length() == 0) {
                ToastUtils.showShortToast(this, "请先选择图片");
            } else {
                valid = true;
            }
        }

        return valid;
    }

    private void confirmReupload() {
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, "运单已上传,是否重新上传", "");
        customAlertDialog.setClickHandler(new CustomAlertDialog.ClickHandler() {
            @Override
            public void doConfirm() {
                customAlertDialog.dismiss();

                if (checkUploadRule()) {
                    loadingDialog.show();
                    String waybill = waybillInput.getText().toString();
                    uploadRecord.setWaybillNo(waybill);
                    uploadRecord.setOperationTime(System.currentTimeMillis());

                    byte[] fileContent = imageUploader.getBytes(imageFile);
                    uploadRecord.setImageBytes(fileContent);
                    imageUploader.uploadImage(uploadRecord, handler);
                }
            }

            @Override
            public void doCancel() {
                customAlertDialog.dismiss();
            }
        });
    }

    /**
     * 启动相机拍摄照片
     */
    private void openCamera() {
        // An empty MediaStore row is inserted first so that the camera writes the full photo to
        // imageUri; onActivityResult deletes that row if the capture is cancelled.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
    }

    private void openGallery() {
        // Any image MIME type can be picked, and the chosen item's URI comes back in the result's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With EXTRA_OUTPUT set, the camera may return data or not; only resultCode tells a photo
        // taken. A cancelled capture drops the empty row in imageUri.
        if (requestCode == REQUEST_CAMERA && resultCode != RESULT_OK) {
            if (imageUri != null) getContentResolver().delete(imageUri, null, null);
            ToastUtils.showShortToast(this, "未拍出照片,请重新拍照");
            return;
        }
        // A pick whose result has no intent or no URI stops here; otherwise imageUri now points at
        // the picked item, while for a camera result it still holds the row from openCamera.
        if (requestCode == REQUEST_PICK) {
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

        // Recognition runs on imagePath after prepareImage has pointed it at the app's copy, so it
        // decodes the rotated and recompressed image.
        imagePath = ImageUtils.getRealFilePath(this, imageUri);
        recognizeDialog = new ProgressDialog(this);
        recognizeDialog.setMessage("正在识别...");
        recognizeDialog.setCancelable(false);
        // It cannot be cancelled, so it stays on screen until handler receives code 1 or 2.
        recognizeDialog.show();

        // Runs on the main thread before the worker starts, so the worker reads the final
        // imagePath.
        prepareImage();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = imageUploader.decodeCode(imagePath);
                // Only a non-empty code that passes StringUtils2.isNumeric goes to case 1 together
                // with the code; an empty or non-numeric result goes to case 2.
                if (!StringUtils2.isEmpty(code)) {
                    if (StringUtils2.isNumeric(code)) {
                        // 识别成功
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = code;
                        handler.sendMessage(message);
                    } else { // 识别码为非数字
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
