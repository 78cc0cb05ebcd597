/*
 * Rewrites a SELECT whose FROM tables carry CROSS APPLY chains into inner joins against generated
 * derived tables. rewrite hands the FROM chain to expandCrossApply, which recurses down the joins.
 * For a table with applies, it calls rewriteChain to qualify bare columns in the function
 * arguments and fill in defaults, then replaces each apply with a derived table. Two stacks, one
 * of table names and one of their column lists, are pushed and popped in step so that each
 * argument is resolved against the tables to its left.
 */
package TalmeLix;

import java.sql.Types;
import java.util.HashSet;
import java.util.Stack;

class CrossApplyRewriter extends QueryRewriteRule {
  /**
   * Recognizes the derived tables that expandCrossApply names with this prefix; a null source or a
   * null name gives false.
   */
  public static boolean isCaAlias(TableSource src) {
    return (src != null && src.getName() != null && src.getName()
        .startsWith("_ca1234567890"));
  }

  /**
   * Rebuilds every apply that has no alias or no column list, and also every apply before a
   * rebuilt one, since it must link to the new tail; when nothing is rebuilt, src itself is
   * returned.
   */
  private static TableSource rewriteChain(TableSource src, Stack<String> tableNames,
      Stack<String[]> colNames) throws Exception {
    Stack<ApplyClause> stack = new Stack<ApplyClause>();
    ApplyClause nested;

    // Each apply's arguments are qualified against what has been pushed so far, then its own name
    // and columns are pushed for the applies after it.
    for (nested = src.getApply(); nested != null; nested = nested.getNext()) {
      stack.push(nested);
      rewriteChildren(nested.getFunction(), tableNames, colNames);
      tableNames.push(StringUtil.isEmpty(nested.getAlias()) ? nested.getFunction().getName()
          : nested.getAlias());

      String[] column = new String[nested.getColumns().size()];

      for (int i = 0; i < nested.getColumns().size(); ++i)
        column[i] = nested.getColumns().get(i).name;
      colNames.push(column);
    }

    nested = null;
    boolean modified = false;

    // Unwinding from the last apply makes nested the head of the rebuilt chain, and each pop
    // undoes one forward push, so both stacks are restored for the caller.
    while (stack.size() > 0) {
      ApplyClause entry = stack.pop();
      NodeList alias = entry.getColumns();

      if (modified || StringUtil.isEmpty(entry.getAlias()) || alias.size() == 0) {
        String name = entry.getAlias();

        // A STRING_SPLIT with no column list, matched without case, gets one varchar(2000) column
        // named value.
        if (alias.size() == 0
            && StringUtil.equalsIgnoreCase(entry.getFunction().getName(), "STRING_SPLIT")) {
          ColumnDefinition column = new ColumnDefinition();

          column.name = "value";
          column.type = "varchar";
          column.size = "2000";
          alias.add(column);
        }

        nested = new ApplyClause(entry.getFunction(), name, alias, nested);
        modified = true;
      } else
        nested = entry;

      tableNames.pop();
      colNames.pop();
    }

    if (modified) {
      src = TableSource.builder(src.getCatalog(), src.getSchema(), src.getName())
          .alias(src.getAlias()).join(src.getJoin()).next(src.getNext())
          .query(src.getQuery()).hint(src.getHint()).apply(nested).modifier(null)
          .build();
    }
    return src;
  }

  /**
   * Each argument that rewriteNode returns as a different object replaces the old one at the same
   * index in the function's own list.
   */
  private static void rewriteChildren(FunctionCall func,
      Stack<String> tableNames, Stack<String[]> colNames) throws Exception {
    NodeList params = func.getArguments();
    for (int i = 0; i < params.size(); ++i) {
      Expression param = (Expression) params.get(i);
      Expression newParam = rewriteNode(param, tableNames, colNames);

      if (param != newParam) {
        params.removeAt(i);
        params.add(i, newParam);
      }
    }
  }

