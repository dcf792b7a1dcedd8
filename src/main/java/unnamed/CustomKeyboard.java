package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;

/**
 * The login screen's on-screen keyboard: a panel of keys over the bottom of the screen that types
 * into one field. Type "num" gives digits; "password" digits and letters with a case key; "plate"
 * the province characters of a truck plate while the field is empty, then digits and the letters
 * plates use. Showing a keyboard replaces the one already shown on the screen.
 */
public class CustomKeyboard {

	private static final String DIGITS = "1234567890";
	private static final String LETTERS = "QWERTYUIOPASDFGHJKLZXCVBNM";
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
	private static final String SHIFT = "大小写";
	private static final String DELETE = "删除";
	private static final String DONE = "完成";

	private final Activity activity;
	private final Context context;
	private final EditText editText;
	private final String type;
	private final GridLayout panel;
	private boolean upperCase;

	public CustomKeyboard(Activity activity, Context context, EditText editText, String type) {
		this.activity = activity;
		this.context = context;
		this.editText = editText;
		this.type = type;
		panel = new GridLayout(context);
		// Ten columns: ten single-character keys fill a row. Named keys take two cells each (see
		// addKey).
		panel.setColumnCount(10);
		panel.setBackgroundColor(Color.LTGRAY);
		// The tag lets showKeyboard find a panel left by any CustomKeyboard on this activity.
		panel.setTag(CustomKeyboard.class);
	}

	public void showKeyboard() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The panel found may be this same panel. Removing it first keeps addView from failing on
		// a view that already has a parent.
		View shown = content.findViewWithTag(CustomKeyboard.class);
		if (shown != null) {
			content.removeView(shown);
		}
		fillKeys();
		content.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void hideKeyboard() {
		if (panel.getParent() != null) {
			((ViewGroup) panel.getParent()).removeView(panel);
		}
	}

	private void fillKeys() {
		panel.removeAllViews();
		String keys = DIGITS;
		if ("plate".equals(type)) {
			keys = editText.length() == 0 ? PROVINCES : DIGITS + LETTERS.replace("I", "").replace("O", "");
		} else if ("password".equals(type)) {
			keys = DIGITS + (upperCase ? LETTERS : LETTERS.toLowerCase());
		}
		for (int i = 0; i < keys.length(); i++) {
			addKey(keys.substring(i, i + 1));
		}
		if ("password".equals(type)) {
			addKey(SHIFT);
		}
		addKey(DELETE);
		addKey(DONE);
	}

	private void addKey(final String key) {
		Button button = new Button(context);
		button.setText(key);
		button.setAllCaps(false);
		button.setMinWidth(0);
		button.setMinimumWidth(0);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				press(key);
			}
		});
		GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
				GridLayout.spec(GridLayout.UNDEFINED, key.length() > 1 ? 2 : 1, 1f));
		params.width = 0;
		panel.addView(button, params);
	}

	/** Types the key over the selection (at the end without one), deletes the selection or the character before it, or closes. */
	private void press(String key) {
		if (DONE.equals(key)) {
			hideKeyboard();
			return;
		}
		Editable text = editText.getText();
		// The selection may run backwards, so start is the smaller end.
		int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
		int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
		// A negative selection means the field has none. Keys then act at the end of the text.
		if (start < 0) {
			start = end = text.length();
		}
		if (SHIFT.equals(key)) {
			upperCase = !upperCase;
		} else if (!DELETE.equals(key)) {
			text.replace(start, end, key);
		} else if (start < end) {
			text.delete(start, end);
		} else if (start > 0) {
			text.delete(start - 1, start);
		}
		// Rebuilt after every key so the plate set switches once the field is not empty, and a
		// case change shows.
		fillKeys();
	}
}
