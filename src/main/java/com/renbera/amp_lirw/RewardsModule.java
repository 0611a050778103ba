/*
 * Runs a rewards page: it signs the user into Facebook, then sends small JSON queries through
 * RewardsAsyncTask, which calls the SOAP rewards service with the Facebook user ID and draws the
 * returned reward, point progress and redemption overlay. Control enters at onStart. A valid
 * session logs in at once; otherwise the login page (flipper child 0) is shown and a tap on it
 * logs in. LoginListener.onComplete sends a page-load query. The submit button or the keyboard's
 * done action sends a code. The overlay click leads to a confirm dialog that sends a redeem query.
 * The timer for delayed tooltip toasts and the hasRedeemed flag are shared by the task's results
 * and the overlay logic.
 */
package com.renbera.amp_lirw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renbera.api.RewardDetails;
import com.renbera.api.RewardPoints;
import com.renbera.api.Rewards;
import com.ecs.android.facebook.Sample.SessionEvents;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class handles the rewards implementation and tracking system.
 */
public class RewardsModule extends BaseModule implements View.OnClickListener {

	/**
	 * Created in onCreate before onStart reads it; also used for login and to fetch the user ID in
	 * the background request.
	 */
	Facebook facebook;
	/**
	 * True while the redeem overlay is shown, so that a later result below the threshold fades the
	 * overlay out instead of just hiding it.
	 */
	boolean hasRedeemed = false;
	private final int SHOW_REDEEM_DIALOG = 9999;
	/**
	 * Runs the delayed tooltip toasts. A cancelled java.util.Timer rejects new tasks, so
	 * clearScheduledTasks swaps in a fresh instance rather than only cancelling.
	 */
	Timer timer;

