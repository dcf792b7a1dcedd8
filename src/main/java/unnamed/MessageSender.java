package unnamed;

/** The same messages as MessageUtils, under the name the e-waybill detail screen uses. */
public class MessageSender extends MessageUtils {
}
