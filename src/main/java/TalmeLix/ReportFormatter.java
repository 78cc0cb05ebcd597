/*
 * Turns a report's properties into text in three parts: a header with comments, a body, and a
 * footer.
 */
package TalmeLix;

/**
 * Formats a report.
 */
interface ReportFormatter
{
	String header(PropertySet report, String[] comments) throws ServiceException;

	String format(PropertySet report) throws ServiceException;

	String footer() throws ServiceException;
}
