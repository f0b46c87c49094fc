package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.views.ViewData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import javax.swing.Action;
import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xml.DatasetReader;

/**
 * Shows a bar or pie chart read from XML data, with zoom and drag inherited from ScaledComponent.
 */
public class ChartView extends AbstractView
{
	/** associates the local action names with the names, the application understands */
	private static Map<String, String> ACTION_MAPPING = new LinkedHashMap<String, String>();
	static
	{
		ACTION_MAPPING.put("Zoom in", ScaledComponent.ACTION_ZOOM_IN);
		ACTION_MAPPING.put("Zoom out", ScaledComponent.ACTION_ZOOM_OUT);
	}
	
	private Component m_component;
	private ChartComponent m_chartComponent;
	
	public ChartView() {
	}

	public ChartView(String title, ViewData data) {
		initialize(title, data);
	}

	private Dataset readDataSet(ViewData data)
	{
		InputStream in = null;
		try
		{
			in = new BufferedInputStream(data.openStream());
			Scanner s = new Scanner(in);
			s.useDelimiter("\n");
			
			// Scans for the first CategoryDataset or PieDataset tag; the tag decides which reader
			// parses the data. If no tag is found, the method returns null and no chart is shown.
			while (s.findWithinHorizon("<[ ]*(CategoryDataset|PieDataset)[ ]*>", 0) != null)
			{
				// The dataset reader needs its own stream, so open a new one
				// from the start of the data:
				InputStream dataSetIn = null;
				try
				{
					// The scanner has already consumed part of the first stream, so the reader
					// gets a fresh stream that starts at the beginning of the data.
					dataSetIn = new BufferedInputStream(data.openStream());
					
					String result = s.match().group(1);
					if ("CategoryDataset".equals(result))
					{
						return DatasetReader.readCategoryDatasetFromXML(dataSetIn);
					}
					else if ("PieDataset".equals(result))
					{
						return DatasetReader.readPieDatasetFromXML(dataSetIn);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						// If openStream fails, dataSetIn is still null here; the resulting
						// exception is swallowed by the empty catch.
						dataSetIn.close();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (Exception e)
			{
			}
		}
		// Null means no tag was found or parsing failed; dataChanged then shows an empty chart.
		return null;
	}
	
	@Override
	protected Component getFocusComponent() {
		return m_chartComponent;
	}
	
	/**
	 * Keeps only the tail of long titles. For example, a 30-character title becomes "..." followed
	 * by its last 22 characters, 25 characters in total.
	 */
	protected String formatTitle(String title)
	{
		if (title.length()>25)
		{
			return "..."+title.substring(title.length()-22, title.length());
		}
		else
		{
			return title;
		}
	}
	
	@Override
	protected void dataChanged() {
		if (m_chartComponent!=null)
		{
			// The data is re-read on every change, and setChart(null) clears the chart when no
			// dataset could be read.
			Dataset ds = readDataSet(getData());
			JFreeChart chart = null;
			if (ds!=null)
			{
				if (ds instanceof PieDataset)
				{
					chart = ChartFactory.createPieChart(formatTitle(getTitle()), (PieDataset)ds, true, true, false);
				}
				else if (ds instanceof CategoryDataset)
				{
					chart = ChartFactory.createBarChart(formatTitle(getTitle()), "Domain", "Range", (CategoryDataset)ds,
							PlotOrientation.VERTICAL, true, true, false);
				}
			}
			m_chartComponent.setChart(chart);
		}
	}

	/**
	 * Creates a ChartComponent inside a scroll pane to show the chart from a data stream.
	 */
	public Component createComponent() {
		// The chart component must exist before dataChanged runs, because dataChanged does nothing
		// while it is null.
		m_chartComponent = new ChartComponent(); 
		dataChanged();
		m_component = new JScrollPane(m_chartComponent);
		return m_component;
	}

	/**
	 * Looks up Action implementations installed in the ChartComponent.
	 */
	public Action getAction(String name) {
		if (m_chartComponent!=null)
		{
			// Only the local names in ACTION_MAPPING resolve; any other name yields null.
			name = ACTION_MAPPING.get(name);
			if (name!=null)
			{
				return m_chartComponent.getActionMap().get(name);
			}
		}
		return null;
	}

	/**
	 * Fetches a list of actions supported by this viewer.
	 */
	public Iterator<String> getActionNames() {
		return ACTION_MAPPING.keySet().iterator();
	}
	
	/**
	 * Component to show the chart.
	 */
	public static class ChartComponent extends ScaledComponent
	{
		private static final long serialVersionUID = 7516895545722219045L;
		
		private JFreeChart m_chart;
		/**
		 * The chart is drawn into this rectangle, which is resized to the content size on every
		 * size query.
		 */
		private Rectangle m_chartArea = new Rectangle(0,0,200,200);
		private Dimension m_baseSize = new Dimension(200,200);
		private boolean m_dirty;
		
		public ChartComponent()
		{
		}
		
		public void setChart(JFreeChart chart)
		{
			if (m_chart==chart)
			{
				return;
			}
			m_dirty = true;
			m_chart = chart;
			this.updateUI();
			this.repaint();
		}
		
		@Override
		public void paintContent(Graphics g)
		{
			if (m_chart!=null)
			{
				m_chart.draw((Graphics2D)g, m_chartArea);
			}
		}

		@Override
		public Dimension getContentSize()
		{
			if (m_chart != null)
			{
				// This aliases m_baseSize, so the fit-to-view scaling below is written into the
				// base size permanently and the next query starts from the scaled value.
				Dimension size = m_baseSize;

				// Do the first initialization now - after the component is added to the scroll pane,
				// but before it is fully visible (to avoid flickering).
				// The chart is scaled to fit in the scroll pane.
				// The user can then zoom it.
				if (m_dirty)
				{
					Rectangle visRect = getVisibleRect();
					// Fitting is skipped until the viewport is larger than 50 pixels in both
					// directions, and m_dirty stays set until then.
					if (visRect != null && visRect.width>50 && visRect.height>50)
					{
						// The smaller ratio keeps the whole chart visible. For example, a 400x300
						// viewport with a 200x200 base gives a scale of 1.5 and a 300x300 chart.
						double scale = Math.min(visRect.getHeight() / size.getHeight(), visRect.getWidth() / size.getWidth());
						size.width = (int)(size.getWidth()*scale);
						size.height = (int)(size.getHeight()*scale);
						m_dirty = false;
						repaint();
					}
				}
				
				m_chartArea.setSize(size);
				return size;
			}

			return super.getContentSize();
		}
	}
}
