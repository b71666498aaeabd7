package kr.co.eltador.hotspot.constants;

public class CGlobalDef {

	/**
	 * Which call-forwarding USSD the dialer sent last, so the reply can be shown as an
	 * activation, a deactivation or a status.
	 */
	public enum USSD_ACTIVATION_TYPE {
		None,
		CFUActivation, CFUDeactivation, CFUStatus,
		CFALLActivation, CFALLDeactivation
	}
}
