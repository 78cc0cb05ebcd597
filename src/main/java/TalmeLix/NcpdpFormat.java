/*
 * Format rules for NCPDP batch files, with format code 5. The constructor sets the segment names,
 * and fillDefaultDelimiters fills in HL7-style separators. parseSegment always throws, so reading
 * input in this format fails at the first segment.
 */
package TalmeLix;

/**
 * The rules of NCPDP batch files, whose delimiters follow HL7. Reading them is not supported.
 */
class NcpdpFormat extends Format {

   public NcpdpFormat() {
      this.segmentNames = new String[] {"FHS", "BHS", "MSH", "", "BTS", "FTS"};
   }

   @Override
   public int getFormatCode() {
      return 5;
   }

   @Override
   public void fillDefaultDelimiters(Delimiters delimiters) {
      // Segments end with a carriage return, not a newline.
      delimiters.setSegmentTerminator('\r');
      delimiters.setElementSeparator('|');
      delimiters.setComponentSeparator('^');
      delimiters.setRepetitionSeparator('~');
      delimiters.setReleaseCharacter('\\');
      delimiters.setSubcomponentDelimiter('&');
   }

   @Override
   public Segment parseSegment(TextPosition pos, String text) throws EdiException {
      throw new EdiException(1105, "NCPDP input is not supported.");
   }
}
