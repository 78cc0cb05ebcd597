/*
 * Returns the year of a date or timestamp text by parsing its first ten characters as an ISO date,
 * so "2021-03-04T10:15" gives "2021"; null gives null.
 */
package TalmeLix;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * Gives the year of a date or timestamp text.
 */
class DateFormatFunction {

	String apply(String value, String[] formatArgs) throws DataException {
		if (value == null) {
			return null;
		}
		try {
			return String.valueOf(LocalDate.parse(value.substring(0, Math.min(10, value.length()))).getYear());
		} catch (DateTimeParseException e) {
			throw ErrorFactory.create("DATE_FORMAT", "Invalid date: {0}", new Object[] {value});
		}
	}
}
