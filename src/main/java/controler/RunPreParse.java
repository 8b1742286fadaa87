/*
 * Resets the parser's per-channel statistics, pre-parses every ordered log file, and then updates
 * the GUI to match the channels found. It enables the action buttons the data allows and fills the
 * export format list according to the application identity and GPS availability. It also hides
 * disabled channel checkboxes when the matching menu item is selected and reveals sub-channel
 * checkboxes for some channels that turned out enabled.
 */
package controler;

import develop.Versionning;

import javax.swing.JButton;

import model.FileToLog;

import view.LogAnalyserGUI;

public class RunPreParse extends CommonRunningMethodes {

	public RunPreParse(LogAnalyserGUI caller) {
		super("", caller);
	}

	@Override
	public void run() {
		// The same reset as the frequency report, so statistics from an earlier parse do not carry
		// over.
		caller.getProgressBar().setIndeterminate(true);
		caller.getParseur().setCompteurTotal(0);
		caller.getParseur().setCompteurTotalParse(0);
		for (int i = 0; i < NKECons.SAILNET_VAR_NB; i++) {
			caller.getParseur().getMax()[i] = -65535;
			caller.getParseur().getMin()[i] = 65535;
			caller.getParseur().getSqsum()[i] = 0;
			caller.getParseur().getSum()[i] = 0;
			caller.getParseur().getNbOfAskAdr()[i] = 0;
		}
		for (FileToLog f : caller.getFile().getOrderedFiles()) {
			caller.getParseur().preParse(caller.getFormula(), f, caller.getCanauxChk(), false);
		}

		// Button slots may be null, so each is checked. Graph and export are enabled whenever
		// present.
		JButton[] buttons = caller.getButtons();
		if (buttons[LogAnalyserGUI.BUTTON_0_GRAPH] != null)
			buttons[LogAnalyserGUI.BUTTON_0_GRAPH].setEnabled(true);
		if (buttons[LogAnalyserGUI.BUTTON_1_EXPORT] != null)
			buttons[LogAnalyserGUI.BUTTON_1_EXPORT].setEnabled(true);
		// polar needs speed (58), wind speed (37) and wind direction (38)
		if (buttons[LogAnalyserGUI.BUTTON_2_POL] != null)
			if (caller.getCanauxChk()[58].isEnabled()
					&& caller.getCanauxChk()[37].isEnabled()
					&& caller.getCanauxChk()[38].isEnabled())
				buttons[LogAnalyserGUI.BUTTON_2_POL].setEnabled(true);
		// Only the Totalyser identity with all four latitude and longitude channels enabled offers
		// the track formats; Analyzer always offers csv and Kml, and any other identity offers csv
		// only.
		if (Versionning.getIdentity() == Versionning.ID_TOTALYSER) {
			// track exports need latitude (86, 87) and longitude (88, 89)
			if (caller.getCanauxChk()[86].isEnabled()
					&& caller.getCanauxChk()[87].isEnabled()
					&& caller.getCanauxChk()[88].isEnabled()
					&& caller.getCanauxChk()[89].isEnabled()) {
				caller.setComboBoxTxt(new String[4]);
				caller.getComboBoxTxt()[0] = "csv";
				caller.getComboBoxTxt()[1] = "RaceReplay";
				caller.getComboBoxTxt()[2] = "Kml";
				caller.getComboBoxTxt()[3] = "Google Map";
			} else {
				caller.setComboBoxTxt(new String[1]);
				caller.getComboBoxTxt()[0] = "csv";
			}
		} else if (Versionning.getIdentity() == Versionning.ID_ANALYZER) {
			caller.setComboBoxTxt(new String[2]);
			caller.getComboBoxTxt()[0] = "csv";
			caller.getComboBoxTxt()[1] = "Kml";
		}else {
			caller.setComboBoxTxt(new String[1]);
			caller.getComboBoxTxt()[0] = "csv";
		}
		// Channels below 21 are never hidden by this option.
		for (int i = 21; i < NKECons.SAILNET_VAR_NB; i++) {
			if (caller.getChckbxmntmCachezLesCanaux().isSelected()
					&& !caller.getCanauxChk()[i].isEnabled()) {
				caller.getCanauxChk()[i].setVisible(false);
			}
		}
		// Each enabled channel reveals a fixed block of sub-channels: 121 gives 699 to 702, and
		// 123 gives 707 to 709.
		if (caller.getCanauxChk()[121].isEnabled())
			selecteSubChannel(699, 703);
		if (caller.getCanauxChk()[122].isEnabled())
			selecteSubChannel(703, 707);
		if (caller.getCanauxChk()[123].isEnabled())
			selecteSubChannel(707, 710);
		if (caller.getCanauxChk()[125].isEnabled())
			selecteSubChannel(710, 714);
		if (caller.getCanauxChk()[126].isEnabled())
			selecteSubChannel(714, 718);
		if (caller.getCanauxChk()[127].isEnabled())
			selecteSubChannel(718, 721);
		caller.getProgressBar().setIndeterminate(false);
	}

	/**
	 * The range is half-open, so to is excluded and consecutive calls can share the boundary value
	 * without overlapping.
	 */
	private void selecteSubChannel(int from, int to) {
		for (int i = from; i < to; i++) {
			caller.getCanauxChk()[i].setEnabled(true);
			caller.getCanauxChk()[i].setVisible(true);
		}
	}

}
