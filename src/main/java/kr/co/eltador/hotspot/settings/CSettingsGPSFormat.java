/*
 * Turns a fix into text chosen by format name. FORMAT2 gives d/m/s with hundredths of a second,
 * FORMAT3 whole seconds and FORMAT4 degrees with decimal minutes; FORMAT5 gives MGRS and FORMAT6
 * UTM. Any other name falls back to decimal degrees with five places. The three degree forms keep
 * the direction letters in front. MGRS and UTM first turn the letters into signed degrees (S and W
 * negative) and both build on toUtm's transverse Mercator series. Locale.US keeps a dot as the
 * decimal separator.
 */
package kr.co.eltador.hotspot.settings;

import java.util.Locale;

/**
 * Writes a position in one of the six formats of CSettingsGPSLocationCoordinates. Latitude and
 * longitude come as positive degrees with their direction (N/S, E/W), as the device's GPS helper
 * indication carries them. UTM and MGRS are on the WGS84 ellipsoid.
 */
public class CSettingsGPSFormat {

	/**
	 * WGS84 semi-major axis in metres; F is its flattening and K0 the UTM scale factor on the
	 * central meridian.
	 */
	private static final double A = 6378137.0;
	private static final double F = 1 / 298.257223563;
	private static final double K0 = 0.9996;
	/**
	 * One latitude band letter per 8 degrees from -80; X appears twice so indexes 19 and 20 (72 to
	 * 84 degrees) both give X.
	 */
	private static final String BANDS = "CDEFGHJKLMNPQRSTUVWXX";
	/**
	 * The 100 km column letters; the set rotates with the zone, so zones 1, 4, 7 and so on use the
	 * first set.
	 */
	private static final String[] MGRS_COLUMNS = { "ABCDEFGH", "JKLMNPQR", "STUVWXYZ" };
	private static final String MGRS_ROWS = "ABCDEFGHJKLMNPQRSTUV";

	public static String format(String gpsFormat, double lat, String latDir, double lon, String lonDir) {
		if (CSettingsGPSLocationCoordinates.GPS_FORMAT2.equals(gpsFormat)) {
			return latDir + " " + dms(lat, true) + ", " + lonDir + " " + dms(lon, true);
		} else if (CSettingsGPSLocationCoordinates.GPS_FORMAT3.equals(gpsFormat)) {
			return latDir + " " + dms(lat, false) + ", " + lonDir + " " + dms(lon, false);
		} else if (CSettingsGPSLocationCoordinates.GPS_FORMAT4.equals(gpsFormat)) {
			return latDir + " " + dm(lat) + ", " + lonDir + " " + dm(lon);
		} else if (CSettingsGPSLocationCoordinates.GPS_FORMAT5.equals(gpsFormat)) {
			return mgrs(signed(lat, latDir, "S"), signed(lon, lonDir, "W"));
		} else if (CSettingsGPSLocationCoordinates.GPS_FORMAT6.equals(gpsFormat)) {
			return utm(signed(lat, latDir, "S"), signed(lon, lonDir, "W"));
		}
		// Default example: "N 37.56654, E 126.97796".
		return String.format(Locale.US, "%s %.5f, %s %.5f", latDir, lat, lonDir, lon);
	}

	private static double signed(double value, String dir, String negative) {
		// The direction alone decides the sign; any sign already on value is dropped by Math.abs.
		return negative.equalsIgnoreCase(dir) ? -Math.abs(value) : Math.abs(value);
	}

	/** 37.56654 -> "37/33/59.54" (or "37/34/00" without decimals, rounded). */
	private static String dms(double deg, boolean withDecimals) {
		double value = Math.abs(deg);
		long scale = withDecimals ? 100 : 1;
		// Rounding the whole value in hundredths of a second first lets a carry reach minutes and
		// degrees: 37.56654 gives 13523954, so d = 37, m = 2253 % 60 = 33 and s = 5954, which
		// prints as 59.54.
		long total = Math.round(value * 3600 * scale);
		long d = total / (3600 * scale);
		long m = (total / (60 * scale)) % 60;
		long s = total % (60 * scale);
		if (withDecimals) {
			return String.format(Locale.US, "%d/%02d/%02d.%02d", d, m, s / 100, s % 100);
		}
		return String.format(Locale.US, "%d/%02d/%02d", d, m, s);
	}

