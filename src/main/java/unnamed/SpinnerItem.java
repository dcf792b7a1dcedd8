package unnamed;

/** An entry of a dictionary spinner. */
public class SpinnerItem extends DictItem {
	/**
	 * This adds nothing to DictItem. The fixed version keeps its serialized form stable.
	 */
	private static final long serialVersionUID = 1L;
}
