/*
 * Supplies the PCSBean a view registers and reads names from.
 */
package com.garnora.ec09.example5.ca;

public interface IDataProvider {

	public PCSBean getData();
}
