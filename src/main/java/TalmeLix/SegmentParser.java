package TalmeLix;

class SegmentParser implements SegmentListener {
   private StringBuilder segmentBuffer;
   private StringBuilder textBuffer;
   private int state;
   private int segmentCount;
   private boolean unaFound;
   private boolean inGroup;
   private boolean inTransaction;
   // [0]: segments in the transaction, [1]: transactions, [2]: groups
   private int[] counts;
   private String headerValue;
   private String groupValue;
   private String trailerValue;
   private String isaDelimiter;
   private boolean crossFieldValidation;
   private boolean fieldDatatypeValidation;
   private boolean allowShortIsa;
   private boolean allowTrailing;
   private Format rules;
   private TransactionSchema schema;
   private SegmentTokenizer handler;
   private SchemaCursor cursor;
   private ValidationReporter validator;
   private SegmentListener listener;
   private Segment scratch;
   private int segmentTotal;
   private TextPosition position;

   public SegmentParser(SegmentListener listener) {
      this.segmentBuffer = new StringBuilder();
      this.textBuffer = new StringBuilder();
      this.handler = new SegmentTokenizer();
      this.listener = null;
      this.scratch = new Segment();
      this.counts = new int[3];
      this.listener = listener;
      this.handler.setListener(this);
      this.rules = null;
      this.validator = null;
      this.schema = null;
      this.state = 0;
      this.segmentCount = 0;
      this.position = new TextPosition();
      this.unaFound = false;
      this.inGroup = false;
      this.inTransaction = false;
      this.crossFieldValidation = false;
      this.fieldDatatypeValidation = false;
      this.allowShortIsa = false;
      this.isaDelimiter = "";
      this.allowTrailing = true;
      this.cursor = null;
      this.resetCount(0);
      this.resetCount(1);
      this.resetCount(2);
   }

   public String getHeaderValue() {
      return this.headerValue;
   }

   public String getTrailerValue() {
      return this.trailerValue;
   }

   public boolean isUnaFound() {
      return this.unaFound;
   }

   public void setUnaFound(boolean unaFound) {
      this.unaFound = unaFound;
   }

   public void setRules(Format rules) {
      this.rules = rules;
      if (this.isRulesLoaded()) {
         this.handler = new SegmentTokenizer();
      } else {
         this.handler = new SegmentTokenizer();
      }

      this.handler.setListener(this);
   }

   public Delimiters getDelimiters() {
      return this.rules.getDelimiters();
   }

   public void setDelimiters(Delimiters delimiters) {
      this.rules.setDelimiters(delimiters);
   }

   public void setSchema(TransactionSchema schema) {
      this.schema = schema;
   }

   public void setValidator(ValidationReporter validator) {
      this.validator = validator;
   }

   public boolean isCrossFieldValidation() {
      return this.crossFieldValidation;
   }

   public void setCrossFieldValidation(boolean crossFieldValidation) {
      this.crossFieldValidation = crossFieldValidation;
   }

   public boolean isFieldDatatypeValidation() {
      return this.fieldDatatypeValidation;
   }

   public void setFieldDatatypeValidation(boolean fieldDatatypeValidation) {
      this.fieldDatatypeValidation = fieldDatatypeValidation;
   }

   public boolean isAllowShortIsa() {
      return this.allowShortIsa;
   }

   public void setAllowShortIsa(boolean allowShortIsa) {
      this.allowShortIsa = allowShortIsa;
   }

   public String getIsaDelimiter() {
      return this.isaDelimiter;
   }

   public void setIsaDelimiter(String isaDelimiter) {
      this.isaDelimiter = isaDelimiter;
   }

   public boolean isAllowTrailing() {
      return this.allowTrailing;
   }

   public void setAllowTrailing(boolean allowTrailing) {
      this.allowTrailing = allowTrailing;
   }

   public String getTextBuffer() {
      return this.textBuffer.length() > 0 ? this.textBuffer.toString() : "";
   }

   public int getSegmentCount() {
      return this.segmentTotal;
   }

   public void setSegmentCount(int segmentTotal) {
      this.segmentTotal = segmentTotal;
   }

