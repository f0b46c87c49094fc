/*
 * Starts one embedded OSGi framework for all tests and runs the component's topology and
 * property-broker code against services registered in it. The first test registers a hand-built
 * TopologyHandler, reads preferences, pages and toolbar flags through TopologyHelper, then checks
 * that they are gone once the service is unregistered. The second starts the plug-in's Activator,
 * gives the broker the sample application's wires and the example's declarations, and pumps the
 * SWT event loop until a change on one bean reaches another component's bean through a wire.
 */
package com.garnora.ec09.example5.ca;

import static org.junit.jupiter.api.Assertions.*;

import com.garnora.ec09.example5.Activator;
import com.garnora.ec09.example5.ca.pb.PBBroadcast;
import com.garnora.ec09.example5.ca.pb.SamplePBHandler;
import com.garnora.ec09.example5.ca.top.TopologyHelper;
import com.garnora.ec09.stubs.client.CompositeApplication;
import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerFactory;
import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The component's topology and broker services, found in an embedded OSGi framework as the
 * plug-in finds them in the client.
 */
public class CompositeApplicationTest {
	static final String VIEW_ID = "com.garnora.ec09.example5.SampleView";
	private static Framework s_framework;
	private static BundleContext s_context;

	@BeforeAll
	static void startFramework(@TempDir Path storage) throws Exception {
		// ServiceLoader takes the first FrameworkFactory on the class path, and the framework
		// keeps its storage in a JUnit temporary directory.
		s_framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
		s_framework.start();
		s_context = s_framework.getBundleContext();
	}

	@AfterAll
	static void stopFramework() throws Exception {
		s_framework.stop();
		// Framework.stop returns before shutdown ends, so waitForStop waits up to 10000 ms for it.
		s_framework.waitForStop(10000);
	}

	private static LinkedHashMap<String, String[]> preferences(String... keysAndValues) {
		LinkedHashMap<String, String[]> preferences = new LinkedHashMap<String, String[]>();
		// Keys and values alternate, and each value is split at '|', so "a|b|c" gives
		// {"a","b","c"}; an odd number of arguments throws ArrayIndexOutOfBoundsException at the
		// last key.
		for (int i = 0; i < keysAndValues.length; i += 2) preferences.put(keysAndValues[i], keysAndValues[i + 1].split("\\|"));
		return preferences;
	}

	@Test
	void topologyHelperReadsPreferencesAndPages() {
		ComponentData viewer = new ComponentData(VIEW_ID, preferences("partName", "Viewer", "contentDescription", "Charts",
				"sub.partName", "skipped", "Hosts", "a|b|c", "HideGlobalToolbar", "TRUE", "HideViewComponentToolbar", "yes"));
		ComponentData other = new ComponentData("other.View", preferences());
		Page inner = new Page("Inner", "inner.perspective", new String[] { "viewer" }, null);
		// Outer names "other" and "missing", which has no ComponentData, and nests Inner, which
		// holds the viewer component, so finding VIEW_ID has to descend into child pages.
		Page outer = new Page("Outer", "outer.perspective", new String[] { "other", "missing" }, new Navigation[] { inner });
		LinkedHashMap<String, Navigation> applications = new LinkedHashMap<String, Navigation>();
		applications.put("app", new Navigation("App", new Navigation[] { outer }));
		LinkedHashMap<String, ComponentData> components = new LinkedHashMap<String, ComponentData>();
		components.put("viewer", viewer);
		components.put("other", other);
		ServiceRegistration<?> registration = s_context.registerService(TopologyHandler.class.getName(), new TopologyHandler(applications, components), null);
		try {
			SampleViewBean bean = new SampleViewBean();
			// The ID is the view ID, ':' and the component ID, and the bean takes partName and
			// contentDescription from that component's preferences, not from "sub.partName".
			TopologyHelper.initialize(s_context, bean, VIEW_ID + ":viewer");
			assertEquals("Viewer", bean.getPartName());
			assertEquals("Charts", bean.getContentDescription());

			assertSame(inner, TopologyHelper.findPage(s_context, "app", VIEW_ID));
			assertNull(TopologyHelper.findPage(s_context, "app", "no.View"));
			assertEquals("Inner", TopologyHelper.getPageTitle(s_context, "inner.perspective"));

			// Setting names match keys in any case ("hosts" for "Hosts", "PARTNAME"), and the
			// three values come back joined with ';'.
			assertEquals("a;b;c", TopologyHelper.getSetting(s_context, "viewer", "hosts", "none"));
			assertEquals("Viewer", TopologyHelper.getSetting(s_context, "viewer", "PARTNAME", "none"));
			assertEquals("none", TopologyHelper.getSetting(s_context, "viewer", "missing", "none"));
			// "TRUE" counts as hidden while "yes" does not, and a component without the key gives
			// false.
			assertTrue(TopologyHelper.isGlobalToolbarHidden(s_context, bean, "viewer"));
			assertFalse(TopologyHelper.isVCToolbarHidden(s_context, bean, "viewer"));
			assertFalse(TopologyHelper.isGlobalToolbarHidden(s_context, bean, "other"));
		}
		finally {
			registration.unregister();
		}
		// Without a registered TopologyHandler, lookups give the default or null.
		assertEquals("none", TopologyHelper.getSetting(s_context, "viewer", "partName", "none"));
		assertNull(TopologyHelper.findPage(s_context, "app", VIEW_ID));
	}

