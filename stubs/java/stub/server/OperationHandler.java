package stub.server;

import com.google.gson.JsonElement;

/**
 * Answers one operation code of the stand-in server (see CourierServer). The value returned becomes
 * the answer's body, as Gson writes it; a Refusal becomes an answer with success false.
 */
public interface OperationHandler {

	Object handle(Request request) throws Refusal;

	/** One request envelope as the app sends it. */
	class Request {
		public String operateCode;
		public String pdaCode;
		public String userCode;
		public String pgmVer;
		public String session;
		public JsonElement body;
		/** A session for the answer to hand out (set at login). */
		String newSession;

		/** The body read as the given type. */
		public <T> T body(Class<T> type) {
			return CourierServer.GSON.fromJson(body, type);
		}
	}

	/** A refused request: errCode is "BDM-" and four digits. */
	class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final String errCode;

		public Refusal(String errCode, String errMsg) {
			super(errMsg);
			this.errCode = errCode;
		}
	}
}
