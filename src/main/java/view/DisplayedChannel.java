package view;

import controler.Util;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.LegendItem;
import org.jfree.chart.annotations.XYPointerAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * Hold a channel which appeared on the graph.
 *
 */
public class DisplayedChannel implements PropertyChangeListener,ChangeListener{

	private static final long serialVersionUID = 6848457076998296406L;
	//////////////////
	//  Attributs   //
	//////////////////
	/** The checkbox of the channel which allow it to be display or not in the graph panel*/
	private JCheckBox jchkBox;
	/** The dataSet for the channel. Basically a TimeSeries which can be passed to a TimeSeriesCollection so they can be used on graph.*/
	private TimeSeriesCollection dataset;
	/** the channel itself.*/
	private Channel channel;
	/** The axis for the values of the channels.*/
	private NumberAxis numberAxis;
	/** Define how the channel is represented in the graph.*/
	private XYItemRenderer renderer ;
	/** Define the annotation to desplay when the mouse is over the channel*/
	private XYPointerAnnotation annotation;
	/** Define the shape and title of the channel in the legend*/
	private LegendItem legendItem;

	//////////////////////////////////
	//  Constructors & Destructors  //
	//////////////////////////////////
	/**
	 * Constructor
	 * @param index
	 * @param jchkBox
	 * @param dataset
	 * @param channel
	 * @param numberAxis
	 * @param channelRenderer
	 * @param annotation
	 */
	public DisplayedChannel(int index,JCheckBox jchkBox, TimeSeriesCollection dataset, Channel channel,NumberAxis numberAxis,XYItemRenderer channelRenderer,XYPointerAnnotation annotation){
		super();
		this.jchkBox = jchkBox;
		this.dataset = dataset;
		this.channel = channel;
		this.numberAxis = numberAxis;
		this.renderer  = channelRenderer;
		this.annotation = annotation;
		// The legend entry uses the channel's short name, filled with the channel's current
		// colour.
		this.legendItem = new LegendItem(this.channel.getShortName());
		this.legendItem.setFillPaint(this.channel.getForeground());
		// Lets the value axis fit the data range instead of always stretching down to zero.
		this.numberAxis.setAutoRangeIncludesZero(false);

		// Add the checkbox to show or not the channel values on the graph.
		// Important, if the channel has a dominated channel, the checkbox disapears
		if(this.channel.isHasSub()){
			this.jchkBox.setVisible(false);
			this.jchkBox.setEnabled(false);
		}else{
			this.jchkBox.setSelected(true);
		}
		// the action command allow to get easily the channels.
		this.jchkBox.setActionCommand(""+index);
		this.jchkBox.setBackground(Color.white);
		this.jchkBox.setForeground(this.channel.getForeground());
		this.jchkBox.setFont(new Font(null, Font.BOLD, 10));
	}

