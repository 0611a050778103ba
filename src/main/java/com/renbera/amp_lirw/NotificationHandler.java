package com.renbera.amp_lirw;

import android.app.Application;

import com.google.android.gcm.GCMRegistrar;

public class NotificationHandler extends Application{

	  BrightcoveDataRoot brightcoveData;
	  
	  @Override
	  public void onCreate() {
	      super.onCreate();
	      brightcoveData = new BrightcoveDataRoot();
	  }
	  
	  public void initGCM()
	  {
			 // Make sure the device has the proper dependencies.
		    GCMRegistrar.checkDevice(this);

		    // Make sure the manifest was properly set.
		    GCMRegistrar.checkManifest(this);

		    final String regId = GCMRegistrar.getRegistrationId(this);

		    if (regId.equals("")) {
		      // Register only if not registered yet.
		      GCMRegistrar.register(this, getResources().getString(R.string.GCM_SENDER_ID));
		    } 
	  }
	  
	  public void disableGCM()
	  {
		  // Make sure the device has the proper dependencies.
		    GCMRegistrar.checkDevice(this);

		    // Make sure the manifest was properly set.
		    GCMRegistrar.checkManifest(this);

		      GCMRegistrar.unregister(this);
		    
	  }
	  
	  public boolean checkGCM() {
		  // Make sure the device has the proper dependencies.
		    GCMRegistrar.checkDevice(this);

		    // Make sure the manifest was properly set.
		    GCMRegistrar.checkManifest(this);
		    
		    return GCMRegistrar.isRegistered(this);
	  }
}
