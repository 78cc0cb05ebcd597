package TalmeLix;

import java.util.Vector;

/**
 * The definition of a segment: its name and its elements.
 */
public class SegmentDefinition extends SchemaNode {

	private String name;
	private Vector<ElementDefinition> elements = new Vector<>();
	private Vector<ValidationRule> rules = new Vector<>();
	private TransactionSchema schema;

	public SegmentDefinition() {
		super(1, null, false, 0);
	}

	/**
	 * A segment of a transaction schema, named by its tag.
	 *
	 * @param maxRepeat The most occurrences allowed; 0 for no limit.
	 */
	public SegmentDefinition(String tag, boolean required, int maxRepeat) {
		super(1, tag, required, maxRepeat);
		this.name = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getElementCount() {
		return elements.size();
	}

	/**
	 * Returns the element definition, or null past the end.
	 */
	public ElementDefinition getElement(int index) {
		return index < elements.size() ? elements.get(index) : null;
	}

	/**
	 * Adds a simple element; a required element is not optional.
	 */
	public void addElement(String name, int dataType, int min, int max, boolean required, String description) {
		elements.add(new FieldDefinition(name, dataType, min, max, required, description));
	}

	/**
	 * Adds an element definition, simple or composite.
	 */
	public void addElement(ElementDefinition element) {
		elements.add(element);
	}

	public void addRule(ValidationRule rule) {
		rules.add(rule);
	}

	public void clear() {
		elements.clear();
		rules.clear();
	}

	public CodeReference getCodeReference() {
		return null;
	}

	public void attach(TransactionSchema schema) {
		this.schema = schema;
	}

	public void validate(ElementContainer container, int position, String tag, int elementPosition, int line,
			int column, ValidationReporter validator) {
		for (ValidationRule rule : rules) {
			rule.validate(container, position, tag, elementPosition, line, column, validator);
		}
	}
}
