package brat.image.convert;

import ij.plugin.filter.RankFilters;
import ij.process.Blitter;
import ij.process.ImageProcessor;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Corrects uneven illumination by dividing the image by a rank-filtered copy of itself
 * and rescaling with the mean of that copy.
 */



public class FlatField {
  private static final Logger log = Logger.getLogger(FlatField.class.getName());

  public static ImageProcessor artificialFlatField(ImageProcessor ip, Level logLevel) {
    log.setLevel(logLevel);
    log.fine("FlatField started");

    // Float keeps the fractional quotients of the division.
    ImageProcessor fIp = ip.convertToFloat();
    ImageProcessor artFF = fIp.duplicate();
    RankFilters rf = new RankFilters();
    // The radius-20 median-filtered copy serves as the illumination estimate.
    rf.rank(artFF, 20, RankFilters.MEDIAN);
    double mean = artFF.getStatistics().mean;

    fIp.copyBits(artFF, 0, 0, Blitter.DIVIDE);
    // Restores the overall level. Pixel 120 over local 60 with mean 100 gives 200.
    fIp.multiply(mean);

    log.fine("FlatField finished");
    // true rescales the float range to 0..255.
    return fIp.convertToByte(true);
  }
}
