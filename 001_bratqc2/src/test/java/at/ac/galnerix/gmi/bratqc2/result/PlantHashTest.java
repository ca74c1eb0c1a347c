/*
 * Checks PlantHash against names built from four numbered parts, with the sort patterns added in
 * Identifier order.
 */
package at.ac.galnerix.gmi.bratqc2.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.regex.Pattern;

import org.junit.Test;

public class PlantHashTest {

    private static PlantHash plantHash(final int mode) {
        final PlantHash plantHash = new PlantHash();
        // The index of each pattern tells which part it finds, so the order has to stay day,
        // plant, plate, set.
        for (final String expr : new String[] { "day\\d+", "plant\\d+", "plate\\d+", "set\\d+" }) {
            plantHash.addSortPattern(Pattern.compile(expr));
        }
        plantHash.setIterationMode(mode);
        return plantHash;
    }

    @Test
    public void hashFollowsTheIterationMode() {
        // Mode 0 puts the parts in the order set, plate, plant, day, each as a three-digit number,
        // so 2, 15, 7 and 4 give "002015007004". Passing true drops the day, and mode 1 puts the
        // day second.
        final String name = "set2_plate15_plant7_day4";
        assertEquals("002015007004", plantHash(0).createHash(name, false));
        assertEquals("002015007", plantHash(0).createHash(name, true));
        assertEquals("002004015007", plantHash(1).createHash(name, false));
        assertEquals("002015007", plantHash(1).createHash(name, true));
        // an unknown mode leaves the order unset
        assertNull(plantHash(2).createHash(name, false));
        // a part that is missing from the name gives no hash, unless it is the ignored day
        assertNull(plantHash(0).createHash("set2_plate15_day4", false));
        assertEquals("002015007", plantHash(0).createHash("set2_plate15_plant7", true));
    }

    @Test
    public void hashDiffSetsOneBitPerDifferingPart() {
        final PlantHash plantHash = plantHash(0);
        final String name = "set1_plate1_plant1_day1";
        // The bit of a part is 1 shifted by its pattern index: day 1, plant 2, plate 4, set 8, as
        // the sums below show.
        assertEquals(0, (int) plantHash.hashDiff(name, name));
        assertEquals(1, (int) plantHash.hashDiff(name, "set1_plate1_plant1_day2"));
        assertEquals(2, (int) plantHash.hashDiff(name, "set1_plate1_plant2_day1"));
        assertEquals(4 | 2, (int) plantHash.hashDiff(name, "set1_plate2_plant2_day1"));
        assertEquals(8 | 1, (int) plantHash.hashDiff(name, "set2_plate1_plant1_day2"));
        // a part that one name lacks leaves its bit unset
        assertEquals(0, (int) plantHash.hashDiff(name, "set1_plate1_plant1"));
    }
}
