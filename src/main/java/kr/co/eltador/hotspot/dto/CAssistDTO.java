package kr.co.eltador.hotspot.dto;

/**
 * One assistance number: a country name and its number (util.helper.CAssist).
 */
public class CAssistDTO {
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
