/*
 * Stand-in for the maker's data manager library, which is not served: a small working
 * replacement written from the app's calls. Keeps one file per Uri in the app's private storage.
 */
package me.whitebeard.datamanager;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageController {

    static File fileFor(Context context, Uri uri) {
        return new File(context.getFilesDir(), Uri.encode(uri.toString()));
    }

    /**
     * Null when nothing was saved under this Uri or the file can't be read.
     */
    public static byte[] ReadFileFromStorage(Context context, Uri uri) {
        File file = fileFor(context, uri);
        if (!file.isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean SaveFileToStorage(Context context, byte[] data, Uri uri) {
        try (FileOutputStream out = new FileOutputStream(fileFor(context, uri))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
