/*
 * Coordinates history tracking for a whole data directory and keeps metadata and revision copies
 * under a work directory. perform walks the filtered data tree and checks each file. It then
 * checks files from the previous pass that were not seen this time, so those are recorded as
 * deleted. Between passes, two text files hold the paths seen last time and the paths known to be
 * deleted; load reads them back. The constructor calls load, so the first perform compares against
 * the previous run's list.
 */
package quarovan.filehistory;

import quarovan.io.FileUtil;
import quarovan.util.HighLevel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FileRevisionManager
{
    private final FileFilter filter;

    private final File datadir;
    private final File workdir;

    public FileRevisionManager(File datadir, File workdir, FileFilter filter)
    {
        this.datadir = datadir;
        this.workdir = workdir;
        this.filter = filter;

        this.load();
    }

    public final File getDataDir()
    {
        return this.datadir;
    }

    public final File getWorkDir()
    {
        return this.workdir;
    }

    public final String metadataPath(FileMetaData metaData)
    {
        // Metadata for a/b.txt, for example, lives at metadata/a/b.txt.txt relative to the work
        // directory.
        return "metadata/" + metaData.getRelativePath() + ".txt";
    }

    public final String revisionPath(FileRevision revision)
    {
        // A copy name combines the relative path, the revision's index and the data file's
        // extension, so each revision of a file gets its own copy.
        String filename = revision.getIndexAsString() + "." + FileUtil.getExtension(revision.getMetaData().getDataFile());
        return "revision/" + revision.getMetaData().getRelativePath() + "_revision_" + filename;
    }

    /**
     * Files found in the current pass of perform.
     */
    private final List<FileMetaData> aliveFiles = new ArrayList<FileMetaData>();
    /**
     * Files found in the previous pass; perform compares them against aliveFiles to spot
     * deletions.
     */
    private final List<FileMetaData> lastAliveFiles = new ArrayList<FileMetaData>();
    /**
     * Files that vanished in some pass; store leaves out any that are alive again.
     */
    private final Set<FileMetaData> deletedFiles = new HashSet<FileMetaData>();

    public final void perform(long pause, FileRevisionListener listener)
    {
        int counter = 0;

        this.aliveFiles.clear();
        Iterator<File> it = FileUtil.getFileHierachyIterator(this.datadir, this.filter);

        File target;
        while (it.hasNext())
        {
            target = it.next();
            String relpath = FileUtil.getRelativePath(target, this.datadir);

            // A new metadata object is built for each file and reloads its history from disk, so
            // no per-file state is carried in memory between passes.
            FileMetaData file = new FileMetaData(this, this.datadir, relpath);
            if (file.checkState(listener))
            {
                file.store();
                counter++;

                // The path lists are written on the 8191st, 16383rd and every further 8192nd
                // change; at that point lastAliveFiles still holds the previous pass.
                if (counter % 8192 == 8191)
                {
                    this.store();
                }
            }
            // Added whether or not it changed, since being present is what marks it alive.
            this.aliveFiles.add(file);

            HighLevel.sleep(pause);
        }

        // Paths seen in the last pass but not in this one; equality by relative path makes this
        // set difference work.
        Set<FileMetaData> delFiles = new HashSet<FileMetaData>();
        delFiles.addAll(this.lastAliveFiles);
        delFiles.removeAll(this.aliveFiles);

        for (FileMetaData file : delFiles)
        {
            // checkState finds the file missing and records a deletion, unless a deletion is
            // already the newest revision.
            if (file.checkState(listener))
            {
                file.store();
            }

            HighLevel.sleep(pause);
        }
        // Adds this pass's vanished paths to those from earlier passes.
        this.deletedFiles.addAll(this.lastAliveFiles);
        this.deletedFiles.removeAll(this.aliveFiles);

        this.lastAliveFiles.clear();
        // This pass becomes the baseline for the next perform and for the file that store writes.
        this.lastAliveFiles.addAll(this.aliveFiles);

        this.store();
    }

    public final Set<FileMetaData> load()
    {
        // Order matters: deleted entries that also appear in the last-alive list are dropped, so
        // that list must be read first.
        this.loadLastFiles();
        this.loadDeletedFiles();

        Set<FileMetaData> list = new HashSet<FileMetaData>();
        list.addAll(this.lastAliveFiles);
        list.addAll(this.deletedFiles);
        return list;
    }

    private final void loadLastFiles()
    {
        this.lastAliveFiles.clear();

        File file = new File(this.workdir, "lastfiles.txt");
        if (file.exists() == false)
        {
            return;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Blank lines, such as a trailing one, are skipped.
                if (line.equals(""))
                {
                    continue;
                }

                this.lastAliveFiles.add(new FileMetaData(this, this.datadir, line));
            }
        }
        catch (IOException exc)
        {
            exc.printStackTrace(System.out);
        }
    }

    private final void loadDeletedFiles()
    {
        this.deletedFiles.clear();

        File file = new File(this.workdir, "deletedfiles.txt");
        if (file.exists() == false)
        {
            return;
        }

        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                if (line.equals(""))
                {
                    continue;
                }

                FileMetaData meta = new FileMetaData(this, this.datadir, line);
                // A path that was alive in the last pass is not treated as deleted.
                if (this.lastAliveFiles.contains(meta) == false)
                {
                    this.deletedFiles.add(meta);
                }
            }
        }
        catch (IOException exc)
        {
            exc.printStackTrace(System.out);
        }
    }

    private final void store()
    {
        try
        {
            File file = new File(this.workdir, "lastfiles.txt");
            FileUtil.ensurePathToFile(file);
            try (Writer writer = new BufferedWriter(new FileWriter(file)))
            {
                for (FileMetaData fmd : this.lastAliveFiles)
                {
                    // Lines end in CRLF, which readLine accepts when the file is loaded again.
                    writer.write(fmd.getRelativePath() + "\r\n");
                }
            }
        }
        catch (IOException exc)
        {
            exc.printStackTrace(System.out);
        }

        try
        {
            File file = new File(this.workdir, "deletedfiles.txt");
            FileUtil.ensurePathToFile(file);
            try (Writer writer = new BufferedWriter(new FileWriter(file)))
            {
                for (FileMetaData fmd : this.deletedFiles)
                {
                    if (this.lastAliveFiles.contains(fmd) == false)
                    {
                        writer.write(fmd.getRelativePath() + "\r\n");
                    }
                }
            }
        }
        catch (IOException exc)
        {
            exc.printStackTrace(System.out);
        }
    }
}
