package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A small event bus: it keeps the registered objects, whose methods are marked {@link SubscribeEvent}. */
public class MessageBus {
	private static final MessageBus DEFAULT = new MessageBus();

	/**
	 * Copy-on-write lets a thread walk the list while another registers or unregisters.
	 */
	private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

	public static MessageBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		// An object already registered (by equals) is kept once.
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}
}
