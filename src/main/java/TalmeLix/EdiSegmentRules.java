package TalmeLix;

/**
 * This class specifies rules for handling X12 segments and their contents.
 * This directly corresponds to EDI segments for the most part.
 *
 */
class EdiSegmentRules 
	extends Format 
{
	/**
	 * The parser for the ISA header segment.
	 */
	private SegmentTokenizer parser = new SegmentTokenizer();
	
	/**
	 * The field definitions for the ISA segment.
	 */
	private SegmentDefinition isaSegment = new SegmentDefinition();
	
	/**
	 * The field definitions for the GS segment.
	 */
	private SegmentDefinition gsSegment = new SegmentDefinition();
	
	/**
	 * The field definitions for the GE segment.
	 */
	private SegmentDefinition geSegment = new SegmentDefinition();
	
	/**
	 * The field definitions for the IEA segment.
	 */
	private SegmentDefinition ieaSegment = new SegmentDefinition();

	/**
	 * Indicates whether or not element repetition is enabled.
	 */
	private boolean repetitionEnabled;
	
	/**
	 * Indicates whether or not the ISA element lengths are validated.
	 */
	private boolean validateLengths;
	
	/**
	 * Allows for fields to be shorter than their minimum length.
	 */
	private boolean allowShortFields;
	
	/**
	 * True if elements containing only an space should have the space removed.
	 */
	private boolean stripSpaces;
	
	/**
	 * If true, GS04 will have a format of yyMMdd instead of yyyyMMdd.
	 */
	private boolean twoDigitYear;
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * The constructor. 
	 * Repetition is off by default.
	 */
	public EdiSegmentRules()
	{
		// The flags must be set before resetSegments, because defineSegment reads twoDigitYear and
		// addField reads the acknowledgment mode.
		repetitionEnabled = false;
		validateLengths = true;
		allowShortFields = false;
		stripSpaces = true;
		twoDigitYear = false;
		initSegmentIds();
		resetSegments();
	}

	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Constructor that turns element repetition on or off.
	 * 
	 * @param value If true, then element repetition is enabled.
	 */
	public EdiSegmentRules(boolean value)
	{
		repetitionEnabled = value;
		validateLengths = true;
		allowShortFields = false;
		stripSpaces = true;
		twoDigitYear = false;
		initSegmentIds();
		resetSegments();
	}

	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Specifies whether or not element repetition is allowed.
	 *
	 * @param value The value for element repetition, which is <code>true</code> if on and <code>false</code> if off.  Default value is <code>false</code>.
	 */
	public void setRepetitionEnabled(boolean value)
	{
		repetitionEnabled = value;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Specifies whether validating of element lengths occurs.
	 *
	 * @param value The value for length validation, which is <code>true</code> if on and <code>false</code> if off. Default value is <code>true</code>.
	 */
	public void setValidateLengths(boolean value)
	{
		validateLengths = value;
	}


	//-----------------------------------------------------------------------------------------------------

	/**
	 * Specifies if GS04 (date) should have four year digits (default)
	 * or two year digits.
	 *
	 * @param value <code>true</code> to use a two-year digit date for GS04
	 */
	public void setTwoDigitYear(boolean value)
	{
		// This updates only the minimum length of the existing GS04 field, index 3. The field is
		// not redefined.
		if(value != twoDigitYear)
		{
			twoDigitYear = value;
			FieldDefinition gs4Field 
				= (FieldDefinition)gsSegment.getElement(3);
			// The minimum is 6 for yyMMdd or 8 for yyyyMMdd.
			gs4Field.setMinLength(twoDigitYear ? 6 : 8);
		}
	}	
	
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Allows element values that are shorter than their minimum length.
	 *
	 * @param value <code>true</code> if on and <code>false</code> if off.  
	 * Default value is <code>false</code>.
	 */
	public void setAllowShortFields(boolean value)
	{
		allowShortFields = value;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * If set to true, then elements (including the last) containing
	 * only a space should have the space removed. 
	 *
	 * @param value The value for space stripping.  Default value is <code>true</code>.
	 */
	public void setStripSpaces(boolean value)
	{
		stripSpaces = value;
	}


	//-----------------------------------------------------------------------------------------------------

	/**
	 * Changes the acknowledgment mode and rebuilds the segment definitions.
	 *
	 * @param value The acknowledgment mode.
	 */
	@Override
	public void setAckMode(boolean value)
	{
		// Definitions are rebuilt because addField registers field descriptions only in
		// acknowledgment mode.
		if(value != isAckMode())
		{
			super.setAckMode(value);
			resetSegments();
		}
	}

	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Returns the root tag count.
	 *
	 * @return Always 0 for EDI.
	 */
	@Override
	public int getRootTagCount()
	{
		return 0;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Returns the format code of X12.
	 *
	 * @return Always 1.
	 */
	@Override
	public int getFormatCode()
	{
		return 1;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Sets the defaults for the EDI specific tokens.
	 *
	 * @param sep The separators object.
	 */
	@Override
	public void fillDefaultDelimiters(Delimiters sep)
	{
		sep.setElementSeparator('*');
		sep.setSegmentTerminator('~');
		sep.setComponentSeparator('>');
		sep.setRepetitionSeparator('^');
		sep.setReleaseCharacter('\0');
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Resets the rules and the parser to their defaults.
	 */
	@Override
	public void reset()
	{
		// validateLengths and twoDigitYear keep their current values here.
		super.reset();
		parser.reset();
		repetitionEnabled = false;
		allowShortFields = false;
		stripSpaces = true;
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Retrieve the interchange control number from an ISA segment.
	 *
	 * @param segment The segment to interrogate.
	 * @return The interchange control number.
	 */
	@Override
	public String getInterchangeControlNumber(Segment segment)
	{
		// Index 12 is ISA13 (element indexes start at 0).
		return segment.getElementValue(12);
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Retrieve the group control number from a GS segment.
	 *
	 * @param segment The segment to interrogate.
	 * @return The group control number.
	 */
	@Override
	public String getGroupControlNumber(Segment segment)
	{
		// Index 5 is GS06.
		return segment.getElementValue(5);
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Get the transaction control number from an ST segment.
	 *
	 * @param segment The ST segment.
	 * @return The transaction control number.
	 */
	@Override
	public String getTransactionControlNumber(Segment segment)
	{
		// Index 1 is ST02. Index 0, below, is ST01.
		return segment.getElementValue(1);
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Retrieve the transaction set id from a segment.
	 *
	 * @param segment The segment to interrogate.
	 * @return The transaction set id.
	 */
	@Override
	public String getTransactionCode(Segment segment)
	{
		return segment.getElementValue(0);
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Validates GS and ISA segments.
	 *
	 * @param segment The segment to interrogate.
	 * @throws EdiException When the segment is invalid.
	 */
	@Override
	public void applyDefinition(Segment segment)
	{
		if("GS".equals(segment.getTag()))
		{
			// GS08 is at index 7, so at least eight elements are needed to read the version.
			if(segment.elementCount() <= 7)
			{
				throw new EdiException(1101, "Invalid segment: Missing elements in GS. Cannot parse version value.");
			}

			// GS08 holds the version
			setVersion(
				segment.getElement(7).getValue());
		}
		else if("ISA".equals(segment.getTag()))
		{
			// Validate the segment
			if(segment.elementCount() < 16)
			{
				throw new EdiException(1102, "Invalid segment: Missing elements in ISA or ISA too short.");
			}

			// Verify the length of each element in the ISA segment
			if(validateLengths)
			{
				// Elements without a FieldDefinition are not length-checked. allowShortFields
				// relaxes only the minimum, not the maximum.
				for(int i = 0; i < segment.elementCount(); i ++)
				{
					DataElement element = 
						segment.getElement(i);
					FieldDefinition fieldDef 
						= (FieldDefinition)element.getDefinition();
	
					if(fieldDef != null)
					{
						String fieldVal = element.getValue();
						if( fieldVal.length() > fieldDef.getMaxLength() 
							||
							(!allowShortFields 
							 && 
							 fieldVal.length() < fieldDef.getMinLength()))
						{
							String msg = 
								"Value for field " + fieldDef.getName() + " has length (" + fieldVal.length() + ") outside of range [" + fieldDef.getMinLength() + "," + fieldDef.getMaxLength() + "].";
							throw new EdiException(1099, msg);
						}
					}
				}
			}
			// make sure ISA09 and ISA10 are valid date and time, respectively.

			// ISA09 is the date field
			String sdate = segment.getElement(8).getValue();
			// ISA09 (index 8) must be exactly six digits forming a valid yyMMdd date, whatever the
			// length settings.
			if(sdate.length() != 6 || !EdiUtil.isNumeric(sdate) || !EdiUtil.isDate(sdate, "yyMMdd"))
			{
				throw new EdiException(1103, "ISA09 contains invalid date.");
			}	

			// ISA10 is the time field
			String time = segment.getElement(9).getValue();
			// ISA10 (index 9) must be exactly four digits forming a valid HHmm time.
			if(time.length() != 4 || !EdiUtil.isNumeric(time) || !EdiUtil.isDate(time, "HHmm"))		
			{
				throw new EdiException(1104, "ISA10 contains invalid time.");
			}	
		}
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Check whether the version is 4.02 or later.
	 *
	 * @return True if the version is 4.02 or later.
	 */
	public boolean isVersion402OrLater()
	{
		String version = getVersion();
		// With no version set, this answers false rather than parsing.
		if(StringUtil.isEmpty(version))
		{
			return false;
		}

		return EdiUtil.parseVersion(version) >= 402;
	}


	//-----------------------------------------------------------------------------------------------------

	/**
	 * Parses the ISA header segment and derives the separators from it.
	 *
	 * @param reader The provided reader.
	 * @param line The header line.
	 * @return The segment header.
	 * @throws EdiException When an error occurs.
	 */
	@Override
	public Segment parseSegment(TextPosition reader, String line)	throws EdiException
	{
		// Validate the start of the ISA segment
		if(!line.startsWith("ISA"))
		{
			throw new EdiException(1003, "Did not find ISA segment");
		}

		// The element separator follows the segment tag
		char fieldSep = line.charAt(3);

		Delimiters sep = new Delimiters();

		// The last character is the segment terminator unless it is a line break
		char recTerm = line.charAt(line.length()-1);
		// A zero terminator means segments end at the line break.
		if(recTerm == '\r' || recTerm == '\n') recTerm = 0;

		// Create the separator information
		sep.copyFrom(getDelimiters());
		sep.setElementSeparator(fieldSep);
		sep.setSegmentTerminator(recTerm);
		// These are cleared so the header is split only on the element separator. The real values
		// come from the parsed header below.
		sep.setComponentSeparator( (char) 0);
		sep.setRepetitionSeparator( (char) 0);

		// Get the segment definition for the header segment
		SegmentDefinition def = getSegmentDefinition("ISA");

		// Parse the header segment to get the separator information
		parser.reset();
		parser.setDelimiters(sep);
		parser.setDefinition(def);
		parser.parse( reader, line );
		parser.finish();
		Segment headerSegment = 
			parser.getSegment();
		// With fewer than 16 elements, the separators are not stored and only the tag is forced to
		// ISA.
		if (headerSegment.elementCount() >= 16) {
			// The last element in the ISA holds the component element separator
			String elem15 = 
				headerSegment.getElement(headerSegment.elementCount()-1).getValue();
			char compElemSep;
			// An empty last element means no component separator (zero).
			if(elem15.length() > 0) compElemSep = elem15.charAt(0);
			else compElemSep = 0;	// if it was blank, then there was no char.
	
			// When spaces are not stripped, a space is not used as
			// component element separator
			if(!stripSpaces && compElemSep == ' ')
			{
				compElemSep = 0;
			}
	
			sep.setComponentSeparator( compElemSep);
	
			// set the version from ISA12
			setVersion(
				headerSegment.getElement(11).getValue());
	
			// If the version cannot be parsed, 401 is used, which leaves the repetition separator
			// unset.
			int versionInt = 401;
			try
			{
				versionInt = EdiUtil.parseVersion(getVersion());
			}
	
			// if we couldn't get an int, then use the default
			catch(Exception ignore)
			{
			}
		   	if(versionInt >= 402 && repetitionEnabled)
			{
				// the repetition separator is in element 10, unless it is 'U'
				DataElement repetitionElement 
					= headerSegment.getElement(10);
				// In ISA11 (index 10), 'U' means no repetition separator.
				if (repetitionElement.getFirstChar() != 'U')
				{
					sep.setRepetitionSeparator( repetitionElement.getFirstChar());
				}
		   	}
	
			// Separators are stored only after the whole header has been read.
			setDelimiters(sep);
		}
		else {
			headerSegment.setTag("ISA");
		}

		return headerSegment;
	}

	//-----------------------------------------------------------------------------------------------------
	
	/**
	 * Get the record layout for the given segment.
	 * <p>
	 * Note: caller must check for and handle null returns.
	 *
	 * @param id The segment id.
	 * @return The field definition for the segment.
	 */
	@Override
	public SegmentDefinition getSegmentDefinition(String id)
	{
		if ("ISA".equals(id))
		{
			return isaSegment;
		}
		else if ("GS".equals(id))
		{
			return gsSegment;
		}
		else if ("GE".equals(id))
		{
			return geSegment;
		}
		else if ("IEA".equals(id))
		{
			return ieaSegment;
		}
		else
		{
			// Segments other than ISA, GS, GE and IEA have no definition here.
			return null;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Returns the rule set name.
	 *
	 * @return Always an empty string.
	 */
	public String getRuleSetName()
	{
		return "";
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Initializes the ISA segment defaults.
	 *
	 * @param segment The segment to default.
	 */
	@Override
	public void buildInterchangeHeader(Segment segment)
	{
		segment.setDefinition(getSegmentDefinition("ISA"));
		// ISA16 gets the current component separator. ISA11 gets "U", which parseSegment reads as
		// no repetition separator.
		segment.setElementValue(15, "" + getDelimiters().getComponentSeparator());
		segment.setElementValue(10, "U");
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Initializes the GS segment defaults.
	 *
	 * @param segment The segment to default.
	 */
	public void initGroupHeader(Segment segment)
	{
		segment.setDefinition(getSegmentDefinition("GS"));
		// GS08 carries the current version.
		segment.setElementValue(7, getVersion());
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Initializes the default transaction properties on a ST element.
	 *
	 * @param transaction The transaction definition.
	 * @param id The transaction id.
	 * @param segment The segment to default.
	 */
	@Override
	public void buildTransactionHeader(TransactionSchema transaction, String id, Segment segment)
	{
		if(transaction != null)
		{
			// The first segment definition of the transaction is used as the ST layout.
			segment.setDefinition((SegmentDefinition) transaction.getChild(0));
		}
		else
		{
			// without a transaction definition the segment is tagged as ST
			segment.setTag("ST");
		}
		segment.setElementValue(0, id);	}
		
	//-----------------------------------------------------------------------------------------------------
	/**
	 * Checks that the control number element of an interchange, group or
	 * transaction header is present.
	 *
	 * @param segment The segment instance.
	 */
	public void checkControlNumber(Segment segment)
	{
		// Indexes 12, 5 and 1 are the control-number elements, matching the getters above. Other
		// tags are not checked.
		if(isInterchangeHeader(segment.getTag()))
		{
			if(!segment.isElementPresent(12))
			{
				throw EdiUtil.missingElement(segment.getName(), "Control Number");
			}
			
			return;
		}
		else if(isGroupHeader(segment.getTag()))
		{
			if(!segment.isElementPresent(5))
			{
				throw EdiUtil.missingElement(segment.getName(), "Control Number");
			}
			return;
		}
		else if(isTransactionHeader(segment.getTag()))
		{
			if(!segment.isElementPresent(1))
			{
				throw EdiUtil.missingElement(segment.getName(), "Control Number");
			}
			return;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------

	/**
	 * Defines a segment and its child elements.
	 *
	 * @param id The segment id.
	 * @param def The segment definition to populate.
	 */
	private void defineSegment(String id, SegmentDefinition def)
	{
		def.setName(id);
		def.setTag(id);

		// The order of addField calls fixes element positions; for example, setTwoDigitYear relies
		// on GS04 being the fourth field. The arguments are label, type, minimum length and
		// maximum length.
		if(EdiUtil.matches(id, "ISA"))
		{
			addField(def,  "ISA01",  1,  2,  2, false, "Authorization Information Qualifier");
			addField(def,  "ISA02",  3, 10, 10, false, "Authorization Information");
			addField(def,  "ISA03",  1,  2,  2, false, "Security Information Qualifier");
			addField(def,  "ISA04",  3, 10, 10, false, "Security Information");
			addField(def,  "ISA05",  1,  2,  2, false, "Interchange ID Qualifier");
			addField(def,  "ISA06",  1, 15, 15, false, "Interchange Sender ID");
			addField(def,  "ISA07",  1,  2,  2, false, "Interchange ID Qualifier");
			addField(def,  "ISA08",  1, 15, 15, false, "Interchange Receiver ID");
			addField(def,  "ISA09",  5,  6,  6, false, "Interchange Date");
			addField(def, "ISA10",  6, 4,  4, false, "Interchange Time");
			addField(def, "ISA11",  1,  1,  1, false, "Interchange Control Standards Identifier");
			addField(def, "ISA12",  1,  5,  5, false, "Interchange Control Version Number Code");
			addField(def, "ISA13",  4,  9,  9, false, "Inter Control Number");
			addField(def, "ISA14",  1,  1,  1, false, "Acknowledgment Requested Code");
			addField(def, "ISA15",  1,  1,  1, false, "Interchange Usage Indicator Code");
			addField(def, "ISA16",  1,  1,  1, false, "Component Element Separator");
		}
		else if(EdiUtil.matches(id, "GS"))
		{
			addField(def,  "GS01",  1,  2,  2, false, "Functional Identifier Code");
			addField(def,  "GS02",  1,  2, 15, false, "Application Sender's Code");
			addField(def,  "GS03",  1,  2, 15, false, "Application Receiver's Code");
			// The minimum follows twoDigitYear at definition time. setTwoDigitYear changes it
			// later.
			addField(def,  "GS04",  5,  twoDigitYear ? 6 : 8, 8, false, "Date");
			addField(def, "GS05",  6,  4,  8, false, "Time");
			addField(def, "GS06",  4,  1,  9, false, "Group Control Number");
			addField(def, "GS07",  1,  1,  2, false, "Responsible Agency Code");
			addField(def, "GS08",  1,  1, 12, false, "Version / Release / Industry Identifier Code");
		}
		else if(EdiUtil.matches(id, "GE"))
		{
			addField(def,  "GE01",  4,  1, 6,  false, "Number of Transaction Sets Included");
			addField(def,  "GE02",  4,  1, 9,  false, "Group Control Number");
		}
		else if(EdiUtil.matches(id, "IEA"))
		{
			addField(def,  "IEA01",  4,  1, 5,  false, "Number of Included Functional Groups");
			addField(def,  "IEA02",  4,  9, 9,  false, "Interchange Control Number");
		}
	}


	//-----------------------------------------------------------------------------------------------------

	/**
	 * Adds a field to a segment definition. In acknowledgment mode, descriptions are registered as well.
	 * 
	 * @param def The segment definition.
	 * @param label The field label.
	 * @param type The field type.
	 * @param min The min length.
	 * @param max The max length.
	 * @param reportedField If required for reporting.
	 * @param description The description of the field.
	 */
	private void addField(SegmentDefinition def, String label, int type, int min, int max, boolean reportedField, String description)
	{
		def.addElement(label, type, min, max, reportedField, description);
		if(isAckMode())
		{
			// The field just added is registered, so def.addElement must append at the end.
			FieldDescriptions.register(0, (FieldDefinition) def.getElement(def.getElementCount()-1), description);
		}
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Initializes the identifier array for specific segment types.
	 */
	private void initSegmentIds()
	{
		segmentNames = new String[] {"ISA", "GS", "ST", "SE", "GE", "IEA"};
	}

	//-----------------------------------------------------------------------------------------------------

	/**
	 * Clears the segment definitions and defines them again for the
	 * current acknowledgment mode.
	 */
	private void resetSegments()
	{
		// Each definition is cleared first so that redefining it does not append the fields a
		// second time.
		isaSegment.clear();
		gsSegment.clear();
		geSegment.clear();
		ieaSegment.clear();
		defineSegment("ISA", isaSegment);
		defineSegment("GS", gsSegment);
		defineSegment("GE", geSegment);
		defineSegment("IEA", ieaSegment);
	}
}
