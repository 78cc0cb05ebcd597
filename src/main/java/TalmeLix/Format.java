package TalmeLix;

/**
 * The rules of one standard: its envelope segments, delimiters, version and control numbers.
 * Format codes: 0 EDIFACT, 1 X12, 2 XML, 3 TRADACOMS, 4 VDA, 5 NCPDP, 6 JSON.
 */
abstract class Format {
   // interchange header, group header, transaction header, transaction trailer, group trailer and
   // interchange trailer; "" where the standard has none
   protected String[] segmentNames = {"", "", "", "", "", ""};
   // the envelope definitions of the standard, data types 3 (AN) and 4 (N)
   protected SegmentDefinition[] definitions = {};
   private Delimiters delimiters;
   private String version = "";
   private boolean ackMode;
   private boolean expandQualifiers;
   private Format baseFormat;
   private SegmentTokenizer tokenizer;

   public Format() {
      this.delimiters = new Delimiters();
      this.fillDefaultDelimiters(this.delimiters);
   }

   public static Format forCode(int code) {
      switch(code) {
      case 0:
         return new EdifactFormat();
      case 1:
         return new EdiSegmentRules();
      case 2:
         return new XmlFormat();
      case 3:
         return new TradacomsFormat();
      case 4:
         return new VdaFormat();
      case 5:
         return new NcpdpFormat();
      case 6:
         return new JsonFormat();
      default:
         throw new EdiException(1105, "Unsupported format.");
      }
   }

   public abstract int getFormatCode();

   public void fillDefaultDelimiters(Delimiters delimiters) {
   }

   public void reset() {
      this.version = "";
      this.delimiters.reset();
      this.fillDefaultDelimiters(this.delimiters);
   }

   public Delimiters getDelimiters() {
      return this.delimiters;
   }

   public void setDelimiters(Delimiters delimiters) {
      this.delimiters = delimiters;
   }

   /**
    * Returns the delimiters read from markup input; without a parse, the format's own.
    */
   public Delimiters getParsedDelimiters() {
      return this.delimiters;
   }

