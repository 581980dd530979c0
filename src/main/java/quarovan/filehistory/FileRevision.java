/*
 * Record of one change to a tracked file: its index, its kind, the owning metadata, the file's
 * modification time, the time the change was detected, and a settable path to the stored copy.
 * Kinds are int codes that also serve as positions in the description table, which gives their
 * text form in the metadata file.
 */
package quarovan.filehistory;

import quarovan.text.TextValues;

import java.io.File;
import java.io.PrintStream;

public class FileRevision
{
    private final int index;
    private final int type;

    /**
     * Type codes; each value is also an index into description, so the two must stay in step.
     */
    public static final int UNCHANGED = 0;
    public static final int CREATED = 1;
    public static final int UPDATED = 2;
    public static final int DELETED = 3;

    public FileRevision(int index, int type, FileMetaData meta, String lastMod, String moment)
    {
        this.index = index;
        this.type = type;
        this.meta = meta;
        this.lastMod = lastMod;
        this.moment = moment;
    }

    public final int getIndex()
    {
        return this.index;
    }

    /**
     * @return index formatted to 4 digits
     */
    public final String getIndexAsString()
    {
        return TextValues.formatNumber(this.getIndex(), 4);
    }

    public final int getType()
    {
        return this.type;
    }

    /**
     * The order must match the type constants, because fromStringToType returns the position of
     * the matching name.
     */
    private static final String[] description =
    {
            "unchanged",
            "created",
            "updated",
            "deleted",
    };

    private final FileMetaData meta;

    private final String lastMod;
    private final String moment;

    private String reference;

    public final String getTypeAsString()
    {
        // A type code outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return description[this.getType()];
    }

    public static final int fromStringToType(String type)
    {
        for (int i = 0; i < description.length; i++)
        {
            if (type.equals(description[i]))
            {
                return i;
            }
        }

        // Names are matched case-sensitively; unknown text throws, which aborts loading of the
        // metadata file.
        throw new IllegalArgumentException("undefined type: " + type);
    }

    public final FileMetaData getMetaData()
    {
        return this.meta;
    }

    /**
     * @return time of file modification
     */
    public final String getLastModified()
    {
        return this.lastMod;
    }

    /**
     * @return time of detection of file modification
     */
    public final String getMoment()
    {
        return this.moment;
    }

    public final void setReference(String reference)
    {
        this.reference = reference;
    }

    /**
     * @return the source file reference for this revision, or null
     */
    public final String getReference()
    {
        return this.reference;
    }

    public final void print(PrintStream out)
    {
        FileRevisionManager manager = this.getMetaData().getManager();

        out.println("Revision #" + getIndexAsString() + ":");
        out.println(" - Type: " + getType());
        out.println(" - Date: " + this.lastMod);
        // Reports the size of the copy at the computed revision path; File.length gives 0 when no
        // copy exists, as for a deletion.
        out.println(" - File: " + this.getReference() + "(" + new File(manager.getWorkDir(), manager.revisionPath(this)).length() + " bytes)");
        out.println();
    }
}
