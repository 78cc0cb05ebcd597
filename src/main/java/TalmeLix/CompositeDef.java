package TalmeLix;

import java.util.Vector;

/**
 * The definition of a composite element: its components and its rules.
 */
public class CompositeDef extends ElementDefinition {

	private Vector<ElementDefinition> components = new Vector<>();
	private Vector<ValidationRule> rules = new Vector<>();

	public CompositeDef(String id, String name, boolean optional) {
		super(id, name, optional);
	}

	public void addComponent(ElementDefinition component) {
		components.add(component);
	}

	/**
	 * Returns the component definition, or null past the end.
	 */
	public ElementDefinition getComponent(int index) {
		return index < components.size() ? components.get(index) : null;
	}

	public int getComponentCount() {
		return components.size();
	}

	@Override
	public boolean isComposite() {
		return true;
	}

	public void validate(ElementContainer container, int position, String tag, int elementPosition, int line,
			int column, ValidationReporter validator) {
		for (ValidationRule rule : rules) {
			rule.validate(container, position, tag, elementPosition, line, column, validator);
		}
	}
}
