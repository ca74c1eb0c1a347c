/*
 * Checks RoiUtils on axis-aligned rectangles: merging two regions into one, the gap between two
 * regions, and the area they share.
 */
package brat.util.roi;

import static org.junit.Assert.assertEquals;

import ij.gui.Roi;

import java.awt.Rectangle;

import org.junit.Test;

public class RoiUtilsTest {

  @Test
  public void mergeMeasureAndIntersectRegions() {
    Roi square = new Roi(0, 0, 10, 10);
    Roi merged = RoiUtils.mergeRois(square, new Roi(5, 5, 10, 10));
    assertEquals(new Rectangle(0, 0, 15, 15), merged.getBounds());
    // The two 100-pixel squares overlap in 25 pixels, so the union holds 100 + 100 - 25 = 175
    // points.
    assertEquals(175, merged.getContainedPoints().length);

    // beside each other with overlapping rows, from the same top edge: the gap along x
    assertEquals(5.0, RoiUtils.roiDistance(square, new Roi(15, 0, 10, 10)), 1e-9);
    // one above the other from the same left edge: the gap along y
    assertEquals(5.0, RoiUtils.roiDistance(square, new Roi(0, 15, 10, 10)), 1e-9);
    // apart on both axes: the diagonal of the gaps 3 and 4
    assertEquals(5.0, RoiUtils.roiDistance(square, new Roi(13, 14, 5, 5)), 1e-9);

    // The shared part is the 5 by 5 block from (5, 5) to (10, 10); disjoint regions give 0 below.
    assertEquals(25, RoiUtils.roiIntersectionArea(square, new Roi(5, 5, 10, 10)));
    assertEquals(0, RoiUtils.roiIntersectionArea(square, new Roi(20, 20, 5, 5)));
  }
}
