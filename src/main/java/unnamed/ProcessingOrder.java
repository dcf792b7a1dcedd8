package unnamed;

/** The order in which ImageLoader starts queued loads: oldest first, or newest first. */
public enum ProcessingOrder {
	FIFO, LIFO
}
