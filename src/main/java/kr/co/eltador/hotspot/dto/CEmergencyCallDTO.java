package kr.co.eltador.hotspot.dto;

/**
 * One emergency number of a region: a name and its number (util.helper.CEmergencyCall).
 */
public class CEmergencyCallDTO {
	private String mName;
	private String mNumber;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		mNumber = number;
	}
}
