/*
 * Decides which files a Swing file chooser lists: every directory, plus any file whose lower-cased
 * name ends in a dot and one of the given extensions, or every file once an entry is "*".
 */
import java.io.File;
import javax.swing.filechooser.FileFilter;

/** A file chooser filter by file extension; "*" accepts every file. Folders are always shown. */
public class FilterImages extends FileFilter {
    String exts[];
    String description;

    public FilterImages(String ext, String description) {
	this(new String[] {ext}, description);
    }

    public FilterImages(String exts[], String description) {
	this.exts = exts;
	this.description = description;
    }

    public boolean accept(File f) {
	if (f.isDirectory()) return true;
	String name = f.getName().toLowerCase();
	// An empty extension array, or a name that matches no entry, falls through to false.
	for (int i = 0; i < exts.length; i++)
	    if (exts[i].equals("*") || name.endsWith("." + exts[i].toLowerCase())) return true;
	return false;
    }

    public String getDescription() {
	return description;
    }
}
