package TalmeLix;

import java.util.ArrayList;

/**
 * The entries a storage listing returned.
 */
public class FileList extends ArrayList<FileEntry>
{
}
