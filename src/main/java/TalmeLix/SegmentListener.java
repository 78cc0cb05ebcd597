package TalmeLix;

/**
 * Receives the segments and envelope events of a parse.
 */
interface SegmentListener {
   void startInterchange(Segment segment);

   void endInterchange(Segment segment);

   void startGroup(Segment segment);

   void endGroup(Segment segment);

   void startTransaction(Segment segment);

   void endTransaction(Segment segment);

   void startLoop(String name);

   void endLoop();

   void handleSegment(Segment segment);

   void resolveSchema(Format format, String transactionCode);

   /**
    * Called when a segment's tag has been read, before its elements.
    */
   default void handleSegmentTag(String tag) {
   }

   /**
    * Called when a segment is complete, before handleSegment.
    */
   default void resolveDefinition(Segment segment) {
   }

   default void handleText(String text) {
   }

   default void handleIgnoredSegment(Segment segment) {
   }
}
