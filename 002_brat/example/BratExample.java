/*
 * Runs the brat processing chain once from the command line and reports the image size, the
 * background grey value and the number of object pixels.
 */
import brat.image.contrast.ContrastEnhance;
import brat.image.convert.DiffToBG;
import brat.image.convert.FlatField;
import brat.image.threshold.Thresholder;

import ij.IJ;
import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.util.logging.Level;

/**
 * Marks the objects of a plate image: evens out the illumination, takes each
 * pixel's difference to the background, stretches the contrast and
 * thresholds the result, which is saved as PNG.
 *
 * usage: BratExample input-image output-png
 */
public class BratExample {

  public static void main(String[] args) {
    // Exit code 2 means wrong arguments, and 1 means an image that cannot be opened.
    if (args.length != 2) {
      System.err.println("usage: BratExample input-image output-png");
      System.exit(2);
    }
    ImagePlus imp = IJ.openImage(args[0]);
    if (imp == null) {
      System.err.println("cannot open " + args[0]);
      System.exit(1);
    }
    // convertToByte(true) scales the grey range of the original into 0 to 255 before the flat
    // field works on it.
    ImageProcessor flat = FlatField.artificialFlatField(imp.getProcessor().convertToByte(true), Level.OFF);
    ImageProcessor diff = DiffToBG.getDiffIp(flat, Level.OFF);

    // leaves out the darkest 3 and the brightest 2 percent
    ContrastEnhance ce = new ContrastEnhance();
    ce.stretch(0.03, 0.02, diff);
    // Pixels from 128 to 255 become 255 and all others 0, so bin 255 of the histogram counts the
    // object pixels.
    ImageProcessor objects = Thresholder.makeBinary(ce.resultIp, 128, 255);

    new FileSaver(new ImagePlus("objects", objects)).saveAsPng(args[1]);
    System.out.println("image: " + imp.getWidth() + " x " + imp.getHeight());
    // The mode of the flattened image, which is its most frequent grey value.
    System.out.println("background: " + flat.getStatistics().mode);
    System.out.println("object pixels: " + objects.getHistogram()[255] + " of " + objects.getPixelCount());
    System.out.println("saved: " + args[1]);
    // ImageJ's idle worker threads would keep the program running for another minute
    System.exit(0);
  }
}
