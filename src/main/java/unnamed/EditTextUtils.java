package unnamed;

import android.widget.EditText;

/**
 * Field errors on the input screens.
 */
public class EditTextUtils {

	/** Shows the error on the field and moves the focus there with its text selected. */
	public static void setErr(EditText editText, String error) {
		// Focus comes first because the error popup shows only on a focused field.
		editText.requestFocus();
		editText.selectAll();
		editText.setError(error);
	}
}
