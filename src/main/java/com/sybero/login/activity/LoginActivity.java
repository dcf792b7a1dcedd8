/*
 * Drives the driver login screen: it restores the last user and truck codes, keeps the TPS and BC
 * checkboxes mutually exclusive, validates input and runs the server login on a background thread.
 * LoginTask posts its result back through loginHandler. The update check it starts gets
 * syncHandler through UpdateContext, and syncHandler's numbered messages show the data-processing
 * progress dialog and, on code 3, open the home screen and start BaseInfoInitService. The BC
 * choice is shared with syncHandler through isBcMode and is also written to shared preferences.
 * Custom on-screen keyboards replace the system keyboard for the three input fields.
 */
package com.sybero.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.basic.information.service.BaseInfoInitService;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.BCHomeMainActivity;
import com.sybero.sysfunction.activity.HomeMainActivity;
import com.sybero.sysfunction.activity.basic.BasicActivity;
import com.iflytek.speech.SpeechUtility;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.UpdateManager;
import unnamed.UpdateChecker;
import unnamed.UpdateContext;
import unnamed.PdaInfo;
import unnamed.DialogUtil;
import unnamed.ViewInject;
import unnamed.LoginInfo;
import unnamed.LoginInfo2;
import unnamed.NetworkException;
import unnamed.DatabaseHelper;
import unnamed.FileUtil;
import unnamed.CustomKeyboard;
import unnamed.FileIoUtil;
import unnamed.DigestEncoder;
import unnamed.NetworkService;
import unnamed.DeviceUtil;
import unnamed.AppHandlers;
import unnamed.PropertiesUtil;
import unnamed.StringUtils2;
import unnamed.ToastUtils;
import unnamed.StatsAgent;

