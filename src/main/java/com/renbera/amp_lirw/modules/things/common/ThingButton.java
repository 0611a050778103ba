/*
 * Wraps the inflated thing_button layout in a LinearLayout and sets its label text and icon by
 * looking up child ids inside it.
 */
package com.renbera.amp_lirw.modules.things.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.amp_lirw.R;

/**
 * ThingButton
 * <p/>
 * Custom Layout to display a Thing Menu Button
 *
 */

public class ThingButton extends LinearLayout {


    public ThingButton(Context context, ViewGroup root) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, root only supplies layout params. addView then makes the
        // inflated view this layout's child, so the id lookups below search it.
        View view = inflater.inflate(R.layout.thing_button, root, false);
        addView(view);
    }

    public void setLabelText(String text) {
        TextView t = (TextView) findViewById(R.id.thing_button_text_context);
        t.setText(text);
    }

    public void setIconViaResource(int img) {
        ImageView iv = (ImageView) findViewById(R.id.thing_button_icon);
        iv.setImageResource(img);
    }

}
