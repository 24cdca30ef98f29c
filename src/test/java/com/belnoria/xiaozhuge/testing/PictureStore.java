package com.belnoria.xiaozhuge.testing;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.belnoria.xiaozhuge.ui.act.GF_SplashActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** The picture store that uploads go to (the OSS stand-in's folder, files/oss), and photos to pick for it. */
public final class PictureStore {

    private PictureStore() {
    }

    /** A small JPEG in the cache folder, to pick as a photo, with the store started. */
    public static File photo(String name) throws IOException {
        GF_SplashActivity.initOss();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = Files.newOutputStream(photo.toPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** A photo to pick while a plain file stands where the store's folder should be, so its upload fails. */
    public static File refusedPhoto(String name) throws IOException {
        File photo = photo(name);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss").createNewFile());
        return photo;
    }

    /** The keys of the pictures in the store (their .meta files aside). */
    public static List<String> storedPictures() {
        Application app = RuntimeEnvironment.getApplication();
        Path store = new File(app.getFilesDir(), "oss").toPath();
        if (!Files.isDirectory(store)) {
            return List.of();
        }
        try (Stream<Path> files = Files.walk(store)) {
            return files.filter(Files::isRegularFile).filter(f -> !f.toString().contains(".meta"))
                    .map(f -> store.relativize(f).toString()).collect(Collectors.toList());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
