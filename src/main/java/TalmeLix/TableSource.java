/*
 * Describes one FROM-clause table by catalog, schema, name and alias, and links it to the
 * following source through next, so a list of sources forms a singly linked chain. Instances are
 * assembled with Builder: builder or named sets the name parts, the Builder's setters fill the
 * rest, and build hands back the object. Getters only read fields, and clone gives a shallow copy
 * whose join, next and query references are shared with the original.
 */
package TalmeLix;

/**
 * A table in a FROM clause, with its joins, its applies and, for a derived table, its query.
 */
class TableSource implements Cloneable {
  private String catalog;
  private String schema;
  private String name;
  private String alias;
  private JoinClause join;
  private TableSource next;
  private QueryExpression query;
  private TableHint hint;
  private ApplyClause apply;
  private TableModifier modifier;

  static Builder builder(String catalog, String schema, String name) {
    Builder b = new Builder();
    b.source.catalog = catalog;
    b.source.schema = schema;
    b.source.name = name;
    return b;
  }

  /**
   * Leaves catalog and schema null, so a bare name such as "orders" carries no qualifiers.
   */
  static Builder named(String name) {
    return builder(null, null, name);
  }

  String getCatalog() {
    return catalog;
  }

  String getSchema() {
    return schema;
  }

  String getName() {
    return name;
  }

  String getAlias() {
    return alias;
  }

  boolean hasAlias() {
    return !StringUtil.isEmpty(alias);
  }

  JoinClause getJoin() {
    return join;
  }

  TableSource getNext() {
    return next;
  }

  QueryExpression getQuery() {
    return query;
  }

  TableHint getHint() {
    return hint;
  }

  ApplyClause getApply() {
    return apply;
  }

  boolean hasApply() {
    return apply != null;
  }

  @Override
  public Object clone() {
    // The class implements Cloneable, so Object.clone does not throw here; the catch only
    // satisfies the checked exception.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  static final class Builder {
    /**
     * Each Builder owns one TableSource that every setter writes into directly.
     */
    private final TableSource source = new TableSource();

    Builder alias(String alias) {
      source.alias = alias;
      return this;
    }

    Builder join(JoinClause join) {
      source.join = join;
      return this;
    }

    Builder next(TableSource next) {
      source.next = next;
      return this;
    }

    Builder query(QueryExpression query) {
      source.query = query;
      return this;
    }

    Builder hint(TableHint hint) {
      source.hint = hint;
      return this;
    }

    Builder apply(ApplyClause apply) {
      source.apply = apply;
      return this;
    }

    Builder modifier(TableModifier modifier) {
      source.modifier = modifier;
      return this;
    }

    /**
     * Returns the builder's own instance, not a copy, so setter calls made after build still
     * change the returned source.
     */
    TableSource build() {
      return source;
    }
  }
}