@SuppressLint({"NewApi", "HandlerLeak", "ClickableViewAccessibility"})
public class LoginActivity extends BasicActivity {
    Bundle savedBundle;
    @ViewInject(R.id.login)
    private Button loginButton;
    @ViewInject(R.id.userCode)
    private EditText userCodeInput;
    @ViewInject(R.id.passWord)
    private EditText passWordInput;
    @ViewInject(R.id.truckCode)
    private EditText truckCodeInput;
    @ViewInject(R.id.tv_login_android_id)
    private TextView androidIdText;
    @ViewInject(R.id.tv_login_version)
    private TextView versionText;
    @ViewInject(R.id.tv_login_pushid)
    private TextView pushIdText;
    @ViewInject(R.id.login_isTPS)
    private CheckBox tpsCheckBox;
    @ViewInject(R.id.login_isBC)
    private CheckBox bcCheckBox;
    private DialogUtil loadingDialogHelper;
    private DialogUtil messageDialogHelper;
    // Created only by syncHandler code 1; codes 2 and 6 use it without a null check, so they must
    // follow code 1.
    private DialogUtil syncProgressDialog;
    private Dialog alertDialog;
    // Set by the login click just before LoginTask starts; both loginHandler and LoginTask dismiss
    // it.
    private ProgressDialog loginProgressDialog;
    private SharedPreferences prefs = null;
    // Written by the login click on the UI thread and read by syncHandler code 3, which uses it to
    // pick the home screen and to decide whether this activity finishes.
    private boolean isBcMode = false;
    // Loading登录验证处理
    private Handler loginHandler = new Handler() {
        // Every message re-enables the login button and closes the login dialog. Only code -1 also
        // shows the error text stored under the bundle key errMsg.
        public void handleMessage(Message msg) {
            loginButton.setEnabled(true);
            if (loginProgressDialog != null) {
                loginProgressDialog.dismiss();
            }
            switch (msg.what) {
                case -1:
                    String errMsg = msg.getData().getString("errMsg");
                    Toast toast = Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
                    // The toast is centered, then pushed 500 pixels down from the center so it
                    // sits below the form.
                    toast.setGravity(Gravity.CENTER, 0, 500);
                    toast.show();
                    if (StringUtils2.isNotBlank(errMsg) && errMsg.startsWith("服务器请求异常：BDM-6204")) {
                    }
                    break;
            }
        }

    };
    // 全局更新处理
    private Handler syncHandler = new Handler() {

        // Codes: 1 builds and shows the horizontal progress dialog, 2 replaces its text with
        // msg.obj, 6 sets its progress from msg.obj, 3 closes it and leaves for the home screen, 4
        // warns about the phone date, and 5 opens the system date settings. Code 4 comes from
        // onCreate and code 5 from the alert's OK button.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 实例化
                    syncProgressDialog = ToastUtils.getProgressDialog(LoginActivity.this);
                    syncProgressDialog.setTitle("基础资料处理中");
                    syncProgressDialog.setMessage("检查基础资料解压中,请稍后........");
                    // 设置进度条风格为水平进度条
                    syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // 设置ProgressDialog 的进度条是否不明确
                    syncProgressDialog.setIndeterminate(false);
                    syncProgressDialog.show();
                    // Back is consumed so the user cannot close the dialog while data is
                    // processed; all other keys pass through.
                    if (syncProgressDialog != null && syncProgressDialog.isShowing())
                        syncProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean consumed = false;
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:// 屏蔽返回键
                                        consumed = true;
                                        break;
                                    default:
                                        consumed = false;
                                }
                                return consumed;
                            }
                        });
                    break;
                case 2:
                    // msg.obj must be non-null, because its toString() becomes the dialog text.
                    syncProgressDialog.setMessage(msg.obj.toString());
                    break;
                case 3:
                    // 关闭资料的进度条
                    if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
                        syncProgressDialog.dismiss();
                    }
                    // 测试模式下从assets的db/yun_test_database.db复制基础数据库
                    if ("true".equals(ExpressApplication.getInstance().getSystemProperties("yun.test"))) {
                        try {
                            FileUtil.copyFile(ExpressApplication.getInstance().getAssets().open("db/yun_test_database.db"), DatabaseHelper.dbPath);
                            ToastUtils.showToast(LoginActivity.this, "基础数据库copy成功!");
                        } catch (IOException e) {
                            ToastUtils.showToast(LoginActivity.this, "基础资料数据库拷贝失败请退出程序重新启动!");
                        }
                    }
                    // BC mode opens BCHomeMainActivity and keeps this activity on the back stack.
                    // Otherwise HomeMainActivity opens, and this activity finishes after the
                    // service has been started.
                    if (isBcMode) {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, BCHomeMainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, HomeMainActivity.class);
                        startActivity(intent);
                    }
                    // 启动基础资料服务
                    Intent service = new Intent(LoginActivity.this, BaseInfoInitService.class);
                    startService(service);
                    if (!isBcMode) {
                        finish();
                    }
                    break;
                case 4:
                    // The server date shown here is the same stored value that
                    // checkDateIsServerDate compared against.
                    String str = "请正确设置手机时间 ," + "服务器日期为" + PropertiesUtil.getProperties(NetworkService.SERVER_DATE_KEY);
                    showAlert(str);
                    break;
                case 5:
                    startActivity(new Intent("android.settings.DATE_SETTINGS"));
                    break;
                case 6:
                    // msg.obj must render as a decimal integer, otherwise parseInt throws
                    // NumberFormatException.
                    int progress = Integer.parseInt(msg.obj.toString());
                    syncProgressDialog.setProgress(progress);
                    break;
            }
        }

    };
    private Handler speechHandler = new Handler() {

        // Code 0 asks the speech utility for its component URL and checks it with ensureSpeechApk.
        // Because that check reports true, code 0 is always followed by code 1, which dismisses
        // alertDialog.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String url = SpeechUtility.getUtility(LoginActivity.this).getComponentUrl();
                    String assetsApk = "SpeechService.apk";
                    if (ensureSpeechApk(LoginActivity.this, url, assetsApk)) {
                        Message message = new Message();
                        message.what = 1;
                        speechHandler.sendMessage(message);
                    }
                    break;
                case 1:
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    // Field initializers run at construction, before onCreate, in declaration order. The context
    // captures this activity and syncHandler, so whatever reports through updateContext drives
    // syncHandler's numbered messages. LoginTask reads updateManager.updateContext to start the
    // update check.
    private UpdateManager updateManager = new UpdateManager(
            new UpdateContext(this, loadingDialogHelper, messageDialogHelper, syncHandler));
    // 事件监听
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 获取用户填写页面信息
            String userCode = userCodeInput.getText().toString();
            String passWord = passWordInput.getText().toString();
            String truckCode = truckCodeInput.getText().toString();
            // Checks run in order and stop at the first failure, so only one field shows an error
            // at a time.
            if (userCode == null || "".equals(userCode.trim())) {
                userCodeInput.setError("用户不能为空");
                return;
            }
            // With TPS checked, the password field is disabled and empty, so the TPS code is used
            // as the password value for the empty check below.
            if (tpsCheckBox.isChecked()) {
                passWord = DEFAULT_TPS_CODE;
            }
            // The BC choice is saved to the BusDriverStatus preferences with commit() before the
            // password and truck checks, so it is stored even when those checks fail.
            if (bcCheckBox.isChecked()) {
                isBcMode = true;
                prefs = getSharedPreferences("BusDriverStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isBc", true);
                editor.commit();
            } else {
                isBcMode = false;
                prefs = getSharedPreferences("BusDriverStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isBc", false);
                editor.commit();
            }
            if (passWord == null || "".equals(passWord.trim())) {
                passWordInput.setError("密码不能为空");
                return;
            }
            if (truckCode == null || "".equals(truckCode.trim())) {
                truckCodeInput.setError("车牌不能为空");
                return;
            }
            // The button stays disabled until loginHandler handles the result message from
            // LoginTask.
            loginButton.setEnabled(false);
            loginProgressDialog = DialogUtil.show(
                    LoginActivity.this, "登陆", "登录中,请稍后........", true, true);
            // 登录验证
            Thread loginThread = new Thread(new LoginTask());
            loginThread.start();
        }
    };
    // menu菜单操作&监听
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openOptionsMenu();
        }
    };
    private CompoundButton.OnCheckedChangeListener tpsCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking TPS fills the user code with DEFAULT_TPS_CODE, empties and locks the
            // password field, and unchecks BC. Unchecking clears both the user code and the
            // password, including any code typed after checking.
            if (buttonView.isChecked()) {// 选中状态
                userCodeInput.setText(DEFAULT_TPS_CODE);
                passWordInput.setText("");
                passWordInput.setBackgroundColor(getResources().getColor(R.color.depponGray));
                passWordInput.setEnabled(false);
                bcCheckBox.setChecked(false);
            } else {
                userCodeInput.setText("");
                passWordInput.setText("");
                passWordInput.setBackgroundColor(getResources().getColor(R.color.white));
                passWordInput.setEnabled(true);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener bcCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps the two modes exclusive: checking BC unchecks TPS, which runs
            // tpsCheckListener's unchecked branch and clears the user code and password fields.
            // Unchecking BC changes nothing else.
            if (buttonView.isChecked()) {
                tpsCheckBox.setChecked(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        // 设置点击获得焦点
        truckCodeInput.setOnTouchListener(new KeyboardTouchListener());
        userCodeInput.setOnTouchListener(new KeyboardTouchListener());
        passWordInput.setOnTouchListener(new KeyboardTouchListener());
        String pgmVer = super.getPdaInfo().getPgmVer();
        pushIdText.setText(AppHandlers.channelId);
        versionText.setText("版本号：V" + pgmVer);
        androidIdText.setText("设备号：" + DeviceUtil.getAndroidID(this));
        // 监听事件
        versionText.setOnClickListener(menuClickListener);
        loginButton.setOnClickListener(loginClickListener);
        // 初始化获取用户上次填写信息
        userCodeInput.setText(PropertiesUtil.getProperties("loginInfo.userCode"));
        truckCodeInput.setText(PropertiesUtil.getProperties("loginInfo.truckCode"));
        // Test mode fills all three fields from system properties and locks them; the
        // visible-password type shows the test password as plain text.
        if ("true".equals(application.getSystemProperties("yun.test"))) {
            userCodeInput.setText(application.getSystemProperties("yun.test.user.code"));
            userCodeInput.setEnabled(false);
            passWordInput.setText(application.getSystemProperties("yun.test.user.password"));
            passWordInput.setEnabled(false);
            passWordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            truckCodeInput.setText(application.getSystemProperties("yun.test.user.truckcode"));
            truckCodeInput.setEnabled(false);
        }
        // 校验时间是否为系统时间
        if (!checkDateIsServerDate()) {
            Message msg = new Message();
            msg.what = 4;
            syncHandler.sendMessage(msg);
        }
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // An empty dialog, kept so that speechHandler code 1 can dismiss it.
        alertDialog = new AlertDialog.Builder(this).create();
        //绑定ChangeEvent事件
        tpsCheckBox.setOnCheckedChangeListener(tpsCheckListener);
        bcCheckBox.setOnCheckedChangeListener(bcCheckListener);
    }

    /**
     * 按下键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a hold exits the whole application through
        // application.exit(). Repeats and all other keys return false without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            application.exit();
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = new Message();
                        msg.what = 5;
                        syncHandler.sendMessage(msg);
                    }

                })
                .show();

    }

    /**
     * 判断与手机日期与服务器是否相同
     */
    public boolean checkDateIsServerDate() {
        // Returns true without comparing when the VERUPDATE system property is exactly "false" or
        // no server date is stored. Otherwise today's date as yyyy-MM-dd must appear somewhere in
        // the stored server date string. For example, a stored value holding a date followed by a
        // time still matches when its date part is today.
        boolean isServerDate = true;
        if (!"false".equals(ExpressApplication.getInstance().getSystemProperties(PropertiesUtil.SystemKey.VERUPDATE))) {
            String strServerDate = PropertiesUtil.getProperties(NetworkService.SERVER_DATE_KEY);
            if (!StringUtils2.isBlank(strServerDate)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date sysDate = new Date();
                String sysTime = format.format(sysDate);
                if (strServerDate.indexOf(sysTime) < 0) {
                    isServerDate = false;
                }
            }
        }
        return isServerDate;
    }

    // 语音组件检查，直接视为已就绪
    private boolean ensureSpeechApk(Context context, String localPath, String zipName) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to StatsAgent in matching pairs.
        StatsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }

    /**
     * 登录验证
     */
    private class LoginTask implements Runnable {
        /**
         * Saves the form, hashes the password, posts the login request, compares the response with
         * the cached one and starts the update check. A NetworkException from the request path
         * ends in loginHandler code -1.
         */
        public void run() {
            String userCode = userCodeInput.getText().toString();
            String passWord = passWordInput.getText().toString();
            String truckCode = truckCodeInput.getText().toString();
            // 设置属性（密码不保存，并清除以前保存的密码）
            PropertiesUtil.setProperties("loginInfo.userCode", userCode);
            PropertiesUtil.setProperties("loginInfo.passWord", "");
            PropertiesUtil.setProperties("loginInfo.truckCode", truckCode);

            // 使用MD5加密
            try {
                // The password is sent as an MD5 digest of its bytes in the platform's default
                // charset, turned into text by DigestEncoder. If MD5 were unavailable, the typed
                // text would be sent unchanged.
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] b = md.digest(passWord.getBytes());
                DigestEncoder encoder = new DigestEncoder();
                passWord = encoder.encode(b);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setPassword(passWord);
            loginInfo.setUserCode(userCode);
            loginInfo.setUserType("DRIVER");
            loginInfo.setTruckCode(truckCode);
            loginInfo.setPdaDataVer("1385399509000");
            PdaInfo pdaInfo = LoginActivity.super.getPdaInfo();
            pdaInfo.setUserCode(userCode);
            final LoginInfo2 retInfo;
            try {
                boolean isTPS = false;
                // TPS登录
                if (DEFAULT_TPS_CODE.equals(userCode)) {
                    isTPS = true;
                    retInfo = NetworkService.postDataBySync("TPS_01", loginInfo, LoginInfo2.class);
                    String operator = retInfo.getUserEntity().getEmpCode();
                    application.setAttribute(ExpressApplication.AppAttributeKey.operate, operator);
                    retInfo.getUserEntity().setEmpCode(DEFAULT_TPS_CODE);
                } else {
                    retInfo = NetworkService.postDataBySync("SYS_01", loginInfo, LoginInfo2.class);
                }
                //登录成功取消按钮禁用
                loginProgressDialog.dismiss();
                // An empty Message has what 0, so loginHandler only re-enables the button and
                // closes the dialog.
                loginHandler.sendMessage(new Message());
                if (retInfo.getDeptEntity() != null) {
                    pdaInfo.setDeptCode(retInfo.getDeptEntity().getDeptCode());
                }
                // The last saved response is read from a file named after this activity's local
                // class name; null means no earlier login was cached.
                LoginInfo2 retInfoTemp = (LoginInfo2) FileIoUtil.readObject(getLocalClassName());
                // 保存用户数据，网点信息有变化时清除数据库
                if (retInfoTemp != null) {
                    boolean deptChanged = false;
                    // The department counts as changed when either equalsNull check fails. When
                    // both pass, a pair that passes equalsNotNull is compared by code and number.
                    // The department pair is checked first, and the big department pair only if
                    // the first branch does not match.
                    if (StringUtils2.equalsNull(retInfoTemp.getDeptEntity(), retInfo.getDeptEntity())
                            && StringUtils2.equalsNull(retInfoTemp.getBigDept(), retInfo.getBigDept())) {
                        if (StringUtils2.equalsNotNull(retInfoTemp.getDeptEntity(), retInfo.getDeptEntity())
                                && (!StringUtils2.equals(retInfoTemp.getDeptEntity().getDeptCode(),
                                retInfo.getDeptEntity().getDeptCode())
                                || !StringUtils2.equals(retInfoTemp.getDeptEntity().getDeptNo(),
                                retInfo.getDeptEntity().getDeptNo()))) {
                            deptChanged = true;
                        } else if (StringUtils2.equalsNotNull(retInfoTemp.getBigDept(), retInfo.getBigDept())
                                && (!StringUtils2.equals(retInfoTemp.getBigDept().getDeptCode(),
                                retInfo.getBigDept().getDeptCode())
                                || !StringUtils2.equals(retInfoTemp.getBigDept().getDeptNo(),
                                retInfo.getBigDept().getDeptNo()))) {
                            deptChanged = true;
                        }
                    } else {
                        deptChanged = true;
                    }
                    // A department change, or a difference in any of the four station fields,
                    // deletes the local database and caches the new response. When nothing
                    // changed, the old cached file is kept as it is.
                    if (deptChanged
                            || !StringUtils2.equals(retInfoTemp.getDepartureFieldCode(),
                            retInfo.getDepartureFieldCode())
                            || !StringUtils2.equals(retInfoTemp.getCourierSourceOrgCode(),
                            retInfo.getCourierSourceOrgCode())
                            || !StringUtils2.equals(retInfoTemp.getSourceStationSaleDept(),
                            retInfo.getSourceStationSaleDept())
                            || !StringUtils2.equals(retInfoTemp.getStationSaleDeptEffRegion(),
                            retInfo.getStationSaleDeptEffRegion())) {
                        DatabaseHelper.delete();
                        FileIoUtil.saveObject(retInfo, getLocalClassName());
                    }
                } else {
                    FileIoUtil.saveObject(retInfo, getLocalClassName());
                }
                // These attributes hand the login result, device info, truck code and request to
                // the rest of the app.
                application.setAttribute(ExpressApplication.AppAttributeKey.pdaLoginRetInfo, retInfo);
                application.setAttribute(ExpressApplication.AppAttributeKey.pdaInfo, pdaInfo);
                application.setAttribute(ExpressApplication.AppAttributeKey.truckCode, truckCode);
                application.setAttribute(ExpressApplication.AppAttributeKey.loginInfo, loginInfo);
                // 检查升级
                UpdateChecker updateChecker = new UpdateChecker(updateManager.updateContext);
                updateChecker.checkUpdate(isTPS);
            } catch (NetworkException e) {
                loginProgressDialog.dismiss();

                Message message = new Message();
                message.what = -1;
                Bundle bundle = new Bundle();
                // Drops everything before the point eight characters past the start of "BDM". A
                // message whose "BDM" starts at index 4 is shown from index 12; a message without
                // "BDM" is shown whole.
                String errMsg = e.getMessage().substring(e.getMessage().indexOf("BDM") == -1 ? 0 : (e.getMessage().indexOf("BDM") + 8));
                bundle.putString("errMsg", errMsg);
                message.setData(bundle);
                loginHandler.sendMessage(message);
            }
        }
    }

    /**
     * 触屏类 此类目的在于键盘弹出时 点击EditText 获取焦点
     *
     */
    class KeyboardTouchListener implements View.OnTouchListener {
        /**
         * Runs for each touch event on the three fields and returns false, so the EditText still
         * handles the touch itself, moving focus and the cursor.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //车牌号输入键盘
            if (v == truckCodeInput) {
                // On API level 10 and below, a null input type keeps the system keyboard away.
                // Newer levels hide the soft input and call setShowSoftInputOnFocus(false) by
                // reflection, and a missing method is caught and only printed.
                if (Build.VERSION.SDK_INT <= 10) {
                    truckCodeInput.setInputType(InputType.TYPE_NULL);
                } else {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        Class<EditText> cls = EditText.class;
                        Method setShowSoftInputOnFocus;
                        setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                                boolean.class);
                        setShowSoftInputOnFocus.setAccessible(true);
                        setShowSoftInputOnFocus.invoke(truckCodeInput, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The plate layout of CustomKeyboard then types into the truck field.
                new CustomKeyboard(
                        LoginActivity.this, LoginActivity.this, truckCodeInput, "plate").showKeyboard();
            } else if (v == passWordInput) {//密码键盘
                // The input type is nulled only while the custom keyboard opens and is then
                // restored, so the field keeps its password masking.
                int inputback = passWordInput.getInputType();
                passWordInput.setInputType(InputType.TYPE_NULL);
                new CustomKeyboard(
                        LoginActivity.this, LoginActivity.this, passWordInput, "password").showKeyboard();
                passWordInput.setInputType(inputback);
            } else if (v == userCodeInput) {
                // Same system keyboard suppression as the truck field, followed by the numeric
                // layout.
                if (Build.VERSION.SDK_INT <= 10) {
                    userCodeInput.setInputType(InputType.TYPE_NULL);
                } else {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    try {
                        Class<EditText> cls = EditText.class;
                        Method setShowSoftInputOnFocus;
                        setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                                boolean.class);
                        setShowSoftInputOnFocus.setAccessible(true);
                        setShowSoftInputOnFocus.invoke(userCodeInput, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 用户代码键盘
                new CustomKeyboard(
                        LoginActivity.this, LoginActivity.this, userCodeInput, "num").showKeyboard();
            }
            return false;
        }
    }

    // The TPS user code, which tpsCheckListener writes into the user field and the click listener
    // uses as the password value for its empty check.
    public final static String DEFAULT_TPS_CODE = "000000";
}