	/** 37.56654 -> "37/33.99". */
	private static String dm(double deg) {
		// 37.56654 * 6000 = 225399.24, rounded to 225399, so d = 37 and m = 3399, which prints as
		// "33.99".
		long total = Math.round(Math.abs(deg) * 60 * 100);
		long d = total / 6000;
		long m = total % 6000;
		return String.format(Locale.US, "%d/%02d.%02d", d, m / 100, m % 100);
	}

	/** { zone, easting, northing } with the band letter from the latitude. */
	private static double[] toUtm(double lat, double lon) {
		// Six-degree zones from -180: longitude 126.97796 gives floor(51.16) + 1 = 52; exactly 180
		// would give 61 and is clamped to 60.
		int zone = (int) Math.floor((lon + 180) / 6) + 1;
		if (zone > 60) {
			zone = 60;
		}
		// Central meridian of the zone, for example zone 52 gives 51 * 6 - 180 + 3 = 129 degrees.
		double lon0 = Math.toRadians((zone - 1) * 6 - 180 + 3);
		double phi = Math.toRadians(lat);
		double e2 = F * (2 - F);
		double ep2 = e2 / (1 - e2);
		double sin = Math.sin(phi);
		double cos = Math.cos(phi);
		double n = A / Math.sqrt(1 - e2 * sin * sin);
		double t = Math.tan(phi) * Math.tan(phi);
		double c = ep2 * cos * cos;
		double a = cos * (Math.toRadians(lon) - lon0);
		double e4 = e2 * e2;
		double e6 = e4 * e2;
		// Meridian arc length from the equator to the latitude, as a series in the eccentricity
		// squared.
		double m = A * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
				- (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
				+ (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
				- (35 * e6 / 3072) * Math.sin(6 * phi));
		double easting = K0 * n * (a + (1 - t + c) * Math.pow(a, 3) / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120) + 500000.0;
		double northing = K0 * (m + n * Math.tan(phi) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
		if (lat < 0) {
			// Southern latitudes get a false northing of 10,000 km, so northing stays positive.
			northing += 10000000.0;
		}
		return new double[] { zone, easting, northing };
	}

	private static char band(double lat) {
		// For example, 37.56654 gives floor(117.57 / 8) = 14, which is S; the index is clamped so
		// latitudes outside -80 to 84 still get an end letter.
		int index = (int) Math.floor((lat + 80) / 8);
		index = Math.max(0, Math.min(BANDS.length() - 1, index));
		return BANDS.charAt(index);
	}

	/** "31N 500000 0". */
	static String utm(double lat, double lon) {
		double[] utm = toUtm(lat, lon);
		// Easting and northing are truncated to whole metres.
		return String.format(Locale.US, "%d%c %d %d", (int) utm[0], band(lat), (long) Math.floor(utm[1]),
				(long) Math.floor(utm[2]));
	}

	/** "31N EA 00000 00000": zone, band, 100 km square, easting and northing in metres. */
	static String mgrs(double lat, double lon) {
		double[] utm = toUtm(lat, lon);
		int zone = (int) utm[0];
		long easting = (long) Math.floor(utm[1]);
		long northing = (long) Math.floor(utm[2]);
		// The 100 km column from the easting: 500000 gives 5 - 1 = 4, which is E in the first set;
		// the index is clamped to 0..7.
		int column = (int) (easting / 100000) - 1;
		String columns = MGRS_COLUMNS[(zone - 1) % 3];
		char columnLetter = columns.charAt(Math.max(0, Math.min(columns.length() - 1, column)));
		// The row letter repeats every 2000 km of northing; even zones are offset by five letters.
		int row = (int) ((northing / 100000) % 20);
		if (zone % 2 == 0) {
			row = (row + 5) % 20;
		}
		char rowLetter = MGRS_ROWS.charAt(row);
		// Easting and northing within the 100 km square, padded to five digits.
		return String.format(Locale.US, "%d%c %c%c %05d %05d", zone, band(lat), columnLetter, rowLetter,
				easting % 100000, northing % 100000);
	}
}
