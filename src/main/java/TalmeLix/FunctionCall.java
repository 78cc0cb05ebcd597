/*
 * A function call in an SQL expression: evaluate looks the name up as a scalar function, evaluates
 * each argument, and passes them on as strings.
 */
package TalmeLix;

/**
 * A call of a scalar or table-valued function.
 */
class FunctionCall extends Expression {
  private final String name;
  private final String qualifier;
  private final NodeList<Expression> arguments;

  FunctionCall(String name, String qualifier, NodeList<Expression> arguments) {
    this.name = name;
    this.qualifier = qualifier;
    this.arguments = arguments;
  }

  String getName() {
    return name;
  }

  String getQualifier() {
    return qualifier;
  }

  NodeList<Expression> getArguments() {
    return arguments;
  }

  @Override
  Object evaluate() throws Exception {
    // FunctionRegistry.scalar resolves only YEAR, case-insensitively; any other name gives null.
    StringFunction function = FunctionRegistry.scalar(name);
    if (function == null) {
      throw ErrorFactory.error("Unknown function '" + name + "'");
    }
    // Arguments are evaluated left to right and turned into strings with String.valueOf; a null
    // value stays null rather than becoming "null".
    String[] args = new String[arguments.size()];
    for (int i = 0; i < args.length; i++) {
      Object v = arguments.get(i).evaluate();
      args[i] = v == null ? null : String.valueOf(v);
    }
    return function.evaluate(args);
  }
}
