/*
 * Command-line entry point with three modes chosen by the third argument. scan records changes
 * under the data directory, list prints one file's history, and restore rebuilds each tracked file
 * as it stood at a moment into a target directory. The first two arguments are always the data
 * directory and the work directory.
 */
package quarovan.filehistory;

import quarovan.text.TextDateTime;

import java.io.File;
import java.io.IOException;

public class FileRevisionCLI
{
    public static final void main(String[] args) throws IOException
    {
        // Each mode needs an exact argument count; list, for example, needs the data directory,
        // the work directory, the word list and a relative path.
        boolean scan = args.length == 3 && args[2].equals("scan");
        boolean list = args.length == 4 && args[2].equals("list");
        boolean restore = args.length == 5 && args[2].equals("restore");
        if (scan == false && list == false && restore == false)
        {
            System.err.println("usage: FileRevisionCLI <datadir> <workdir> scan | list <path> | restore <moment> <todir>");
            System.exit(1);
        }

        // A null filter takes every file.
        FileRevisionManager manager = new FileRevisionManager(new File(args[0]), new File(args[1]), null);

        if (scan)
        {
            // A zero pause scans without delay, and only created, updated and deleted files are
            // printed.
            manager.perform(0, new FileRevisionListener()
            {
                public void fileUnchanged(FileMetaData metaData)
                {
                }

                public void fileCreated(FileMetaData metaData)
                {
                    System.out.println("created " + metaData.getRelativePath());
                }

                public void fileUpdated(FileMetaData metaData)
                {
                    System.out.println("updated " + metaData.getRelativePath());
                }

                public void fileDeleted(FileMetaData metaData)
                {
                    System.out.println("deleted " + metaData.getRelativePath());
                }
            });
        }
        else if (list)
        {
            // Reads the history straight from the metadata file for the given relative path,
            // without scanning.
            for (FileRevision revision : new FileMetaData(manager, manager.getDataDir(), args[3]).getRevisions())
            {
                revision.print(System.out);
            }
        }
        else
        {
            String moment = TextDateTime.check(args[3]);
            // Covers files seen in the last scan plus files known to be deleted; a file with no
            // revision up to the moment is skipped.
            for (FileMetaData metaData : manager.load())
            {
                FileRevision revision = metaData.lastRevisionBefore(moment);
                if (revision != null)
                {
                    metaData.revertTo(revision, new File(args[4]));
                    System.out.println(metaData.getRelativePath() + ": revision #" + revision.getIndexAsString() + " (" + revision.getTypeAsString() + ")");
                }
            }
        }
    }
}
