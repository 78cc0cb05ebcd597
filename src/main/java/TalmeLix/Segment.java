package TalmeLix;

import java.util.Vector;

public class Segment extends ElementContainer {

	private SegmentDefinition definition;
	private String tag;
	private String label;
	private Vector elements = new Vector();
	private EdiException error;
	private int position;
	private boolean validating = false;

	private int startOffset;
	private int endOffset;

	public Segment() {
		definition = null;
		position = 0;

		startOffset = 0;
		endOffset = 0;

		error = null;
	}

	public Segment(int startOffset, int endOffset) {
		this();

		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}

	public void setDefinition(SegmentDefinition definition)  {
		this.definition = definition;
		this.position = 0;

		if (this.definition != null) {
			this.tag = this.definition.getTag();
		} else {
			this.tag = null;
		}

		this.elements.clear();

		this.label = null;
		this.error = null;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public SegmentDefinition getDefinition() {
		return definition;
	}

	public void linkDefinition(SegmentDefinition definition) {
		this.definition = definition;

		if (this.definition == null) {
			return;
		}

		if (elementCount() > 0) {
			for (int i = 0; (i < elementCount()) && (i < this.definition.getElementCount()); i++) {
				getElement(i).setDefinition(this.definition.getElement(i));
			}
		}
	}

	public String getCode() {
		if (definition == null) {
			return "";
		}

		CodeReference fr = definition.getCodeReference();

		if (fr == null) {
			return "";
		}

		if (fr.getType() == 2) {
			return fr.getCode();
		}

		return "";
	}

	public String getName() {
		if (definition != null) {
			return definition.getName();
		} else {
			return getTag();
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String l) {
		label = l;
	}

	public EdiException getError() {
		return error;
	}

	public void setError(EdiException error) {
		this.error = error;
	}

	public boolean isValidating() {
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	public DataElement findElement(String name) {
		DataElement e;

		for (int i = 0; i < elements.size(); i++) {
			e = (DataElement)elements.get(i);

			if (EdiUtil.matches(name, e.getId())) {
				return e;
			} else if (EdiUtil.matches(name, e.getName())) {
				return e;
			}
		}

		return null;
	}

	public DataElement getElement(int index) {
		return (DataElement)elements.get(index);
	}

	public int elementCount() {
		return elements.size();
	}

	public int trimmedElementCount() {
		int count = elementCount();
		DataElement e;

		while (count > 0) {
			e = getElement(count - 1);

			if ((e != null) && ((!e.isEmpty()) || (e.getFilledRepetitionCount() > 0))) {
				break;
			} else {
				count--;
			}
		}

		return count;
	}

	public DataElement lastElement() {
		if (elements.size() > 0) {
			return (DataElement)elements.get(elements.size() - 1);
		} else {
			return null;
		}
	}

	public boolean isElementPresent(int index) {
		if ((index < 0) || (index >= elementCount())) {
			return false;
		}

		return !StringUtil.isEmpty(getElement(index).getValue());
	}

	public String getElementValue(int index) throws EdiException {
		if ((index < 0) || (index >= elementCount())) {
			throw EdiUtil.elementNotFound(getName(), index);
		}

		return getElement(index).getValue();
	}

	public void setElementValue(int index, int value) throws EdiException {
		setElementValue(index, "" + value);
	}

	public void setElementValue(int index, String value) throws EdiException {
		DataElement e = getOrCreateElement(index);

		if (e == null) {
			throw EdiUtil.elementNotFound(getName(), index);
		}

		if (e.isComposite()) {
			if (!TextUtil.isBlank(value) || !e.isEmpty()) {
				throw EdiUtil.invalidCompositeValue(getName(), index);
			} else {
				e.setValue(value);
			}
		} else {
			e.setValue(value);
		}
	}

	public void setComponentValue(int elementIndex, int componentIndex, String value) throws EdiException{
		DataElement e = getOrCreateElement(elementIndex);

		if (e != null) {
			if ((e.getDefinition() != null) && (!e.isComposite())) {
				throw EdiUtil.notComposite(getName(), elementIndex);
			}

			e.setComponentValue(componentIndex, value);
		} else {
			throw EdiUtil.elementNotFound(getName(), elementIndex);
		}
	}

	public void setSubComponentValue(int elementIndex, int componentIndex, int subComponentIndex, String value) throws EdiException {
		DataElement e = getOrCreateElement(elementIndex);

		if (e != null) {
			if ((e.getDefinition() != null) && (!e.isComposite())) {
				throw EdiUtil.notComposite(getName(), elementIndex);
			}

			e.setSubComponentValue(componentIndex, subComponentIndex, value);
		} else {
			throw EdiUtil.elementNotFound(getName(), elementIndex);
		}
	}

	public int getStartOffset(int elementIndex) {
		if ((elementIndex == 0) || (elements.size() == 0)) {
			return startOffset;
		} else if (elements.size() <= elementIndex - 1) {
			return ((DataElement)elements.get(elements.size() - 1)).getStartOffset();
		} else {
			return ((DataElement)elements.get(elementIndex - 1)).getStartOffset();
		}
	}

	public int getEndOffset(int elementIndex) {
		if ((elementIndex == 0) || (elements.size() == 0)) {
			return endOffset;
		} else if (elements.size() <= elementIndex - 1) {
			return ((DataElement)elements.get(elements.size() - 1)).getEndOffset() + lastElement().getValue().length();
		} else {
			return ((DataElement)elements.get(elementIndex - 1)).getEndOffset();
		}
	}

	public ElementDefinition getDefinitionElement(int index) {
		if (definition == null) {
			return null;
		}

		return definition.getElement(index);
	}

	public void addElement(DataElement elem) {
		if (StringUtil.isEmpty(elem.getId())) {
			elem.setId(EdiUtil.elementId(getTag(), elementCount() + 1));
		}

		elements.add(elem);
	}

	public void addComponent(Component comp, boolean skipFinalEmpty) {
		DataElement e;

		if (elements.size() > 0) {
			e = (DataElement)elements.get(elements.size() - 1);

			if (e.isEmpty() && (e.getComponentCount() == 0) && skipFinalEmpty && TextUtil.isBlank(comp.getValue())) {
				return;
			}

			e.addComponent(comp);
		}
	}

	public void addSubComponent(Component sub) {
		ComponentList cv;
		DataElement e;

		if (elements.size() > 0) {
			e = (DataElement)elements.get(elements.size() - 1);

			cv = e.getComponents();

			if ((cv != null) && (cv.size() > 0)) {
				Component comp = cv.get(cv.size() - 1);

				comp.addSubComponent(sub);
			}
		}
	}

	public void resetLastElement() {
		if (elements.size() > 0) {
			DataElement e = (DataElement)elements.get(elements.size() - 1);

			e.reset();
		}
	}

	public void rebuildLastElement(Delimiters dialect) {
		if (elements.size() > 0) {
			DataElement e = (DataElement)elements.get(elements.size() - 1);
			StringBuilder dynV = new StringBuilder();

			e.appendTo(dialect, true, dynV);

			e.setValue(dynV.toString());
		}
	}

	public void rebuildLastComponent(Delimiters dialect) {
		if (elements.size() > 0) {
			DataElement elem;
			ComponentList cv;
			elem = (DataElement)elements.get(elements.size() - 1);
			cv = elem.getComponents();

			if ((cv != null) && (cv.size() > 0)) {
				Component sub = cv.get(cv.size() - 1);
				StringBuilder dynV = new StringBuilder();

				sub.appendTo(dialect, true, dynV);

				sub.setValue(dynV.toString());
			}
		}
	}

	public void clearRepetitions() {
		for (int i = 0; i < elementCount(); i++) {
			getElement(i).setRepetition(0);
		}
	}

	public void requireElement(int index) {
		if (getOrCreateElement(index) == null) {
			throw EdiUtil.elementNotFound(getName(), index);
		}
	}

	@Override
	public boolean isPresentByName(String nameOrTag) {
		DataElement e;

		for (int i = 0; i < elements.size(); i++) {
			e = (DataElement)elements.get(i);

			if (EdiUtil.matches(nameOrTag, e.getId()))
				return !e.isAbsent();
		}

		return false;
	}

	@Override
	public String toString() {
		return getName();
	}

	public void appendTo(Delimiters dialect, int startPosition,
								boolean allowEmpty, StringBuilder dynS) {
		DataElement elem;
		int repetitionCount;

		dynS.append(getTag());

		int endSize = (allowEmpty) ? elementCount() : trimmedElementCount();

		for (int i = startPosition; i < endSize; i++) {
			if ((i == startPosition) && (dialect.getTagSeparator() != '\u0000'))
				dynS.append(dialect.getTagSeparator());
			else if (dialect.getElementSeparator() != '\u0000') {
				dynS.append(dialect.getElementSeparator());
			}
			elem = getElement(i);

			if (elem != null) {
				repetitionCount = (allowEmpty) ? elem.getRepetitionCount() : elem.getFilledRepetitionCount();

				if (repetitionCount > 0) {
					for (int k = 0; k < repetitionCount; k++) {
						elem.setRepetition(k);

						elem.appendTo(dialect, allowEmpty, dynS);

						if (k < repetitionCount - 1) {
							dynS.append(dialect.getRepetitionSeparator());
						}
					}

				} else {
					elem.appendTo(dialect, allowEmpty, dynS);
				}
			}

		}

		if (dialect.getSegmentTerminator() != '\u0000'){
			dynS.append(dialect.getSegmentTerminator());
		}
	}

	public void validateSegment(ValidationReporter validator, boolean emptyTrimmed) {
		DataElement e;
		int size;
		ElementDefinition req;

		if ((definition == null) || (validator == null)) {
			return;
		}

		size = elementCount();

		for (int i = 0; i < size; i++) {
			e = getElement(i);

			e.validate(this, i + 1, validator);

			if ((!emptyTrimmed) && (i + 1 == size) && (e.isAbsent())) {
				if (e.isEmpty()) {
					validator.report(14, "Segment has trailing delimiter.", getPosition(), getTag(), 
						"000", "8", "6", size, getStartOffset(size), getEndOffset(size));
				}
			}
		}
		if (definition.getElementCount() > elementCount()) {
			req = definition.getElement(elementCount());
			if (!req.isOptional()) {
				validator.report(10, "Data Element " + req.getName() + " is required, but it's missing.", 
						getPosition(), getTag(), "000", "8", "1", elementCount() + 1, 
						getStartOffset(elementCount() + 1), 
						getEndOffset(elementCount() + 1));
			}
		} else if (definition.getElementCount() < elementCount()) {
			for (int i = definition.getElementCount(); i < elementCount(); i++) {
				e = getElement(i);
				validator.report(14, "Element " + e.getId() + " is not defined in the schema, but is present.", 
						getPosition(), getTag(), "000", "8", "13", i + 1, 
						getStartOffset(i + 1), getEndOffset(i + 1));
			}
		}
	}

	public void validateAgainst(SegmentDefinition ed, ValidationReporter validator) {
		if ((ed == null) || (validator == null)) {
			return;
		}

		for (int i = 0; i < elementCount(); i++) {
			getElement(i).validateAgainst(ed.getElement(i), i + 1, this, validator);
		}

		if (ed.getElementCount() > elementCount()) {
			ElementDefinition req = ed.getElement(elementCount());
			if (!req.isOptional()) {
				validator.report(10, "Data Element " + req.getName() + " is required, but it's missing.", 
						getPosition(), getTag(), "000", "8", "1", elementCount() + 1, 
						getStartOffset(elementCount() + 1), 
						getEndOffset(elementCount() + 1));
			}
		} else if (ed.getElementCount() < elementCount()) {
			for (int i = ed.getElementCount(); i < elementCount(); i++) {
				DataElement e = getElement(i);
				validator.report(14, "Element " + e.getId() + " is not defined in the schema, but is present.", 
						getPosition(), getTag(), "000", "8", "13", i + 1, 
						getStartOffset(i + 1), getEndOffset(i + 1));
			}
		}
	}

	public void validate(ValidationReporter validator) {
		if ((definition == null) || (validator == null)) {
			return;
		}

		definition.validate(this, getPosition(), getTag(), 0, startOffset, endOffset, validator);

		for (int i = 0; i < elementCount(); i++) {
			getElement(i).validate(getPosition(), getTag(), i + 1, validator);
		}
	}

	public static void validateComposite(Segment parent, ValidationReporter validator, 
											CompositeDef cd, int elementID, ComponentList cv) {

		if ((cd == null) || (validator == null) || (cv == null) || (!cd.isComposite())) {
			return;
		}

		if ((cd.isOptional()) && (cv.size() <= 0)) {
			return;
		}

		if ((cd.isOptional()) && (cv.get(0).isEmpty())) {
			return;
		}

		ElementDefinition compAt = null;
		Component comp = null;

		for (int i = 0; i < cv.size(); i++) {
			comp = cv.get(i);
			compAt = cd.getComponent(i);

			if (compAt != null) {
				if (compAt.isComposite()) {
					validateComposite(parent, validator, (CompositeDef)compAt, i + 1, comp);
				} else {
					validateSimple(parent, validator, (FieldDefinition)compAt, comp.getValue(), elementID, i + 1);
				}
			} else {
				validator.report(0, "Component at " + i + " is not required, but is present.", 
							parent.getPosition(), parent.getTag(), 
							"000", "8", "13", elementID, 
							parent.getStartOffset(elementID), parent.getEndOffset(elementID));
			}
		}

		if (cd.getComponentCount() > cv.size()) {
			compAt = cd.getComponent(cv.size());
			if (!compAt.isOptional()) {
				validator.report(13, "Component " + compAt.getName() + " is required, but it's missing.", 
							parent.getPosition(), parent.getTag(), "000", "8", "1", elementID, 
							parent.getStartOffset(elementID), parent.getEndOffset(elementID));
			}
		}
	}

	public static void validateSimple(Segment parent, ValidationReporter validator, FieldDefinition fd, String value, int i, int subIndex) {
		if ((validator == null) || (fd == null)) {
			return;
		}

		if (!isLengthValid(value, fd.getMinLength(), fd.getMaxLength(), fd.isOptional())) {
			// A missing value of a required field has length 0.
			int length = value == null ? 0 : value.length();
			validator.report(11, "Value for field " + fd.getName() + " has length (" +
					length + ") outside of range [" + fd.getMinLength() + "," + fd.getMaxLength() + "].", 
					 	parent.getPosition(), 
						parent.getTag(), "000", "8", 
						(length < fd.getMinLength()) ? "4" : "5", i, 
						parent.getStartOffset(i), parent.getEndOffset(i));
		}

		if (!fd.isAllowedValue(value)) {
			validator.report(12, "Value for field " + fd.getName() + " has value (" +
					value + ") not included in enumeration.", 
					parent.getPosition(), parent.getTag(), "000", "8", "7", i,
					parent.getStartOffset(i), parent.getEndOffset(i));
		}

		if (parent.isValidating()) {
			if ((value != null) && (value.length() > 0) && (fd.getDataType() > 3)) {
				int dpos;
				switch (fd.getDataType()) {
					case 5:
						if (((value.length() == 6) || (value.length() == 8)) &&
							(EdiUtil.isDate(value, (value.length() == 6) ? "yyMMdd" : "yyyyMMdd"))) {
								break;
						}

						validator.report(12, "Value for field " + fd.getName() + 
								" is an invalid date.", parent.getPosition(), 
								parent.getTag(), "000", "8", "8", i,
								parent.getStartOffset(i), parent.getEndOffset(i));

						break;
					case 6:
						if (((value.length() == 4) || (value.length() == 6) ||
							(value.length() == 7) || (value.length() == 8)) &&
							(EdiUtil.isNumeric(value)) &&
							(StringUtil.parseInt(value.substring(0, 2)) <= 23) && 
							(StringUtil.parseInt(value.substring(2, 4)) <= 59)) {
								break;
						}

						validator.report(12, "Value for field " + fd.getName() + 
							" is an invalid time.", parent.getPosition(), 
							parent.getTag(), "000", "8", "9", i,
							parent.getStartOffset(i), parent.getEndOffset(i));

						break;
					case 4:
					case 7:
						dpos = (value.charAt(0) == '-') ? 1 : 0;

						if (((value.indexOf('.') < 0) && 
							(!EdiUtil.isNumeric(value.substring(dpos)))) || 
							((value.indexOf('.') >= 0) && 
								((fd.getDataType() == 4) || (!EdiUtil.isNumeric(value.substring(dpos, value.indexOf('.')))) || 
								(!EdiUtil.isNumeric(value.substring(value.indexOf('.') + 1)))))) {
							
							validator.report(12, "Value for field " + fd.getName() + 
								" is an invalid  decimal numeric.", 
								parent.getPosition(), parent.getTag(), "000", "8", "10", i,
								parent.getStartOffset(i), parent.getEndOffset(i));
						}
						break;
					default:
						break;
				}
			}
		}
	}

	private static boolean isLengthValid(String value, int min, int max, boolean optional) {
		if (value == null) {
			return optional;
		}

		if ((value.length() <= 0) && (optional))
			return true;
		if (value.length() < min) {
			return false;
		}

		if ((max > 0) && (value.length() > max)) {
			return false;
		}

		return true;
	}

	private DataElement getOrCreateElement(int index) {
		int size = elements.size();
		DataElement e = null;

		if (index < size) {
			e = (DataElement)elements.get(index);
		}

		if (e == null) {
			e = new DataElement();
			attachDefinition(index, e);

			if (index < size) {
				elements.setElementAt(e, index);
			} else if (index >= size) {
				for (int i = size; i < index; i++) {
					DataElement fill = new DataElement();
					attachDefinition(i, fill);
					elements.add(fill);
				}

				elements.add(e);
			}

			e = (DataElement)elements.get(index);
		}

		return e;
	}

	private void attachDefinition(int index, DataElement e) {
		if (definition != null)
			e.setDefinition(definition.getElement(index));
	}
}
