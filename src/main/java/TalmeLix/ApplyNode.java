package TalmeLix;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a CROSS APPLY gives for the current source row. It decodes the _CROSSAPPLY call of its
 * derived table: OUTPARNUM, the output names P1..Pn, INPARNUM, the inputs and the table
 * definition CA.
 */
class ApplyNode implements CursorNode {
  final List<Expression> inputs = new ArrayList<Expression>();
  String[] names;
  ColumnDescriptor[] columns;
  private String function;
  private List<String[]> rows = new ArrayList<String[]>();
  private int index = -1;

  ApplyNode(FunctionCall call) throws Exception {
    for (Expression argument : call.getArguments()) {
      if (!(argument instanceof NamedArgument)) {
        inputs.add(argument);
        continue;
      }
      String name = ((NamedArgument) argument).getName();
      Object value = argument.evaluate();
      if (name.equals("OUTPARNUM")) {
        names = new String[(Integer) value];
      } else if (name.matches("P\\d+")) {
        names[Integer.parseInt(name.substring(1)) - 1] = (String) value;
      } else if (name.equals("CA")) {
        readDefinition((String) value);
      }
    }
    // an unknown function fails here, when the statement runs
    FunctionRegistry.table(function, new Object[inputs.size()]);
  }

  /**
   * Reads CREATE TABLE fn ([c] type[(p[,s])], ...) into the function name and its columns.
   */
  private void readDefinition(String ddl) throws DataException {
    Lexer lx = new Lexer(ddl);
    lx.next();
    function = lx.next().text;
    lx.next();
    List<ColumnDescriptor> list = new ArrayList<ColumnDescriptor>();
    while (!lx.isAtEnd() && !lx.current().matches(")")) {
      String column = lx.next().text;
      int type = ColumnDescriptor.typeCode(lx.next().text);
      int size = 0;
      int scale = 0;
      if (lx.next().matches("(")) {
        size = Integer.parseInt(lx.next().text);
        if (lx.next().matches(",")) {
          scale = Integer.parseInt(lx.next().text);
          lx.next();
        }
        lx.next();
      }
      list.add(new ColumnDescriptor(column, type, size, scale));
    }
    columns = list.toArray(new ColumnDescriptor[0]);
  }

  @Override
  public boolean advance() {
    return ++index < rows.size();
  }

  @Override
  public void rewind(boolean reload) throws Exception {
    if (reload) {
      Object[] args = new Object[inputs.size()];
      for (int i = 0; i < args.length; i++) {
        args[i] = inputs.get(i).evaluate();
      }
      rows = FunctionRegistry.table(function, args);
    }
    index = -1;
  }

  /**
   * Returns a value of the current row, or null when there is none.
   */
  Object getValue(int column) {
    return index >= 0 && index < rows.size() && column < rows.get(index).length ? rows.get(index)[column] : null;
  }
}
