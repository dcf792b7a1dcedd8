package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question that shows as soon as it is made; the answer goes to the ClickHandler set on
 * it. An empty title shows none.
 */
public class CustomAlertDialog extends AlertDialog {

	/** What the confirm and cancel buttons do. */
	public interface ClickHandler {
		void doConfirm();

		void doCancel();
	}

	private ClickHandler clickHandler;

	public CustomAlertDialog(Context context, String message, String title) {
		super(context);
		setMessage(message);
		if (!StringUtils2.isEmpty(title)) {
			setTitle(title);
		}
		// Back and outside taps cannot close it, so only the two buttons end the dialog.
		setCancelable(false);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a handler the button still closes the dialog and does nothing else.
				if (clickHandler != null) {
					clickHandler.doConfirm();
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clickHandler != null) {
					clickHandler.doCancel();
				}
			}
		});
		// It shows here, so callers set the handler right after constructing it.
		show();
	}

	public void setClickHandler(ClickHandler clickHandler) {
		this.clickHandler = clickHandler;
	}
}
