/*
 * Checks DiffToBG, FlatField and Normalize on byte images whose values make the expected pixels
 * easy to follow.
 */
package brat.image.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.logging.Level;

import org.junit.Test;

public class ConvertTest {

  private static ImageProcessor bytes(int w, float... values) {
    return new FloatProcessor(w, values.length / w, values).convertToByte(false);
  }

  @Test
  public void differenceToTheBackground() {
    // the mode 200 is the background
    ImageProcessor ip = bytes(5, 200, 200, 200, 180, 220);
    // Both 180 and 220 lie 20 away from the background.
    assertArrayEquals(new byte[] { 0, 0, 0, 20, 20 }, (byte[]) DiffToBG.getDiffIp(ip, Level.OFF).getPixels());
    // outside 150..210 the difference is 0
    assertArrayEquals(new byte[] { 0, 0, 0, 20, 0 },
        (byte[]) DiffToBG.getThresholdedDiffIp(ip, 150, 210, Level.OFF).getPixels());
  }

  @Test
  public void flatFieldEvensOutTheIllumination() {
    // background rising from 100 to 159 left to right, a 3 x 3 spot twice as bright in the middle
    ImageProcessor ip = new FloatProcessor(60, 60);
    for (int y = 0; y < 60; y++) {
      for (int x = 0; x < 60; x++) {
        // The spot values 258 to 262 are clipped to 255 by the byte conversion.
        ip.setf(x, y, (Math.abs(x - 30) < 2 && Math.abs(y - 30) < 2 ? 2 : 1) * (100 + x));
      }
    }
    ImageProcessor flat = FlatField.artificialFlatField(ip.convertToByte(false), Level.OFF);
    // Equal corners and equal left and right edges show that the rise from left to right has been
    // removed, while the spot at (29, 30) stays at full brightness.
    assertEquals(flat.get(0, 0), flat.get(59, 59));
    assertEquals(flat.get(0, 30), flat.get(59, 30));
    assertEquals(255, flat.get(29, 30));
  }

  @Test
  public void normalizeSpansTheByteRange() {
    assertArrayEquals(new byte[] { 0, 125, (byte) 255 },
        (byte[]) Normalize.normalize(bytes(3, 10, 35, 61), Level.OFF).getPixels());
  }
}
