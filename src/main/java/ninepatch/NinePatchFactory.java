package ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Makes NinePatchDrawables of downloaded theme images. A .9.png decoded from a file keeps its
 * one-pixel border of black markers and carries no compiled chunk, so the chunk is built here from
 * the markers and the border cut off.
 */
public class NinePatchFactory {
    private static final int NO_COLOR = 0x00000001;

    /** Throws when bitmap is null (a missing file), so callers fall back to a built-in theme. */
    public static NinePatchDrawable create(Resources res, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
            int left = buffer.getInt(12), right = buffer.getInt(16);
            int top = buffer.getInt(20), bottom = buffer.getInt(24);
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(left, top, right, bottom), srcName);
        }

        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        int[] xDivs = markers(bitmap, true, 0);
        int[] yDivs = markers(bitmap, false, 0);
        if (width < 1 || height < 1 || xDivs.length == 0 || yDivs.length == 0) {
            // no markers: a plain image, stretched whole
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            byte[] plain = chunk(new int[] { 0, width }, new int[] { 0, height }, new Rect(), width, height);
            return new NinePatchDrawable(res, bitmap, plain, new Rect(), srcName);
        }
        // the bottom and right lines give the content area; without them it is the stretch area
        int[] xPadding = markers(bitmap, true, bitmap.getHeight() - 1);
        int[] yPadding = markers(bitmap, false, bitmap.getWidth() - 1);
        if (xPadding.length == 0)
            xPadding = xDivs;
        if (yPadding.length == 0)
            yPadding = yDivs;
        Rect padding = new Rect(xPadding[0], yPadding[0], width - xPadding[xPadding.length - 1],
                height - yPadding[yPadding.length - 1]);

        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        return new NinePatchDrawable(res, content, chunk(xDivs, yDivs, padding, width, height), padding, srcName);
    }

    /**
     * The start and end (exclusive) of each run of black pixels along the top or bottom row
     * (horizontal) or the left or right column, in the coordinates of the image inside the
     * border.
     */
    private static int[] markers(Bitmap bitmap, boolean horizontal, int line) {
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        ArrayList<Integer> divs = new ArrayList<Integer>();
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            boolean black = pixel == Color.BLACK;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        if (inRun)
            divs.add(length);
        int[] result = new int[divs.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = divs.get(i);
        return result;
    }

    /**
     * The serialised Res_png_9patch: wasDeserialized, numXDivs, numYDivs, numColors (one byte
     * each), two offsets left 0, padding left, right, top, bottom, a third offset left 0, then the
     * x divs, y divs and one colour per patch.
     */
    private static byte[] chunk(int[] xDivs, int[] yDivs, Rect padding, int width, int height) {
        int numColors = regions(xDivs, width) * regions(yDivs, height);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + numColors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 0);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) numColors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs)
            buffer.putInt(x);
        for (int y : yDivs)
            buffer.putInt(y);
        for (int i = 0; i < numColors; i++)
            buffer.putInt(NO_COLOR);
        return buffer.array();
    }

    /** How many segments the divs cut a side of the given size into. */
    private static int regions(int[] divs, int size) {
        int count = divs.length + 1;
        if (divs[0] == 0)
            count--;
        if (divs[divs.length - 1] == size)
            count--;
        return count;
    }
}
