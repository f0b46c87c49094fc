/*
 * Checks the bean rules on their own: SampleViewBean change events and listener removal,
 * PBHandler's setter and getter lookup by action name, ViewBeanRegistry's fallback from a
 * secondary ID to the bare view ID, and DebugUtils' escaping and package shortening.
 */
package com.garnora.ec09.example5.ca;

import static org.junit.jupiter.api.Assertions.*;

import com.garnora.ec09.example5.ca.pb.PBHandler;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the component's beans rest on: change events, setters by action name, bean lookup.
 */
public class BeanRulesTest {

	@Test
	void beanFiresChangesAndRepeatedCloseViews() {
		SampleViewBean bean = new SampleViewBean();
		List<String> events = new ArrayList<String>();
		PropertyChangeListener listener = e -> events.add(e.getPropertyName() + "=" + e.getNewValue());
		bean.addPropertyChangeListener(listener);

		bean.setViewData("a");
		bean.setViewData("a");
		bean.setCloseViews("x,y");
		bean.setCloseViews("x,y");
		bean.setPartName("Viewer");
		// Repeating setViewData("a") fires nothing, but repeating setCloseViews("x,y") fires null
		// and then the value again, so listeners see every repeat of closeViews.
		assertEquals(List.of("viewData=a", "closeViews=x,y", "closeViews=null", "closeViews=x,y", "partName=Viewer"), events);

		bean.removePropertyChangeListener(listener);
		bean.setViewData("b");
		// The count stays at the five events above, so a removed listener hears nothing.
		assertEquals(5, events.size());
	}

	@Test
	void setValueCallsTheSetterNamedByTheAction() {
		SampleViewBean bean = new SampleViewBean();
		// The action name "setviewData" differs in case from the property and still reaches
		// setViewData, while a getter name and an unknown setter leave the value unchanged.
		PBHandler.setValue(bean, "setviewData", "v");
		assertEquals("v", bean.getViewData());
		PBHandler.setValue(bean, "getViewData", "ignored");
		PBHandler.setValue(bean, "setNothing", "ignored");
		assertEquals("v", bean.getViewData());
		// getValue matches the property name whatever its case.
		assertEquals("v", PBHandler.getValue(bean, "VIEWDATA"));
	}

	@Test
	void registryFallsBackToTheBareViewID() {
		ViewBeanRegistry registry = ViewBeanRegistry.getInstance();
		Object shared = new Object();
		Object own = new Object();
		registry.registerViewBean("test.View", shared);
		registry.registerViewBean("test.View", "one", own);
		// The registry is a shared singleton, so the finally block removes both entries even when
		// an assertion fails.
		try {
			assertSame(own, registry.getViewBean("test.View:one"));
			// A secondary ID with no bean of its own falls back to the bean of the bare view ID,
			// and an unknown view ID gives null.
			assertSame(shared, registry.getViewBean("test.View:two"));
			assertSame(shared, registry.getViewBean("test.View"));
			assertNull(registry.getViewBean("other.View:one"));
		}
		finally {
			registry.unregisterViewBean("test.View");
			registry.unregisterViewBean("test.View", "one");
		}
	}

	@Test
	void debugUtilsEscapeAndCompress() {
		// Tab, é and the control character each become {0x..} with two lowercase hex digits, while
		// plain letters pass through.
		assertEquals("a{0x09}b{0xe9}{0x1f}", DebugUtils.escape("a\tb\u00e9\u001f"));
		// Each package segment is cut to its first letter, and a name without a dot stays as it
		// is.
		assertEquals("c.i.r.Foo", DebugUtils.compressPackageName("com.ibm.rcp.Foo"));
		assertEquals("Foo", DebugUtils.compressPackageName("Foo"));
	}
}
