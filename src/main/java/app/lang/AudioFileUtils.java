/*
 * Resolves downloaded-audio locations. getStorageDir picks the root, checks free space and then
 * the folder. findFile and createFile both go through it: the first never creates folders, the
 * second always does.
 */
package app.lang;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Folders and files of downloaded audio, under the app's external files folder (its internal one
 * when there is no external storage).
 */
public class AudioFileUtils {

    /** The folder, or null when the storage has less than minFreeBytes free or it is absent and not to be created. */
    public static File getStorageDir(Context context, String folder, long minFreeBytes, boolean create) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // The space check comes first, so with too little room nothing is created; a minimum of 0
        // always passes.
        if (root.getUsableSpace() < minFreeBytes) {
            return null;
        }
        File dir = new File(root, folder);
        // An existing folder is returned as is. A missing one is made only when create is set, and
        // a failed mkdirs gives null.
        if (!dir.isDirectory() && (!create || !dir.mkdirs())) {
            return null;
        }
        return dir;
    }

    /** The file, or null when it is not there. */
    public static File findFile(Context context, String folder, String name) {
        File dir = getStorageDir(context, folder, 0, false);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        return file.isFile() ? file : null;
    }

    /** A file in base/sub, created empty when asked; null when there is no room for it. */
    public static File createFile(Context context, long minFreeBytes, String base, String sub, String name, boolean create) {
        File dir = getStorageDir(context, base + File.separator + sub, minFreeBytes, true);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        if (create) {
            try {
                // An existing file is kept rather than replaced and is still returned; only an
                // IOException gives null.
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }
}
