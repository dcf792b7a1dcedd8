package unnamed;

import java.io.Serializable;

/** A dictionary entry (code and name); spinners show its name. */
public class DictItem implements Serializable {
	/**
	 * A fixed id lets stored entries still be read after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String dictCode;
	private String dictName;

	public String getDictCode() { return dictCode; }
	public void setDictCode(String dictCode) { this.dictCode = dictCode; }
	public String getDictName() { return dictName; }
	public void setDictName(String dictName) { this.dictName = dictName; }

	/**
	 * Adapters show toString, so the name is what a spinner displays; it may be null.
	 */
	@Override
	public String toString() { return dictName; }
}
