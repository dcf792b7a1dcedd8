package unnamed;

import java.io.Serializable;
import java.util.List;

/** An e-waybill scan task for a receiving department, with its waybills. */
public class TaskSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deptCode;
	private String deptName;
	/**
	 * This is null while the task is open; TaskDao finds the open task by it.
	 */
	private String finishTime;
	/**
	 * TaskDao fills this in after the task row is read.
	 */
	private List<Waybill> list;
	private String taskCode;

	public String getDeptName() { return deptName; }
	public String getFinishTime() { return finishTime; }
	public void setFinishTime(String finishTime) { this.finishTime = finishTime; }
	public List<Waybill> getList() { return list; }
	public void setList(List<Waybill> list) { this.list = list; }
	public String getTaskCode() { return taskCode; }
}
