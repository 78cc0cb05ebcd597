/*
 * Describes a fixed-width, undelimited interchange format whose only known segments are IXS, TXS,
 * TXE and IXE, each tied to one shared SegmentDefinition built at construction.
 * getSegmentDefinition and the build methods hand out those same four objects. applyDefinition
 * cuts a segment's single raw value into fixed-width fields, and buildTransactionHeader reads
 * version and control number from fixed offsets. The version state is set from TXS (by
 * applyDefinition or buildTransactionHeader) and later read back through getVersion.
 */
package TalmeLix;

class VdaFormat extends Format
{

    /**
     * The four definitions must exist before initTables runs, because it clears and registers each
     * of them.
     */
    public VdaFormat()
    {
        interchangeHeader = new SegmentDefinition();
        transactionHeader = new SegmentDefinition();
        transactionTrailer = new SegmentDefinition();
        interchangeTrailer = new SegmentDefinition();
        initSegmentNames();
        initTables();
    }

    @Override
    public void reset()
    {
        super.reset();
    }

    /**
     * Returns the fixed code 4 for this format.
     */
    @Override
    public int getFormatCode()
    {
        return 4;
    }

    // This format has no delimiters at all.
    @Override
    public void fillDefaultDelimiters(Delimiters delimiters)
    {
        delimiters.setSegmentTerminator('\0');
        delimiters.setElementSeparator('\0');
        delimiters.setComponentSeparator('\0');
        delimiters.setReleaseCharacter('\0');
        delimiters.setRepetitionSeparator('\0');
    }

    public String getSenderId(Segment segment)
    {
        return "";
    }

    public String getReceiverId(Segment segment)
    {
        return "";
    }

    @Override
    public String getTransactionControlNumber(Segment segment)
    {
        return segment.getElementValue(2);
    }

    @Override
    public String getGroupControlNumber(Segment segment)
    {
        return "";
    }

    @Override
    public String getTransactionCode(Segment segment)
    {
        // Reads element 0, which in the TXS layout is the message type.
        return segment.getElement(0).getValue();
    }

    @Override
    public void applyDefinition(Segment segment)
    {
        // A TXS takes its version from element 1, so TXS is expected to be split into fields
        // already.
        if("TXS".equals(segment.getTag()))
            setVersion(segment.getElement(1).getValue());
        else
        if(EdiUtil.matches(segment.getTag(), "TXE"))
        {
            setVersion("");
        } else
        {
            // Header and trailer segments are left unsplit here.
            if("IXS".equals(segment.getTag()) || "TXE".equals(segment.getTag()))
                return;
            SegmentDefinition definition = segment.getDefinition();
            // Splitting only happens when the segment still holds one raw element and its
            // definition has more than one field, so a segment that was already split is not cut
            // again.
            if(definition == null || segment.elementCount() != 1 || definition.getElementCount() <= 1)
                return;
            // Split the single raw element into fixed-width elements, padding the last one with spaces.
            String rest = segment.getElement(0).getValue();
            // Example with widths 3, 2, 5 and raw "ABC12XY": this gives "ABC", "12" and "XY"
            // padded to "XY   ". Text beyond the total width is dropped, and fields past the end
            // of the text become all spaces.
            for(int i = 0; i < definition.getElementCount(); i++)
            {
                FieldDefinition field = (FieldDefinition)definition.getElement(i);
                // Elements are appended one at a time, so index i is always the next free slot;
                // element 0 is reused and overwritten.
                if(segment.elementCount() == i)
                {
                    DataElement added = new DataElement();
                    added.setDefinition(field);
                    segment.addElement(added);
                }
                DataElement element = segment.getElement(i);
                String piece;
                // Only a strictly longer remainder is cut; an exact fit goes through the pad
                // branch with zero padding.
                if(rest.length() > field.getMaxLength())
                {
                    piece = rest.substring(0, field.getMaxLength());
                    rest = rest.substring(field.getMaxLength());
                } else
                {
                    StringBuilder padded = new StringBuilder(rest);
                    pad(field.getMaxLength() - rest.length(), ' ', padded);
                    piece = padded.toString();
                    rest = "";
                }
                element.setValue(piece);
            }

        }
    }

    public boolean isDelimited()
    {
        return false;
    }

    public boolean usesReleaseCharacter()
    {
        return false;
    }

    public boolean usesRepetitionSeparator()
    {
        return false;
    }

    public boolean usesComponentSeparator()
    {
        return false;
    }

    public boolean hasServiceStringAdvice()
    {
        return false;
    }

    @Override
    public boolean validatesSegmentCount()
    {
        return false;
    }

    public int getTagLength()
    {
        return 3;
    }

