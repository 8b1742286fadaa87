/*
 * Parses the logs with the button state saved, then hands the parsed channels, the first ordered
 * file and the sample frequency to the shared Google map pane before restoring the buttons.
 */
package controler;

import model.FileToLog;

import view.JGoogleMapEditorPan;
import view.LogAnalyserGUI;

public class RunGoogleTrace extends CommonRunningMethodes {

	public RunGoogleTrace(LogAnalyserGUI caller) {
		super(null, caller);
	}

	/* (non-Javadoc)
	 * @see controler.CommonRunningMethodes#run()
	 */
	@Override
	public void run() {
		saveBtnState();
		commonParse();
		JGoogleMapEditorPan googleMap = JGoogleMapEditorPan.getInstance();
		FileToLog firstFile = caller.getFile().getOrderedFiles().getFirst();
		googleMap.setMap(caller.getChannels(), firstFile, caller.getFreqSample());
		restoreBtnState();
	}

}
