/*
 * Checks the program's conversion and file-handling rules through one shared window, opened before
 * all tests and closed after them. Conversion tests use the formula table that window holds, via
 * Util.convFormula. File tests write logs into a fresh temporary directory, order them with
 * FileOrganizer, and run the CTZ and NKZ parsers over them to check enabled channels, counters,
 * sampled series and reports. Two tests drive the window itself to export CSV, KML and race-replay
 * output, so window settings such as the frequency field carry from one test to the next unless a
 * test restores them.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.Gui.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import controler.Util;

import model.FileOrganizer;
import model.FileToLog;
import model.ParseurCTZ;
import model.ParseurNKZ;

/** The rules the jobs rest on, with the formulas the program compiles from its ini.txt. */
class RulesTest {

	/**
	 * Shared by every test, because the formula table and the export controls come from it; it
	 * must exist before any test runs.
	 */
	static LogAnalyserGUI window;

	/**
	 * Each test gets its own directory, and the reports the tests read appear under its rapport
	 * subfolder.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() throws Exception {
		window = Gui.start();
	}

	@AfterAll
	static void close() throws Exception {
		closeAll();
	}

	/**
	 * The expected values below depend on the unit code the window's formula table gives each
	 * channel number.
	 */
	static float convert(int raw, int channel) {
		return Util.convFormula(window.getFormula(), raw, channel);
	}

	/**
	 * Month index 2 is March in GregorianCalendar, so time(8, 30, 15) equals the start date read
	 * from a file named 05_03_14_08_30_15; the default time zone applies.
	 */
	static long time(int hour, int minute, int second) {
		return new GregorianCalendar(2014, 2, 5, hour, minute, second).getTimeInMillis();
	}

	@Test
	void unitCodesConvertRawValues() {
		// The trailing names are each channel's unit code; 1090 on a hundredths channel gives
		// 10.90.
		assertEquals(10.9f, convert(1090, 58), 1e-4); // NOEUDSx100
		assertEquals(12.5f, convert(125, 37), 1e-4); // NOEUDSx10
		// A direction of 350 becomes 350 - 360 = -10, while 180 itself is kept as 180.
		assertEquals(-10f, convert(350, 38)); // DEGDIR wraps past 180
		assertEquals(180f, convert(180, 38));
		assertEquals(350f, convert(350, 61)); // DEG
		assertEquals(10f, convert(190, 23)); // DEGpS_180 offset
		// Degrees sit from bit 6 up and minutes in bits 0 to 5, so 47 << 6 | 30 reads back as
		// 47.30.
		assertEquals(47.30f, convert(0x4000 | 47 << 6 | 30, 86), 1e-4); // DEGMIN, bit 14 set
		assertEquals(-2.20f, convert(2 << 6 | 20, 88), 1e-4); // DEGMIN, bit 14 clear
		assertEquals(0.2f, convert(0x4000 | 2000, 87), 1e-6); // MINx1000 keeps 14 bits
		assertEquals(2.05f, convert(125, 26), 1e-4); // CHRONO: 125 s is 2 min 05
		// The high byte 0x0C is 12 and the low byte 0x1E is 30, read back as 12.30.
		assertEquals(12.30f, convert(0x0C1E, 47), 1e-4); // HEUREJOUR
		assertEquals(3f, convert(0x3000, 699)); // M3000
		// The low nibble of 0x3A5F is F, so the result is 15.
		assertEquals(15f, convert(0x3A5F, 702)); // Mf keeps bits 0-3
		assertEquals(0.666f * 7, convert(0x7000, 703), 1e-4); // M7000
		assertEquals(248f, convert(0x1f << 10, 707)); // 8M1F00
		assertEquals(35f, convert(2, 709)); // 175M1F
		assertEquals(1234f, convert(1234, 45)); // AUCUN
	}

	@Test
	void coordinatesJoinDegreesMinutesAndThousandthsWithTheSignOfTheDegrees() {
		// The minutes 20 of 2.20 plus the extra 0.2 make 20.2 minutes, and 20.2 / 60 is about
		// 0.33667 added to 2 degrees; the sign of the degrees then applies to the whole value.
		assertEquals(2.33667, Util.concatCoord(2.20, 0.2), 1e-5);
		assertEquals(-2.33667, Util.concatCoord(-2.20, 0.2), 1e-5);
	}

