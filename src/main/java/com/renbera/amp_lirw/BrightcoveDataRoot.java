/*
 * Holds every module's data root, keyed by module id in insertion order, and relays update notices
 * to screens. It listens to each module it holds. So both adding a module and a module's own
 * notifyDelegates end in drUpdateComplete on every registered screen, with that module id.
 */
package com.renbera.amp_lirw;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BrightcoveDataRoot implements BrightcoveModuleDataRootDelegateInterface
{
	
	protected LinkedHashMap<String, BrightcoveModuleDataRoot> brightcoveModuleData = new LinkedHashMap<String, BrightcoveModuleDataRoot>();
	protected ArrayList<BrightcoveDataRootDelgateInterface> delegates = new ArrayList<BrightcoveDataRootDelgateInterface>();

	public void addModuleRoot(BrightcoveModuleDataRoot m)
	{
		// Registering here lets a module's own update reach the screens through mdrUpdateComplete.
		// A module it replaces, or the same one added again, is unregistered first.
		BrightcoveModuleDataRoot replaced = getModuleRoot(m.moduleId);
		if (replaced != null) replaced.removeDelegate(this);
		m.addDelegate(this);
		// Removing before put moves a replaced id to the end of the insertion order; put alone
		// would keep the old position.
		this.removeModuleRoot(m.moduleId);
		brightcoveModuleData.put(m.moduleId, m);
		// Screens are told at once, so any screen waiting with a null dataRoot can fill itself in.
		notifyDelegates(m.moduleId);
	}
	
	public BrightcoveModuleDataRoot getModuleRoot(String mId)
	{
		return brightcoveModuleData.get(mId);
	}
	
	public void removeModuleRoot(String mId)
	{
		brightcoveModuleData.remove(mId);
	}
	
	
	public void addDelegate(BrightcoveDataRootDelgateInterface d)
	{
		// There is no duplicate check: a delegate added twice is notified twice, and each
		// removeDelegate takes out only one entry.
		delegates.add(d);
	}
	
	public void removeDelegate(BrightcoveDataRootDelgateInterface d)
	{
		delegates.remove(d);
	}
	
	public void notifyDelegates(String mId)
	{
		for (BrightcoveDataRootDelgateInterface d : delegates)
		{
			d.drUpdateComplete(mId);
		}
	}
	
	
	@Override
	public void mdrUpdateComplete(String modId)
	{
		notifyDelegates(modId);
	}
}
