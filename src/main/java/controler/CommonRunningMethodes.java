package controler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import model.FileToLog;

import view.LogAnalyserGUI;

public abstract class CommonRunningMethodes implements Runnable,ActionListener{
	/**Variables to store the context */
	protected LogAnalyserGUI caller;
	protected String graphName;

	/** Variable contenant les états des boutons pendant l'action*/
	protected boolean[] saveState;
	/**
	 * @param graphName
	 * @param caller
	 */
	public CommonRunningMethodes(String graphName, LogAnalyserGUI caller) {
		this.graphName = graphName;
		this.caller = caller;

	}
	/** methode commune aux threads pour la sauvegarde de l'etat des boutons*/
	protected void saveBtnState() {
		// Must run before restoreBtnState, which reads saveState by the same indexes and assumes
		// the button array has not grown since.
		JButton[] buttons = this.caller.getButtons();
		this.saveState = new boolean[buttons.length];
		for(int i = 0; i < buttons.length; i++) {
			// Null slots are skipped and stay false in saveState.
			if(buttons[i] != null) {
				this.saveState[i] = buttons[i].isEnabled();
				buttons[i].setEnabled(false);
			}
		}
		// le bouton d'arret restaure l'etat des boutons
		caller.getKillProcess().addActionListener(this);
	}
	/**
	 * Narrows the files to the caller's start and end dates, resets progress and the parse
	 * counter, then parses each selected file in order.
	 */
	protected void commonParse()
	{
		this.caller.getFile().usedFileDetermine(this.caller.getStartDate(), this.caller.getEndDate());
		this.caller.getProgressBar().setValue(0);
		this.caller.getParseur().setCompteurTotalParse(0L);
		for(FileToLog f : this.caller.getFile().getUsedFiles())
		{

			this.caller.getParseur().parse(f, this.caller.getChannels(), this.caller.getFreqSample(),this.caller.getProgressBar());

		}
	}
	/** methode commune aux threads pour la restauration de l'etat des boutons*/
	protected void restoreBtnState() {
		JButton[] buttons = this.caller.getButtons();
		for(int i = 0; i < this.caller.getButtons().length; i++) {
			if(buttons[i] != null) {
				buttons[i].setEnabled(this.saveState[i]);
			}
		}
		this.caller.getProgressBar().setValue(0);
		caller.getKillProcess().removeActionListener(this);
	}
	// Method that has to be implemented by all thread child to do a specific traitement
	@Override
	public abstract void run();
	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Pressing the stop button also restores the saved button states.
		restoreBtnState();
	}

}