   public void reset() {
      this.schema = null;
      this.state = 0;
      this.segmentCount = 0;
      this.position = new TextPosition();
      this.unaFound = false;
      this.inGroup = false;
      this.inTransaction = false;
      this.fieldDatatypeValidation = false;
      this.allowShortIsa = false;
      this.isaDelimiter = "";
      this.cursor = null;
      this.segmentTotal = 1;
      this.handler.reset();
      TextUtil.setLength(this.segmentBuffer, 0);
      TextUtil.setLength(this.textBuffer, 0);
      this.resetCount(0);
      this.resetCount(1);
      this.resetCount(2);
      this.headerValue = "";
      this.groupValue = "";
      this.trailerValue = "";
   }

   public void startSegmentPass() throws EdiException {
      if (this.state == 0 && !this.rules.hasInterchangeHeader()) {
         this.emitHeader();
         this.state = 1;
      }

   }

   public void finishSegment() throws EdiException {
      this.handler.finish();
      if (this.inGroup && !this.rules.hasInterchangeTrailer()) {
         this.emitGroupTrailer();
      } else if (this.inTransaction && !this.rules.hasTransactionTrailer()) {
         this.emitTrailer();
      }

   }

   public void parseChar(char ch) throws EdiException {
      if (ch == '\n') {
         ++this.position.line;
         this.position.column = 0;
      } else if (ch != '\n' && ch != '\r') {
         ++this.position.column;
      }

      this.textBuffer.append(ch);
      switch(this.state) {
      case 0:
         if (this.consumeChar(this.position, ch)) {
            this.state = 1;
         }
         break;
      case 1:
         if (this.rules.getFormatCode() == 2) {
            this.handler.consumeTagged(this.position, ch, (XmlFormat)this.rules);
         } else if (this.rules.getFormatCode() == 6) {
            this.handler.consumeBraced(this.position, ch, (JsonFormat)this.rules);
         } else {
            this.handler.consume(this.position, ch);
         }
      }

   }

   public boolean consumeChar(TextPosition pos, char ch) throws EdiException {
      // leading whitespace and byte order marks do not start a segment
      if (this.segmentBuffer.length() == 0 && (Character.isWhitespace(ch) && !this.isInComposite() || ch == '\uFEFF')) {
         return false;
      } else {
         this.segmentBuffer.append(ch);
         if (this.rules.getFormatCode() == 1) {
            if (this.segmentBuffer.length() >= 106) {
               this.emitSegment(pos);
               TextUtil.setLength(this.segmentBuffer, 0);
               return true;
            }

            if (this.isAllowShortIsa() && (ch == '\r' || ch == '\n' || this.isaDelimiter.length() > 0 && ch == this.isaDelimiter.charAt(0))) {
               if (this.rules.getFormatCode() == 1) {
                  ((EdiSegmentRules)this.rules).setAllowShortFields(true);
               }

               int trim = this.isaDelimiter.length() > 0 && ch == this.isaDelimiter.charAt(0) ? 0 : 1;
               TextUtil.setLength(this.segmentBuffer, this.segmentBuffer.length() - trim);
               this.emitSegment(pos);
               TextUtil.setLength(this.segmentBuffer, 0);
               return true;
            }
         } else if (this.rules.getFormatCode() == 7) {
            if (ch == this.rules.getDelimiters().getSegmentTerminator() || ch == '\r' || ch == '\n') {
               this.emitSegment(pos);
               TextUtil.setLength(this.segmentBuffer, 0);
               return true;
            }
         } else {
            if (this.rules.getFormatCode() == 0) {
               if (!this.unaFound && this.segmentBuffer.length() <= 9) {
                  if (this.segmentBuffer.length() == 9 && this.segmentBuffer.toString().indexOf("UNA") == 0) {
                     this.rules.parseSegment(pos, this.segmentBuffer.toString());
                     TextUtil.setLength(this.segmentBuffer, 0);
                     this.unaFound = true;
                  }
               } else if (this.rules.getDelimiters().isSegmentTerminator(ch)) {
                  this.processSegment(this.rules.parseSegment(pos, this.segmentBuffer.toString()));
                  this.handler.setDelimiters(this.rules.getDelimiters());
                  TextUtil.setLength(this.segmentBuffer, 0);
                  return true;
               }
            } else if (this.rules.getFormatCode() == 3) {
               char previous = this.segmentBuffer.length() < 2 ? '\u0000' : this.segmentBuffer.charAt(this.segmentBuffer.length() - 2);
               Delimiters delimiters = this.rules.getDelimiters();
               if (delimiters.isSegmentTerminator(ch) && previous != 0 && !delimiters.isReleaseCharacter(previous)) {
                  this.processSegment(this.rules.parseSegment(pos, this.segmentBuffer.toString()));
                  this.handler.setDelimiters(this.rules.getDelimiters());
                  TextUtil.setLength(this.segmentBuffer, 0);
                  return true;
               }
            } else if (this.rules.getFormatCode() == 5) {
               if (ch == '\r') {
                  Segment segment = this.rules.parseSegment(pos, this.segmentBuffer.toString());
                  if (!this.inGroup && !this.rules.isInterchangeHeader(segment.getTag())) {
                     this.emitHeader();
                  }

                  this.processSegment(segment);
                  this.handler.setDelimiters(this.rules.getDelimiters());
                  this.handler.endLine();
                  TextUtil.setLength(this.segmentBuffer, 0);
                  return true;
               }
            } else if (this.rules.getFormatCode() == 2) {
               if (ch == '>') {
                  Segment segment = this.rules.parseSegment(pos, this.segmentBuffer.toString());
                  TextUtil.setLength(this.segmentBuffer, 0);
                  if (segment != null) {
                     this.setDelimiters(((XmlFormat)this.rules).getParsedDelimiters());
                     this.processSegment(segment);
                     return true;
                  }
               }
            } else if (this.rules.getFormatCode() == 6 && ch == '}') {
               Segment segment = this.rules.parseSegment(pos, this.segmentBuffer.toString());
               TextUtil.setLength(this.segmentBuffer, 0);
               if (segment != null) {
                  this.setDelimiters(((JsonFormat)this.rules).getParsedDelimiters());
                  this.processSegment(segment);
                  return true;
               }
            }
         }

         return false;
      }
   }