	@Test
	void roundingAndExtremes() {
		// 1.25 rounds half up to 1.3 at one place.
		assertEquals(1.3, Util.round(1.25, 1));
		assertEquals(2.34, Util.round(2.344, 2));
		// minOfTab gives the position of the smallest value, the first of the two 3s. The list
		// forms give 1 and 3 here, and -1 for an empty or null list.
		assertEquals(1, Util.minOfTab(new long[] { 5, 3, 3 }));
		assertEquals(1, Util.minOfList(new LinkedList<>(Arrays.asList(3L, 1L, 2L))));
		assertEquals(3, Util.maxOfList(new LinkedList<>(Arrays.asList(3L, 1L, 2L))));
		assertEquals(-1, Util.minOfList(new LinkedList<>()));
		assertEquals(-1, Util.maxOfList(null));
	}

	@Test
	void filesAreTimedByNameOrderedAndKeptForTheSpan() {
		// The names read as day_month_year_hour_minute_second and are given out of order, so the
		// sort must come from the times in the names.
		FileOrganizer nkz = new FileOrganizer(new File[] { new File(dir.toFile(), "05_03_14_10_30_00.nkz"),
				new File(dir.toFile(), "05_03_14_08_30_15.nkz"), new File(dir.toFile(), "05_03_14_09_10_00.nkz") });
		LinkedList<FileToLog> ordered = nkz.getOrderedFiles();
		assertEquals("05_03_14_08_30_15.nkz", ordered.get(0).getName());
		assertEquals(time(8, 30, 15), ordered.get(0).getStartDate());
		// The first file ends at 9:00:00, before the next one starts at 9:10, so the end date does
		// not come from the following file's start.
		assertEquals(time(9, 0, 0), ordered.get(0).getEndDate());
		assertEquals("05_03_14_10_30_00.nkz", ordered.get(2).getName());
		// A span from 10:00 also takes the 9:10 file; a span starting at 10:30 leaves only the
		// last file.
		nkz.usedFileDetermine(time(10, 0, 0), time(11, 0, 0));
		assertEquals(Arrays.asList(ordered.get(1), ordered.get(2)), nkz.getUsedFiles());
		nkz.usedFileDetermine(time(10, 30, 0), time(11, 0, 0));
		assertEquals(Arrays.asList(ordered.get(2)), nkz.getUsedFiles());

		FileOrganizer text = new FileOrganizer(new File[] { new File(dir.toFile(), "05_03_14_08_30_00.txt") });
		assertEquals(time(9, 30, 0), text.getOrderedFiles().get(0).getEndDate());
		// A span far past the only text file still selects it.
		text.usedFileDetermine(time(20, 0, 0), time(21, 0, 0));
		assertEquals(text.getOrderedFiles(), text.getUsedFiles());
	}

	@Test
	void contiguityCheckWarnsOfFilesMoreThanAnHourApart() {
		JLabel label = new JLabel();
		// Starts exactly one hour apart count as contiguous and leave the label empty; one second
		// more fails and writes the warning.
		assertTrue(new FileOrganizer(new File[] { new File(dir.toFile(), "05_03_14_08_30_00.nkz"),
				new File(dir.toFile(), "05_03_14_09_30_00.nkz") }).isContiguous(label));
		assertEquals("", label.getText());
		assertFalse(new FileOrganizer(new File[] { new File(dir.toFile(), "05_03_14_08_30_00.nkz"),
				new File(dir.toFile(), "05_03_14_09_30_01.nkz") }).isContiguous(label));
		assertEquals("attention les fichiers de ce repertoire ne sont pas contigus", label.getText());
	}

	/**
	 * Any sub-channel numbers make the channel a parent. The map passed in lets a parent reach its
	 * sub-channels, so every channel a test needs must be registered through here before values
	 * arrive.
	 */
	static Channel channel(int number, int filter, HashMap<Integer, Channel> channels, Integer... subChannels) {
		Channel channel = new Channel(number, -65535, 65535, 0, "label", "name", "name unit", "unit", filter,
				new Dimension(), window.getFormula(), subChannels.length > 0,
				new LinkedList<>(Arrays.asList(subChannels)), channels);
		channel.createInfoPanel(0);
		channels.put(number, channel);
		return channel;
	}

