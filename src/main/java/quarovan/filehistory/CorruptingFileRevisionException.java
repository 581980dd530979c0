/*
 * Failed revision operation that also carries the file that could not be deleted, read or written,
 * so a caller can see which file on disk was affected.
 */
package quarovan.filehistory;

import java.io.File;

public class CorruptingFileRevisionException extends FailedFileRevisionException
{
    private final File problematicFile;

    public CorruptingFileRevisionException(final String msg, final FileRevision failedRevision, final File problematicFile)
    {
        super(msg, failedRevision);

        this.problematicFile = problematicFile;
    }

    /**
     * @return the file that causes the file to be corrupt
     */
    public final File getProblematicFile()
    {
        return this.problematicFile;
    }
}
