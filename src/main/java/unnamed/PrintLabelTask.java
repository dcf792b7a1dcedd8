package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.sybero.accept.activity.ReLabelPrintActivity;
import com.sybero.accept.domain.LabelPrintEntity;
import com.sybero.accept.domain.PrintParam;
import com.sybero.accept.domain.ReprintEntity;

/**
 * The reprint of labels: a LabelPrinter whose barcodes come from the reprint screen and whose
 * printed labels the screen reports to the server (sendPrintInfos, on the main thread).
 */
public class PrintLabelTask extends LabelPrinter {

	public PrintLabelTask(PrintParam param) {
		super(param);
	}

	@Override
	LabelPrintEntity label(ReprintEntity info, int piece) {
		LabelPrintEntity label = super.label(info, piece);
		// The base label's barcode is replaced by the one the reprint screen holds for this piece.
		label.setBarcode(screen().getBarcode(piece));
		return label;
	}

	@Override
	void printed(final LabelPrintEntity label) {
		// Views may be touched only on the main thread, so the report is posted there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				screen().sendPrintInfos(label);
			}
		});
	}

	private ReLabelPrintActivity screen() {
		// The cast throws unless getConn() is the reprint screen.
		return (ReLabelPrintActivity) param.getConn();
	}
}
