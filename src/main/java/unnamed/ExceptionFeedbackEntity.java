package unnamed;

import java.io.Serializable;

/** An exception feedback kept on the device until sent (OCB_04); the server answers with its id. */
public class ExceptionFeedbackEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The id the server answers with for this feedback.
	 */
	private String id;
}
