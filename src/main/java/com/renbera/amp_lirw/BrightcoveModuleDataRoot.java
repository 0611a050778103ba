/*
 * Data for one module: its type, its playlists or loose videos, and optional per-index author,
 * title and content-link lists that screens show in place of each video's own text. The store
 * registers itself as a delegate and is told through notifyDelegates when the module is updated.
 */
package com.renbera.amp_lirw;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveModuleDataRoot
{
	
	public enum Type
	{
		SINGLEVIDEO,
		SINGLEPLAYLIST,
		MULTIVIDEOS,
		MULTIPLAYLISTS
	}

	public Type type;
	public String moduleId;
	public ArrayList<BrightcovePlaylist> playlists = new ArrayList<BrightcovePlaylist>();
	public ArrayList<BrightcoveVideo> videos = new ArrayList<BrightcoveVideo>();
	protected ArrayList<BrightcoveModuleDataRootDelegateInterface> delegates = new ArrayList<BrightcoveModuleDataRootDelegateInterface>();
	/**
	 * These lists are null until set; screens check for null and for size before indexing them by
	 * video position.
	 */
	public List<String> video_authors, video_titles, content_links;
	
	public void addDelegate(BrightcoveModuleDataRootDelegateInterface d)
	{
		delegates.add(d);
	}
	
	public void removeDelegate(BrightcoveModuleDataRootDelegateInterface d)
	{
		delegates.remove(d);
	}

	public void notifyDelegates(String mId)
	{
		for (BrightcoveModuleDataRootDelegateInterface d : delegates)
		{
			d.mdrUpdateComplete(mId);
		}
	}
}
