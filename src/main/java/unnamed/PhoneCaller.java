package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Calls a number: directly where the app may place calls, else through the dialer. */
public class PhoneCaller {

	public void callPhone(Activity activity, String phone, Intent intent) {
		// Without CALL_PHONE, ACTION_DIAL only puts the number into the dialer, and the user must
		// press call.
		boolean mayCall = activity.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
		intent.setAction(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
		// A null phone throws here.
		intent.setData(Uri.parse("tel:" + phone.trim()));
		activity.startActivity(intent);
	}
}
