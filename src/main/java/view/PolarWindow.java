/*
 * Keeps one shared 500x500 frame for a polar chart. getInstance builds the frame on its first call
 * and returns it afterwards. createChart makes an untitled polar chart with legend and tooltips,
 * hands it and the dataset to a ChartPolarPane, and shows the frame.
 */
package view;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;

public class PolarWindow  extends JFrame {
	private static final long serialVersionUID = 5003644312024359482L;

	private ChartPolarPane chartPolarPane;

	private PolarWindow(String applicationTitle, String chartTitle) {
		super(applicationTitle);
		this.setSize(500, 500);
	}
	private static PolarWindow  instance=null;  
	public static final synchronized PolarWindow  getInstance(String applicationTitle, String chartTitle) {
		if(PolarWindow.instance==null) 
			PolarWindow.instance=new PolarWindow(applicationTitle,chartTitle);
		return PolarWindow.instance;
	}


	public void createChart(XYSeriesCollection dataset,String title){
		JFreeChart chart = ChartFactory.createPolarChart(null,null,true, true, false);
		chartPolarPane =new ChartPolarPane(chart,dataset);
		this.setContentPane(chartPolarPane);
		this.setVisible(true);
	}
	
}
