package TalmeLix;

/**
 * A parameter passed to a procedure: its name, or null for a positional one, and its value.
 */
public class Parameter {
	final String name;
	final Expression value;

	Parameter(String name, Expression value) {
		this.name = name;
		this.value = value;
	}
}
