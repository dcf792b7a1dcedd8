/*
 * Edits the logged-in user's list of frequently used departments. On creation it loads every
 * departure station and the user's saved list. Both are turned into maps with the keys "deptCode"
 * and "deptName", which back two SelectableListAdapters. A search fills the all-departments list;
 * tapping rows in either list records a selection, and the add and remove buttons move the
 * selected map while logging it in addedDepts or removedDepts. Confirm sends those two change
 * lists to UserDeptService and returns result code 6; nothing is saved before that.
 */
package com.sybero.accept.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybero.R;
import com.sybero.sysfunction.ExpressApplication;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import unnamed.DepartureService;
import unnamed.DictItem;
import unnamed.LoginInfo;
import unnamed.Logger;
import unnamed.SelectableListAdapter;
import unnamed.ServiceException;
import unnamed.ToastUtils;
import unnamed.UserDeptService;
import unnamed.ViewInject;

/**
 *@Description 我经常用的网点
 */
public class CommonUseDeptActivity extends BasicActivity {
    public static final String TAG = "CommonUseDeptActivity";
    /**
     * Read once when the activity is constructed; its user code keys both loading and saving the
     * common list.
     */
    private LoginInfo loginInfo = (LoginInfo) application.getAttribute(ExpressApplication.AppAttributeKey.loginInfo);

    @ViewInject(R.id.commonuse_dept_alldept)
    private ListView allDeptList;
    @ViewInject(R.id.commonuse_dept_commondept)
    private ListView commonDeptList;

    @ViewInject(R.id.et_query)
    private EditText queryEditText;
    @ViewInject(R.id.iv_query)
    private ImageView queryButton;
    // for service
    private DepartureService departureService;
    private UserDeptService commonDeptService;

    /**
     * These hold the row's map object itself, so the duplicate check, list removal and removeAll
     * all compare by HashMap equality, meaning the same code and name.
     */
    private HashMap<String, String> selectedAllDept;
    private HashMap<String, String> selectedCommonDept;

    private SelectableListAdapter allDeptAdapter = null;
    private SelectableListAdapter commonDeptAdapter = null;

    private List<DictItem> departureStations = new ArrayList<DictItem>();

    /**
     * Pending changes collected since opening; they are sent only from onClickedConfirmbtn.
     */
    private List<HashMap<String, String>> addedDepts = new ArrayList<HashMap<String, String>>();
    private List<HashMap<String, String>> removedDepts = new ArrayList<HashMap<String, String>>();
    /**
     * Backing list of the all-departments adapter; it is cleared and refilled in place on every
     * search.
     */
    private List<HashMap<String, String>> searchResults = new ArrayList<HashMap<String, String>>();

    /**
     * Backing list of the common-departments adapter; the add and remove buttons change it
     * directly.
     */
    private List<HashMap<String, String>> commonDepts = new ArrayList<HashMap<String, String>>();
    //所有营业网点
    List<DictItem> allDepts = new ArrayList<DictItem>();
    /**
     * Set by both search triggers and read by filterDepts.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "CommonUseDeptActivity----->>onCreate");
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_commonuse_dept);

        departureService = new DepartureService();
        commonDeptService = new UserDeptService();
        // If the query throws, allDepts stays the empty list it started as, so every search comes
        // back empty.
        try {
            allDepts = departureService
                    .queryDepartureStations();
        } catch (ServiceException e2) {
            e2.printStackTrace();
        }

        // The saved list is converted to the same map shape that rows from the search list use, so
        // the two can be compared with equals.
        departureStations = commonDeptService.queryInfoByUserCode(loginInfo.getUserCode());
        if (CollectionUtils.isNotEmpty(departureStations)) {
            for (DictItem entity : departureStations) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("deptCode", entity.getDictCode());
                hashMap.put("deptName", entity.getDictName());
                commonDepts.add(hashMap);
            }
        }


        // The all-departments list stays empty until the first search.
        showCommonDepts();
        setupListeners();

    }

    private void setupListeners() {

        // Both search triggers apply the same rules to the trimmed text.
        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                keyword = queryEditText.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty keyword lists every department, a one-character keyword only shows
                    // a toast, and two or more characters filter by name; for example "a" is
                    // refused while "ab" is searched.
                    if (TextUtils.isEmpty(keyword)) {
                        // 查询组织机构名称或首字母为空，则显示所有网点信息
                        searchResults.clear();
                        if (CollectionUtils.isNotEmpty(allDepts)) {
                            for (DictItem entity : allDepts) {
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("deptCode", entity.getDictCode());
                                hashMap.put("deptName", entity.getDictName());
                                searchResults.add(hashMap);
                            }
                        }
                        showAllDepts();
                    } else if (keyword.length() >= 2) {
                        // 关键字不为空时，按名称过滤网点
                        filterDepts();
                    } else {
                        ToastUtils.showToast(CommonUseDeptActivity.this,
                                "请输入两个或两个以上的关键字查询");
                    }
                }
                // Returning false lets the default editor-action handling continue.
                return false;
            }
        });

        // Same rules as the keyboard search action, run when the search icon is tapped.
        View.OnClickListener queryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.iv_query:
                        keyword = queryEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            // 查询组织机构名称或首字母为空，则显示所有网点信息
                            searchResults.clear();
                            if (CollectionUtils.isNotEmpty(allDepts)) {
                                for (DictItem entity : allDepts) {
                                    HashMap<String, String> hashMap = new HashMap<String, String>();
                                    hashMap.put("deptCode", entity.getDictCode());
                                    hashMap.put("deptName", entity.getDictName());
                                    searchResults.add(hashMap);
                                }
                            }
                            showAllDepts();
                        } else if (keyword.length() >= 2) {
                            filterDepts();
                        } else {
                            ToastUtils.showToast(CommonUseDeptActivity.this,
                                    "请输入两个或两个以上的关键字查询");
                        }
                        break;
                }
            }
        };

        queryButton.setOnClickListener(queryClickListener);
    }

    /**
     * Keeps each department whose name contains the keyword as a substring, using String.contains,
     * which is case-sensitive. For example, with keyword "ab", a name containing "ab" is kept and
     * one containing only "AB" is dropped.
     */
    private void filterDepts() {
        //一旦符合条件的数据返回，都先清空已有数据
        searchResults.clear();
        if (CollectionUtils.isNotEmpty(allDepts)) {
            for (DictItem entity : allDepts) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (entity.getDictName().contains(keyword)) {
                    hashMap.put("deptCode", entity.getDictCode());
                    hashMap.put("deptName", entity.getDictName());
                    searchResults.add(hashMap);
                }
            }
        }

