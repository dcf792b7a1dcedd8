package unnamed;

/**
 * The billing service under the name the on-site charge screen keeps it.
 */
public class BillingHelper extends BillingService {
}