	/*
	 * Class lifecycle
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before onStart, which checks the session on it.
		facebook = createFacebook();

		setContentView(R.layout.rewards_module_layout);

		//Set the flipper animation up
		Animation in = AnimationUtils.loadAnimation(this, R.anim.slideup);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.slidedown);
		ViewFlipper rewardsViewFlipper = (ViewFlipper) findViewById(R.id.rewards_module_layout_viewflipper);
		rewardsViewFlipper.setInAnimation(in);
		rewardsViewFlipper.setOutAnimation(out);

		// Created here so any result can schedule tooltips and onDestroy can cancel the timer.
		timer = new Timer();

		setupCodeSubmitButton();
		setupEditTextField();

	}

	/**
	 * Helper method for the text fields.
	 */
	private void setupEditTextField() {
		EditText codeEntryBox = (EditText) findViewById(R.id.rewards_detail_code_entry_edittext);
		// Shows typed text in black and an empty field in gray.
		codeEntryBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				EditText codeEntryBox = (EditText) findViewById(R.id.rewards_detail_code_entry_edittext);
				if (s.toString().length() > 0)
					codeEntryBox.setTextColor(Color.BLACK);
				else
					codeEntryBox.setTextColor(Color.GRAY);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
		});

		// Returning false keeps the editor's default handling of the action after the synthetic
		// click.
		codeEntryBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// The "done" editor action comes across as 6
						if (actionId == 6) {
							ImageButton submitRewardCodeButton = (ImageButton) findViewById(R.id.rewards_detail_code_entry_submission_imagebutton);
							submitRewardCodeButton.performClick();
						}

						return false;
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending tooltips die with the activity, and so does the timer's thread.
		timer.cancel();
	}

	/**
	 * A start method that handles the log-in process.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// A valid session still goes through authorize, because LoginListener.onComplete is what
		// starts the first rewards query.
		if (facebook.isSessionValid()) {
			Log.d(this, "Rewards facebook session valid");

			logIntoFacebook();

		} else {

			Log.d(this, "Rewards facebook session not valid");

			ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.rewards_module_layout_viewflipper);
			viewFlipper.setDisplayedChild(0);

			RelativeLayout loginRootView = (RelativeLayout) findViewById(R.id.rewards_module_login_page_root);
			// The whole login page is the tap target for starting the login.
			loginRootView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					logIntoFacebook();
				}

			});

		}

	}

	/*
	 * Logic methods
	 */

	/**
	 * Sets up the button to submit a code
	 */
	private void setupCodeSubmitButton() {
		ImageButton submitRewardCodeButton = (ImageButton) findViewById(R.id.rewards_detail_code_entry_submission_imagebutton);
		submitRewardCodeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				EditText codeEntry = (EditText) findViewById(R.id.rewards_detail_code_entry_edittext);
				String content = codeEntry.getText().toString();

				// An empty entry sends nothing and shows no message.
				if (content == null || content.contentEquals(""))
					return;

				baseAsyncTask = new RewardsAsyncTask();

				JSONObject queryObject = new JSONObject();
				try {
					// Sends an object with module and code fields; RewardsAsyncTask finds "code"
					// in this string and treats the reply as a code submission.
					baseAsyncTask.execute(addJSONField(
							addModuleIDJSON(queryObject), "code", content)
							.toString());
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Initiates the login into facebook
	 */
	private void logIntoFacebook() {

		LoginListener loginListener = new LoginListener();
		facebook.authorize(this, loginListener);
	}

	/**
	 * Utility method for scheduling a task
	 * 
	 * @param task
	 * @param secondsLater
	 */
	private void scheduleTask(TimerTask task, int secondsLater) {
		// Turns a relative delay into an absolute time, e.g. 3 seconds means now plus 3 seconds.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, secondsLater);
		timer.schedule(task, cal.getTime());
	}

	/**
	 * When the user first loads the page we show a toast. However, if the user
	 * touches the code entry field we want to cancel that toast.
	 */
	private void cancelScheduledToastOnTouch() {
		EditText codeEntry = (EditText) findViewById(R.id.rewards_detail_code_entry_edittext);
		// The listener removes itself on the first touch, so it cancels at most once per arming.
		// Returning false lets the field still take focus. A view holds one touch listener, so
		// this one and the error-background restorer in onPostExecute replace each other.
		codeEntry.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				Log.d(this, "Canceling timer task");
				v.setOnTouchListener(null);
				clearScheduledTasks();
				return false;
			}
		});
	}

	/**
	 * Clears all scheduled tasks
	 */
	private void clearScheduledTasks() {
		// Cancelling drops every pending tooltip; the new Timer makes later scheduling possible
		// again.
		timer.cancel();
		timer = new Timer();
	}

	/**
	 * Utility method to determine if the user has enough points to redeem a
	 * prize.
	 * 
	 * @param points
	 * @param totalRequiredPoints
	 * @return
	 */
	private boolean showRedemptionOverlayIfApplicable(int points,
			int totalRequiredPoints) {
		// Returns true only when points reach the requirement: 10 of 10 returns true, 9 of 10
		// returns false. On true, the overlay fades to 0.75 alpha over 2 seconds and fillAfter
		// holds that alpha; pending tooltips are cleared; the overlay becomes clickable through
		// this activity's onClick. On false, an overlay shown before fades from 0.75 to 0,
		// otherwise it is hidden, and either way its click listener is removed.
		boolean shouldShowRedemptionMessage = true;
		RelativeLayout rewardsThumbnailOverlay = (RelativeLayout) findViewById(R.id.rewards_detail_reward_thumbnail_overlay);

		if (points >= totalRequiredPoints) {
			testViewVisibility(rewardsThumbnailOverlay, View.VISIBLE);

			AlphaAnimation anim = new AlphaAnimation(0.0f, 0.75f);
			anim.setDuration(2000);
			anim.setFillAfter(true);
			rewardsThumbnailOverlay.startAnimation(anim);

			hasRedeemed = true;
			clearScheduledTasks();
			rewardsThumbnailOverlay.setOnClickListener(this);

		} else {

			if (hasRedeemed) {
				AlphaAnimation anim = new AlphaAnimation(0.75f, 0);
				anim.setDuration(2000);
				anim.setFillAfter(true);
				rewardsThumbnailOverlay.startAnimation(anim);
				hasRedeemed = false;
			} else
				testViewVisibility(rewardsThumbnailOverlay, View.GONE);

			rewardsThumbnailOverlay.setOnClickListener(null);
			shouldShowRedemptionMessage = false;
		}

		return shouldShowRedemptionMessage;
	}

	/**
	 * When calling this method, it brings up a dialog asking them if they want
	 * to redeem the prize
	 * 
	 * @param view
	 */
	public void handleRedemptionRequest(View view) {
		// Drops pending tooltip toasts before the confirm dialog opens.
		clearScheduledTasks();
		showDialog(SHOW_REDEEM_DIALOG, null);
	}

	/*
	 * Dialog methods
	 */

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		// Only the redeem dialog is built here; every other ID, including 4 used for the terms
		// dialog, goes to the superclass.
		switch (id) {

		case SHOW_REDEEM_DIALOG:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Redeem reward");

			builder.setMessage("Are you sure you want to redeem your points? Be sure an employee sees this message.");
			builder.setPositiveButton("Redeem",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							baseAsyncTask = new RewardsAsyncTask();

							JSONObject queryObject = new JSONObject();
							try {
								// Sends an object with module and redeem fields and no code field.
								baseAsyncTask.execute(addJSONField(
										addModuleIDJSON(queryObject), "redeem",
										Boolean.toString(true)).toString());
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
					});

			builder.setNeutralButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog = builder.create();
			break;

		default:
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/*
	 * Custom methods
	 */

	/**
	 * Requests the rewards for the given query.
	 * 
	 * @param query
	 * @return
	 * @throws Exception
	 */
	private Rewards getRewards(String query) throws Exception {

		final HashMap<String, String> parameters = new HashMap<String, String>();

		// One "requests" value built by concatenating the app ID, the tagged user ID, the app key,
		// the dev flag and the query. getFacebookUserID makes a blocking Graph request, so this
		// method runs from doInBackground.
		parameters
				.put("requests", getAppIDParameter() + getFacebookUserID()
						+ getAppKeyParameter() + getDevParameter()
						+ getQueryParameter(query));

		Log.d(this, "parameters " + parameters);

		final Rewards rewards = (Rewards) soapCall(Rewards.class, parameters,
				"urn:rewards", "urn:amp#rewards");
		return rewards;
	}

	/**
	 * Wraps the facebookuserID with tags
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getFacebookUserID() throws Exception {
		// Reads "id" from the "me" reply; a reply without it makes JSONObject.getString throw, and
		// the caller's catch turns that into a null result.
		String facebookJSONString = facebook.request("me");
		JSONObject facebookJSON = new JSONObject(facebookJSONString);
		return "<user>" + facebookJSON.getString("id") + "</user>";
	}

	/**
	 * Adds the moduleID
	 * 
	 * @param jsonMessage
	 * @return
	 * @throws JSONException
	 */
	private JSONObject addModuleIDJSON(JSONObject jsonMessage)
			throws JSONException {
		// Every query carries this module field, including the bare page-load query sent after
		// login.
		return addJSONField(jsonMessage, "module", getModuleID());
	}
	
	@SuppressWarnings("unused")
	private JSONObject addRewardCodeJSON(JSONObject jsonMessage,
			String rewardCode) throws JSONException {
		jsonMessage.put("code", rewardCode);
		return jsonMessage;
	}

	/*
	 * Interface defined
	 */

	/**
	 * Interface Listener defined for handling redemptions.
	 */
	public void onClick(View v) {

		// Only the overlay's ID starts a redemption, and the overlay gets this listener only while
		// the points are enough.
		if (v.getId() == R.id.rewards_detail_reward_thumbnail_overlay)
			handleRedemptionRequest(v);

	}

	/*
	 * Interface and inner classes
	 */

	/**
	 * Listener for facebook login.
	 */
	private final class LoginListener implements Facebook.DialogListener {
		/**
		 * On success the page-load query carries only the module field. A JSON failure shows the
		 * error dialog, while the other callbacks below only report to SessionEvents and leave the
		 * screen as it is.
		 */
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			Log.d(this, "Logged into facebook: " + values.toString());

			// Auto checks on Pageload.
			baseAsyncTask = new RewardsAsyncTask();

			JSONObject queryObject = new JSONObject();
			try {
				baseAsyncTask.execute(addModuleIDJSON(queryObject).toString());
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorDialog();
			}

		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			error.printStackTrace();
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			error.printStackTrace();

		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			Log.d(this, "Canceled facebook");
		}
	}

	/**
	 * AsyncTask used to submit and receive the rewards categorys
	 */
	private class RewardsAsyncTask extends BaseAsyncTask {

		/**
		 * Set in doInBackground and read in onPostExecute. A new task is created for each request,
		 * so it starts false every time.
		 */
		boolean isCodeSubmission = false;

		/**
		 * Catch the bad user errors
		 */
		@Override
		protected Object doInBackground(String... params) {
			// Any exception, or cancellation after the call, yields null; onPostExecute turns null
			// into the code error or the general error dialog.
			Rewards rewards = null;
			try {

				Log.d(this, "param: " + params[0]);

				// The match is a substring test on the whole JSON string, not a lookup of the code
				// field.
				if (params[0].contains("code"))
					isCodeSubmission = true;

				rewards = getRewards(params[0]);

				if (isCancelled())
					rewards = null;

			} catch (Exception e) {
				// error connecting to the server
				e.printStackTrace();
			}
			return rewards;
		}

		@Override
		protected void onPostExecute(Object result) {

			// A failed code submission shows the error toast and clears the field. The field's
			// current background is saved in its tag and an error background is set, and the touch
			// listener puts the saved background back when the field is touched.
			if (isCodeSubmission && result == null) {

				Toast
						.makeText(
								RewardsModule.this,
								getString(R.string.rewards_code_error_message),
								Toast.LENGTH_LONG).show();
				removeLoadingDialog();

				EditText codeEntryBox = (EditText) findViewById(R.id.rewards_detail_code_entry_edittext);
				codeEntryBox.setText("");				
				codeEntryBox.setTag(codeEntryBox.getBackground());
				codeEntryBox.setBackgroundResource(R.drawable.rewards_input_error);
				codeEntryBox.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						v.setBackgroundDrawable((Drawable)v.getTag());
						return false;
					}
				});
				return;

			} else if (result == null) {
				showErrorDialog();
			} else {

				Rewards rewardsResult = (Rewards) result;

				// <details> </details> and <progress> </progress> tags
				RewardDetails detail = rewardsResult.getDetails();
				// The details element supplies the reward, and progress/points supplies the user's
				// balance.
				RewardPoints points = rewardsResult.getProgress().getPoints();

				int userPoints = points.getAvailable();

				// With no image URL the thumbnail is hidden; otherwise the image is downloaded
				// into it.
				if (detail.getImage() == null)
					testViewVisibility(R.id.rewards_detail_reward_thumbnail,
							View.GONE);

				else {

					GoogleImageDownloader imageViewDownloader = new GoogleImageDownloader();
					imageViewDownloader
							.download(detail.getImage(), (ImageView) findViewById(R.id.rewards_detail_reward_thumbnail));

				}

				// Clear EditText field
				EditText rewardsDetailCodeEntryEditText = (EditText) findViewById(R.id.rewards_detail_code_entry_edittext);
				rewardsDetailCodeEntryEditText.setText("");

				// Set rewards text
				TextView rewardTextView = (TextView) findViewById(R.id.rewards_detail_reward_name_textview);
				rewardTextView.setText(Html.fromHtml("<b>" + detail.getPoints()
						+ " Points: </b>" + detail.getTitle()));

				// The terms text rides in the button's tag and is read back on click into the
				// bundle for dialog 4.
				if (detail.getTerms() != null) {
					Button termsButton = (Button) findViewById(R.id.rewards_detail_terms_button);
					testViewVisibility(termsButton, View.VISIBLE);
					termsButton.setTag(detail.getTerms());

					termsButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("dialog_title",
									"Terms & Conditions");
							b.putString("dialog_message", (String) v.getTag());

							showDialog(4, b);

						}
					});

				} else
					testViewVisibility(R.id.rewards_detail_terms_button,
							View.INVISIBLE);

				// Set rewards progress
				RatingBar starBar = (RatingBar) findViewById(R.id.rewards_detail_star_bar);
				float totalPoint = (float) detail.getPoints();

				// totalPoint is a float, so this is float division: 30 available of 60 required on
				// a 5-star bar gives 0.5 × 5 = 2.5 stars. A requirement of 0 yields infinity or
				// NaN.
				float progress = (userPoints / totalPoint) * starBar.getNumStars();
				Log.d(this, "progress: " + progress);
				starBar.setRating(progress);
				Log.d(this, "avil" + points.getAvailable() + " earn"
						+ points.getEarned() + " redeemed"
						+ points.getRedeemed());

				setTextViewText(R.id.rewards_detail_progress_textview,
						points.getAvailable() + "/" + detail.getPoints()
								+ " Points");
				
				removeLoadingDialog();

				ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.rewards_module_layout_viewflipper);
				// Child 1 is the detail page; the first successful result moves there from the
				// login page.
				if(viewFlipper.getDisplayedChild() != 1)
					viewFlipper.setDisplayedChild(1);

				// A code submission gets the earned-points toast; any other result schedules the
				// enter-code tooltip for 3 seconds later.
				if(isCodeSubmission)
					Toast.makeText(RewardsModule.this, getString(R.string.rewards_earned_point_message), Toast.LENGTH_LONG).show();
				else
					setupDelayedToastToolTip(getString(R.string.rewards_enter_code_message));

				// Order matters: the overlay check clears the timer before the redeem tooltip is
				// scheduled. So when the reward can be redeemed, the enter-code tooltip is dropped
				// and only the redeem tooltip remains.
				if(showRedemptionOverlayIfApplicable(userPoints, detail.getPoints()))
					setupDelayedToastToolTip(getString(R.string.rewards_redeem_reward_message));
				
				return;
			}

		}
		
		/**
		 * The TimerTask runs on the timer's own thread, so the toast is posted with runOnUiThread.
		 * The tooltip fires after 3 seconds unless the code field is touched first.
		 */
		private void setupDelayedToastToolTip( String toastMessage ){
			TimerTask showPoints = new TimerTask() {

				@Override
				public void run() {

					Runnable runnable = new Runnable() {
						public void run() {
							Toast.makeText(RewardsModule.this, toastMessage, Toast.LENGTH_LONG).show();
						}
					};

					runOnUiThread(runnable);
				}

			};

			scheduleTask(showPoints, 3);
			cancelScheduledToastOnTouch();
		}

	}
	
}
