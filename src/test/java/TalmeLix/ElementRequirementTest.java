/*
 * Checks ElementRequirement, which is built from a ScriptNode and checked against a ScriptContext
 * holding a "conn" item with User bob and an empty Password. A failed check throws a ScriptError
 * and is also stored as the context's last failure. By default the error code is the lowercased
 * node name and the message names the missing setting. The code and message attributes override
 * these defaults, and bad attributes are rejected at construction.
 */
package TalmeLix;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ElementRequirementTest {
    private ScriptContext context;

    @Before
    public void setUp() {
        ScriptItem conn = new ScriptItem("conn");
        conn.addValue("User", "bob");
        // The empty value counts as missing, so checking conn.Password fails.
        conn.addValue("Password", "");
        context = new ScriptContext(conn);
    }

    private static ScriptNode node(String name, String... attributes) {
        ScriptNode node = new ScriptNode(name, "test.script:3");
        // Attributes come as name, value pairs, so the loop reads two strings at a time.
        for (int i = 0; i < attributes.length; i += 2) {
            node.attributes.add(new ScriptAttribute(attributes[i], attributes[i + 1]));
        }
        return node;
    }

    /**
     * Returns the ScriptError thrown by check; a ScriptFailure passes through to the test.
     */
    private ScriptError failure(ScriptNode node) throws ScriptFailure {
        try {
            new ElementRequirement(node).check(context);
        } catch (ScriptError e) {
            return e;
        }
        fail("no error");
        return null;
    }

    @Test
    public void presentValuePasses() throws Exception {
        new ElementRequirement(node("VALIDATE", "attr", "conn.User")).check(context);
        // Node names are matched regardless of case, and a whole item can be required instead of
        // one of its attributes.
        new ElementRequirement(node("validate", "item", "conn")).check(context);
        assertNull(context.getLastFailure());
    }

    @Test
    public void emptyOrMissingValueFailsWithTheOperationName() throws Exception {
        ScriptError e = failure(node("VALIDATE", "attr", "conn.Password"));
        assertEquals("validate", e.getCode());
        assertEquals("The Password setting is required.", e.getMessage());
        assertSame(e, context.getLastFailure());

        // A bare attribute name and an unknown item both fail, and the message uses the name as
        // given.
        assertEquals("The Host setting is required.", failure(node("validate", "attr", "Host")).getMessage());
        assertEquals("The other setting is required.", failure(node("validate", "item", "other")).getMessage());
    }

    @Test
    public void codeAndMessageAttributesReplaceTheDefaults() throws Exception {
        // Attribute names are matched regardless of case, and [conn.User] in the message is
        // replaced with the value bob.
        ScriptError e = failure(node("assert", "Attr", "Host", "code", "E42", "Message", "Set [conn.User]'s host"));
        assertEquals("E42", e.getCode());
        assertEquals("Set bob's host", e.getMessage());
    }

    @Test
    public void badAttributesAreRejected() {
        try {
            // Both checks run in the constructor, before any context exists: an unknown attribute
            // is rejected, and so is a node with neither item nor attr.
            new ElementRequirement(node("assert", "value", "1"));
            fail();
        } catch (ScriptError e) {
            assertEquals("assert", e.getCode());
            assertEquals("Unknown attribute value.", e.getMessage());
        }
        try {
            new ElementRequirement(node("assert", "code", "1"));
            fail();
        } catch (ScriptError e) {
            assertEquals("Attribute 'item' or 'attr' must be specified for assert.", e.getMessage());
        }
    }
}
