package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity field to be filled with the view of the given id once the activity's content
 * view is set (see com.afinal.FinalActivity).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * The view's resource id. Runtime retention lets reflection read it.
	 */
	int value();
}
