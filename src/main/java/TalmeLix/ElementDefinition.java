package TalmeLix;

/**
 * The definition of an element or component: a simple field or a composite.
 */
public abstract class ElementDefinition {

	private String id;
	private String name;
	private boolean optional;

	public ElementDefinition(String id, String name, boolean optional) {
		this.id = id;
		this.name = name;
		this.optional = optional;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isOptional() {
		return optional;
	}

	public abstract boolean isComposite();
}
