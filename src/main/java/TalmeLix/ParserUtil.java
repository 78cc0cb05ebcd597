/*
 * Parses one SQL statement. A Lexer tokenizes the text, the first token picks SELECT, CALL or
 * CREATE SCHEMA, and the statement classes read further tokens from the same lexer. After the
 * statement one terminator may be skipped, and then the lexer must be at End; otherwise the
 * leftover token is reported with its position. The helpers advance the lexer as they match: skip
 * moves forward only on a match, and expect turns a miss into a positioned error.
 */
package TalmeLix;

/**
 * Parses SQL text into statements: SELECT, CALL and CREATE SCHEMA.
 */
final class ParserUtil {
	private ParserUtil() {
	}

	static ParserPair parse(String sql, StatementOptions options) throws Exception {
		Lexer lx = new Lexer(sql);
		SqlStatement statement;
		if (lx.current().matches("SELECT")) {
			statement = new SelectStatement(lx, new ParameterStack());
		} else if (lx.current().matches("CALL")) {
			statement = new CallStatement(lx, new ParameterStack());
		} else if (lx.current().matches("CREATE") && lx.next().matches("SCHEMA")) {
			lx.next();
			// For CREATE SCHEMA a.b, a becomes the catalog and b the schema name; a single name
			// leaves the catalog null.
			QualifiedName name = parseQualifiedName(lx, null);
			if (StringUtil.isEmpty(name.getName())) {
				throw lx.error("Expected schema name");
			}
			CreateSchemaStatement create = new CreateSchemaStatement();
			create.catalogName = name.getSchema();
			create.schemaName = name.getName();
			statement = create;
		} else {
			throw lx.error("Unsupported statement");
		}
		// One terminator is consumed; anything after it still fails the End check, so two
		// statements in one text are rejected.
		if (lx.current().isStatementEnd()) {
			lx.next();
		}
		if (!lx.isAtEnd()) {
			throw lx.error("Unexpected token '" + lx.current().text + "'");
		}
		return new ParserPair(statement, options);
	}

	/**
	 * Reads ident{.ident}, at most three parts, as catalog, schema and name from the right. With no
	 * identifier, the name is null.
	 */
	static QualifiedName parseQualifiedName(Lexer lx, Object context) throws DataException {
		// Parts fill from the left and are assigned from the right. For a.b.c, count is 3, which
		// gives catalog a, schema b and name c. For b.c, the catalog is null, the schema is b and
		// the name is c.
		String[] parts = new String[3];
		int count = 0;
		// Reading stops after three parts. In a.b.c.d the dot after c is consumed and d is left as
		// the current token; a trailing dot is also consumed when no identifier follows it.
		while (lx.current().type == TokenType.Identifier && count < 3) {
			parts[count++] = lx.current().text;
			if (!lx.next().matches(".")) {
				break;
			}
			lx.next();
		}
		return new QualifiedName(count > 2 ? parts[count - 3] : null, count > 1 ? parts[count - 2] : null,
				count > 0 ? parts[count - 1] : null);
	}

	/**
	 * Reads a placeholder or variable; it has no value to bind.
	 */
	static ValueExpression parseParameter(Lexer lx, SqlStatement statement) {
		// Takes the current token's text, such as '?' or '@id', without checking the token's type.
		ValueExpression parameter = new ValueExpression(lx.current().text);
		lx.next();
		return parameter;
	}

