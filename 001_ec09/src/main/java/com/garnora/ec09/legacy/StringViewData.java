package com.garnora.ec09.legacy;

import com.garnora.ec09.framework.views.ViewData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides the data stream from a String.
 *
 */
public class StringViewData implements ViewData {

	private String m_id = null;
	private String m_data;
	
	/**
	 * Creates a new instance with the given id and data.
	 * @param id identifier for this data
	 * @param data string to be used
	 */
	public StringViewData(String id, String data) {
		m_id = id;
		m_data = data;
	}

	/**
	 * Returns the id given to the constructor.
	 * 
	 * @return given id
	 */
	public String getID() {
		return m_id;
	}

	/**
	 * Returns a new InputStream on the data loaded from the String passed to the constructor.
	 */
	public InputStream openStream() throws IOException
	{
		// Each call returns a new stream that starts at the beginning of the data, so callers can
		// read it more than once. The bytes use the platform default charset. A null string throws
		// here, whereas toString returns an empty string for null.
		return new ByteArrayInputStream(m_data.getBytes());
	}

	/**
	 * Returns the string passed to the constructor.
	 */
	@Override
	public String toString()
	{
		return m_data !=null ? m_data : ""; 
	}
}
