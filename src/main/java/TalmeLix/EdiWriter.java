/*
 * Writes an XML rendering of an EDI interchange line by line as start, element and end calls
 * arrive. A stack of open element names sets both the closing order and each line's indent. The
 * first opened element triggers the XML declaration and an Interchange root, whose attributes come
 * from the component's format, which must be an XmlFormat. Elements arriving outside a segment are
 * collected under a Meta element that the next structural call closes. Output goes to the attached
 * sink when there is one, else to the handler given at construction, and nothing is written unless
 * writing is enabled.
 */
package TalmeLix;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Writes the XML form of an EDI document as the translator's events arrive. Each line is
 * indented two spaces per open element and ends in CRLF.
 */
class EdiWriter extends EdiComponent {
    /**
     * Used only when no sink is attached.
     */
    private WriterHandler handler;
    private String encoding = "UTF-8";
    /**
     * False by default, so nothing is output until setWriteEnabled(true). The element stack still
     * changes while it is off.
     */
    private boolean writeEnabled;
    /**
     * Base indent added to the stack depth; each level is two spaces.
     */
    private int indentLevel;
    /**
     * Names of open XML elements, innermost last; close() pops from the end.
     */
    private Vector<String> openElements = new Vector<>();
    /**
     * True while a Meta element opened for loose elements is open.
     */
    private boolean metaOpen;
    private boolean segmentOpen;
    private boolean inInterchange;
    private boolean declarationWritten;
    private boolean groupOpen;
    private boolean implicitGroup;
    private boolean customDelimiters;
    private boolean parsedDelimitersUsed;
    private String headerText = "";
    private String associationCode = "";
    private int componentType;
    private boolean useSchemaId;
    private boolean expandQualifiers;

    public EdiWriter(WriterHandler handler, Object creator) {
        super(creator);
        this.handler = handler;
    }

