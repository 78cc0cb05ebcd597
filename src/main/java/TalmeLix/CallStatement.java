package TalmeLix;

/**
 * MySQL CALL statement.
 */
public class CallStatement extends SqlStatement {

	/** Parameters of constructed statement. */
    private ParameterList<Parameter> parameters;
    
    public CallStatement(Lexer tokens,
                    ParameterStack pStack) throws Exception {
        super(pStack);
 
        // Advances past the current token before the procedure name is read.
        tokens.next();
 
        parseProcedureName(tokens);
        parseParameters(tokens);
    }

    public CallStatement(ParameterStack pStack) {
		super(pStack);
	}

	@Override
	public void execute(
        ExecutionContext context) throws Exception {
    	procedure.execute(context);
	}

	@Override
	public ParameterList<Parameter> getParameters() {
		if (parameters != null) {
			return parameters;
		}
		return super.getParameters();
	}
    
	@Override
	public Object clone() {
        CallStatement res = new CallStatement(null);
        res.copyFrom(this);
        return res;
	}
    
    @Override
    protected void copyFrom(SqlStatement procCall) {
    	super.copyFrom(procCall);
    	CallStatement pc = (CallStatement) procCall;
    	// A null list stays null on the copy, so its getParameters also falls back to the base
    	// list.
    	this.parameters = (pc.parameters == null) 
    			? null : (ParameterList<Parameter>) pc.parameters.clone();
    }

    /**
     * Parses the procedure identifier.
     */
    protected void parseProcedureName(Lexer lxr) throws Exception {
		QualifiedName qualifiedName = ParserUtil.parseQualifiedName(lxr, parseContext);

        // A missing or empty name fails here, before any procedure is resolved.
        if (StringUtil.isEmpty(qualifiedName.getName()))
            throw lxr.error(
                Messages.get(
                    "Expected stored procedure name but statement ended prematurely."));

        procedureName = qualifiedName.getName();

        procedure = QualifiedName.resolve(
            qualifiedName.getCatalog(),
            qualifiedName.getSchema(),
            procedureName).build();
    }

    /**
     * Parses parameters list.
     */
    protected void parseParameters(Lexer lxr) throws Exception {
        // With no tokens left, parameters stays null and getParameters falls back to the base
        // list.
        if (lxr.isAtEnd())
            return;

        // A statement end right after the name is consumed; parameters stays null in that case
        // too.
        if (lxr.current().isStatementEnd()) {
            // Skip the statement end.
            lxr.next();

            return;
        }

        // The list is created only when at least one token follows the procedure name.
        parameters = new ParameterList<Parameter>();

        while (!lxr.isAtEnd()) {
        	Expression param = null;
        	Expression value = null;
        	
            // Get first token
        	Token token = lxr.current();

        	if (token.type == TokenType.Parameter) {
        		// Placeholder or named variable
        		if (token.matches("?")) {
        			// SP parameter, ?
           			param = ParserUtil.parseParameter(lxr, this);
           			value = parseDefaultValue(lxr);
           			// With no "=" default, the binding gets no name and the parameter itself
           			// becomes the value.
           			if (value == null) {
           				// No default value,
           				// new SP parameter 
           				// will be created.
           				value = param;
           				param = null;
           			}
        		} else {
        			// Named variable
        			param = new ValueExpression(token.text);
        			// Skip variable name.
               		lxr.next();
           			value = parseDefaultValue(lxr);
           			// A named variable without a default is recorded as a constant and passed as
           			// the unnamed value.
           			if (value == null) {
           				// No default value,
        				// add variable as parameter 
           				// to the list of constants.
           				constants.add((ValueExpression) param);
           				value = param;
           				param = null;
           			}
        		}
        	} else if (
                token.type == TokenType.Identifier ||
                token.type == TokenType.Keyword
                ) {
        		// Variable used in SP.
        		param = new ValueExpression(token.text);
        		String identifier = token.text;  
                lxr.next();
                value = parseDefaultValue(lxr);
       			// A bare identifier without a default becomes a string constant of its own text,
       			// for example foo becomes the string "foo".
       			if (value == null) {
       				// No default value,
    				// constant identifier
       				// will be stored as string constant 
       				value = new ValueExpression(
       						null,
       						new Literal(ValueType.STRING, identifier));
       				constants.add((ValueExpression)value);
       				param = null;
       			}
        	} else if (token.type == TokenType.Number) {
        		// Numeric constant.
        		value = new ValueExpression(ValueType.NUMBER, token.text);
				// In common, there is no default value for constants,
        		// add variable as parameter 
        		// to the list of constants.
   				constants.add((ValueExpression) value);
        		lxr.next();
        	} else if (token.type == TokenType.Bool) {
        		// Boolean constant.
        		value = new ValueExpression(ValueType.BOOLEAN, token.text);
        		// In common, there is no default value for constants,
        		// add variable as parameter 
        		// to the list of constants.
           		constants.add((ValueExpression) value);
        		lxr.next();
        	} else if (token.type == TokenType.Null) {
        		// NULL constant.
        		value = new ValueExpression(Literal.nullValue());
        		// In common, there is no default value for constants,
        		// add variable as parameter 
        		// to the list of constants.
           		constants.add((ValueExpression) value);
        		lxr.next();
        	} else {
        		// Other constant, kept as STRING type.
        		value = new ValueExpression(ValueType.STRING, token.text);
        		// In common, there is no default value for constants,
        		// add variable as parameter 
        		// to the list of constants.
           		constants.add((ValueExpression) value);
        		lxr.next();
        	}

            // A binding has a name only when a default followed the first token, because param is
            // cleared on every other path.
            ParameterBinding pair = new ParameterBinding(
            		(param != null) ? ((ValueExpression) param).getName() : null, 
            				value);
            parameters.add(pair);

            token = lxr.current();

            // Only a comma continues the list; any other token ends parsing and is left
            // unconsumed.
            if (token.matches(",")) {
                lxr.next();
            } else {
            	break;
            }
        }
    }
    
    private Expression parseDefaultValue(Lexer lxr) throws Exception {
    	Token token = lxr.current();
    	Expression res = null;
    	
    	// A default is read only after "="; otherwise no token is consumed and null is returned.
    	if (token.matches("=")) {
    		// Default value is defined.
    		lxr.next();
    		token = lxr.current();
    		// Every branch except the parameter one advances exactly one token itself.
    		if (token.isParameter()) {
               	res = ParserUtil.parseParameter(lxr, this);
        	} else if (token.type == TokenType.Number) {
        		res = new ValueExpression(ValueType.NUMBER, token.text);
        		lxr.next();
        	} else if (token.type == TokenType.Null) {
        		res = new ValueExpression(Literal.nullValue());
        		lxr.next();
        	} else if (token.type == TokenType.Bool) {
        		// Boolean constant.
        		res = new ValueExpression(ValueType.BOOLEAN, token.text);
        		lxr.next();
        	} else {
        		// Other constant, kept as STRING type.
        		res = new ValueExpression(ValueType.STRING, token.text);
        		lxr.next();
        	}
    	}
    	
    	return res;
    }
  
}
