/*
 * Holds the EDIFACT envelope rules: its segment tags, the envelope definitions, default
 * delimiters, and which elements carry control numbers and the message type. A UNA advice seen by
 * parseSegment replaces the delimiters on this object, so every later segment is split with them
 * until reset() restores the defaults. applyDefinition reads the version from each UNH, and the
 * getters pick values out of parsed UNB, UNG and UNH segments.
 */
package TalmeLix;

/**
 * The rules of EDIFACT.
 */
class EdifactFormat extends Format {

   public EdifactFormat() {
      // Order follows Format: interchange header, group header, transaction header, transaction
      // trailer, group trailer, interchange trailer.
      this.segmentNames = new String[] {"UNB", "UNG", "UNH", "UNT", "UNE", "UNZ"};
      // Each spec is "type min max" (3 AN, 4 N), and a comma makes a composite, so "3 4 4, 4 1 1"
      // is an AN field of exactly 4 and an N field of 1. UNH and UNT get no definition, so their
      // definition getters return null.
      this.definitions = new SegmentDefinition[] {
         define("UNB", "3 4 4, 4 1 1", "3 1 35, 3 1 4, 3 1 14", "3 1 35, 3 1 4, 3 1 14", "4 6 8, 4 4 4", "3 1 14",
               "3 1 14, 3 2 2", "3 1 14", "3 1 1", "4 1 1", "3 1 35", "4 1 1"),
         define("UNG", "3 1 6", "3 1 35, 3 1 4", "3 1 35, 3 1 4", "4 6 6, 4 4 4", "3 1 14", "3 1 2", "3 1 3, 3 1 3, 3 1 6",
               "3 1 14"),
         define("UNE", "4 1 6", "3 1 14"),
         define("UNZ", "4 1 6", "3 1 14")};
   }

   @Override
   public int getFormatCode() {
      // Code 0 is what Format.forCode maps to EdifactFormat.
      return 0;
   }

   @Override
   public void fillDefaultDelimiters(Delimiters delimiters) {
      // These hold until a UNA advice overrides them; no repetition separator is set by default.
      delimiters.setSegmentTerminator('\'');
      delimiters.setElementSeparator('+');
      delimiters.setComponentSeparator(':');
      delimiters.setReleaseCharacter('?');
      delimiters.setDecimalSeparator('.');
   }

   /**
    * A UNA service string advice sets the delimiters and gives no segment.
    */
   @Override
   public Segment parseSegment(TextPosition pos, String text) throws EdiException {
      // The six service characters sit at indexes 3 to 8, so a UNA shorter than 9 characters is
      // split as an ordinary segment.
      if (!text.startsWith("UNA") || text.length() < 9) {
         return super.parseSegment(pos, text);
      }

      Delimiters d = this.getDelimiters();
      d.setComponentSeparator(text.charAt(3));
      d.setElementSeparator(text.charAt(4));
      d.setDecimalSeparator(text.charAt(5));
      // A space in the release or repetition position means none, stored as '\0'; "UNA:+.? '"
      // gives ':', '+', '.', '?', no repetition, and '\''.
      d.setReleaseCharacter(text.charAt(6) == ' ' ? '\0' : text.charAt(6));
      d.setRepetitionSeparator(text.charAt(7) == ' ' ? '\0' : text.charAt(7));
      d.setSegmentTerminator(text.charAt(8));
      return null;
   }

   /**
    * The message identifier of UNH gives the version, as "D" and "96A" give "D96A".
    */
   @Override
   public void applyDefinition(Segment segment) {
      // Element 1 of UNH is the message identifier; in UNH+1+ORDERS:D:96A:UN its components are
      // ORDERS, D, 96A, UN.
      if (EdiUtil.matches(segment.getTag(), "UNH") && segment.elementCount() > 1) {
         ComponentList id = segment.getElement(1).getComponents();
         // Index 2 is read, so at least three components are needed.
         if (id.size() > 2) {
            this.setVersion(id.get(1).getValue() + id.get(2).getValue());
         }
      }
   }

   @Override
   public String getInterchangeControlNumber(Segment segment) {
      // Index 4, counted from zero, is the fifth UNB element, UNB05 in the definition above (AN 1
      // to 14).
      return segment.getElementValue(4);
   }

   @Override
   public String getGroupControlNumber(Segment segment) {
      return segment.getElementValue(4);
   }

   @Override
   public String getTransactionControlNumber(Segment segment) {
      // Element 0 of UNH is the message reference, "1" in UNH+1+ORDERS:D:96A:UN.
      return segment.getElementValue(0);
   }

   @Override
   public String getTransactionCode(Segment segment) {
      // For UNH+1+ORDERS:D:96A:UN this gives "ORDERS".
      return firstComponent(segment);
   }
}
