package unnamed;

import java.io.Serializable;

/** A user's photo waiting to be uploaded. */
public class UserFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
