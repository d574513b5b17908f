package base.app.core.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes (zxing) into square bitmaps and shows them in ImageViews.
 */
public class QrCodeUtil {

    /**
     * Shows the content as a black-on-white QR code of size x size pixels, with a quiet zone of
     * margin modules. Empty content or a non-positive size clears the view.
     */
    public static void displayQrCode(ImageView view, String content, int size, int margin) {
        displayQrCode(view, content, size, margin, Color.BLACK, Color.WHITE);
    }

    /** As above, with the colour of the dark modules and of the background. */
    public static void displayQrCode(ImageView view, String content, int size, int margin, int color, int background) {
        if (view == null) {
            return;
        }
        // A null bitmap clears the view, so empty content or a failed encode shows nothing.
        view.setImageBitmap(createQrCode(content, size, margin, color, background));
    }

    /** A black-on-white QR code of size x size pixels, or null when it cannot be drawn. */
    public static Bitmap createQrCode(String content, int size, int margin) {
        return createQrCode(content, size, margin, Color.BLACK, Color.WHITE);
    }

    private static Bitmap createQrCode(String content, int size, int margin, int color, int background) {
        if (TextUtils.isEmpty(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets text outside Latin-1 encode as written.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // A negative margin counts as none.
        hints.put(EncodeHintType.MARGIN, Math.max(0, margin));
        BitMatrix matrix;
        try {
            // zxing may return a matrix larger than size when the code needs more modules than
            // size pixels. The width and height below come from the matrix for that reason.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Pixels are row-major: with width 210, pixel (3, 2) is index 423.
            int row = y * width;
            for (int x = 0; x < width; x++) {
                pixels[row + x] = matrix.get(x, y) ? color : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