   public String getVersion() {
      return this.version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public boolean isAckMode() {
      return this.ackMode;
   }

   public void setAckMode(boolean ackMode) {
      this.ackMode = ackMode;
   }

   public void setExpandQualifiers(boolean expandQualifiers) {
      this.expandQualifiers = expandQualifiers;
   }

   public Format getBaseFormat() {
      return this.baseFormat;
   }

   /**
    * Makes this markup format answer the envelope questions of an EDI standard.
    */
   public void setEdiStandard(int code) {
      this.baseFormat = forCode(code);
      this.segmentNames = this.baseFormat.segmentNames.clone();
      this.delimiters.copyFrom(this.baseFormat.getDelimiters());
   }

   /**
    * Splits one segment's text with the format's delimiters.
    */
   public Segment parseSegment(TextPosition pos, String text) throws EdiException {
      if (this.tokenizer == null) {
         this.tokenizer = new SegmentTokenizer();
      }

      this.tokenizer.reset();
      this.tokenizer.setDelimiters(this.getDelimiters());
      this.tokenizer.parse(pos, text);
      this.tokenizer.finish();
      return this.tokenizer.getSegment();
   }

   /**
    * Applies the format's checks to a parsed segment and picks up the version.
    */
   public void applyDefinition(Segment segment) {
   }

   /**
    * Returns the format's definition of an envelope segment, or null.
    */
   public SegmentDefinition getSegmentDefinition(String tag) {
      for (SegmentDefinition definition : this.definitions) {
         if (definition.getTag().equals(tag)) {
            return definition;
         }
      }

      return null;
   }

   /**
    * Builds an envelope definition whose elements are named as the output writes them (UNB01,
    * UNB01-01). Each element is "type min max", or a composite's components joined by ","; no
    * element is required.
    */
   protected static SegmentDefinition define(String tag, String... elements) {
      SegmentDefinition definition = new SegmentDefinition();
      definition.setTag(tag);
      definition.setName(tag);
      for (int i = 0; i < elements.length; i++) {
         String name = String.format("%s%02d", tag, i + 1);
         String[] components = elements[i].split(",");
         if (components.length == 1) {
            definition.addElement(field(name, components[0]));
         } else {
            CompositeDef composite = new CompositeDef("", name, true);
            for (int j = 0; j < components.length; j++) {
               composite.addComponent(field(String.format("%s-%02d", name, j + 1), components[j]));
            }
            definition.addElement(composite);
         }
      }

      return definition;
   }

   private static FieldDefinition field(String name, String spec) {
      String[] s = spec.trim().split(" ");
      return new FieldDefinition(name, Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]), false, "");
   }

   public int getRootTagCount() {
      return 0;
   }

   /**
    * Returns whether trailer control numbers are checked.
    */
   public boolean validatesSegmentCount() {
      return true;
   }

   public boolean hasInterchangeHeader() {
      return this.segmentNames[0].length() > 0;
   }

   public boolean hasTransactionHeader() {
      return this.segmentNames[2].length() > 0;
   }

   public boolean hasTransactionTrailer() {
      return this.segmentNames[3].length() > 0;
   }

   public boolean hasInterchangeTrailer() {
      return this.segmentNames[5].length() > 0;
   }

   private boolean isNamed(String tag, int index) {
      return this.segmentNames[index].length() > 0 && EdiUtil.matches(tag, this.segmentNames[index]);
   }

   public boolean isInterchangeHeader(String tag) {
      return this.isNamed(tag, 0);
   }

   public boolean isGroupHeader(String tag) {
      return this.isNamed(tag, 1);
   }

   public boolean isTransactionHeader(String tag) {
      return this.isNamed(tag, 2);
   }

   public boolean isTransactionTrailer(String tag) {
      return this.isNamed(tag, 3);
   }

   public boolean isGroupTrailer(String tag) {
      return this.isNamed(tag, 4);
   }

   public boolean isInterchangeTrailer(String tag) {
      return this.isNamed(tag, 5);
   }

   public boolean isTrailerSegment(String tag) {
      return this.isTransactionTrailer(tag) || this.isGroupTrailer(tag) || this.isInterchangeTrailer(tag);
   }

   public String getInterchangeHeaderTag() {
      return this.segmentNames[0];
   }

   public String getGroupHeaderTag() {
      return this.segmentNames[1];
   }

   public String getGroupTrailerTag() {
      return this.segmentNames[4];
   }

   public SegmentDefinition getInterchangeHeaderDefinition() {
      return this.getSegmentDefinition(this.segmentNames[0]);
   }

   public SegmentDefinition getTransactionHeaderDefinition() {
      return this.getSegmentDefinition(this.segmentNames[2]);
   }

   public SegmentDefinition getTransactionTrailerDefinition() {
      return this.getSegmentDefinition(this.segmentNames[3]);
   }

   public SegmentDefinition getInterchangeTrailerDefinition() {
      return this.getSegmentDefinition(this.segmentNames[5]);
   }

   public String getInterchangeControlNumber(Segment segment) {
      return "";
   }

   public String getGroupControlNumber(Segment segment) {
      return "";
   }

   public String getTransactionControlNumber(Segment segment) {
      return "";
   }

   public String getTrailerControlNumber(Segment segment) {
      return segment.getElementValue(1);
   }

   public String getTransactionCode(Segment segment) {
      return segment.getElementValue(0);
   }

   /**
    * The build methods give a generated envelope segment its definition, for input that has no
    * envelope of its own.
    */
   public void buildInterchangeHeader(Segment segment) {
      segment.setDefinition(this.getInterchangeHeaderDefinition());
   }

   public void buildTransactionHeader(TransactionSchema schema, String id, Segment segment) {
      segment.setDefinition(this.getTransactionHeaderDefinition());
   }

   public void buildTransactionTrailer(TransactionSchema schema, Segment header, Segment trailer, int count) {
      trailer.setDefinition(this.getTransactionTrailerDefinition());
   }

   public void buildInterchangeTrailer(Segment header, Segment trailer, int count) {
      trailer.setDefinition(this.getInterchangeTrailerDefinition());
   }

   /**
    * Returns whether the output must carry a segment the input left out; EDI input leaves none
    * out.
    */
   public boolean shouldWriteSegment(Segment segment) {
      return false;
   }

   /**
    * Returns the first component of the second element, or its value when it has none.
    */
   protected static String firstComponent(Segment segment) {
      DataElement element = segment.getElement(1);
      return element.getComponentCount() > 0 ? element.getComponents().get(0).getValue() : element.getValue();
   }

   protected void pad(int count, char c, StringBuilder sb) {
      for (int i = 0; i < count; i++) {
         sb.append(c);
      }
   }
}
