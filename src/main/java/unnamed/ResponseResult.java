package unnamed;

/**
 * The server's acknowledgement of an upload (flow count, logout); callers only need it to come back.
 */
public class ResponseResult {
}
