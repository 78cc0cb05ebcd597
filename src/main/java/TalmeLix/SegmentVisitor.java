/*
 * Listener that receives an element count, an instance count and flags for used IDs.
 */
package TalmeLix;

public abstract interface SegmentVisitor extends EdiListener {

		public abstract void visit(int elementCount, int instanceCount, boolean[] usedIDs);

}
