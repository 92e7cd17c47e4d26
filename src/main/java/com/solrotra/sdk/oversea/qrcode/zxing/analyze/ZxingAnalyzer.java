/*
 * Turns one camera frame into a ZXing Result. The Y plane is copied into a packed array, an
 * optional centred square is cut from it, and decoding is tried with two binarizers and then again
 * on the inverted image. One reader is built with its hints and reused for every frame, and reset
 * clears its state after each attempt; analyze is meant to run on the single analysis thread. A
 * null return means nothing was found or the frame could not be read.
 */
package com.solrotra.sdk.oversea.qrcode.zxing.analyze;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.solrotra.sdk.oversea.qrcode.scan.ScanResult;
import com.solrotra.sdk.oversea.qrcode.scan.analyze.ScanAnalyzer;
import com.solrotra.sdk.oversea.qrcode.zxing.ZxingScanOptions;
import com.solrotra.sdk.oversea.qrcode.zxing.ZxingScanType;

import java.nio.ByteBuffer;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a camera frame with ZXing: the frame's luminance (Y plane) in the area the options
 * describe is read with the formats of the options' scan type.
 */
public class ZxingAnalyzer implements ScanAnalyzer<Result> {

    private final ZxingScanOptions options;
    private final MultiFormatReader reader;

    public ZxingAnalyzer(ZxingScanOptions options) {
        // Null options fall back to the defaults, which decode QR codes over the full frame; a
        // null scan type also falls back to QR_CODE.
        this.options = options == null ? new ZxingScanOptions() : options;
        ZxingScanType scanType = this.options.getScanType() == null ? ZxingScanType.QR_CODE : this.options.getScanType();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, scanType.getFormats());
        // TRY_HARDER spends more time per frame to gain accuracy, and CHARACTER_SET guides how
        // byte-mode text is decoded.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    public ScanResult<Result> analyze(ImageProxy image) {
        // A frame with no planes is skipped instead of failing; plane 0 holds the luminance, which
        // is all ZXing needs.
        if (image == null || image.getPlanes() == null || image.getPlanes().length == 0) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = readLuminance(image.getPlanes()[0], width, height);
        if (luminance == null) {
            return null;
        }

        int left = 0;
        int top = 0;
        int areaWidth = width;
        int areaHeight = height;
        if (!options.isFullAreaScan()) {
            // Worked example: a 640x480 frame at ratio 0.8 gives a side of 384. A ratio above 1 is
            // capped at 480, and a ratio that rounds down to 0 becomes 1, so the square always
            // fits inside the frame.
            int size = (int) (Math.min(width, height) * options.getAreaRectRatio());
            size = Math.max(1, Math.min(size, Math.min(width, height)));
            // Offsets are given as the user sees the preview; a frame rotated by 90 or 270 degrees
            // has its axes swapped.
            int rotation = image.getImageInfo() == null ? 0 : image.getImageInfo().getRotationDegrees();
            boolean swapped = rotation == 90 || rotation == 270;
            // At 90 degrees the vertical option becomes the x offset and the negated horizontal
            // option becomes the y offset; at 270 both signs flip. With rotation 90, horizontal 20
            // and vertical 10, the result is horizontalOffset 10 and verticalOffset -20.
            int horizontalOffset = swapped
                    ? (rotation == 90 ? options.getAreaRectVerticalOffset() : -options.getAreaRectVerticalOffset())
                    : options.getAreaRectHorizontalOffset();
            int verticalOffset = swapped
                    ? (rotation == 90 ? -options.getAreaRectHorizontalOffset() : options.getAreaRectHorizontalOffset())
                    : options.getAreaRectVerticalOffset();
            // The square is centred, shifted by the offset, then clamped so it never leaves the
            // frame: a 640-wide frame with side 384 and offset 200 gives 128+200=328, which is
            // clamped to 256.
            left = clamp((width - size) / 2 + horizontalOffset, 0, width - size);
            top = clamp((height - size) / 2 + verticalOffset, 0, height - size);
            areaWidth = size;
            areaHeight = size;
        }

        // The source reads the array with a row width of width, which is why readLuminance always
        // returns exactly width*height tightly packed bytes.
        LuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                left, top, areaWidth, areaHeight, false);
        Result result = decode(source);
        if (result == null) {
            // Light codes on a dark background.
            result = decode(source.invert());
        }
        // The result is wrapped with the full frame's size, not the size of the decoded area.
        return result == null ? null : new ScanResult<>(result, width, height);
    }

    /**
     * HybridBinarizer is tried first. Only a NotFoundException leads to the
     * GlobalHistogramBinarizer retry; any other reader failure ends the attempt with null. The
     * finally block runs after both tries and resets the shared reader.
     */
    private Result decode(LuminanceSource source) {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException ignored) {
            }
        } catch (ReaderException ignored) {
        } finally {
            reader.reset();
        }
        return result;
    }

    /**
     * Copies the Y plane into a tightly packed width x height array, dropping row padding.
     */
    private static byte[] readLuminance(ImageProxy.PlaneProxy plane, int width, int height) {
        ByteBuffer buffer = plane.getBuffer();
        if (buffer == null) {
            return null;
        }
        buffer.rewind();
        int rowStride = plane.getRowStride();
        int pixelStride = Math.max(1, plane.getPixelStride());
        // The whole buffer is copied because it may be longer than width*height or, in the last
        // row, shorter than rowStride; the index check below catches a buffer that is too short
        // for the frame.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        // Fast path for rows that are already packed: trailing bytes beyond width*height are
        // trimmed off so the array matches the size the source is given.
        if (rowStride == width && pixelStride == 1 && data.length >= width * height) {
            if (data.length == width * height) {
                return data;
            }
            byte[] packed = new byte[width * height];
            System.arraycopy(data, 0, packed, 0, packed.length);
            return packed;
        }
        byte[] packed = new byte[width * height];
        // Slow path: pixel x of row y sits at y*rowStride + x*pixelStride. With width 640 and
        // rowStride 704, this skips 64 padding bytes per row. If any index falls past the data,
        // the whole frame is treated as unreadable and null is returned.
        for (int y = 0; y < height; y++) {
            int rowStart = y * rowStride;
            for (int x = 0; x < width; x++) {
                int index = rowStart + x * pixelStride;
                if (index >= data.length) {
                    return null;
                }
                packed[y * width + x] = data[index];
            }
        }
        return packed;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
