package TalmeLix;

/**
 * A parameter bound by a CALL statement.
 */
public class ParameterBinding extends Parameter {
	ParameterBinding(String name, Expression value) {
		super(name, value);
	}
}
