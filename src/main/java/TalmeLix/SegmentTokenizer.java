/*
 * Turns characters into Segment objects one at a time. consume collects the tag, starts a segment
 * at the first element or tag separator, then fills elements, repetitions, components and
 * subcomponents as their delimiters arrive. A segment terminator completes the segment, keeps it
 * as the last one and hands it to the listener. Whitespace before a tag is dropped, the release
 * character makes the next character literal, and finish completes a trailing segment when no
 * terminator is set.
 */
package TalmeLix;

/**
 * Splits characters into segments with the current delimiters.
 */
class SegmentTokenizer {
   private Delimiters delimiters = new Delimiters();
   private SegmentDefinition definition;
   private SegmentListener listener;
   private Segment segment;
   private Segment last;
   private StringBuilder text = new StringBuilder();
   private boolean readingTag;
   // 0: element value, 1: components, 2: subcomponents of the last component
   private int level;
   private boolean released;

   public void setListener(SegmentListener listener) {
      this.listener = listener;
   }

   public void setDelimiters(Delimiters delimiters) {
      this.delimiters = delimiters;
   }

   /**
    * Sets the definition of the segment whose tag is read next.
    */
   public void setDefinition(SegmentDefinition definition) {
      this.definition = definition;
   }

   public void reset() {
      this.endLine();
      this.delimiters = new Delimiters();
      this.definition = null;
      this.last = null;
   }

   /**
    * Drops the partial segment and keeps the delimiters.
    */
   public void endLine() {
      this.segment = null;
      this.readingTag = false;
      this.released = false;
      this.level = 0;
      this.text.setLength(0);
   }

   public void consume(TextPosition pos, char ch) {
      Delimiters d = this.delimiters;
      // A released character is appended as text whatever it is, even a delimiter or whitespace.
      if (this.released) {
         this.released = false;
         this.text.append(ch);
      } else if (this.segment == null && !this.readingTag && Character.isWhitespace(ch)) {
         return;
      } else if (d.isReleaseCharacter(ch)) {
         this.released = true;
         // Marking a tag as started here lets a terminator or finish still complete a tag that
         // begins with a released character.
         this.readingTag = this.readingTag || this.segment == null;
      } else if (d.isSegmentTerminator(ch)) {
         this.completeSegment(pos);
      } else if (this.segment == null) {
         this.readingTag = true;
         // The tag separator counts only when it is set (nonzero); either separator ends the tag
         // and opens the first element.
         if (ch == d.getElementSeparator() || d.getTagSeparator() != 0 && ch == d.getTagSeparator()) {
            this.startSegment(pos);
            this.segment.addElement(new DataElement(pos.line, pos.column));
         } else {
            this.text.append(ch);
         }
      } else if (ch == d.getElementSeparator()) {
         this.closeElement();
         this.segment.addElement(new DataElement(pos.line, pos.column));
      } else if (d.getRepetitionSeparator() != 0 && ch == d.getRepetitionSeparator()) {
         this.closeElement();
         DataElement element = this.segment.lastElement();
         element.setRepetition(element.getRepetitionCount());
      } else if (d.getComponentSeparator() != 0 && ch == d.getComponentSeparator()) {
         this.closeComponent();
         // Level 1 means the text now belongs to a component, so closing the element must rebuild
         // it from its parts.
         this.level = 1;
      } else if (d.getSubcomponentDelimiter() != 0 && ch == d.getSubcomponentDelimiter()) {
         if (this.level < 2) {
            // At level 0 or 1 an empty component is added first to hold the subcomponents that
            // follow.
            this.segment.addComponent(new Component(), false);
         }
         this.segment.addSubComponent(new Component(this.text.toString()));
         this.text.setLength(0);
         this.level = 2;
      } else {
         this.text.append(ch);
      }
   }

   public void parse(TextPosition pos, String line) {
      for (int i = 0; i < line.length(); i++) {
         this.consume(pos, line.charAt(i));
      }
   }

   /**
    * Completes a pending segment only when segments end at the line break; otherwise it stays
    * pending as an incomplete segment.
    */
   public void finish() {
      // readingTag covers a line holding only a tag, which completes as a segment without
      // elements; a fresh TextPosition is used since no character position is at hand.
      if (this.delimiters.getSegmentTerminator() == 0 && (this.segment != null || this.readingTag)) {
         this.completeSegment(new TextPosition());
      }
   }

   public Segment getSegment() {
      return this.last;
   }

   public void consumeTagged(TextPosition pos, char ch, XmlFormat format) {
      // Always throws code 1105; only delimited text is split here.
      throw new EdiException(1105, "XML input is not supported.");
   }

   public void consumeBraced(TextPosition pos, char ch, JsonFormat format) {
      throw new EdiException(1105, "JSON input is not supported.");
   }

   private void startSegment(TextPosition pos) {
      String tag = this.text.toString();
      this.text.setLength(0);
      this.readingTag = false;
      if (this.listener != null) {
         this.listener.handleSegmentTag(tag);
      }

      this.segment = new Segment(pos.line, pos.column);
      // The definition set beforehand goes on every segment started until it is changed, and reset
      // clears it.
      if (this.definition != null) {
         this.segment.setDefinition(this.definition);
      }

      this.segment.setTag(tag);
   }

   /**
    * Ends the part being read: a subcomponent, then its component.
    */
   private void closeComponent() {
      // At level 2 the last subcomponent is added and the component rebuilt from its parts; at
      // level 0 or 1 the text becomes a whole component.
      if (this.level == 2) {
         this.segment.addSubComponent(new Component(this.text.toString()));
         this.segment.rebuildLastComponent(this.delimiters);
      } else {
         this.segment.addComponent(new Component(this.text.toString()), false);
      }

      this.text.setLength(0);
   }

   private void closeElement() {
      if (this.level == 0) {
         // Level 0 means no component separator was seen, so the text is the element's plain
         // value; otherwise the element is rebuilt from its components.
         this.segment.lastElement().setValue(this.text.toString());
         this.text.setLength(0);
      } else {
         this.closeComponent();
         this.segment.rebuildLastElement(this.delimiters);
      }

      // Resetting the level makes the next element start as a plain value.
      this.level = 0;
   }

   private void completeSegment(TextPosition pos) {
      if (this.segment == null) {
         // A terminator with no tag text, such as two terminators in a row, yields nothing.
         if (!this.readingTag) {
            return;
         }

         // a tag alone gives a segment without elements
         this.startSegment(pos);
      } else {
         this.closeElement();
      }

      Segment done = this.segment;
      // State is cleared before the listener runs, so the tokenizer is ready for the next segment
      // while the finished one is handed on.
      this.endLine();
      done.clearRepetitions();
      if (done.getDefinition() != null) {
         done.linkDefinition(done.getDefinition());
      }

      // last survives endLine, so getSegment returns the finished segment until reset.
      this.last = done;
      if (this.listener != null) {
         // For each segment, resolveDefinition is called before handleSegment.
         this.listener.resolveDefinition(done);
         this.listener.handleSegment(done);
      }
   }
}
