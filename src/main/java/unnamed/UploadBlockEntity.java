package unnamed;

import java.io.Serializable;

/** One block of a photo uploaded in pieces. */
public class UploadBlockEntity implements Serializable {
	/**
	 * Fixed, so serialized blocks stay readable after changes that keep the existing fields' names
	 * and types.
	 */
	private static final long serialVersionUID = 1L;

	private int blockNums;
	private int blockSum;
	private String filetype;
	private String wblcode;
	private String id;
	private String md5;
	/**
	 * A long, so file sizes above 2 GB still fit.
	 */
	private long filesize;
	private String parentMD5;

	public void setBlockNums(int blockNums) { this.blockNums = blockNums; }
	public void setBlockSum(int blockSum) { this.blockSum = blockSum; }
	public void setFiletype(String filetype) { this.filetype = filetype; }
	public void setWblcode(String wblcode) { this.wblcode = wblcode; }
	public void setId(String id) { this.id = id; }
	public void setMd5(String md5) { this.md5 = md5; }
	public void setFilesize(long filesize) { this.filesize = filesize; }
	public void setParentMD5(String parentMD5) { this.parentMD5 = parentMD5; }
}
