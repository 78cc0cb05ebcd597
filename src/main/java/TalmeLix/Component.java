package TalmeLix;

/**
 * A value with its parts: a component with its subcomponents, or an element repetition with
 * its components.
 */
class Component extends ComponentList {

	private String value = "";

	public Component() {
	}

	public Component(String value) {
		setValue(value);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public boolean isEmpty() {
		if (value.length() > 0) {
			return false;
		}
		for (int i = 0; i < size(); i++) {
			if (!get(i).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public void addSubComponent(Component sub) {
		add(sub);
	}

	/**
	 * Appends the parts joined by the subcomponent delimiter, or else the value with the
	 * delimiters in it released.
	 */
	public void appendTo(Delimiters d, boolean allowEmpty, StringBuilder sb) {
		if (size() > 0) {
			int count = size();
			while (!allowEmpty && count > 0 && get(count - 1).isEmpty()) {
				count--;
			}
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					sb.append(d.getSubcomponentDelimiter());
				}
				get(i).appendTo(d, allowEmpty, sb);
			}
			return;
		}
		char release = d.getReleaseCharacter();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (release != 0 && (c == release || c == d.getSegmentTerminator() || c == d.getElementSeparator()
					|| c == d.getComponentSeparator() || c == d.getRepetitionSeparator()
					|| c == d.getSubcomponentDelimiter())) {
				sb.append(release);
			}
			sb.append(c);
		}
	}
}
