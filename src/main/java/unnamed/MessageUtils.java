package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** Messages from the print threads to their screen. */
public class MessageUtils {

	/** Sends what 0 with the text under "other", which the print screens show. */
	public static void sendErrMessage(Handler handler, String text) {
		// With no handler nothing is sent.
		if (handler != null) {
			Message msg = handler.obtainMessage(0);
			Bundle data = new Bundle();
			// The print screens read the text under the key "other".
			data.putSerializable("other", text);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}
}
