/*
 * Unchecked failure raised while applying a file revision. It carries the revision that could not
 * be applied.
 */
package quarovan.filehistory;

public class FailedFileRevisionException extends RuntimeException
{
    private final FileRevision failedRevision;

    public FailedFileRevisionException(final String msg, final FileRevision failedRevision)
    {
        super(msg);

        this.failedRevision = failedRevision;
    }

    /**
     * @return the revision that failed
     */
    public final FileRevision getFailedRevision()
    {
        return this.failedRevision;
    }
}
