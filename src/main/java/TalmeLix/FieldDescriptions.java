package TalmeLix;

import java.util.Hashtable;

/**
 * The descriptions of fields, registered for acknowledgments.
 */
class FieldDescriptions {

	private static Hashtable<String, String> descriptions = new Hashtable<>();

	public static void register(int standard, FieldDefinition field, String description) {
		descriptions.put(standard + ":" + field.getName(), description);
	}
}