	@Test
	void channelsSampleAverageAndPassValuesToTheirSubChannels() {
		HashMap<Integer, Channel> channels = new HashMap<>();
		Channel speedo = channel(58, 2, channels);
		speedo.addValue(25, 0, 0.04f, 0, 500); // tick 0 is always taken
		speedo.addValue(25, 1, 0.04f, 40, 9999); // one tick of 0.04 s is not past 1/25 s
		speedo.addValue(25, 2, 0.04f, 80, 601);
		speedo.addValue(25, 4, 0.04f, 160, 700);
		TimeSeries datas = speedo.getDatas();
		// With filter 2, two kept samples make one point, stamped with the later sample's time
		// (80). The 700 at tick 4 has no partner yet, so only one item exists.
		assertEquals(1, datas.getItemCount());
		assertEquals(80, datas.getTimePeriod(0).getFirstMillisecond());
		// That average is 550, which gives 5.50 on this hundredths channel.
		assertEquals(5.5, datas.getValue(0).doubleValue(), 1e-6); // (500 + 601) / 2 in integers
		assertEquals(5.5f, speedo.getMax(), 1e-6);

		Channel status = channel(121, 1, channels, 699, 702, 800);
		Channel bits = channel(699, 1, channels);
		Channel low = channel(702, 1, channels);
		// The parent's raw word reaches each registered sub-channel: 699 reads 2 from 0x2A5F, as
		// 0x3000 gave 3 above, and 702 keeps the low nibble F. The parent records no point itself.
		status.addValue(25, 0, 0.04f, 0, 0x2A5F);
		assertEquals(2, bits.getDatas().getValue(0).doubleValue());
		assertEquals(15, low.getDatas().getValue(0).doubleValue());
		assertEquals(0, status.getDatas().getItemCount());
	}

	/** The channel list as the program starts it: all greyed. */
	static JCheckBox[] boxes() {
		// One box per channel number from 0 to 767, disabled, so any box preParse enables shows
		// up.
		JCheckBox[] boxes = new JCheckBox[768];
		for (int i = 0; i < 768; i++) {
			boxes[i] = new JCheckBox();
			boxes[i].setEnabled(false);
		}
		return boxes;
	}

	@Test
	void textLogsAreTimedByMarksAndOnlyFourDigitFramesArePlotted() throws Exception {
		// The frames mix valid four-digit values with an empty frame, three and five digits, FFFF,
		// and two other addresses.
		String log = textLog("05/03/14 08:30:00", new String[] { "3A 01F4", "3A", "3A 0258", "3A 123", "3A 12345",
				"3A FFFF", "25 FFFE", "F3 0001" });
		File file = write(dir, "05_03_14_08_30_00.txt", log.getBytes(StandardCharsets.ISO_8859_1));
		FileToLog toLog = new FileOrganizer(new File[] { file }).getOrderedFiles().get(0);
		JCheckBox[] boxes = boxes();
		ParseurCTZ parser = new ParseurCTZ();
		// The same file is pre-parsed twice; the checks below must hold after the second pass.
		for (int run = 0; run < 2; run++)
			parser.preParse(window.getFormula(), toLog, boxes, false);
		assertEquals(Color.RED, boxes[58].getBackground());
		assertEquals(Color.ORANGE, boxes[37].getBackground());
		assertTrue(read(dir.resolve("rapport/05_03_14_08_30_00_rapport.csv")).contains("@01F3 0001"));

		HashMap<Integer, Channel> channels = new HashMap<>();
		Channel speedo = channel(58, 1, channels);
		parser.parse(toLog, channels, 1000, new JProgressBar());
		TimeSeries datas = speedo.getDatas();
		assertEquals(2, datas.getItemCount());
		// The first point falls one second after the 8:30:00 file start, and 0x01F4 = 500 gives
		// 5.0 on the hundredths channel.
		assertEquals(time(8, 30, 1), datas.getTimePeriod(0).getFirstMillisecond());
		assertEquals(5.0, datas.getValue(0).doubleValue());
		// a frame 3 ms, an empty frame 10 ms
		assertEquals(time(8, 30, 1) + 13, datas.getTimePeriod(1).getFirstMillisecond());
		assertEquals(6.0, datas.getValue(1).doubleValue());
		String errors = "";
		for (Component label : speedo.getPaneError().getComponents())
			errors += ((JLabel) label).getText().substring(19) + ";";
		assertEquals(" ; 123; 12345; FFFF;", errors); // the empty frame too
	}