   public String getCurrentTag() {
      return this.cursor == null ? "" : this.cursor.getTag();
   }

   private void emitSegment(TextPosition pos) throws EdiException {
      this.processSegment(this.rules.parseSegment(pos, this.segmentBuffer.toString()));
      this.handler.setDelimiters(this.rules.getDelimiters());
   }

   private void resolveTag(Segment segment) {
      this.schema = null;
      String transactionType = this.rules.getTransactionCode(segment);
      this.resolveSchema(this.rules, transactionType);
   }

   private void advanceCursor(Segment segment) {
      if (this.cursor == null) {
         return;
      }

      SchemaCursor loopStart = null;

      while(!this.cursor.matches(segment)) {
         if (this.cursor.isLoop() && (this.cursor.getMaxRepeat() <= 0 || this.cursor.getRepeatCount() < this.cursor.getMaxRepeat())) {
            loopStart = this.cursor.firstChild();

            while(!loopStart.matches(segment)) {
               if (!loopStart.next()) {
                  loopStart = null;
                  break;
               }
            }

            if (loopStart != null) {
               break;
            }
         }

         if (!this.cursor.hasOpenGroup() && this.getSegmentCount() != 0) {
            this.cursor.reportMissing(this.validator, this.segmentCount + 1, segment);
         }

         if (!this.cursor.next()) {
            if (this.cursor.hasOpenLoop() || this.cursor.hasOpenGroup()) {
               this.endLoop();
            }

            this.cursor = this.cursor.parent();
            if (this.cursor == null) {
               this.reportUnknownSegment(segment);
               return;
            }
         }
      }

      while(this.cursor.isGroup() || this.cursor.isLoop()) {
         this.startLoop(this.cursor.getTag());
         this.cursor.countOccurrence();
         if (this.getSegmentCount() != 0) {
            this.cursor.checkOccurrence(this.validator, this.segmentCount + 1, this.cursor.getTag(), segment.getStartOffset(0), segment.getEndOffset(0));
         }

         if (loopStart == null) {
            this.cursor = this.cursor.firstChild();
         } else {
            this.cursor = loopStart;
            loopStart = null;
         }
      }

      segment.linkDefinition(this.cursor.getDefinition());
      this.cursor.countOccurrence();
   }