  private static Expression rewriteNode(Expression src,
      Stack<String> tableNames, Stack<String[]> colNames) throws Exception {
    Expression result = src;

    if (src instanceof FunctionCall) {
      rewriteChildren((FunctionCall) src, tableNames, colNames);
      return result;
    }
    if (src instanceof PseudoColumn)
      return result;
    if (src instanceof ColumnReference) {
      ColumnReference column = (ColumnReference) src;

      // An unqualified column is qualified with the latest entry whose column list holds it, else
      // with the bottom stack entry, which is the outermost table of the FROM walk.
      if (column.getTable() == null) {
        // Index 0 is the fallback, so the search stops above it. Example: with names [t, s] and
        // column lists [{*}, {a, b}], a bare b that resolves in s's list becomes s.b.
        int owner = 0;
        for (int i = tableNames.size() - 1; i > 0 && owner == 0; i--)
          if (ColumnResolver.resolve(column.getName(), ColumnDescriptor.varchars(colNames.get(i))) >= 0)
            owner = i;
        TableSource table = TableSource.named(tableNames.get(owner))
            .build();

        result = new ColumnReference(table, column.getName(),
            column.getSchemaName(), column.getAlias(), column.getPosition());
      }
    }
    return result;
  }

  public CrossApplyRewriter(RewriteContext rewriter, QueryContext query) {
    super(rewriter, query);
  }

