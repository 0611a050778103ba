/*
 * The callback through which a module's data root tells a listener that the module has been
 * updated.
 */
package com.renbera.amp_lirw;

public interface BrightcoveModuleDataRootDelegateInterface
{
	public void mdrUpdateComplete(String modId);
}
