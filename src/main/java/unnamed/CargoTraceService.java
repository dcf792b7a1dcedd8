package unnamed;

/** The goods trace of a waybill, asked of the server (QRY_01). */
public class CargoTraceService {

	public CargoTraceResult queryCargoTraceInfo(CargoTraceRequest request) throws NetworkException {
		return NetworkService.postDataBySync("QRY_01", request, CargoTraceResult.class);
	}

	/** The name of a take type (dictionary PICKUPGOODSHIGHWAYS); the code itself when it has none. */
	public String queryTakeTypeName(String takeType) {
		String name = ServiceQueryHelper.value(
				"SELECT dict_name FROM t_base_dict WHERE code_type = 'PICKUPGOODSHIGHWAYS' AND dict_code = ?",
				takeType == null ? "" : takeType);
		// Falls back to the code only when the name is null.
		return name == null ? takeType : name;
	}
}
