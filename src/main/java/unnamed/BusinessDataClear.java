package unnamed;

import java.io.Serializable;

/** A table to clear on schedule: its name, its time column and how many days to keep. */
public class BusinessDataClear implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tableName;
	/**
	 * An Integer: it must be set before clearing, since clearBusinessData unboxes it.
	 */
	private Integer clearDay;
	/**
	 * The column must hold "yyyy-MM-dd HH:mm:ss" text, which clearing compares as text.
	 */
	private String timeColumn;

	public String getTableName() { return tableName; }
	public void setTableName(String tableName) { this.tableName = tableName; }
	public Integer getClearDay() { return clearDay; }
	public void setClearDay(Integer clearDay) { this.clearDay = clearDay; }
	public String getTimeColumn() { return timeColumn; }
	public void setTimeColumn(String timeColumn) { this.timeColumn = timeColumn; }
}
