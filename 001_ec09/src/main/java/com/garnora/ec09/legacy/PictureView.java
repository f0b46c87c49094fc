package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.views.ViewData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JScrollPane;

/**
 * Shows an image read from the view data, with zoom and drag inherited from ScaledComponent.
 */
public class PictureView extends AbstractView
{
	/** associates the local action names with the names, the application understands */
	private static Map<String, String> ACTION_MAPPING = new LinkedHashMap<String, String>();
	static
	{
		ACTION_MAPPING.put("Zoom in", ScaledComponent.ACTION_ZOOM_IN);
		ACTION_MAPPING.put("Zoom out", ScaledComponent.ACTION_ZOOM_OUT);
	}
	
	private Component m_component;
	ImageComponent m_imageComponent;
	
	public PictureView() {
	}

	public PictureView(String title, ViewData data) {
		initialize(title, data);
	}

	@Override
	protected Component getFocusComponent() {
		return m_imageComponent;
	}
	
	@Override
	protected void dataChanged() {
		if (m_imageComponent!=null)
		{
			Image img = null;
			
			ViewData data = getData();
			if (data!=null)
			{
				InputStream in = null;
				try
				{
					in = data.openStream();
					// ImageIO.read returns null for unreadable formats, which leaves the view
					// empty.
					img = ImageIO.read(in);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						if (in!=null)
						{
							in.close();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			// A null image clears the display when there is no data or reading failed.
			m_imageComponent.setImage(img);
		}
	}

	/**
	 * Creates an ImageComponent inside a scroll pane to show an image from a data stream.
	 */
	public Component createComponent() {
		// The image component must exist before dataChanged runs, because dataChanged does nothing
		// while it is null.
		m_imageComponent = new ImageComponent(); 
		dataChanged();
		m_component = new JScrollPane(m_imageComponent);
		return m_component;
	}

	/**
	 * Looks up Action implementations installed in the ImageComponent.
	 */
	public Action getAction(String name) {
		if (m_imageComponent!=null)
		{
			name = ACTION_MAPPING.get(name);
			if (name!=null)
			{
				return m_imageComponent.getActionMap().get(name);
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
	 * Component to show the image.
	 */
	public static class ImageComponent extends ScaledComponent
	{
		private static final long serialVersionUID = 7516895545722219045L;
		
		private Image m_image;
		private boolean m_dirty;
		
		public ImageComponent()
		{
		}
		
		public void setImage(Image image)
		{
			if (m_image==image)
			{
				return;
			}
			m_dirty = true;
			m_image = image;
			this.updateUI();
			// The scroll pane takes the new image's size
			this.revalidate();
			this.repaint();
		}
		
		@Override
		public void paintContent(Graphics g)
		{
			if (m_image!=null)
			{
				g.drawImage(m_image, 0, 0, this);
			}
		}

		@Override
		public Dimension getContentSize()
		{
			if (m_image!=null)
			{
				// The size is the image's own pixel size; zoom is applied by ScaledComponent and
				// is not baked in here.
				Dimension size = new Dimension(m_image.getWidth(null), m_image.getHeight(null));
				
				// Do the first initialization now - after the component is added to the scroll pane,
				// but before it is fully visible (to avoid flickering)
				// The image is scaled down to fit in the scroll pane.
				// The user can then zoom it.
				if (m_dirty)
				{
					Rectangle visRect = getVisibleRect();
					if (visRect != null && visRect.width>50 && visRect.height>50)
					{
						// Keep the current zoom level unless the image is too big for the visible area.
						// If this is the case, make it smaller until it fits.
						if (size.width > visRect.width || size.height > visRect.height)
						{
							// The image is only scaled down to fit, never up. For example, a
							// 1000x500 image in a 500x500 viewport gets a scale of 0.5.
							setScale(Math.min(visRect.getHeight() / size.getHeight(), visRect.getWidth() / size.getWidth()));
						}
						// Fitting happens once per new image, and only after the viewport is
						// larger than 50 pixels in both directions.
						m_dirty = false;
					}
				}
				return size;
			}
		
			return super.getContentSize();
		}
		
	}
}
