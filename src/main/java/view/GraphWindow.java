/*
 * Keeps one shared frame for a time-series chart of channels. getInstance creates the 500x270
 * window on its first call and returns that same window afterwards, and createChart fills and
 * shows it.
 */
package view;

import java.util.HashMap;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;

/**
 * Window which will display a graph of the selected channel.
 *
 */
public class GraphWindow extends JFrame {
	private static final long serialVersionUID = -660073598337157227L;

	private ChartGraphPane chartGraphPane;

	private GraphWindow(String applicationTitle, String chartTitle) {
		super(applicationTitle);
		this.setSize(500, 270);
	}
	private static GraphWindow  instance=null;  
	public static final synchronized GraphWindow  getInstance(String applicationTitle, String chartTitle) {
		if(GraphWindow.instance==null) 
			GraphWindow.instance=new GraphWindow(applicationTitle,chartTitle);
		return GraphWindow.instance;
	}


	public void createChart(HashMap<Integer, Channel> channels,String title){
		// The chart is built with no axis labels and no dataset, with the legend off and tooltips
		// on. ChartGraphPane receives the channels.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title,null,null,null,false,true, false);
		chartGraphPane =new ChartGraphPane(chart,channels);
		this.setContentPane(chartGraphPane);
		this.setVisible(true);
	}
	/**
	 * @return chartGraphPane
	 */
	public ChartGraphPane getChartGraphPane() {
		return chartGraphPane;
	}
}
