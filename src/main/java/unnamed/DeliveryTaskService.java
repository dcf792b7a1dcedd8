package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's delivery tasks: downloads the tasks dispatched to the truck (DERY_01), keeps them
 * (DeliveryDao) and confirms a dispatch to the server once all its tasks are on the truck (DERY_06),
 * after which the server sends them no more.
 */
public class DeliveryTaskService {
	private static final String TAG = DeliveryTaskService.class.getSimpleName();
	/** Setting: the dispatch whose tasks came last and are not confirmed yet; "" when none. */
	static final String TASK_CODE = "deliveryTask.taskCode";
	private final DeliveryDao dao = new DeliveryDao();

	/** A dispatch of tasks, as DERY_01 answers. */
	static class TaskList {
		String taskCode;
		List<SignDetailEntity> details;
	}

	/** The logged-in user's undelivered tasks, newest delivery date first. */
	public List<SignDetailEntity> queryDeryInfoList() {
		return dao.queryTasks("user_code = ? AND status = 0", DeliveryDao.userCode());
	}

	/** Downloads and keeps the tasks not yet confirmed; returns how many came (0 also when the download failed). */
	public int queryDeryTaskListFromNet() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("truckCode", PropertiesUtil.getProperties("loginInfo.truckCode"));
		try {
			TaskList list = NetworkService.postDataBySync("DERY_01", request, TaskList.class);
			// An empty download keeps the earlier dispatch code.
			if (list == null || list.details == null || list.details.isEmpty()) {
				return 0;
			}
			// Stored before the code is set, so a save that throws leaves no code to confirm.
			dao.saveTasks(list.details, DeliveryDao.userCode());
			PropertiesUtil.setProperties(TASK_CODE, list.taskCode);
			return list.details.size();
		} catch (NetworkException e) {
			Logger.e(TAG, "DERY_01 " + e.getMessage());
			return 0;
		}
	}

	/** Whether tasks of a dispatch have come and wait for the driver's confirmation. */
	public boolean getTaskCodeStatus() {
		// Blank counts as none, so the "" written after confirming ends the wait.
		return StringUtils2.isNotBlank(PropertiesUtil.getProperties(TASK_CODE));
	}

	/** Confirms the waiting dispatch for the truck, off the main thread. */
	public void saveAndSendTask(String truckCode) {
		final Map<String, String> request = new HashMap<String, String>();
		// Read now. A download during the request may set a newer code.
		request.put("taskCode", PropertiesUtil.getProperties(TASK_CODE));
		request.put("truckCode", truckCode);
		new Thread() {
			@Override
			public void run() {
				try {
					// The answer is not used. Only a NetworkException counts as failure, and it
					// leaves the code for another try.
					NetworkService.postDataBySync("DERY_06", request, String.class);
					// Cleared only if no newer dispatch came while the request ran, so that code
					// is kept.
					if (request.get("taskCode").equals(PropertiesUtil.getProperties(TASK_CODE))) {
						PropertiesUtil.setProperties(TASK_CODE, "");
					}
				} catch (NetworkException e) {
					Logger.e(TAG, "DERY_06 " + e.getMessage());
				}
			}
		}.start();
	}

	/** Marks the task of the waybill as notified by SMS. */
	public void updateIsNeedMSG(String wblCode) {
		dao.updateIsNeedMSG(wblCode);
	}
}
