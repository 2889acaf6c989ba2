/*
 * Checks that Graph.getBitmap places its yellow dot low at distance 0 and high at distance 1000.
 * Native graphics mode lets the test read real pixels back, and a pixel value of 0 means nothing
 * was drawn there.
 */
package online.obnovan.itsamsung.autolocator;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {

    @Test
    public void dotRisesWithTheDistance() {
        Bitmap near = Graph.getBitmap(0);
        assertEquals(Color.YELLOW, near.getPixel(270, 270));
        assertEquals(0, near.getPixel(270, 47));
        Bitmap far = Graph.getBitmap(1000);
        assertEquals(Color.YELLOW, far.getPixel(270, 47));
        assertEquals(0, far.getPixel(270, 270));
    }
}
