/*
 * Callbacks from FileMetaData.checkState, at most one per check, each naming the file that was
 * compared.
 */
package quarovan.filehistory;

public interface FileRevisionListener
{
    public void fileUnchanged(FileMetaData metaData);

    public void fileCreated(FileMetaData metaData);

    public void fileUpdated(FileMetaData metaData);

    public void fileDeleted(FileMetaData metaData);
}
