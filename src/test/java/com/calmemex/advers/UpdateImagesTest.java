package com.calmemex.advers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.calmemex.advers.host.Bootloader;

import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A panel image set over the bootloader's simple path (version 1.2): every image of the set
 * reaches the bootloader as its pixels in the app's order, then the finish command. In a class of
 * its own: a JVM of its own keeps the update threads of other tests from slowing its ~120 images.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateImagesTest {
    private final UpdateTest update = new UpdateTest();

    @After
    public void tearDown() {
        update.tearDown();
    }

    @Test
    public void phoneUploadsImageSet() throws IOException {
        uploadsImageSet();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void tabletUploadsImageSet() throws IOException {
        uploadsImageSet();
    }

    private void uploadsImageSet() throws IOException {
        Bootloader boot = new Bootloader(0x12, 0x400, 0x40B);
        TextView info = update.fromBootloader(boot, "Images PU-28 GEN1", 6, 6, shown -> boot.isFinished());
        AppHarness.waitFor(boot::isFinished, 60000);
        assertTrue("finish sent", boot.isFinished());
        Context context = info.getContext();
        int n = 0;
        for (int id; (id = context.getResources().getIdentifier("gd_im_" + n, "raw", context.getPackageName())) != 0; n++) {
            assertArrayEquals("image " + n, pixels(context, id), boot.getPanelImage(n));
        }
        assertTrue("a set of images", n > 100);
        assertEquals("no image beyond the set", null, boot.getPanelImage(n));
        assertEquals("upload image: " + (n - 1), info.getText().toString());
        assertEquals("frames with a wrong checksum", 0, boot.getRejected());
    }

    /** A 24-bit BMP's pixels column by column from the right, each bottom row first, as R, G, B. */
    private static byte[] pixels(Context context, int id) throws IOException {
        byte[] bmp;
        try (InputStream in = context.getResources().openRawResource(id)) {
            bmp = in.readAllBytes();
        }
        int start = bmp[10] & 0xFF, w = (bmp[18] & 0xFF) | (bmp[19] & 0xFF) << 8, h = (bmp[22] & 0xFF) | (bmp[23] & 0xFF) << 8;
        int row = (w * 3 + 3) / 4 * 4;
        byte[] out = new byte[w * h * 3];
        int k = 0;
        for (int x = w - 1; x >= 0; x--) {
            for (int y = h - 1; y >= 0; y--) {
                int at = start + y * row + x * 3;
                out[k++] = bmp[at + 2];
                out[k++] = bmp[at + 1];
                out[k++] = bmp[at];
            }
        }
        return out;
    }
}
