/*
 * Shows a time chart with one dataset, renderer and range axis per channel, plus side controls
 * that change the value range of one selected channel. The constructor builds one DisplayedChannel
 * per channel found in the map, and setRenderer binds list position j to plot dataset, renderer
 * and range axis j, so list order must match plot indices. selectedIndex is shared state:
 * crosshair moves (chartChanged) and the right-click dialog set it, while the slider, wheel and
 * sync handlers read it. Those handlers never touch the axes directly; they move the channel's
 * SpiRangeMax and SpiRangeMin values, and mouseReleased returns both sliders to zero.
 */
package view;

import controler.GBC;
import controler.NKECons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class ChartGraphPane extends JPanel implements ActionListener,
		ChartChangeListener, MouseListener, MouseMotionListener,
		MouseWheelListener, ChangeListener {

	private ChartPanel chartpanel;
	private XYPlot plot;
	private DateAxis axis;
	/**
	 * Index into listDisplayedChannel of the channel that the sliders, wheel and sync boxes act
	 * on; set by the constructor, by chartChanged when the crosshair lands on a channel's point,
	 * and by the right-click dialog.
	 */
	private int selectedIndex;
	/**
	 * List position is the plot index: setRenderer puts entry j's dataset, renderer and axis at
	 * index j, and actionPerformed uses the parsed action command as this position.
	 */
	private LinkedList<DisplayedChannel> listDisplayedChannel;

	private JSlider zoomSlider, offsetSlider;
	private JLabel lbloffset, lblZoom;
	private JComboBox cmbRender;
	/**
	 * Rebuilt from scratch by setRenderer and actionPerformed from the channels whose series 0 is
	 * visible, then handed to the plot as its fixed legend.
	 */
	private LegendItemCollection legendItems;
	private JCheckBox checkCommonScalle, smartCheckCommonScalle;

	private static final long serialVersionUID = -3639363840839073048L;

	public ChartGraphPane(JFreeChart chart, HashMap<Integer, Channel> channels) {
		super(new BorderLayout());
		chartpanel = new ChartPanel(chart);
		chart.setBackgroundPaint(Color.white);
		chart.addChangeListener(this);
		// get a reference to the plot for further customisation...
		plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.black);
		plot.setRangeGridlinePaint(Color.black);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainCrosshairVisible(true);
		plot.setDomainCrosshairLockedOnData(true);
		plot.setRangeCrosshairVisible(true);
		plot.setRangeCrosshairLockedOnData(true);

		listDisplayedChannel = new LinkedList<>();

		// Must run before setRenderer below, which reads cmbRender created there.
		initPane();

		JPanel chkBoxPane = new JPanel(new GridLayout(2, 4));
		chkBoxPane.setBackground(Color.white);
		int i = 0;
		// Keys below 20 are never shown; i counts only keys present in the map, so it is the
		// channel's list position, e.g. keys 20, 23 and 31 present give i = 0, 1 and 2.
		for (int key = 20; key < NKECons.SAILNET_VAR_NB; key++) {
			if (channels.containsKey(key)) {
				// on cree une serie pour chaque channel seletionnees
				TimeSeriesCollection data = new TimeSeriesCollection();
				data.addSeries(channels.get(key).getDatas());

				// on gere les boites a cocher pour pouvoir effacer et afficher
				// les courbes
				JCheckBox jcheckbox = new JCheckBox(channels.get(key)
						.getLabelName()
						+ " (" + channels.get(key).getUnit() + ")");
				jcheckbox.addActionListener(this);
				chkBoxPane.add(jcheckbox);

				// The renderer slot starts null; setRenderer calls isSeriesVisible on it right
				// after rendererConfiguration, so that call has to fill it.
				listDisplayedChannel.add(new DisplayedChannel(i, jcheckbox,
						data, channels.get(key), new NumberAxis(), null,
						new XYPointerAnnotation("", 0, 0, 0)));

				i++;
			}
		}
		// With an empty list selectedIndex keeps its default 0.
		if (!listDisplayedChannel.isEmpty()) {
			// la voie 20 (heure) n'est pas selectionnee par defaut
			if (listDisplayedChannel.get(0).getChannel().getNumber() != 20) {
				selectedIndex = 0;
			} else {
				selectedIndex = 1;
			}
		}

		// --------------------------------- definition des rendus ---------------
		setRenderer();

		// créé tout ce qui se situe en dessous du chart
		JSlider slideHorizontal = new JSlider();

		// ------------------------------* Defini les Panel
		// *----------------------------------
		JPanel graphPane = new JPanel(new BorderLayout());

		chartpanel.setChart(chart);
		graphPane.add(chartpanel, BorderLayout.CENTER);
		graphPane.add(slideHorizontal, BorderLayout.SOUTH);
		add(chkBoxPane, BorderLayout.SOUTH);
		add(graphPane, BorderLayout.CENTER);

		slideHorizontal.setVisible(false);

		// Every item event from the render combo rebuilds all renderers, axes and the legend; a
		// Swing combo sends one event for the deselected item and one for the selected, so a
		// single change runs setRenderer twice.
		cmbRender.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				setRenderer();
			}
		});

	}

	private void initPane() {
		JPanel localPane = new JPanel(new GridLayout(1, 2));

		// Range -10 to 10, with the initial 1 overwritten to 0 below so the knob rests at the
		// centre; the mouse handlers use its value as a signed multiple of one hundredth of the
		// channel's span.
		offsetSlider = new JSlider(JSlider.VERTICAL, -10, 10, 1);
		checkCommonScalle = new JCheckBox("sync");
		smartCheckCommonScalle = new JCheckBox("smart sync");
		offsetSlider.setValue(0);
		// The handlers tell the sliders apart by comparing event.getComponent(), since both report
		// to this same panel.
		offsetSlider.addMouseWheelListener(this);
		offsetSlider.addMouseMotionListener(this);
		offsetSlider.addMouseListener(this);
		offsetSlider.setPaintTicks(true);
		offsetSlider.setMajorTickSpacing(10);
		offsetSlider.setMinorTickSpacing(5);

		zoomSlider = new JSlider(JSlider.VERTICAL, -10, 10, 1);
		zoomSlider.setValue(0);
		zoomSlider.addMouseWheelListener(this);
		zoomSlider.addMouseMotionListener(this);
		zoomSlider.addMouseListener(this);
		zoomSlider.setPaintTicks(true);
		zoomSlider.setMajorTickSpacing(10);
		zoomSlider.setMinorTickSpacing(5);

		// The mouse listener on the boxes and labels serves the right-click channel chooser in
		// mouseClicked; releasing the mouse over any of them also resets both sliders in
		// mouseReleased.
		checkCommonScalle.addActionListener(this);
		checkCommonScalle.addMouseListener(this);

		smartCheckCommonScalle.addActionListener(this);
		smartCheckCommonScalle.addMouseListener(this);

		// on gere les tit^re des slider
		lbloffset = new JLabel();
		lbloffset.setPreferredSize(new Dimension(18, 100));
		lbloffset.addMouseListener(this);
		// HTML line breaks stack the letters vertically beside the slider.
		lbloffset.setText("<html><B>O<br>f<br>f<br>s<br>e<br>t</B></html>");
		lblZoom = new JLabel();
		lblZoom.addMouseListener(this);
		lblZoom.setPreferredSize(new Dimension(18, 70));
		lblZoom.setText("<html><B>Z<br>o<br>o<br>m</B></html>");

		String[] rendItem = { "step", "L&P", "P" };
		cmbRender = new JComboBox(rendItem);
		cmbRender.setToolTipText("Selection du type de rendu");

		// On positionne les labels et les slider dans un SPane
		JPanel sliderPane = new JPanel(new GridBagLayout());
		// Column 0 holds the labels and column 1 the sliders on rows 0 and 1; rows 2 to 4 span
		// both columns for the two sync boxes and the render combo.
		sliderPane.add(lbloffset, new GBC(0, 0, 1, 1).setFill(GBC.HORIZONTAL)
				.setInsets(3).setWeight(1, 1));
		sliderPane.add(offsetSlider, new GBC(1, 0, 1, 1).setFill(GBC.VERTICAL)
				.setWeight(1, 1));
		sliderPane.add(lblZoom, new GBC(0, 1, 1, 1).setFill(GBC.HORIZONTAL)
				.setInsets(3).setWeight(1, 1));
		sliderPane.add(zoomSlider, new GBC(1, 1, 1, 1)
				.setFill(GBC.VERTICAL).setWeight(1, 1));

		sliderPane.add(checkCommonScalle, new GBC(0, 2, 2, 1));

		sliderPane.add(smartCheckCommonScalle, new GBC(0, 3, 2, 1));
		sliderPane.add(cmbRender, new GBC(0, 4, 2, 1));

		localPane.add(sliderPane);
		add(localPane, BorderLayout.WEST);

	}

	/**
	 * Can be run any number of times, as the combo listener does; each run rebinds every channel
	 * and rebuilds the legend and the legend annotation.
	 */
	private void setRenderer() {

		legendItems = new LegendItemCollection();

		for (int j = 0; j < listDisplayedChannel.size(); j++) {

			DisplayedChannel actualDisplayedChannel = listDisplayedChannel
					.get(j);

			// on configure le renderer et le dataSet de chaque channel
			actualDisplayedChannel.rendererConfiguration(cmbRender);
			// Number axis

			plot.setRangeAxis(j, actualDisplayedChannel.getNumberAxis());

			// Every range axis goes on the same side, so the axes of all channels stack there.
			plot.setRangeAxisLocation(j, AxisLocation.BOTTOM_OR_LEFT);

			// on donne en parametre le dataset de chaque channel selectionne
			// (une ligne sur le graphe)
			plot.setDataset(j, actualDisplayedChannel.getDataset());

			// Ties dataset j to range axis j, so each channel is scaled by its own axis.
			plot.mapDatasetToRangeAxis(j, j);

			// on appli le rendu
			plot.setRenderer(j, actualDisplayedChannel.getRenderer());

			// on gere l'activite checkBox si false on cache l'axe
			if (!actualDisplayedChannel.getJchkBox().isSelected()) {
				// Only the axis is hidden here; whether the line and its legend entry show is read
				// from the renderer's series 0 visibility just below.
				plot.getRangeAxis(j).setVisible(false);
			}

			if (actualDisplayedChannel.getRenderer().isSeriesVisible(0)) {
				// on fais la legende automatique
				legendItems.add(actualDisplayedChannel.getLegendItem());
				// The same collection grows on each pass and is set again each time, so after the
				// loop the plot holds every visible channel's item in list order.
				plot.setFixedLegendItems(legendItems);
			}

		}

		// The cast requires the chart's domain axis to be a DateAxis, else ClassCastException;
		// getAxis returns this reference.
		axis = (DateAxis) plot.getDomainAxis();
		axis.setTickLabelFont(new Font("TimesRoman", Font.PLAIN, 10));

		// Day and month then time to the second; no year is shown.
		axis.setDateFormatOverride(new SimpleDateFormat("dd/MM HH:mm:ss"));

		// Clearing first keeps legend annotations from piling up when the combo triggers a
		// rebuild.
		plot.clearAnnotations();
		plot.addAnnotation(plotTitleCreation());

	}

	/**
	 * Builds a legend from the plot's items and pins it inside the data area: 0.98 and 0.02 are
	 * fractions of the plot area and the legend's bottom-right corner sits there, so it lands
	 * lower right, at most 48% of the plot width wide.
	 */
	private XYTitleAnnotation plotTitleCreation() {
		LegendTitle lt = new LegendTitle(plot);
		lt.setItemFont(new Font("Dialog", Font.PLAIN, 9));

		// Alpha 100 of 255 keeps the box translucent so lines behind it stay visible.
		lt.setBackgroundPaint(new Color(200, 200, 255, 100));
		lt.setFrame(new BlockBorder(Color.white));
		lt.setPosition(RectangleEdge.BOTTOM);
		XYTitleAnnotation ta = new XYTitleAnnotation(0.98, 0.02, lt,
				RectangleAnchor.BOTTOM_RIGHT);
		ta.setMaxWidth(0.48);
		return ta;
	}

	/**
	 * Handles two kinds of source: the two sync boxes, and the channel check boxes, whose action
	 * command is parsed as their list position.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		int channelIndex;
		if ((event.getSource().equals(checkCommonScalle))
				|| event.getSource().equals(smartCheckCommonScalle)) {
			// "sync" wins over "smart sync". The range of the selected channel is copied to every
			// channel, itself included.
			if (checkCommonScalle.isSelected()) {
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					Channel cursorChannel = listDisplayedChannel.get(i)
							.getChannel();
					Channel selectedChannel = listDisplayedChannel.get(
							selectedIndex).getChannel();
					cursorChannel.getSpiRangeMax()
							.setValue(
									selectedChannel.getSpiRangeMax()
											.getValue());
					cursorChannel.getSpiRangeMin()
							.setValue(
									selectedChannel.getSpiRangeMin()
											.getValue());
				}
			} else if (smartCheckCommonScalle.isSelected()) {
				// Same copy as the sync branch; the boxes differ in that sync is checked first and
				// only sync makes the offset and zoom handlers move every channel.
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					Channel cursorChannel = listDisplayedChannel.get(i)
							.getChannel();
					Channel selectedChannel = listDisplayedChannel.get(
							selectedIndex).getChannel();
					cursorChannel.getSpiRangeMax()
							.setValue(
									selectedChannel.getSpiRangeMax()
											.getValue());
					cursorChannel.getSpiRangeMin()
							.setValue(
									selectedChannel.getSpiRangeMin()
											.getValue());
				}
			} else {
				// With neither box checked, each channel goes back to its own full span from
				// getMax and getMin.
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					Channel cursorChannel = listDisplayedChannel.get(i)
							.getChannel();
					cursorChannel.getSpiRangeMax().setValue(
							cursorChannel.getMax());
					cursorChannel.getSpiRangeMin().setValue(
							cursorChannel.getMin());

				}
			}
			return;
		}
		// Byte.parseByte accepts -128 to 127 and throws NumberFormatException for anything else; a
		// negative result is skipped by the check below.
		channelIndex = Byte.parseByte(event.getActionCommand());

		if (channelIndex >= 0) {

			// Series visibility and axis visibility follow the box.
			boolean unchecked;
			// -0-inverse l'état des checks boxes

			if (listDisplayedChannel.get(channelIndex).getJchkBox()
					.isSelected()) {
				unchecked = false;
			} else {
				unchecked = true;
			}

			// Series 0 is the only series in each channel's collection, as built in the
			// constructor.
			listDisplayedChannel.get(channelIndex).getRenderer()
					.setSeriesVisible(0, !unchecked);
			// on gere l'échelle
			plot.getRangeAxis(channelIndex).setVisible(!unchecked);
			// Legend rebuilt from all channels after the change, by the same rule as setRenderer.
			legendItems = new LegendItemCollection();
			for (int i = 0; i < listDisplayedChannel.size(); i++) {
				// Si le channel est marqué

				if (listDisplayedChannel.get(i).getRenderer()
						.isSeriesVisible(0)) {

					legendItems.add(listDisplayedChannel.get(i).getLegendItem());
					plot.setFixedLegendItems(legendItems);

				}
			}

		}

	}

	/**
	 * Only events whose runtime class is exactly ChartChangeEvent pass the name check; events of
	 * any subclass are ignored.
	 */
	@Override
	public void chartChanged(ChartChangeEvent event) {
		if (event.getClass().toString()
				.equals("class org.jfree.chart.event.ChartChangeEvent")) {

			// The domain crosshair is locked on data, so its value is a data point's time in
			// milliseconds; the cast truncates it to look it up as a FixedMillisecond.
			long crosshairX = (long) plot.getDomainCrosshairValue();
			double crosshairY = plot.getRangeCrosshairValue();
			// la voie sous le crosshair devient la voie selectionnee
			for (int j = 0; j < listDisplayedChannel.size(); j++) {
				if (listDisplayedChannel.get(j).getChannel().getDatas()
						.getValue(new FixedMillisecond(crosshairX)) != null) {

					// Exact equality: only a channel whose value at that instant equals the
					// crosshair y is chosen; if several match the last in list order wins, and if
					// none match selectedIndex stays as it was.
					if ((double) listDisplayedChannel.get(j).getChannel()
							.getDatas().getValue(new FixedMillisecond(crosshairX)) == crosshairY) {
						selectedIndex = j;
					}
				}
			}
			int itemIndex = listDisplayedChannel.get(selectedIndex).getChannel()
					.getDatas().getIndex(new FixedMillisecond(crosshairX));
			// getIndex is negative when the selected channel has no item at that millisecond, in
			// which case nothing is annotated or recoloured.
			if (itemIndex >= 0) {
				listDisplayedChannel.get(selectedIndex).fillAnnotation(crosshairX, crosshairY);
				// Sliders and their labels take the channel's foreground colour, showing which
				// channel they now act on.
				zoomSlider
						.setForeground(listDisplayedChannel.get(selectedIndex).getChannel()
								.getForeground());

				offsetSlider
						.setForeground(listDisplayedChannel.get(selectedIndex).getChannel()
								.getForeground());

				lblZoom.setForeground(listDisplayedChannel.get(selectedIndex).getChannel()
						.getForeground());

				lbloffset
						.setForeground(listDisplayedChannel.get(selectedIndex).getChannel()
								.getForeground());

			}

		}

	}

	/**
	 * Right-click on any component this panel listens to (sliders, labels, sync boxes) lets the
	 * user pick the selected channel from a dialog.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {

		// --Action pour les label
		if (event.getButton() == MouseEvent.BUTTON3) {
			LinkedList<String> comboBoxTxt = new LinkedList<String>();
			for (int i = 0; i < listDisplayedChannel.size(); i++) {
				// Channel 20 and unchecked channels are left out of the choices.
				if (listDisplayedChannel.get(i).getChannel().getNumber() != 20
						&& listDisplayedChannel.get(i).getJchkBox()
								.isSelected()) {
					// Each entry starts with the list position, e.g. position 2 holding channel 31
					// gives "2 31 " followed by the short name.
					comboBoxTxt.add(i + " "
							+ listDisplayedChannel.get(i).getChannel()
									.getNumber()
							+ " " + listDisplayedChannel.get(i).getChannel().getShortName());

				}
			}

			Object choice = JOptionPane.showInputDialog(this, "Choix du canal",
					"Choix du canal", JOptionPane.QUESTION_MESSAGE, null,
					comboBoxTxt.toArray(), "");
			// Cancel returns null and leaves selectedIndex unchanged; otherwise the first token is
			// the position written above.
			if (choice != null) {
				String[] tab = choice.toString().split(" ");

				selectedIndex = Integer.parseInt(tab[0]);
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {

	}

	@Override
	public void mousePressed(MouseEvent event) {
		float zoomFactor;
		// =============Sliders=============

		if (event.getComponent().equals(zoomSlider)) {
			// Event sur zoomSlider
			Channel actualChannel = listDisplayedChannel.get(selectedIndex).getChannel();
			// Example: max 40, min 0 gives 0.4; a slider value of 5 adds 2 to the max and takes 2
			// from the min, widening the range by 4, while a negative value narrows it. Zoom on
			// press acts on the selected channel only, even with sync checked.
			zoomFactor = (actualChannel.getMax() - actualChannel.getMin()) / 100;
			actualChannel.getSpiRangeMax().setValue(
					(float) actualChannel.getSpiRangeMax().getValue()
							+ zoomSlider.getValue() * zoomFactor);
			actualChannel.getSpiRangeMin().setValue(
					(float) actualChannel.getSpiRangeMin().getValue()
							- zoomSlider.getValue() * zoomFactor);
		}

		if (event.getComponent().equals(offsetSlider)) {
			// Event sur offsetSlider
			Channel actualChannel = listDisplayedChannel.get(selectedIndex).getChannel();
			zoomFactor = (actualChannel.getMax() - actualChannel.getMin()) / 100;
			// Offset moves max and min by the same amount, so the span keeps its width; with sync
			// every channel moves by the selected channel's step, not its own.
			if (checkCommonScalle.isSelected()) {
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					Channel cursorChannel = listDisplayedChannel.get(i).getChannel();
					cursorChannel.getSpiRangeMax().setValue(
							(float) cursorChannel.getSpiRangeMax().getValue()
									+ offsetSlider.getValue()
									* zoomFactor);
					cursorChannel.getSpiRangeMin().setValue(
							(float) cursorChannel.getSpiRangeMin().getValue()
									+ offsetSlider.getValue()
									* zoomFactor);
				}

			} else {
				actualChannel.getSpiRangeMax().setValue(
						(float) actualChannel.getSpiRangeMax().getValue()
								+ offsetSlider.getValue() * zoomFactor);
				actualChannel.getSpiRangeMin().setValue(
						(float) actualChannel.getSpiRangeMin().getValue()
								+ offsetSlider.getValue() * zoomFactor);
			}
		}

	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
		// Returning to 0 makes each press start from rest; the press and drag handlers add the
		// current value on every event, so the shift accumulates while the knob is held away from
		// 0.
		zoomSlider.setValue(0);
		offsetSlider.setValue(0);
	}

	/**
	 * Runs on each drag event and applies the slider's current value again, so a drag adds up;
	 * unlike mousePressed, zoom here also follows sync.
	 */
	@Override
	public void mouseDragged(MouseEvent event) {

		// ================ Slider event =============

		if (event.getComponent().equals(offsetSlider)) {
			// Event sur offsetSlider
			float zoomFactor;
			Channel actualChannel = listDisplayedChannel.get(selectedIndex).getChannel();
			zoomFactor = (actualChannel.getMax() - actualChannel.getMin()) / 100;
			if (checkCommonScalle.isSelected()) {
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					// actualChannel is reused as the loop cursor after zoomFactor was computed
					// from the selected channel, so every channel moves by that one step.
					actualChannel = listDisplayedChannel.get(i).getChannel();
					actualChannel.getSpiRangeMax().setValue(
							(float) actualChannel.getSpiRangeMax().getValue()
									+ offsetSlider.getValue()
									* zoomFactor);
					actualChannel.getSpiRangeMin().setValue(
							(float) actualChannel.getSpiRangeMin().getValue()
									+ offsetSlider.getValue()
									* zoomFactor);
				}
			} else {
				actualChannel.getSpiRangeMax().setValue(
						(float) actualChannel.getSpiRangeMax().getValue()
								+ offsetSlider.getValue() * zoomFactor);
				actualChannel.getSpiRangeMin().setValue(
						(float) actualChannel.getSpiRangeMin().getValue()
								+ offsetSlider.getValue() * zoomFactor);
			}
		}
		if (event.getComponent().equals(zoomSlider)) {
			// Event sur zoomSlider
			float zoomFactor;
			Channel actualChannel = listDisplayedChannel.get(selectedIndex).getChannel();
			zoomFactor = (actualChannel.getMax() - actualChannel.getMin()) / 100;
			if (checkCommonScalle.isSelected()) {
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					actualChannel = listDisplayedChannel.get(i).getChannel();
					actualChannel.getSpiRangeMax().setValue(
							(float) actualChannel.getSpiRangeMax().getValue()
									+ zoomSlider.getValue()
									* zoomFactor);
					actualChannel.getSpiRangeMin().setValue(
							(float) actualChannel.getSpiRangeMin().getValue()
									- zoomSlider.getValue()
									* zoomFactor);
				}
			} else {

				actualChannel.getSpiRangeMax().setValue(
						(float) actualChannel.getSpiRangeMax().getValue()
								+ zoomSlider.getValue() * zoomFactor);
				actualChannel.getSpiRangeMin().setValue(
						(float) actualChannel.getSpiRangeMin().getValue()
								- zoomSlider.getValue() * zoomFactor);
			}
		}

	}

	@Override
	public void mouseMoved(MouseEvent arg0) {

	}

	/**
	 * Each wheel notch moves by one hundredth of the selected channel's span times
	 * getWheelRotation, which is negative when the wheel turns away from the user; offset shifts
	 * both bounds, zoom widens or narrows them, and sync applies the same step to every channel.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent event) {

		float scrollValue;

		// Event sur offsetSlider
		if (event.getComponent().equals(offsetSlider)) {
			Channel actualChannel = listDisplayedChannel.get(selectedIndex).getChannel();
			// Example: max 30, min 10 gives 0.2; two notches toward the user on the zoom slider
			// add 0.4 to the max and take 0.4 from the min.
			scrollValue = (actualChannel.getMax() - actualChannel.getMin()) / 100;

			if (checkCommonScalle.isSelected()) {
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					actualChannel = listDisplayedChannel.get(i).getChannel();
					actualChannel.getSpiRangeMax().setValue(
							(float) actualChannel.getSpiRangeMax().getValue()
									+ scrollValue * event.getWheelRotation());
					actualChannel.getSpiRangeMin().setValue(
							(float) actualChannel.getSpiRangeMin().getValue()
									+ scrollValue * event.getWheelRotation());
				}
			} else {
				actualChannel.getSpiRangeMax().setValue(
						(float) actualChannel.getSpiRangeMax().getValue()
								+ scrollValue * event.getWheelRotation());
				actualChannel.getSpiRangeMin().setValue(
						(float) actualChannel.getSpiRangeMin().getValue()
								+ scrollValue * event.getWheelRotation());
			}

		}

		// Event sur zoomSlider
		if (event.getComponent().equals(zoomSlider)) {
			Channel actualChannel = listDisplayedChannel.get(selectedIndex).getChannel();
			scrollValue = (actualChannel.getMax() - actualChannel.getMin()) / 100;

			if (checkCommonScalle.isSelected()) {
				for (int i = 0; i < listDisplayedChannel.size(); i++) {
					actualChannel = listDisplayedChannel.get(i).getChannel();
					actualChannel.getSpiRangeMax().setValue(
							(float) actualChannel.getSpiRangeMax().getValue()
									+ scrollValue * event.getWheelRotation());
					actualChannel.getSpiRangeMin().setValue(
							(float) actualChannel.getSpiRangeMin().getValue()
									- scrollValue * event.getWheelRotation());
				}
			} else {
				actualChannel.getSpiRangeMax().setValue(
						(float) actualChannel.getSpiRangeMax().getValue()
								+ scrollValue * event.getWheelRotation());
				actualChannel.getSpiRangeMin().setValue(
						(float) actualChannel.getSpiRangeMin().getValue()
								- scrollValue * event.getWheelRotation());
			}

		}
	}

	/**
	 * Domain axis cached by setRenderer, which the constructor runs, so it is set once
	 * construction ends.
	 */
	public DateAxis getAxis() {
		return axis;
	}

	public ChartPanel getChartpanel() {
		return chartpanel;
	}

	/**
	 * Only the field changes; the ChartPanel already added to the layout stays on screen.
	 */
	public void setChartpanel(ChartPanel chartpanel) {
		this.chartpanel = chartpanel;
	}

	@Override
	public void stateChanged(ChangeEvent arg0) {

	}

}
