package TalmeLix;

import java.util.Vector;

/**
 * The transaction schemas known to a translator.
 */
public class SchemaStore {

	private Vector<TransactionSchema> schemas = new Vector<>();

	public Vector<TransactionSchema> getSchemas() {
		return schemas;
	}
}
