/*
 * Models one segment element as a list of repetitions, where each repetition is a Component
 * holding a value and possibly components. The index current selects the repetition that every
 * value and component accessor reads or writes. setRepetition moves it and grows the list, and the
 * setters pad with empty components as needed. validateAgainst walks all repetitions by moving
 * current and then restores it.
 */
package TalmeLix;

import java.util.Vector;

/**
 * An element of a segment: one or more repetitions, each a value with its components.
 */
class DataElement extends ElementContainer {

	private String id = "";
	private ElementDefinition definition;
	private int startOffset;
	private int endOffset;
	/**
	 * Never empty, because reset adds one repetition and every reps.get(current) relies on that.
	 */
	private Vector<Component> reps = new Vector<>();
	private int current;

	public DataElement() {
		reset();
	}

	public DataElement(int startOffset, int endOffset) {
		this();
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id == null ? "" : id;
	}

	public String getName() {
		// Uses the definition's name when there is one, and falls back to the id otherwise.
		return definition != null && definition.getName() != null ? definition.getName() : id;
	}

	public String getValue() {
		return reps.get(current).getValue();
	}

	public void setValue(String value) {
		reps.get(current).setValue(value);
	}

	public int getIntValue() {
		return StringUtil.parseInt(getValue().trim());
	}

	public char getFirstChar() {
		// Returns '\0' for an empty value.
		return getValue().length() > 0 ? getValue().charAt(0) : '\0';
	}

	public boolean isEmpty() {
		Component rep = reps.get(current);
		// Unlike Component.isEmpty, this counts a repetition that has components as non-empty,
		// even when all of those components are empty.
		return rep.getValue().length() == 0 && rep.size() == 0;
	}

	public boolean isAbsent() {
		// An element is absent when no repetition holds a value in itself or in any nested
		// component.
		return getFilledRepetitionCount() == 0;
	}

	public boolean isComposite() {
		// Without a definition, the element counts as composite when its current repetition has
		// components.
		return definition != null ? definition.isComposite() : getComponentCount() > 0;
	}

	public ElementDefinition getDefinition() {
		return definition;
	}

	public void setDefinition(ElementDefinition definition) {
		this.definition = definition;
	}

	public int getRepetitionCount() {
		return reps.size();
	}

	public int getFilledRepetitionCount() {
		int count = 0;
		for (Component rep : reps) {
			if (!rep.isEmpty()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Selects a repetition, adding empty ones up to it.
	 */
	public void setRepetition(int index) {
		// With one repetition, setRepetition(2) adds two empty ones, making three in all, and
		// selects the last.
		while (reps.size() <= index) {
			reps.add(new Component());
		}
		current = index;
	}

	public int getComponentCount() {
		return reps.get(current).size();
	}

	public ComponentList getComponents() {
		return reps.get(current);
	}

	public void addComponent(Component component) {
		reps.get(current).add(component);
	}

	public void setComponentValue(int componentIndex, String value) {
		componentAt(componentIndex).setValue(value);
	}

	public void setSubComponentValue(int componentIndex, int subComponentIndex, String value) {
		Component component = componentAt(componentIndex);
		while (component.size() <= subComponentIndex) {
			component.addSubComponent(new Component());
		}
		component.get(subComponentIndex).setValue(value);
	}

	private Component componentAt(int index) {
		// On a repetition with one component, setComponentValue(3, v) first adds three empty
		// components, so index 3 exists.
		while (getComponentCount() <= index) {
			addComponent(new Component());
		}
		return getComponents().get(index);
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void reset() {
		reps.clear();
		// Leaves exactly one empty repetition selected, which keeps reps.get(current) valid.
		reps.add(new Component());
		current = 0;
	}

	/**
	 * Appends the current repetition: its components joined by the component separator, or its
	 * value.
	 */
	public void appendTo(Delimiters d, boolean allowEmpty, StringBuilder sb) {
		ComponentList components = getComponents();
		if (components.size() == 0) {
			reps.get(current).appendTo(d, allowEmpty, sb);
			return;
		}
		int count = components.size();
		// Unless allowEmpty is set, trailing empty components are dropped. Components "A", "", ""
		// then give just "A" rather than "A" followed by two separators.
		while (!allowEmpty && count > 0 && components.get(count - 1).isEmpty()) {
			count--;
		}
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(d.getComponentSeparator());
			}
			components.get(i).appendTo(d, allowEmpty, sb);
		}
	}

	/**
	 * Checks every repetition against a definition.
	 */
	public void validateAgainst(ElementDefinition d, int index, Segment parent, ValidationReporter validator) {
		// getComponents and getValue read the repetition at current, so the loop moves current and
		// the saved index is restored afterward; a null definition skips the loop.
		int selected = current;
		for (int k = 0; d != null && k < reps.size(); k++) {
			current = k;
			if (d.isComposite()) {
				Segment.validateComposite(parent, validator, (CompositeDef) d, index, getComponents());
			} else {
				// Any definition that is not composite must be a FieldDefinition, or the cast
				// throws.
				Segment.validateSimple(parent, validator, (FieldDefinition) d, getValue(), index, 0);
			}
		}
		current = selected;
	}

	public void validate(Segment parent, int index, ValidationReporter validator) {
		validateAgainst(definition, index, parent, validator);
	}

	/**
	 * Runs the rules of a composite definition.
	 */
	public void validate(int position, String tag, int index, ValidationReporter validator) {
		// Only a CompositeDef carries rules, so any other definition is skipped.
		if (definition instanceof CompositeDef) {
			((CompositeDef) definition).validate(this, position, tag, index, startOffset, endOffset, validator);
		}
	}

	@Override
	public boolean isPresentByName(String nameOrTag) {
		// Checks only the current repetition. It returns whether the first component whose
		// definition name matches is non-empty; components beyond the definition's count have no
		// definition and are skipped.
		if (!(definition instanceof CompositeDef)) {
			return false;
		}
		CompositeDef cd = (CompositeDef) definition;
		ComponentList components = getComponents();
		for (int i = 0; i < components.size(); i++) {
			ElementDefinition part = cd.getComponent(i);
			if (part != null && EdiUtil.matches(nameOrTag, part.getName())) {
				return !components.get(i).isEmpty();
			}
		}
		return false;
	}
}
