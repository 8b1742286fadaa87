/*
 * Each test starts the program through Gui.start, writes small logs into a temporary folder,
 * drives the menus, buttons and dialogs as a user would, waits for the program's background tasks,
 * and then checks the check boxes, text fields, the files written under rapport beside the log,
 * and the saved XML and Groovy files in the working directory. Most tests share the ten-second
 * text log from sampleText, and some rebuild it as .ctz with Gui.deflate or as .nkz dumps with
 * Gui.nkz. The exit test runs ExitDriver in a child JVM, because Menu > Exit ends the process.
 */
package view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static view.Gui.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import controler.Util;
import controler.XMLTools;

import develop.Versionning;

/** One test a job of the program, run as its user runs it (identity 1, LogAnalyser). */
class JobsTest {

	/**
	 * A new folder for each test. Logs are written here, and the program's reports are read back
	 * from its rapport subfolder.
	 */
	@TempDir
	Path dir;

	LogAnalyserGUI window;

	/**
	 * Gui.start deletes the three saved XML files before launching, so one test's formulas, recent
	 * files or prelists never reach the next test.
	 */
	@BeforeEach
	void start() throws Exception {
		window = Gui.start();
	}

	/**
	 * Disposes every window and waits until no controler run is left on a stack, so a task stuck
	 * on a message box finishes before the next start.
	 */
	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	/** Ten seconds of speed, wind, heading and position; at second 5 faults and cycle frames. */
	static String sampleText() {
		// The time marks run from 08:30:01 to 08:30:10. Channel 58 (0x3A) rises from 500 to 950
		// raw, 5.0 to 9.5 kn. Channel 37 (0x25) stays at 120, that is 12.0 kn. Channel 39 (0x27)
		// stays at 0x010F = 271, and channel 121 (0x79) makes subchannels 699 to 702 appear.
		String[][] seconds = new String[10][];
		for (int k = 0; k < 10; k++) {
			seconds[k] = new String[] { "3A " + hex(500 + 50 * k), "25 0078", "26 002D", "3D 00B4",
					"56 " + hex(0x4000 | 47 << 6 | 30), "57 07D0", "58 " + hex(2 << 6 | 20), "59 07D0", "27 010F", "79 2A5F" };
			// In the fifth second, a three-digit and a five-digit frame give the short and long
			// frame faults. The values FFFE and FFFF on channels 65 and 66 turn those channels
			// orange and red. F1 and F3 are listed in the report as they stand.
			if (k == 4)
				seconds[k] = concat(seconds[k], "3A 123", "3B 12345", "41 FFFE", "42 FFFF", "F1 0001", "F3 0002");
		}
		return textLog("05/03/14 08:30:00", seconds);
	}

	/**
	 * Four upper-case hex digits, zero-padded, so 500 becomes "01F4", which is what a frame's
	 * value field expects.
	 */
	static String hex(int value) {
		return String.format("%04X", value);
	}

