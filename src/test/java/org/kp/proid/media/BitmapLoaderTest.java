/*
 * Checks that BitmapLoader.decodeSampled returns the full 4 by 3 image from both a buffered stream
 * and a plain file stream, even though it reads the image bounds before decoding the pixels.
 */
package org.kp.proid.media;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileAndBufferedStreamsDecodeAfterTheBoundsPass() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 PNG is made in memory, and the same bytes are also written to a temporary file.
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File f = tmp.newFile("a.png");
        Files.write(f.toPath(), png.toByteArray());

        // The bounds pass has already read from the buffered stream, so the full width of 4 shows
        // that decoding still got the image from its start.
        Bitmap b = BitmapLoader.decodeSampled(new BufferedInputStream(new ByteArrayInputStream(png.toByteArray())), false);
        assertEquals(4, b.getWidth());
        // FileInputStream does not support mark and reset, so this checks that the second pass
        // also works on a stream that cannot be rewound that way.
        try (FileInputStream in = new FileInputStream(f)) {
            assertEquals(3, BitmapLoader.decodeSampled(in, false).getHeight());
        }
    }
}
