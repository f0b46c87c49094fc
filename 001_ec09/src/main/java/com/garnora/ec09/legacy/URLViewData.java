package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.views.ViewData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * This class controls the reading of the data stream from a URL.
 *
 */
public class URLViewData implements ViewData {

	private String m_id = null;
	private URL m_url;
	
	/**
	 * Creates a new instance with the given URL.
	 * @param url to be used
	 */
	public URLViewData(URL url) {
		m_url = url;
	}

	/**
	 * Creates a new instance with the given URL and id.
	 * 
	 * @param id identifier for this url
	 * @param url to be used
	 */
	public URLViewData(String id, URL url) {
		this(url);
		m_id = id;
	}

	/**
	 * Returns the id from the constructor or the external representation
	 * of the URL assigned to this instance.
	 * 
	 * @return id, or external representation of the URL
	 * @see URL#toExternalForm()
	 */
	public String getID() {
		// Falls back to the URL's external form when no id was given. A null URL without an id
		// throws here.
		return m_id != null ? m_id : m_url.toExternalForm();
	}

	/**
	 * Calls openStream on the URL assigned to this instance.
	 */
	public InputStream openStream() throws IOException
	{
		// Opens a new connection on every call.
		return m_url.openStream();
	}

	public URL getURL() {
		return m_url;
	}
}
