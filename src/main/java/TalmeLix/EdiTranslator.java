/*
 * Translates a document between an EDI form and XML or JSON. Input characters go to a
 * SegmentParser, which calls this class back at each interchange, group, transaction, loop and
 * segment boundary. Each callback first notifies the optional TranslatorListener and then drives
 * an EdiWriter that builds the output, which reaches an output stream or an in-memory buffer
 * through write(). Settings live in fields and are pushed to the parser and the writer by
 * startOutput and prepareOutput at the start of each translate(). Named string properties are
 * routed through getOrSetProperty. openLevels and pathStack track nesting during one run, and the
 * busy flag stops a second translate while one is running.
 */
package TalmeLix;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class EdiTranslator extends EdiComponent implements SegmentListener, WriterHandler, ValidationReporter {
    /**
     * Parsed by translate only when neither inputStream nor inputFile is set.
     */
    private String inputData = "";
    private String inputFile = "";
    /**
     * Receives the decoded output whenever no outputStream is set; translate clears it before each
     * run and getOutputText reads it.
     */
    private TextBuffer outputBuffer = new TextBuffer();

    /**
     * When non-empty and no outputStream is set, translate opens this file itself and always
     * closes it afterwards, whatever closeStreamAfterTranslate says.
     */
    private String outputFileName = "";

    private InputStream inputStream;

    private OutputStream outputStream;

    /**
     * When false, openOutputStream refuses an existing file with error 304 instead of replacing
     * it.
     */
    private boolean overwrite;

    // 0 = EDI, 1 = XML, 2 = JSON
    private int inputFormat;

    /**
     * translate compares it with inputFormat to reject unsupported pairs; prepareOutput uses it to
     * pick XML or JSON for EDI input; reset sets it to 1.
     */
    private int outputFormat;

    /**
     * Handed to the writer's setComponentType in prepareOutput; reset sets it to 3.
     */
    private int componentType;

    /**
     * Delimiters set through properties; null means the defaults of the current delimiterLevel
     * apply. Changing delimiterLevel drops them, and when present they override parsed delimiters
     * on both the parser and the writer.
     */
    private Delimiters delimiters = null;

    /**
     * Copy of the delimiters the parser held at the last interchange start, cleared by startOutput
     * and reported by the ParsedDelimiters property.
     */
    private Delimiters defaultDelimiters = null;

    /**
     * Only stored and returned through the RenamingRulesData property.
     */
    private String renamingRules = "";

    /**
     * Charset for decoding input streams and files, and the output charset whenever outputEncoding
     * is empty.
     */
    private String encoding = "ASCII";

    private String outputEncoding = "";

    /**
     * Passed with gsMeta and txMeta to the XmlFormat in setOutputFormat when that format has code
     * 2.
     */
    private String ixMeta = "";

    private String gsMeta = "";

    private String txMeta = "";

    /**
     * Default namespace written on the root of XML output and of the sample built by
     * generateXmlEdi.
     */
    private String namespace = "http://www.nsoftware.com";

    /**
     * Receives every input character and calls this object back both as segment listener and as
     * validator.
     */
    private SegmentParser parser;

    /**
     * Writer that produces the translated output; attachSink also forwards sinks to it.
     */
    private EdiWriter formatter;

    /**
     * When false, trailer segments are not written and generateXmlEdi leaves out trailer
     * definitions.
     */
    private boolean includeFooters;

    /**
     * Whether a caller-supplied outputStream is closed when translate ends.
     */
    private boolean closeStreamAfterTranslate;

    private boolean crossFieldValidation;

    private boolean fieldDatatypeValidation;

    private boolean expandQualifiers;

    private int errorState;

    /**
     * Chooses the standard family: prepareOutput branches on values 0 to 5 and createDelimiters
     * takes defaults for 0 to 4; getComponentType returns it.
     */
    private int delimiterLevel;

    /**
     * Segment seen by the latest callback; GetFieldValue reads its elements.
     */
    private Segment currentSegment;

    /**
     * Names of the loops currently open, pushed by startLoop and popped by endLoop; prefixPath
     * joins them into segment paths.
     */
    private Vector pathStack = new Vector();

    /**
     * Parallel to toNames: mapTag renames the name at index i here to the name at the same index
     * there, and only for inputFormat 0.
     */
    private Vector fromNames = new Vector();

    private Vector toNames = new Vector();

    /**
     * In sample generation, a visible schema id is used as the element name instead of the name;
     * also passed to the writer.
     */
    private boolean useSchemaId;

    private boolean preserveWhitespace;

    /**
     * Forwarded to the parser in prepareOutput together with isaDelimiter.
     */
    private boolean allowShortIsa;

    /**
     * When true, a functional group is opened and closed around transactions that arrive outside
     * one, and the sample XML gets a FunctionalGroup element.
     */
    private boolean alwaysOutputGroup;

    /**
     * Passed to the writer's XmlFormat when EDI input is written as XML.
     */
    private boolean outputDelimitersAttr;

    /**
     * Controls the Meta blocks of the interchange and group headers in the generated sample.
     */
    private boolean generateMeta;

    /**
     * When true, the sample puts xsi:nil="false" on optional elements whose minimum length is
     * above zero.
     */
    private boolean generateNullAttr;

    // bit 1 = open interchange, bit 2 = open functional group, bit 4 = open transaction set
    private int openLevels;

    private String isaDelimiter;

    /**
     * True only while translate runs its parse; checkNotBusy throws 1100 while it is set.
     */
    private boolean busy;

    private Vector pendingList = new Vector();

    private Vector stackA = new Vector();

    private TextBuffer segmentBuffer = new TextBuffer();

    /**
     * Stays null when the constructor argument is not a TranslatorListener, and then every fire
     * method and report does nothing.
     */
    private TranslatorListener listener;

    /**
     * When true, setInputFormat remaps its argument and translate rejects equal input and output
     * formats.
     */
    protected boolean validating;

    /**
     * Builds the parser and the writer with this object as their callback target and applies
     * default settings.
     */
    public EdiTranslator(Object listener, Object creator) {
        super(creator);
        inputStream = null;
        outputStream = null;

        // Any other listener type is ignored without error.
        if (listener != null) {
            if (listener instanceof TranslatorListener)
                this.listener = (TranslatorListener) listener;
        }
        parser = new SegmentParser(this);
        // Validation errors found by the parser come back through report().
        parser.setValidator(this);
        formatter = new EdiWriter(this, new Object());
        currentSegment = null;

        closeStreamAfterTranslate = true;
        crossFieldValidation = false;
        fieldDatatypeValidation = false;
        includeFooters = true;
        encoding = "ASCII";
        namespace = "http://www.nsoftware.com";
        validating = true;
        outputDelimitersAttr = true;
        generateMeta = true;
        generateNullAttr = true;
        expandQualifiers = false;

        delimiters = null;

        defaultDelimiters = new Delimiters();
        // Must run after parser and formatter exist, since it resets both; it leaves inputFormat
        // 0, outputFormat 1 and delimiterLevel 1.
        reset();
    }

    /**
     * Returns the run state and the I/O settings to defaults. The listener, encodings, validation
     * flags, namespace, delimiters and defaultDelimiters are not touched.
     */
    private void reset() {
        overwrite = false;
        inputFormat = 0;
        outputFormat = 1;
        inputData = "";
        inputFile = "";
        outputBuffer.clear();
        outputFileName = "";
        inputStream = null;
        outputStream = null;

        errorState = -1;
        delimiterLevel = 1;
        componentType = 3;
        openLevels = 0;

        useSchemaId = false;
        preserveWhitespace = false;
        allowShortIsa = false;
        isaDelimiter = "";
        alwaysOutputGroup = false;
        busy = false;

        currentSegment = null;
        pathStack.clear();
        fromNames.clear();
        toNames.clear();
        stackA.clear();
        parser.reset();
        formatter.reset();
        pendingList.clear();
        segmentBuffer.clear();
    }

    public void setInputFile(String newValue) {
        inputFile = newValue;
    }

    public String getOutputText() {
        return outputBuffer.getText();
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String newValue) {
        encoding = newValue;
    }

    public String getOutputEncoding() {
        return outputEncoding;
    }

    public void setOutputEncoding(String newValue) {
        outputEncoding = newValue;
    }

    /**
     * Returns delimiterLevel, the value setComponentType writes, so the ComponentType property
     * reads back what was set.
     */
    public int getComponentType() {
        return delimiterLevel;
    }

    /**
     * Setting the same value keeps custom delimiters; a different value discards them so
     * getDelimiters builds defaults for the new level.
     */
    public void setComponentType(int newValue) {
        if (delimiterLevel != newValue) {
            delimiterLevel = newValue;
            delimiters = null;
        }
    }

    /**
     * With validating on, values 2 to 6 select standard families 0 to 4 and mark the input as EDI
     * (0); for example 4 gives delimiterLevel 2 and inputFormat 0. The value 0 becomes inputFormat
     * 1 and any other value becomes 2. Without validating the value is stored as given.
     */
    public void setInputFormat(int newValue) {
        if (validating) {
            if (newValue == 2) {
                setComponentType(0);
                inputFormat = 0;
            } else if (newValue == 3) {
                setComponentType(1);
                inputFormat = 0;
            } else if (newValue == 4) {
                setComponentType(2);
                inputFormat = 0;
            } else if (newValue == 5) {
                setComponentType(3);
                inputFormat = 0;
            } else if (newValue == 6) {
                setComponentType(4);
                inputFormat = 0;
            } else if (newValue == 0) {
                inputFormat = 1;
            } else {
                inputFormat = 2;
            }
        } else {
            inputFormat = newValue;
        }
    }

    public void setOverwrite(boolean newValue) {
        overwrite = newValue;
    }

    public void setUseSchemaId(boolean newValue) {
        useSchemaId = newValue;
    }

    @Override
    public void setOutputFormat(int newValue) {
        int componentType = this.delimiterLevel;
        // Maps format codes to delimiterLevel: 0 to 1, 1 to 0, 3 to 2, 4 to 3 and 5 to 4. Other
        // codes, such as 2 for XML and 6 for JSON, keep the current level and with it any custom
        // delimiters.
        switch (newValue) {
            case 0:
                componentType = 1;
                break;
            case 1:
                componentType = 0;
                break;
            case 3:
                componentType = 2;
                break;
            case 4:
                componentType = 3;
                break;
            case 5:
                componentType = 4;
                break;
            default:
                break;
        }

        setComponentType(componentType);

        super.setOutputFormat(newValue);

        // The format just chosen by the base class gets the meta XML, style and whitespace
        // settings only when it is XML (code 2).
        Format format = getFormat();
        if (format.getFormatCode() == 2) {
            XmlFormat f = (XmlFormat) format;
            f.setIxMeta(ixMeta);
            f.setGsMeta(gsMeta);
            f.setTxMeta(txMeta);
            f.setXmlStyle(getXmlStyle());
            f.setPreserveWhitespace(preserveWhitespace);
        }

        // The parser reads input by the rules of this input-side format.
        parser.setRules(format);
    }

    public boolean isExpandQualifiers() {
        return expandQualifiers;
    }

    public void setExpandQualifiers(boolean newValue) {
        expandQualifiers = newValue;
    }

    /**
     * Runs one translation from the chosen input to the configured output, raising the parser's
     * callbacks along the way.
     */
    public void translate() throws EdiException {
        checkNotBusy();
        // Rejects XML to JSON and JSON to XML even when validating is off.
        if ((inputFormat == 1 && outputFormat == 2) || (inputFormat == 2 && outputFormat == 1)) {
            throw new EdiException(1105, "Translation between JSON and XML is not supported.");
        }
        if (validating) {
            if (inputFormat == outputFormat) {
                throw new EdiException(1105, "InputFormat and OutputFormat must be different.");
            }
        }

        // startOutput must come before prepareOutput, because it resets the parser and the writer
        // that prepareOutput then configures.
        startOutput();
        prepareOutput();
        outputBuffer.clear();
        busy = true;
        // Decides whether the output stream is closed at the end; it is forced on when the stream
        // is opened here from outputFileName.
        boolean winOutputStream = closeStreamAfterTranslate;
        try {
            if (outputStream == null) {
                if (!StringUtil.isEmpty(outputFileName)) {
                    winOutputStream = true;
                    outputStream = openOutputStream(outputFileName);
                }
            }

            // Input source precedence is stream, then file, then inputData.
            if (inputStream != null) {
                parseStream(inputStream);
            } else {
                if (!StringUtil.isEmpty(inputFile)) {
                    parseFile(inputFile);
                } else {
                    parseString(inputData);
                }
            }
            // Runs after parsing so leftover text or unclosed levels fail the run even if no
            // callback did.
            checkOpenSegments();
        } finally {
            busy = false;

            // Example: with outputFileName set and closeStreamAfterTranslate false, the file is
            // still closed. A caller stream closed here is also set to null, so a later run writes
            // to outputBuffer unless a new stream is supplied.
            if (winOutputStream) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Override
    public void attachSink(WriterHandler sink) {
        super.attachSink(sink);
        formatter.attachSink(sink);
    }

    @Override
    protected String getOrSetProperty(ConfigItem attribute) throws EdiException {
        if (attribute.isNamed("Encoding")) {
            if (attribute.isGet()) {
                return getEncoding();
            } else {
                setEncoding(attribute.getValue());
            }
        }
        if (attribute.isNamed("OutputEncoding")) {
            if (attribute.isGet()) {
                return getOutputEncoding();
            } else {
                setOutputEncoding(attribute.getValue());
            }
        } else if (attribute.isNamed("CrossFieldValidationEnabled")) {
            if (attribute.isGet()) {
                return "" + crossFieldValidation;
            } else {
                crossFieldValidation = attribute.getBoolean();
            }
        } else if (attribute.isNamed("FieldDatatypeValidationEnabled")) {
            if (attribute.isGet()) {
                return "" + fieldDatatypeValidation;
            } else {
                fieldDatatypeValidation = attribute.getBoolean();
            }
        } else if (attribute.isNamed("RenamingRulesData")) {
            if (attribute.isGet()) {
                return renamingRules;
            } else {
                renamingRules = attribute.getValue();
            }
        } else if (attribute.isNamed("CloseStreamAfterTranslate")) {
            if (attribute.isGet()) {
                return "" + closeStreamAfterTranslate;
            } else {
                closeStreamAfterTranslate = attribute.getBoolean();
            }
        } else if (attribute.isNamed("ComponentType")) {
            if (attribute.isGet()) {
                return "" + getComponentType();
            } else {
                setComponentType(attribute.getInt());
            }
        } else if (attribute.isNamed("IXMetaXML")) {
            if (attribute.isGet()) {
                return ixMeta;
            } else {
                ixMeta = attribute.getValue();
            }
        } else if (attribute.isNamed("GSMetaXML")) {
            if (attribute.isGet()) {
                return gsMeta;
            } else {
                gsMeta = attribute.getValue();
            }
        } else if (attribute.isNamed("TXMetaXML")) {
            if (attribute.isGet()) {
                return txMeta;
            } else {
                txMeta = attribute.getValue();
            }
        } else if (attribute.isNamed("XsdLoopIdentifier")
                || attribute.isNamed("XsdRootElement")
                || attribute.isNamed("SchemaDictionaryFile")
                || attribute.isNamed("UseXMLComments")) {
            // These names are applied to the writer and then to the base class, whose result is
            // returned.
            formatter.getOrSetProperty(attribute);
            return super.getOrSetProperty(attribute);
        } else if (attribute.isNamed("IncludeFooters")) {
            if (attribute.isGet()) {
                return "" + includeFooters;
            } else {
                includeFooters = attribute.getBoolean();
            }
        } else if (attribute.isNamed("AllowShortISA")) {
            if (attribute.isGet()) {
                return "" + allowShortIsa;
            } else {
                allowShortIsa = attribute.getBoolean();
            }
        } else if (attribute.isNamed("ISADelimiter")) {
            if (attribute.isGet()) {
                return "" + isaDelimiter;
            } else {
                isaDelimiter = attribute.getValue();
            }
        } else if (attribute.isNamed("AllowTrailingSeparator")) {
            if (attribute.isGet()) {
                return "" + getAllowTrailing();
            } else {
                setAllowTrailing(attribute.getBoolean());
            }
        } else if (attribute.isGet() && attribute.isNamed("EDIStandardVersion")) {
            return getEdiStandardVersion();
        } else if (attribute.isNamed("ParsedDelimiters") && attribute.isGet()) {
            // Seven characters in this order: segment terminator, element, component,
            // subcomponent, repetition, release and decimal separator, taken from the last
            // interchange start.
            return "" + defaultDelimiters.getSegmentTerminator() + defaultDelimiters.getElementSeparator()
                    + defaultDelimiters.getComponentSeparator() + defaultDelimiters.getSubcomponentDelimiter()
                    + defaultDelimiters.getRepetitionSeparator() + defaultDelimiters.getReleaseCharacter()
                    + defaultDelimiters.getDecimalSeparator();
        } else if (attribute.isNamed("ElementDelimiter")) {
            if (attribute.isGet()) {
                return "" + getDelimiters().getElementSeparator();
            } else {
                // getDelimiters may return a new default set that is not stored; assigning it
                // first keeps this change and later ones.
                delimiters = getDelimiters();
                delimiters.setElementSeparator(parseChar(attribute));
            }
        } else if (attribute.isNamed("SegmentDelimiter")) {
            if (attribute.isGet()) {
                return "" + getDelimiters().getSegmentTerminator();
            } else {
                delimiters = getDelimiters();
                // Segment and repetition delimiters go through parseDelimiter with true, the
                // others through parseChar.
                delimiters.setSegmentTerminator(parseDelimiter(attribute, true));
            }
        } else if (attribute.isNamed("ComponentDelimiter")) {
            if (attribute.isGet()) {
                return "" + getDelimiters().getComponentSeparator();
            } else {
                delimiters = getDelimiters();
                delimiters.setComponentSeparator(parseChar(attribute));
            }
        } else if (attribute.isNamed("ReleaseChar")) {
            if (attribute.isGet()) {
                return "" + getDelimiters().getReleaseCharacter();
            } else {
                delimiters = getDelimiters();
                delimiters.setReleaseCharacter(parseChar(attribute));
            }
        } else if (attribute.isNamed("RepetitionChar")) {
            if (attribute.isGet()) {
                return "" + getDelimiters().getRepetitionSeparator();
            } else {
                delimiters = getDelimiters();
                delimiters.setRepetitionSeparator(parseDelimiter(attribute, true));
            }
        } else if (attribute.isNamed("ExpandQualifierValues")) {
            if (attribute.isGet()) {
                return "" + isExpandQualifiers();
            } else {
                setExpandQualifiers(attribute.getBoolean());
                // The new value is pushed to the writer at once, not only at the next translate.
                formatter.setExpandQualifiers(isExpandQualifiers());
            }
        } else {
            if (attribute.isNamed("IncludeUNA")
                    || attribute.isNamed("IncludeEmptyElements")) {
                return formatter.getOrSetProperty(attribute);
            } else if (attribute.isNamed("Namespace")) {
                if (attribute.isGet()) {
                    return namespace;
                } else {
                    namespace = attribute.getValue();
                }
            } else if (attribute.isNamed("UseSchemaId")) {
                if (attribute.isGet()) {
                    return "" + useSchemaId;
                } else {
                    useSchemaId = attribute.getBoolean();
                }
            } else if (attribute.isNamed("PreserveWhitespace")) {
                if (attribute.isGet()) {
                    return "" + preserveWhitespace;
                } else {
                    preserveWhitespace = attribute.getBoolean();
                }
            } else if (attribute.isNamed("GenerateXMLEDI") && attribute.isGet()) {
                return generateXmlEdi();
            } else if (attribute.isNamed("GenerateXMLEDIIncludeMeta")) {
                if (attribute.isGet()) {
                    return "" + generateMeta;
                } else {
                    generateMeta = attribute.getBoolean();
                }
            } else if (attribute.isNamed("GenerateXMLEDIIncludeNullAttr")) {
                if (attribute.isGet()) {
                    return "" + generateNullAttr;
                } else {
                    generateNullAttr = attribute.getBoolean();
                }
            } else if (attribute.isNamed("GetFieldValue") && attribute.isGet()) {
                return getFieldValue(attribute.getArgument());
            } else if (attribute.isNamed("AlwaysOutputFunctionalGroup")) {
                if (attribute.isGet()) {
                    return "" + alwaysOutputGroup;
                } else {
                    alwaysOutputGroup = attribute.getBoolean();
                }
            } else if (attribute.isNamed("OutputDelimitersAttrInXML")) {
                if (attribute.isGet()) {
                    return "" + outputDelimitersAttr;
                } else {
                    outputDelimitersAttr = attribute.getBoolean();
                }
            } else if (attribute.isNamed("LastIXControlNumber")) {
                // Read-only: a set falls through to the final return of "" and changes nothing.
                if (attribute.isGet()) {
                    return "" + parser.getHeaderValue();
                }
            } else if (attribute.isNamed("LastTransactionControlNumber")) {
                if (attribute.isGet()) {
                    return "" + parser.getTrailerValue();
                }
            } else {
                return super.getOrSetProperty(attribute);
            }
        }

        // Reached by every set request handled above and by the read-only names given a set.
        return "";
    }

    /**
     * A new default set is returned uncached, so changes to it are lost unless the caller stores
     * it, as the delimiter setters do.
     */
    private Delimiters getDelimiters() {
        if (delimiters == null) {
            return createDelimiters();
        }
        return delimiters;
    }

    /**
     * Any other level, including 5, returns the Delimiters exactly as constructed.
     */
    private Delimiters createDelimiters() {
        Delimiters delims = new Delimiters();
        if (delimiterLevel == 0) {
            new EdiSegmentRules().fillDefaultDelimiters(delims);
        } else if (delimiterLevel == 1) {
            new EdifactFormat().fillDefaultDelimiters(delims);
        } else if (delimiterLevel == 2) {
            new TradacomsFormat().fillDefaultDelimiters(delims);
        } else if (delimiterLevel == 3) {
            new VdaFormat().fillDefaultDelimiters(delims);
        } else if (delimiterLevel == 4) {
            new NcpdpFormat().fillDefaultDelimiters(delims);
        }
        return delims;
    }

    /**
     * Reads the first element of a trailer segment as a number, which the end events receive as
     * their count; a segment with no elements gives 0.
     */
    private int getVersionCode(Segment segment) {
        if (segment.elementCount() <= 0) {
            return 0;
        }

        return StringUtil.parseInt(segment.getElement(0).getValue());
    }

    private void checkNotBusy() throws EdiException {
        if (busy)
            throw new EdiException(1100, "Component is busy.");
    }

    /**
     * An empty string still starts and finishes a pass, so no segment callbacks follow and
     * checkOpenSegments sees nothing open.
     */
    private void parseString(String inputStr) throws EdiException {
        parser.startSegmentPass();
        for (int i = 0; i < inputStr.length(); i++)
            parser.parseChar(inputStr.charAt(i));
        // Flushes the last segment so that its callback fires.
        parser.finishSegment();
    }

    /**
     * Decodes the stream with encoding in chunks of up to 10000 characters and does not close the
     * stream.
     */
    private void parseStream(InputStream inputStream) throws EdiException {
        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(inputStream, encoding);
            int offset = 0;
            char[] buf = new char[10000];
            int read;

            parser.startSegmentPass();
            while ((read = reader.read(buf, offset, buf.length)) > 0) {
                for (int i = 0; i < read; i++) {
                    parser.parseChar(buf[i]);
                }
                // Runs between chunks, so long inputs give time to other work.
                doEvents(0);
            }
            parser.finishSegment();
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name and read failures are both reported as error 303.
            throw new EdiException(e, 303, EdiException.messageOf(e));
        } catch (IOException e) {
            throw new EdiException(e, 303, EdiException.messageOf(e));
        }
    }

    /**
     * Same chunked loop as parseStream, but opens the file itself and always closes the reader,
     * even when parsing throws.
     */
    private void parseFile(String filePathStr) throws EdiException {
        BufferedReader reader = null;
        try {
            reader = IoUtil.openReader(new FileInputStream(filePathStr), encoding);
            int offset = 0;
            char[] buf = new char[10000];
            int read;

            parser.startSegmentPass();
            while ((read = reader.read(buf, offset, buf.length)) > 0) {
                for (int i = 0; i < read; i++)
                    parser.parseChar(buf[i]);
            }
            parser.finishSegment();
        } catch (IOException e) {
            // A missing file also lands here, since the FileInputStream constructor throws an
            // IOException subtype.
            throw new EdiException(e, 303, "Could not parse EDI file: " + EdiException.messageOf(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    reader = null;
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Text left in the parser buffer that is not all whitespace is error 1014. Otherwise the
     * innermost open level is reported first: with openLevels 3 (interchange and group open), the
     * group message is raised.
     */
    private void checkOpenSegments() throws EdiException {

        if (parser.getTextBuffer().trim().length() > 0) {
            String text = String.format("Invalid input: Document contains incomplete segments.");
            throw new EdiException(1014, text);
        }

        String text;
        if ((openLevels & 4) != 0) {
            text = "Invalid input: Document contains an open transaction set.";
            throw new EdiException(1015, text);
        }

        if ((openLevels & 2) != 0) {
            text = "Invalid input: Document contains an open functional group.";
            throw new EdiException(1015, text);
        }

        if ((openLevels & 1) != 0) {
            text = "Invalid input: Document contains an open interchange.";
            throw new EdiException(1015, text);
        }
    }

    // Format codes: 2 selects XML, 6 selects JSON, the others select an EDI standard.
    private void prepareOutput() {
        // An empty outputEncoding makes the output use the input encoding.
        formatter.setEncoding(outputEncoding.length() > 0 ? getOutputEncoding() : getEncoding());
        formatter.setVersionCode(getVersionCodeOrZero());
        formatter.setOutputMode(getOutputMode());

        if (delimiterLevel == 0) {
            if (inputFormat == 0) {
                setOutputFormat(1);
                if (outputFormat == 2) {
                    formatter.setOutputFormat(6);
                    ((JsonFormat) formatter.getFormat()).setEdiStandard(1);
                } else if (outputFormat == 1) {
                    formatter.setOutputFormat(2);
                    XmlFormat ofmt = (XmlFormat) formatter.getFormat();
                    ofmt.setEdiStandard(1);
                    ofmt.setNamespace(namespace);
                    ofmt.setOutputDelimitersAttr(outputDelimitersAttr);
                }
            } else if (inputFormat == 1) {
                setOutputFormat(2);
                formatter.setOutputFormat(1);
            } else if (inputFormat == 2) {
                setOutputFormat(6);
                ((JsonFormat) getFormat()).setEdiStandard(1);
                formatter.setOutputFormat(1);
            }
        } else if (delimiterLevel == 1) {
            if (inputFormat == 0) {
                setOutputFormat(0);
                if (outputFormat == 2) {
                    formatter.setOutputFormat(6);
                    ((JsonFormat) formatter.getFormat()).setEdiStandard(0);
                } else if (outputFormat == 1) {
                    formatter.setOutputFormat(2);
                    XmlFormat ofmt = (XmlFormat) formatter.getFormat();
                    ofmt.setEdiStandard(0);
                    ofmt.setNamespace(namespace);
                    ofmt.setOutputDelimitersAttr(outputDelimitersAttr);
                }
            } else if (inputFormat == 1) {
                setOutputFormat(2);
                formatter.setOutputFormat(0);
            } else if (inputFormat == 2) {
                setOutputFormat(6);
                ((JsonFormat) getFormat()).setEdiStandard(0);
                formatter.setOutputFormat(0);
            }
        } else if (delimiterLevel == 5) {
            if (inputFormat == 0) {
                setOutputFormat(7);
                if (outputFormat == 2) {
                    formatter.setOutputFormat(6);
                    ((JsonFormat) formatter.getFormat()).setEdiStandard(7);
                } else if (outputFormat == 1) {
                    formatter.setOutputFormat(2);
                    XmlFormat ofmt = (XmlFormat) formatter.getFormat();
                    ofmt.setEdiStandard(7);
                    ofmt.setNamespace(namespace);
                    ofmt.setOutputDelimitersAttr(outputDelimitersAttr);
                }
            } else if (inputFormat == 1) {
                setOutputFormat(2);
                formatter.setOutputFormat(7);
            } else if (inputFormat == 2) {
                setOutputFormat(6);
                ((JsonFormat) getFormat()).setEdiStandard(7);
                formatter.setOutputFormat(7);
            }
        } else if (delimiterLevel == 2) {
            if (inputFormat == 0) {
                setOutputFormat(3);
                if (outputFormat == 2) {
                    formatter.setOutputFormat(6);
                    ((JsonFormat) formatter.getFormat()).setEdiStandard(3);
                } else if (outputFormat == 1) {
                    formatter.setOutputFormat(2);
                    XmlFormat ofmt = (XmlFormat) formatter.getFormat();
                    ofmt.setEdiStandard(3);
                    ofmt.setNamespace(namespace);
                    ofmt.setOutputDelimitersAttr(outputDelimitersAttr);
                }
            } else if (inputFormat == 1) {
                setOutputFormat(2);
                formatter.setOutputFormat(3);
            } else if (inputFormat == 2) {
                setOutputFormat(6);
                ((JsonFormat) getFormat()).setEdiStandard(3);
                formatter.setOutputFormat(3);
            }
        } else if (delimiterLevel == 3) {
            if (inputFormat == 0) {
                setOutputFormat(4);
                if (outputFormat == 2) {
                    formatter.setOutputFormat(6);
                    ((JsonFormat) formatter.getFormat()).setEdiStandard(4);
                } else if (outputFormat == 1) {
                    formatter.setOutputFormat(2);
                    XmlFormat ofmt = (XmlFormat) formatter.getFormat();
                    ofmt.setEdiStandard(4);
                    ofmt.setNamespace(namespace);
                    ofmt.setOutputDelimitersAttr(outputDelimitersAttr);
                }
            } else if (inputFormat == 1) {
                setOutputFormat(2);
                formatter.setOutputFormat(4);
                ((XmlFormat) getFormat()).setEdiStandard(4);
            } else if (inputFormat == 2) {
                setOutputFormat(6);
                ((JsonFormat) getFormat()).setEdiStandard(4);
                formatter.setOutputFormat(4);
            }
        } else if (delimiterLevel == 4) {
            if (inputFormat == 0) {
                setOutputFormat(5);
                if (outputFormat == 2) {
                    formatter.setOutputFormat(6);
                    ((JsonFormat) formatter.getFormat()).setEdiStandard(5);
                } else if (outputFormat == 1) {
                    formatter.setOutputFormat(2);
                    XmlFormat ofmt = (XmlFormat) formatter.getFormat();
                    ofmt.setEdiStandard(5);
                    ofmt.setNamespace(namespace);
                    ofmt.setOutputDelimitersAttr(outputDelimitersAttr);
                }
            } else if (inputFormat == 1) {
                setOutputFormat(2);
                formatter.setOutputFormat(5);
                ((XmlFormat) getFormat()).setEdiStandard(5);
            } else if (inputFormat == 2) {
                setOutputFormat(6);
                ((JsonFormat) getFormat()).setEdiStandard(5);
                formatter.setOutputFormat(5);
            }
        }

        // Custom delimiters override both sides; without them the parser keeps what it detects in
        // the input.
        if (delimiters != null) {
            parser.setDelimiters(delimiters);

            formatter.setDelimiters(delimiters);
        }
        formatter.setComponentType(componentType);
        formatter.setUseSchemaId(useSchemaId);
        // Writing is enabled and indentation restarts at zero for each run.
        formatter.setWriteEnabled(true);
        formatter.setIndentLevel(0);

        parser.setAllowTrailing(getAllowTrailing());
        parser.setAllowShortIsa(allowShortIsa);
        parser.setIsaDelimiter(isaDelimiter);
        parser.setCrossFieldValidation(crossFieldValidation);
        parser.setFieldDatatypeValidation(fieldDatatypeValidation);
    }

    /**
     * Clears per-run state: parser and writer state, the open-level bits, the loop path and the
     * parsed-delimiter copy; it then gives the writer the current schemas and options.
     */
    private void startOutput() {
        parser.reset();
        formatter.reset();
        formatter.setSchemaSettings(getSchemaStore());
        formatter.setWriterOptions(getWriterOptions());
        busy = false;
        openLevels = 0;
        pathStack.clear();
        defaultDelimiters.reset();
    }

    /**
     * Linear search, so with duplicate names the first match wins; no match, or input that is not
     * EDI, returns the name unchanged.
     */
    private String mapTag(String fromFormat) {
        if (inputFormat == 0) {
            int count = fromNames.size();
            for (int i = 0; i < count; i++) {
                if (fromFormat.equals(fromNames.get(i))) {
                    return (String) toNames.get(i);
                }
            }
        }
        return fromFormat;
    }

    /**
     * Example: with loops "A" and "B" open, "N1" becomes "A/B/N1"; with none open the name is
     * returned as is.
     */
    private String prefixPath(String path) {
        int len = pathStack.size();
        if (len == 0) {
            return path;
        } else {
            String s = "";
            for (int i = 0; i < len; i++) {
                s += ((String) pathStack.get(i)) + "/";
            }
            return s + path;
        }
    }

    /**
     * An empty name is error 1000, and an existing file without overwrite is error 304; a failure
     * to create the stream is also 304, without the cause attached.
     */
    private OutputStream openOutputStream(String filePathStr) throws EdiException {
        if (StringUtil.isEmpty(filePathStr)) {
            throw new EdiException(1000, "The file name cannot be empty.");
        }

        if (!overwrite) {
            if (IoUtil.fileExists(filePathStr)) {
                throw new EdiException(304, "File exists and overwrite is set to false.");
            }
        }

        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(filePathStr);
        } catch (Exception e) {
            throw new EdiException(304,
                    "Failed to create output stream for the file '" + filePathStr + "'.");
        }
        return stream;
    }

    /**
     * Runs for the interchange header segment, after the start event has fired.
     */
    private void writeHeaderSegment(Segment segment) {
        Format format = formatter.getFormat();
        // When the input carried a UNA segment and the writer accepts parsed delimiters, the
        // output reuses them; the format's own delimiters are replaced only when no custom set
        // exists.
        if (parser.isUnaFound() && formatter.acceptsParsedDelimiters()) {
            formatter.setParsedDelimitersUsed(true);
            if (delimiters == null) {
                format.setDelimiters(parser.getDelimiters());
            }
        }

        formatter.setHeaderText("");

        if (format.hasInterchangeHeader()) {
            writeElements(segment);
        }
    }

    /**
     * Clearing the UNA flag lets the next interchange detect its own UNA.
     */
    private void writeTrailerSegment(Segment segment) {
        if (parser.isUnaFound()) {
            parser.setUnaFound(false);
        }
        // The base format, when there is one, decides whether this trailer is written.
        Format sInFormat = getFormat();
        Format sOutFormat = sInFormat.getBaseFormat();
        if (sOutFormat == null) {
            sOutFormat = sInFormat;
        }

        // && binds tighter than ||: written when the input has an interchange trailer, footers are
        // on and the input is EDI, or else whenever the base format asks for this segment.
        if (sInFormat.hasInterchangeTrailer() && includeFooters && inputFormat == 0
                || sOutFormat.shouldWriteSegment(segment)) {
            writeSegmentCore(segment, true);
        }

        // The writer closes the interchange even when the trailer segment itself was skipped.
        formatter.endInterchange();
        formatter.setInInterchange(false);
    }

    /**
     * Called by startGroup: opens the group in the writer, then writes the group header's
     * elements.
     */
    private void writeLoopEnd(Segment segment) {
        formatter.startGroup();
        writeElements(segment);
    }

    /**
     * Called by endGroup: writes the group trailer under the footer rule, without checking for a
     * trailer definition, then closes the group in the writer.
     */
    private void writeLoopStart(Segment segment) {
        Format sInFormat = getFormat();
        Format sOutFormat = sInFormat.getBaseFormat();
        if (sOutFormat == null) {
            sOutFormat = sInFormat;
        }
        if (includeFooters && inputFormat == 0 || sOutFormat.shouldWriteSegment(segment)) {
            writeSegmentCore(segment, true);
        }

        formatter.endGroup();
    }

    /**
     * Called by startTransaction: copies the input version to the writer's format before the
     * writer starts the transaction with its code, and writes header elements only if that format
     * has a transaction header.
     */
    private void writeSegmentEndValue(Segment segment) {
        Format sInFormat = getFormat();
        Format sOutFormat = formatter.getFormat();
        String ctrlNum = sInFormat.getTransactionCode(segment);
        sOutFormat.setVersion(sInFormat.getVersion());
        formatter.startTransaction(ctrlNum);
        if (sOutFormat.hasTransactionHeader()) {
            writeElements(segment);
        }
    }

    /**
     * The transaction trailer is written only for EDI input with footers on, but the writer always
     * ends the transaction.
     */
    private void writeTrailer(Segment segment) {
        if (getFormat().hasTransactionTrailer() && includeFooters && inputFormat == 0) {
            writeSegmentCore(segment, true);
        }

        formatter.endTransaction();
    }

    private void writeText(String text) {
        formatter.startLoop(text);
    }

    private void endText() {
        formatter.endLoop();
    }

    private void writeSegmentEnd(Segment segment) {
        writeSegmentCore(segment, false);
    }

    /**
     * Writes one segment: opens it in the writer under the current loop path, writes its visible
     * elements and closes it.
     */
    private void writeSegmentCore(Segment segment, boolean startGroup) {
        // A segment the parser could not match to any definition carries an error, which is thrown
        // here and ends the translation.
        if (segment.getDefinition() == null && segment.getError() != null) {
            throw segment.getError();
        }
        String newName = mapTag(segment.getName());
        if (newName != null) {
            int showIt = getVisibility(newName);
            // A visibility of 0 hides the whole segment, elements included.
            if (showIt == 0) {
                return;
            }
        }
        // For EDI input the path uses the original name, and the mapped name goes alongside it
        // only when the two differ. For other input mapTag renames nothing, so the mapped name is
        // the original.
        if (inputFormat == 0) {
            String path = prefixPath(segment.getName());
            if (compareNames(newName, segment.getName()) == 0) {
                formatter.startSegment(path, null, null, startGroup);
            } else {
                formatter.startSegment(path, newName, segment.getName(), startGroup);
            }
        } else {
            String path = prefixPath(newName);
            formatter.startSegment(path, null, null, startGroup);
        }
        writeElements(segment);
        formatter.endSegment();
    }

    // writes the visible elements of one segment
    private void writeElements(Segment segment) {
        // An exception from any element ends the loop for this segment and is discarded, so later
        // elements of that segment are not written and translation goes on.
        try {
            int count = segment.elementCount();
            for (int idx = 0; idx < count; idx++) {
                DataElement element = segment.getElement(idx);
                String newName = mapTag(element.getName());
                if (newName != null) {
                    int showIt = getVisibility(newName);
                    if (showIt == 0) {
                        continue;
                    }
                }
                formatter.writeElement(element, newName);
            }
        } catch (Exception e) {}
    }

    /**
     * Example: an optional field with minimum length 2 gets the attribute; a mandatory field, or
     * an optional one with minimum 0, gets "".
     */
    private String getNillableAttr(FieldDefinition field) {
        if (!field.isOptional()) {
            return "";
        }
        if (field.getMinLength() <= 0) {
            return "";
        }
        return "nillable=\"true\"";
    }

    /**
     * Builds a sample XML document from the last schema in the store, then overwrites the
     * placeholders of certain control fields with usable values. Error 1005 is raised when no
     * schema is loaded.
     */
    private String generateXmlEdi() {
        Vector schemas = getSchemaStore().getSchemas();
        if (schemas.size() == 0) {
            throw new EdiException(1005, "No schema.");
        }
        TransactionSchema edi = (TransactionSchema) schemas.get(schemas.size() - 1);

        Format out = getFormat();
        // Set before the definitions are read, so placeholders can wrap code-list fields in Code
        // and Value elements.
        out.setExpandQualifiers(expandQualifiers);
        SegmentDefinition sIXMeta = out.getSegmentDefinition(out.getInterchangeHeaderTag());
        SegmentDefinition sGSMeta = out.getSegmentDefinition(out.getGroupHeaderTag());

        StringBuilder buf = new StringBuilder();
        String indent = "  ";
        String newLine = "\r\n";
        buf.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        buf.append(newLine);
        buf.append("<Interchange " +
                "Delimiters=\"Delimiters1\" " + "xmlns=\"" +
                namespace + "\"" +
                " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" + ">");
        buf.append(newLine);
        // Header Meta blocks are written without a segment wrapper, as appendSegment does when its
        // last argument is true.
        if (generateMeta && out.hasInterchangeHeader()) {
            buf.append(indent);
            buf.append("<Meta>");
            buf.append(newLine);
            appendSegment(buf, indent + indent, indent, newLine, sIXMeta, true);
            buf.append(indent);
            buf.append("</Meta>");
            buf.append(newLine);
        }

        if (alwaysOutputGroup) {
            buf.append(indent);
            buf.append("<FunctionalGroup>");
            buf.append(newLine);

            if (generateMeta) {
                buf.append(indent + indent);
                buf.append("<Meta>");
                buf.append(newLine);
                appendSegment(buf, indent + indent + indent, indent, newLine, sGSMeta, true);
                buf.append(indent + indent);
                buf.append("</Meta>");
                buf.append(newLine);
            }
        }

        buf.append(indent + indent);
        buf.append("<TransactionSet>");
        buf.append(newLine);
        appendTransactionSet(buf, indent + indent + indent, indent, newLine, edi);
        buf.append(indent + indent);
        buf.append("</TransactionSet>");
        buf.append(newLine);

        if (alwaysOutputGroup) {
            buf.append(indent);
            buf.append("</FunctionalGroup>");
            buf.append(newLine);
        }

        buf.append("</Interchange>");
        // The buffer begins with the XML declaration, so a match can never be at 0 and "> 0" means
        // the name is present at all.
        if (buf.indexOf("ST01") > 0) {
            // Each search text is an exact placeholder from getPlaceholderValue followed by the
            // closing tag; "xxx" is what a field with minimum and maximum length 3 gets, so a
            // field of other lengths keeps its placeholder.
            replaceAll(buf, "xxx" + "</" + "ST01" + ">",
                    edi.getTransactionCode() + "</" + "ST01" + ">");
            replaceAll(buf, "xxxxXXXXX" + "</" + "ST02" + ">",
                    "0001" + "</" + "ST02" + ">");
            replaceAll(buf, "xxxxXXXXX" + "</" + "SE02" + ">",
                    "0001" + "</" + "SE02" + ">");
            replaceAll(buf, "xxxxx" + "</" + "ISA12" + ">",
                    edi.getVersion() + "</" + "ISA12" + ">");
            // GS08 gets the schema version with "0" appended.
            replaceAll(buf, "xXXXXXXXXXXX" + "</" + "GS08" + ">",
                    edi.getVersion() + "0" + "</" + "GS08" + ">");
        } else {
            // When the tag names above are absent, the same substitutions are tried on this other
            // set of element names.
            if (buf.indexOf("</" + "_143" + ">") > 0) {
                replaceAll(buf, "xxx" + "</" + "_143" + ">",
                        edi.getTransactionCode() + "</" + "_143" + ">");
                replaceAll(buf, "xxxxXXXXX" + "</" + "_329" + ">",
                        "0001" + "</" + "_329" + ">");
                replaceAll(buf, "xxxxx" + "</" + "ISA12" + ">",
                        edi.getVersion() + "</" + "ISA12" + ">");
                replaceAll(buf, "xXXXXXXXXXXX" + "</" + "GS08" + ">",
                        edi.getVersion() + "0" + "</" + "GS08" + ">");
            }
        }

        if (buf.indexOf("UNH") > 0) {
            replaceAll(buf, "XXXXXXXXXXXXXX" + "</" + "UNH1" + ">",
                    "1" + "</" + "UNH1" + ">");
            replaceAll(buf, "XXXXXXXXXXXXXX" + "</" + "UNT2" + ">",
                    "1" + "</" + "UNT2" + ">");

            replaceAll(buf, "XXXXXX" + "</" + "UNH2.1" + ">",
                    edi.getTransactionCode() + "</" + "UNH2.1" + ">");
            // UNH2.2 takes the first character of the version and UNH2.3 the rest; for example
            // "V123" gives "V" and "123".
            replaceAll(buf, "XXX" + "</" + "UNH2.2" + ">",
                    edi.getVersion().charAt(0) + "</" + "UNH2.2" + ">");
            replaceAll(buf, "XXX" + "</" + "UNH2.3" + ">",
                    edi.getVersion().substring(1) + "</" + "UNH2.3" + ">");
        } else {
            if (buf.indexOf("</" + "_0062" + ">") > 0) {
                replaceAll(buf, "XXXXXXXXXXXXXX" + "</" + "_0062" + ">",
                        "1" + "</" + "_0062" + ">");
                replaceAll(buf, "XXXXXX" + "</" + "_0065" + ">",
                        edi.getTransactionCode() + "</" + "_0065" + ">");
                replaceAll(buf, "XXX" + "</" + "_0052" + ">",
                        edi.getVersion().charAt(0) + "</" + "_0052" + ">");
                replaceAll(buf, "XXX" + "</" + "_0054" + ">",
                        StringUtil.substring(edi.getVersion(), 1) + "</" + "_0054" + ">");
            }
        }
        return buf.toString();
    }

    // path is "element[,repetition[,component[,subcomponent]]]"
    private String getFieldValue(String path) {

        // Returns null for every path that does not resolve, instead of throwing.
        if (currentSegment == null) {
            return null;
        }

        int elemCount = currentSegment.elementCount();
        if (elemCount <= 0) {
            return null;
        }
        String[] nums = StringUtil.split(path, ",", true);

        // One to four comma-separated numbers are accepted.
        if (!(nums.length > 0 && nums.length <= 4)) {
            return null;
        }

        int elemNum = StringUtil.parseInt(nums[0]);
        if (elemNum < 0 || elemNum >= elemCount) {
            return null;
        }

        DataElement element = currentSegment.getElement(elemNum);
        if (nums.length == 1) {
            return element.getValue();
        }

        int subfieldNum = StringUtil.parseInt(nums[1]);
        // Repetition 0 is allowed even when the element reports no repetitions; any other index
        // must be below the count.
        if (subfieldNum < 0 || (subfieldNum > 0 && subfieldNum >= element.getRepetitionCount())) {
            return null;
        }
        // Selects the repetition on the element itself, and that selection stays after this call.
        element.setRepetition(subfieldNum);

        if (nums.length == 2) {
            return element.getValue();
        }

        // Example: "2,0,1" returns component 1 of repetition 0 of element 2.
        int componentNum = StringUtil.parseInt(nums[2]);

        if (componentNum < 0 || componentNum >= element.getComponentCount()) {
            return null;
        }
        Component component = element.getComponents().get(componentNum);
        if (nums.length == 3) {
            return component.getValue();
        }

        int subcompNum = StringUtil.parseInt(nums[3]);
        if (subcompNum < 0 || subcompNum >= component.size()) {
            return null;
        }

        return component.get(subcompNum).getValue();
    }

    /**
     * The first child is written as a Meta block without a wrapper; each later child is written as
     * a loop or a segment.
     */
    private void appendTransactionSet(StringBuilder buf, String indent1,
            String indent2, String newLine, TransactionSchema node) {

        buf.append(indent1);
        buf.append("<" + XmlFormat.getTransactionElementName(node) + " " +
                typeAttr("TransactionSet") + ">");
        buf.append(newLine);

        SegmentDefinition header = (SegmentDefinition) node.getChild(0);
        buf.append(indent1 + indent2);
        buf.append("<Meta>");
        buf.append(newLine);
        appendSegment(buf, indent1 + indent2 + indent2, indent2,
                newLine, header, true);
        buf.append(indent1 + indent2);
        buf.append("</Meta>");
        buf.append(newLine);

        for (int i = 1; i < node.getChildCount(); i++) {
            SchemaNode child = node.getChild(i);
            // A node of type 3 stands in for its first child when it has one.
            if (child.getNodeType() == 3) {
                if (child.getChildCount() > 0) {
                    child = child.getChild(0);
                }
            }
            int childType = child.getNodeType();
            // Type 2 is cast to LoopDef and type 1 to SegmentDefinition; other node types produce
            // nothing.
            if (childType == 2) {
                appendLoop(buf, indent1 + indent2, indent2, newLine, (LoopDef) child);
            } else {
                if (childType == 1) {
                    appendSegment(buf, indent1 + indent2, indent2, newLine, (SegmentDefinition) child,
                            false);
                }
            }
        }
        buf.append(indent1);
        buf.append("</" + XmlFormat.getTransactionElementName(node) + ">");
        buf.append(newLine);
    }

    /**
     * Writes a loop element and recurses into its children one indent step deeper, with the same
     * child rules as appendTransactionSet.
     */
    private void appendLoop(StringBuilder buf, String indent1,
            String indent2, String newLine, LoopDef node) {

        // An excluded loop is left out together with everything inside it.
        if (node.isExcluded()) {
            return;
        }
        buf.append(indent1);
        buf.append("<" + node.getTag() + " " + typeAttr("Loop") + ">");
        buf.append(newLine);
        for (int i = 0; i < node.getChildCount(); i++) {
            SchemaNode child = node.getChild(i);
            if (child.getNodeType() == 3) {
                if (child.getChildCount() > 0) {
                    child = child.getChild(0);
                }
            }
            int childType = child.getNodeType();
            if (childType == 2) {
                appendLoop(buf, indent1 + indent2, indent2, newLine, (LoopDef) child);
            } else {
                if (childType == 1) {
                    appendSegment(buf, indent1 + indent2, indent2, newLine, (SegmentDefinition) child, false);
                }
            }
        }
        buf.append(indent1);
        buf.append("</" + node.getTag() + ">");
        buf.append(newLine);
    }

    /**
     * With headerFooter true no segment element is written and the fields sit at indent1;
     * otherwise the fields are wrapped and indented one step further.
     */
    private void appendSegment(StringBuilder buf, String indent1,
            String indent2, String newLine, SegmentDefinition node,
            boolean headerFooter) {
        // Trailer definitions are skipped when footers are off, matching what translation writes.
        if (!includeFooters && getFormat().isTrailerSegment(node.getTag())) {
            return;
        }

        String fieldIndent = headerFooter ? indent1 : indent1 + indent2;

        if (!headerFooter) {
            buf.append(indent1);
            buf.append("<" + node.getTag() + " " + typeAttr("Segment") + ">");
            buf.append(newLine);
        }

        for (int i = 0; i < node.getElementCount(); i++) {
            ElementDefinition element = node.getElement(i);
            int childType = element.isComposite() ? 2 : 1;
            if (childType == 1) {
                appendElement(buf, fieldIndent, indent2, newLine, (FieldDefinition) element);
            } else {
                if (childType == 2) {
                    appendComposite(buf, fieldIndent, indent2, newLine, (CompositeDef) element);
                }
            }
        }
        if (!headerFooter) {
            buf.append(indent1);
            buf.append("</" + node.getTag() + ">");
            buf.append(newLine);
        }
    }

    /**
     * The element name is the schema id when useSchemaId is on and that id is visible, otherwise
     * the name; it passes through mapTag and toXmlName.
     */
    private void appendComposite(StringBuilder buf, String indent1, String indent2,
            String newLine, CompositeDef node) {
        String fieldName = XmlFormat.toXmlName(mapTag(useSchemaId
                && getVisibility(node.getId()) > 0 ? node.getId() : node.getName()));

        // An empty name drops the composite along with all its components.
        if (fieldName.length() <= 0) {
            return;
        }
        buf.append(indent1);
        buf.append("<" + fieldName + " " + typeAttr("Composite")
                + (getXmlStyle() == 0 ? " desc=\"\"" : "") + ">");
        buf.append(newLine);

        for (int i = 0; i < node.getComponentCount(); i++) {
            ElementDefinition component = node.getComponent(i);
            if (component.isComposite()) {
                appendComposite(buf, indent1 + indent2, indent2, newLine, (CompositeDef) component);
            } else {
                appendElement(buf, indent1 + indent2, indent2, newLine, (FieldDefinition) component);
            }
        }

        buf.append(indent1);
        buf.append("</" + fieldName + ">");
        buf.append(newLine);
    }

    /**
     * Uses the same naming rule as appendComposite and fills the element with a placeholder value.
     */
    private void appendElement(StringBuilder buf, String indent1, String indent2,
            String newLine, FieldDefinition field) {

        String fieldName = XmlFormat.toXmlName(mapTag(useSchemaId
                && getVisibility(field.getId()) > 0 ? field.getId() : field.getName()));

        if (fieldName.length() <= 0) {
            return;
        }

        String data = getPlaceholderValue(field);

        // Needs both the global switch and a field that getNillableAttr marks as nillable.
        boolean nullable = generateNullAttr && getNillableAttr(field).length() > 0;

        if (data.length() > 0) {
            buf.append(indent1);
            buf.append("<" + fieldName + (getXmlStyle() == 0 ? " desc=\"\"" : "")
                    + (nullable ? " xsi:nil=\"false\"" : "") + ">");
            buf.append(data);
            buf.append("</" + fieldName + ">");
        } else {
            buf.append(indent1);
            buf.append("<" + fieldName + (getXmlStyle() == 0 ? " desc=\"\"" : "") + "/>");
        }
        buf.append(newLine);
    }

    private String typeAttr(String type) {
        return "type=\"" + type + "\"";
    }

    // "x" for each required character, "X" for each optional one
    private String getPlaceholderValue(FieldDefinition field) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < field.getMinLength(); i++) {
            buf.append("x");
        }
        if (field.getMaxLength() - field.getMinLength() < 128) {
            for (int i = field.getMinLength(); i < field.getMaxLength(); i++) {
                buf.append("X");
            }
        } else {
            buf.append("XXXXXXXXXXXXXXXX....(").append(field.getMaxLength() - field.getMinLength())
                    .append(")");
        }

        // Code-list fields become a Code element holding the placeholder and an empty Value
        // element.
        if (expandQualifiers && field.hasCodeList()) {
            return "<" + "Code" + ">" + buf.toString() + "</" +
                    "Code" + "><" + "Value" + "/>";
        } else {
            return buf.toString();
        }
    }

    /**
     * Replaces every occurrence of from in place; an empty from does nothing and a null to removes
     * the matches.
     */
    private static void replaceAll(StringBuilder sb, String from, String to) {
        if (from == null || from.length() == 0) {
            return;
        }

        if (to == null) {
            to = "";
        }

        int prevPos = 0;

        while (prevPos >= 0) {
            prevPos = sb.indexOf(from, prevPos);
            if (prevPos >= 0) {
                sb.replace(prevPos, prevPos + from.length(), to);
                // Searching resumes after the inserted text, so text that contains from is not
                // rescanned: replacing "a" with "aa" in "aa" gives "aaaa" and ends.
                prevPos += to.length();
            }
        }
    }

    @Override
    public void startInterchange(Segment segment) {
        currentSegment = segment;
        openLevels |= 1;

        Format outFormat = formatter.getFormat();
        Format inFormat = getFormat();
        // Format code 1 is the EdiSegmentRules side. Its delimiters go to an XML (2) or JSON (6)
        // writer, or, when the writer is that EDI format, it takes them from the XML or JSON
        // reader.
        if (inFormat.getFormatCode() == 1) {
            EdiSegmentRules h = (EdiSegmentRules) inFormat;
            if (outFormat.getFormatCode() == 2) {
                ((XmlFormat) outFormat).setDelimiters(h.getDelimiters());
            } else if (outFormat.getFormatCode() == 6) {
                ((JsonFormat) outFormat).setDelimiters(h.getDelimiters());
            }
        } else if (outFormat.getFormatCode() == 1) {
            EdiSegmentRules h = (EdiSegmentRules) outFormat;
            if (inFormat.getFormatCode() == 2) {
                h.setDelimiters(((XmlFormat) inFormat).getDelimiters());
            } else if (inFormat.getFormatCode() == 6) {
                h.setDelimiters(((JsonFormat) inFormat).getDelimiters());
            }
        }

        // Saved for the ParsedDelimiters property before any segment of this interchange is
        // written.
        defaultDelimiters.copyFrom(parser.getDelimiters());

        String path = inFormat.getInterchangeControlNumber(segment);
        fireStartInterchange(segment.getTag(), path, parser.getTextBuffer());
        writeHeaderSegment(segment);
    }

    @Override
    public void endInterchange(Segment segment) {
        Format format = getFormat();
        // A group opened by startTransaction for alwaysOutputGroup is closed here, with an empty
        // control number and count 0.
        if (alwaysOutputGroup && (openLevels & 2) != 0) {
            openLevels &= ~2;
            fireEndFunctionalGroup(format.getGroupTrailerTag(), "", 0, "");
            formatter.setImplicitGroup(false);
        }
        currentSegment = segment;
        openLevels &= ~1;
        String ctrlNum = "";
        // A missing control number is reported as validation error 10 at the position after the
        // last element, and translation goes on with "".
        try {
            ctrlNum = format.getTrailerControlNumber(segment);
        } catch (EdiException e) {
            report(10, "IX End Control Number is missing.",
                    segment.getPosition(), segment.getTag(), "000", "8", "1",
                    segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1),
                    segment.getEndOffset(segment.elementCount() + 1));
        }
        fireEndInterchange(segment.getTag(), ctrlNum, parser.getTextBuffer());
        writeTrailerSegment(segment);
    }

    @Override
    public void startGroup(Segment segment) {
        currentSegment = segment;
        openLevels |= 2;

        Format format = getFormat();
        String reference = format.getGroupControlNumber(segment);
        fireStartFunctionalGroup(segment.getTag(), reference, parser.getTextBuffer());
        writeLoopEnd(segment);
    }

    @Override
    public void endGroup(Segment segment) {
        currentSegment = segment;
        openLevels &= ~2;

        Format format = getFormat();
        String ctrlNum = "";
        try {
            ctrlNum = format.getTrailerControlNumber(segment);
        } catch (EdiException e) {
            report(10, "GS End Control Number is missing.",
                    segment.getPosition(), segment.getTag(), "000", "8", "1",
                    segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1),
                    segment.getEndOffset(segment.elementCount() + 1));
        }
        fireEndFunctionalGroup(segment.getTag(), ctrlNum, getVersionCode(segment), parser.getTextBuffer());
        writeLoopStart(segment);
    }

    @Override
    public void startTransaction(Segment segment) {
        Format format = getFormat();
        // With alwaysOutputGroup and no group open, a group is started with the group header tag
        // and an empty control number, and the writer marks it implicit.
        if (alwaysOutputGroup && (openLevels & 2) == 0) {
            openLevels |= 2;
            fireStartFunctionalGroup(format.getGroupHeaderTag(), "", "");
            formatter.setImplicitGroup(true);
        }
        currentSegment = segment;
        openLevels |= 4;
        if ("UNH".equals(segment.getTag())) {
            // Cleared first, so a UNH without a fourth component in its second element leaves no
            // code from an earlier transaction.
            formatter.setAssociationCode("");
            if (segment.elementCount() >= 2) {
                DataElement e = segment.getElement(1);
                if (e.getComponentCount() >= 4) {
                    Component cpn = e.getComponents().get(3);
                    formatter.setAssociationCode(cpn.getValue());
                }
            }
        }

        String reference = format.getTransactionControlNumber(segment);
        String ctrlNum = format.getTransactionCode(segment);

        fireStartTransaction(segment.getTag(), reference, ctrlNum, parser.getTextBuffer());
        writeSegmentEndValue(segment);
    }

    @Override
    public void endTransaction(Segment segment) {
        currentSegment = segment;
        openLevels &= ~4;

        Format format = getFormat();
        String ctrlNum = "";
        try {
            ctrlNum = format.getTrailerControlNumber(segment);
        } catch (EdiException e) {
            report(10, "TX End Control Number is missing.",
                    segment.getPosition(), segment.getTag(), "000", "8", "1",
                    segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1),
                    segment.getEndOffset(segment.elementCount() + 1));
        }
        fireEndTransaction(segment.getTag(), ctrlNum, getVersionCode(segment), parser.getTextBuffer());
        writeTrailer(segment);
    }

    @Override
    public void startLoop(String text) {
        fireStartLoop(text);
        writeText(text);
        pathStack.add(text);
    }

    @Override
    public void endLoop() {
        fireEndLoop();
        endText();
        pathStack.removeElementAt(pathStack.size() - 1);
    }

    @Override
    public void handleSegment(Segment segment) {
        currentSegment = segment;
        fireSegment(segment.getTag(), segment.getName(), segment.getLabel(), parser.getTextBuffer());
        writeSegmentEnd(segment);
    }

    @Override
    public void handleText(String body) {
    }

    @Override
    public void handleIgnoredSegment(Segment segment) {
    }

    @Override
    public void resolveSchema(Format format, String ver) {

        TransactionSchema edi = findSchema(ver);
        if (edi == null) {
            fireResolveSchema(ver, getEdiStandardVersion());

            edi = findSchema(ver);
        }

        parser.setSchema(edi);
    }

    @Override
    public void write(byte[] buf) {
        if (outputStream != null) {
            try {
                outputStream.write(buf);
            } catch (Exception e) {
                throw new EdiException(1000, "Failed " +
                        "to write output data to output stream.");
            }
        } else {

            outputBuffer.append(StringUtil.decode(buf, formatter.getEncoding()));
        }
    }

    /**
     * Passes a warning to the listener, if any.
     */
    public void warning(int code, String text) {
        if (listener != null) {
            listener.onWarning(code, text);
        }
    }

    /**
     * Gives the listener a chance to supply a schema for this transaction code and standard
     * version.
     */
    public void fireResolveSchema(String transactionCode, String standardVersion) {
        if (listener != null) {
            listener.onResolveSchema(transactionCode, standardVersion);
        }
    }

    @Override
    public void report(int code, String message, int position, String tag, String ackCode,
            String segmentCode, String elementCode, int elementPosition, int line, int column) {
        // line and column are not passed to the listener.
        if (listener != null) {
            listener.onValidationError(code, message, position, tag, ackCode, segmentCode, elementCode,
                    elementPosition);
        }
    }

    /**
     * Like report, but without an ack code argument.
     */
    public void segmentValidationError(int code, String message, int position, String tag,
            String segmentCode, String elementCode, int elementPosition) {
        if (listener != null) {
            // Segment-level errors are reported with ack code "000".
            listener.onValidationError(code, message, position, tag, "000", segmentCode, elementCode,
                    elementPosition);
        }
    }

    /**
     * Each fire method forwards its arguments unchanged and does nothing without a listener.
     */
    public void fireStartInterchange(String tag, String controlNumber, String segmentText) {
        if (listener != null) {
            listener.onStartInterchange(tag, controlNumber, segmentText);
        }
    }

    public void fireStartFunctionalGroup(String tag, String controlNumber, String segmentText) {
        if (listener != null) {
            listener.onStartFunctionalGroup(tag, controlNumber, segmentText);
        }
    }

    public void fireStartTransaction(String tag, String controlNumber, String transactionCode,
            String segmentText) {
        if (listener != null) {
            listener.onStartTransaction(tag, controlNumber, transactionCode, segmentText);
        }
    }

    public void fireStartLoop(String name) {
        if (listener != null) {
            listener.onStartLoop(name);
        }
    }

    public void fireEndLoop() {
        if (listener != null) {
            listener.onEndLoop();
        }
    }

    /**
     * count is the number read from the trailer's first element by getVersionCode.
     */
    public void fireEndTransaction(String tag, String controlNumber, int count, String segmentText) {
        if (listener != null) {
            listener.onEndTransaction(tag, controlNumber, count, segmentText);
        }
    }

    /**
     * count is 0 when the group was closed because of alwaysOutputGroup.
     */
    public void fireEndFunctionalGroup(String tag, String controlNumber, int count, String segmentText) {
        if (listener != null) {
            listener.onEndFunctionalGroup(tag, controlNumber, count, segmentText);
        }
    }

    public void fireEndInterchange(String tag, String controlNumber, String segmentText) {
        if (listener != null) {
            listener.onEndInterchange(tag, controlNumber, segmentText);
        }
    }

    /**
     * loopName receives the segment's label; segmentText is the parser's buffered text for the
     * segment.
     */
    public void fireSegment(String tag, String name, String loopName, String segmentText) {
        if (listener != null) {
            listener.onSegment(tag, name, loopName, segmentText);
        }
    }

}
