package TalmeLix;

/**
 * The definition of a simple element: its data type and length limits. Data types: 1 ID,
 * 3 AN, 4 N, 5 date, 6 time, 7 R.
 */
public class FieldDefinition extends ElementDefinition {

	private int dataType;
	private int minLength;
	private int maxLength;

	public FieldDefinition(String name, int dataType, int minLength, int maxLength, boolean required,
			String description) {
		super("", name, !required);
		this.dataType = dataType;
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	public int getDataType() {
		return dataType;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Fields carry no code list, so every value is allowed.
	 */
	public boolean isAllowedValue(String value) {
		return !hasCodeList();
	}

	public boolean hasCodeList() {
		return false;
	}

	@Override
	public boolean isComposite() {
		return false;
	}
}
