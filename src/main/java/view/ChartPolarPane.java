/*
 * Puts a chart whose plot must be a PolarPlot into a ChartPanel, replacing the plot's dataset with
 * the given XY series collection and its renderer with a new default polar renderer.
 */
package view;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartPolarPane extends JPanel {

    private PolarPlot plot;
    private DefaultPolarItemRenderer renderer;
    private static final long serialVersionUID = 2121133788441025444L;

	public ChartPolarPane(JFreeChart chart,XYSeriesCollection dataset) {		
		super(new BorderLayout());
		
		ChartPanel chartpanel=new ChartPanel(chart);
		
		plot=(PolarPlot)chart.getPlot();
		plot.setDataset(dataset);
		
		renderer = new DefaultPolarItemRenderer();

		plot.setRenderer(renderer);
		
		// Added with no constraint, so BorderLayout places it in the centre, filling the pane.
		this.add(chartpanel);
		
	}

}
