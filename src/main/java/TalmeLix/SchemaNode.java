package TalmeLix;

import java.util.Vector;

/**
 * A node of a transaction schema. Node types: 0 transaction, 1 segment, 2 loop, 3 group.
 */
public class SchemaNode {

	private int nodeType;
	private String tag;
	private boolean required;
	private int maxRepeat;
	private Vector<SchemaNode> children = new Vector<>();

	/**
	 * @param maxRepeat The most occurrences allowed; 0 for no limit.
	 */
	public SchemaNode(int nodeType, String tag, boolean required, int maxRepeat) {
		this.nodeType = nodeType;
		this.tag = tag;
		this.required = required;
		this.maxRepeat = maxRepeat;
	}

	public int getNodeType() {
		return nodeType;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isRequired() {
		return required;
	}

	public int getMaxRepeat() {
		return maxRepeat;
	}

	public void addChild(SchemaNode child) {
		children.add(child);
	}

	public SchemaNode getChild(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return children.size();
	}
}
