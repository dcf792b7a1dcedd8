package unnamed;

import java.io.Serializable;

/** A push notice kept on the device. */
public class PushMessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;
	/**
	 * status is an int, so a notice never given one reads 0.
	 */
	private int status;
	private String title;
	private String uuid;
	/**
	 * pushDate is plain text, and nothing here parses it as a date.
	 */
	private String pushDate;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUuid() { return uuid; }
	public void setUuid(String uuid) { this.uuid = uuid; }
	public String getPushDate() { return pushDate; }
	public void setPushDate(String pushDate) { this.pushDate = pushDate; }
}
