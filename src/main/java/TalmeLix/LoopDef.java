package TalmeLix;

/**
 * A loop of a transaction schema.
 */
public class LoopDef extends SchemaNode {

	public LoopDef(String tag, boolean required, int maxRepeat) {
		super(2, tag, required, maxRepeat);
	}

	/**
	 * Loops are never excluded from the output.
	 */
	public boolean isExcluded() {
		return false;
	}
}
