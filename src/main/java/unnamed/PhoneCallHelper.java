package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Calls a customer or department from the order screens after the driver picks the number.
 */
public class PhoneCallHelper {

	/** Offers the numbers of the text (several are separated by '/') and calls the one chosen. */
	public void callPhones(final Activity activity, String phones, AlertDialog.Builder builder, final Intent intent) {
		// The split drops spaces around each '/': " 021-1 / 138 " gives "021-1" and "138". A null
		// or blank text ends in the toast below.
		final String[] numbers = phones == null ? new String[0] : phones.trim().split("\\s*/\\s*");
		if (numbers.length == 0 || numbers[0].isEmpty()) {
			ToastUtils.showToast(activity, "电话号码为空 !");
			return;
		}
		builder.setTitle("拨打电话");
		builder.setItems(numbers, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The caller's intent is reused, and its action and data are overwritten on each
				// pick. Android allows ACTION_CALL only with the CALL_PHONE permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + numbers[which]));
				activity.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