        // With no matches the emptied list is shown, with a toast.
        if (searchResults == null || searchResults.size() == 0) {
            // Both branches redraw the list; only the empty case adds the toast.
            showAllDepts();
            ToastUtils.showToast(this,
                    "未查询到相关营业部，请重新输入");
        } else {
            showAllDepts();
        }
    }


    /**
     * A new adapter is built on every call, which clears the highlighted row, but selectedAllDept
     * still holds the earlier pick.
     */
    private void showAllDepts() {
        allDeptAdapter = new SelectableListAdapter(
                this,
                searchResults,
                R.layout.activity_commonuse_item,
                new String[]{"deptName"},
                new int[]{R.id.commonuse_item});
        allDeptList.setAdapter(allDeptAdapter);
        allDeptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                allDeptAdapter.setSelectItem(position);
                allDeptAdapter.notifyDataSetInvalidated();
                // The row position indexes searchResults, which is the list this adapter was built
                // from.
                selectedAllDept = searchResults.get(position);
            }
        });
    }

    /**
     * @param deptlistSize 网点数量
     * @return void
     * @Description 设定常用网点listview的高度
     */
    public void LayoutHeight(int deptlistSize) {
        // The height is set in pixels at 50 per row; for example, 4 departments give 200.
        ViewGroup.LayoutParams params = commonDeptList.getLayoutParams();
        params.height = deptlistSize * 50;
        commonDeptList.setLayoutParams(params);
    }

    /**
     * Rebuilt after every add or remove so the list shows the current commonDepts and no
     * highlighted row.
     */
    private void showCommonDepts() {
        commonDeptAdapter = new SelectableListAdapter(
                this,
                commonDepts,
                R.layout.activity_commonuse_com_item,
                new String[]{"deptName"},
                new int[]{R.id.commonuse_com_item});
        commonDeptList.setAdapter(commonDeptAdapter);
        commonDeptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commonDeptAdapter.setSelectItem(position);
                commonDeptAdapter.notifyDataSetInvalidated();
                selectedCommonDept = commonDepts.get(position);
            }
        });
    }

    /**
     * 删除常用网点
     *
     * @param view
     * @return void
     */
    public void onRemovebtnClicked(View view) {
        // Removes the first map equal to the selection. selectedCommonDept is not cleared
        // afterwards, so pressing remove again logs the same map again.
        if (selectedCommonDept != null) {
            commonDepts.remove(selectedCommonDept);
            // addedDepts is not updated here, so a department added and then removed in one
            // session sits in both lists.
            removedDepts.add(selectedCommonDept);
        }
        showCommonDepts();

    }

    /**
     * 添加常用网点
     *
     * @param view
     * @return void
     */
    public void onAddbtnClicked(View view) {
        if (selectedAllDept != null) {
            // Equality is by code and name, so a search row matching a saved department is refused
            // even though it is a different map object.
            if (commonDepts.indexOf(selectedAllDept) >= 0) {
                ToastUtils.showToast(this, "不要重复添加哦!");
                return;
            }
            commonDepts.add(selectedAllDept);
            addedDepts.add(selectedAllDept);
            // 重新添加的网点不再删除
            removedDepts.removeAll(Collections.singleton(selectedAllDept));
        }
        showCommonDepts();
    }

    /**
     * 返回
     *
     * @param view
     * @return void
     */
    public void onClickedReturnbtn(View view) {
        Logger.i(TAG, "CommonUseDeptActivity----->>onClickedReturnbtn");
        finish();
    }

    /**
     * 修改我经常网点后，需要增加和删除网点数据，最后确定保存修改情况
     *
     * @param view
     * @return void
     */
    public void onClickedConfirmbtn(View view) {
        Logger.i(TAG, "CommonUseDeptActivity----->>onClickedConfirmbtn");
        String userCode = loginInfo.getUserCode();
        // With no pending changes it only shows a toast and stays open.
        if (CollectionUtils.isEmpty(addedDepts) && CollectionUtils.isEmpty(removedDepts)) {
            ToastUtils.showToast(this, "常用部门未做操作！");
        } else {
            if (CollectionUtils.isNotEmpty(addedDepts)) {
                // Additions are sent before deletions, so a department that is in both lists is
                // added and then deleted.
                commonDeptService.addInfos(userCode, addedDepts);
            }

            if (CollectionUtils.isNotEmpty(removedDepts)) {
                commonDeptService.deleteInfos(userCode, removedDepts);
            }
            // Result code 6 is what the caller sees; the intent's target class does not decide
            // where the result goes.
            Intent intent = new Intent(this, DriverBillingActivity.class);
            setResult(6, intent);
            finish();
        }
    }

}
