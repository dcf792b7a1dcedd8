package unnamed;

import android.content.Context;
import android.os.Handler;

/** What the big-customer label printer needs: the screen and the handler to report to. */
public class BigCustomerPrintLabelParmterEntity {
	/**
	 * The screen's context, used to open the printer and to show toasts.
	 */
	private Context conn;
	/**
	 * Receives the result codes 1, 100 and 120.
	 */
	private Handler handler;

	public Context getConn() { return conn; }
	public void setConn(Context conn) { this.conn = conn; }
	public Handler getHandler() { return handler; }
	public void setHandler(Handler handler) { this.handler = handler; }
}
