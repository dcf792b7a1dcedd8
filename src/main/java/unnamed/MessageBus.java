package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small event bus: registered objects receive, on the main thread, each event posted under the tag
 * of one of their methods marked {@link SubscribeEvent} whose parameter takes the event.
 */
public class MessageBus {
	private static final String TAG = "MessageBus";
	private static final MessageBus DEFAULT = new MessageBus();

	private final List<Object> subscribers = new CopyOnWriteArrayList<Object>();

	public static MessageBus getDefault() {
		return DEFAULT;
	}

	public void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/** Hands the event to the subscribers' methods marked with this tag, on the main thread. */
	public void post(final Object event, String tag) {
		for (final Object subscriber : subscribers) {
			for (final Method method : subscriber.getClass().getMethods()) {
				SubscribeEvent mark = method.getAnnotation(SubscribeEvent.class);
				if (mark != null && mark.tag().equals(tag) && method.getParameterTypes().length == 1
						&& (event == null || method.getParameterTypes()[0].isInstance(event))) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try {
								if (subscribers.contains(subscriber)) {
									method.invoke(subscriber, event);
								}
							} catch (Exception e) {
								Logger.e(TAG, e.toString());
							}
						}
					});
				}
			}
		}
	}
}
