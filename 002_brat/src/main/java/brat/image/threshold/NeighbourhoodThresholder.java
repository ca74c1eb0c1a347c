package brat.image.threshold;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

 public class NeighbourhoodThresholder {

    /**
     * Raises threshold from firstGuess by thresStep until each quarter of the band above scanArea
     * has at most remainingPixel of its pixels above it. The step is added once more after the
     * passing pass, so a pass at 110 with step 5 returns 115.
     */
    public static int getAutoThreshold(ImageProcessor srcIp, Rectangle scanArea, int chkRegHeight,
                             double remainingPixel, double firstGuess, double thresStep) {


        double threshold = firstGuess;
        Rectangle checkRegion = new Rectangle();
        checkRegion.x = scanArea.x;
        // The check band ends at scanArea.y. If it would start above the image, it is clipped at
        // row 0 and shortened to match.
        checkRegion.y = scanArea.y - chkRegHeight;
        if (checkRegion.y < 0) {
            checkRegion.y = 0;
            chkRegHeight = scanArea.y - checkRegion.y;
        }
        checkRegion.width = scanArea.width;
        checkRegion.height = chkRegHeight;

        // smallest percentage of pixels above threshold in four segments of check region
        double remains = Double.MAX_VALUE;

        // Ends only with thresStep > 0 and remainingPixel >= 0, because then a high enough
        // threshold leaves every quarter at 0.
        while (remains > remainingPixel) {

            int[] pixAbove = new int[4];

            for (int y = 0; y < checkRegion.height; y++) {
                for (int x = 0; x < checkRegion.width; x++) {
                    // The quarter index is x / (width / 4 + 1). For width 100 the quarters are 26
                    // columns wide and the index stays in 0..3.
                    if (srcIp.get(x + checkRegion.x, y + checkRegion.y) > threshold)
                        pixAbove[x / (checkRegion.width / 4 + 1)]++;
                }
            }

            // search for minimum value over check region

            remains = Double.MAX_VALUE;

            for (int i = 0; i < 4; i++) {

                // Divides by the whole band's area, not the quarter's. An empty band, as for a scan
                // area at row 0, has no pixel above and gives 0.
                double fraction = (double) pixAbove[i] / Math.max(1, checkRegion.width * checkRegion.height);
                if (fraction < remains) {
                    remains = fraction;
                }
            }

            // threshold is not final, yet...

            threshold += thresStep;
        }
        return (int) threshold;
    }

    public static ImageProcessor autoThreshold(ImageProcessor srcIp, Rectangle scanArea, int chkRegHeight,
                                         double remainingPixel, double firstGuess, double thresStep) {

        int threshold = getAutoThreshold(srcIp, scanArea, chkRegHeight, remainingPixel, firstGuess, thresStep);

        ImageProcessor resIp;

        // Start Thresholding

        resIp = new ByteProcessor(scanArea.width, scanArea.height);
        for (int y = 0; y < scanArea.height; y++) {
            for (int x = 0; x < scanArea.width; x++) {
                if (srcIp.get(x + scanArea.x, y + scanArea.y) > threshold)
                    resIp.set(x, y, 255);
            }
        }

        return resIp;
    }
}
