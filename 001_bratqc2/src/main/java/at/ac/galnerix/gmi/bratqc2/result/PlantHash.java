package at.ac.galnerix.gmi.bratqc2.result;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1. order of iteration / sorting:
 * time - plant - plate - set
 */
public class PlantHash {
    /**
     * Patterns are positional by the order of addSortPattern: index 0 is compared as day, 1 as
     * plant, 2 as plate and 3 as set. isSamePlate and isSamePlant need all four and non-null.
     */
    private List<Pattern> sortPattern;
    /**
     * Order of pattern indices used by createHash; stays null until setIterationMode gets mode 0
     * or 1.
     */
    private List<Integer> sortPatternOrder;

    public PlantHash() {
        this.sortPattern = new ArrayList<Pattern>();
    }

    public void addSortPattern(final Pattern pattern) {
        this.sortPattern.add(pattern);
    }

    public void setIterationMode(final int mode) {
        switch (mode) {
        // Mode 0 hashes set, plate, plant, day. Mode 1 hashes set, day, plate, plant. Any other
        // mode keeps the previous order.
        case 0:
            this.sortPatternOrder = new ArrayList<Integer>() {
                {
                    add(3); add(2); add(1); add(0);
                }
            };
            break;
        case 1:
            this.sortPatternOrder = new ArrayList<Integer>() {
                {
                    add(3); add(0); add(2); add(1);
                }
            };
            break;
        default:
            break;
        }
    }

    /**
     * creates an integer containing the differences between regex of two strings
     * each bit corresponds to a regex. bit set = differenet between filename1/2
     *
     * @param filename1 String to extract the differences from(A)
     * @param filename2 String to extract the differences from(B)
     *
     * @return difference of regex
     */
    public Integer hashDiff(final String filename1, final String filename2) {
        // Bit i is set only when pattern i matches both names and the matched texts differ. A
        // pattern missing from either name leaves its bit 0. Example: names differing only in
        // plate give 1 << 2 = 4.
        Integer bitBucket = 0;
        Matcher exprMatcher;
        Pattern expr;

        for (int i=0; i<sortPattern.size(); i++) {
            expr = sortPattern.get(i);
            if (expr != null) {
                exprMatcher = expr.matcher(filename1);
                String group1 = null;
                if (exprMatcher.find()) {
                    group1 = exprMatcher.group();

                    exprMatcher = expr.matcher(filename2);

                    String group2 = null;
                    if (exprMatcher.find()) {
                        group2 = exprMatcher.group();

                        if (!group1.equals(group2)) {
                            bitBucket = bitBucket | (1 << i);
                        }
                    }
                }
            }
        }

        return bitBucket;
    }


    /**
     * Checks whether both file names match the same set and plate.
     *
     * @param fname1 first file name
     * @param fname2 second file name
     * @return true if set and plate could be extracted from both and are equal
     */
    public boolean isSamePlate(final String fname1, final String fname2) {
        Matcher matcher = sortPattern.get(3).matcher(fname1);
        String set1 = null;
        if (matcher.find()) {
            set1 = matcher.group();

            matcher = sortPattern.get(3).matcher(fname2);
            String set2 = null;
            if (matcher.find()) {
                set2 = matcher.group();

                String plate1 = null;
                matcher = sortPattern.get(2).matcher(fname1);
                if (matcher.find()) {
                    plate1 = matcher.group();

                    String plate2 = null;
                    matcher = sortPattern.get(2).matcher(fname2);
                    if (matcher.find()) {
                        plate2 = matcher.group();

                        if (set1.equals(set2) && plate1.equals(plate2)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks whether both file names refer to the same plant on the same plate.
     *
     * @param fname1 first file name
     * @param fname2 second file name
     *
     * @return true if plant, plate and set are equal
     */
    public boolean isSamePlant(final String fname1, final String fname2) {
        Matcher matcher = sortPattern.get(1).matcher(fname1);
        String plant1 = null;
        if (matcher.find()) {
            plant1 = matcher.group();

            matcher = sortPattern.get(1).matcher(fname2);
            String plant2 = null;
            if (matcher.find()) {
                plant2 = matcher.group();

                if (plant1.equals(plant2)) {
                    if (this.isSamePlate(fname1, fname2)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * creates a "hash" of the supplied filename
     * to find out if images are from the same location and at the same time.
     * if the results of this method are the same for two file names they arising from the same plant.
     * does not work if ignoreDay == false and a day changes to the next.
     *
     * @param filename Filename to create the "hash", typically name of an image file, although most parts of the name are not absolutely neccessary to get a result
     * @param ignoreDay set to true if the location comparisson should ignore the day an image was taken
     *
     * @return "hash" String or null if the hash could not be created or the parts to create the hash could not be extracted
     */
    public String createHash(final String filename, final boolean ignoreDay) {
        if (sortPatternOrder == null) {
            System.out.println("iteration mode not set!");
            return null;
        }

        Matcher exprMatcher;
        String hash = "";
        int num;
        // Each component contributes its first run of digits, padded to three. Example: mode 0
        // with ignoreDay, set "S2", plate "P15", plant "7" gives "002015007".
        final Pattern intPattern = Pattern.compile("\\d+");
        for (final int patternIdx: sortPatternOrder) {
            final Pattern exprPattern = sortPattern.get(patternIdx);
            if ( (exprPattern != null) && (!ignoreDay || (patternIdx != 0)) ) {
                exprMatcher = exprPattern.matcher(filename);
                if (exprMatcher.find()) {
                    final Matcher intMatcher = intPattern.matcher(exprMatcher.group());

                    // A component that matches but holds no digits adds nothing to the hash.
                    if (intMatcher.find()) {
                        num = Integer.parseInt(intMatcher.group());
                        hash += String.format("%03d", num);
                    }
                } else {
                    // Any non-null, non-skipped pattern that fails to match makes the whole hash
                    // null.
                    return null;
                }
            }
        }
        if (!hash.isEmpty()) {
            return hash;
        }

        return null;
    }
}
