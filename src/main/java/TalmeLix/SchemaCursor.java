/*
 * Walks a schema tree one level at a time: each cursor holds a container node, an index into its
 * children and how often the child at that index has matched so far. firstChild descends into the
 * current node with this cursor as parent, next steps to the next sibling and clears the count,
 * and parent climbs back. Node types follow SchemaNode: 1 segment, 2 loop, 3 group.
 * countOccurrence must run after a match before checkOccurrence can see an overuse.
 */
package TalmeLix;

/**
 * A position among the children of a schema node, with the occurrences counted there.
 */
class SchemaCursor {
   private SchemaCursor parent;
   private SchemaNode container;
   private int index;
   private int repeatCount;

   public SchemaCursor(SchemaCursor parent, SchemaNode container, int index) {
      this.parent = parent;
      this.container = container;
      this.index = index;
   }

   private SchemaNode node() {
      // Past the last child this gives null, so the getters fall back to -1, "", 0 and null
      // instead of failing.
      return this.index < this.container.getChildCount() ? this.container.getChild(this.index) : null;
   }

   private int nodeType() {
      return this.node() == null ? -1 : this.node().getNodeType();
   }

   public String getTag() {
      return this.node() == null || this.node().getTag() == null ? "" : this.node().getTag();
   }

   /**
    * Returns whether the segment is the node here; the first node of an open loop must also be below its maximum use,
    * so that a repeat starts the loop's next pass.
    */
   public boolean matches(Segment segment) {
      int max = this.getMaxRepeat();
      // The cap only applies at index 0 inside a loop whose first node has a positive max: with
      // max 3 and a count of 3 the first segment stops matching, so the caller has to leave the
      // loop.
      return this.nodeType() == 1 && EdiUtil.matches(segment.getTag(), this.getTag()) && (this.index != 0 || !this.hasOpenLoop() || max <= 0 || this.repeatCount < max);
   }

   public boolean isLoop() {
      return this.nodeType() == 2;
   }

   public boolean isGroup() {
      return this.nodeType() == 3;
   }

   public int getMaxRepeat() {
      return this.node() == null ? 0 : this.node().getMaxRepeat();
   }

   public int getRepeatCount() {
      return this.repeatCount;
   }

   public SegmentDefinition getDefinition() {
      return this.node() instanceof SegmentDefinition ? (SegmentDefinition)this.node() : null;
   }

   public SchemaCursor firstChild() {
      // Meant for a loop or group; the child cursor starts at index 0 with no occurrences counted.
      return new SchemaCursor(this, this.node(), 0);
   }

   /**
    * Moves to the next sibling; false past the last one.
    */
   public boolean next() {
      ++this.index;
      // A count belongs to one position, so stepping on clears it; a cursor cannot move back to an
      // earlier sibling.
      this.repeatCount = 0;
      return this.index < this.container.getChildCount();
   }

   public SchemaCursor parent() {
      return this.parent;
   }

   public boolean hasOpenLoop() {
      return this.parent != null && this.parent.isLoop();
   }

   public boolean hasOpenGroup() {
      return this.parent != null && this.parent.isGroup();
   }

   public void countOccurrence() {
      ++this.repeatCount;
   }

   public void checkOccurrence(ValidationReporter validator, int position, String tag, int line, int column) {
      int max = this.getMaxRepeat();
      // Reports only once the count passes max: with max 2, the third countOccurrence makes 3 > 2.
      // A max of 0 means no limit.
      if (validator != null && max > 0 && this.repeatCount > max) {
         validator.report(14, "Segment " + tag + " exceeds its maximum use of " + max + ".", position, tag, "000", "5", "", 0, line, column);
      }
   }

   public void reportMissing(ValidationReporter validator, int position, Segment segment) {
      // Only a required node never seen at this position is reported; the segment passed is the
      // one that came instead and supplies the offsets.
      if (validator != null && this.node() != null && this.node().isRequired() && this.repeatCount == 0) {
         validator.report(10, "Mandatory segment " + this.getTag() + " is missing.", position, segment.getTag(), "000", "3", "", 0, segment.getStartOffset(0), segment.getEndOffset(0));
      }
   }
}