   private void processSegment(Segment segment) {
      if (segment == null) {
         return;
      }

      ++this.segmentCount;
      segment.setPosition(this.segmentCount);

      try {
         if (segment.getDefinition() == null) {
            segment.linkDefinition(this.rules.getSegmentDefinition(segment.getTag()));
         }

         this.rules.applyDefinition(segment);
      } catch (EdiException e) {
         if (e.getCode() == 1101 && this.validator != null) {
            this.validator.report(10, EdiException.messageOf(e), segment.getPosition(), segment.getTag(), "024", "8", "1", segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1), segment.getEndOffset(segment.elementCount() + 1));
         } else if (e.getCode() == 1103 && this.validator != null) {
            this.validator.report(12, EdiException.messageOf(e), segment.getPosition(), segment.getTag(), "014", "8", "8", segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1), segment.getEndOffset(segment.elementCount() + 1));
         } else if (e.getCode() == 1104 && this.validator != null) {
            this.validator.report(12, EdiException.messageOf(e), segment.getPosition(), segment.getTag(), "015", "8", "9", segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1), segment.getEndOffset(segment.elementCount() + 1));
         } else {
            if (e.getCode() == 1102) {
               try {
                  if (this.validator != null) {
                     this.validator.report(10, EdiException.messageOf(e), segment.getPosition(), segment.getTag(), "022", "8", "1", segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1), segment.getEndOffset(segment.elementCount() + 1));
                  }

                  this.startInterchange(segment);
               } catch (Exception ignored) {
               }
            }

            throw e;
         }
      }

      String tag = segment.getTag();
      if (this.rules.isInterchangeHeader(tag)) {
         if (this.inGroup && !this.rules.hasInterchangeTrailer()) {
            this.emitGroupTrailer();
         }

         this.inGroup = true;
         this.startInterchange(segment);
         this.resetCount(2);
         this.resetCount(1);
         this.headerValue = this.rules.getInterchangeControlNumber(segment);
      } else if (this.rules.isInterchangeTrailer(tag)) {
         if (this.inTransaction && !this.rules.hasTransactionTrailer()) {
            this.emitTrailer();
         }

         this.inGroup = false;
         this.endInterchange(segment);
         if (this.getSegmentCount() != 0) {
            this.checkCount(3, segment, 2);
            this.checkControlNumber(4, segment, this.headerValue);
         }

         this.headerValue = "";
         this.groupValue = "";
         this.trailerValue = "";
         this.state = 0;
      } else if (this.rules.isGroupHeader(tag)) {
         this.startGroup(segment);
         this.resetCount(1);
         this.incrementCount(2);
         this.groupValue = "";

         try {
            this.groupValue = this.rules.getGroupControlNumber(segment);
         } catch (EdiException e) {
            if (e.getCode() != 1011) {
               throw e;
            }

            if (this.validator != null) {
               this.validator.report(10, EdiException.messageOf(e), segment.getPosition(), segment.getTag(), "024", "8", "1", segment.elementCount() + 1, segment.getStartOffset(segment.elementCount() + 1), segment.getEndOffset(segment.elementCount() + 1));
            }
         }
      } else if (this.rules.isGroupTrailer(tag)) {
         if (this.inTransaction && !this.rules.hasTransactionTrailer()) {
            this.emitTrailer();
         }

         this.endGroup(segment);
         if (this.getSegmentCount() != 0) {
            this.checkCount(2, segment, 1);
            this.checkControlNumber(5, segment, this.groupValue);
         }
      } else if (this.rules.isTransactionHeader(tag)) {
         if (this.inTransaction && !this.rules.hasTransactionTrailer()) {
            this.emitTrailer();
         }

         this.inTransaction = true;
         if (!tag.equals("TXS") || this.schema == null) {
            this.resolveTag(segment);
         }

         if (this.cursor != null && segment.getDefinition() == null) {
            segment.linkDefinition(this.cursor.getDefinition());
            this.startTransaction(segment);
            this.cursor.next();
         } else {
            this.startTransaction(segment);
         }

         this.resetCount(0);
         this.incrementCount(1);
         if ((this.rules.getBaseFormat() != null ? this.rules.getBaseFormat() : this.rules).hasTransactionHeader()) {
            this.incrementCount(0);
         }

         this.trailerValue = this.rules.getTransactionControlNumber(segment);
      } else if (this.rules.isTransactionTrailer(tag)) {
         while(this.cursor != null && (this.cursor.hasOpenLoop() || this.cursor.hasOpenGroup())) {
            this.endLoop();
            this.cursor = this.cursor.parent();
         }

         this.inTransaction = false;
         if (tag.equals("TXE")) {
            this.schema = null;
         }

         this.endTransaction(segment);
         if (this.rules.hasTransactionTrailer()) {
            this.incrementCount(0);
         }

         if (this.getSegmentCount() != 0) {
            this.checkCount(1, segment, 0);
            this.checkControlNumber(6, segment, this.trailerValue);
         }
      } else {
         // a body segment outside a transaction gets a generated transaction header first
         if (!this.inTransaction && !this.rules.hasTransactionHeader()) {
            Segment header = new Segment(this.position.line, this.position.column);
            header.setElementValue(0, this.textBuffer.toString());
            this.rules.buildTransactionHeader(null, segment.getTag(), header);
            header.setDefinition(this.rules.getTransactionHeaderDefinition());
            this.processSegment(header);
            if (this.cursor != null && segment.getDefinition() == null) {
               this.advanceCursor(segment);
               this.rules.applyDefinition(segment);
            }
         }

         this.incrementCount(0);
         this.notifyGroup(segment);
         if (this.cursor != null && this.getSegmentCount() != 0) {
            this.cursor.checkOccurrence(this.validator, segment.getPosition(), segment.getTag(), segment.getStartOffset(0), segment.getEndOffset(0));
         }

         if (this.inTransaction && !this.rules.hasTransactionTrailer() && this.schema != null && this.schema.getChildCount() > 2) {
            SchemaNode lastNode = this.schema.getChild(this.schema.getChildCount() - 1);
            if (lastNode.getNodeType() == 1 && lastNode.getChildCount() <= 0 && EdiUtil.matches(lastNode.getTag(), tag)) {
               this.emitTrailer();
            }
         }
      }

      if (this.getSegmentCount() != 0 && (!segment.getTag().equals("TXE") || segment.elementCount() != 0)) {
         segment.setValidating(this.fieldDatatypeValidation);
         segment.validateSegment(this.validator, this.allowTrailing);
         if (this.crossFieldValidation) {
            segment.validate(this.validator);
         }
      }

      TextUtil.setLength(this.textBuffer, 0);
   }

   private void incrementCount(int index) {
      this.counts[index] = this.counts[index] + 1;
   }

   private void resetCount(int index) {
      this.counts[index] = 0;
   }

   private int getCount(int index) {
      return this.counts[index];
   }

   private void checkCount(int errorType, Segment segment, int countIndex) {
      if (segment.elementCount() <= 0) {
         return;
      }

      DataElement element = segment.getElement(0);
      int declared = element.getIntValue();
      int actual = this.getCount(countIndex);
      if (countIndex == 2 && this.getCount(2) == 0) {
         actual = this.getCount(1);
      }

      if (declared != actual) {
         this.reportError(errorType, segment, element.getName() + " has an invalid total count number. Actual count was " + actual, "000", "8", "7");
      }

   }

   private void checkControlNumber(int errorType, Segment segment, String expected) {
      if (!(this.rules.getBaseFormat() != null ? this.rules.getBaseFormat() : this.rules).validatesSegmentCount()) {
         return;
      }

      String actual = "";
      DataElement element = null;

      try {
         actual = this.rules.getTrailerControlNumber(segment);
         element = segment.getElement(1);
      } catch (Exception ignored) {
      }

      if (!expected.equals(actual)) {
         this.reportError(errorType, segment, (element == null ? segment.getName() : element.getName()) + " has an invalid control number. Expected value was: " + expected, errorType == 4 ? "001" : "000", "8", "7");
      }

   }

   private void reportError(int errorType, Segment segment, String message, String code, String category, String reason) {
      if (this.validator != null) {
         this.validator.report(errorType, message, segment.getPosition(), segment.getTag(), code, category, reason, 0, segment.getStartOffset(0), segment.getEndOffset(0));
      }

   }

   private boolean isRulesLoaded() {
      return this.rules != null && this.rules.getRootTagCount() > 0;
   }

   private void emitTrailer() {
      Segment trailer = new Segment(this.position.line, this.position.column);
      this.rules.buildTransactionTrailer(null, trailer, trailer, this.getCount(0));
      trailer.setDefinition(this.rules.getTransactionTrailerDefinition());
      this.processSegment(trailer);
   }

   private void emitHeader() {
      Segment header = new Segment(this.position.line, this.position.column);
      this.rules.buildInterchangeHeader(header);
      header.setDefinition(this.rules.getInterchangeHeaderDefinition());
      this.processSegment(header);
   }

   private void emitGroupTrailer() {
      Segment trailer = new Segment(this.position.line, this.position.column);
      this.rules.buildInterchangeTrailer(trailer, trailer, this.getCount(2) == 0 ? this.getCount(1) : this.getCount(2));
      trailer.setDefinition(this.rules.getInterchangeTrailerDefinition());
      this.processSegment(trailer);
   }

   private void reportUnknownSegment(Segment segment) {
      String message = "The " + (this.segmentCount + 1) + "th segment with tag " + segment.getTag();
      if (this.schema != null) {
         // search the whole schema to tell a misplaced segment from an undefined one
         boolean found = false;

         SchemaCursor search = new SchemaCursor(null, this.schema, 0);
         while(search != null && !(found = search.matches(segment))) {
            if (search.isGroup() || search.isLoop()) {
               search = search.firstChild();
            } else {
               while(search != null && !search.next()) {
                  search = search.parent();
               }
            }
         }

         if (found) {
            message = message + " is not in a valid position in the specified schema (" + this.schema.getStandard() + " " + this.schema.getVersion() + "). This may indicate that the input file contains segments that are out of order.";
         } else {
            message = message + " is not defined in the specified schema (" + this.schema.getStandard() + " " + this.schema.getVersion() + ").";
         }
      } else {
         message = message + " is not defined in the specified schema.";
      }

      segment.setError(new EdiException(1004, message));
   }

   private boolean isInComposite() {
      return this.rules.getFormatCode() == 2 && ((XmlFormat)this.rules).keepsLeadingWhitespace();
   }

   @Override
   public void startInterchange(Segment segment) {
      if (this.listener != null) {
         this.listener.startInterchange(segment);
      }

   }

   @Override
   public void endInterchange(Segment segment) {
      if (this.listener != null) {
         this.listener.endInterchange(segment);
      }

   }

   @Override
   public void startGroup(Segment segment) {
      if (this.listener != null) {
         this.listener.startGroup(segment);
      }

   }

   @Override
   public void endGroup(Segment segment) {
      if (this.listener != null) {
         this.listener.endGroup(segment);
      }

   }

   @Override
   public void startTransaction(Segment segment) {
      if (this.listener != null) {
         this.listener.startTransaction(segment);
      }

   }

   @Override
   public void endTransaction(Segment segment) {
      if (this.listener != null) {
         this.listener.endTransaction(segment);
      }

   }

   @Override
   public void startLoop(String name) {
      if (this.listener != null) {
         this.listener.startLoop(name);
      }

   }

   @Override
   public void endLoop() {
      if (this.listener != null) {
         this.listener.endLoop();
      }

   }

   public void notifyGroup(Segment segment) {
      if (this.listener != null) {
         this.listener.handleSegment(segment);
      }

   }

   @Override
   public void handleSegment(Segment segment) {
      this.processSegment(segment);
   }

   @Override
   public void resolveSchema(Format segmentRules, String transactionType) {
      if (this.listener != null) {
         this.listener.resolveSchema(segmentRules, transactionType);
      }

      this.cursor = null;
      if (this.schema != null) {
         this.cursor = new SchemaCursor(null, this.schema, 0);
         if (!this.inTransaction && !this.rules.hasTransactionHeader()) {
            this.scratch.setDefinition(null);
            this.scratch.setTag(transactionType);
            this.advanceCursor(this.scratch);
            this.handler.setDefinition(this.scratch.getDefinition());
         }
      }

   }

   @Override
   public void handleSegmentTag(String tag) {
      if (this.rules.getFormatCode() == 5 && (EdiUtil.matches(tag, "FHS") || EdiUtil.matches(tag, "BHS") || EdiUtil.matches(tag, "MSH"))) {
         Delimiters delimiters = this.rules.getDelimiters();
         TextUtil.setLength(this.textBuffer, 0);
         TextUtil.setLength(this.segmentBuffer, 0);
         this.segmentBuffer.append(tag);
         this.segmentBuffer.append(delimiters.getSeparators());
         this.state = 0;
      } else {
         SegmentDefinition definition = this.rules.getSegmentDefinition(tag);
         if (definition != null) {
            this.handler.setDefinition(definition);
         } else if (this.cursor != null && this.rules.getRootTagCount() > 0) {
            this.scratch.setDefinition(null);
            this.scratch.setTag(tag);
            this.advanceCursor(this.scratch);
            this.handler.setDefinition(this.scratch.getDefinition());
         } else {
            this.handler.setDefinition(null);
         }
      }

   }

   @Override
   public void resolveDefinition(Segment segment) {
      if (segment.getDefinition() == null) {
         this.advanceCursor(segment);
      }

   }
}
