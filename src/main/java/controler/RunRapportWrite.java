package controler;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import model.FileToLog;

import view.LogAnalyserGUI;

/**
 * Classe qui ouvre les fichiers de rapport à partir des données de l'interface graphique.
 *
 */
public class RunRapportWrite extends CommonRunningMethodes {

	public RunRapportWrite(LogAnalyserGUI caller) {
		super(null, caller);
	}

	@Override
	public void run() {
		this.saveBtnState();
		Desktop desk = Desktop.getDesktop();
		
		// An IOException, or a report that does not exist, ends the loop, so reports after the
		// first one that cannot be opened are skipped. restoreBtnState still runs afterwards.
		try {
			if(System.getProperty("os.name").startsWith("Win")){
				// The path is the log's folder plus "rapport", with the last four characters of
				// the name dropped: /logs/run.log gives /logs/rapport/run_rapport.csv.
				for(FileToLog f : this.caller.getFile().getOrderedFiles())
					desk.edit( new File(f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - f.getName().length())+"rapport"+File.separator+f.getName().substring(0,f.getName().length()-4)+"_rapport.csv"));
							
			} else {
				for(FileToLog f : this.caller.getFile().getOrderedFiles())
					desk.open( new File(f.getAbsolutePath().substring(0, f.getAbsolutePath().length() - f.getName().length())+"rapport"+File.separator+f.getName().substring(0,f.getName().length()-4)+"_rapport.csv"));
			}
		} catch (IOException | IllegalArgumentException e1) {
			JOptionPane.showMessageDialog(null, "fichier de rapport est introuvable");
		}

		this.restoreBtnState();
	}
}
