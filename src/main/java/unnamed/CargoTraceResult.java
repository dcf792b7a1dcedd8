package unnamed;

import java.util.List;

/** A waybill's goods and its trace. */
public class CargoTraceResult {
	private String crgName;
	/**
	 * crgPieces, crgVolume and crgWeight are primitives and 0 unless set, so 0 and unset look the
	 * same.
	 */
	private int crgPieces;
	private double crgVolume;
	private double crgWeight;
	private String destinationCity;
	private String takeType;
	/**
	 * null unless set.
	 */
	private List<CargoTraceInfo> traceInfos;
	private String transType;

	public String getCrgName() { return crgName; }
	public int getCrgPieces() { return crgPieces; }
	public double getCrgVolume() { return crgVolume; }
	public double getCrgWeight() { return crgWeight; }
	public String getDestinationCity() { return destinationCity; }
	public String getTakeType() { return takeType; }
	public List<CargoTraceInfo> getTraceInfos() { return traceInfos; }
	public String getTransType() { return transType; }
}
