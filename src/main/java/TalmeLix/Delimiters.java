/*
 * Holds eight delimiter characters, each 0 until set. Besides getters and setters, it tests a char
 * against the segment terminator or the release character, joins the separators that are set into
 * one string, and copies or clears all eight fields at once.
 */
package TalmeLix;

/**
 * The delimiter characters of an EDI standard. A zero character means none.
 */
class Delimiters {
    private char segmentTerminator;
    private char elementSeparator;
    private char componentSeparator;
    private char repetitionSeparator;
    private char releaseCharacter;
    private char subcomponentDelimiter;
    private char decimalSeparator;
    private char tagSeparator;

    public char getSegmentTerminator() {
        return segmentTerminator;
    }

    public void setSegmentTerminator(char c) {
        segmentTerminator = c;
    }

    public char getElementSeparator() {
        return elementSeparator;
    }

    public void setElementSeparator(char c) {
        elementSeparator = c;
    }

    public char getComponentSeparator() {
        return componentSeparator;
    }

    public void setComponentSeparator(char c) {
        componentSeparator = c;
    }

    public char getRepetitionSeparator() {
        return repetitionSeparator;
    }

    public void setRepetitionSeparator(char c) {
        repetitionSeparator = c;
    }

    public char getReleaseCharacter() {
        return releaseCharacter;
    }

    public void setReleaseCharacter(char c) {
        releaseCharacter = c;
    }

    public char getSubcomponentDelimiter() {
        return subcomponentDelimiter;
    }

    public void setSubcomponentDelimiter(char c) {
        subcomponentDelimiter = c;
    }

    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(char c) {
        decimalSeparator = c;
    }

    public char getTagSeparator() {
        return tagSeparator;
    }

    public void setTagSeparator(char c) {
        tagSeparator = c;
    }

    /**
     * With no terminator, segments end at the line break.
     */
    public boolean isSegmentTerminator(char c) {
        // Example: with the terminator 0, both '\r' and '\n' end a segment, so a CRLF pair counts
        // twice; with '~' set, line breaks are ordinary characters.
        return segmentTerminator == 0 ? c == '\r' || c == '\n' : c == segmentTerminator;
    }

    public boolean isReleaseCharacter(char c) {
        // The 0 check keeps a NUL char from matching when no release character is set.
        return releaseCharacter != 0 && c == releaseCharacter;
    }

    /**
     * Returns the separators that are set, in the order element, component, repetition,
     * release and subcomponent.
     */
    public String getSeparators() {
        StringBuilder sb = new StringBuilder();
        // Decimal, tag and segment characters are never included. Example: element '*', component
        // ':' and the others unset gives "*:".
        for (char c : new char[] {elementSeparator, componentSeparator, repetitionSeparator,
                releaseCharacter, subcomponentDelimiter}) {
            if (c != 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void copyFrom(Delimiters d) {
        // All eight fields are copied, including decimal and tag separators, which getSeparators
        // leaves out.
        segmentTerminator = d.segmentTerminator;
        elementSeparator = d.elementSeparator;
        componentSeparator = d.componentSeparator;
        repetitionSeparator = d.repetitionSeparator;
        releaseCharacter = d.releaseCharacter;
        subcomponentDelimiter = d.subcomponentDelimiter;
        decimalSeparator = d.decimalSeparator;
        tagSeparator = d.tagSeparator;
    }

    public void reset() {
        // A new instance has every field 0, so this marks every delimiter as unset.
        copyFrom(new Delimiters());
    }
}
