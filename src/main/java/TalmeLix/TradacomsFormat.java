package TalmeLix;

/**
 * The rules of TRADACOMS. Its trailers carry only counts.
 */
class TradacomsFormat extends Format {

   public TradacomsFormat() {
      this.segmentNames = new String[] {"STX", "BAT", "MHD", "MTR", "EOB", "END"};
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
      if (EdiUtil.matches(segment.getTag(), "MHD") && segment.elementCount() > 1) {
         ComponentList type = segment.getElement(1).getComponents();
         if (type.size() > 1) {
            this.setVersion(type.get(1).getValue());
         }
      }
   }

   @Override
   public boolean validatesSegmentCount() {
      return false;
   }

   @Override
   public String getInterchangeControlNumber(Segment segment) {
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
