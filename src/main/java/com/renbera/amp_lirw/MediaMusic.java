/*
 * Declares an empty Activity subclass with no behaviour of its own.
 */
package com.renbera.amp_lirw;

import android.app.Activity;

public class MediaMusic extends Activity{
}
