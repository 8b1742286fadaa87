/*
 * Builds and runs the main Swing window for loading log files, choosing channels and launching
 * graph, polar and export jobs. The window has a scrollable list of channel checkboxes described
 * by ini.txt, a command pane with start and end dates, frequency and buttons, and one tab per
 * selected channel. Opening files through the chooser or the recent-files menu goes through
 * initParsing, which resets the checkboxes, picks a parser and starts a pre-parse thread. Checkbox
 * clicks and the action buttons call createChannelList, which rebuilds the channel map and tabs;
 * the buttons then start worker threads that receive the static window and read its state through
 * the getters. Per-channel sample, colour and formula are kept in arrays indexed by channel
 * number, and the formulas are compiled into one Groovy class by ClassCreation. Formulas, prelists
 * and recent files are saved as XML files in the working directory.
 */
package view;

import controler.ChannelPresselObject;
import controler.GBC;
import controler.NKECons;
import controler.RunDrawGraph;
import controler.RunDrawPolar;
import controler.RunExportKml;
import controler.RunFreqWrite;
import controler.RunGoogleTrace;
import controler.RunPreParse;
import controler.RunRapportWrite;
import controler.Util;
import controler.WriteForRaceReplay;
import controler.WriteInCSVFile;
import controler.XMLTools;

import develop.Versionning;

import groovy.lang.GroovyClassLoader;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.FileOrganizer;
import model.FileToLog;
import model.Parseur;
import model.ParseurCTZ;
import model.ParseurNKZ;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * Acts as its own listener for menu items, checkboxes, buttons, the channel scroll pane and the
 * frequency field, and tells sources apart in actionPerformed by action command or by source
 * identity.
 */
public class LogAnalyserGUI extends JFrame implements Serializable, ActionListener, MouseListener, CaretListener {
	
	private static final long serialVersionUID = -308765326728955147L;
	
