package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

public class HomeTest extends ServerTestBase {

	@Test
	public void startShowsTheHomeScreenInTileLayout() {
		Intent next = startMain(new Intent());
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = open(HomeActivity.class, next).get();
		GridView grid = (GridView) home.findViewById(R.id.home_layout_tile_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		TextView title = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.home_screen_tile_text);
		assertEquals("About", title.getText().toString());
		assertEquals("Welcome home", ((TextView) home.findViewById(R.id.mainScreenText)).getText().toString());
	}
}
