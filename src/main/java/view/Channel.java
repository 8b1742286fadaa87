package view;

import controler.GBC;
import controler.Util;

import develop.Versionning;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;

// Stockage des informations des canaux pour affichage et enregistrement des
// datas
public class Channel extends JPanel {
	private static final long serialVersionUID = -2521513113705648229L;
	// Id numerique
	private int number;
	// Valeur max et min
	private float max;
	private float min;
	// Valeur cumulée
	private float sum;
	private double sqSum,mean,standardDeviation;
	// serie de date
	private TimeSeries datas;
	// liste de valeurs pour l'infobulle
	private LinkedList<String> valueForToolTip;
	private String shortName;
	private String labelName;
	// Panel d'affichage des erreurs
	private JPanel paneError;
	// Unit
	private String unit;
	// labels d'affichage des statistiques du canal
	private JLabel lblMax;
	private JLabel lblMin;
	private JLabel lblMean;
	private JLabel lblStandardDeviation;
	
	/**
	 * Leaves every field null or zero except the three spinners.
	 */
	public Channel() {
	}

	/**
	 * @param number : nombre numérique identifiant le canal
	 * @param max : valeur maximum
	 * @param min : valeur minimum
	 * @param sum : valeur cumulée initiale
	 * @param labelName : nom long
	 * @param shortName : nom court du canal
	 * @param suffixedName : nom long+ unité
	 * @param unit : unité 
	 * @param filterMaxNumber : nombre de valeur à calculer pour lissage
	 * @param dimPanel : dimension du panel d'affichage des informations sur le canal
	 * @param formula : calcul interne lié au canal
	 * @param hasSub : transmet les valeurs aux canaux de subChannelList au lieu de les enregistrer
	 * @param subChannelList : liste des canaux 
	 * @param channels : liste des canaux et de leur identifiant nécessaire pour le calcul maths interne au canal
	 * 
	 */
	public Channel(int number, float max, float min, float sum, String labelName, String shortName , String suffixedName, String unit ,
				   int filterMaxNumber, Dimension dimPanel, Class<?> formula,
				   boolean hasSub,LinkedList<Integer> subChannelList,HashMap<Integer, Channel> channels) {
		
		// paneError, the labels and comboColor exist only after createInfoPanel, so setMax,
		// setMin, setSum, setSqSum and error reporting need it first.
		this.setLayout(new GridLayout(1, 2));
		this.setSize(dimPanel);
		this.setName(suffixedName);
		this.labelName = labelName;
		this.shortName = shortName;
		this.number = number;
		this.max = max;
		this.min = min;
		this.sum = sum;
		this.datas = new TimeSeries(shortName);
		this.unit=unit;
		// réinitialisation des compteurs
		// nombre d'éléments sommés
		this.filterNumber = 0;
		// Valeur cumulée
		this.sumForFilter = 0;
		// nombre d'éléments maximum à sommer
		this.filterMaxNumber = filterMaxNumber;

		this.editorPane = new JEditorPane();
		this.valueForToolTip = new LinkedList<>();
		this.formula = formula;
		this.hasSub=hasSub;
		this.subChannelList=subChannelList;
		this.channels=channels;
	}
	/** Création du panel dédié aux canaux dans l'onglet de paramétrage des canaux **/
	public void createInfoPanel(int colorIndex) {
		JScrollPane scrollPaneError = new JScrollPane();
		paneError = new JPanel();
		JPanel paneInfoCanal = new JPanel();
		scrollPaneError.setViewportView(paneError);
		paneError.setBackground(new Color(255, 218, 185));
		paneError.setBorder( new TitledBorder(null, "Errors", 4, 2, null, null));
		paneError.setLayout(new BoxLayout(paneError, BoxLayout.Y_AXIS));
		paneInfoCanal.setLayout(new GridBagLayout());
		//JLabels affichage des valeurs max,min,avg
		JLabel lblNom = new JLabel(this.getLabelName());
		lblMax = new JLabel("Max " + max);
		lblMin = new JLabel("Min " + min);

		lblMean = new JLabel("Average " + sum);
		lblStandardDeviation = new JLabel("Standard deviation ");
		// Zone d'édition de la formule
		JScrollPane scrollPaneFormula = new JScrollPane();
		scrollPaneFormula.setViewportView(editorPane);
		paneInfoCanal.add(lblNom,new GBC(0, 0, 0, 1).setFill(GridBagConstraints.CENTER));
		paneInfoCanal.add(lblMax, new GBC(0, 1, 0, 1).setFill(GridBagConstraints.HORIZONTAL));
		paneInfoCanal.add(lblMin, new GBC(0, 2, 0, 1).setFill(GridBagConstraints.HORIZONTAL));
		paneInfoCanal.add(lblMean, new GBC(0, 3, 0, 1).setFill(GridBagConstraints.HORIZONTAL));
		paneInfoCanal.add(lblStandardDeviation, new GBC(0, 4, 0, 1).setFill(GridBagConstraints.HORIZONTAL));
		paneInfoCanal.add(scrollPaneFormula, new GBC(0, 5, 0, 1).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		JLabel lblSample = new JLabel("Filter");
		this.spiFilter.setValue(this.filterMaxNumber);
		this.spiFilter.setToolTipText("Filter");
		this.spiRangeMin.setToolTipText("Min value");
		spiRangeMin.setModel(new SpinnerNumberModel());
		this.spiRangeMax.setToolTipText("Max value");
		this.spiRangeMax.setModel(new SpinnerNumberModel());

		// color

		Color[] color = Util.createDefaultColorArray();
		this.comboColor = new JComboBox(color);
		this.comboColor.setRenderer(new MyCellRenderer());
		this.comboColor.setToolTipText("Color");
		// Colour indices wrap around the palette: with 10 colours, 13 takes index 3.
		this.comboColor.setSelectedIndex(colorIndex % Util.createDefaultColorArray().length);

		// ajout du filtre côté utilisateur
		if (Versionning.getIdentity() == Versionning.ID_TOTALYSER || Versionning.getIdentity() == Versionning.ID_ANALYZER) {
			// Filter and colour controls appear only for identities 0 and 1, range spinners only
			// for identity 0.
			paneInfoCanal.add(lblSample, new GBC(1, 6, 1, 1).setInsets(5));
			paneInfoCanal.add(this.spiFilter,
							  new GBC(2, 6, 1, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0).setInsets(5));
			paneInfoCanal
					.add(this.comboColor, new GBC(3, 6, 0, 1)
							.setFill(GridBagConstraints.BOTH).setWeight(1, 0).setInsets(5));
		}
		// Read right after being set, so later spinner edits do not reach filterMaxNumber here.
		this.filterMaxNumber=(Integer)this.spiFilter.getValue();
		// ajout du Range utilisateur
		if (Versionning.getIdentity() == Versionning.ID_TOTALYSER ) {
			paneInfoCanal.add(new JLabel("min"),new GBC(0, 7, 1, 1));
			paneInfoCanal.add(spiRangeMin,
							  new GBC(1, 7, 1, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0).setInsets(5));
			paneInfoCanal.add(new JLabel("max"),new GBC(2, 7, 1, 1));
			paneInfoCanal
					.add(spiRangeMax, new GBC(3, 7, 1, 1)
							.setFill(GridBagConstraints.BOTH).setWeight(1, 0).setInsets(5));
		}
		// Ajout des deux panel au panel mère (canal)
		this.add(scrollPaneError);
		this.add(paneInfoCanal);

	}

	/**
	 * Ajout des valeurs cumulées pour le calcul de la moyenne
	 * @param sampleFrq : fréquence d'échantillonage du canal
	 * @param tickNumber : numéro du tick en cour pour faire de la moyenne
	 * @param moyTicks : durée moyenne d'un tick
	 * @param time : temps de l'enregistrement
	 * @param value : valeur à ajouter
	 */
	public void addValue(float sampleFrq, long tickNumber, float moyTicks,
						 long time, int value) {
		// si le temps entre les deux enregistrements est supérieur à la période d'échantillonnage
		// on cumule la valeur ; une fois filterMaxNumber valeurs cumulées, la moyenne est enregistrée.
		if ((tickNumber - this.getPrevTickNumber()) * moyTicks > 1 / sampleFrq
			|| tickNumber == 0) {
			// Only values more than one sample period after the last accepted tick count, or any
			// value at tick 0. At 2 Hz and 0.04 s per tick that means more than 12.5 ticks, so 13.
			// Accepted values are averaged in groups of filterMaxNumber; if it is 0 or less the
			// count never matches and nothing is recorded.
			this.prevTickNumber = Math.round(tickNumber);
			this.sumForFilter += value;
			this.filterNumber++;
			// Integer average: a sum of 7 over 2 values records 3.
			if (this.filterNumber == this.filterMaxNumber) {
				// ajout de la valeur
				this.setValue(time, this.sumForFilter / this.filterNumber, true);
				// réinitialisation des compteurs
				this.filterNumber = 0;
				this.sumForFilter = 0;
			}
		}
	}

	/**
	 * Enregistrement d'une valeur convertie par la formule du canal
	 * @param time
	 * @param value
	 * @param record
	 */
	public void setValue(long time, int value, boolean record) {
		//recherche de la correspondance entre l'adresse lu et les canaux dont dépend ce calcul
		if (this.hasSub){
			// boucle à l'ensemble des canaux concernés
			for (int i=0;i< this.subChannelList.size();i++){
				// A channel with sub-channels passes the raw value on unchanged and keeps no
				// series or statistics of its own. Keys missing from channels are ignored. The
				// chain must not lead back to this channel, or the recursion never ends.
				int key=this.subChannelList.get(i);
				//si le canal est parametré
				if (this.channels.containsKey(key)){
					// mise à jour de la valeur pour le calcule
					this.channels.get(key).setValue(time, value, record);
				}
			}
		}
		else{
			// conversion de data pour affichage
			float dataF = Util.convFormula(formula, value, this.number);
			// Without record only the statistics change. addOrUpdate replaces a point already at
			// the same millisecond.
			if (record) {
				this.datas.addOrUpdate(new FixedMillisecond(time), dataF);
			}
			// sum and sqSum build up across values so setSum and setSqSum can derive the mean and
			// standard deviation.
			this.sum += dataF;
			this.sqSum += (float) Math.pow(dataF, 2);
			// mise à jour des valeurs min/max
			if (dataF > this.max)
				this.max = dataF;
			if (dataF < this.min)
				this.min = dataF;
		}
	}

	public int getNumber() {
		return this.number;
	}

	public TimeSeries getDatas() {
		return this.datas;
	}

	public void setDatas(TimeSeries datas) {
		this.datas = datas;
	}

	public float getMax() {
		return this.max;
	}

	public void setMax(float max) {
		this.max = max;
		// Also rewrites the label and range spinner, so it needs createInfoPanel first.
		this.lblMax.setText("Valeur Max : " + max + " " + this.unit);
		this.spiRangeMax.setValue(max);
	}

	public float getMin() {
		return this.min;
	}

	public void setMin(float min) {
		this.min = min;
		// Also rewrites the label and range spinner, so it needs createInfoPanel first.
		this.lblMin.setText("Valeur min : " + min + " " + this.unit);
		this.spiRangeMin.setValue(min);
	}

	public float getSum() {
		return this.sum;
	}

	public void setSum(float sum) {
		this.sum = sum;
		// The divisor is the number of points in the series; with none the float division gives
		// NaN or infinity.
		this.mean = sum / this.datas.getItemCount();
		this.lblMean.setText("Valeur moy : " + this.mean+ " " + this.unit);
	}

	public double getSqSum() {
		return this.sqSum;
	}

	public void setSqSum(double sqSum) {
		this.sqSum = sqSum;
		// Standard deviation as sqrt(mean of squares - square of mean) using the current sum:
		// values 2 and 4 give sqrt(20/2 - 3 * 3) = 1.
		this.standardDeviation=Math.sqrt(sqSum/this.datas.getItemCount()- Math.pow(sum/this.datas.getItemCount(), 2));
		this.lblStandardDeviation.setText("Ecart Type : " + standardDeviation + " " + this.unit);
	}

	public JPanel getPaneError() {
		return this.paneError;
	}

	public int getFilterNumber() {
		return this.filterNumber;
	}

	public void setFilterNumber(int filterNumber) {
		this.filterNumber = filterNumber;
	}

	public int getSumForFilter() {
		return this.sumForFilter;
	}

	public void setSumForFilter(int sumForFilter) {
		this.sumForFilter = sumForFilter;
	}

	public int getFilterMaxNumber() {
		return this.filterMaxNumber;
	}

	public void setFilterMaxNumber(int filterMaxNumber) {
		this.filterMaxNumber = filterMaxNumber;
	}

	public JSpinner getSpiFilter() {
		return this.spiFilter;
	}

	public JComboBox<Color[]> getcomboColor() {
		return this.comboColor;
	}

	public int getPrevTickNumber() {
		return this.prevTickNumber;
	}

	public void setPrevTickNumber(int prevTickNumber) {
		this.prevTickNumber = prevTickNumber;
	}

	public LinkedList<String> getValueForToolTip() {
		return this.valueForToolTip;
	}

	public void setValueForToolTip(LinkedList<String> valueForToolTip) {
		this.valueForToolTip = valueForToolTip;
	}

	public JEditorPane getEditorPane() {
		return this.editorPane;
	}

	public void setEditorPane(JEditorPane editorPane) {
		this.editorPane = editorPane;
	}


	public String getShortName() {
		return shortName;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
/** Unit**/
	public String getUnit() {
		return this.unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public JSpinner getSpiRangeMin() {
		return spiRangeMin;
	}

	public void setSpiRangeMin(JSpinner spiRangeMin) {
		this.spiRangeMin = spiRangeMin;
	}

	public JSpinner getSpiRangeMax() {
		return spiRangeMax;
	}

	public void setSpiRangeMax(JSpinner spiRangeMax) {
		this.spiRangeMax = spiRangeMax;
	}
	/**Max Min Mean**/
	public double getMean() {
		return mean;
	}

	public void setMean(double mean) {
		this.mean = mean;
	}

	public double getStandardDeviation() {
		return standardDeviation;
	}

	public void setStandardDeviation(double standardDeviation) {
		this.standardDeviation = standardDeviation;
	}

	public JLabel getLblMax() {
		return lblMax;
	}

	public void setLblMax(JLabel lblMax) {
		this.lblMax = lblMax;
	}

	public JLabel getLblMin() {
		return lblMin;
	}

	public void setLblMin(JLabel lblMin) {
		this.lblMin = lblMin;
	}

	public JLabel getLblMean() {
		return lblMean;
	}

	public void setLblMean(JLabel lblMean) {
		this.lblMean = lblMean;
	}

	public JLabel getLblStandardDeviation() {
		return lblStandardDeviation;
	}

	public void setLblStandardDeviation(JLabel lblStandardDeviation) {
		this.lblStandardDeviation = lblStandardDeviation;
	}

	public JComboBox<Color[]> getComboColor() {
		return comboColor;
	}

	public void setComboColor(JComboBox<Color[]> comboColor) {
		this.comboColor = comboColor;
	}

	public boolean isHasSub() {
		return hasSub;
	}

	public void setHasSub(boolean hasSub) {
		this.hasSub = hasSub;
	}

	public LinkedList<Integer> getSubChannelList() {
		return subChannelList;
	}

	public void setSubChannelList(LinkedList<Integer> subChannelList) {
		this.subChannelList = subChannelList;
	}

	public HashMap<Integer, Channel> getChannels() {
		return channels;
	}

	public void setChannels(HashMap<Integer, Channel> channels) {
		this.channels = channels;
	}

	public Class<?> getFormula() {
		return formula;
	}

	public void setFormula(Class<?> formula) {
		this.formula = formula;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPaneError(JPanel paneError) {
		this.paneError = paneError;
	}

	public void setSpiFilter(JSpinner spiFilter) {
		this.spiFilter = spiFilter;
	}

	/**
	 * Initialised at declaration, so these spinners exist even with the no-arg constructor.
	 */
	private JSpinner spiFilter = new JSpinner();
	private JEditorPane editorPane;
	private JComboBox<Color[]> comboColor;
	private JSpinner spiRangeMin = new JSpinner();
	private JSpinner spiRangeMax = new JSpinner();
	private int filterNumber;
	private int filterMaxNumber;
	private int sumForFilter;
	/**
	 * Tick of the last accepted sample; parse resets it to 0 for each file.
	 */
	private int prevTickNumber;
	// Variable pour les paramètres dépendant d'une autre information
	private boolean hasSub;
	private LinkedList<Integer> subChannelList;
	private HashMap<Integer,Channel> channels;
	private Class<?> formula;
}
