/*
 * Tests small standalone classes: DataFileSource opening a file or failing on a missing path,
 * HtmlReportFormatter producing a sorted key/value table, and XmlNamespaceDecl parsing and
 * building xmlns declarations.
 */
package TalmeLix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandalonePartsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void dataFileSourceOpensTheFile() throws Exception {
        File f = tmp.newFile("b.txt");
        Files.writeString(f.toPath(), "bee");
        assertEquals("bee", new String(new DataFileSource("data", f.getPath(), "UTF-8").openStream().readAllBytes()));

        List<String> log = new ArrayList<>();
        // This constructor takes a logger callback that receives "Opening <path>" before the open
        // is attempted; a missing file then surfaces as UncheckedIOException.
        DataFileSource s = new DataFileSource(false, log::add);
        s.setPath(f.getPath() + ".missing");
        try {
            s.openStream();
            fail();
        } catch (UncheckedIOException expected) {
        }
        assertEquals("[Opening " + f.getPath() + ".missing]", log.toString());
    }

    @Test
    public void htmlReportListsSortedKeys() throws Exception {
        PropertySet r = new PropertySet();
        r.set("b", "2");
        r.set("a", "1");
        HtmlReportFormatter f = new HtmlReportFormatter();
        assertEquals("<html><body><table><tr><td>a</td><td>1</td></tr><tr><td>b</td><td>2</td></tr></table></body></html>",
                f.header(r, null) + f.format(r) + f.footer());
    }

    @Test
    public void namespaceDeclarationsParseAndBuild() {
        XmlNamespaceDecl d = new XmlNamespaceDecl("xmlns:Ab=\"u\"");
        // Parsing lowercases the prefix in the stored declaration, while declare keeps the prefix
        // as given.
        assertEquals("xmlns:ab=\"u\"", d.declaration);
        d.parse("xmlns:p-q=\"u\"");
        // For a prefix containing a hyphen, parse leaves prefix null.
        assertNull(d.prefix);
        assertNull(d.declare("", "u"));
        assertEquals("xmlns:Ab=\"u\"", d.declare("Ab", "u"));
    }
}
