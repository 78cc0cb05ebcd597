package TalmeLix;

import java.util.Arrays;

/**
 * HTML formatter for reports.
 *
 */
class HtmlReportFormatter implements ReportFormatter
{

	/**
	 * Generates an end tag used by the format.
	 *
	 * @return An end tag used by the format.
	 * @throws ServiceException When an error occurs.
	 */
	@Override
	public String footer() throws ServiceException
	{
		return "</body></html>";
	}

	/**
	 * Generates the start tag(s) used by the format.
	 *
	 * @param report The report.
	 * @param comments The comments; not used by this format.
	 * @return A start tag used by the format.
	 * @throws ServiceException When an error occurs.
	 */
	@Override
	public String header(PropertySet report, String[] comments) throws ServiceException
	{
		// The report and comments are ignored, so the start tags are fixed.
		return "<html><body>";
	}

	/**
	 * Formats the report as an HTML table.
	 *
	 * @param report The report.
	 * @return The HTML equivalent of the report.
	 * @throws ServiceException  When an error occurs.
	 */
	@Override
	public String format(PropertySet report) throws ServiceException
	{
		String result = "<table>";

		String[] keys = report.getKeys();

		// Sorting gives rows in key order, independent of the order from getKeys.
		Arrays.sort(keys);

		for(int i = 0; i < keys.length; i++)
		{
			// Values are looked up under the key with the suffix "#1", not the bare key.
			String value = report.get(keys[i] + "#1");
													
			result += "<tr><td>" + keys[i] + "</td><td>" + value + "</td></tr>";
		}

		result += "</table>";

		return result;
	}
}