  /**
   * Returns a rewritten copy of src, or null when neither src nor any table joined after it has an
   * apply.
   */
  private static TableSource expandCrossApply(TableSource src, QueryInfo info,
      NodeList<ValueExpression> columns, HashSet<String> tableNames, Stack<String> lastAliases,
      Stack<String[]> colNames) throws Exception {
    // These entries stay pushed while the joined tables and applies are handled, and they are
    // popped in the finally block on every exit.
    lastAliases.push(src.hasAlias() ? src.getAlias() : src.getName());
    colNames.push(new String[] { "*" });
    try {
      JoinClause join = src.getJoin();
      if (join != null) {
        TableSource table = expandCrossApply(join.getTable(), info, columns,
            tableNames, lastAliases, colNames);

        if (table != null) {
          join = new JoinClause(join.getJoinType(), table, join.getCondition(),
              join.getUsing(), join.isNatural());

          if (!src.hasApply())
            return TableSource.builder(src.getCatalog(), src.getSchema(), src.getName())
                .alias(src.getAlias()).join(join).next(src.getNext()).query(src.getQuery())
                .hint(src.getHint()).build();
        }
      }

      if (!src.hasApply())
        return null;

      TableSource chain = rewriteChain((TableSource) src.clone(), lastAliases,
          colNames);

      int idx = 1;
      Stack<ApplyClause> stack = new Stack<ApplyClause>();
      ApplyClause nested = chain.getApply();

      // Applies are popped last first, and each generated table takes the join built so far. As a
      // result the first apply ends up joined right after src and the original join comes last;
      // with two applies, the last one gets suffix 1.
      while (nested != null) {
        stack.push(nested);
        nested = nested.getNext();
      }

      int count = stack.size();

      while (stack.size() > 0) {
        NodeList params = new NodeList<>();
        ApplyClause call = stack.pop();
        FunctionCall function = (FunctionCall) call.getFunction().clone();
        String alias = call.getAlias();

        if (StringUtil.isEmpty(alias)) {
          // An alias may be left out only when the chain holds a single apply.
          if (count > 1)
            throw ErrorFactory.toException(new ErrorInfo(ErrorFactory.ERROR_CODE,
                "Table-valued function '" + function.getName() + "' in CROSS APPLY clause requires an alias"));
        } else
          tableNames.add(alias.toLowerCase());

        String funcName;
        NodeList columnDefs = call.getColumns();
        // Example: f(x, y) AS t(a int, b int) yields OUTPARNUM=2, P1='t.a', P2='t.b', INPARNUM=2,
        // copies of x and y, then CA holding the DDL.
        if (columnDefs.size() > 0) {
          NamedArgument var = new NamedArgument("OUTPARNUM", new ValueExpression(
              new Literal(Types.INTEGER, Integer.valueOf(columnDefs.size()), null)));
          params.add(var);

          for (int i = 0; i < columnDefs.size(); ++i) {
            ColumnDefinition column = (ColumnDefinition) columnDefs.get(i);
            String colAlias = StringUtil.isEmpty(alias) ? column.name : alias + "." + column.name;

            NamedArgument param = new NamedArgument("P" + (i + 1),
                new ValueExpression(new Literal(ValueType.STRING, colAlias)));

            params.add(param);
          }

          NamedArgument outNum = new NamedArgument("INPARNUM",
              new ValueExpression(new Literal(Types.INTEGER,
                  Integer.valueOf(function.getArguments().size()), null)));

          params.add(outNum);
          for (Expression param : function.getArguments())
            params.add((Expression) param.clone());

          // The copy has no next link, so the DDL covers only this apply's columns.
          ApplyClause table = new ApplyClause(call.getFunction(),
              call.getAlias(), call.getColumns(), null);
          String ddl = DdlGenerator.getInstance().generate(table);

          if (ddl == null)
            throw ErrorFactory.toException(new ErrorInfo(ErrorFactory.ERROR_CODE,
                CrossApplyConstants.MISSING_COLUMNS_MESSAGE));

          NamedArgument outColList = new NamedArgument("CA",
              new ValueExpression(new Literal(ValueType.STRING, ddl)));

          params.add(outColList);
          funcName = CrossApplyConstants.FUNCTION_NAME;
        } else if (FunctionRegistry.requiresWithClause(function.getName()))
          throw ErrorFactory.toException(new ErrorInfo(ErrorFactory.ERROR_CODE,
              "Cross apply table valued function '" + function.getName() + "' should be used with WITH clause."));
        else {
          // Without a column list, the whole call becomes the one argument of the built-in table
          // function.
          funcName = BuiltinFunctions.TABLE_FUNCTION;

          params.add(function);
        }

        FunctionCall functionRef = new FunctionCall(funcName,
            function.getQualifier(), params);
        NodeList<Expression> values = new NodeList<Expression>();

        values.add(functionRef);
        // The derived query selects only the function call, with the outer query's column list,
        // from the #dummy placeholder under the apply's alias.
        SelectQuery queryPart = new SelectQuery(info);
        queryPart = new SelectWrapper(queryPart, false,
            SelectWrapper.Mode.None);
        queryPart.setColumns(columns);
        queryPart.setSelectItems(values);
        queryPart.setSource(TableSource.named("#dummy").alias(alias).build());
        TableSource applied = TableSource.builder(null, null,
            "_ca1234567890" + idx++)
            .alias(alias).join(join).next(null).query(queryPart).hint(null)
            .apply(null).modifier(null).build();
        join = new JoinClause(JoinType.INNER, applied, null);
      }

      return TableSource.builder(chain.getCatalog(),
          chain.getSchema(), chain.getName()).alias(chain.getAlias()).join(join).query(chain.getQuery())
          .build();
    } finally {
      lastAliases.pop();
      colNames.pop();
    }
  }

  @Override
  protected QueryExpression rewrite(RewriteContext rewriter) throws Exception {
    QueryExpression select = rewriter.getStatement().getRoot().getQuery();

    // A root that is not a SELECT, or a FROM clause with no applies, returns null and leaves the
    // statement unrewritten.
    if (!(select instanceof SelectQuery))
      return null;

    TableSource location = select.getSource();
    HashSet<String> tableNames = new HashSet<String>();
    Stack<String> lastAliases = new Stack<String>();
    Stack<String[]> colNames = new Stack<String[]>();
    QueryExpression part = (QueryExpression) select.clone();

    location = expandCrossApply(location, part.getInfo(),
        part.getColumns(), tableNames, lastAliases, colNames);
    if (location == null)
      return null;

    part.setSource(location);
    return part;
  }

  @Override
  protected RewriteResult process(Analyzer analyzer,
      RewriteContext rewriter, boolean success) throws Exception {
    // Passes false as the success flag, whatever the caller gave.
    return super.process(analyzer, rewriter, false);
  }
}
