/*
 * Saves and reads byte arrays as files in the app's private internal storage, looked up by file
 * name. The two readers copy a file into memory in 1 KB chunks and return null when the file is
 * missing or a read fails. saveImage reports success as a boolean.
 */
package aen.whitebeard.me.aen.Managers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalResourcesManager {
    public boolean saveImage(Context context,byte[] image,String imageName)
    {
            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE replaces any existing file of the same name and keeps the file
                // readable only by this app.
                fos = context.openFileOutput(imageName, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                return false;
            }
            try {
                fos.write(image);
                fos.close();
            } catch (IOException e) {
                // The stream is also closed after a failed write; an error from that close is
                // ignored because false is returned anyway.
                try {
                    fos.close();
                } catch (IOException closeError) {
                }
                return false;
            }
        return true;
    }
    /**
     * A static reader; readRawImageFile below runs the same steps as an instance method.
     */
    public static byte[] ReadImageFile(Context context,String imageName)
    {
        FileInputStream input = null;
        try {
            input = context.openFileInput(imageName);
        } catch (FileNotFoundException e) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024 ];
        int n = 0;


        try {
            // read returns -1 at end of file, which ends the loop. For example, a 2500-byte file
            // is copied as 1024, 1024 and 452 bytes.
            while ((n = input.read(buffer))>0)
            {
                output.write(buffer,0,n);
            }
        } catch (IOException e) {
            // A read error discards any partial data and returns null; the finally block still
            // closes the input.
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        byte[] bitmapdata = output.toByteArray();

        try {
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapdata;
    }
    public byte[] readRawImageFile(Context context,String imageName)
    {
        FileInputStream input = null;
        try {
            input = context.openFileInput(imageName);
        } catch (FileNotFoundException e) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024 ];
        int n = 0;


        try {
            while ((n = input.read(buffer))>0)
            {
                output.write(buffer,0,n);
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
        byte[] bitmapdata = output.toByteArray();

        try {
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapdata;
    }
}