    /**
     * Clears the state of a run; the format and the sink stay.
     */
    public void reset() {
        // Encoding, indent level, writeEnabled, useSchemaId and the other option fields also
        // survive.
        openElements.clear();
        metaOpen = false;
        segmentOpen = false;
        inInterchange = false;
        declarationWritten = false;
        groupOpen = false;
        implicitGroup = false;
        customDelimiters = false;
        parsedDelimitersUsed = false;
        headerText = "";
        associationCode = "";
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setExpandQualifiers(boolean expandQualifiers) {
        this.expandQualifiers = expandQualifiers;
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
    }

    public void setUseSchemaId(boolean useSchemaId) {
        this.useSchemaId = useSchemaId;
    }

    public void setWriteEnabled(boolean writeEnabled) {
        this.writeEnabled = writeEnabled;
    }

    public void setIndentLevel(int indentLevel) {
        this.indentLevel = indentLevel;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setAssociationCode(String associationCode) {
        this.associationCode = associationCode;
    }

    public void setParsedDelimitersUsed(boolean parsedDelimitersUsed) {
        this.parsedDelimitersUsed = parsedDelimitersUsed;
    }

    public void setInInterchange(boolean inInterchange) {
        this.inInterchange = inInterchange;
    }

    /**
     * Custom delimiters replace the format's and keep the parsed ones out.
     */
    public void setDelimiters(Delimiters delimiters) {
        customDelimiters = true;
        // A format must be set first; with none, this throws NullPointerException.
        getFormat().setDelimiters(delimiters);
    }

    public boolean acceptsParsedDelimiters() {
        return !customDelimiters;
    }

    /**
     * Writes every repetition of an element: a value, an empty tag, or a composite with its
     * components named NAME-01 and so on. Outside a segment the elements go into Meta.
     */
    public void writeElement(DataElement element, String name) {
        ElementDefinition definition = element.getDefinition();
        // With useSchemaId and a non-empty definition id, the id names the tag; otherwise the
        // given name does. Either passes through the XML name conversion.
        String xmlName = XmlFormat.toXmlName(useSchemaId && definition != null
                && !StringUtil.isEmpty(definition.getId()) ? definition.getId() : name);
        // An empty XML name means the element is not written at all.
        if (xmlName.length() == 0) {
            return;
        }
        if (!segmentOpen && !metaOpen) {
            open("Meta", "");
            metaOpen = true;
        }
        // Empty values are dropped only when IncludeEmptyElements is "false" in any case. Unset
        // gives "", which keeps them as empty tags.
        boolean skipEmpty = "false".equalsIgnoreCase(getOrSetProperty(new ConfigItem("IncludeEmptyElements")));
        // Each repetition writes a sibling tag of the same name.
        for (int k = 0; k < element.getRepetitionCount(); k++) {
            element.setRepetition(k);
            if (element.isComposite() && element.getComponentCount() > 0) {
                writeComposite(xmlName, element.getComponents(), skipEmpty);
            } else {
                writeValue(xmlName, element.getValue(), skipEmpty);
            }
        }
        // Leaves the element positioned on its first repetition.
        element.setRepetition(0);
    }

    private void writeComposite(String name, ComponentList parts, boolean skipEmpty) {
        open(name, " type=\"Composite\"");
        for (int i = 0; i < parts.size(); i++) {
            Component part = parts.get(i);
            // Components are numbered from 1 in two digits: index 0 gives NAME-01, index 8
            // NAME-09, index 9 NAME-10.
            String partName = name + (i < 9 ? "-0" : "-") + (i + 1);
            // A component with children nests as its own composite named from its parent, as
            // NAME-02-01.
            if (part.size() > 0) {
                writeComposite(partName, part, skipEmpty);
            } else {
                writeValue(partName, part.getValue(), skipEmpty);
            }
        }
        close();
    }

    private void writeValue(String name, String value, boolean skipEmpty) {
        // With skipEmpty, an empty value produces no line.
        if (value.length() > 0) {
            writeLine("<" + name + ">" + escape(value) + "</" + name + ">");
        } else if (!skipEmpty) {
            writeLine("<" + name + "/>");
        }
    }

    public void startGroup() {
        closeMeta();
        open("FunctionalGroup", "");
        groupOpen = true;
    }

    public void endGroup() {
        closeMeta();
        closeThrough("FunctionalGroup");
        groupOpen = false;
    }

    /**
     * Opens the transaction, inside an implicit functional group when one is asked for.
     */
    public void startTransaction(String code) {
        closeMeta();
        // Opens a FunctionalGroup first when implicit groups are on and none is open.
        if (implicitGroup && !groupOpen) {
            startGroup();
        }
        open("TransactionSet", "");
        // The named transaction element is derived from the format version and code, and nests
        // inside the TransactionSet wrapper.
        open(XmlFormat.getTransactionElementName(getFormat().getVersion(), code), " type=\"TransactionSet\"");
    }

    public void endTransaction() {
        closeMeta();
        // Closes down to and including TransactionSet, so the inner named element closes too.
        closeThrough("TransactionSet");
    }

    public void startLoop(String name) {
        closeMeta();
        open(name, " type=\"Loop\"");
    }

    public void endLoop() {
        closeMeta();
        close();
    }

    /**
     * Opens a segment under its new name, or else the last part of its path.
     */
    public void startSegment(String path, String newName, String origName, boolean trailer) {
        closeMeta();
        // Example: path "ST/Loop/N1" with a null newName opens <N1 type="Segment">. origName and
        // trailer are not used here.
        open(newName != null ? newName : path.substring(path.lastIndexOf('/') + 1), " type=\"Segment\"");
        segmentOpen = true;
    }

    public void endSegment() {
        close();
        segmentOpen = false;
    }

    public void endInterchange() {
        closeMeta();
        // Closes every open element, root included, innermost first.
        while (!openElements.isEmpty()) {
            close();
        }
        groupOpen = false;
        segmentOpen = false;
    }

    /**
     * Ending an implicit group closes it when it is open.
     */
    public void setImplicitGroup(boolean implicitGroup) {
        this.implicitGroup = implicitGroup;
        if (!implicitGroup && groupOpen) {
            endGroup();
        }
    }

    private XmlFormat xmlFormat() {
        if (!(getFormat() instanceof XmlFormat)) {
            // Any non-XML format is refused with code 1105 at the first element opened.
            throw new EdiException(1105, "Only XML output is supported.");
        }
        return (XmlFormat) getFormat();
    }

    /**
     * Writes the declaration once per run and opens the Interchange element.
     */
    private void ensureInterchange() {
        // The declaration flag is separate so that an Interchange reopened after
        // setInInterchange(false) skips a second declaration.
        if (inInterchange) {
            return;
        }
        XmlFormat format = xmlFormat();
        // Set before the open call below, which calls back into this method; without it that call
        // would recurse without end.
        inInterchange = true;
        if (!declarationWritten) {
            writeLine("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
            declarationWritten = true;
        }
        if (headerText.length() > 0) {
            writeLine(headerText);
        }
        String attributes = "";
        if (format.isOutputDelimitersAttr()) {
            Delimiters d = format.getDelimiters();
            // A zero terminator adds nothing, so the attribute then holds just the separators.
            String terminator = d.getSegmentTerminator() == 0 ? "" : "" + d.getSegmentTerminator();
            attributes = " Delimiters=\"" + escape(terminator + d.getSeparators()) + "\"";
        }
        // The root goes through open so it joins the stack and is indented and closed like any
        // other element.
        open("Interchange", attributes + " xmlns=\"" + escape(format.getNamespace()) + "\"");
    }

    private void open(String name, String attributes) {
        ensureInterchange();
        writeLine("<" + name + attributes + ">");
        openElements.add(name);
    }

    private void close() {
        // With nothing open, remove(-1) throws ArrayIndexOutOfBoundsException.
        String name = openElements.remove(openElements.size() - 1);
        writeLine("</" + name + ">");
    }

    private void closeThrough(String name) {
        // Pops until the named element is on top, then pops it too. If it is not open at all, the
        // whole stack is closed.
        while (!openElements.isEmpty() && !name.equals(openElements.lastElement())) {
            close();
        }
        if (!openElements.isEmpty()) {
            close();
        }
    }

    private void closeMeta() {
        if (metaOpen) {
            closeThrough("Meta");
            metaOpen = false;
        }
    }

    private void writeLine(String text) {
        if (!writeEnabled) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Depth is read as the caller leaves it: open writes before pushing and close pops before
        // writing, so a start tag and its end tag line up.
        for (int i = 0; i < indentLevel + openElements.size(); i++) {
            line.append("  ");
        }
        line.append(text).append("\r\n");
        // Text is encoded in the configured encoding; an unknown encoding name becomes
        // EdiException 303.
        try {
            (sink != null ? sink : handler).write(line.toString().getBytes(encoding));
        } catch (UnsupportedEncodingException e) {
            throw new EdiException(e, 303, EdiException.messageOf(e));
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    // Characters below space become numeric references, as a tab gives &#9;.
                    // Apostrophes pass through unchanged.
                    if (c < ' ') {
                        sb.append("&#").append((int) c).append(';');
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
