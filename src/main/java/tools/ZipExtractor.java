/*
 * Streams a zip archive entry by entry into files under destDir, creating folders as needed and
 * overwriting files that already exist. Each output path is the entry name joined to destDir. Any
 * read or write error stops extraction and is thrown to the caller, leaving the files written so
 * far in place.
 */
package tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a zip file into a folder, keeping the folders inside it. */
public class ZipExtractor {
    private final String zipPath;
    private final String destDir;

    public ZipExtractor(Context context, String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    public void extract() throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Needed because a file entry can come before its folder's entry, or without one.
                out.getParentFile().mkdirs();
                try (OutputStream output = new FileOutputStream(out)) {
                    int count;
                    // read returns -1 at the end of the current entry, not of the whole archive;
                    // getNextEntry then moves on to the next one.
                    while ((count = zip.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
