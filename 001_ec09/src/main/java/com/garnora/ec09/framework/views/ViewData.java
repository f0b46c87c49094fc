package com.garnora.ec09.framework.views;

import java.io.IOException;
import java.io.InputStream;

/**
 * The data shown by a {@link View}.
 */
public interface ViewData {
	/**
	 * returns the identifier of this data, which is also the ID of the view showing it
	 */
	public String getID();

	/**
	 * opens a new stream on the data
	 */
	public InputStream openStream() throws IOException;
}
