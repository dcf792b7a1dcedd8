/*
 * Lets the user add weight, volume, piece count and a large-item-upstairs flag to one scanned
 * waybill, saves it through TaskDao.addWeghit and returns to CreatScanJobActivity. The waybill
 * arrives as the "entity" extra and the task code as "taskCode", and the related waybill codes
 * from TaskDao.selectWblCode fill the list below. Text watchers limit weight to one decimal and
 * volume to two, and the piece field is editable only once the scanned count has reached the
 * expected total. On OK, a count below the scanned one is refused, a changed count needs
 * confirmation in a dialog, and an unchanged count saves at once.
 */
package com.sybero.ewaybill.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sybero.R;
import com.sybero.sysfunction.ActivityStack;
import com.sybero.sysfunction.activity.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialog2;
import unnamed.ViewInject;
import unnamed.TaskDao;
import unnamed.Waybill;

/**
 * 补录信息
 */
public class AddWeghitSizeActivity extends BasicActivity implements
		View.OnClickListener {
	@ViewInject(R.id.bt_back_add_weghit)
	Button backButton;
	@ViewInject(R.id.add_weghit_ok)
	Button okButton;
	@ViewInject(R.id.tv_add_weghit_way_code)
	TextView wblCodeText;
	@ViewInject(R.id.tv_eway_weghit)
	EditText weightEdit;
	@ViewInject(R.id.add_eway_size)
	EditText sizeEdit;
	@ViewInject(R.id.tv_scanNum)
	TextView scanNumText;
	@ViewInject(R.id.tv_eway_pieces)
	EditText piecesEdit;
	/**
	 * Waybill being edited; its values are written back into this same object before it is saved.
	 */
	Waybill waybill;
	TaskDao taskDao;
	ListView listView;
	String taskCode = "";
	List<String> wblCodes = new ArrayList<String>();
	@ViewInject(R.id.isBig_to_floors)
	CheckBox largeUpstairsCheck;
	// 此运单已经扫描的件数
	int scannedPieces;
	/**
	 * Expected piece count parsed from the waybill's totalPieces text; it is 0 when that text is
	 * null, "null" or empty.
	 */
	int totalPieces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.get().addActivity(this);
		setContentView(R.layout.activity_add_weghit_size);
		taskDao = new TaskDao();
		waybill = (Waybill) getIntent().getSerializableExtra("entity");
		wblCodes = taskDao.selectWblCode(waybill.getWblCode());
		taskCode = getIntent().getStringExtra("taskCode");
		scanNumText.setText("扫描任务编号:" + taskCode);
		if (waybill != null) {
			wblCodeText.setText(waybill.getWblCode());
			// A zero weight or volume is shown as an empty field rather than "0.0", and saving an
			// empty field writes 0.0 back, so a zero value round-trips.
			if (waybill.getWeight() == 0.0) {
				weightEdit.setText(null);
			} else {
				weightEdit.setText("" + waybill.getWeight());
			}
			if (waybill.getVolume() == 0.0) {
				sizeEdit.setText(null);
			} else {
				sizeEdit.setText("" + waybill.getVolume());
			}
			piecesEdit.setText("" + waybill.getPieces());
			// Checked only when the stored flag is exactly "Y"; a null flag counts as unchecked.
			largeUpstairsCheck.setChecked((waybill.getLargeUpstairs() != null)
					&& waybill.getLargeUpstairs().equals("Y"));
			// Baseline for the save check: the saved count may not drop below this value.
			scannedPieces = waybill.getPieces();
			// 可编辑件数
			if (waybill.getTotalPieces() == null
					|| waybill.getTotalPieces().equals("null")
					|| waybill.getTotalPieces().length() == 0) {
				totalPieces = 0;
				piecesEdit.setFocusable(false);
				// The listener shows a toast and returns false, so the touch is not consumed;
				// making the field unfocusable is what keeps it from being edited.
				piecesEdit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Toast.makeText(AddWeghitSizeActivity.this, "当前未获取到应扫件数，不能修改", Toast.LENGTH_SHORT).show();
						return false;
					}
				});
			} else {
				totalPieces = Integer.valueOf(waybill.getTotalPieces());
			}
			// The field is editable only when scanned >= expected. For example, 3 scanned of 5
			// expected locks the field and shows a toast on touch, while 5 of 5 leaves it
			// focusable.
			if (scannedPieces >= totalPieces) {
				piecesEdit.setFocusable(true);
			} else {
				piecesEdit.setFocusable(false);
				piecesEdit.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Toast.makeText(AddWeghitSizeActivity.this, "当前扫描件数小于应扫件数，不能修改", Toast.LENGTH_SHORT).show();
						return false;
					}
				});
			}

		} else {
			this.finish();
		}
		listView = (ListView) findViewById(R.id.add_list_view);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, wblCodes));
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		weightEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most one digit after the point. In "12.34" the point is at index 2 with
				// two digits after it, so the text is cut to "12.3" and the cursor moved to the
				// end. setText fires this watcher again, but the shortened text passes every
				// check, so the change stops there.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						weightEdit.setText(s);
						weightEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.".
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					weightEdit.setText(s);
					weightEdit.setSelection(1);
				}
				// A leading zero followed by anything but a point is cut back to "0", for example
				// "05" becomes "0". This means only "0." may start a value beginning with zero.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						weightEdit.setText(s.subSequence(0, 1));
						weightEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		sizeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same rules as the weight field but with two decimals, so "1.234" is cut to
				// "1.23".
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						sizeEdit.setText(s);
						sizeEdit.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					sizeEdit.setText(s);
					// Places the cursor after "0.", that is at position 2.
					sizeEdit.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						sizeEdit.setText(s.subSequence(0, 1));
						sizeEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_add_weghit:
			startActivity(new Intent(this, CreatScanJobActivity.class));
			ActivityStack.get().finishActivity(this);
			break;
		case R.id.add_weghit_ok:
			String text = piecesEdit.getText().toString();
			// An empty piece field is read as 0, which fails the check below whenever at least one
			// piece was scanned.
			if(text.length() == 0) {
				text = "0";
			}
			int pieces = Integer.valueOf(text);
			// For example, 3 scanned with "2" entered shows a toast and saves nothing.
			if (pieces < scannedPieces) {
				Toast.makeText(this, "修改件数不能小于扫描件数", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("件数由" + scannedPieces + "修改为"
						+ piecesEdit.getText().toString());
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							// On confirm, volume and weight are parsed from their fields (empty
							// gives 0.0) and the flag becomes "Y" or "N", matching the no-change
							// path below.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (sizeEdit.getText().toString().length() == 0) {
									waybill.setVolume(0.0);
								} else {
									waybill.setVolume(Double.valueOf(sizeEdit
											.getText().toString()));
								}
								if (weightEdit.getText().toString().length() == 0) {
									waybill.setWeight(0.0);
								} else {
									waybill.setWeight(Double.valueOf(weightEdit
											.getText().toString()));
								}
								if (largeUpstairsCheck.isChecked()) {
									waybill.setLargeUpstairs("Y");
								} else {
									waybill.setLargeUpstairs("N");
								}
								// Saves the count checked above, where an empty field counts as 0.
								taskDao.addWeghit(waybill, pieces);
								startActivity(new Intent(
										AddWeghitSizeActivity.this,
										CreatScanJobActivity.class));
								ActivityStack.get().finishActivity(
										AddWeghitSizeActivity.class);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The comparison is between strings. With 3 scanned, "5" opens the dialog
				// "件数由3修改为5", and so does "03"; only the exact text "3" saves directly.
				if (!piecesEdit.getText().toString()
						.equals(String.valueOf(scannedPieces))) {
					builder.create().show();
				} else {
					if (sizeEdit.getText().toString().length() == 0) {
						waybill.setVolume(0.0);
					} else {
						waybill.setVolume(Double.valueOf(sizeEdit.getText()
								.toString()));
					}
					if (weightEdit.getText().toString().length() == 0) {
						waybill.setWeight(0.0);
					} else {
						waybill.setWeight(Double.valueOf(weightEdit.getText()
								.toString()));
					}
					if (largeUpstairsCheck.isChecked()) {
						waybill.setLargeUpstairs("Y");
					} else {
						waybill.setLargeUpstairs("N");
					}
					// On this path the field text equals the scanned count, so this value is the
					// scanned count itself.
					int enteredPieces = Integer.valueOf(""
							+ piecesEdit.getText().toString());
					taskDao.addWeghit(waybill, enteredPieces);
					startActivity(new Intent(this, CreatScanJobActivity.class));
					ActivityStack.get().finishActivity(
							AddWeghitSizeActivity.class);
				}

			}
			break;
		default:
			break;
		}

	}

}
