package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's question dialog: a title, a message and a confirm and a cancel button, made by
 * {@link Builder}.
 */
public class AlertDialog2 extends AlertDialog {

	protected AlertDialog2(Context context) {
		super(context);
	}

	public static class Builder {

		private final Context context;
		private CharSequence title;
		private CharSequence message;
		private CharSequence positiveText;
		private CharSequence negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the current values, so one builder can make several
		 * dialogs.
		 */
		public AlertDialog2 create() {
			AlertDialog2 dialog = new AlertDialog2(context);
			// A null title or message leaves that part empty.
			dialog.setTitle(title);
			dialog.setMessage(message);
			// A button is added only when its text was set; with a null listener the button only
			// closes the dialog.
			if (positiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}
	}
}
