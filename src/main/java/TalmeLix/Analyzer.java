/*
 * Plans a SELECT in one pass. It loads the base table's rows, or builds the
 * INFORMATION_SCHEMA.ROUTINES rows, and wraps them in a RowSource. It then decodes the CROSS APPLY
 * joins into ApplyNodes and turns each select item into a descriptor and a mapping. Along the way,
 * bind attaches every column reference to a value supplier: the base row source or an apply node.
 * The result combines the descriptors, the mappings and the cursor nodes.
 */
package TalmeLix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Plans a SELECT: its base table, the nodes of its applies and its output columns.
 */
class Analyzer {
  /**
   * These are the column names of the ROUTINES table; varchars makes each one VARCHAR(2000).
   */
  private static final String[] ROUTINE_COLUMNS = {"SPECIFIC_NAME", "ROUTINE_CATALOG", "ROUTINE_SCHEMA",
      "ROUTINE_NAME", "ROUTINE_TYPE", "DATA_TYPE", "ROUTINE_BODY", "ROUTINE_DEFINITION", "PARAMETER_STYLE",
      "IS_DETERMINISTIC", "SQL_DATA_ACCESS", "SECURITY_TYPE", "SQL_MODE", "ROUTINE_COMMENT",
      "CHARACTER_SET_CLIENT", "COLLATION_CONNECTION", "DATABASE_COLLATION"};
  private final ExecutionContext context;
  private RowListResult data;
  private RowSource source;
  private String baseName;
  private List<ApplyNode> nodes = new ArrayList<ApplyNode>();
  /**
   * bind sets this when a reference resolves to a base column, and addColumn clears it before each
   * item.
   */
  private boolean boundToBase;

  Analyzer(ExecutionContext context) {
    this.context = context;
  }

  QueryResult run(SelectQuery query) throws Exception {
    TableSource base = query.getSource();
    // The schema and table names match case-insensitively, and only this one table of
    // INFORMATION_SCHEMA is built here.
    if ("INFORMATION_SCHEMA".equalsIgnoreCase(base.getSchema()) && "ROUTINES".equalsIgnoreCase(base.getName())) {
      RoutinesTable routines = new RoutinesTable(new TableDescriptor(null, "INFORMATION_SCHEMA", "ROUTINES"),
          ColumnDescriptor.varchars(ROUTINE_COLUMNS));
      routines.logger = context.getConnection();
      data = (RowListResult) routines.buildResult();
    } else {
      data = context.getDatabase().loadTable(base.getSchema(), base.getName());
    }
    source = new RowSource(data);
    // When an alias is present, a qualified reference must use the alias rather than the table
    // name to reach base columns.
    baseName = base.hasAlias() ? base.getAlias() : base.getName();

    // Each join is a derived table of the CROSS APPLY rewrite; its inputs read the base row.
    List<ApplyNode> applies = new ArrayList<ApplyNode>();
    // Walks the chain of joins, where each joined table holds the next join; only the derived
    // tables made by the CROSS APPLY rewrite become nodes.
    for (JoinClause join = base.getJoin(); join != null; join = join.getTable().getJoin()) {
      if (CrossApplyRewriter.isCaAlias(join.getTable())) {
        ApplyNode node = new ApplyNode(
            (FunctionCall) ((SelectQuery) join.getTable().getQuery()).getSelectItems().get(0));
        // Describing the inputs binds their column references. nodes is assigned only after this
        // loop, so on a fresh Analyzer the inputs can resolve only to base columns.
        for (Expression input : node.inputs) {
          describe(input);
        }
        applies.add(node);
      }
    }
    nodes = applies;

    List<ColumnDescriptor> descriptors = new ArrayList<ColumnDescriptor>();
    List<ColumnMapping> mappings = new ArrayList<ColumnMapping>();
    for (Expression item : query.getSelectItems()) {
      // A "*" expands to the base columns in order, then to every apply's output names; a base
      // table A, B with one apply giving X yields A, B, X.
      if (item instanceof ColumnReference && ((ColumnReference) item).getName().equals("*")) {
        for (int i = 0; i < data.getColumns().length; i++) {
          addColumn(new ColumnReference(null, data.getColumns()[i].getName(), null, null, i), descriptors, mappings);
        }
        for (ApplyNode node : nodes) {
          for (String name : node.names) {
            addColumn(new ColumnReference(null, name, null, null, 0), descriptors, mappings);
          }
        }
      } else {
        addColumn(item, descriptors, mappings);
      }
    }
    // When there are no applies, a SingleRowNode is passed in their place, so the node array is
    // never empty.
    CursorNode[] cursorNodes = nodes.isEmpty() ? new CursorNode[] {new SingleRowNode()} : nodes.toArray(new CursorNode[0]);
    return new QueryResult(descriptors.toArray(new ColumnDescriptor[0]), data.getTable(), source,
        mappings.toArray(new ColumnMapping[0]), cursorNodes);
  }