	//////////////
	// Methods  //
	//////////////
	/**
	 * Method which make the part of the display.
	 * @param time
	 * @param value
	 */
	public void fillAnnotation(long time, double value){
		// The annotation reads "HH:mm:ss" plus the value rounded to 3 decimals. It is tilted by
		// -PI/4, a 45 degree pointer.
		DateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
		Date dateX = new Date(time);
		annotation.setX(time);
		annotation.setY(value);
		annotation.setAngle(-(Math.PI/4));
		annotation.setText(""+dateformat.format(dateX)+"    "+Util.round(value,3));
	}
	/**
	 * Allow to colorize the Y axis. Usefull because graph displays several channels.
	 * Each channel must be identifiable easily.
	 */
	public void colorizeNumberAxis(){
		numberAxis.setLabelPaint(channel.getForeground()) ;
		numberAxis.setTickLabelPaint(channel.getForeground()) ;
		// A fixed width keeps every channel's axis the same size, whatever its tick labels are.
		numberAxis.setFixedDimension(10);
	}
	/**
	 * Method to change the color of the channel parts on the graph.
	 */
	public void changeColor(){
		// Only series 0 is painted, because each channel's dataset holds a single series.
		renderer.setSeriesPaint(0, channel.getForeground());
		colorizeNumberAxis();
		jchkBox.setForeground(channel.getForeground());
	}
	/**
	 * Method controlling how the channels are represented on the graph.
	 * @param cmbRender
	 */
	public void rendererConfiguration(JComboBox cmbRender){
		// The tool tip list is read by item index, so it needs one entry for each data item of the
		// series.
		if (channel.getNumber() == 20){ // Particular case: channel 20 shows its values as tool tips.
			renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES,new XYToolTipGenerator(){
				@Override
				public String generateToolTip(XYDataset data, int series,int item) {
					return channel.getValueForToolTip().get(item);
				}
			});
		}else{
			// 0 is a step line, 1 is shapes and lines, and 2 or any other index, including -1 for
			// no selection, is plain lines.
			switch(cmbRender.getSelectedIndex()){
			case 0:
				renderer = new XYStepRenderer();
				break;
			case 1:
				renderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES);
				break;
			case 2:
				renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
				break;
			default:
				renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
			}			
		}
		// From here on, colour changes repaint the channel and spinner edits reset the axis range.
		channel.addPropertyChangeListener("foreground",this);
		channel.getSpiRangeMin().addChangeListener(this);
		channel.getSpiRangeMax().addChangeListener(this);

		// The renderer was just replaced, so its paint, legend flag and annotation are set again
		// on the new instance.
		renderer.setSeriesPaint(0, channel.getForeground());
		renderer.setSeriesVisibleInLegend(0, false);
		colorizeNumberAxis();
		renderer.addAnnotation(annotation);

		// Hidden to match the hidden checkbox of a channel with a dominated channel.
		if(channel.isHasSub())
			renderer.setSeriesVisible(0, false);
	}

	///////////////////////////////
	// Listener and Notification //
	///////////////////////////////
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Registered only for "foreground", so every event here is a colour change.
		changeColor();
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Values are parsed from their text, so any Number the spinner models hold is accepted.
		Double valMin = Double.parseDouble(channel.getSpiRangeMin().getValue().toString());
		Double valMax = Double.parseDouble(channel.getSpiRangeMax().getValue().toString());
		// When max falls to or below min, the bound that was not edited opens to +/-65536. For example,
		// raising min to 50 with max at 10 (or 50) gives the range 50..65536.
		if(valMax<=valMin){
			if(event.getSource().equals(channel.getSpiRangeMin()))
				valMax = 65536d;
			else
				valMin = -65536d;
		}
		numberAxis.setRange(valMin, valMax);	
	}

	//////////////////////////////
	//  getters/setters methods //
	//////////////////////////////
	public JCheckBox getJchkBox() {return jchkBox;}
	public void setJchkBox(JCheckBox jchkBox) {this.jchkBox = jchkBox;}
	public TimeSeriesCollection getDataset() {return dataset;}
	public void setDataset(TimeSeriesCollection dataset) {this.dataset = dataset;}
	public Channel getChannel() {return channel;}
	public void setChannel(Channel channel) {this.channel = channel;}
	public NumberAxis getNumberAxis() {return numberAxis;}
	public void setNumberAxis(NumberAxis numberAxis) {this.numberAxis = numberAxis;}
	public XYItemRenderer getRenderer() {return renderer;}
	public void setRenderer(XYItemRenderer renderer) {this.renderer = renderer;}
	public XYPointerAnnotation getAnnotation() {return annotation;}
	public void setAnnotation(XYPointerAnnotation annotation) {this.annotation = annotation;}
	public static long getSerialversionuid() {return serialVersionUID;}
	public LegendItem getLegendItem() { return legendItem;}
	public void setLegendItem(LegendItem legendItem){ this.legendItem = legendItem;}
}
