/*
 * Forward-only cursor that pairs each row of a RowSource with every combination of positions of
 * its CursorNode list, like nested loops with the last node turning fastest. reset reads a source
 * row and rewinds the nodes. advance steps the nodes, backtracking through the pending and visited
 * stacks, and next calls reset again once every combination is used. Values come from
 * ColumnMapping objects, either typed directly or converted from strings.
 */
package TalmeLix;

import java.sql.Types;
import java.util.Stack;

class RowCursor extends AbstractCursor {
  private RowSource source;
  private ColumnMapping[] columns;
  private CursorNode[] nodes;
  private boolean needsReset;
  private Stack<CursorNode> pending;
  private Stack<CursorNode> visited;
  private int rowIndex;
  private boolean convertToGmt;

  @Override
  public boolean previous() throws Exception {
    return false;
  }

  public RowCursor(RowSource source, ConnectionContext context, ColumnMapping[] columns, CursorNode[] nodes)
      throws Exception {
    super(context, null);

    this.source = source;
    this.columns = columns;
    this.nodes = nodes;
    this.needsReset = true;
    this.pending = new Stack<CursorNode>();
    this.visited = new Stack<CursorNode>();
    this.rowIndex = -1;
    descriptors = createHandles();
    initializeColumns();

    this.convertToGmt = context.getBoolean("convertdatetimetogmt", false);
  }

  @Override
  public boolean next() throws Exception {
    if (needsReset && !reset())
      return false;

    boolean success = advance();

    needsReset = !success;

    // Combinations are used up: read the next source row and refill the nodes. The result is the
    // source's answer, not advance's.
    if (needsReset) {
      success = reset();

      if (success)
        advance();
    }
    if (success)
      ++rowIndex;
    return success;
  }

  @Override
  public boolean absolute(int newIndex) throws Exception {
    return false;
  }

  @Override
  public void close() throws Exception {
    if (!closed) {
      source.close();
      super.close();
    }
  }

  @Override
  public int getRow() {
    return rowIndex;
  }

  @Override
  public int getCursorType() throws Exception {
    return source.getCursorType();
  }

  @Override
  public void setManager(CursorManager manager) {
    source.setManager(manager);
  }

  @Override
  public Object getObject(int col) throws Exception {
    return getObject(col, -99);
  }

  @Override
  public Object getObject(int col, int type) throws Exception {
    return fetchValue(col, type);
  }

  private Object fetchValue(int col, int type) throws Exception {
    Object result = null;

    // Out-of-range columns give null; -99 means no type was requested.
    if (col >= 0 && col < columns.length) {
      // Without descriptors an unrequested type falls back to VARCHAR.
      int dataType = (type == -99 ? Types.VARCHAR : type);
      int scale = 0;

      if (col > -1 && descriptors != null) {
        ColumnDescriptor handle = descriptors[col];
        if (type == -99)
          dataType = handle.getType();

        // Only floating and numeric types take the descriptor's scale; other types convert with
        // scale 0.
        switch (dataType) {
          case Types.DOUBLE:
          case Types.FLOAT:
          case Types.NUMERIC:
          case Types.DECIMAL:
            scale = handle.getScale();
        }
      }

      ColumnMapping column = columns[col];

      if (column.hasTypedValue())
        result = column.getTypedValue(source, dataType);
      else {
        String sqlValue = column.getStringValue(source);
        if (dataType == -99)
          dataType = descriptors[col].getType();

        try {
          result = columnInfos[col].converter.convert(sqlValue, dataType, scale, convertToGmt);
        } catch (Exception e) {
          // For types that allow null on error, the failure becomes a warning on the statement,
          // when there is one, and null is returned; otherwise the exception is rethrown.
          if (isNullOnError(dataType)) {
            if (statement != null) {
              WarningList errors = statement.getWarnings();
              if (errors != null) {
                errors.add(0, MessageKeys.CONVERSION_FAILED, CommonUtil.errorMessage(e));
              }
            }
          } else
            throw e;
        }
      }
    }

    return result;
  }

  private ColumnDescriptor[] createHandles() throws Exception {
    ColumnDescriptor[] result = new ColumnDescriptor[columns.length];

    for (int i = 0; i < result.length; i++)
      result[i] = columns[i].createDescriptor();
    return result;
  }

  /**
   * The last advanced node is stepped; each node that runs out is rewound and queued in pending,
   * and the node before it is tried. False means all nodes are exhausted.
   */
  private boolean refillPending() throws Exception {
    while (!visited.empty()) {
      CursorNode node = visited.pop();

      if (node.advance()) {
        visited.push(node);
        return true;
      }

      node.rewind(false);
      pending.push(node);
    }

    return false;
  }

  /**
   * Steps each pending node and moves it to visited; a node with no value is rewound and an
   * earlier node is stepped instead. Example: two nodes of 2 values each give (1,1), (1,2), (2,1),
   * (2,2).
   */
  private boolean advance() throws Exception {
    if (pending.empty() && !refillPending())
      return false;

    while (pending.size() > 0) {
      CursorNode node = pending.pop();

      if (!node.advance()) {
        node.rewind(false);
        pending.push(node);
        return refillPending();
      }

      visited.push(node);
    }

    return true;
  }

  private boolean reset() throws Exception {
    needsReset = false;

    boolean success = source.next();

    pending.clear();
    visited.clear();

    // Pushed from last to first so that nodes[0] is advanced first.
    for (int i = nodes.length - 1; i >= 0; i--) {
      nodes[i].rewind(true);
      pending.push(nodes[i]);
    }
    return success;
  }
}
