package TalmeLix;

/**
 * Something that holds elements by name.
 */
public abstract class ElementContainer {
	public abstract boolean isPresentByName(String nameOrTag);
}
