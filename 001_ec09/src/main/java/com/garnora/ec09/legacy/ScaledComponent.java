package com.garnora.ec09.legacy;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Helper component that implements zooming behavior:
 * <ul>
 * <li>the mouse wheel can be used for zooming in and out
 * <li>the keys Ctrl+Plus and Ctrl+Minus trigger the actions <code>ACTION_ZOOM_IN</code> and <code>ACTION_ZOOM_OUT</code>
 * <li>the zoom scale can be accessed via <code>setScale</code> and <code>getScale</code>.
 * </ul>
 * This implementation does not draw anything, this must be defined by a subclass by overwriting
 * the methods <code>getContentSize</code> (to aquire the size) and <code>paintContent</code> (to draw the 
 * content itself).
 */
public class ScaledComponent extends JComponent
{
	private static final long serialVersionUID = 5637103175127596682L;

	/** command to increase the zoom level */
	public static final String ACTION_ZOOM_IN = "zoom_in";
	/** command to decrease the zoom level */
	public static final String ACTION_ZOOM_OUT = "zoom_out";

	/** the zoom factor, 1 = identity */
	private double m_scale = 1;
	
	/**
	 * Initializes all Action bindings and the mouse listeners for zooming and dragging
	 */
	public ScaledComponent()
	{
		this.getActionMap().put(ACTION_ZOOM_IN, new AbstractAction() {
			private static final long serialVersionUID = 6071994526283021043L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				// The zoom step is 0.2. setScale clamps the result to the range 0.01 to 200.
				setScale(getScale()+0.2);
            }
        });
		this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, InputEvent.CTRL_MASK), ACTION_ZOOM_IN);
		
		this.getActionMap().put(ACTION_ZOOM_OUT, new AbstractAction() {
			private static final long serialVersionUID = -5407836842013543661L;

			@Override
			public void actionPerformed(ActionEvent evt) {
				setScale(getScale()-0.2);
            }
        });
		this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK), ACTION_ZOOM_OUT);

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        
        // Add MouseWheelListener for zooming
        addMouseWheelListener(new MouseWheelListener()
        {
        	public void mouseWheelMoved(MouseWheelEvent evt)
        	{
            	int notches = evt.getWheelRotation();
            	double scale = getScale();
                // Each wheel notch changes the scale by 0.1. Wheel rotation is negative when
                // scrolling up, so scrolling up zooms in. The wheel never goes below 0.1, although
                // setScale itself allows 0.01.
                scale -= 0.1 * notches;
                scale = Math.max(scale, 0.1);
                setScale(scale);
            	evt.consume();
        	}
        });

        // Dragging with the mouse scrolls the visible area
        addMouseMotionListener(new MouseMotionListener()
        {
        	private Point m_startingPoint;
        	
			public void mouseDragged(MouseEvent evt)
			{
				if (m_startingPoint != null)
				{
	        		double factor = 1.5;
	        		// Scrolling moves at 1/1.5 of the mouse travel, in the direction opposite to
	        		// the drag, so the content follows the pointer.
	        		Dimension distance = new Dimension((int)((m_startingPoint.getX()-evt.getPoint().getX())/factor), (int)((m_startingPoint.getY()-evt.getPoint().getY())/factor));
	        		if (Math.abs(distance.width)>0 || Math.abs(distance.height)>0)
					{
						Rectangle visRect = getVisibleRect();
						visRect.x += distance.width;
						visRect.y += distance.height;
	
						scrollRectToVisible(visRect);
						
						// The start point is only reset after a whole-pixel move, so small
						// movements accumulate instead of being lost.
						m_startingPoint = evt.getPoint();
					}
				}
				else
				{
					m_startingPoint = evt.getPoint();
				}
			}
			public void mouseMoved(MouseEvent e)
			{
				// Any plain mouse move ends the drag, so the next drag starts from a fresh point.
				m_startingPoint = null;
			}
        });
	
	}
	
	/**
	 * Sets the zoom level to the specified scale.
	 * @param scale new scale, limited to the range 0.01 .. 200.0. A good starting point is 1.0 (= 100%)
	 */
	public void setScale(double scale)
	{
		// guard against weird values
		scale = Math.min(200.0,  Math.max(0.01, scale));
		
		if (scale!=m_scale)
		{
			Rectangle visRect = getVisibleRect();
			
			// Rescales the viewport by the ratio of new to old zoom. For example, going from 1.0
			// to 2.0 moves x=100 to x=200 and keeps the same content region in view.
			visRect.x = (int)(visRect.x / m_scale * scale);
			visRect.y = (int)(visRect.y / m_scale * scale);
			visRect.height = (int)(visRect.height / m_scale * scale);
			visRect.width = (int)(visRect.width / m_scale * scale);
			
			m_scale = scale;
	
			// The preferred size depends on m_scale, so the size is updated only after m_scale is
			// assigned.
			setSize(getPreferredSize());
			scrollRectToVisible(visRect);
			repaint();
		}
	}

	/**
	 * Returns the current zoom level (100% = 1.0).
	 * @return level
	 */
	public double getScale()
	{
		return m_scale;
	}
	
	/**
	 * Clears the component
	 */
	private void clear(Graphics g)
	{
        g.setColor(getBackground());
        Dimension size = getSize();
        g.fillRect(0, 0, size.width, size.height);
	}

	/**
	 * This method performs the painting and sets up the necessary transformations from 
	 * current zoom level and the insets of the component.
	 */
	@Override
	public void paintComponent(Graphics g)
	{
        // The whole component is filled with the background first, so areas not covered by the
        // content are cleared.
        clear(g);
        
        // apply insets and zoom level
        Insets insets = getInsets();
        g.translate(insets.left, insets.top);
        ((Graphics2D)g).scale(m_scale, m_scale);
        
        // finally paint the content
        paintContent(g);

        // Undo transformations
        ((Graphics2D)g).scale(1/m_scale, 1/m_scale);
        g.translate(-insets.left, -insets.top);
	}
	
	/**
	 * This method must be implemented by the subclass to paint an arbitrary component.
	 * Therefore, the method <code>getContentSize</code> must also be implemented in order to "tell"
	 * the caller how much space is actually needed to draw the component.
	 * 
	 * @param g Graphics object to be painted.
	 */
	public void paintContent(Graphics g)
	{
	}
	
	/**
	 * By default, this method returns the preferred size of the component without scaling applied.
	 * It has to be overwritten to tell the superclass how much space is requried in order to draw
	 * some contents.
	 * @return size of content without scaling.
	 */
	public Dimension getContentSize()
	{
		return super.getPreferredSize();
	}
	
	/**
	 * In addition to the standard behavior, the preferred size is adjusted to take the zoom level into
	 * consideration.
	 */
	@Override
	public Dimension getPreferredSize()
	{
        Insets insets = getInsets();
        Dimension size = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
        
        Dimension contentSize = getContentSize();
        // Only the content is scaled; the insets are added unscaled. For example, 200 by 2.0 with
        // left and right insets of 5 gives a width of 410.
        size.width += (int)(contentSize.getWidth()*m_scale);
        size.height += (int)(contentSize.getHeight()*m_scale);
        
        return size;
	}
	
}
