/*
 * Application subclass that holds process-wide state. It keeps a static instance, configuration
 * Properties read from two asset files, and an enum-keyed attribute store with a cached PdaInfo.
 * onCreate sets the instance, loads the properties once per process, and stores a PdaInfo built
 * from the version name. getSystemProperties and isDebug read from those properties, so they are
 * only usable after onCreate has run.
 */
package com.sybero.sysfunction;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sybero.util.push.PushApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.AnalyticsUtils;
import unnamed.AttributeStore;
import unnamed.PdaInfo;
import unnamed.PropertiesUtil;

public class ExpressApplication extends PushApplication {

    private static ExpressApplication instance;

    /**
     * Static, so it is loaded only once per process even if onCreate runs again. It is null before
     * the first load.
     */
    private static Properties properties;

    /**
     * Mirrors the pdaInfo attribute. setAttribute keeps it in sync, and getPdaInfo fills it
     * lazily.
     */
    private static PdaInfo pdaInfoCache;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so getInstance already returns this while the parent class
        // initializes.
        instance = this;
        super.onCreate();
        AnalyticsUtils.setScenarioType(this, AnalyticsUtils.ScenarioType.E_UM_NORMAL);

        if (properties == null) {
            properties = new Properties();

            try {
                InputStream in = getAssets().open("app.properties");
                properties.load(in);
                in = getAssets().open("yun_test.properties");
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Goes through setAttribute so that pdaInfoCache is updated along with the store.
        setAttribute(AppAttributeKey.pdaInfo, new PdaInfo(getVersionName()));
    }

    public static ExpressApplication getInstance() {
        return instance;
    }

    public void exit() {
        AnalyticsUtils.onKillProcess(this);
        // Analytics is notified first, because System.exit ends the process right away.
        System.exit(0);
    }

    public PdaInfo getPdaInfo() {
        if (pdaInfoCache == null) {
            pdaInfoCache = (PdaInfo)getAttribute(AppAttributeKey.pdaInfo);
        }
        return pdaInfoCache;
    }

    public void setAttribute(AppAttributeKey key, Object value) {
        if (AppAttributeKey.pdaInfo.equals(key)) {
            pdaInfoCache = (PdaInfo)value;
        }
        AttributeStore.put(key, value);
    }

    public Object getAttribute(AppAttributeKey key) {
        return AttributeStore.get(key);
    }

    /**
     * 获取版本名称
     */
    public String getVersionName() {
        // Returned as is when the package lookup fails.
        String version = "0.0.0.0";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取调试标志
     */
    public boolean isDebug() {
        String debug = getSystemProperties(PropertiesUtil.PropertyKey.DEBUG);
        // Anything other than the exact string "false" counts as debug, and that includes a
        // missing property. For example, "FALSE" or null both give true.
        return !"false".equals(debug);
    }

    public String getSystemProperties(PropertiesUtil.PropertyKey name) {
        // Uses the enum constant's toString as the property key.
        return getSystemProperties(name.toString());
    }

    public String getSystemProperties(String name) {
        return properties.getProperty(name);
    }

    public enum AppAttributeKey {
        dnldBaseDataVer, // 基础资料版本号
        pdaInfo, // 手机信息
        truckCode,
        loginInfo,
        PICKUPGOODSHIGHWAYS,
        PDA_TRANS_TYPE, // 运输方式
        BSE_GOODS_TYPE, // 货物品类
        PACKAGE_TYPE, // 包装规格
        WRAP_TYPE, // 货物包装方式
        PKP_CUSTOMER_REJECT_REASON, // 拒收原因(客户)
        PKP_COMPANY_REJECT_REASON, // 拒收原因(公司)
        SETTLEMENT__PAYMENT_TYPE, // 结算方式
        RETURNBILLTYPE, // 返单类型
        REFUNDTYPE, // 退款方式
        PKP_SIGN_SITUATION, // 签收情况
        PKP_PULLBACK_REASON,
        pdaLoginRetInfo,
        operate,
        driverPhone
    }

    /** The keys of the dictionaries under the name the query screens use. */
    public interface ApplicationKey {
        /**
         * Aliases for two AppAttributeKey constants, so values stored under either name are the
         * same attribute.
         */
        AppAttributeKey RETURNBILLTYPE = AppAttributeKey.RETURNBILLTYPE, REFUNDTYPE = AppAttributeKey.REFUNDTYPE;
    }
}
