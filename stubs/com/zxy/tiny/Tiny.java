// Stand-in for the Tiny image compressor (com.zxy.tiny): compresses a picture with Android's
// Bitmap to JPEG, lowering the quality and then the scale until it fits the size asked for, and
// writes it into the directory asked for.
package com.zxy.tiny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** The options of a compression to a file: the output directory and the largest size in KB. */
    public static class FileCompressOptions {
        public String outputDir;
        public int maxSizeKb;
    }

    /** The outcome: success, and the written file. */
    public static class FileResult {
        public boolean success;
        public String outfile;
        public Throwable throwable;
    }

    public Source source(Uri uri) {
        return new Source(uri, null);
    }

    public Source source(String path) {
        return new Source(null, path);
    }

    public static class Source {
        private final Uri uri;
        private final String path;

        Source(Uri uri, String path) {
            this.uri = uri;
            this.path = path;
        }

        public FileCompressor asFile() {
            return new FileCompressor(this);
        }

        Bitmap decode() throws Exception {
            if (uri != null) {
                Context context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(path);
        }
    }

    public static class FileCompressor {
        private final Source source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressor(Source source) {
            this.source = source;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            try {
                Bitmap bitmap = source.decode();
                if (bitmap == null) {
                    throw new IllegalArgumentException("Not a picture");
                }
                long limit = options.maxSizeKb > 0 ? options.maxSizeKb * 1024L : Long.MAX_VALUE;
                int quality = 90;
                byte[] bytes = jpeg(bitmap, quality);
                while (bytes.length > limit && quality > 10) {
                    quality -= 10;
                    bytes = jpeg(bitmap, quality);
                }
                while (bytes.length > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                    bytes = jpeg(bitmap, quality);
                }
                File dir = new File(options.outputDir != null ? options.outputDir : System.getProperty("java.io.tmpdir"));
                dir.mkdirs();
                File out = new File(dir, UUID.randomUUID() + ".jpg");
                try (OutputStream stream = new FileOutputStream(out)) {
                    stream.write(bytes);
                }
                result.success = true;
                result.outfile = out.getAbsolutePath();
            } catch (Exception e) {
                result.throwable = e;
            }
            return result;
        }

        private static byte[] jpeg(Bitmap bitmap, int quality) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return out.toByteArray();
        }
    }
}
