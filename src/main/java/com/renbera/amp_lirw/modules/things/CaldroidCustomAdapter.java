/*
 * Renders each day cell of a Caldroid month grid. getView reuses or inflates a cell layout and
 * picks its text colour and background from five checks: whether the date is in the shown month,
 * is disabled or outside the min/max range, is selected, is the current selection, or is today. It
 * then shows zero to three dots for the number of things on that day. Later checks overwrite the
 * background set by earlier ones, so their order decides which look wins. Day counts come from the
 * ThingsModule and are kept in a static map that every adapter instance shares, keyed by the
 * date's epoch milliseconds.
 */
package com.renbera.amp_lirw.modules.things;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.amp_lirw.R;
import com.caldroid.CaldroidFragment;
import com.caldroid.CaldroidGridAdapter;

import java.util.HashMap;

import org.joda.time.DateTime;

public class CaldroidCustomAdapter extends CaldroidGridAdapter
{
		
	private ThingsModule mymodule;
	/**
	 * Cache of thing counts per day, keyed by DateTime.getMillis(). Because it is static, all
	 * adapters share it. Entries are never refreshed except when a new adapter replaces the whole
	 * map, so a day's count stays fixed until then.
	 */
	public static HashMap<Long,Integer> event;
    public CaldroidCustomAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData, HashMap<String, Object> extraData, ThingsModule mymodule) {
        super(context, month, year, caldroidData, extraData);
        this.mymodule = mymodule;
        // Assigning a new map here drops the counts cached by any earlier adapter, so each new
        // grid asks the module again.
        event = new HashMap<Long,Integer>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View thecell;
        
        // A recycled cell keeps the colours and background of the date it showed before, so every
        // path below must set the text colour and background again.
        if(convertView==null)
        {
        	thecell = (View)inflater.inflate(R.layout.custom_cell,null);
        }
        else
        thecell = convertView;
        
        View internalview = thecell.findViewById(R.id.custom_cell);
        
        int paddingtop = thecell.getPaddingTop();
        int paddingleft = thecell.getPaddingLeft();
        int paddingbottom = thecell.getPaddingBottom();
        int paddingright = thecell.getPaddingRight();        

        TextView tv1 = (TextView)thecell.findViewById(R.id.tv1);

        // Set color of the date text
        tv1.setTextColor(context.getResources().getColor(R.color.caldroid_text_in_month));

        // datetimeList has one entry per grid cell, including the leading and trailing days of the
        // neighbouring months.
        DateTime dateTime = this.datetimeList.get(position);
        Resources resources = context.getResources();

        // Set color of the dates in previous / next month
        
        boolean isDifferenceWithCurrentmonth = true;
        
        // Days from neighbouring months get gray text and a gray background. The flag becomes
        // false for them, so the final reset block skips them and the gray stays.
        if (dateTime.getMonthOfYear() != month) {
            tv1.setTextColor(resources
                    .getColor(R.color.caldroid_darker_gray));
            
            internalview.setBackgroundColor(context.getResources().getColor(
                    R.color.caldroid_gray_bg_no_in_month));
            isDifferenceWithCurrentmonth = false;
         }

        boolean shouldResetDiabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates
        if ((minDateTime != null && dateTime.isBefore(minDateTime))
                || (maxDateTime != null && dateTime.isAfter(maxDateTime))
                || (disableDates != null && disableDates.indexOf(dateTime) != -1)) {

            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            // A value of -1 means no custom disabled drawable is set, so the disable_cell resource
            // is used.
            if (CaldroidFragment.disabledBackgroundDrawable == -1) {
            	internalview.setBackgroundResource(R.drawable.disable_cell);
            } else {
            	internalview.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
            }

            // If today is disabled, the red-bordered gray background replaces the disabled one.
            if (dateTime.equals(getToday())) {
            	internalview.setBackgroundResource(R.drawable.red_border_gray_bg);
            }

        } else {
            // Only dates that pass all three disabled checks can get the default background at the
            // end.
            shouldResetDiabledView = true;
        }

        // Customize for selected dates
        if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
            // This branch overrides any disabled or out-of-month background set above.
            if (CaldroidFragment.selectedBackgroundDrawable != -1) {
            	internalview
                        .setBackgroundResource(CaldroidFragment.selectedBackgroundDrawable);
            } else {
            	internalview.setBackgroundColor(resources
                        .getColor(R.color.caldroid_sky_blue));
            }

            tv1.setTextColor(CaldroidFragment.selectedTextColor);

        } else {
            shouldResetSelectedView = true;
        }
        
        // When currentselected is non-null, this block alone decides shouldResetSelectedView and
        // overrides the value from the selectedDates check. The matching date gets a white
        // background and the selected text colour.
        if (currentselected != null)
        {
       	 if (currentselected.equals(dateTime))
         {
       		 internalview.setBackgroundColor(
                     resources.getColor(R.color.caldroid_white));
       		 tv1.setTextColor(CaldroidFragment.selectedTextColor);
       		 shouldResetSelectedView = false;
         }
       	 else
       	 shouldResetSelectedView = true;
        }

        // Default look for in-month dates that are neither disabled nor selected: today gets white
        // and other days get cell_bg. Example: a disabled in-month date has shouldResetDiabledView
        // false, so it keeps its disabled background.
        if ((shouldResetDiabledView && shouldResetSelectedView) && isDifferenceWithCurrentmonth) {
            // Customize for today
            if (dateTime.equals(getToday())) {
            	internalview
                        .setBackgroundColor(context.getResources().getColor(R.color.caldroid_white));
            } else {
            	internalview
                        .setBackgroundResource(R.drawable.cell_bg);
            }
        }

        // Concatenating with "" passes a String. TextView.setText(int) would treat the day number
        // as a string resource ID.
        tv1.setText("" + dateTime.getDayOfMonth());
        
        // Writes back the padding read before any background change, so the cell keeps the same
        // padding whichever background was applied.
        thecell.setPadding(paddingleft, paddingtop, paddingright, paddingbottom);

        ImageView point1 = (ImageView)thecell.findViewById(R.id.point1);
        ImageView point2 = (ImageView)thecell.findViewById(R.id.point2);
        ImageView point3 = (ImageView)thecell.findViewById(R.id.point3);
        
       // Today and the current selection get the active dot image. Every other day gets the
       // disabled one, whatever its count.
       if (dateTime.equals(getToday()) || (currentselected!=null && currentselected.equals(dateTime)))
       {
    	   point1.setImageResource(R.drawable.point);
     	  point2.setImageResource(R.drawable.point);
     	 point3.setImageResource(R.drawable.point);
       }
       else
       {
    	   point1.setImageResource(R.drawable.point_disable);
     	  point2.setImageResource(R.drawable.point_disable);
     	 point3.setImageResource(R.drawable.point_disable);
       }

       // cache the number of things per day so later lookups are faster
       Integer numberofEvent = event.get(dateTime.getMillis());
       
       // On a cache miss the module is queried for that day and only the size of the returned list
       // is stored. Later calls for the same day reuse that count without querying.
       if (numberofEvent==null)
       {
    	   int listthing =  mymodule.getListThingInDay(dateTime.toDate()).size();
    	   numberofEvent = listthing;
    	   event.put(dateTime.getMillis(), listthing);
       }
       
       // Maps the count to dots: 0 hides all three, 1 shows one, 2 shows two, and 3 or more shows
       // all three. For example, 5 things gives three dots.
       switch (numberofEvent)
       {
       case 0:
    	   point1.setVisibility(View.GONE);
      	  point2.setVisibility(View.GONE);
      	 point3.setVisibility(View.GONE);
      	 break;
       case 1:
    	   point1.setVisibility(View.VISIBLE);
      	  point2.setVisibility(View.GONE);
      	 point3.setVisibility(View.GONE);
      	 break;
       case 2:
    	   point1.setVisibility(View.VISIBLE);
      	  point2.setVisibility(View.VISIBLE);
      	 point3.setVisibility(View.GONE);
      	 break;
       default:
    	   point1.setVisibility(View.VISIBLE);
      	  point2.setVisibility(View.VISIBLE);
      	 point3.setVisibility(View.VISIBLE);
       	break;
       }
       
        return thecell;
    }
}
