package unnamed;

import android.os.Handler;

/**
 * Prints a big customer's label on a thread of its own and tells the screen's handler: 1 printed,
 * 100 not printed (a message says why), 120 no printer.
 */
public class BigCustomerPrinter {
	private final BigCustomerPrintLabelParmterEntity param;
	private final BigCustomerEntity label;

	public BigCustomerPrinter(BigCustomerPrintLabelParmterEntity param, BigCustomerEntity label) {
		this.param = param;
		this.label = label;
	}

	public void printLabel() {
		// Printing runs off the main thread; results reach the screen only through the handler.
		new Thread() {
			@Override
			public void run() {
				Handler handler = param.getHandler();
				Printer printer = PrinterManager.getPriter(param.getConn());
				if (printer == null) {
					handler.sendEmptyMessage(120);
					return;
				}
				int result = new LabelPrintUtils(printer).bigCustomerPrint(label);
				// The serial connection is closed after every label, printed or not.
				SppUtils.SPPClose();
				if (result == 0) {
					handler.sendEmptyMessage(1);
				} else {
					// A non-zero result is shown as text first, then message 100 follows.
					ToastUtils.showThreadToast(param.getConn(), LabelPrintUtils.statusText(result));
					handler.sendEmptyMessage(100);
				}
			}
		}.start();
	}
}
