/*
 * Uses the application context from App for two jobs: a timestamp-named image path under external
 * pictures storage, and a Gson parse of an asset file.
 */
package utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

import pt.fenbevio.grid.App;

/**
 * Files of the app: new image files for the camera and uploads, and JSON read from the assets.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** A new, not yet written file in the app's pictures folder. */
    public static File createImageFile() {
        File dir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Creates the folder if needed; the file itself is only named here, not created.
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** An asset parsed as JSON; null when it is missing or not that JSON. */
    public static <T> T readJsonFile(String name, Class<T> type) {
        try (InputStream in = App.getContext().getAssets().open(name);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