	/**
	 * Builds proxies for a view and its site that answer only getId, getSecondaryId and
	 * getViewSite; any other method answers null.
	 */
	private static IViewPart view(String id, String secondaryId) {
		ClassLoader loader = CompositeApplicationTest.class.getClassLoader();
		IViewSite site = (IViewSite) Proxy.newProxyInstance(loader, new Class<?>[] { IViewSite.class },
				(proxy, method, args) -> "getId".equals(method.getName()) ? id : "getSecondaryId".equals(method.getName()) ? secondaryId : null);
		return (IViewPart) Proxy.newProxyInstance(loader, new Class<?>[] { IViewPart.class },
				(proxy, method, args) -> "getViewSite".equals(method.getName()) ? site : null);
	}

	@Test
	void beanChangeTravelsAWireIntoAnotherComponentsBean() throws Exception {
		Activator plugin = new Activator();
		plugin.start(s_context);
		// the sample application's wires, and the broker declarations of example5's plugin.xml
		PropertyBroker broker = PropertyBrokerFactory.getBroker();
		// The wires are read from sample-application.xml in the working directory, each end turned
		// into viewId:componentId.
		for (Wire wire : new CompositeApplication(new File("sample-application.xml")).getWires()) broker.addWire(wire);
		broker.addProperty(new Property("http://www.c2a-sample.example/ec09/c2a", "getViewData", "string"));
		broker.addAction(new Action("setViewData", new SamplePBHandler()));

		SampleViewBean source = new SampleViewBean();
		SampleViewBean viewer = new SampleViewBean();
		// The target bean is registered under VIEW_ID with secondary ID "viewer", the ID a wire's
		// target names.
		ViewBeanRegistry.getInstance().registerViewBean(VIEW_ID, "viewer", viewer);
		try {
			// The view has secondary ID "source" and is tied to the source bean; the last
			// namespace in the comma-separated list is the one getViewData was declared in.
			new PBBroadcast(view(VIEW_ID, "source"), source, "http://www.ibm.com/xmlns/prod/datatype,"
					+ "http://www.w3.org/2001/XMLSchema,http://www.c2a-sample.example/ec09/c2a");
			String value = "c;com.garnora.ec09.legacy.ChartView;C;<PieDataset/>";
			source.setViewData(value);
			// partName has no wire, so the viewer's part name must stay the empty string.
			source.setPartName("not wired");

			Display display = Display.getDefault();
			long end = System.currentTimeMillis() + 10000;
			// The value reaches the viewer only while SWT events are dispatched, so the loop runs
			// the queue, sleeping 10 ms when it is idle, for up to ten seconds.
			while (!value.equals(viewer.getViewData()) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) Thread.sleep(10);
			}
			assertEquals(value, viewer.getViewData());
			assertEquals("", viewer.getPartName());
		}
		finally {
			// The singleton registry entry and the started plug-in are undone even when an
			// assertion fails.
			ViewBeanRegistry.getInstance().unregisterViewBean(VIEW_ID, "viewer");
			plugin.stop(s_context);
		}
	}
}
