package TalmeLix;

/**
 * The JSON form of an EDI document.
 */
class JsonFormat extends Format {

   @Override
   public int getFormatCode() {
      return 6;
   }
}
