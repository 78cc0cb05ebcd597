package TalmeLix;

/**
 * 
 * Workbook session.
 *
 */

public interface WorkbookSession
{
	/**
	 * Gets the root sheet.
	 *
	 * @return The root sheet.
	 */
	public PropertySet getRoot();

	/**
	 * Gets the current sheet.
	 *
	 * @return The current sheet.
	 */
	public PropertySet getCurrent();

	/**
	 * Gets the current selection.
	 *
	 * @return The current selection.
	 */
	public PropertySet getSelection();

	/**
	 * Converts the logical column name into a column index.
	 *
	 * @param location The cell location.
	 * @return The column index.
	 * @throws ServiceException When an error occurs.
	 */
	public int columnIndex(String location) throws ServiceException;

	/**
	 * Reads the value located at the specified logical span.
	 *
	 * @param span The location.
	 * @return The value.
	 * @throws ServiceException When an error occurs.
	 */
	public String readValue(String span) throws ServiceException;

	/**
	 * Reads the value found at the provided row index of the specified column.
	 *
	 * @param column The column name.
	 * @param index The row index.
	 * @return The value.
	 * @throws ServiceException When an error occurs.
	 */
	public String readCell(String column, int index) throws ServiceException;

	/**
	 * Writes the value at the specified location.
	 *
	 * @param location The logical address.
	 * @param value The value.
	 * @throws ServiceException When an error occurs.
	 */
	public void writeValue(String location, String value) throws ServiceException;

	/**
	 * Writes the provided value of the specified column to the designated row index.
	 *
	 * @param column The column name.
	 * @param value The value to write.
	 * @param index The row index.
	 * @throws ServiceException When an error occurs.
	 */
	public void writeCell(String column, String value, int index) throws ServiceException;

	/**
	 * Creates a new sheet.
	 *
	 * @return The new sheet.
	 */
	public PropertySet newSheet();

	/**
	 * Saves the document.
	 *
	 * @throws ServiceException When an error occurs.
	 */
	public void save() throws ServiceException;

	/**
	 * Renames the provided sheet.
	 *
	 * @param prev The previous sheet name.
	 * @param name The new sheet name.
	 * @throws ServiceException When an error occurs.
	 */
	public void renameSheet(String prev, String name) throws ServiceException;

	/**
	 * Removes the specified sheet.
	 *
	 * @param name The name of the sheet.
	 * @throws ServiceException When an error occurs.
	 */
	public void removeSheet(String name) throws ServiceException;

	/**
	 * Inserts a content into a range.
	 *
	 * @param attr The attribute.
	 * @param range The target range.
	 * @param shift The insert options.
	 * @param query The query.
	 * @param sheet The sheet.
	 * @throws ServiceException When an error occurs.
	 */
	public void insertRange(String attr, PropertySet range, Options shift, PropertySet query, PropertySet sheet) throws ServiceException;

	/**
	 * Selects a range.
	 *
	 * @param cond The condition.
	 * @param filter The filter.
	 * @return The selected range.
	 * @throws ServiceException When an error occurs.
	 */
	public PropertySet[] selectRange(String cond, PropertySet filter) throws ServiceException;

	/**
	 * Finds the range between two references.
	 *
	 * @param source The source.
	 * @param mapper The mapper.
	 * @param dest The end of the range.
	 * @return The selection range.
	 * @throws ServiceException When an error occurs.
	 */
	public PropertySet[] selectRangeBetween(String source, PropertySet mapper, PropertySet dest) throws ServiceException;

	/**
	 * Looks up a named span.
	 *
	 * @param name The span name.
	 * @return The value.
	 */
	public Object lookupNamedValue(String name);

	/**
	 * Adds the specified entry.
	 *
	 * @param entry The entry.
	 * @throws ServiceException When an error occurs.
	 */
	public void addEntry(Entry entry) throws ServiceException;

	/**
	 * Adds the entry at a specified range.
	 *
	 * @param entry  The entry.
	 * @param range The range to target.
	 * @throws ServiceException When an error occurs.
	 */
	public void addEntryAt(Entry entry, PropertySet range) throws ServiceException;

	/**
	 * Adds the entry at a specified range.
	 *
	 * @param entry  The entry.
	 * @param range The range to target.
	 * @param params The options.
	 * @throws ServiceException When an error occurs.
	 */
	public void addEntryAtWith(Entry entry, PropertySet range, Options params) throws ServiceException;

	/**
	 * Finds the entries with the provided type and targeted at a specified range.
	 *
	 * @param type  The type of entry.
	 * @param range The range to target.
	 * @return An array of entries.
	 * @throws ServiceException When an error occurs.
	 */
	public PropertySet[] findEntries(Entry type, PropertySet range) throws ServiceException;

	/**
	 * Gets the target property.
	 *
	 * @param name The name of the property to locate.
	 * @return The value of the property.
	 * @throws ServiceException When the property cannot be found.
	 */
	public Object getProperty(String name) throws ServiceException;

	/**
	 * Sets the target property.
	 *
	 * @param name The name of the property to locate.
	 * @param value The value of the property.
	 * @throws ServiceException When the property cannot be found.
	 */
	public void setProperty(String name, Object value) throws ServiceException;
}
