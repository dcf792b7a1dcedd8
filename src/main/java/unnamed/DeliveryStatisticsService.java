package unnamed;

import android.database.SQLException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A user's delivery figures of one day, counted from the stored tasks and signs. */
public class DeliveryStatisticsService {

	/**
	 * The figures of the day ("yyyy-MM-dd"): tasks delivered that day (deryinfoCount/deryinfoPieces),
	 * those still undelivered (deryinfoCount1/deryinfoPieces1), SMS notices sent for them
	 * (reminderCount), all undelivered tasks up to that day (unprocessedOrders), signs made that day
	 * (processedOrders), normal ones (receivedGoods), ones without a stored task (unOrderCode), and
	 * the whole yuan collected on the tasks signed that day: cash on delivery (couponMoney) and
	 * freight (deryinfoAmount).
	 */
	public Map<String, Object> newQueryOrderDetailByDay(String day, String userCode) throws ServiceException {
		try {
			DeliveryDao dao = new DeliveryDao();
			Map<String, SignDetailEntity> bySheet = new HashMap<String, SignDetailEntity>();
			int count = 0, pieces = 0, count1 = 0, pieces1 = 0, reminders = 0, unprocessed = 0;
			for (SignDetailEntity task : dao.queryTasks("user_code = ?", userCode)) {
				// Keyed by arrival sheet, to find the task of each sign below.
				bySheet.put(task.getArriveSheetNo(), task);
				// The delivery date as day text. Text order matches date order, so the comparison
				// below works.
				String deryDay = DateUtils.convertDateToStringYMD(task.getDeryDate());
				if (deryDay.equals(day)) {
					count++;
					pieces += task.getPieces();
					if (task.getStatus() == 0) {
						count1++;
						pieces1 += task.getPieces();
					}
					if ("Y".equals(task.getIsNeedMSG())) {
						reminders++;
					}
				}
				// Counts undelivered tasks from earlier days too, not only the given day.
				if (task.getStatus() == 0 && deryDay.compareTo(day) <= 0) {
					unprocessed++;
				}
			}
			List<String[]> signs = dao.querySigns(userCode, day);
			int received = 0, unOrderCode = 0;
			double coupon = 0, amount = 0;
			for (String[] sign : signs) {
				SignDetailEntity task = bySheet.get(sign[1]);
				// DERY_02 and DERY_03 count as normal signs.
				if ("DERY_02".equals(sign[0]) || "DERY_03".equals(sign[0])) {
					received++;
				}
				if (task == null) {
					unOrderCode++;
				} else if (!"DERY_05".equals(sign[0])) {
					coupon += task.getPaymentAmt();
					amount += task.getAmount();
				}
			}
			Map<String, Object> figures = new HashMap<String, Object>();
			figures.put("unprocessedOrders", unprocessed);
			figures.put("reminderCount", reminders);
			figures.put("processedOrders", signs.size());
			figures.put("receivedGoods", received);
			figures.put("unOrderCode", unOrderCode);
			// Rounded to whole yuan. Math.round of a double gives a long.
			figures.put("couponMoney", Math.round(coupon));
			figures.put("deryinfoCount", count);
			figures.put("deryinfoPieces", pieces);
			figures.put("deryinfoCount1", count1);
			figures.put("deryinfoPieces1", pieces1);
			figures.put("deryinfoAmount", Math.round(amount));
			return figures;
		} catch (SQLException e) {
			throw new ServiceException("派件统计查询失败", e);
		}
	}
}
