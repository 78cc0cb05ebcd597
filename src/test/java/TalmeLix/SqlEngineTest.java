/*
 * Checks three SQL helpers separately. CallStatement is parsed from a Lexer into a ParameterStack,
 * and the test covers each parameter form and cloning. SingleStoreDialect builds upsert SQL from a
 * list of columns and key indexes. CancelableStatement forwards cancel to its Statement once one
 * is set.
 */
package TalmeLix;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Statement;
import java.util.List;
import org.junit.Test;

public class SqlEngineTest {

    private static String describe(Parameter p) throws Exception {
        return p.name + "=" + p.value.evaluate();
    }

    @Test
    public void callParsesEachParameterForm() throws Exception {
        // Per the assertions, a number becomes a BigDecimal, a bare identifier evaluates to its
        // own name, @v = 2 gives a named parameter, NULL gives null, TRUE gives Boolean.TRUE, and
        // the quoted string loses its quotes. Every form except the identifier x is counted in
        // constants, giving 5.
        CallStatement call = new CallStatement(new Lexer("CALL p 1, x, @v = 2, NULL, TRUE, 'str'"), new ParameterStack());
        List<Parameter> params = call.getParameters();
        assertEquals(6, params.size());
        assertEquals("null=1", describe(params.get(0)));
        assertTrue(params.get(0).value.evaluate() instanceof BigDecimal);
        assertEquals("null=x", describe(params.get(1)));
        assertEquals("@v=2", describe(params.get(2)));
        assertEquals("null=null", describe(params.get(3)));
        assertEquals(Boolean.TRUE, params.get(4).value.evaluate());
        assertEquals("null=str", describe(params.get(5)));
        assertEquals(5, call.constants.size());

        // Clearing the copy's parameters leaves the original's six in place, so clone does not
        // share the parameter list.
        CallStatement copy = (CallStatement) call.clone();
        assertEquals(6, copy.getParameters().size());
        copy.getParameters().clear();
        assertEquals(6, call.getParameters().size());

        ParameterStack base = new ParameterStack();
        // With no parameters, getParameters returns the ParameterStack passed to the constructor.
        assertSame(base, new CallStatement(new Lexer("CALL p"), base).getParameters());
    }

    @Test
    public void upsertLeavesKeysOutOfTheUpdate() throws Exception {
        SingleStoreDialect dialect = new SingleStoreDialect();
        // Key column 0 is left out of the UPDATE list. Other names are wrapped in backticks, with
        // an inner backtick doubled. When every column is a key there is nothing to update, and
        // the statement becomes INSERT IGNORE.
        assertEquals("INSERT INTO t SELECT * FROM s AS B ON DUPLICATE KEY UPDATE `name`=VALUES(`name`),`q``ty`=VALUES(`q``ty`)",
                dialect.buildUpsertSql("t", "s", List.of("id", "name", "q`ty"), new int[] {0}));
        assertEquals("INSERT IGNORE INTO t SELECT * FROM s", dialect.buildUpsertSql("t", "s", List.of("id", "day"), new int[] {0, 1}));
        assertTrue(dialect.newDialect() instanceof SingleStoreDialect);
    }

    @Test
    public void cancelableStatementForwardsOnceGivenAStatement() throws Exception {
        CancelableStatement task = new CancelableStatement(new ConnectionContext(), new StatementOptions(0));
        // Cancelling before any statement is set returns without error.
        task.cancel();
        boolean[] canceled = new boolean[1];
        task.setStatement((Statement) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Statement.class}, (proxy, method, args) -> {
                    // The proxy records whether the last method called on it was cancel.
                    canceled[0] = method.getName().equals("cancel");
                    return null;
                }));
        task.cancel();
        assertTrue(canceled[0]);
    }
}
