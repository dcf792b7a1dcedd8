/*
 * Runs a lookup screen for the collection service area. Province, city and county spinners cascade
 * from BaseInfoDao, and a take-type spinner lists only the allowed pickup methods from the
 * application's pickup dictionary. serviceAreaQuery chooses the most specific selected region code
 * and passes it to DepartureService.queryDestinations together with the take-type code and the
 * keyword. It renders each result as a table row, and tapping a row opens a dialog with that row's
 * pickup area. onCreate has to fill takeTypes through getCanUseTakeType before setupSpinners hands
 * that list to the spinner.
 */
package com.sybero.query.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.accept.domain.DestinationEntity;
import com.sybero.basic.information.service.BaseInfoDao;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DepartureService;
import unnamed.DictItem;
import unnamed.Logger;
import unnamed.ScanRowManager;
import unnamed.ServiceException;
import unnamed.SpinnerUtils;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * <p>
 * ClassName: ServiceAreaActivity
 * </p>
 * <p>
 * Description: 揽货服务范围
 * </p>
 */
public class ServiceAreaActivity extends BasicActivity {

    @ViewInject(R.id.top_title)
    private TextView topTitle;

    @ViewInject(R.id.servic_area_province)
    private Spinner provinceSpinner;

    @ViewInject(R.id.servic_area_city)
    private Spinner citySpinner;

    @ViewInject(R.id.servic_area_county)
    private Spinner countySpinner;

    @ViewInject(R.id.servic_area_takeType)
    private Spinner takeTypeSpinner;

    @ViewInject(R.id.servic_area_keyword)
    private EditText keywordEdit;

    @ViewInject(R.id.ll_service_area_table)
    private LinearLayout tableLayout;

    /**
     * Supplies the province, city and county dictionaries. It is created in onCreate, so it is
     * null until then.
     */
    private BaseInfoDao areaService;

    /**
     * Runs the destination search for serviceAreaQuery. It is also created in onCreate.
     */
    private DepartureService areaQuery;

    /**
     * Starts as an empty list so that getCanUseTakeType can append to it directly. The same list
     * is then given to the take-type spinner.
     */
    private List<DictItem> takeTypes = new ArrayList<DictItem>();

    /**
     * Adds and clears result rows in tableLayout. One instance is reused for every query.
     */
    private ScanRowManager tableBuilder = new ScanRowManager();

    private static final String TAG = "ServiceAreaActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_area);
        // Registers this screen with ActivityStack, because onClickedReturnbtn closes it through
        // the same stack.
        ActivityStack.get().addActivity(this);
        topTitle.setText(getText(R.string.service_area));

        Logger.i(TAG, "onCreate");