	/**
	 * Positions of the Graph, Export and Pol buttons in the buttons array, which actionPerformed
	 * saves and restores by position.
	 */
	public static final int BUTTON_0_GRAPH =0;
	public static final int BUTTON_1_EXPORT =1;
	public static final int BUTTON_2_POL =2;
	/**
	 * Channels built for the current selection, keyed by channel number; createChannelList
	 * replaces it with a new map on every call, and each Channel is given a reference to the map
	 * it is put in.
	 */
	private HashMap<Integer, Channel> channels ;
	/**
	 * Launches windows Log Analyser.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread, and the look and feel and
		// default fonts are set first so the components created in the constructor pick them up.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					UIManager.put("CheckBox.font",new Font("Verdana", Font.BOLD, 12));
					UIManager.put("TabbedPane.font",new Font("Verdana", Font.BOLD, 12));
					UIManager.put("Button.font",new Font("Verdana", Font.BOLD, 12));
					UIManager.put("Label.font",new Font("Verdana", Font.PLAIN, 10));
					UIManager.put("TextField.font",new Font("Arial", Font.PLAIN, 10));
					
					// The frame is stored in the static window field, which is the reference
					// handed to every worker thread started from this class.
					window = new LogAnalyserGUI();
					window.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Constructor LogAnalyserGUI.
	 * Sets up the frame, then builds its content with {@link LogAnalyserGUI#initialize() initialize()}
	 */
	public LogAnalyserGUI() {
		super();		
		setResizable(true);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setTitle(Versionning.getName()+" "+Versionning.getMainVersion());
		// Position is computed from a 712x419 size rather than the preferred size; on a 1920x1080
		// screen the corner lands at (604, 330) after integer division.
		setLocation((screen.width-712)/2, (screen.height-419)/2);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setPreferredSize(new Dimension(800,450));
		// On closing, closeLogAnalyser saves state and calls System.exit itself, so EXIT_ON_CLOSE
		// is not what ends the program.
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				closeLogAnalyser();
			}
		});
		// pack runs before initialize, so initialize reads the content pane width of the
		// still-empty packed frame.
		pack();
		initialize();	
	}

	/**
	 * Creates all GraphUI components.
	 */
	private void initialize() {
		//////////itemSaveDirNFile//////////
		SaveDirNFile.add("");//File
		SaveDirNFile.add(String.valueOf(chckbxmntmCachezLesCanaux.isSelected()));//CachezLesCanaux
		// Default list layout: index 0 holds the last opened directory, index 1 the
		// hide-missing-channels flag as "true" or "false", and index 2 onward the recent file
		// paths; a saved saveDirNFile.xml replaces the whole list.
		if(new File("saveDirNFile.xml").exists()){
			try {
				SaveDirNFile= new LinkedList<String>();
				// If decoding throws, the fresh empty list from the line above remains, so the
				// directory and flag restore steps further down skip.
				SaveDirNFile=(LinkedList<String>) XMLTools.decodeFromFile("saveDirNFile.xml");
			} catch (FileNotFoundException e1) {
				JOptionPane.showMessageDialog(null, e1);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(null, e1);
			}
		}
		//////////panelChannels//////////
		scrollPane=new JScrollPane();
		// Minimum width is a third of the packed content pane width, measured before any component
		// is added.
		scrollPane.setMinimumSize(new Dimension(getContentPane().getWidth()/3,0));
		JPanel panel = new JPanel(); 
		scrollPane.setViewportView(panel);
		panel.setBackground(new Color(220,220,220));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		///////////panelStart////////////
		JPanel panelStart=new JPanel(new GridLayout(2,1,20,10));
		panelStart.setBackground(new Color(152,251,152));//green
		panelStart.setBorder(new TitledBorder(null, "Begin", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		dateStartTextField=new JTextField();
		dateStartTextField.setEditable(false);
		panelStart.add(dateStartTextField);
		timeStartTextField =new JTextField();
		timeStartTextField .setEditable(false);
		panelStart.add(timeStartTextField );
		///////////panelEnd////////////
		JPanel panelEnd=new JPanel(new GridLayout(2,1,20,10));
		panelEnd.setBackground(new Color(240,230,140));//Khaki
		panelEnd.setBorder(new TitledBorder(null, "End", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		dateEndTextField=new JTextField();
		dateEndTextField.setEditable(false);
		panelEnd.add(dateEndTextField);
		timeEndTextField =new JTextField();
		timeEndTextField .setEditable(false);
		panelEnd.add(timeEndTextField);
		//////////tabbedPane/////////
		canauxChk = new JCheckBox[NKECons.SAILNET_VAR_NB];
		tabbedPane =new JTabbedPane(JTabbedPane.TOP);
		//////////panelFreq/////////
		freqTextField=new JFormattedTextField(NumberFormat.getNumberInstance(Locale.ENGLISH));
		freqTextField.setToolTipText("Max frequency");
		graphNametextField =new JTextField();
		graphNametextField.setToolTipText("Graphic title");
		graphNametextField.setColumns(10);
		// Registered after graphNametextField and the date fields exist, because caretUpdate reads
		// and writes them.
		freqTextField.addCaretListener(this);
		freqTextField.setText("25");
		freqTextField.setColumns(3);
		JLabel lblHz=new JLabel("Hz");		
		JPanel paneFrq = new JPanel();
		paneFrq.setBorder(new TitledBorder(null, "Frequency", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		paneFrq.setBackground(new Color(255,222,173));
		paneFrq.add(freqTextField);
		paneFrq.add(lblHz);
		//////////menuBar/////////
		JMenuBar menuBar=new JMenuBar();		
		// This first menu layout is replaced by createFileMenu later in initialize, once the
		// recent-files list is loaded.
		mnFile = new JMenu("Menu");
		menuOpen = new JMenuItem("Open...");
		menuExit = new JMenuItem("Exit");
		menuBar.add(mnFile);
		mnFile.add(menuOpen);
		mnFile.addSeparator();
		mnFile.addSeparator();
		mnFile.add(menuExit);
		presselCanaux=new JMenu("Prelist");
		menuBar.add(presselCanaux);
		// No listener is attached here; the item is exposed through getKillProcess.
		killProcess = new JMenuItem("Kill");
		menuBar.add(killProcess);
		JMenu about=new JMenu("About");
		menuBar.add(about);
		JMenuItem iconNke = new JMenuItem(new ImageIcon("images\\nke.png"));
		about.add(iconNke);
		JMenuItem aboutText= new JMenuItem("<html><CENTER><B>"+Versionning.getName()+" "+Versionning.getAll()+"</B>"+"<br>Example Instruments<br>"+"</CENTER></html>");
		about.add(aboutText);
		/////////////////JFileChooser/////////////////////
		UIManager.put("FileChooser.readOnly", Boolean.TRUE);
		fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(true);
		FileNameExtensionFilter nkz = new FileNameExtensionFilter("Fichiers nkz", "nkz");
		FileNameExtensionFilter ctz = new FileNameExtensionFilter("Fichiers ctz", "ctz");
		FileNameExtensionFilter txt = new FileNameExtensionFilter("Fichiers txt","txt");
		FileNameExtensionFilter log = new FileNameExtensionFilter("Fichiers log", "nkz", "ctz", "txt");
		// Each added filter becomes the active one, so the combined "Fichiers log" filter added
		// last is the one selected when the dialog opens.
		fileChooser.addChoosableFileFilter(txt);
		fileChooser.addChoosableFileFilter(ctz);
		fileChooser.addChoosableFileFilter(nkz);
		fileChooser.addChoosableFileFilter(log);
		////////////preConfiguration/////////////////
		createInfoTab();
		loadPreSelChannel();
		if (!new File("savedFormula.xml").exists()){
			// Without a saved file, each channel's default formula is derived from its conversion
			// code, starting at channel 20.
			for (int i = 20; i < NKECons.SAILNET_VAR_NB; i++) {
				saveStringFormula[i]=Util.rawToRealDataFormula2(conversionCanal[i]);
			}
		}else {
			try {
				// A decoded array replaces the defaults outright; on a read error
				// saveStringFormula keeps its initial all-null contents.
				saveStringFormula=(String[])XMLTools.decodeFromFile("savedFormula.xml");
			} catch (FileNotFoundException e1) {
				JOptionPane.showMessageDialog(null, e1);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(null, e1);
			}
		}
		// Restores the chooser to the directory stored at index 0.
		if(!SaveDirNFile.isEmpty()){
			fileChooser.setCurrentDirectory(new File(SaveDirNFile.get(0)));
		}
		/////////////////popup/////////////////////
		popup = new JPopupMenu();
		// The hide flag is restored only when the list has at least two entries.
		if(SaveDirNFile.size()>1){
			chckbxmntmCachezLesCanaux.setSelected(Boolean.parseBoolean(SaveDirNFile.get(1)));
		}
		JMenuItem chckbxmntmInverserLaSelection = new JMenuItem("Invert selection");
		JMenuItem menToutSeclectionner = new JMenuItem("Select all");
		menToutSeclectionner.setActionCommand("action_select");
		menToutSeclectionner.addActionListener(this);
		JMenuItem menToutDeSeclectionner = new JMenuItem("Unselect all");
		menToutDeSeclectionner.setActionCommand("action_unselect");
		menToutDeSeclectionner.addActionListener(this);
		JMenuItem menFreqChanDisp = new JMenuItem("Extract frequency");
		menFreqChanDisp.setActionCommand("action_FreqDisp");
		menFreqChanDisp.addActionListener(this);
		JMenuItem menSaveSelection = new JMenuItem("Save selection in prelist");
		menSaveSelection.setActionCommand("action_saveSelection");
		menSaveSelection.addActionListener(this);
		// Hidden until initParsing loads a first ordered file whose name does not end in .nkz.
		mendisplayResults =new JMenuItem("Exract errors");
		JMenuItem menuDisplayDir =new JMenuItem("Open working directory");
		mendisplayResults.setVisible(false);
		popup.add(chckbxmntmCachezLesCanaux);
		popup.add(chckbxmntmInverserLaSelection);
		popup.add(menToutSeclectionner);
		popup.add(menToutDeSeclectionner);
		// The frequency extraction item is offered only for the TOTALYSER identity.
		switch (Versionning.getIdentity()) {
	        case Versionning.ID_TOTALYSER:  
	        	popup.add(menFreqChanDisp);
	            break;
	        default: 
	            break;
		}
		popup.addSeparator();
		popup.add(menSaveSelection);
		popup.addSeparator();
		popup.add(mendisplayResults);
		popup.add(menuDisplayDir);
		
		
		//////////paneCommande/////////
		
		JButton btnGraph=new JButton("Graph");
		btnGraph.setToolTipText("Display selection on graphic\u00e9");
		btnGraph.setEnabled(false);
		// Graph is visible for the TOTALYSER and ANALYZER identities and Pol only for TOTALYSER,
		// while Export is always visible; all three start disabled, this class only disables them
		// or restores an earlier state, and other code reaches them through getButtons.
		switch (Versionning.getIdentity()) {
	        case Versionning.ID_TOTALYSER:
	        case Versionning.ID_ANALYZER:
	        	btnGraph.setVisible(true);
	            break;
	        default: 
	        	btnGraph.setVisible(false);
	            break;
		}
		JButton btnExport=new JButton("Export");
		btnExport.setToolTipText("Export selection to files");
		btnExport.setEnabled(false);
		
		JButton btnPolar=new JButton("Pol");
		btnPolar.setToolTipText("Display boat polar\n");
		btnPolar.setEnabled(false);
		switch (Versionning.getIdentity()) {
        case Versionning.ID_TOTALYSER:
        	btnPolar.setVisible(true);
            break;
        default: 
        	btnPolar.setVisible(false);
            break;
	}
		JPanel paneButton = new JPanel(new GridBagLayout());
		paneButton.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		paneButton.add(btnGraph, new GBC(0, 0, 1, 0).setFill(GBC.BOTH).setWeight(1, 1));
		paneButton.add(btnPolar, new GBC(1, 0, 0, -1).setFill(GBC.BOTH).setWeight(1, 1));
		paneButton.add(btnExport, new GBC(1, 1, 0, 0).setFill(GBC.BOTH).setWeight(1, 1));
		// The order here must match the BUTTON_ constants.
		buttons[BUTTON_0_GRAPH]=btnGraph;
		buttons[BUTTON_1_EXPORT]=btnExport;
		buttons[BUTTON_2_POL]=btnPolar;
		
		progressBar=new JProgressBar();
		
		JPanel commandPane = new JPanel(new GridBagLayout());
		commandPane.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		commandPane.add(graphNametextField, new GBC(0, 0, -1, 1).setFill(GBC.HORIZONTAL).setInsets(5));
		commandPane.add(panelStart, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(1,0).setInsets(5));
		commandPane.add(panelEnd, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(1,0).setInsets(5));
		commandPane.add(paneFrq, new GBC(2, 1).setFill(GBC.HORIZONTAL).setWeight(1,0).setInsets(5));
		commandPane.add(paneButton, new GBC(3, 0, 0, -1).setFill(GBC.BOTH).setWeight(1,0).setInsets(5));
		commandPane.add(progressBar, new GBC(0, 2, 0,0).setFill(GBC.HORIZONTAL).setWeight(1,0).setInsets(5));

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(scrollPane, new GBC(0, 0, 1,0).setFill(GBC.VERTICAL).setWeight(0, 1));
		getContentPane().add(commandPane, new GBC(1, 0, 0, -1).setFill(GBC.HORIZONTAL).setWeight(1,0));
		getContentPane().add(tabbedPane, new GBC(1, 5, 0, 0).setFill(GBC.BOTH).setWeight(1,0));

		setJMenuBar(menuBar);
		
		////////////////animation////////////
		
		tabbeFocused=0 ;
		// Default display state per channel: sample value 1 and colour index equal to the channel
		// number, which createChannelList reduces modulo the default colour array length; with 12
		// colours, channel 30 would use colour 6.
		for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
			saveSampleValue[i]=1;
			saveColorValue[i]=i;
		}
		// createFileMenu needs the loaded recent-files list, and ClassCreation needs
		// saveStringFormula filled above.
		createFileMenu();
		ClassCreation();
		// Every index from 21 gets a checkbox even when its name is null, so loops over canauxChk
		// from 21 never meet a null entry, but only named channels are added to the panel.
		for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
			if(Versionning.getIdentity()==Versionning.ID_TOTALYSER){
				// Heading labels are placed just before channels 699 and 710, the first
				// sub-channels of 121 and 125 in createChannelList.
				if (i==699){
					panel.add(new JLabel ("****** Echospeed Tribord ******"));
				}
				if (i==710){
					panel.add(new JLabel ("****** Echospeed Babord ******"));
				}
			}
			canauxChk[i]=new JCheckBox(i+" "+nomCanal[i]);
			canauxChk[i].setEnabled(false);
			canauxChk[i].setActionCommand("action_canauxChk");
			canauxChk[i].addActionListener(this);
			// A right click on a channel checkbox, like one on the scroll pane, reaches
			// mouseClicked and opens the popup.
			canauxChk[i].addMouseListener(this);
			canauxChk[i].setBackground(new Color(220,220,220));
			if(nomCanal[i]!=null){
				panel.add(canauxChk[i]);
			}
		}
		///////////listener buttons//////////
		
		menuOpen.setActionCommand("Open");
		menuOpen.addActionListener(this);
		chckbxmntmCachezLesCanaux.setActionCommand("action_cachezLesCanaux");
		chckbxmntmCachezLesCanaux.addActionListener(this);
		chckbxmntmInverserLaSelection.setActionCommand("action_invert");
		chckbxmntmInverserLaSelection.addActionListener(this);
		mendisplayResults.setActionCommand("action_displayResult");
		mendisplayResults.addActionListener(this);
		menuDisplayDir.setActionCommand("action_displayDir");
		menuDisplayDir.addActionListener(this);
		menuExit.setActionCommand("action_exit");
		menuExit.addActionListener(this);
		scrollPane.addMouseListener(this);
		btnGraph.setActionCommand("action_btnGraph");
		btnGraph.addActionListener(this);
		btnExport.setActionCommand("action_btnExport");
		btnExport.addActionListener(this);
		btnPolar.setActionCommand("action_btnPolar");
		btnPolar.addActionListener(this);
	}
	
	/**
	 * Needs a non-empty file array. FileOrganizer orders the files, the first ordered file gives
	 * the start date and the last the end date, and every checkbox is reset before the parser is
	 * chosen from the extension of files[0]: .nkz gives ParseurNKZ, anything else ParseurCTZ. The
	 * pre-parse runs on its own thread while this method continues, so the title and error-report
	 * item are set without waiting for it.
	 */
	private void initParsing(File[] files) {
		file=new FileOrganizer(files);
		setStartDate(file.getOrderedFiles().get(0).getStartDate());
		setEndDate(file.getOrderedFiles().get(file.getOrderedFiles().size()-1).getEndDate());
		for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){										// boucle sur les canaux dans le txt
			canauxChk[i].setEnabled(false);
			canauxChk[i].setSelected(false);
			// Null background and foreground drop the grey and channel colours set earlier so the
			// look-and-feel defaults apply again.
			canauxChk[i].setBackground(null);
			canauxChk[i].setForeground(null);
			canauxChk[i].setVisible(true);
		}		
		if(!files[0].getName().endsWith("nkz")){
			parseur=new ParseurCTZ();
		}else{
			parseur=new ParseurNKZ();
		}
		Thread preParseThread = new Thread(new RunPreParse(window));
		preParseThread.start();
		// The title uses the freqSample value current at this moment.
		graphNametextField.setText("START "+dateStartTextField.getText() +" "+timeStartTextField.getText()  
									+"    END "+dateEndTextField.getText() +" "+timeEndTextField.getText() +" "
									+freqSample+"Hz");
		if(!file.getOrderedFiles().getFirst().getName().endsWith(".nkz")){
			mendisplayResults.setVisible(true);
		}else{
			mendisplayResults.setVisible(false);
		}
	}
	
	/**
	 * Rebuilds the File menu from scratch: Open, a separator, one item per recent path from
	 * SaveDirNFile index 2 onward, a separator and Exit. Each item opens only its own path; with
	 * four list entries, the paths at indices 2 and 3 become recentFileItems positions 0 and 1.
	 * Clearing first keeps repeated calls from duplicating items.
	 */
	private void createFileMenu() {
		mnFile.removeAll();
		mnFile.add(menuOpen);
		mnFile.addSeparator();
		final LinkedList<JMenuItem> recentFileItems= new LinkedList<JMenuItem>();
		for(int i=2;i<SaveDirNFile.size();i++){
			final int entryIndex=i;
			recentFileItems.add(new JMenuItem(SaveDirNFile.get(i)));
			recentFileItems.get(i-2).addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				File[] files= new File[1];
				// Opening from this menu calls initParsing directly and does not touch
				// SaveDirNFile or the chooser directory.
				files[0]=new File(recentFileItems.get(entryIndex-2).getText());
				initParsing(files);
				}
			});
			mnFile.add(recentFileItems.get(i-2));
		}
		mnFile.addSeparator();
		mnFile.add(menuExit);
	}
	
	/**
	 * Rebuilds the channel tabs from the checkbox state. Each of channels 121, 122, 123, 125, 126
	 * and 127 is first set to selected exactly when at least one of its sub-channel boxes is
	 * selected; then every selected, named channel from 21 up becomes a new Channel with its saved
	 * sample, colour and formula. Parent channels go into the map but get no tab. The tab listener
	 * is removed before clearing so the rebuild does not overwrite tabbeFocused.
	 */
	private void createChannelList(){
		channels= new HashMap<Integer, Channel>();
		tabbedPane.removeChangeListener(tabChangeListener);
		tabbedPane.removeAll();
		// Selecting only 701 ticks 121 here, and clearing 699 to 702 unticks it even if 121 was
		// ticked by hand.
		if ((!canauxChk[699].isSelected())&&(!canauxChk[700].isSelected())&& !canauxChk[701].isSelected()&& !canauxChk[702].isSelected()){
			canauxChk[121].setSelected(false);
		}else {
			canauxChk[121].setSelected(true);
		}
		if ((!canauxChk[703].isSelected())&&(!canauxChk[704].isSelected())&& !canauxChk[705].isSelected()&& !canauxChk[706].isSelected()){
			canauxChk[122].setSelected(false);
		}else {
			canauxChk[122].setSelected(true);
		}
		if ((!canauxChk[707].isSelected())&&(!canauxChk[708].isSelected())&& !canauxChk[709].isSelected()){
			canauxChk[123].setSelected(false);
		}else {
			canauxChk[123].setSelected(true);
		}
		if ((!canauxChk[710].isSelected())&&(!canauxChk[711].isSelected())&& !canauxChk[712].isSelected()&& !canauxChk[713].isSelected()){
			canauxChk[125].setSelected(false);
		}else {
			canauxChk[125].setSelected(true);
		}
		if ((!canauxChk[714].isSelected())&&(!canauxChk[715].isSelected())&& !canauxChk[716].isSelected()&& !canauxChk[717].isSelected()){
			canauxChk[126].setSelected(false);
		}else {
			canauxChk[126].setSelected(true);
		}
		if ((!canauxChk[718].isSelected())&&(!canauxChk[719].isSelected())&& !canauxChk[720].isSelected()){
			canauxChk[127].setSelected(false);
		}else {
			canauxChk[127].setSelected(true);
		}
		// k counts the tabs actually added and serves as the index for setTitleAt; parent channels
		// do not advance it.
		int k=0;
		for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
			canauxChk[i].setForeground(null);
			if (canauxChk[i].isSelected()&&(nomCanal[i]!=null)) {									
				boolean hasSub = true;
				LinkedList<Integer> subChannelList = new LinkedList<Integer>();
				// Sub-channel ranges: 121 gets 699 to 702, 122 703 to 706, 123 707 to 709, 125 710
				// to 713, 126 714 to 717 and 127 718 to 720, the same boxes checked above.
				switch (i) {
				case 121:
					for(int j=699;j<703;j++){
						subChannelList.add(j);
					}
					break;
				case 122:
					for(int j=703;j<707;j++){
						subChannelList.add(j);
					}
					break;
				case 123:
					for(int j=707;j<710;j++){
						subChannelList.add(j);
						}
					break;
				case 125:
					for(int j=710;j<714;j++){
						subChannelList.add(j);
					}
					break;
				case 126:
					for(int j=714;j<718;j++){
						subChannelList.add(j);
					}
					break;
				case 127:
					for(int j=718;j<721;j++){
						subChannelList.add(j);
					}
					break;
				default:
					hasSub=false;
					break;
				}
				// Every rebuild creates fresh Channel objects sized from a copy of the tabbed
				// pane's current size and given the Groovy class compiled last, so a formula
				// change only reaches Channels built after ClassCreation.
				final Channel chan = new Channel (i,-65535,65535,0,labelCanal[i],nomCanal[i],nomCanal[i]+" "+uniteCanal[i],unitSICanal[i],saveSampleValue[i],
						new Dimension(tabbedPane.getSize()),formula,hasSub,subChannelList,channels);
				
				// Colour indices wrap around the default colour array, so any stored index is
				// valid.
				chan.createInfoPanel(saveColorValue[i]%Util.createDefaultColorArray().length);
				chan.setForeground(Util.createDefaultColorArray()[saveColorValue[i]%Util.createDefaultColorArray().length]);
				canauxChk[chan.getNumber()].setForeground(chan.getForeground());
				
				///////////////Actions///////////////////////
				
				chan.getSpiFilter().addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						saveSampleValue[chan.getNumber()] = (int) chan.getSpiFilter().getValue();
						createChannelList();
					}
				});
				
				// Colour changes are applied in place without a rebuild; the tab recoloured is the
				// one at tabbeFocused, not a lookup of this channel's tab.
				chan.getcomboColor().addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent arg0) {
						saveColorValue[chan.getNumber()] =chan.getcomboColor().getSelectedIndex();
						chan.setForeground(Util.createDefaultColorArray()[saveColorValue[chan.getNumber()]% Util.createDefaultColorArray().length]);
						canauxChk[chan.getNumber()].setForeground(chan.getForeground());
						tabbedPane.setForegroundAt(tabbeFocused, chan.getForeground());
					}
				});
				
				chan.getEditorPane().setText(saveStringFormula[i]);
				// Leaving the editor stores the text, recompiles every formula and writes
				// savedFormula.xml; a compile error is shown by ClassCreation but the text is
				// still saved.
				chan.getEditorPane().addFocusListener(new FocusListener() {
					@Override
					public void focusGained(FocusEvent e) {}
					@Override
					public void focusLost(FocusEvent e) {
						// the formula is kept unless focus only moved to the spinner's text field
						if (e.getOppositeComponent() == null || !"Spinner.formattedTextField".equals(e.getOppositeComponent().getName())){
							saveStringFormula[chan.getNumber()]=chan.getEditorPane().getText();
							ClassCreation();
							XMLTools.encodeToFile(saveStringFormula, "savedFormula.xml");
						}
					}
				});
				// Every selected channel, parent or not, is registered in the map that getChannels
				// returns.
				channels.put(i, chan);
				if(!chan.isHasSub()){
					tabbedPane.add(chan);
					tabbedPane.setTitleAt(k, "Canal "+i);
					tabbedPane.setForegroundAt(k, chan.getForeground());
					k++;
				}
			}
		}
		// Restores the tab focused before the rebuild, or the last tab when fewer exist now; with
		// no tabs this passes -1, which clears the selection.
		if(tabbeFocused<tabbedPane.getTabCount()){
			tabbedPane.setSelectedIndex(tabbeFocused);
		}else{
			tabbedPane.setSelectedIndex(tabbedPane.getTabCount()-1);
		}
		// Re-added only after the selection is set, so the restore above does not count as a user
		// change.
		tabbedPane.addChangeListener(tabChangeListener=new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tabbeFocused=tabbedPane.getSelectedIndex();
			}
		});
	}		
	
	
	/**
	 * Regenerates Formula.groovy in the working directory with one static method
	 * formuleCanal<i>(int di) for each channel from 20 to 767, then compiles it into formula. Each
	 * stored formula goes between "float df=di;" and "return df;", so it must be Groovy statements
	 * that leave the result in df. All channels share one class, so every formula has to compile
	 * for any of them to be usable: when one does not, a message shows the error and the class
	 * compiled before stays in use.
	 */
	protected void ClassCreation() {// Création classe groovy
		try{ 
			// The file is written to user.dir, the same directory that the relative names in
			// closeLogAnalyser resolve against when it deletes it.
			PrintWriter printWriter = new PrintWriter(System.getProperty("user.dir")+
					File.separator+"Formula.groovy");
			try {
				printWriter.println("import controler.*;");
				printWriter.println("public class Formula{"); 
				for(int i=20;i<NKECons.SAILNET_VAR_NB;i++){
					printWriter.println("public static float formuleCanal"+i+"(int di){");
					printWriter.println("float df=di;");
					// A null entry is printed as the word null.
					printWriter.println(saveStringFormula[i]);
					printWriter.println("return df;}");
				}
				printWriter.println("}");
			}finally{
				printWriter.close();
			}
			// A new loader per call, parented to this class's loader so the script's import of
			// controler classes resolves; each successful call yields a distinct Formula class.
			ClassLoader parent = getClass().getClassLoader();
			GroovyClassLoader loader = new GroovyClassLoader(parent);      
			try {
				formula = loader.parseClass(new File(System.getProperty("user.dir")+
						File.separator+"Formula.groovy"));
			}finally{
				loader.close();
			}
		}catch (IOException | CompilationFailedException e){
			JOptionPane.showMessageDialog(null, e);
		}
	}

	
	/**
	 * Fills the label, name, SI unit, conversion and unit arrays from ini.txt, one
	 * semicolon-separated line per channel with at least five fields: field 0 is the channel
	 * number, 1 the label, 2 the SI unit, 3 text shown in brackets in the name, 4 the conversion
	 * code and the last field the unit. The line "30;A;B;C;D;E" gives label A, name "A (C)", SI
	 * unit B, conversion D and unit E. A missing file shows the exception and leaves every name
	 * null, so no checkbox reaches the panel.
	 */
	private void createInfoTab(){
		BufferedReader fileIni;
		String ligne ;
		String [] tab = new String[10];
		tab[0]="0";
		try {
			fileIni = new BufferedReader(new InputStreamReader(new FileInputStream("ini.txt")));
			do {
				ligne = fileIni.readLine();	
				if(ligne!=null){
					tab = ligne.split(";");
					labelCanal[Integer.parseInt(tab[0])]=tab[1]; 								// Attribution des labels
					nomCanal[Integer.parseInt(tab[0])]=tab[1]+" ("+tab[3]+")";					// Attribution des noms
					unitSICanal[Integer.parseInt(tab[0])]=tab[2]; 								// Attribution des unités SI
					conversionCanal[Integer.parseInt(tab[0])]=tab[4];							// Attribution du calcul de conversion
					uniteCanal[Integer.parseInt(tab[0])]=tab[tab.length-1];
				}
			}while(ligne!=null);
			fileIni.close();
		} catch (IOException e){
			JOptionPane.showMessageDialog(null, e);				
		}
	}
	
	
	/**
	 * Rebuilds the Prelist menu from presselCanal.xml; if decoding fails, savePressel keeps its
	 * previous contents. Each item captures its list index, so the menu is rebuilt after every
	 * removal to keep items and indices aligned.
	 */
	private void loadPreSelChannel(){
		presselCanaux.removeAll();
		if(new File("presselCanal.xml").exists()){
			try {
				savePressel=(LinkedList<ChannelPresselObject>) XMLTools.decodeFromFile("presselCanal.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			// Items are built only when the file exists; otherwise the menu stays empty.
			for (int i =0; i<savePressel.size();i++){
				final int prelistIndex=i;
				final JMenuItem prelistItem=new JMenuItem(savePressel.get(i).getName());
				prelistItem.addMouseListener(new MouseListener(){
					public void mouseReleased(MouseEvent e) {//unused
					}
					public void mousePressed(MouseEvent e) {
						// A left press replaces the whole selection: all boxes are cleared, then
						// each stored "channel;colour" entry is applied only if that channel's box
						// is enabled, and the tabs are rebuilt once per applied entry.
						if(e.getButton()==MouseEvent.BUTTON1){
							for (int i=21;i<NKECons.SAILNET_VAR_NB;i++){ 
								canauxChk[i].setSelected(false);
							}
							for (int j=0;j<savePressel.get(prelistIndex).getListChannel().size();j++){ 
								String[] tab = savePressel.get(prelistIndex).getListChannel().get(j).split(";");
								if(canauxChk[Integer.parseInt(tab[0])].isEnabled()){
									canauxChk[Integer.parseInt(tab[0])].setSelected(true);
									saveColorValue[Integer.parseInt(tab[0])]=Integer.parseInt(tab[1]);
									createChannelList();
								}
							}
						}
						// A right press asks for confirmation before deleting the prelist and
						// rewriting presselCanal.xml.
						if(e.getButton()==MouseEvent.BUTTON3){
							int retour =JOptionPane.showConfirmDialog(null,"supprimer la selection?", "supprimer la selection?",JOptionPane.OK_CANCEL_OPTION);
							if(retour==JOptionPane.OK_OPTION){
								savePressel.remove(prelistIndex);
								XMLTools.encodeToFile(savePressel, "presselCanal.xml");
								loadPreSelChannel();
							}
							}
					}
					public void mouseExited(MouseEvent e) {//unused
					}
					public void mouseEntered(MouseEvent e) {//unused
					}
					public void mouseClicked(MouseEvent e) {//unused
					}
				});
				presselCanaux.add(prelistItem);
			}

		}
	}
	
	
	/**
	 * Formats in the default time zone; MONTH is zero-based, hence the +1, and "00" pads single
	 * digits, so day 5 of month index 2 gives "05/03/" followed by the full four-digit year, which
	 * the pattern does not shorten.
	 */
	private String longToDate(long dateInMs){
		GregorianCalendar date =new GregorianCalendar();
		date.setTimeInMillis(dateInMs);					
		NumberFormat form=new DecimalFormat("00");
		return form.format(date.get(GregorianCalendar.DAY_OF_MONTH))+"/" +form.format(date.get(GregorianCalendar.MONTH)+1)+"/"+ form.format(date.get(GregorianCalendar.YEAR));	
	}
	
	
	/**
	 * 24-hour time in the default time zone with milliseconds dropped, so 9 h 4 min 7 s gives
	 * "09:04:07".
	 */
	private String longToTime(long timeInMs){
		GregorianCalendar time =new GregorianCalendar();
		time.setTimeInMillis(timeInMs);
		NumberFormat form=new DecimalFormat("00");
		return form.format(time.get(GregorianCalendar.HOUR_OF_DAY))+":" +form.format(time.get(GregorianCalendar.MINUTE))+":"+ form.format(time.get(GregorianCalendar.SECOND));	
	}
	
	
	/**
	 * Deletes the generated formula files, saves the recent-files list with its directory and hide
	 * flag, then exits; formulas and prelists were already written to disk when they changed.
	 */
	private void closeLogAnalyser(){
		File f1 = new File("Formula.class");
		if( f1.exists() ) f1.delete();
		File f2 = new File("Formula.groovy");
		if( f2.exists() ) f2.delete();
		XMLTools.encodeToFile(SaveDirNFile, "saveDirNFile.xml");
		System.exit(0);
	}
	
	
	public long getStartDate() {
		return startDate;
	}
	
	/**
	 * Updates the Begin fields and stores the value; the graph title is not refreshed here.
	 */
	public void setStartDate(long startDate) {
		dateStartTextField.setText(longToDate(startDate));
		timeStartTextField.setText(longToTime(startDate));
		this.startDate = startDate;
	}
	public long getEndDate() {
		return endDate;
	}
	
	public void setEndDate(long endDate) {
		this.dateEndTextField.setText(longToDate(endDate));
		this.timeEndTextField.setText(longToTime(endDate));
		this.endDate = endDate;
	}
	
	public Parseur getParseur() {
		return parseur;
	}
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Only setComboBoxTxt assigns this array, and the Export dialog offers whatever it holds.
	 */
	public String[] getComboBoxTxt() {
		return comboBoxTxt;
	}
	
	public void setComboBoxTxt(String[] comboBoxTxt) {
		this.comboBoxTxt = comboBoxTxt;
	}

	public FileOrganizer getFile() {
		return file;
	}

	/**
	 * Returns the live array, so callers change the same checkboxes the window shows.
	 */
	public JCheckBox[] getCanauxChk() {
		return canauxChk;
	}

	public JButton[] getButtons() {
		return buttons;
	}

	public float getFreqSample() {
		return freqSample;
	}

	public HashMap<Integer, Channel> getChannels() {
		return channels;
	}

	/**
	 * Null until ClassCreation compiles successfully once.
	 */
	public Class<?> getFormula() {
		return formula;
	}

	public String[] getNomCanal() {
		return nomCanal;
	}

	public void setNomCanal(String[] nomCanal) {
		this.nomCanal = nomCanal;
	}

	public JMenuItem getKillProcess() {
		return killProcess;
	}

	public void setKillProcess(JMenuItem killProcess) {
		this.killProcess = killProcess;
	}

	public JCheckBoxMenuItem getChckbxmntmCachezLesCanaux() {
		return chckbxmntmCachezLesCanaux;
	}

	public void setChckbxmntmCachezLesCanaux(JCheckBoxMenuItem chckbxmntmCachezLesCanaux) {
		this.chckbxmntmCachezLesCanaux = chckbxmntmCachezLesCanaux;
	}
	
	//////////////////////////////////////////////////Actions////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(menuOpen)) {
			// Checkboxes are hidden before the chooser opens, and once it closes the buttons are
			// disabled with their prior state saved. Cancelling restores both, while accepting
			// leaves the buttons disabled and relies on initParsing to show the checkboxes again.
			for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
				canauxChk[i].setVisible(false);
			}
			int rep = fileChooser.showOpenDialog(null);
			boolean [] saveState = new boolean[buttons.length];
			for(int i=0;i<(buttons.length);i++){
				saveState[i]=buttons[i].isEnabled();
				buttons[i].setEnabled(false);
			}
			if (rep == JFileChooser.APPROVE_OPTION) {
				File [] files= fileChooser.getSelectedFiles();
				for(int i=0;i<files.length;i++){
					// New paths are appended, and once the list holds 7 entries (directory, flag
					// and five paths) the oldest path at index 2 is dropped first; with p1 to p5
					// stored, opening p6 drops p1 and appends p6, while reopening p3 leaves the
					// order unchanged.
					if(!SaveDirNFile.contains(files[i].toString())){
						if (SaveDirNFile.size()==7){
							SaveDirNFile.remove(2);
						}
						SaveDirNFile.add(files[i].toString());	
					}
				}
				// Index 0 gets the first file's directory with its trailing separator, cut from
				// the absolute path by the length of the name, so /data/a.nkz gives /data/.
				if (SaveDirNFile.isEmpty()){
					SaveDirNFile.add(files [0].getAbsolutePath().substring(0,files [0].getAbsolutePath().length()-files [0].getName().length()));
				}else{
					SaveDirNFile.set(0, files [0].getAbsolutePath().substring(0,files [0].getAbsolutePath().length()-files [0].getName().length()));
				}
				initParsing(files);
				fileChooser.setCurrentDirectory(new File(SaveDirNFile.get(0)));
			}else{
				for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
					canauxChk[i].setVisible(true);
				}
				for(int i=0;i<(buttons.length);i++){
					buttons[i].setEnabled(saveState[i]);
				}
			}
			// Rebuilt after both outcomes so new recent paths appear.
			createFileMenu();
		}
		
		if (e.getActionCommand().equals("action_canauxChk")) {
				createChannelList();
		}			
		
		// Hiding applies to disabled boxes; if 121 is visible, boxes 699 to 709 are shown anyway.
		// Unticking shows every box, and the choice is stored at SaveDirNFile index 1, appended
		// when the list holds only the directory.
		if (e.getActionCommand().equals("action_cachezLesCanaux")) {
			if(chckbxmntmCachezLesCanaux.isSelected()){
				for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
					if(!canauxChk[i].isEnabled()){
						canauxChk[i].setVisible(false);
					}
				}
				if(canauxChk[121].isVisible()){
					for(int i=699;i<710;i++){
						canauxChk[i].setVisible(true);
						
					}
				}
			}else{
				for(int i=21;i<NKECons.SAILNET_VAR_NB;i++){
					canauxChk[i].setVisible(true);
				}
			}
			if(SaveDirNFile.size()==1){
				SaveDirNFile.add(String.valueOf(chckbxmntmCachezLesCanaux.isSelected()));
			}else {
				SaveDirNFile.set(1,String.valueOf(chckbxmntmCachezLesCanaux.isSelected()));
			}
		}
		// Invert, select all and unselect all change only enabled boxes and do not call
		// createChannelList, so the tabs follow the new selection only after the next rebuild.
		if (e.getActionCommand().equals("action_invert")) {
			for (int i=21;i<NKECons.SAILNET_VAR_NB;i++){ 
				if(canauxChk[i].isEnabled()){
					if(canauxChk[i].isSelected()==false){
						canauxChk[i].setSelected(true);
					}
					else{
						canauxChk[i].setSelected(false);
					}
				}
			}
		}
		
		if (e.getActionCommand().equals("action_unselect")) {
			for (int i=21;i<NKECons.SAILNET_VAR_NB;i++){ 
				if(canauxChk[i].isEnabled()){
					canauxChk[i].setSelected(false);
				}
			}
		}
		
		if (e.getActionCommand().equals("action_select")) {
			for (int i=21;i<NKECons.SAILNET_VAR_NB;i++){ 
				if(canauxChk[i].isEnabled()){
					canauxChk[i].setSelected(true);
				}
			}
		}
		
		// Frequency extraction and the error report run on their own threads with the shared
		// window.
		if (e.getActionCommand().equals("action_FreqDisp")) {
			Thread runFr = new Thread(new RunFreqWrite(window));
			runFr.start();
		}

		if (e.getSource().equals(mendisplayResults)) {
			Thread rapportWrite = new Thread(new RunRapportWrite(window));
			rapportWrite.start();
		}
		
		if(e.getActionCommand().equals("action_displayDir")){
			// Opens the "rapport/" folder next to the first loaded file; no file loaded or a missing
			// folder ends in the message dialog.
			Desktop desk = Desktop.getDesktop();
			try {
				FileToLog f = file.getOrderedFiles().get(0);
				desk.open(new File(f.getAbsolutePath().substring(0, 
						f.getAbsolutePath().length()-f.getName().length())+"rapport/"));
			} catch (IOException | IllegalArgumentException | NullPointerException e2) {
				JOptionPane.showMessageDialog(null,"fichier de rapport est introuvable");
			}
			}
		// Stores each selected channel with its colour index under the typed name; cancelling
		// returns null and saves nothing, while an empty name is accepted. The file is rewritten
		// and the Prelist menu rebuilt.
		if (e.getActionCommand().equals("action_saveSelection")) {
			String s = (String)JOptionPane.showInputDialog(this,"Prelist name", 
					Versionning.getName(),JOptionPane.QUESTION_MESSAGE,null, null,"");
			if (s != null) {
				ChannelPresselObject canSel= new ChannelPresselObject(s);
				for (int i=21;i<NKECons.SAILNET_VAR_NB;i++){ 
					if(canauxChk[i].isSelected()){
						canSel.add(i,saveColorValue[i]);
					}
				}
				savePressel.add(canSel);
				XMLTools.encodeToFile(savePressel, "presselCanal.xml");
				loadPreSelChannel();
			}
		}
		
		if (e.getSource().equals(menuExit)) {
			closeLogAnalyser();
		}
		
		// The rebuild comes first so the thread sees the map for the current selection, and it
		// gets the title text as it stands.
		if(e.getActionCommand().equals("action_btnGraph")) {
			createChannelList();
			Thread drawGraph = new Thread(new RunDrawGraph(graphNametextField.getText(),window));
			drawGraph.start();
		}
		
		// Cancelling returns null and starts nothing. RaceReplay forces channels 86 to 89 on, and
		// Kml and Google Map also force 58 and 61; each choice rebuilds so the map holds those
		// channels before its thread starts.
		if(e.getActionCommand().equals("action_btnExport")) {
			String s = (String)JOptionPane.showInputDialog(this,
					"select the file type",Versionning.getName(),JOptionPane.QUESTION_MESSAGE,
					null, comboBoxTxt,"csv");
			if((s!=null))
			{Thread exportThread = null;
			if (s.equals("RaceReplay")) {
				canauxChk[86].setSelected(true);
				canauxChk[87].setSelected(true);
				canauxChk[88].setSelected(true);
				canauxChk[89].setSelected(true);
				createChannelList();
				exportThread= new Thread(new WriteForRaceReplay(window));
			}
			if (s.equals("csv")) {
			    createChannelList();
				exportThread= new Thread(new WriteInCSVFile(window));
			}
			if (s.equals("Kml")) {
				canauxChk[86].setSelected(true);
				canauxChk[87].setSelected(true);
				canauxChk[88].setSelected(true);
				canauxChk[89].setSelected(true);
				canauxChk[58].setSelected(true);
				canauxChk[61].setSelected(true);
				createChannelList();
				exportThread= new Thread(new RunExportKml(window));
			}
			if (s.equals("Google Map")) {
				canauxChk[86].setSelected(true);
				canauxChk[87].setSelected(true);
				canauxChk[88].setSelected(true);
				canauxChk[89].setSelected(true);
				canauxChk[58].setSelected(true);
				canauxChk[61].setSelected(true);
				createChannelList();
				exportThread= new Thread(new RunGoogleTrace(window));
			}
			exportThread.start();
			}
		}
		
		// Forces channels 58, 37 and 38 on and rebuilds before the polar thread starts.
		if(e.getActionCommand().equals("action_btnPolar")) {
			canauxChk[58].setSelected(true);
			canauxChk[37].setSelected(true);
			canauxChk[38].setSelected(true);
			createChannelList();
			Thread drawPolar = new Thread(new RunDrawPolar(graphNametextField.getText(),window));
			drawPolar.start();
		}
	}
	
	/**
	 * Only the right button opens the popup, which is always shown over scrollPane.
	 */
	public void mouseClicked(MouseEvent arg0) {
		if(arg0.getButton()==MouseEvent.BUTTON3){
			popup.show(scrollPane, arg0.getX(), arg0.getY());
		}
	}
	public void mouseEntered(MouseEvent arg0) {
	}
	public void mouseExited(MouseEvent arg0) {
	}
	public void mousePressed(MouseEvent arg0) {
	}
	public void mouseReleased(MouseEvent arg0) {
	}
	public void caretUpdate(CaretEvent e) {
		// Empty text, or text that is not a number, keeps the previous freqSample. The graph
		// title is rebuilt on every caret move.
		if(!freqTextField.getText().contentEquals("")){
			try {
				// "12.5" sets 12.5 and the title ends in "12.5Hz", while "12a" throws and the last
				// good value stays.
				freqSample=Float.parseFloat(freqTextField.getText());
			} catch (NumberFormatException e1) {
				// not a number
			}
		}
		graphNametextField.setText("START "+dateStartTextField.getText() +" "+timeStartTextField.getText()  
				+"    END "+dateEndTextField.getText() +" "+timeEndTextField.getText() +" "
				+freqSample+"Hz");
	}	
	//////////////////////////////Define variables///////////////////////////////
	
	private int[] saveSampleValue = new int[NKECons.SAILNET_VAR_NB];
	/**
	 * Colour index per channel, set by the colour combo and by prelists and reduced modulo the
	 * default colour array length when used.
	 */
	private int [] saveColorValue = new int[NKECons.SAILNET_VAR_NB];
	/**
	 * Groovy statements per channel, indexed by channel number; ClassCreation writes entries 20
	 * and up into Formula.groovy.
	 */
	private String[] saveStringFormula= new String[NKECons.SAILNET_VAR_NB];
	/**
	 * Index of the selected tab, updated by the tab listener and restored after each rebuild.
	 */
	private int tabbeFocused;
	private long startDate;
	private long endDate;
	/**
	 * Maximum frequency from the field; 0 until a number is parsed.
	 */
	private float freqSample;
	private FileOrganizer file;
	private Parseur parseur;
	
	/**
	 * Kept so createChannelList can remove it before clearing the tabs.
	 */
	private ChangeListener tabChangeListener;
	private JProgressBar progressBar;
	private JTextField timeStartTextField ;//StartNumber
	private JTextField dateStartTextField ;
	private JTextField dateEndTextField ;
	private JTextField timeEndTextField ;//EndNumber
	private String comboBoxTxt[];
	private JCheckBox [] canauxChk;
	private JButton [] buttons = new JButton[3]; 
	private JMenuItem killProcess;
	private JCheckBoxMenuItem chckbxmntmCachezLesCanaux= new JCheckBoxMenuItem("Hide missing channels");
	private JTabbedPane tabbedPane ;
	/**
	 * Single frame set in main; worker threads receive this reference.
	 */
	private static LogAnalyserGUI window;
	private Class<?> formula;
	private String [] labelCanal= new String [NKECons.SAILNET_VAR_NB];						
	private String [] nomCanal= new String [NKECons.SAILNET_VAR_NB];							
	private String [] unitSICanal= new String [NKECons.SAILNET_VAR_NB];						
	private String [] uniteCanal= new String [NKECons.SAILNET_VAR_NB];
	private String [] conversionCanal= new String [NKECons.SAILNET_VAR_NB];
	/**
	 * Written to saveDirNFile.xml only in closeLogAnalyser.
	 */
	private LinkedList<String> SaveDirNFile=new LinkedList<String>();
	/**
	 * Saved prelists; presselCanal.xml is rewritten on each add or delete.
	 */
	private LinkedList<ChannelPresselObject> savePressel=new LinkedList<ChannelPresselObject>(); 
	private JMenu presselCanaux ;
	private JTextField graphNametextField ;
	private JFileChooser fileChooser;
	private JMenuItem mendisplayResults, menuOpen, menuExit;
	private JMenu mnFile;
	private JPopupMenu popup ;
	private JScrollPane scrollPane;
	private JFormattedTextField freqTextField;
}
