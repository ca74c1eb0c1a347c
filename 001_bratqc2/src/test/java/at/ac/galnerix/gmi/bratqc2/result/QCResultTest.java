/*
 * Checks QCResult against a results file in the given folder, where each line holds a file name, a
 * comma and a class number. On reading, the line count becomes the last index, and the last line
 * gives the last file and the suggested number. removeLine takes lines off from the end and
 * returns their numbers.
 */
package at.ac.galnerix.gmi.bratqc2.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QCResultTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsEarlierResultsAndRemovesLines() throws Exception {
        Files.write(new File(tmp.getRoot(), "brat-qc-results.txt").toPath(), Arrays.asList("a.png,3", "b.png, 4 "));
        final QCResult qcResult = new QCResult(tmp.getRoot().getPath());
        assertEquals(2, qcResult.getLastIndex());
        assertEquals("b.png", qcResult.getLastFile());
        // The number " 4 " is read with its spaces trimmed.
        assertEquals(4, (int) qcResult.getSuggestNr());
        assertEquals("4", qcResult.removeLine());
        assertEquals("3", qcResult.removeLine());
        assertNull(qcResult.removeLine());
    }

    @Test
    public void lastLineWithoutNumberSuggestsNothing() throws Exception {
        Files.write(new File(tmp.getRoot(), "brat-qc-results.txt").toPath(), Arrays.asList("a.png,3", "b.png,"));
        final QCResult qcResult = new QCResult(tmp.getRoot().getPath());
        assertNull(qcResult.getSuggestNr());
        // A line with an empty number gives null both as the suggestion and from removeLine.
        assertNull(qcResult.removeLine());
        // A folder with no results file gives index 0.
        assertEquals(0, new QCResult(tmp.newFolder().getPath()).getLastIndex());
    }

    @Test
    public void failedWriteIsReportedAsFailed() throws Exception {
        final QCResult qcResult = new QCResult(new File(tmp.getRoot(), "missing").getPath());
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        qcResult.addActionListener(e -> events.add(e.getActionCommand()));
        qcResult.write();
        // Polled with a timeout because the events may arrive after write has returned. The folder
        // does not exist, so writing fails.
        assertEquals("write started", events.poll(5, TimeUnit.SECONDS));
        assertEquals("write failed", events.poll(5, TimeUnit.SECONDS));
    }
}
