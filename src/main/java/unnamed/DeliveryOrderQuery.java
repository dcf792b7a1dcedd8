package unnamed;

import android.database.SQLException;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The delivery counters of the task screens, counted from the stored tasks. */
public class DeliveryOrderQuery {

	/**
	 * Over the logged-in user's tasks delivered today and the two days before: "deryinfoCount1" is
	 * "signed/all", "deryinfoCount" is "undelivered/all" (sent-back tasks are neither).
	 */
	public Map<String, Object> queryOrderDetailByThreeDay() throws ServiceException {
		// Two days back as "yyyy-MM-dd". Compared as text with dery_date, so a task at any time on
		// that day counts.
		String since = DateUtils.convertDateToStringYMD(DateUtils.getDateAfter(new Date(), -2));
		try {
			List<SignDetailEntity> tasks = new DeliveryDao().queryTasks("user_code = ? AND dery_date >= ?", DeliveryDao.userCode(), since);
			int signed = 0;
			int undelivered = 0;
			for (SignDetailEntity task : tasks) {
				if (task.getStatus() == 0) {
					undelivered++;
				} else if (task.getStatus() < 4) {
					signed++;
				}
			}
			Map<String, Object> counts = new HashMap<String, Object>();
			counts.put("deryinfoCount1", signed + "/" + tasks.size());
			counts.put("deryinfoCount", undelivered + "/" + tasks.size());
			return counts;
		} catch (SQLException e) {
			throw new ServiceException("派件数量查询失败", e);
		}
	}
}
