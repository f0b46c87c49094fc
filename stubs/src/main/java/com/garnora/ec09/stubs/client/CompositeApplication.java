/*
 * Part of the client stand-in (see ClientApplication): reads a composite-application definition
 * file into the topology the client's topology service answers from, and the broker's wires.
 */
package com.garnora.ec09.stubs.client;

import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The definition file:
 * <pre>
 * &lt;compositeApplication&gt;
 *   &lt;application guid="..." name="..."&gt;
 *     &lt;page name="..." perspective="..."&gt; &lt;component id="..."/&gt; ... (pages may hold pages) &lt;/page&gt;
 *   &lt;/application&gt;
 *   &lt;component id="..." viewId="..."&gt;
 *     &lt;preference key="..."&gt;&lt;value&gt;...&lt;/value&gt; ...&lt;/preference&gt;
 *   &lt;/component&gt;
 *   &lt;wire sourceComponent="..." sourceProperty="..." targetComponent="..." targetAction="..."/&gt;
 * &lt;/compositeApplication&gt;
 * </pre>
 */
public class CompositeApplication {
	private TopologyHandler m_topology;
	private ArrayList<Wire> m_wires = new ArrayList<Wire>();
	private Page m_firstPage;

	public CompositeApplication(File file) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		LinkedHashMap<String, ComponentData> components = new LinkedHashMap<String, ComponentData>();
		for (Element component : children(root, "component")) {
			LinkedHashMap<String, String[]> preferences = new LinkedHashMap<String, String[]>();
			for (Element preference : children(component, "preference")) {
				ArrayList<String> values = new ArrayList<String>();
				for (Element value : children(preference, "value")) values.add(value.getTextContent());
				preferences.put(preference.getAttribute("key"), values.toArray(new String[0]));
			}
			String id = component.getAttribute("id");
			components.put(id, new ComponentData(component.getAttribute("viewId"), preferences));
		}
		LinkedHashMap<String, Navigation> applications = new LinkedHashMap<String, Navigation>();
		for (Element application : children(root, "application")) {
			applications.put(application.getAttribute("guid"), new Navigation(application.getAttribute("name"), pages(application)));
		}
		for (Element wire : children(root, "wire")) {
			m_wires.add(new Wire(fullViewID(components, wire.getAttribute("sourceComponent")), wire.getAttribute("sourceProperty"),
					fullViewID(components, wire.getAttribute("targetComponent")), wire.getAttribute("targetAction")));
		}
		m_topology = new TopologyHandler(applications, components);
	}

	private Page[] pages(Element parent) {
		ArrayList<Page> pages = new ArrayList<Page>();
		for (Element page : children(parent, "page")) {
			ArrayList<String> components = new ArrayList<String>();
			for (Element component : children(page, "component")) components.add(component.getAttribute("id"));
			Page p = new Page(page.getAttribute("name"), page.getAttribute("perspective"), components.toArray(new String[0]), pages(page));
			if (m_firstPage == null) m_firstPage = p;
			pages.add(p);
		}
		return pages.toArray(new Page[0]);
	}

	private static String fullViewID(LinkedHashMap<String, ComponentData> components, String id) {
		ComponentData component = components.get(id);
		if (component == null) throw new IllegalArgumentException("Unknown component '" + id + "' in a wire");
		return component.getViewId() + ":" + id;
	}

	private static ArrayList<Element> children(Element parent, String name) {
		ArrayList<Element> children = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) children.add((Element) n);
		}
		return children;
	}

	public TopologyHandler getTopology() {
		return m_topology;
	}

	public ArrayList<Wire> getWires() {
		return m_wires;
	}

	/**
	 * returns the first page of the first application, or null
	 */
	public Page getFirstPage() {
		return m_firstPage;
	}
}
