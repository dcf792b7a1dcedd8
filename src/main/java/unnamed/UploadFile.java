package unnamed;

import java.io.Serializable;

/** A photo upload shown in the upload list, with its progress. */
public class UploadFile implements Serializable {
	private static final long serialVersionUID = 1L;

	private int progress;
	/**
	 * The list shows 2 as recalled and 1 as uploaded; any other value shows progress, unless
	 * progress is 100 or more.
	 */
	private int status;
	private String wblcode;

	public int getProgress() { return progress; }
	public void setProgress(int progress) { this.progress = progress; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public String getWblcode() { return wblcode; }
	public void setWblcode(String wblcode) { this.wblcode = wblcode; }
}
