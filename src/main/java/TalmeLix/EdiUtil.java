package TalmeLix;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * EDI helpers: tag comparison, element errors and value checks.
 */
class EdiUtil {

	/**
	 * Compares two tags or names ignoring case; a null first name matches nothing.
	 */
	public static boolean matches(String a, String b) {
		return a != null && a.equalsIgnoreCase(b);
	}

	public static EdiException elementNotFound(String name, int index) {
		return new EdiException(1011, "Element " + index + " not found in " + name + ".");
	}

	public static EdiException invalidCompositeValue(String name, int index) {
		return new EdiException(1012, "Element " + index + " of " + name + " is a composite and cannot take a value.");
	}

	public static EdiException notComposite(String name, int index) {
		return new EdiException(1013, "Element " + index + " of " + name + " is not a composite.");
	}

	public static EdiException missingElement(String name, String what) {
		return new EdiException(1011, what + " is missing in " + name + ".");
	}

	/**
	 * Returns the id of an element: the tag and the position in two digits, as "BEG01".
	 */
	public static String elementId(String tag, int position) {
		return tag + (position < 10 ? "0" : "") + position;
	}

	/**
	 * Returns whether the value is a date or time of exactly the pattern.
	 */
	public static boolean isDate(String value, String pattern) {
		if (value.length() != pattern.length()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(value);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	public static boolean isNumeric(String value) {
		return value.length() > 0 && value.chars().allMatch(c -> c >= '0' && c <= '9');
	}

	/**
	 * Returns the leading digits of a version as a number, as "00401" gives 401.
	 */
	public static int parseVersion(String version) {
		int end = 0;
		while (end < version.length() && Character.isDigit(version.charAt(end))) {
			end++;
		}
		return Integer.parseInt(version.substring(0, end));
	}
}
