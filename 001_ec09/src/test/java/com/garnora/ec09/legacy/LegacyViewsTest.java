/*
 * Checks that ChartView draws both dataset formats and reports a zero width for other XML. It also
 * checks how setView picks data and tabs: text that parses as a URL becomes URLViewData and
 * anything else StringViewData, a known ID replaces that view in its tab, and an unknown or
 * non-view class name opens nothing.
 */
package com.garnora.ec09.legacy;

import static com.garnora.ec09.legacy.LegacyApplicationTest.onEdt;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Chart data and the views that setView opens.
 */
public class LegacyViewsTest {
	/**
	 * Category data with one series, S, holding one item, Q1 with value 3.
	 */
	static final String CATEGORY = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CategoryDataset>\n <Series name=\"S\">\n"
			+ "  <Item><Key>Q1</Key><Value>3</Value></Item>\n </Series>\n</CategoryDataset>\n";
	static final String PIE = "<?xml version=\"1.0\"?>\n<PieDataset><Item><Key>A</Key><Value>1</Value></Item></PieDataset>";

	/**
	 * The component is created first because the chart is measured from it; the test expects width
	 * 0 for XML that is neither dataset.
	 */
	private static int chartWidth(ChartView view) {
		view.createComponent();
		return ((ChartView.ChartComponent) view.getFocusComponent()).getContentSize().width;
	}

	@Test
	void chartViewReadsCategoryAndPieDatasets() throws Exception {
		onEdt(() -> {
			assertTrue(chartWidth(new ChartView("bars", new StringViewData("c", CATEGORY))) > 0);
			assertTrue(chartWidth(new ChartView("pie", new StringViewData("p", PIE))) > 0);
			assertEquals(0, chartWidth(new ChartView("none", new StringViewData("n", "<?xml version=\"1.0\"?>\n<Other/>"))));
			return null;
		});
	}

	@Test
	void setViewChoosesDataReplacesByIDAndSkipsUnknownTypes(@TempDir File dir) throws Exception {
		File doc = new File(dir, "a.txt");
		Files.writeString(doc.toPath(), "a");
		String url = doc.toURI().toURL().toExternalForm();
		LegacyApplication app = onEdt(() -> {
			LegacyApplication a = new LegacyApplication();
			a.launch();
			return a;
		});
		try {
			onEdt(() -> {
				// The XML text does not parse as a URL, so it is kept as StringViewData.
				app.setView("chart", ChartView.class.getName(), "Sales", CATEGORY);
				ChartView chart = (ChartView) app.findView("chart");
				assertTrue(chart.getData() instanceof StringViewData);
				assertEquals("Sales", chart.getTitle());

				// A file URL string becomes URLViewData, and a new ID adds a second tab.
				app.setView("doc", TextView.class.getName(), "Doc", url);
				TextView text = (TextView) app.findView("doc");
				assertTrue(text.getData() instanceof URLViewData);
				assertEquals(url, ((URLViewData) text.getData()).getURL().toExternalForm());
				assertEquals(2, app.getTabCount());

				// Reusing the chart ID with another type puts a PictureView into tab 0 and makes
				// it active, so the tab count stays at two.
				app.setView("chart", PictureView.class.getName(), "Replaced", url);
				assertEquals(2, app.getTabCount());
				assertTrue(app.getViewAt(0) instanceof PictureView);
				assertSame(app.getViewAt(0), app.getActiveView());

				app.setView("x", "com.garnora.ec09.legacy.NoSuchView", "X", "x");
				// String can be created by its constructor but is no AbstractView, so the cast
				// fails like the unknown class does, and setView only prints an error.
				app.setView("y", String.class.getName(), "Y", "y");
				assertEquals(2, app.getTabCount());
				return null;
			});
		}
		finally {
			onEdt(() -> {
				((JFrame) app.getWindow()).dispose();
				return null;
			});
		}
	}
}