  private void addColumn(Expression item, List<ColumnDescriptor> descriptors, List<ColumnMapping> mappings)
      throws Exception {
    // describe may bind nested references, so the flag is cleared here; it then reflects only the
    // base binding made while describing this item.
    boundToBase = false;
    ColumnDescriptor descriptor = describe(item);
    // The value is typed only when the loaded data is typed and the item itself is a plain
    // reference bound to a base column. An apply column or an expression gives false, so its value
    // is treated as text to convert.
    boolean typed = data.typed && boundToBase && item instanceof ColumnReference;
    // The alias renames only the descriptor; the mapping still evaluates the original item.
    if (item.getAlias() != null) {
      descriptor = descriptor.rename(item.getAlias());
    }
    descriptors.add(descriptor);
    mappings.add(new ColumnMapping(item, descriptor, typed));
  }

  /**
   * Binds the column references of an expression and returns its descriptor: text, except a '+'
   * that keeps its operand's type.
   */
  private ColumnDescriptor describe(Expression e) throws Exception {
    if (e instanceof ColumnReference) {
      return bind((ColumnReference) e);
    }
    if (e instanceof OperatorExpression) {
      OperatorExpression o = (OperatorExpression) e;
      ColumnDescriptor operand = describe(o.getOperand());
      // The name is the operator symbol followed by the operand's name, and the operand's type is
      // kept; for example, "-" applied to Price gives "-Price".
      return operand.rename(o.getOperator().getOperatorSymbol() + operand.getName());
    }
    if (e instanceof FunctionCall) {
      for (Expression argument : ((FunctionCall) e).getArguments()) {
        describe(argument);
      }
      // The arguments are described only to bind their references; every function result is
      // VARCHAR(2000), named after the function.
      return new ColumnDescriptor(((FunctionCall) e).getName(), Types.VARCHAR, 2000, 0);
    }
    // Any other expression is evaluated now, and its text becomes the column name, so the literal
    // 5 gives a column named "5".
    return new ColumnDescriptor(String.valueOf(e.evaluate()), Types.VARCHAR, 2000, 0);
  }

  /**
   * Finds a column in the base table, then among the apply columns, by "alias.column" or, when
   * unqualified, by its name.
   */
  private ColumnDescriptor bind(ColumnReference column) throws DataException {
    String qualifier = column.getTable() == null ? null : column.getTable().getName();
    // A reference tries the base table only when it is unqualified or its qualifier equals the
    // base name, ignoring case.
    if (qualifier == null || qualifier.equalsIgnoreCase(baseName)) {
      int i = ColumnResolver.resolve(column.getName(), data.getColumns());
      if (i >= 0) {
        // Binding to source::getValue makes each later evaluation read the current base row.
        column.bind(source::getValue, i);
        boundToBase = true;
        return data.getColumns()[i];
      }
    }
    String full = qualifier == null ? column.getName() : qualifier + "." + column.getName();
    for (ApplyNode node : nodes) {
      for (int j = 0; j < node.names.length; j++) {
        String name = node.names[j];
        // An apply name matches the full reference exactly or, for an unqualified reference, by
        // its ".name" suffix. For example, Qty and t.Qty both match "t.Qty". The first match in
        // node order wins.
        if (name.equalsIgnoreCase(full) || qualifier == null && name.toLowerCase().endsWith("." + full.toLowerCase())) {
          column.bind(node::getValue, j);
          return node.columns[j];
        }
      }
    }
    // No base column or apply column matched, so the statement fails.
    throw ErrorFactory.error("Unknown column '" + full + "'");
  }
}
