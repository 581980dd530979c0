/*
 * Tracks the revision history of one data file, which is identified by its path relative to the
 * data directory. The constructor reads the history from a comma-separated metadata file under the
 * manager's work directory. checkState compares the live file with the newest revision; when the
 * state changed, it copies the file into the work directory, appends a revision and notifies a
 * listener, and store then writes the list back. lastRevisionBefore and revertTo together rebuild
 * the file as it stood at a given moment under another base directory. Equality and hashing use
 * only the relative path, so two instances for the same path count as the same element in sets.
 */
package quarovan.filehistory;

import quarovan.io.FileUtil;
import quarovan.text.Text;
import quarovan.text.TextDateTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileMetaData
{
    private final FileRevisionManager manager;

    /**
     * Revision count right after loading; store compares the current count against it and skips
     * writing when no revision was added.
     */
    private int revisionsAfterLoading;

    private final String relpath;
    private final File datadir;

    private final List<FileRevision> revisions;

    /**
     * False once the newest revision is a deletion; it decides whether a present file counts as
     * created and whether a missing one counts as deleted.
     */
    private boolean alive;

    public FileMetaData(final FileRevisionManager manager, final File datadir, final String relpath)
    {
        this.manager = manager;
        this.datadir = datadir;
        this.relpath = relpath;

        this.revisions = new ArrayList<FileRevision>();

        this.load();
    }

    public final FileRevisionManager getManager()
    {
        return this.manager;
    }

    private final void load()
    {
        this.revisions.clear();

        File file = new File(this.manager.getWorkDir(), this.manager.metadataPath(this));
        // With no metadata, the list stays empty and alive keeps its default false. The first
        // check of an existing file then records a creation, and a missing file is reported
        // unchanged.
        if (file.exists() == false)
        {
            return;
        }

        try (BufferedReader in = new BufferedReader(new FileReader(file)))
        {
            while (true)
            {
                String line = in.readLine();
                if (line == null)
                {
                    break;
                }

                // Each line holds index, type, moment, last-modified time and reference, in the
                // same order that store writes them.
                String[] parts = Text.split(line, ',');

                // A non-numeric index or an unknown type name throws out of the constructor, since
                // only IOException is caught here; the reader is closed either way.
                int index = Integer.parseInt(parts[0]);
                int type = FileRevision.fromStringToType(parts[1]);
                String moment = TextDateTime.check(parts[2]);
                String lastmod = TextDateTime.check(parts[3]);
                // String concatenation in store writes a null reference, as for deletions, as the
                // text null, so that text maps back to null here.
                String reference = parts[4].equals("null") ? null : parts[4];

                FileRevision rev = new FileRevision(index, type, this, lastmod, moment);
                rev.setReference(reference);
                this.revisions.add(rev);
            }

            if (this.revisions.isEmpty() == false)
            {
                // The file is alive unless its newest recorded revision is a deletion.
                this.alive = this.revisions.get(this.revisions.size() - 1).getType() != FileRevision.DELETED;
            }
            else
            {
                // A metadata file that exists but holds no lines counts as alive.
                this.alive = true;
            }
        }
        catch (FileNotFoundException exc)
        {
            exc.printStackTrace(System.out);
        }
        catch (IOException exc)
        {
            exc.printStackTrace(System.out);
        }

        // Set after reading, even after an I/O error, so store compares against what was actually
        // loaded.
        this.revisionsAfterLoading = this.revisions.size();
    }

    public final void store()
    {
        // Nothing was added since loading, so the metadata file on disk already matches.
        if (this.revisionsAfterLoading == this.revisions.size())
        {
            return;
        }

        try
        {
            File file = new File(this.manager.getWorkDir(), this.manager.metadataPath(this));
            FileUtil.ensurePathToFile(file);
            // PrintStream truncates the metadata file, so the whole history is rewritten each
            // time.
            PrintStream out = new PrintStream(file);

            for (FileRevision revision : this.revisions)
            {
                out.println(revision.getIndexAsString() + "," + revision.getTypeAsString() + "," + revision.getMoment() + "," + revision.getLastModified() + "," + revision.getReference());
            }

            out.close();
        }
        catch (IOException exc)
        {
            exc.printStackTrace();
        }
    }

    public final String getRelativePath()
    {
        return this.relpath;
    }

    public final File getDataFile()
    {
        return new File(this.datadir, this.relpath);
    }

    public final File newDataFile(File newBase)
    {
        return new File(newBase, this.relpath);
    }

    public final List<FileRevision> getRevisions()
    {
        // Read-only view; new revisions are added only through checkState.
        return Collections.unmodifiableList(this.revisions);
    }

    public final int hashCode()
    {
        // Hashes the relative path alone, which keeps hashing consistent with equals.
        return this.getRelativePath().hashCode();
    }

    public final boolean equals(Object o)
    {
        if ((o instanceof FileMetaData) == false)
        {
            return false;
        }

        FileMetaData fmd = (FileMetaData) o;
        return fmd.getRelativePath().equals(this.getRelativePath());
    }

    /**
     * Compares the data file with the newest revision and adds a revision when its state changed.
     * The new revision's copy is made first; when that fails no revision is added.
     */
    public final boolean checkState(FileRevisionListener listener)
    {
        File file = this.getDataFile();
        FileRevision last = this.revisions.isEmpty() ? null : this.revisions.get(this.revisions.size() - 1);

        int type = FileRevision.UNCHANGED;
        if (file.exists())
        {
            // A present file is a creation when there is no history or when the last revision
            // deleted it.
            if (last == null || this.alive == false)
            {
                type = FileRevision.CREATED;
            }
            else if (TextDateTime.toEpoch(last.getLastModified()) != file.lastModified())
            {
                type = FileRevision.UPDATED;
            }
        }
        else if (this.alive)
        {
            type = FileRevision.DELETED;
        }

        if (type == FileRevision.UNCHANGED)
        {
            listener.fileUnchanged(this);
            return false;
        }

        // Indices follow the list size from 1 up, so the revision after three existing ones gets
        // index 4. The moment is the current time, and for a deletion File.lastModified yields 0
        // because the file is gone.
        FileRevision revision = new FileRevision(this.revisions.size() + 1, type, this, TextDateTime.fromEpoch(file.lastModified()), TextDateTime.fromEpoch(System.currentTimeMillis()));
        if (type != FileRevision.DELETED)
        {
            // The copy path depends on the revision's index, so it can only be built once the
            // revision object exists.
            String reference = this.manager.revisionPath(revision);
            try
            {
                File copy = new File(this.manager.getWorkDir(), reference);
                FileUtil.ensurePathToFile(copy);
                Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException exc)
            {
                exc.printStackTrace(System.out);
                // A failed copy leaves the history and the alive flag untouched and calls no
                // listener, so the next check sees the same change again.
                return false;
            }
            revision.setReference(reference);
        }
        this.revisions.add(revision);
        this.alive = type != FileRevision.DELETED;

        if (type == FileRevision.CREATED)
        {
            listener.fileCreated(this);
        }
        else if (type == FileRevision.UPDATED)
        {
            listener.fileUpdated(this);
        }
        else
        {
            listener.fileDeleted(this);
        }
        return true;
    }

    public final FileRevision getRevision(int index)
    {
        // Searches by the stored index rather than by list position, and returns null when no
        // revision has that index.
        for (FileRevision revision : this.revisions)
        {
            if (revision.getIndex() == index)
            {
                return revision;
            }
        }

        return null;
    }

    public final FileRevision lastRevisionBefore(String moment)
    {
        if (this.revisions.isEmpty())
        {
            return null;
        }

        FileRevision bestRevision = null;

        for (FileRevision revision : this.revisions)
        {
            // Skips revisions detected after the moment; a revision detected at exactly the moment
            // is kept.
            if (TextDateTime.lessThan(moment, revision.getMoment()))
            {
                continue;
            }

            // Keeps the revision whose detection time is nearest to the moment without passing it.
            // For a 10:00 moment, revisions at 09:00 and 09:30 give 09:30. The result is null when
            // every revision is later.
            long currDiff = TextDateTime.toEpoch(moment) - TextDateTime.toEpoch(revision.getMoment());
            long bestDiff = (bestRevision == null) ? Long.MAX_VALUE : TextDateTime.toEpoch(moment) - TextDateTime.toEpoch(bestRevision.getMoment());

            if (currDiff < bestDiff)
            {
                bestRevision = revision;
            }
        }

        return bestRevision;
    }

    /**
     * Puts the file as it was at the revision under base, or removes it there for a deletion.
     */
    public final void revertTo(FileRevision revision, File base)
    {
        File target = this.newDataFile(base);
        if (revision.getType() == FileRevision.DELETED)
        {
            // A deletion removes the target if it exists; a target that is already absent counts
            // as done.
            if (target.exists() && target.delete() == false)
            {
                throw new CorruptingFileRevisionException("cannot delete " + target, revision, target);
            }
            return;
        }

        // The copy is found by recomputing the revision path, not from the stored reference.
        File copy = new File(this.manager.getWorkDir(), this.manager.revisionPath(revision));
        if (copy.exists() == false)
        {
            throw new FailedFileRevisionException("missing revision file " + copy, revision);
        }

        byte[] data;
        try
        {
            // The whole copy is read into memory before the target is touched, so a read failure
            // leaves the target as it was.
            data = Files.readAllBytes(copy.toPath());
        }
        catch (IOException exc)
        {
            throw new CorruptingFileRevisionException("cannot read " + copy, revision, copy);
        }

        try
        {
            FileUtil.ensurePathToFile(target);
            Files.write(target.toPath(), data);
        }
        catch (IOException exc)
        {
            throw new CorruptingFileRevisionException("cannot write " + target, revision, target);
        }
    }
}
