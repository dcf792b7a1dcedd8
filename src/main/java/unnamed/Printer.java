package unnamed;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A label printer on a Bluetooth serial connection; it takes command text (in GBK) and may send
 * back a status byte: 1 paper cover open, 2 out of paper, 3 print head too hot.
 */
public class Printer {
	private static final String TAG = Printer.class.getSimpleName();
	/** What print answers when the connection fails. */
	public static final int CONNECTION_FAILED = 4;
	private final BluetoothSocket socket;
	final Context context;

	Printer(BluetoothSocket socket, Context context) {
		this.socket = socket;
		this.context = context;
	}

	/** Sends one job; 0 when sent, else the status the printer reported before it or CONNECTION_FAILED. */
	public int print(String commands) {
		try {
			InputStream in = socket.getInputStream();
			int status = 0;
			// This drains every byte waiting on the input. Only the last byte read is the status,
			// and an empty input leaves 0.
			while (in.available() > 0) {
				status = in.read();
			}
			// A nonzero status stops the job before anything is written.
			if (status != 0) {
				return status;
			}
			OutputStream out = socket.getOutputStream();
			// The command text goes out as GBK bytes.
			out.write(commands.getBytes(Charset.forName("GBK")));
			out.flush();
			return 0;
		} catch (IOException e) {
			Logger.e(TAG, "打印失败: " + e.getMessage());
			return CONNECTION_FAILED;
		}
	}
}
