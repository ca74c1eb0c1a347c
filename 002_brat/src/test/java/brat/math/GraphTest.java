/*
 * Checks Graph's smoothing, derivative and extremum helpers against small hand-worked arrays, with
 * a 1e-9 tolerance for the filters and exact map equality for the extrema keyed by index.
 */
package brat.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;

public class GraphTest {

  @Test
  public void movingFiltersAndCentralDifference() {
    // sample size 4 weighs the element 1 and its two neighbours 0.5, divided by 2
    assertArrayEquals(new double[] { 1, 4, 6, 4, 1 },
        Graph.movingAverage(new double[] { 0, 4, 8, 4, 0 }, 4, false), 1e-9);
    // a single spike is removed, and a slope stays as it is
    assertArrayEquals(new double[] { 3, 3, 3, 3, 3, 3, 3 },
        Graph.movingMedian(new double[] { 3, 3, 3, 9, 3, 3, 3 }, 4, false), 1e-9);
    assertArrayEquals(new double[] { 1, 2, 3, 4, 5 },
        Graph.movingMedian(new double[] { 1, 2, 3, 4, 5 }, 3, false), 1e-9);
    // The ends lack a neighbour on one side and come out 0, while the middle is (9 - 1) / 2 = 4.
    assertArrayEquals(new double[] { 0, 4, 0 }, Graph.centralDifference(new double[] { 1, 4, 9 }, 0, false), 1e-9);
  }

  @Test
  public void extremaPlainAndSortedByValue() {
    // Local maxima are index 2 (value 2) and index 6 (value 4); the zero ends are not reported.
    double[] peaks = { 0, 1, 2, 1, 0, 2, 4, 2, 0 };
    SortedMap<Integer, Double> maxima = new TreeMap<Integer, Double>();
    maxima.put(2, 2.0);
    maxima.put(6, 4.0);
    assertEquals(maxima, Graph.findMaxima(peaks, 0, false, false));
    // smoothing over a single sample changes nothing
    assertEquals(maxima, Graph.findMaxima(peaks, 1, false, false));
    // With the sorting flag set, the keys follow value, highest first, so 6 (4.0) precedes 2
    // (2.0).
    assertEquals(Arrays.asList(6, 2), Arrays.asList(Graph.findMaxima(peaks, 0, true, false).keySet().toArray()));

    double[] valleys = { 4, 2, 1.5, 2.5, 3, 1, 0.5, 2, 4 };
    SortedMap<Integer, Double> minima = new TreeMap<Integer, Double>();
    minima.put(2, 1.5);
    minima.put(6, 0.5);
    assertEquals(minima, Graph.findMinima(valleys, 0, false, false));
    // Sorted minima put the lowest value first: 6 (0.5) before 2 (1.5).
    assertEquals(Arrays.asList(6, 2), Arrays.asList(Graph.findMinima(valleys, 0, true, false).keySet().toArray()));
  }
}
