/*
 * A screen implements this callback to hear that the module with the given id has new data in the
 * store.
 */
package com.renbera.amp_lirw;

public interface BrightcoveDataRootDelgateInterface
{
	public void drUpdateComplete(String mId);
}
