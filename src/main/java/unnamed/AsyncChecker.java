package unnamed;

/**
 * The count of requests still waiting to be uploaded, under the name the finish screen uses
 * (see AsyncDataChecker).
 */
public class AsyncChecker extends AsyncDataChecker {
}
