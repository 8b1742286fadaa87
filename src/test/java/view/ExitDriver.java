package view;

import java.io.File;

/**
 * Runs the program in its own JVM: sets the hide flag, opens each log given in turn, then
 * Menu > Exit.
 */
public class ExitDriver {

	public static void main(String[] args) throws Exception {
		LogAnalyserGUI window = Gui.start();
		Gui.onEdt(() -> {
			window.getChckbxmntmCachezLesCanaux().doClick();
			return null;
		});
		for (String log : args)
			Gui.open(window, new File(log));
		Gui.press(Gui.field(window, "menuExit"));
		Thread.sleep(60000);
		System.exit(3);
	}
}
