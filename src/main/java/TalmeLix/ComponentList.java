package TalmeLix;

import java.util.Vector;

/**
 * The components of an element, or the subcomponents of a component.
 */
class ComponentList {

	private Vector<Component> parts = new Vector<>();

	public int size() {
		return parts.size();
	}

	public Component get(int index) {
		return parts.get(index);
	}

	public void add(Component component) {
		parts.add(component);
	}
}
