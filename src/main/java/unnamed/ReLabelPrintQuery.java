package unnamed;

/**
 * Finds the label of a waybill for reprinting (see BillingDao.queryReLabelPrintInfo).
 */
public class ReLabelPrintQuery extends BillingDao {
}
