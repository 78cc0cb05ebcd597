/*
 * Base of parsed SQL statements, holding the parameters, the procedure a CALL refers to, the
 * constants of its parameter list and the warnings; subclasses implement execute. copyFrom takes
 * over another statement's parameters, procedure and constants.
 */
package TalmeLix;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SQL statement.
 */
public abstract class SqlStatement implements Cloneable {

	/** The procedure a CALL runs. */
	protected ProcedureRef procedure;
	protected String procedureName;
	protected Object parseContext;
	/** The constants of the parameter list. */
	protected final List<ValueExpression> constants = new ArrayList<ValueExpression>();
	private ParameterList<Parameter> parameters;
	private final WarningList warnings = new WarningList();

	public SqlStatement(ParameterStack parameters) {
		// A null stack is replaced by an empty one, so a statement built without parameters still
		// has an empty list.
		this.parameters = parameters == null ? new ParameterStack() : parameters;
	}

	public abstract void execute(ExecutionContext context) throws Exception;

	public ParameterList<Parameter> getParameters() {
		return parameters;
	}

	protected void copyFrom(SqlStatement other) {
		this.parameters = other.parameters;
		this.procedure = other.procedure;
		this.procedureName = other.procedureName;
		// Constants are replaced, not appended, into this statement's own list; the parameter list
		// object is shared, and warnings stay separate.
		this.constants.clear();
		this.constants.addAll(other.constants);
	}

	WarningList getWarnings() {
		return warnings;
	}
}