	@Test
	void nkzDumpsFollowTheirRangesAndTicks() throws Exception {
		byte[] dump = nkz(new int[] { 58, 600, 266, 1234 }, new int[] {}, new int[] { 58, 700 });
		byte[] fastBlocks = new byte[dump.length + 50];
		System.arraycopy(dump, 0, fastBlocks, 0, dump.length);
		fastBlocks[3] = (byte) 200; // ticks of 8 s: the header's bytes are unsigned
		fastBlocks[dump.length] = (byte) 253; // fast H block then fast L block, 24 bytes each
		fastBlocks[dump.length + 2] = 3; // 256 in the H block
		fastBlocks[dump.length + 25] = (byte) 251;
		fastBlocks[dump.length + 26] = 9; // 256, then 279, one byte each in the L block
		fastBlocks[dump.length + 49] = 7;
		File file = write(dir, "05_03_14_08_30_00.nkz", fastBlocks);
		FileToLog toLog = new FileOrganizer(new File[] { file }).getOrderedFiles().get(0);
		JCheckBox[] boxes = boxes();
		ParseurNKZ parser = new ParseurNKZ();
		for (int run = 0; run < 2; run++) // counts and times add up over the files of a run
			parser.preParse(window.getFormula(), toLog, boxes, false);
		// Only channel 58 and the 24 channels 256 to 279 of the fast blocks end up enabled.
		for (int i = 0; i < 768; i++)
			assertEquals(i == 58 || i >= 256 && i < 280, boxes[i].isEnabled(), "channel " + i);
		// Channel 58 appears in two ranges and 256 in both fast blocks; each count is doubled by
		// the second run.
		assertEquals(4, parser.getNbOfAskAdr()[58]);
		assertEquals(4, parser.getNbOfAskAdr()[256]);
		assertEquals(80000, parser.getCompteurTotal());
		// This pass fills the maxima: 256 keeps the larger of 3 and 9, and 279 reads 7 from the L
		// block's last byte, at offset 26 + 23 = 49.
		parser.preParse(window.getFormula(), toLog, boxes, true);
		assertEquals(9, parser.getMax()[256]);
		assertEquals(7, parser.getMax()[279]);

		HashMap<Integer, Channel> channels = new HashMap<>();
		Channel speedo = channel(58, 1, channels);
		Channel high = channel(266, 1, channels);
		channel(270, 1, channels); // past the 12 two-byte slots of a fast block
		// With 8 s ticks, channel 58's second point lands two ticks in at 8:30:16, where 700 gives
		// 7.0.
		parser.parse(toLog, channels, 25, new JProgressBar());
		assertEquals(time(8, 30, 0), speedo.getDatas().getTimePeriod(0).getFirstMillisecond());
		assertEquals(time(8, 30, 16), speedo.getDatas().getTimePeriod(1).getFirstMillisecond());
		assertEquals(7.0, speedo.getDatas().getValue(1).doubleValue());
		assertEquals(time(8, 30, 40) - 1, speedo.getDatas().getTimePeriod(2).getFirstMillisecond());
		// Channel 266 takes the raw 1234 from the first range.
		assertEquals(1234, high.getDatas().getValue(0).doubleValue());
	}

	@Test
	void csvStartsANewFileAfter45000Rows() throws Exception {
		// Only the first tick carries a value; the rest are empty.
		int[][] ticks = new int[51][];
		Arrays.fill(ticks, new int[] {});
		ticks[0] = new int[] { 58, 600 };
		open(window, write(dir, "07_03_14_11_00_00.nkz", nkz(ticks)));
		JFormattedTextField frequency = field(window, "freqTextField");
		onEdt(() -> {
			frequency.setText("1000");
			return null;
		});
		select(window, 58);
		export(window, "csv");
		// The window is shared, so the frequency goes back to 25 for the tests that follow.
		onEdt(() -> {
			frequency.setText("25");
			return null;
		});
		String[] first = read(dir.resolve("rapport/07_03_2014_11_00_00.csv")).split("\r\n");
		// The first file holds 45002 lines, ending with the 11:00:45 row. The second file is named
		// after that time and starts by repeating the same row.
		assertEquals(45002, first.length);
		assertEquals("11:00:45;6.0;", first[45001]);
		String[] second = read(dir.resolve("rapport/07_03_2014_11_00_45.csv")).split("\r\n");
		assertEquals(50999 - 45001, second.length);
		assertEquals("11:00:45;6.0;", second[0]);
	}

	@Test
	void tracksSignSouthAndWest() throws Exception {
		// The latitude frame on 0x56 leaves bit 14 clear and the longitude frame on 0x58 sets it.
		// Each has 0x07D0 thousandths, so 47 degrees plus 30.2 minutes gives 47.5033.
		String[] frames = { "3A 01F4", "3D 005A", "56 " + String.format("%04X", 47 << 6 | 30), "57 07D0",
				"58 " + String.format("%04X", 0x4000 | 2 << 6 | 20), "59 07D0" };
		open(window, write(dir, "05_03_14_08_30_00.txt",
				textLog("05/03/14 08:30:00", frames, frames, frames).getBytes(StandardCharsets.ISO_8859_1)));
		export(window, "Kml");
		// KML lists longitude before latitude, so both signed values appear in that order.
		assertTrue(read(dir.resolve("rapport/05_03_14_08_30_00.kml")).contains("<coordinates>-2.3366"));
		assertTrue(read(dir.resolve("rapport/05_03_14_08_30_00.kml")).contains(",-47.5033"));
		export(window, "RaceReplay");
		String row = read(dir.resolve("rapport/boatLog.txt")).split("\r\n")[1];
		// The race-replay row writes unsigned values followed by the letters S and W.
		assertTrue(row.matches(".*\t47.5033\\d*S 2.3366\\d*W\t.*"), row);
	}
}
