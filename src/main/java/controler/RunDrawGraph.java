/*
 * Background job that reparses the selected log files and draws their channels in the shared graph
 * window. run first disables the GUI buttons, resets the parser's per-channel statistics and
 * parses the files through commonParse. It then builds the chart and restores the buttons.
 */
package controler;

import java.util.Date;

import org.jfree.chart.event.ChartChangeEvent;
import org.jfree.chart.event.ChartChangeListener;

import view.GraphWindow;
import view.LogAnalyserGUI;

public class RunDrawGraph extends CommonRunningMethodes{

	/**
	 * constructor function
	 *
	 * @param graphName
	 * @param caller
	 */
	public RunDrawGraph(String graphName, LogAnalyserGUI caller) {
		super(graphName, caller);
	}

	@Override
	public void run() {
		this.saveBtnState();
		//init tous les min, max et somme a vide
		for(int i = 0;i<NKECons.SAILNET_VAR_NB;i++)
		{
			// Max starts at -65535 and min at 65535, so the first parsed sample replaces both. All
			// SAILNET_VAR_NB slots are reset before each parse.
			this.caller.getParseur().getMax()[i] = -65535.0f;
			this.caller.getParseur().getMin()[i] = 65535.0f;
			this.caller.getParseur().getSqsum()[i]= 0f;
			this.caller.getParseur().getSum()[i] = 0f;
		}
		this.commonParse();
		//build chart
		/** Les courbes sont affichees l'une apres l'autre dans la meme fenetre */
		GraphWindow graphFrame = GraphWindow.getInstance("Affichage des courbes","log analizer");
		graphFrame.createChart(this.caller.getChannels(), this.graphName);
		graphFrame.getChartGraphPane().getChartpanel().getChart().addChangeListener(new ChartChangeListener()
		{
			@Override
			public void chartChanged(ChartChangeEvent arg0) {
				Date minDate = graphFrame.getChartGraphPane().getAxis().getMinimumDate();
				Date maxDate = graphFrame.getChartGraphPane().getAxis().getMaximumDate();
				// Each change to the chart stores the visible axis range as start and end
				// milliseconds, so the next commonParse selects files for only that span.
				RunDrawGraph.this.caller.setStartDate(minDate.getTime());
				RunDrawGraph.this.caller.setEndDate(maxDate.getTime());
			}
		});

		for(int i = 21; i < NKECons.SAILNET_VAR_NB; i++)
		{
			if(this.caller.getChannels().containsKey(i))
			{
				this.caller.getChannels().get(i).setMax(this.caller.getChannels().get(i).getMax());
				this.caller.getChannels().get(i).setMin(this.caller.getChannels().get(i).getMin());
				this.caller.getChannels().get(i).setSum(this.caller.getChannels().get(i).getSum());
				this.caller.getChannels().get(i).setSqSum(this.caller.getChannels().get(i).getSqSum());
			}
		}
		this.restoreBtnState();
	}

}