	static String[] concat(String[] a, String... b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * The name repeats the header's date and time, and the reports take their names from it, as in
	 * 05_03_14_08_30_00_rapport.csv.
	 */
	File text() throws Exception {
		return write(dir, "05_03_14_08_30_00.txt", sampleText().getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Before any log is open, every channel from ini.txt is listed but greyed, and the graph and
	 * export buttons are off. The formula for 58 already turns 1090 into 10.9.
	 */
	@Test
	void startShowsTheChannelsOfIniGreyed() throws Exception {
		assertEquals(Versionning.getName() + " V2.0", window.getTitle()); // LogAnalyser as committed
		JCheckBox speedo = window.getCanauxChk()[58];
		assertEquals("58 Speedo (BSP)", speedo.getText());
		assertFalse(speedo.isEnabled());
		assertTrue(speedo.isShowing());
		assertFalse(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH].isEnabled());
		assertFalse(window.getButtons()[LogAnalyserGUI.BUTTON_1_EXPORT].isEnabled());
		assertEquals(10.9f, Util.convFormula(window.getFormula(), 1090, 58), 1e-4);
		assertTrue(Files.readString(Path.of("Formula.groovy")).contains("formuleCanal58"));
	}

	@Test
	void openFindsChannelsFaultsAndTimes() throws Exception {
		// The end field reads 09:30:00, an hour after the start, not the last mark 08:30:10.
		open(window, text());
		JCheckBox[] chk = window.getCanauxChk();
		assertTrue(chk[37].isEnabled());
		assertFalse(chk[21].isEnabled());
		assertEquals(Color.ORANGE, chk[58].getBackground());
		assertEquals(Color.ORANGE, chk[59].getBackground());
		assertEquals(Color.ORANGE, chk[65].getBackground());
		assertEquals(Color.RED, chk[66].getBackground());
		assertEquals("05/03/2014", ((JTextField) field(window, "dateStartTextField")).getText());
		assertEquals("08:30:00", ((JTextField) field(window, "timeStartTextField")).getText());
		assertEquals("09:30:00", ((JTextField) field(window, "timeEndTextField")).getText());
		assertTrue(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH].isEnabled());
		String report = read(dir.resolve("rapport/05_03_14_08_30_00_rapport.csv"));
		assertTrue(report.contains("@013a 123 ; trame trop courte"), report);
		assertTrue(report.contains("@013b 12345 ; trame trop longue"), report);
		assertTrue(report.contains("@01F1 0001") && report.contains("@01F3 0002"), report);

		// The .ctz is the deflated text. Opening it leaves the inflated text beside it, with the
		// same base name and .txt.
		File ctz = write(dir, "06_03_14_10_00_00.ctz", deflate(sampleText().replace("05/03/14", "06/03/14")));
		open(window, ctz);
		assertTrue(chk[37].isEnabled());
		assertEquals(sampleText().replace("05/03/14", "06/03/14"), read(dir.resolve("06_03_14_10_00_00.txt")));

		// Two ticks: 58 = 600 and 37 = 0xFFFE, then 61 = 90. Channel 59 never appears, so it stays
		// greyed, and FFFE makes 37 orange. The start field shows the time in the file name.
		File nkz = write(dir, "07_03_14_11_00_00.nkz", nkz(new int[] { 58, 600, 37, 0xFFFE }, new int[] { 61, 90 }));
		open(window, nkz);
		assertTrue(chk[58].isEnabled() && chk[61].isEnabled());
		assertFalse(chk[59].isEnabled());
		assertEquals(Color.ORANGE, chk[37].getBackground());
		assertEquals("11:00:00", ((JTextField) field(window, "timeStartTextField")).getText());

		// After the three opens, the File menu's third item holds the first text log. Clicking it
		// opens that log again and brings back its start time and its red channel 66.
		JMenuItem recent = ((JMenu) field(window, "mnFile")).getItem(2);
		assertEquals(dir.resolve("05_03_14_08_30_00.txt").toString(), recent.getText());
		click(recent);
		waitTasks();
		assertEquals("08:30:00", ((JTextField) field(window, "timeStartTextField")).getText());
		assertEquals(Color.RED, chk[66].getBackground());
	}

	@Test
	void selectingChannelsAddsTheirTabs() throws Exception {
		open(window, text());
		// 699 to 702 are the subchannels of channel 121, so 702 is enabled and 703 is not.
		assertTrue(window.getCanauxChk()[702].isEnabled());
		assertFalse(window.getCanauxChk()[703].isEnabled());
		select(window, 58, 37, 699);
		JTabbedPane tabs = field(window, "tabbedPane");
		// Tabs are ordered by channel number, not by click order: 37, then 58, then 699. Checking
		// 699 also checks its parent 121.
		assertEquals(3, tabs.getTabCount());
		assertEquals("Canal 37", tabs.getTitleAt(0));
		assertEquals("Canal 699", tabs.getTitleAt(2));
		Channel speedo = window.getChannels().get(58);
		assertNotNull(speedo.getPaneError());
		assertEquals("Speedo", speedo.getLabelName());
		assertTrue(window.getCanauxChk()[121].isSelected());
		assertEquals(List.of(699, 700, 701, 702), window.getChannels().get(121).getSubChannelList());
	}

	@Test
	void editedFormulaIsSavedAndUsedByTheNextGraph() throws Exception {
		open(window, text());
		select(window, 58);
		JEditorPane editor = window.getChannels().get(58).getEditorPane();
		// Focus cannot be given reliably in a test, so focusLost is called on every listener. That
		// loss of focus is what saves and compiles the formula.
		Runnable leave = () -> {
			for (FocusListener l : editor.getFocusListeners())
				l.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
		};
		onEdt(() -> {
			editor.setText("df = di * 2;");
			leave.run();
			return null;
		});
		assertTrue(Files.readString(Path.of("Formula.groovy")).contains("df = di * 2;"));
		assertTrue(Files.readString(Path.of("savedFormula.xml")).contains("df = di * 2;"));
		press(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH]);
		waitTasks();
		// 1900 is the largest raw value, 950, doubled by the new formula.
		assertEquals(1900f, window.getChannels().get(58).getMax());

		// invokeLater rather than onEdt, because the compile error opens a modal dialog that would
		// block the event thread and this thread with it.
		SwingUtilities.invokeLater(() -> {
			editor.setText("df = di *;");
			leave.run();
		});
		String error = dialog().getMessage().toString();
		assertTrue(error.contains("Formula.groovy"), error);
		answer(null);
		onEdt(() -> null);
		// The broken text is still saved, but the graph keeps the formulas compiled before, so the
		// max stays 1900.
		assertTrue(Files.readString(Path.of("savedFormula.xml")).contains("df = di *;"));
		press(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH]);
		waitTasks();
		assertEquals(1900f, window.getChannels().get(58).getMax()); // the formulas compiled before
	}

	@Test
	void filterAveragesAndColourPaintsTheChannel() throws Exception {
		open(window, text());
		select(window, 58);
		onEdt(() -> {
			window.getChannels().get(58).getSpiFilter().setValue(2);
			return null;
		});
		Channel speedo = window.getChannels().get(58);
		assertEquals(2, speedo.getFilterMaxNumber());
		onEdt(() -> {
			speedo.getcomboColor().setSelectedIndex(3);
			return null;
		});
		Color colour = Util.createDefaultColorArray()[3];
		assertEquals(colour, window.getCanauxChk()[58].getForeground());
		press(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH]);
		waitTasks();
		TimeSeries datas = window.getChannels().get(58).getDatas();
		// A filter of 2 averages pairs, so ten seconds give five points. The first is (5.0 + 5.5)
		// / 2 = 5.25.
		assertEquals(5, datas.getItemCount());
		assertEquals(5.25, datas.getValue(0).doubleValue(), 1e-6);
		assertEquals(colour, window.getChannels().get(58).getForeground());
	}

	/** The channel list's popup, opened by a right click on the list. */
	JMenuItem popupItem(String text) throws Exception {
		JScrollPane list = field(window, "scrollPane");
		onEdt(() -> {
			// A right click (BUTTON3) at 10,10 on the list's scroll pane opens the popup. Items
			// are matched by their exact text.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
					0, 0, 10, 10, 1, false, MouseEvent.BUTTON3));
			return null;
		});
		JPopupMenu popup = field(window, "popup");
		assertTrue(popup.isShowing());
		for (Component c : popup.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		throw new AssertionError(text + " not in the popup");
	}

	/**
	 * Waits for the item's handler to return. This is used only where the handler itself opens no
	 * modal dialog; press is used where it does.
	 */
	void click(JMenuItem item) throws Exception {
		onEdt(() -> {
			item.doClick();
			return null;
		});
	}

	@Test
	void popupHidesInvertsSelectsAndUnselects() throws Exception {
		open(window, text());
		JCheckBox[] chk = window.getCanauxChk();
		// Hiding affects channels absent from the log, such as 21. The hide flag is stored as
		// "true" in the second element of the saved folder-and-files list.
		click(popupItem("Hide missing channels"));
		assertFalse(chk[21].isVisible());
		assertTrue(chk[58].isVisible());
		assertEquals("true", ((List<?>) field(window, "SaveDirNFile")).get(1));
		select(window, 58);
		// Inverting turns only the log's channels: 58 goes off and 37 comes on, while the missing
		// 21 stays off.
		click(popupItem("Invert selection"));
		assertFalse(chk[58].isSelected());
		assertTrue(chk[37].isSelected());
		assertFalse(chk[21].isSelected());
		click(popupItem("Select all"));
		assertTrue(chk[58].isSelected() && chk[37].isSelected());
		click(popupItem("Unselect all"));
		assertFalse(chk[58].isSelected() || chk[37].isSelected());
	}

	@Test
	void prelistIsSavedAppliedAndDeleted() throws Exception {
		open(window, text());
		select(window, 58, 37);
		// press, because the prelist name is asked for in a modal input dialog, which answer then
		// fills.
		press(popupItem("Save selection in prelist"));
		answer("upwind");
		waitTasks();
		assertTrue(read(Path.of("presselCanal.xml")).contains("upwind"));
		JMenu prelists = field(window, "presselCanaux");
		JMenuItem upwind = prelists.getItem(0);
		assertEquals("upwind", upwind.getText());
		click(popupItem("Unselect all"));
		onEdt(() -> {
			// A left press on a prelist entry applies it: exactly 58 and 37 come back on, and 38,
			// which is present in the log, stays off.
			upwind.dispatchEvent(new MouseEvent(upwind, MouseEvent.MOUSE_PRESSED,
					0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		assertTrue(window.getCanauxChk()[58].isSelected() && window.getCanauxChk()[37].isSelected());
		assertFalse(window.getCanauxChk()[38].isSelected());
		// A right press asks for confirmation in a modal dialog, so it is queued. Answering OK
		// removes the entry from the menu and from presselCanal.xml.
		SwingUtilities.invokeLater(() -> upwind.dispatchEvent(new MouseEvent(upwind,
				MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON3)));
		answer(null);
		waitTasks();
		assertEquals(0, prelists.getItemCount());
		assertFalse(read(Path.of("presselCanal.xml")).contains("upwind"));
	}

	@Test
	void graphShowsStatsAndAZoomNarrowsTheNextParseOfNkzFiles() throws Exception {
		// Each file has two ticks. Speed 58 is 5.0 and 7.0 in the early file, 9.0 and 11.0 in the
		// late one, and 37 is a constant 12.0.
		File early = write(dir, "05_03_14_08_30_00.nkz", nkz(new int[] { 58, 500, 37, 120 }, new int[] { 58, 700, 37, 120 }));
		File late = write(dir, "05_03_14_10_30_00.nkz", nkz(new int[] { 58, 900, 37, 120 }, new int[] { 58, 1100, 37, 120 }));
		// Opened late-first on purpose: getOrderedFiles sorts by start, so index 1 is the 10:30
		// file.
		open(window, late, early);
		select(window, 58, 37); // 37 holds one value: its axis must still take a range
		press(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH]);
		waitTasks();
		GraphWindow graph = GraphWindow.getInstance(null, null);
		assertTrue(graph.isShowing());
		Channel speedo = window.getChannels().get(58);
		assertEquals("Valeur Max : 11.0 kn", speedo.getLblMax().getText());
		assertEquals("Valeur min : 5.0 kn", speedo.getLblMin().getText());
		assertEquals("Valeur min : 12.0 kn", window.getChannels().get(37).getLblMin().getText());
		assertTrue(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH].isEnabled());
		long halfPastTen = window.getFile().getOrderedFiles().get(1).getStartDate();
		onEdt(() -> {
			// Zooming the time axis to 10:30 to 11:00 moves the start field. The next graph then
			// parses only the late file, so its first point is at 10:30 and its min is 9.0.
			graph.getChartGraphPane().getAxis().setRange(new Date(halfPastTen), new Date(halfPastTen + 1800000));
			return null;
		});
		assertEquals("10:30:00", ((JTextField) field(window, "timeStartTextField")).getText());
		press(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH]);
		waitTasks();
		assertEquals(halfPastTen, window.getChannels().get(58).getDatas().getTimePeriod(0).getFirstMillisecond());
		assertEquals(9f, window.getChannels().get(58).getMin());
	}

	@Test
	void csvExportWritesARowPerPeriod() throws Exception {
		// 37 appears only in the first tick, yet it still reads 12.0 in every row.
		open(window, write(dir, "07_03_14_11_00_00.nkz", nkz(new int[] { 58, 600, 37, 120 }, new int[] { 58, 700 })));
		select(window, 58, 37);
		export(window, "csv");
		String[] lines = read(dir.resolve("rapport/07_03_2014_11_00_00.csv")).split("\r\n");
		assertEquals("Date_Time;True wind speed (kn);Speedo (kn);", lines[0]);
		assertEquals("11:00:00;12.0;6.0;", lines[1]);
		assertEquals("11:00:01;12.0;7.0;", lines[26]);
		assertEquals(50, lines.length - 1);
	}

	@Test
	void kmlExportWritesTheTrack() throws Exception {
		open(window, text());
		// No channel is selected, yet the track is written. 5.5 is second two's raw 550 on 58, and
		// 180.0 is channel 61's value.
		export(window, "Kml");
		String kml = read(dir.resolve("rapport/05_03_14_08_30_00.kml"));
		assertTrue(kml.contains("<coordinates>2.3366"), kml);
		assertTrue(kml.contains(",47.5033"), kml);
		assertTrue(kml.contains("Vitesse 5.5 Cap 180.0"), kml);
	}

	@Test
	void extractErrorsOpensTheReport() throws Exception {
		open(window, text());
		Path report = dir.resolve("rapport").resolve("05_03_14_08_30_00_rapport.csv");
		byte[] written = Files.readAllBytes(report);
		Files.delete(report);
		// With the report gone, the task waits on this message, and answering it re-enables the
		// buttons.
		click(popupItem("Exract errors"));
		assertEquals("fichier de rapport est introuvable", dialog().getMessage());
		answer(null);
		waitTasks();
		assertTrue(window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH].isEnabled());

		Files.write(report, written);
		JMenuItem extract = popupItem("Exract errors");
		assertTrue(extract.isVisible());
		click(extract);
		assertTrue(read(report).contains("trame trop courte"));
	}

	@Test
	void openWorkingDirectoryOpensTheReportFolder() throws Exception {
		open(window, text());
		press(popupItem("Open working directory"));
		assertTrue(Files.isDirectory(dir.resolve("rapport")));
	}

	/**
	 * The task is kept blocked on its "report not found" message, so the graph button stays off
	 * until Kill Process restores it.
	 */
	@Test
	void killRestoresTheButtonsOfARunningTask() throws Exception {
		open(window, text());
		Files.delete(dir.resolve("rapport/05_03_14_08_30_00_rapport.csv"));
		click(popupItem("Exract errors"));
		dialog(); // the task waits on its message
		JButton graph = window.getButtons()[LogAnalyserGUI.BUTTON_0_GRAPH];
		assertFalse(graph.isEnabled());
		click(window.getKillProcess());
		assertTrue(graph.isEnabled());
	}

	@Test
	void aboutGivesNameAndVersion() throws Exception {
		JMenu about = window.getJMenuBar().getMenu(3);
		assertEquals("About", about.getText());
		assertTrue(about.getItem(1).getText().contains(Versionning.getName() + " version V2.0 - beta2"));
	}

	@Test
	void exitSavesFolderHideFlagAndTheFiveLastFiles() throws Exception {
		// The child runs in the temporary folder, so saveDirNFile.xml is written there. The files
		// for days 10 to 15 are command elements 5 to 10.
		List<String> command = new ArrayList<>(List.of(
				Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Dbasedir=" + System.getProperty("basedir"), "view.ExitDriver"));
		for (int day = 10; day < 16; day++)
			command.add(write(dir, day + "_03_14_08_30_00.txt", sampleText().replace("05/03/14", day + "/03/14")
					.getBytes(StandardCharsets.ISO_8859_1)).getPath());
		Process child = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
		// ExitDriver only exits with 3 after sleeping a minute, so exit value 0 shows that Menu >
		// Exit ended the child itself.
		assertTrue(child.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, child.exitValue());
		List<String> expected = new ArrayList<>(List.of(dir + File.separator, "true"));
		// Only the five last files are kept, days 11 to 15 in opening order. The list is preceded
		// by the last folder and the hide flag.
		expected.addAll(command.subList(6, 11));
		assertEquals(expected, XMLTools.decodeFromFile(dir.resolve("saveDirNFile.xml").toString()));
	}

	@Test
	void polarKeepsTheBestSpeedsMergedWithTheSavedOnes() throws Exception {
		File log = text();
		Files.createDirectories(dir.resolve("rapport"));
		// A blank first line, then 49 rows of 360 values. After the split, saved row i is rows[i +
		// 1], so the 7.5 put at row 20, column 270 is read at rows[21].
		StringBuilder saved = new StringBuilder("\r\n");
		for (int i = 0; i < 49; i++) {
			for (int j = 0; j < 360; j++)
				saved.append(i == 20 && j == 270 ? "7.5;" : "0.0;");
			saved.append("\r\n");
		}
		Files.writeString(dir.resolve("rapport/polar.csv"), saved);
		open(window, log);
		press(window.getButtons()[LogAnalyserGUI.BUTTON_2_POL]);
		waitTasks();
		assertTrue(PolarWindow.getInstance(null, null).isShowing());
		String[] rows = read(dir.resolve("rapport/polar.csv")).split("\r\n");
		// 9.5 kn, the log's best speed, is written to a single cell, row 13 column 225, and its
		// neighbour at column 224 stays 0.0. The saved 7.5 is kept.
		assertEquals("9.5", rows[13].split(";")[225]);
		assertEquals("7.5", rows[21].split(";")[270]);
		assertEquals("0.0", rows[13].split(";")[224]);
	}

	@Test
	void extractFrequencyWritesCallsAndStatsPerChannel() throws Exception {
		open(window, text());
		onEdt(() -> {
			// The frequency extraction is started through its action command, with no button.
			window.actionPerformed(new ActionEvent(window, 0, "action_FreqDisp"));
			return null;
		});
		Path freq = dir.resolve("rapport/05_03_14_08_30_00_freq.csv");
		// The test waits for the report and for the progress bar to stop being indeterminate, not
		// for waitTasks.
		waitFor("the frequency report", () -> Files.exists(freq) && !window.getProgressBar().isIndeterminate());
		String speedo = read(freq).split("\r\n")[58];
		assertTrue(speedo.startsWith("canal;58;nombre d'appel;11;Freq; "), speedo);
		// 6.59 is the ten speeds' sum, 72.5, divided by the eleven calls.
		assertTrue(speedo.contains(";Max;9.5;tMin;5.0;Moy;6.59"), speedo);
		assertTrue(speedo.endsWith(";Speedo (BSP)"), speedo);
	}

	@Test
	void raceReplayExportWritesConfigAndBoatLog() throws Exception {
		open(window, text());
		select(window, 39, 58);
		export(window, "RaceReplay");
		String config = read(dir.resolve("rapport/ConfigFile.xml"));
		assertTrue(config.contains("name=\"BSP\" nameinlogfile=\"Speedo (BSP) kn\""), config);
		String[] log = read(dir.resolve("rapport/boatLog.txt")).split("\r\n");
		assertEquals("Date\tTime\tTrue wind direction (DIR_VENT_VRAI) deg\tPos\tSpeedo (BSP) kn\t", log[0]);
		// Columns follow the header, with channel 39 (271.0) before the position and speed 58
		// after it. The time is only matched as 08:30:0x.
		assertTrue(log[1].matches("05/03/2014\t08:30:0\\d\t271.0\t47.5033\\d*N 2.3366\\d*E\t\\d+.\\d+\t"), log[1]);
		for (int i = 1; i < log.length; i++)
			assertTrue(log[i].startsWith("05/03/2014\t"), log[i]);
	}

	@Test
	void googleMapExportWritesTheTrackPage() throws Exception {
		open(window, text());
		// press and not export, because the map page is waited for by its closing tag rather than
		// by waitTasks.
		press(window.getButtons()[LogAnalyserGUI.BUTTON_1_EXPORT]);
		answer("Google Map");
		Path page = dir.resolve("rapport/05_03_14_08_30_00.html");
		// readQuietly, because the page may not exist yet or may still be partly written.
		waitFor("the map page", () -> Files.exists(page) && Gui.readQuietly(page).contains("</html>"));
		assertTrue(read(page).contains("new google.maps.LatLng(47.5033"), read(page));
		assertTrue(read(page).contains(",2.3366"), read(page));
	}

	@Test
	void converterExportsACtzLogToCsv() throws Exception {
		open(window, write(dir, "05_03_14_08_30_00.ctz", deflate(sampleText())));
		select(window, 37);
		export(window, "csv");
		// Unlike the .nkz export, which is named after the file's start, this name and the first
		// row take 08:30:01, the first time mark, not the header's 08:30:00.
		String[] lines = read(dir.resolve("rapport/05_03_2014_08_30_01.csv")).split("\r\n");
		assertEquals("Date_Time;True wind speed (kn);", lines[0]);
		assertEquals("08:30:01;12.0;", lines[1]);
	}
}
