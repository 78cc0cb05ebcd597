/*
 * Checks how FileTargetValidator resolves a source path into imported files for each
 * FileTask.Check mode. The setup makes a temporary folder with two files and two empty subfolders.
 * The run helper executes the validator against a fresh TaskContext and returns it so tests can
 * read getImported, a map from file name to bytes. DirectoryValidator overrides isDirectoryAllowed
 * to show how results change when that hook returns true.
 */
package TalmeLix;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTargetValidatorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String dir;

    @Before
    public void setUp() throws Exception {
        File d = tmp.getRoot();
        Files.writeString(new File(d, "a.csv").toPath(), "x,y");
        Files.writeString(new File(d, "b.txt").toPath(), "bee");
        // Both subfolders stay empty; only "empty" is used as a target.
        new File(d, "empty").mkdir();
        new File(d, "sub").mkdir();
        dir = d.getPath();
    }

    private static class DirectoryValidator extends FileTargetValidator {
        @Override
        protected boolean isDirectoryAllowed(TaskContext component) {
            return true;
        }
    }

    private static TaskContext run(FileTargetValidator v, String source, String filter, FileTask.Check check) throws ServiceException {
        TaskContext ctx = new TaskContext(source, filter);
        v.execute(new TaskEnvironment(), ctx, check);
        return ctx;
    }

    /**
     * Runs with no filter and returns the thrown ServiceException, failing the test if none is
     * thrown.
     */
    private static ServiceException error(FileTargetValidator v, String source, FileTask.Check check) {
        try {
            run(v, source, null, check);
        } catch (ServiceException e) {
            return e;
        }
        fail("no error for " + source);
        return null;
    }

    @Test
    public void fileCheckImportsTheFile() throws Exception {
        // Surrounding spaces in the source are ignored. The single import is keyed by the bare
        // file name, and __TypeDetectionScheme is set to an empty string.
        TaskContext ctx = run(new FileTargetValidator(), "  " + dir + "/a.csv ", null, FileTask.Check.FILE);
        assertEquals("x,y", new String(ctx.getImported().get("a.csv")));
        assertEquals(1, ctx.getImported().size());
        assertEquals("", ctx.properties.get("__TypeDetectionScheme"));
    }

    @Test
    public void fileCheckRejectsMissingPathsAndDirectories() {
        ServiceException e = error(new FileTargetValidator(), dir + "/nope.csv", FileTask.Check.FILE);
        // A missing file yields a ServiceException whose cause is a StorageException carrying code
        // 524289.
        assertEquals(524289, ((StorageException) e.getCause()).getCode());
        assertTrue(e.getMessage().contains("file"));
        assertTrue(error(new FileTargetValidator(), dir, FileTask.Check.FILE).getMessage().endsWith("is not a file."));
        // A blank source is rejected before any path check, here with the PATH mode.
        assertEquals("No file target was specified.", error(new FileTargetValidator(), "  ", FileTask.Check.PATH).getMessage());
    }

    @Test
    public void directoryCheckDependsOnWhetherDirectoriesAreAllowed() throws Exception {
        // Without the override, a directory target passes by importing nothing, whether or not the
        // directory exists, while a file path or a missing file is an error.
        assertTrue(run(new FileTargetValidator(), dir + "/nodir/", null, FileTask.Check.DIRECTORY).getImported().isEmpty());
        assertTrue(run(new FileTargetValidator(), dir + "/empty", null, FileTask.Check.DIRECTORY).getImported().isEmpty());
        assertNotNull(error(new FileTargetValidator(), dir + "/a.csv", FileTask.Check.DIRECTORY));
        assertNotNull(error(new FileTargetValidator(), dir + "/nope.csv", FileTask.Check.DIRECTORY));

        // With directories allowed, a directory with files passes, but an empty directory and a
        // missing one both fail.
        run(new DirectoryValidator(), dir, null, FileTask.Check.DIRECTORY);
        assertTrue(error(new DirectoryValidator(), dir + "/empty", FileTask.Check.DIRECTORY).getMessage().contains("empty"));
        assertNotNull(error(new DirectoryValidator(), dir + "/nodir/", FileTask.Check.DIRECTORY));
    }

    @Test
    public void fileOrDirectoryImportsTheFirstMatchingFile() throws Exception {
        // Without the override, directory targets import nothing.
        assertTrue(run(new FileTargetValidator(), dir, null, FileTask.Check.FILE_OR_DIRECTORY).getImported().isEmpty());
        assertTrue(run(new FileTargetValidator(), dir + "/nodir/", null, FileTask.Check.FILE_OR_DIRECTORY).getImported().isEmpty());
        // With the override, only the first matching file is imported: a.csv with no filter, b.txt
        // with the *.txt filter.
        assertEquals("[a.csv]", run(new DirectoryValidator(), dir, null, FileTask.Check.FILE_OR_DIRECTORY).getImported().keySet().toString());
        assertEquals("[b.txt]", run(new DirectoryValidator(), dir, "*.txt", FileTask.Check.FILE_OR_DIRECTORY).getImported().keySet().toString());
        assertEquals("[a.csv]", run(new DirectoryValidator(), dir + "/a.csv", null, FileTask.Check.FILE_OR_DIRECTORY).getImported().keySet().toString());
        // The filter also applies to an explicitly named file, so a.csv with *.txt imports
        // nothing.
        assertTrue(run(new FileTargetValidator(), dir + "/a.csv", "*.txt", FileTask.Check.FILE).getImported().isEmpty());
    }
}
