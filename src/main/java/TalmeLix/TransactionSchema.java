package TalmeLix;

/**
 * The schema of one transaction. Child 0 is its header segment.
 */
public class TransactionSchema extends SchemaNode {

	private String standard;
	private String version;

	public TransactionSchema(String standard, String version, String transactionCode) {
		super(0, transactionCode, true, 1);
		this.standard = standard;
		this.version = version;
	}

	public String getTransactionCode() {
		return getTag();
	}

	public String getVersion() {
		return version;
	}

	public String getStandard() {
		return standard;
	}
}