    @Override
    public Segment parseSegment(TextPosition source, String text)
        throws EdiException
    {
        return null;
    }

    @Override
    public SegmentDefinition getSegmentDefinition(String tag)
    {
        if("IXS".equals(tag))
            return interchangeHeader;
        if("TXS".equals(tag))
            return transactionHeader;
        if("TXE".equals(tag))
            return transactionTrailer;
        if("IXE".equals(tag))
            return interchangeTrailer;
        else
            return null;
    }

    public String getDescription()
    {
        return "";
    }

    @Override
    public void buildInterchangeHeader(Segment segment)
    {
        segment.setDefinition(interchangeHeader);
    }

    public void finishInterchangeHeader(Segment segment)
    {
    }

    @Override
    public void buildTransactionHeader(TransactionSchema schema, String id, Segment segment)
    {
        // A header still holding one raw element is read by position; otherwise it only gets the
        // TXS definition.
        if(segment.elementCount() == 1)
        {
            DataElement element = segment.getElement(0);
            String controlNumber = "";
            String text = element.getValue();
            int i;
            // Skip leading line breaks before reading the fixed-position header fields.
            for(i = 0; i < text.length() && (text.charAt(i) == '\r' || text.charAt(i) == '\n'); i++);
            // At least 5 characters after the line breaks are needed for the version at offsets 3
            // to 4. If the text is shorter, getVersion keeps its earlier value and the control
            // number stays empty.
            if(i >= 0 && text.length() >= i + 3 + 2)
            {
                setVersion(text.substring(i + 3, i + 3 + 2));
                // The control number is the five characters at offsets 28 to 32, which need 33
                // characters after the skipped line breaks; for example, two leading CR/LF chars
                // put it at 30 to 34.
                if(text.length() >= i + 33)
                    controlNumber = text.substring(i + 28, i + 28 + 5);
                else
                    controlNumber = "";
            }
            // These field positions must match the TXS layout: type, version and control number.
            // getTransactionControlNumber reads field 2.
            segment.setElementValue(0, id);
            segment.setElementValue(1, getVersion());
            segment.setElementValue(2, controlNumber);
        } else
        {
            segment.setDefinition(transactionHeader);
        }
        // The schema is attached in both branches.
        transactionHeader.attach(schema);
    }

    @Override
    public void buildTransactionTrailer(TransactionSchema schema, Segment header, Segment trailer, int count)
    {
        // The segment count is not written into the trailer; only the definition is set.
        trailer.setDefinition(transactionTrailer);
    }

    @Override
    public void buildInterchangeTrailer(Segment header, Segment trailer, int count)
    {
        trailer.setDefinition(interchangeTrailer);
    }

    public void finishSegment(Segment segment)
    {
    }

    private void initSegmentNames()
    {
        // Entries are kept in this order with empty placeholders between them, since callers in
        // the base class may index this array by position.
        segmentNames = (new String[] {
            "IXS", "", "TXS", "TXE", "", "IXE"
        });
    }

    private void initTables()
    {
        // Each definition is cleared before it is registered, so running this again starts from
        // empty tables.
        interchangeHeader.clear();
        transactionHeader.clear();
        transactionTrailer.clear();
        interchangeTrailer.clear();
        registerTable("IXS", interchangeHeader);
        registerTable("TXS", transactionHeader);
        registerTable("TXE", transactionTrailer);
        registerTable("IXE", interchangeTrailer);
    }

    private void registerTable(String tag, SegmentDefinition definition)
    {
        definition.setTag(tag);
        definition.setName(tag);
        // Only TXS and TXE get fields; IXS and IXE stay with tag and name only.
        if("TXS".equals(tag))
        {
            // The widths 3, 2 and 5 are fixed because applyDefinition cuts the raw header by
            // maximum length.
            definition.addElement("Type", 4, 3, 3, true, "Message Type");
            definition.addElement("Version", 4, 2, 2, true, "Version Number");
            definition.addElement("CtrlNum", 4, 5, 5, true, "Control Number");
        } else
        if("TXE".equals(tag))
        {
            // Both TXE counts are optional and variable-length, from 1 to 10 and from 1 to 5
            // characters.
            definition.addElement("", 4, 1, 10, false, "Number of Included Segments");
            definition.addElement("", 4, 1, 5, false, "Number of Included Functional Groups");
        }
    }

    /**
     * These four definitions are created once, shared by registration, lookup and the build
     * methods, and never replaced.
     */
    private SegmentDefinition interchangeHeader;
    private SegmentDefinition transactionHeader;
    private SegmentDefinition transactionTrailer;
    private SegmentDefinition interchangeTrailer;
}
