package scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.belnoria.huaweiscan.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import java.util.EnumMap;
import java.util.Map;

/**
 * Starts a code scan, and draws QR codes.
 */
public class ScanKit {

    /** Opens the scan screen; the callback gets the result once. */
    public static void startScan(Context context, ScanOptions options, ScanCallback callback) {
        ScanCodeActivity.startScan(context, options, callback::onResult);
    }

    /**
     * A width x height QR code of content, in the option's colours and margin (black on white
     * with a margin of 1 without one); null when content is empty or can't be encoded.
     */
    @Nullable
    public static Bitmap createBitmap(String content, int width, int height,
                                     @Nullable HmsBuildBitmapOption option) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        int color = option == null ? Color.BLACK : option.color;
        int background = option == null ? Color.WHITE : option.backgroundColor;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, option == null ? 1 : option.margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? color : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