        areaService = new BaseInfoDao();
        areaQuery = new DepartureService();
        // Must run before setupSpinners, or the take-type spinner is built from a list that is
        // still empty.
        getCanUseTakeType();
        setupSpinners();
    }

    private void setupSpinners() {
        // Only the province list is loaded up front. Picking a province refills the cities, and
        // picking a city refills the counties, so each level is driven by the one above it.
        SpinnerUtils.setSpinnerValues(this, provinceSpinner, areaService.queryAllProvinces());

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the parent code from the selected DictItem, not from the position, and
                // uses it as the parent key for the city query.
                DictItem dict = ((DictItem)provinceSpinner.getSelectedItem());
                SpinnerUtils.setSpinnerValues(ServiceAreaActivity.this, citySpinner, areaService
                    .queryCitiesByParentCode(dict.getDictCode()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DictItem dict = ((DictItem)citySpinner.getSelectedItem());
                SpinnerUtils.setSpinnerValues(ServiceAreaActivity.this, countySpinner, areaService
                    .queryCountriesByParentCode(dict.getDictCode()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                DictItem dict = ((DictItem)countySpinner.getSelectedItem());
                if (dict != null && dict.getDictCode() != null) {
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (CollectionUtils.isEmpty(takeTypes)) {
            takeTypes = new ArrayList<DictItem>();
        }
        // Shows only the entries that getCanUseTakeType matched. The spinner stays empty when the
        // pickup dictionary attribute is missing or empty.
        SpinnerUtils.setSpinnerValues(this, takeTypeSpinner, takeTypes);

    }

    /**
     * 取得字典表中揽货网点支持的收货方式 wstrCMP1: 自提 wstrCMP2 : 离线配送 wstrCMP3 : 内管配送 wstrCMP4 : 在线配送
     */
    @SuppressWarnings("unchecked")
    public int getCanUseTakeType() {
        // rtn counts the accepted entries. On a null or empty dictionary the method returns 0 and
        // leaves takeTypes untouched.
        int rtn = 0;
        List<DictItem> list = (List<DictItem>)application
            .getAttribute(ExpressApplication.AppAttributeKey.PICKUPGOODSHIGHWAYS);
        if (null == list || list.size() == 0) {

            return rtn;
        }

        String wstrCMP1 = "SELF_PICKUP";
        String wstrCMP2 = "DELIVER_NOUP";
        String wstrCMP3 = "DELIVER_INGA";
        String wstrCMP4 = "DELIVER_UP";

        // Appends without clearing takeTypes first, so a second call would add duplicates. For
        // example, the codes SELF_PICKUP, OTHER and DELIVER_UP add two items and return 2.
        for (int i = 0; i < list.size(); i++) {
            String code = list.get(i).getDictCode();
            if (code.equals(wstrCMP1) || code.equals(wstrCMP2) || code.equals(wstrCMP3)
                || code.equals(wstrCMP4)) {

                takeTypes.add(list.get(i));

                rtn++;
            }
        }
        return rtn;
    }

    /**
     * Builds a placeholder entry whose code is empty and whose label is the localized "please
     * select" text.
     */
    public DictItem addNullDictObject() {
        DictItem dict = new DictItem();
        dict.setDictCode("");
        dict.setDictName(getResources().getText(R.string.pleaseSelect).toString());
        return dict;
    }

    // 所属网点名称 所属网点地址 负责人 所属网点电话
    public void serviceAreaQuery(View view) {
        // Clears the previous results first, so repeated queries do not stack rows on top of each
        // other.
        tableBuilder.removeAll(tableLayout);
        String wordValue = keywordEdit.getText().toString();

        DictItem prov = (DictItem)provinceSpinner.getSelectedItem();
        DictItem cityv = (DictItem)citySpinner.getSelectedItem();
        DictItem countyv = (DictItem)countySpinner.getSelectedItem();
        DictItem takeTypev = (DictItem)takeTypeSpinner.getSelectedItem();

        // The most specific non-null code wins: county, then city, then province. With province P,
        // a null city code and a null county code, regionCode becomes P. If all three are null the
        // method returns with the table already cleared. An empty-string code counts as non-null
        // and is used as given.
        String regionCode;
        if (countyv.getDictCode() == null) {
            if (cityv.getDictCode() == null) {
                if (prov.getDictCode() == null) {
                    return;
                } else {
                    regionCode = prov.getDictCode();
                }
            } else {
                regionCode = cityv.getDictCode();
            }
        } else {
            regionCode = countyv.getDictCode();
        }

        try {
            // The keyword is sent exactly as typed, including when it is empty.
            List<DestinationEntity> list = areaQuery
                .queryDestinations(takeTypev.getDictCode(), regionCode, wordValue);
            if (list.size() == 0) {
                ToastUtils.showShortToast(ServiceAreaActivity.this, "未找到服务范围！");
            } else {
                for (int i = 0; i < list.size(); i++) {
                    final DestinationEntity destEntity = list.get(i);
                    // The column order is department name, address, person in charge, and phone
                    // and fax. This must match the table header.
                    Object[] values = {destEntity.getDeptName(), destEntity.getDeptAddress(),
                        destEntity.getPrincipalName(), destEntity.getPhoneAndFax()};
                    LinearLayout ll = tableBuilder.addRowWithoutLine(this, tableLayout, values);
                    // destEntity is final, so each row's click listener captures its own entity
                    // and not the loop's last one.
                    ll.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                ServiceAreaActivity.this);
                            builder.setTitle(getText(R.string.station_arriving_scope_delivery));

                            // The dialog shows this row's pickup area. Its single button has an
                            // empty listener, so pressing it only dismisses the dialog.
                            builder.setMessage(destEntity.getPickarea());
                            builder.setPositiveButton(getText(R.string.station_return),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                            builder.create().show();
                        }

                    });
                }
            }
        } catch (ServiceException e) {
            // A failed query is only printed. The table stays cleared and no toast is shown.
            e.printStackTrace();
        }
    }

    public void onClickedReturnbtn(View view) {
        // Closes the screen through ActivityStack so that the stack's record of open screens stays
        // consistent with the addActivity call in onCreate.
        ActivityStack.get().finishActivity(this);
    }
}
