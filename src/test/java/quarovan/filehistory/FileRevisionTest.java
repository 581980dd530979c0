/*
 * Tests the file history tool, which scans a data folder, records created, updated and deleted
 * revisions per file under a work folder, lists a file's revisions and restores the folder as it
 * was at a given moment. The tests drive it through FileRevisionCLI.main with standard output
 * captured, and also directly through FileRevisionManager and FileMetaData. Those direct tests
 * check that metadata survives store and load, which revision counts as the last before a moment,
 * the lists of alive and deleted paths, and the failures raised when a stored copy is missing or
 * unreadable. QUIET ignores every event and serves calls that need a listener.
 */
package quarovan.filehistory;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import quarovan.text.TextDateTime;

public class FileRevisionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final FileRevisionListener QUIET = new FileRevisionListener() {
        public void fileUnchanged(FileMetaData metaData) {}
        public void fileCreated(FileMetaData metaData) {}
        public void fileUpdated(FileMetaData metaData) {}
        public void fileDeleted(FileMetaData metaData) {}
    };

    /**
     * Parent folders are made first so that nested paths such as sub/b.dat can be written.
     */
    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * cli swaps System.out for a buffer and puts it back in finally even if main throws; carriage
     * returns are stripped so the expected text can use \n.
     */
    private static String cli(String... args) throws IOException {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            FileRevisionCLI.main(args);
        } finally {
            System.setOut(old);
        }
        return buf.toString().replace("\r", "");
    }

    /**
     * The 20 ms pauses keep the recorded moment apart from the scan before it and the change after
     * it.
     */
    private static String momentAfterPause() throws InterruptedException {
        Thread.sleep(20);
        String moment = TextDateTime.fromEpoch(System.currentTimeMillis());
        Thread.sleep(20);
        return moment;
    }

    @Test
    public void cliScansListsAndRestoresEachMoment() throws Exception {
        File data = tmp.newFolder("data"), work = tmp.newFolder("work");
        File a = new File(data, "a.txt");
        write(a, "one");
        write(new File(data, "sub/b.dat"), "keep");
        String d = data.getPath(), w = work.getPath();

        // The first scan reports each file as created, by its path relative to the data folder
        // with forward slashes.
        String out = cli(d, w, "scan");
        assertTrue(out, out.contains("created a.txt") && out.contains("created sub/b.dat"));
        String m1 = momentAfterPause();
        write(a, "two");
        // The last-modified time is moved a minute ahead so it differs from the recorded one; only
        // a.txt is then reported, and the unchanged sub/b.dat stays silent.
        a.setLastModified(a.lastModified() + 60000);
        assertEquals("updated a.txt\n", cli(d, w, "scan"));
        String m2 = momentAfterPause();
        a.delete();
        assertEquals("deleted a.txt\n", cli(d, w, "scan"));
        String m3 = momentAfterPause();
        // Nothing changed since the last scan, so the scan prints nothing.
        assertEquals("", cli(d, w, "scan"));

        String list = cli(d, w, "list", "a.txt");
        // a.txt has exactly three revisions: created, updated and deleted.
        assertTrue(list, list.contains("Revision #0001") && list.contains("Revision #0003") && !list.contains("#0004"));

        // At m3, a.txt had been deleted, so restoring must not create it, while sub/b.dat has the
        // same content at every moment.
        String[][] expected = {{"one", "keep"}, {"two", "keep"}, {null, "keep"}};
        String[] moments = {m1, m2, m3};
        for (int i = 0; i < 3; i++) {
            File into = tmp.newFolder();
            cli(d, w, "restore", moments[i], into.getPath());
            File ra = new File(into, "a.txt");
            assertEquals(expected[i][0], ra.exists() ? read(ra) : null);
            assertEquals(expected[i][1], read(new File(into, "sub/b.dat")));
        }
    }

    /**
     * All fields are joined into one string, so two revisions compare in a single assertion.
     */
    private static String fields(FileRevision r) {
        return r.getIndex() + "," + r.getType() + "," + r.getMoment() + "," + r.getLastModified() + "," + r.getReference();
    }

    @Test
    public void metadataSurvivesStoreAndLoad() throws Exception {
        File data = tmp.newFolder("data");
        FileRevisionManager manager = new FileRevisionManager(data, tmp.newFolder("work"), null);
        write(new File(data, "x/f.txt"), "v");
        FileMetaData meta = new FileMetaData(manager, data, "x/f.txt");
        // The first check records a creation and returns true, the second sees no change and
        // returns false, and the deletion returns true again.
        assertTrue(meta.checkState(QUIET));
        assertFalse(meta.checkState(QUIET));
        new File(data, "x/f.txt").delete();
        assertTrue(meta.checkState(QUIET));
        meta.store();

        // A new FileMetaData reads back what store wrote, so both revisions must match field by
        // field.
        List<FileRevision> after = new FileMetaData(manager, data, "x/f.txt").getRevisions();
        assertEquals(2, after.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(fields(meta.getRevisions().get(i)), fields(after.get(i)));
        }
        // The deletion revision has no stored copy, so its reference is still null after
        // reloading.
        assertNull(after.get(1).getReference());
    }

    @Test
    public void lastRevisionBeforePicksLatestNotAfter() throws Exception {
        File data = tmp.newFolder("data"), work = tmp.newFolder("work");
        FileRevisionManager manager = new FileRevisionManager(data, work, null);
        String lm = "2024-03-01 09:00:00";
        // Metadata is written by hand as lines of index, type, moment, last-modified time and
        // reference, in metadata/<path>.txt under the work folder.
        write(new File(work, "metadata/f.txt.txt"),
                "0001,created,2024-03-01 10:00:00," + lm + ",r1\n"
                + "0002,updated,2024-03-01 11:30:00," + lm + ",r2\n"
                + "0003,updated,2024-03-01 12:30:00," + lm + ",r3\n");
        FileMetaData meta = new FileMetaData(manager, data, "f.txt");
        // 12:00 falls between revisions 2 and 3, so 2 is chosen; a moment equal to a revision's
        // own moment includes that revision, and a moment before the first revision gives null.
        assertEquals(2, meta.lastRevisionBefore("2024-03-01 12:00:00").getIndex());
        assertEquals(3, meta.lastRevisionBefore("2024-03-01 12:30:00").getIndex());
        assertEquals(3, meta.lastRevisionBefore("2025-01-01 00:00:00").getIndex());
        assertNull(meta.lastRevisionBefore("2024-03-01 09:59:59"));
    }

    @Test
    public void managerListsAliveAndDeletedPathsAcrossScans() throws Exception {
        File data = tmp.newFolder("data"), work = tmp.newFolder("work");
        File a = new File(data, "a.txt"), b = new File(data, "b.txt");
        write(a, "a");
        write(b, "b");
        // Each scan uses a new manager, so every bit of state has to be read back from the work
        // folder.
        new FileRevisionManager(data, work, null).perform(0, QUIET);
        b.delete();
        new FileRevisionManager(data, work, null).perform(0, QUIET);
        // lastfiles.txt holds the paths present at the last scan, and deletedfiles.txt holds the
        // paths that have gone.
        assertEquals(Arrays.asList("a.txt"), Files.readAllLines(new File(work, "lastfiles.txt").toPath()));
        assertEquals(Arrays.asList("b.txt"), Files.readAllLines(new File(work, "deletedfiles.txt").toPath()));
        // load reports two entries, so the deleted b.txt still counts alongside a.txt.
        assertEquals(2, new FileRevisionManager(data, work, null).load().size());

        write(b, "b again");
        new FileRevisionManager(data, work, null).perform(0, QUIET);
        // When b.txt reappears, it moves from the deleted list back to the alive list.
        assertEquals(2, Files.readAllLines(new File(work, "lastfiles.txt").toPath()).size());
        assertTrue(Files.readAllLines(new File(work, "deletedfiles.txt").toPath()).isEmpty());
        // Revision 2 of b.txt comes after its creation and deletion, and it is recorded as a new
        // creation, not an update.
        assertEquals(FileRevision.CREATED, new FileMetaData(new FileRevisionManager(data, work, null), data, "b.txt").getRevisions().get(2).getType());
    }

    @Test
    public void typeNamesAreExact() {
        // Type names must match exactly, including case.
        assertEquals(FileRevision.DELETED, FileRevision.fromStringToType("deleted"));
        try {
            FileRevision.fromStringToType("Deleted");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void revertToRemovesForDeletionAndFailsOnMissingOrUnreadableCopy() throws Exception {
        File data = tmp.newFolder("data"), work = tmp.newFolder("work"), into = tmp.newFolder("into");
        FileRevisionManager manager = new FileRevisionManager(data, work, null);
        write(new File(data, "f.txt"), "v");
        FileMetaData meta = new FileMetaData(manager, data, "f.txt");
        meta.checkState(QUIET);
        FileRevision revision = meta.getRevisions().get(0);
        // copy is where the work folder keeps the stored content of the first revision.
        File copy = new File(work, manager.revisionPath(revision));

        // With the copy gone, revertTo throws the plain FailedFileRevisionException, which carries
        // the revision.
        copy.delete();
        try {
            meta.revertTo(revision, into);
            fail();
        } catch (FailedFileRevisionException expected) {
            assertFalse(expected instanceof CorruptingFileRevisionException);
            assertSame(revision, expected.getFailedRevision());
        }

        // A directory in place of the copy cannot be read as a file, so the corrupting subclass is
        // thrown naming that path, and no file appears in the target.
        copy.mkdir();
        try {
            meta.revertTo(revision, into);
            fail();
        } catch (CorruptingFileRevisionException expected) {
            assertEquals(copy, expected.getProblematicFile());
        }
        assertFalse(new File(into, "f.txt").exists());

        new File(data, "f.txt").delete();
        meta.checkState(QUIET);
        // Reverting to the deletion revision removes a file that already exists in the target
        // folder.
        write(new File(into, "f.txt"), "stale");
        meta.revertTo(meta.getRevisions().get(1), into);
        assertFalse(new File(into, "f.txt").exists());
    }
}
