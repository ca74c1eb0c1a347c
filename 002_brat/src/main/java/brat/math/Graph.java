package brat.math;

import ij.gui.Plot;

import java.awt.Color;
import java.util.Arrays;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class is to help loading, filtering, computing etc. graphs.
 *
 */

public class Graph {

  /**
   * Computes a moving average of a given array
   * 
   * @param srcArray array the moving average should be computed from
   * @param sampleSize size of the sample that is used to compute the average
   * @param diag plot the result if true
   * @return filtered array
   */

  public static double[] movingAverage(double[] srcArray, int sampleSize, boolean diag) {
    double[] movAvg = new double[srcArray.length];

    for (int i = 0; i < movAvg.length; i++) {
      
      double weightSum = 0;
      // The window runs from i - sampleSize/2 to i + sampleSize/2, and indices past either end
      // reuse the end element.
      for (int j = i - sampleSize / 2; j <= i + sampleSize / 2; j++) {
        int idx = j;
        if (idx < 0) idx = 0;
        if (idx > srcArray.length - 1) idx = srcArray.length - 1;
        // Triangular weights: for sampleSize 4, j = i-2..i+2 get 0, 0.5, 1, 0.5, 0, and the sum
        // is divided by the sum of the weights.
        double weight = 1 - 2.0*Math.abs(j-i)/sampleSize;
        movAvg[i] +=  srcArray[idx] * weight;
        weightSum += weight;
      }
      movAvg[i] /= weightSum;
    }
    
    if (diag) {
      double[] xVals = new double[movAvg.length];
      for (int k = 0; k < movAvg.length; k++) {
        xVals[k] = k;
      }
      Plot plotAvg = new Plot("moving average", "x", "y", xVals, movAvg);
      plotAvg.show();
    }
    return movAvg;
  }

  
  /**
   * Computes a moving median of a given array
   * 
   * @param srcArray array the moving median should be computed from
   * @param sampleSize size of the sample that is used to compute the median
   * @param diag plot the source and the result if true
   * @return filtered array
   */

  public static double[] movingMedian(double[] srcArray, int sampleSize, boolean diag) {
    double[] movMed = new double[srcArray.length];

    for (int i = 0; i < movMed.length; i++) {
      // extract sample
      double[] sample = new double[sampleSize / 2 * 2 + 1]; // double array necessary for sort method
      int sampleIdx = 0;
      // Same clamped window as movingAverage, so end values repeat near the edges.
      for (int j = i - sampleSize / 2; j <= i + sampleSize / 2; j++) {
        int idx = j;
        if (idx < 0) idx = 0;
        if (idx > srcArray.length - 1) idx = srcArray.length - 1;
        sample[sampleIdx] = srcArray[idx];
        sampleIdx++;
      }
      // sort sample
      Arrays.sort(sample);
      movMed[i] = (sample[sampleSize / 2]);
    }
    
    if (diag) {
      
      double[] xVals = new double[movMed.length];
      for (int k = 0; k < movMed.length; k++) {
        xVals[k] = k;
      }
      // Plots the source in the default colour and the median in red.
      Plot plotMed = new Plot("moving average", "x", "y", xVals, srcArray);
      plotMed.draw();
      plotMed.setColor(Color.red);
      plotMed.addPoints(xVals, movMed, Plot.LINE);
      plotMed.show();
    }
    return movMed;
  }
  
  public static double[] centralDifference(double[] src, int smooth, boolean diagnostics) {
    double[] cDiff = new double[src.length];
    for (int i = 1; i < cDiff.length - 1; i++) {
      // Example: for src 1, 4, 9, the middle entry is (9 - 1) / 2 = 4.
      cDiff[i] = (src[i + 1] - src[i - 1]) / 2;
    }
    // The end elements have no neighbour on one side and are set to 0. An empty src fails here.
    cDiff[0] = 0;
    cDiff[cDiff.length - 1] = 0;

    // Smoothing plots with the same diagnostics flag.
    if (smooth > 0)
      cDiff = Graph.movingAverage(cDiff, smooth, diagnostics);

    if (diagnostics) {
      double[] xVals = new double[cDiff.length];
      for (int i = 0; i < cDiff.length; i++) {
        xVals[i] = i;
      }

      Plot plotCDiff = new Plot("central differences", "x", "dy", xVals,
          cDiff);
      plotCDiff.show();
    }

    return cDiff;
  }

  /**
   * Find relative maxima in array. Part of diagnostics code included.
   * 
   * @param src src
   * @param smooth smooth
   * @param sorted sorted
   * @param diagnostics diagnostics
   * @return map with all indices of maxima in int and their value in src in double
   */
  public static SortedMap<Integer,Double> findMaxima(double[] src, int smooth, boolean sorted, boolean diagnostics) {
    SortedMap<Integer,Double> extrema = new TreeMap<Integer,Double>();
    double[] dSrc = Graph.centralDifference(src, smooth, diagnostics);
    // Unsmoothed, both ends of dSrc and d2Src are 0, so the end indices never pass the d2Src test.
    double[] d2Src = Graph.centralDifference(dSrc, smooth, diagnostics);
    double oldSign = 1.0;
    for (int i = 0; i < dSrc.length; i++) {
      // A maximum is where the slope flips sign or is exactly zero while curvature is negative.
      if ((Math.signum(dSrc[i]) == -1.0 * oldSign || dSrc[i] == 0) && d2Src[i] < 0) {
        extrema.put(i, src[i]);    
      }
      oldSign = Math.signum(dSrc[i]);
    }

    // Sorting of map
    if (sorted) {
      // Orders the returned keys by value, largest first. The comparator reads values from
      // extrema, so every inserted key must be in it.
      XValueCompMax xvc = new XValueCompMax(extrema);
      TreeMap<Integer,Double> valSortedExt = new TreeMap<Integer, Double>(xvc);
      valSortedExt.putAll(extrema);
      return valSortedExt;
    }

    return extrema;
  }
  
  /**
   * Find relative minima in array. Part of diagnostics code included
   * 
   * @param src src
   * @param smooth smooth
   * @param sorted sorted
   * @param diagnostics diagnostics
   * @return map with all indices of minima in int and their value in src in double
   */
  public static SortedMap<Integer,Double> findMinima(double[] src, int smooth, boolean sorted, boolean diagnostics) {
    SortedMap<Integer,Double> extrema = new TreeMap<Integer,Double>();
    double[] dSrc = Graph.centralDifference(src, smooth, diagnostics);
    double[] d2Src = Graph.centralDifference(dSrc, smooth, diagnostics);
    double oldSign = 1.0;
    for (int i = 0; i < dSrc.length; i++) {
      // Unlike findMaxima, there is no separate dSrc == 0 alternative.
      if (Math.signum(dSrc[i]) == -1.0 * oldSign && d2Src[i] > 0) {
          extrema.put(i, src[i]);    
      }
      oldSign = Math.signum(dSrc[i]);
    }

  // Sorting of map
    if (sorted) {
      // Orders the returned keys by value, smallest first, looked up in extrema.
      XValueCompMin xvc = new XValueCompMin(extrema);
      TreeMap<Integer,Double> valSortedExt = new TreeMap<Integer, Double>(xvc);
      valSortedExt.putAll(extrema);
      return valSortedExt;
    }

    return extrema;
  }
}
