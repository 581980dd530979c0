package quarovan.filehistory;

import java.io.IOException;

public class FileRevisionCLI
{
    public static final void main(String[] args) throws IOException
    {
        throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from void to boolean\n");
    }
}
