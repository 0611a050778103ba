/*
 * Tests the rewards module opened from home tile 17. The flow is login, then the reward page with
 * its points, rating and terms, then code entry, redemption, and a delayed tooltip. open() stores
 * the controller in screen so that the @After can pause, stop and destroy it. Every test reaches
 * open(), directly or through signIn(), so screen is set before closeScreen runs. signIn() taps
 * the login page and idles so the page built from the server's reply is shown.
 */
package com.renbera.amp_lirw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RewardsTest extends ServerTestBase {

	/**
	 * Set by open(); closeScreen dereferences it, so any new test must call open() or signIn().
	 */
	private ActivityController<RewardsModule> screen;

	/** Ends the screen, and with it the tooltips it scheduled, so none shows in a later test. */
	@After
	public void closeScreen() {
		screen.pause().stop().destroy();
	}

	private RewardsModule open() throws Exception {
		screen = RewardsTest.<RewardsModule>openModule(17);
		return screen.get();
	}

	private RewardsModule signIn() throws Exception {
		RewardsModule rewards = open();
		rewards.findViewById(R.id.rewards_module_login_page_root).performClick();
		idle();
		return rewards;
	}

	private static String text(RewardsModule rewards, int id) {
		return ((TextView) rewards.findViewById(id)).getText().toString();
	}

	/**
	 * The text is set before the click because submission reads the field; idle() then lets the
	 * server's answer update the page and the toast.
	 */
	private static void submit(RewardsModule rewards, String code) {
		((EditText) rewards.findViewById(R.id.rewards_detail_code_entry_edittext)).setText(code);
		rewards.findViewById(R.id.rewards_detail_code_entry_submission_imagebutton).performClick();
		idle();
	}

	@Test
	public void withoutASessionTheLoginPageSignsIn() throws Exception {
		RewardsModule rewards = open();
		ViewFlipper flipper = (ViewFlipper) rewards.findViewById(R.id.rewards_module_layout_viewflipper);
		assertEquals(0, flipper.getDisplayedChild());
		rewards.findViewById(R.id.rewards_module_login_page_root).performClick();
		idle();
		assertEquals(1, flipper.getDisplayedChild());
		// The last SOAP call received carries the user id 5001, which shows the login reached the
		// server.
		assertEquals("5001", server.soapCalls.get(server.soapCalls.size() - 1).get("user"));
	}

	@Test
	public void theRewardPageShowsTheRewardPointsAndTerms() throws Exception {
		RewardsModule rewards = signIn();
		assertNotNull(((ImageView) rewards.findViewById(R.id.rewards_detail_reward_thumbnail)).getDrawable());
		assertEquals("10 Points: Free coffee", text(rewards, R.id.rewards_detail_reward_name_textview));
		assertEquals(2.0f, ((RatingBar) rewards.findViewById(R.id.rewards_detail_star_bar)).getRating(), 0.01f);
		assertEquals("4/10 Points", text(rewards, R.id.rewards_detail_progress_textview));
		rewards.findViewById(R.id.rewards_detail_terms_button).performClick();
		idle();
		assertEquals("Terms & Conditions", title(latestAlert()));
		assertEquals("One per visit.", shadowOf(latestAlert()).getMessage().toString());
	}

	@Test
	public void aCodeAddsItsPointsOnceAndAWrongOneMarksTheField() throws Exception {
		RewardsModule rewards = signIn();
		// SUN3 adds 3 points to the starting 4, giving 7/10.
		submit(rewards, "SUN3");
		assertEquals("You earned points!", ShadowToast.getTextOfLatestToast());
		assertEquals("7/10 Points", text(rewards, R.id.rewards_detail_progress_textview));

		EditText field = (EditText) rewards.findViewById(R.id.rewards_detail_code_entry_edittext);
		Drawable normal = field.getBackground();
		// Reusing SUN3 is rejected: the total stays at 7 and the field's background is swapped
		// out.
		submit(rewards, "SUN3");
		assertEquals("That code is not valid or has been used.", ShadowToast.getTextOfLatestToast());
		assertEquals("7/10 Points", text(rewards, R.id.rewards_detail_progress_textview));
		assertNotSame(normal, field.getBackground());
		// Touching the field restores the exact drawable it had before, not just an equal one.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertSame(normal, field.getBackground());
	}

	@Test
	public void enoughPointsMakeTheRewardRedeemable() throws Exception {
		RewardsModule rewards = signIn();
		// At 4 of 10 points the reward overlay has no click listener.
		assertFalse(rewards.findViewById(R.id.rewards_detail_reward_thumbnail_overlay).hasOnClickListeners());
		// SEA5 raises the total to 9, which is still short of 10, so the overlay stays
		// unclickable.
		submit(rewards, "SEA5");
		assertFalse(rewards.findViewById(R.id.rewards_detail_reward_thumbnail_overlay).hasOnClickListeners());
		// SUN3 brings the total to 12, which reaches 10, so the overlay becomes visible and
		// clickable.
		submit(rewards, "SUN3");
		assertTrue(rewards.findViewById(R.id.rewards_detail_reward_thumbnail_overlay).hasOnClickListeners());
		assertEquals(View.VISIBLE, rewards.findViewById(R.id.rewards_detail_reward_thumbnail_overlay).getVisibility());
		rewards.findViewById(R.id.rewards_detail_reward_thumbnail_overlay).performClick();
		idle();
		AlertDialog redeem = latestAlert();
		assertEquals("Redeem reward", title(redeem));
		redeem.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Redeeming spends the 10 points, so 12 - 10 leaves 2/10, and the overlay loses its
		// listener again.
		assertEquals("2/10 Points", text(rewards, R.id.rewards_detail_progress_textview));
		assertFalse(rewards.findViewById(R.id.rewards_detail_reward_thumbnail_overlay).hasOnClickListeners());
	}

	@Test
	public void theTooltipShowsAfterThePageLoads() throws Exception {
		signIn();
		// The tooltip is scheduled after a real delay, so this waits up to 40 x 100 ms = 4 s,
		// idling each time and stopping as soon as a toast appears.
		for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("Enter a code to earn points.", ShadowToast.getTextOfLatestToast());
	}
}
