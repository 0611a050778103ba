/*
 * Marker interface adding nothing to the Facebook SDK's dialog callback interface.
 */
package com.renbera.amp_lirw;

import com.facebook.android.Facebook;

public interface FacebookDialogListener extends Facebook.DialogListener {

}
