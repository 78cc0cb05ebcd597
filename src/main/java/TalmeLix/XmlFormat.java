/*
 * Holds the mutable settings of the XML form: metadata strings for the interchange, group and
 * transaction levels, a style number, whitespace handling, a namespace and whether delimiters go
 * out as an attribute. Two static helpers build names: getTransactionElementName joins version and
 * code, and toXmlName rewrites arbitrary text into a legal element name.
 */
package TalmeLix;

/**
 * The XML form of an EDI document.
 */
class XmlFormat extends Format {
   private String ixMeta = "";
   private String gsMeta = "";
   private String txMeta = "";
   private int xmlStyle;
   private boolean preserveWhitespace;
   private String namespace = "";
   private boolean outputDelimitersAttr = true;

   @Override
   public int getFormatCode() {
      return 2;
   }

   public void setIxMeta(String ixMeta) {
      this.ixMeta = ixMeta;
   }

   public void setGsMeta(String gsMeta) {
      this.gsMeta = gsMeta;
   }

   public void setTxMeta(String txMeta) {
      this.txMeta = txMeta;
   }

   public void setXmlStyle(int xmlStyle) {
      this.xmlStyle = xmlStyle;
   }

   public void setPreserveWhitespace(boolean preserveWhitespace) {
      this.preserveWhitespace = preserveWhitespace;
   }

   public boolean keepsLeadingWhitespace() {
      return this.preserveWhitespace;
   }

   public String getNamespace() {
      return this.namespace;
   }

   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }

   public boolean isOutputDelimitersAttr() {
      return this.outputDelimitersAttr;
   }

   public void setOutputDelimitersAttr(boolean outputDelimitersAttr) {
      this.outputDelimitersAttr = outputDelimitersAttr;
   }

   public static String getTransactionElementName(TransactionSchema schema) {
      return getTransactionElementName(schema.getVersion(), schema.getTransactionCode());
   }

   public static String getTransactionElementName(String version, String code) {
      // Version "4010" and code "850" give "TX-4010-850"; a null part appears as the text "null".
      return "TX-" + version + "-" + code;
   }

   /**
    * Makes a name usable as an XML element name: other characters than letters, digits, '_',
    * '-' and '.' become '_', and a name that does not start with a letter or '_' gets a '_' in
    * front, as "143" gives "_143".
    */
   public static String toXmlName(String name) {
      // Null and empty names both give an empty string, which also keeps sb.charAt(0) below from
      // failing.
      if (name == null || name.length() == 0) {
         return "";
      }

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         // Character.isLetterOrDigit accepts non-ASCII letters too, so "Größe" keeps its letters
         // while "a b" becomes "a_b".
         sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
      }

      char first = sb.charAt(0);
      // Digits, '-' and '.' may appear inside the name but not start it, so "-x" gives "_-x".
      return Character.isLetter(first) || first == '_' ? sb.toString() : "_" + sb;
   }
}
