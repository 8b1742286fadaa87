package view;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.Deflater;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program as its user does (its window, menus, buttons and dialogs), and writes tiny
 * logs in the formats the parsers read.
 */
final class Gui {

	private Gui() {
	}

	/** Starts the program from its main, in a working directory holding the project's ini.txt. */
	static LogAnalyserGUI start() throws Exception {
		closeAll();
		for (String f : new String[] { "savedFormula.xml", "saveDirNFile.xml", "presselCanal.xml" })
			Files.deleteIfExists(Paths.get(f));
		Files.copy(Paths.get(System.getProperty("basedir"), "ini.txt"), Paths.get("ini.txt"),
				StandardCopyOption.REPLACE_EXISTING);
		LogAnalyserGUI.main(new String[0]);
		onEdt(() -> null); // main's runnable, queued first, has built and shown the window
		AtomicReference<LogAnalyserGUI> found = new AtomicReference<>();
		waitFor("main window", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof LogAnalyserGUI && w.isShowing())
					found.set((LogAnalyserGUI) w);
			return found.get() != null;
		});
		return found.get();
	}

	/** Closes every window and dialog, so a worker held by a message box goes on and ends. */
	static void closeAll() throws Exception {
		waitFor("the tasks to end", () -> {
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
			return !busy();
		});
		onEdt(() -> null);
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Presses a button or menu item on the event thread, without waiting for what it opens. */
	static void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				fail(e);
			}
		}
	}

	/** Waits until no task of the program (the controler's runnables) is running. */
	static void waitTasks() throws Exception {
		onEdt(() -> null);
		waitFor("the tasks", () -> !busy());
		onEdt(() -> null);
	}

	private static boolean busy() {
		// a task thread just started may not show its stack yet
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getName().startsWith("Thread-")
				&& t.getValue().length == 0 || Arrays.stream(t.getValue())
						.anyMatch(f -> f.getClassName().startsWith("controler.") && f.getMethodName().equals("run")));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Menu > Open..., the files chosen in the program's file chooser, then the pre-parse. */
	static void open(LogAnalyserGUI window, File... files) throws Exception {
		press(field(window, "menuOpen"));
		JFileChooser chooser = field(window, "fileChooser");
		waitFor("the file chooser", chooser::isShowing);
		onEdt(() -> {
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
			return null;
		});
		waitTasks();
	}

	/** The program's dialog now showing. */
	static JOptionPane dialog() throws Exception {
		AtomicReference<JOptionPane> pane = new AtomicReference<>();
		waitFor("a dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane p = find(w, JOptionPane.class);
					if (p != null)
						pane.set(p);
				}
			return pane.get() != null;
		});
		return pane.get();
	}

	/** Answers the dialog now showing: OK, with the input given (null for a confirm); the task it starts may still run. */
	static void answer(Object input) throws Exception {
		JOptionPane pane = dialog();
		onEdt(() -> {
			if (input != null)
				pane.setInputValue(input);
			pane.setValue(JOptionPane.OK_OPTION);
			return null;
		});
	}

	/** Export, the file type chosen in its dialog, then the export task. */
	static void export(LogAnalyserGUI window, String type) throws Exception {
		press(window.getButtons()[LogAnalyserGUI.BUTTON_1_EXPORT]);
		answer(type);
		waitTasks();
	}

	/** Clicks a channel's checkbox in the list. */
	static void select(LogAnalyserGUI window, int... numbers) throws Exception {
		for (int n : numbers)
			onEdt(() -> {
				window.getCanauxChk()[n].doClick();
				return null;
			});
	}

	static <T extends Component> T find(Container in, Class<T> type) {
		for (Component c : in.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
	}

	/**
	 * A text log: header "#0" + 26 characters + "dd/mm/yy hh:mm:ss", then per second a time
	 * mark "#T dd/mm hh:mm:ss,mmm" and the frames given for it, "AA DDDD" (AA channel in hex).
	 */
	static String textLog(String start, String[]... framesBySecond) {
		StringBuilder log = new StringBuilder("#0 LOGGER NAVIGATION V2.0   ").append(start).append("\r\n");
		String[] date = start.split("[/ :]");
		int second = Integer.parseInt(date[5]) + Integer.parseInt(date[4]) * 60 + Integer.parseInt(date[3]) * 3600;
		for (String[] frames : framesBySecond) {
			second++;
			log.append(String.format("#T %s/%s %02d:%02d:%02d,000\r\n", date[0], date[1], second / 3600,
					second / 60 % 60, second % 60));
			for (String frame : frames)
				log.append("@01").append(frame).append("\r\n");
		}
		return log.toString();
	}

	static String readQuietly(Path file) {
		try {
			return read(file);
		} catch (IOException e) {
			return "";
		}
	}

	static File write(Path dir, String name, byte[] data) throws IOException {
		return Files.write(dir.resolve(name), data).toFile();
	}

	static byte[] deflate(String text) {
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.ISO_8859_1));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished())
			out.write(buf, 0, deflater.deflate(buf));
		return out.toByteArray();
	}

	/**
	 * A .nkz dump of ticks of 1 s: header 0, 7, 0, 25, then per tick the slow range 0 marker (250),
	 * records of address and big-endian value, and the tick marker (249). Channels at or past 256
	 * go after the range 256 marker (252).
	 */
	static byte[] nkz(int[]... recordsByTick) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(7);
		out.write(0);
		out.write(25);
		for (int[] records : recordsByTick) {
			for (int i = 0; i < records.length; i += 2) {
				out.write(records[i] < 256 ? 250 : 252);
				out.write(records[i] % 256);
				out.write(records[i + 1] >> 8);
				out.write(records[i + 1] & 0xFF);
			}
			out.write(249);
		}
		return out.toByteArray();
	}
}
