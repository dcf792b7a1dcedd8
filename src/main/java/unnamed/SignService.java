package unnamed;

import android.database.SQLException;
import android.os.Handler;

import java.util.Arrays;
import java.util.List;

/**
 * Signs of delivery tasks: looks up the task of an arrival sheet, sends a sign to the server
 * (DERY_03 by ticket, DERY_02 by piece, DERY_04 exception sign, DERY_05 send-back) and keeps it,
 * and keeps the photos chosen for an exception sign.
 */
public class SignService {
	private static final String TAG = SignService.class.getSimpleName();
	/** The task status each operation code gives (its index). */
	private static final List<String> STATUS_CODES = Arrays.asList("", "DERY_03", "DERY_02", "DERY_04", "DERY_05");
	private final Handler handler;
	private final DeliveryDao dao = new DeliveryDao();

	public SignService() {
		this(null);
	}

	/** The handler hears 1 when a sign was sent and kept, 0 when it failed. */
	public SignService(Handler handler) {
		this.handler = handler;
	}

	/** The user's undelivered task of the arrival sheet; null when there is none or it is signed. */
	public SignDetailEntity qureryDeryCrgDetailEntity(String arriveSheetNo, String userCode) {
		// A null sheet number is passed as the text "null", not as a null argument.
		List<SignDetailEntity> tasks = dao.queryTasks("arrive_sheet_no = ? AND user_code = ? AND status = 0", String.valueOf(arriveSheetNo), userCode);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/**
	 * Sends the sign under the operation code off the main thread; when the server took it, keeps
	 * it and gives the task of the arrival sheet (the detail's, or else the record's) the code's
	 * status. The outcome goes to the handler; the return only says the sending has started.
	 */
	public Boolean sendAndSaveSignDetail(final SignRecordEntity record, final String operateCode, SignDetailEntity detail) {
		// The sheet number and user are read on the calling thread, before the worker starts.
		final String arriveSheetNo = detail != null ? detail.getArriveSheetNo() : record.getArrInfoCode();
		final String userCode = DeliveryDao.userCode();
		new Thread() {
			@Override
			public void run() {
				boolean sent = false;
				try {
					// The sign is kept only after the post returns without an exception, so a
					// refused sign leaves nothing in the database.
					NetworkService.postDataBySync(operateCode, record, String.class);
					// If the save fails after the server took the sign, the handler still hears 0.
					dao.saveSign(operateCode, record, arriveSheetNo, STATUS_CODES.indexOf(operateCode), userCode);
					sent = true;
				} catch (NetworkException | SQLException e) {
					Logger.e(TAG, operateCode + " " + e.getMessage());
				}
				// With the no-argument constructor the outcome is only logged.
				if (handler != null) {
					handler.sendEmptyMessage(sent ? 1 : 0);
				}
			}
		}.start();
		return Boolean.TRUE;
	}

	/** The name of a receipt type that needs the driver's attention. */
	public String queryReceiptType(String receiptType) {
		// A null type throws NullPointerException, because a switch on a String does.
		switch (receiptType) {
		case "FAX":
			return "签收单传真件";
		case "ORIGINAL":
			return "签收单原件";
		case "ARRIVESHEET_FAX":
			return "到达联传真件";
		default:
			// Any other type is shown under its own code.
			return receiptType;
		}
	}

	/** Keeps the paths of the ten photo slots of an exception sign of the waybill. */
	public void saveExceptionSignPhoto(String wblCode, String[] photoPaths) {
		dao.savePhotos(wblCode, photoPaths);
	}

	/** The ten photo slots kept for the waybill; empty slots are null. */
	public String[] queryExceptionSignPhoto(String wblCode) {
		String[] kept = dao.queryPhotos(wblCode);
		// copyOf pads a shorter array with null and cuts a longer one, so callers always get
		// exactly ten slots.
		return kept == null ? new String[10] : Arrays.copyOf(kept, 10);
	}
}
