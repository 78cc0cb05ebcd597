/*
 * Plugs TRADACOMS rules into the Format base class. The constructor names the segment tags and
 * defines STX, BAT, EOB and END. fillDefaultDelimiters supplies the standard delimiter characters,
 * applyDefinition takes the version from an MHD segment, and the control-number getters read fixed
 * element positions.
 */
package TalmeLix;

/**
 * The rules of TRADACOMS. Its trailers carry only counts.
 */
class TradacomsFormat extends Format {

   public TradacomsFormat() {
      this.segmentNames = new String[] {"STX", "BAT", "MHD", "MTR", "EOB", "END"};
      this.definitions = new SegmentDefinition[] {
         define("STX", "3 1 4, 4 1 1", "3 1 14, 3 1 35", "3 1 14, 3 1 35", "4 6 6, 4 6 6", "3 1 14", "3 1 14", "3 1 14",
               "3 1 1"),
         define("BAT", "3 1 14"),
         define("EOB", "4 1 5"),
         define("END", "4 1 5")};
   }

   @Override
   public int getFormatCode() {
      return 3;
   }

   @Override
   public void fillDefaultDelimiters(Delimiters delimiters) {
      delimiters.setSegmentTerminator('\'');
      delimiters.setElementSeparator('+');
      delimiters.setComponentSeparator(':');
      delimiters.setReleaseCharacter('?');
      delimiters.setTagSeparator('=');
   }

   /**
    * The message type of MHD gives the version, as ORDHDR:9 gives "9".
    */
   @Override
   public void applyDefinition(Segment segment) {
      // The message type is element 1, so at least two elements are needed; a shorter MHD leaves
      // the version unchanged.
      if (EdiUtil.matches(segment.getTag(), "MHD") && segment.elementCount() > 1) {
         ComponentList type = segment.getElement(1).getComponents();
         if (type.size() > 1) {
            this.setVersion(type.get(1).getValue());
         }
      }
   }

   @Override
   public boolean validatesSegmentCount() {
      // Segment counts are not checked against the trailers for this format.
      return false;
   }

   @Override
   public String getInterchangeControlNumber(Segment segment) {
      // The interchange control number is read from element 4 of the header segment.
      return segment.getElementValue(4);
   }

   @Override
   public String getGroupControlNumber(Segment segment) {
      return segment.getElementValue(0);
   }

   @Override
   public String getTransactionControlNumber(Segment segment) {
      return segment.getElementValue(0);
   }

   @Override
   public String getTrailerControlNumber(Segment segment) {
      return "";
   }

   @Override
   public String getTransactionCode(Segment segment) {
      return firstComponent(segment);
   }
}
