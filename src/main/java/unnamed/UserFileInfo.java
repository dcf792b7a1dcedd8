package unnamed;

/**
 * A piece of an image billing's photo waiting to be uploaded: the billing, its piece file (fpath)
 * and the piece's number among all pieces of the waybill's photo.
 */
public class UserFileInfo extends FileInfoEntity {
	/**
	 * Fixed, so saved pieces stay readable while the fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;

	private int blockNum;
	private int blockSum;

	public int getBlockNum() { return blockNum; }
	public void setBlockNum(int blockNum) { this.blockNum = blockNum; }
	public void setBlockSum(int blockSum) { this.blockSum = blockSum; }
}
