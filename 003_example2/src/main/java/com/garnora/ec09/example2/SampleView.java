/*
 * Embeds a Swing legacy application in an Eclipse view through an Albireo SwingControl. When the
 * control asks for its Swing component, an AbstractLegacyApplication subclass is built that uses a
 * plain JPanel instead of a top-level window, places its menu bar and toolbars inside that panel,
 * ignores show and hide, and skips registration of the exit action. The application is launched
 * and its panel is returned for embedding. Disposing the view exits the application.
 */
package com.garnora.ec09.example2;

import com.garnora.ec09.framework.actions.ActionManager;
import com.garnora.ec09.legacy.AbstractLegacyApplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.eclipse.albireo.core.SwingControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class SampleView extends ViewPart {
	private SwingControl control;
	private AbstractLegacyApplication app;

	@Override
	public void createPartControl(Composite parent) {
		// Swing work runs in the overridden callbacks, not here; layout is resolved against the
		// view's parent composite.
		control = new SwingControl(parent, SWT.NONE) {
			
			@Override
			protected void afterComponentCreatedSWTThread() {
			}
			
			@Override
			public Composite getLayoutAncestor() {
				return parent;
			}
			
			@Override
			protected JComponent createSwingComponent() {
				try {
					
					// Kept in a field so dispose can call exit on it later.
					app = new AbstractLegacyApplication() {

						@Override
						protected void installMenuBar(Component window,
								Container contentPane) {
							JMenuBar mb = createMenuBar(contentPane);
							
							// createWindow below always returns a JPanel, so this else branch only
							// runs if that override changes.
							if (window instanceof JPanel) {
								((JPanel)window).add(mb, BorderLayout.NORTH);
							}
							else {
								throw new RuntimeException("Unknown type of application window");
							}
						}
						
						@Override
						protected void installContentPane(Component window, Container contentPane) {
							super.installContentPane(window, contentPane);

							if (window instanceof JPanel) {
								// Toolbars added to this panel go into a row at NORTH so they sit
								// above the content pane at CENTER instead of replacing it in the
								// BorderLayout.
								final JPanel toolbars = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
								// Only the single-argument add and remove are intercepted: a
								// JToolBar goes into the toolbars row, anything else goes to this
								// panel.
								JPanel panel = new JPanel(new BorderLayout()) {
									private static final long serialVersionUID = -177381675357084800L;

									@Override
									public Component add(Component c) {
										if (c instanceof JToolBar) {
											toolbars.add(c);
											toolbars.revalidate();
											return c;
										}
										return super.add(c);
									}

									@Override
									public void remove(Component c) {
										if (c instanceof JToolBar) {
											toolbars.remove(c);
											toolbars.revalidate();
										}
										else {
											super.remove(c);
										}
									}
								};
								// NORTH holds the toolbar row and CENTER holds the content pane,
								// so toolbars never replace the content.
								panel.add(toolbars, BorderLayout.NORTH);
								panel.add(contentPane, BorderLayout.CENTER);
								((JPanel)window).add(panel, BorderLayout.CENTER);
							}
							else {
								throw new RuntimeException("Unknown type of application window");
							}
						}
						
						@Override
						protected Component createWindow() {
							return new JPanel(new BorderLayout());
						}

						@Override
						protected void show(Component window) {
							//no op
						}

						@Override
						protected void hide(Component window) {
							//no op
						}

						@Override
						protected ActionManager createActionManager(final Component window, final Container contentPane) {
							// The manager is given the content pane's parent as its container.
							return new ActionManager(null, contentPane.getParent()) {
								@Override
								public void registerAction(Action a, String setID,
										String menuName, String toolbarName) {
									// Leaving out the exit action means it is never placed in a
									// menu or toolbar, so the application is ended only through
									// dispose.
									if (EXIT_ACTION == a) {
										//ignore
										return;
									}
									super.registerAction(a, setID, menuName, toolbarName);
								}
							};
						}
					};					
					app.launch();
				}
				catch (Throwable t) {
					throw new RuntimeException(t);
				}
				
				// The cast holds because createWindow returns a JPanel.
				return app != null ? (JComponent) app.getWindow() : null;
			}			
		};
		
		
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// app stays null if the Swing component was never created.
		if (app != null) {
			app.exit();
		}
	}
	
	@Override
	public void setFocus() {
		if (control!=null && !control.isDisposed()) {
			control.setFocus();
		}
	}
}