	/**
	 * SELECT item{,item} FROM name [[AS] alias] {CROSS APPLY f(args) [WITH (col type[(n[,s])],...)] [[AS] alias]}
	 */
	static SelectQuery parseSelect(Lexer lx) throws DataException {
		expect(lx, "SELECT");
		NodeList<Expression> items = new NodeList<Expression>();
		do {
			if (lx.current().matches("*")) {
				lx.next();
				// '*' becomes a column reference named '*' whose ordinal is its position in the
				// list.
				items.add(new ColumnReference(null, "*", null, null, items.size()));
			} else {
				// The ordinal is the item's zero-based position in the select list.
				Expression item = parseExpression(lx, items.size());
				item.alias = parseAlias(lx);
				items.add(item);
			}
		} while (skip(lx, ","));
		expect(lx, "FROM");
		QualifiedName table = parseQualifiedName(lx, null);
		if (table.getName() == null) {
			throw lx.error("Expected table name");
		}
		String alias = parseAlias(lx);
		java.util.List<ApplyClause> applies = new java.util.ArrayList<ApplyClause>();
		while (skip(lx, "CROSS")) {
			expect(lx, "APPLY");
			// The function is parsed as a general expression and must come out as a call, so CROSS
			// APPLY t fails here.
			Expression function = parseExpression(lx, 0);
			if (!(function instanceof FunctionCall)) {
				throw lx.error("Expected table-valued function");
			}
			NodeList<ColumnDefinition> columns = new NodeList<ColumnDefinition>();
			if (skip(lx, "WITH")) {
				expect(lx, "(");
				do {
					ColumnDefinition column = new ColumnDefinition();
					column.name = identifier(lx);
					column.type = identifier(lx);
					if (skip(lx, "(")) {
						// The size is taken from whatever token follows '(' without a type check;
						// DECIMAL(10,2) gives the size '10,2'.
						column.size = lx.current().text;
						lx.next();
						if (skip(lx, ",")) {
							column.size += "," + lx.current().text;
							lx.next();
						}
						expect(lx, ")");
					}
					columns.add(column);
				} while (skip(lx, ","));
				expect(lx, ")");
			}
			// Each clause is built here with a null link; the loop below rebuilds each one with
			// its successor.
			applies.add(new ApplyClause((FunctionCall) function, parseAlias(lx), columns, null));
		}
		ApplyClause chain = null;
		// Walking from last to first links each clause to the one that followed it. The head
		// becomes the first APPLY, and the last clause has a null link.
		for (int i = applies.size() - 1; i >= 0; i--) {
			ApplyClause a = applies.get(i);
			chain = new ApplyClause(a.getFunction(), a.getAlias(), a.getColumns(), chain);
		}
		SelectQuery query = new SelectQuery(new QueryInfo());
		query.setSelectItems(items);
		query.setSource(TableSource.builder(table.getCatalog(), table.getSchema(), table.getName()).alias(alias)
				.apply(chain).build());
		return query;
	}

	/**
	 * expr := '+' expr | literal | name | name '(' [expr{,expr}] ')'
	 */
	private static Expression parseExpression(Lexer lx, int ordinal) throws DataException {
		Token token = lx.current();
		// A leading '+' is unary and applies to the whole expression after it, so '+ +1' nests two
		// plus operators.
		if (token.type == TokenType.Symbol && skip(lx, "+")) {
			return new OperatorExpression(new PlusOperator(), parseExpression(lx, ordinal));
		}
		if (token.type == TokenType.String || token.type == TokenType.Number || token.type == TokenType.Bool) {
			lx.next();
			return new ValueExpression(token.type == TokenType.String ? ValueType.STRING
					: token.type == TokenType.Number ? ValueType.NUMBER : ValueType.BOOLEAN, token.text);
		}
		if (token.type == TokenType.Null) {
			lx.next();
			return new ValueExpression(Literal.nullValue());
		}
		// Any other token must start a qualified name; a token that is not an identifier leaves
		// the name null and is reported by its text.
		QualifiedName name = parseQualifiedName(lx, null);
		if (name.getName() == null) {
			throw lx.error("Unexpected token '" + token.text + "'");
		}
		if (skip(lx, "(")) {
			NodeList<Expression> args = new NodeList<Expression>();
			if (!skip(lx, ")")) {
				do {
					args.add(parseExpression(lx, args.size()));
				} while (skip(lx, ","));
				expect(lx, ")");
			}
			// The call is built from the last name part only.
			return new FunctionCall(name.getName(), null, args);
		}
		// In t.col, the schema slot holds t, which becomes the column's table; in a.b.c, b is used
		// as the table.
		TableSource table = name.getSchema() == null ? null : TableSource.named(name.getSchema()).build();
		return new ColumnReference(table, name.getName(), null, null, ordinal);
	}

	private static String parseAlias(Lexer lx) throws DataException {
		if (skip(lx, "AS")) {
			return identifier(lx);
		}
		// Without AS, any identifier that follows is taken as the alias, so 'SELECT x y' gives x
		// the alias y.
		return lx.current().type == TokenType.Identifier ? identifier(lx) : null;
	}

	private static String identifier(Lexer lx) throws DataException {
		Token token = lx.current();
		if (token.type != TokenType.Identifier) {
			throw lx.error("Expected identifier but found '" + token.text + "'");
		}
		lx.next();
		return token.text;
	}

	/**
	 * Advances only on a match, which lets callers test for optional tokens.
	 */
	private static boolean skip(Lexer lx, String text) {
		if (lx.current().matches(text)) {
			lx.next();
			return true;
		}
		return false;
	}

	private static void expect(Lexer lx, String text) throws DataException {
		if (!skip(lx, text)) {
			throw lx.error("Expected '" + text + "' but found '" + lx.current().text + "'");
		}
	}
}
