/*
 * Drives an Archive from command-line arguments. main builds the archive with a listener that
 * prints each finished file name, takes the password and the header-encryption switch from system
 * properties, and passes control to run. run picks the operation from args[0] on the archive named
 * by args[1]; for create and add, addTree first queues an entry for every given path and
 * everything beneath it. After every operation but extract, the entries are read again and printed
 * as a table, and an ArchiveException from any step ends in main with its code printed.
 */
import RensaTo.Archive;
import RensaTo.ArchiveException;
import RensaTo.ArchiveListener;
import RensaTo.FileEntry;
import java.io.File;

/**
 * The 7z archive component from the command line:
 *   create ARCHIVE FILE|FOLDER...       list ARCHIVE
 *   extract ARCHIVE TODIR [FILTER]      add ARCHIVE FILE...
 *   delete ARCHIVE PATTERN              update ARCHIVE PATTERN FROMDIR
 * Set the password with -Dpassword=... and encrypt the header too with -Dheaders=true.
 */
public class ArchiveExample {
  public static void main(String[] args) throws Exception {
    Archive archive = new Archive(new ArchiveListener() {
      @Override
      public void onEndFile(int index, String name) {
        System.out.println("  " + name);
      }
    }, new Object());
    archive.setPassword(System.getProperty("password", ""));
    // Settings go through getProperty as "Name=value" strings; the headers property defaults to
    // "false", so without -Dheaders=true the header is not encrypted.
    archive.getProperty("EnableHeaderEncryption=" + System.getProperty("headers", "false"));
    try {
      run(archive, args);
    } catch (ArchiveException e) {
      System.out.println("error " + e.getCode() + ": " + e.getMessage());
    }
  }

  private static void run(Archive archive, String[] args) {
    archive.setArchiveName(args[1]);
    switch (args[0]) {
      case "create":
      // Both commands share the queuing loop; only the last call differs: saveArchive writes a new
      // archive, addFiles adds to the existing one.
      case "add":
        for (int i = 2; i < args.length; i++)
          addTree(archive, new File(args[i]));
        if (args[0].equals("create"))
          archive.saveArchive();
        else
          archive.addFiles();
        break;
      case "extract":
        archive.getProperty("ExtractToPath=" + args[2]);
        archive.getProperty("Overwrite=true");
        // A fourth argument is a filter handed to extractFiles; without it every entry is
        // extracted into args[2], overwriting existing files.
        if (args.length > 3)
          archive.extractFiles(args[3]);
        else
          archive.extractAll();
        break;
      case "delete":
        archive.deleteFiles(args[2]);
        break;
      case "update":
        // The update command reads the current entries before updateFiles applies the pattern
        // args[2], with args[3] set as ExtractToPath.
        archive.getProperty("ExtractToPath=" + args[3]);
        archive.readEntries();
        archive.updateFiles(args[2]);
        break;
      default:
        archive.readEntries();
    }
    if (!args[0].equals("extract")) {
      // Entries are read again so the table shows the archive as it is after the operation; an
      // entry whose attributes have bit 0x10 set is printed with a trailing "/".
      archive.readEntries();
      for (Object o : archive.getEntries()) {
        FileEntry e = (FileEntry) o;
        System.out.printf("%10d %10d %s %s%s%n", e.getSize(), e.getCompressedSize(), e.isEncrypted() ? "+" : " ",
          e.getName(), (e.getAttributes() & 0x10) != 0 ? "/" : "");
      }
    }
  }

  /**
   * Recursive and depth-first: a directory's entry is queued before its children. The name and the
   * local file are both the path as given, so a relative argument gives relative names; listFiles
   * returns null for a plain file, which ends the recursion.
   */
  private static void addTree(Archive archive, File file) {
    FileEntry entry = new FileEntry();
    entry.setName(file.getPath());
    entry.setLocalFile(file.getPath());
    archive.getEntries().add(entry);
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children)
        addTree(archive, child);
    }
  }
}
