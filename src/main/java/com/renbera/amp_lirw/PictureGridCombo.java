/*
 * Shows a set of pictures first as a grid of thumbnails and then, after a tap, as one full-size
 * picture with a thumbnail bar and a caption, both held in a two-child ViewFlipper. onStart runs
 * DownloadAllThumbNails, which shows cached thumbnails at once, downloads the list, stores it
 * through AppSupport and refills whichever screen is showing from the cache. A grid tap goes
 * through switchView, which fills the gallery and fires its click handler; that handler starts a
 * ParentLoader whose bitmap goes into the ImageSwitcher. Touches on that picture drive drag and
 * pinch zoom through the shared matrix, savedMatrix, mode and displayed-size fields, and a short
 * tap toggles the gallery and caption. onPause cancels running tasks; onStart starts a fresh
 * download and reloads a cancelled full picture.
 */
package com.renbera.amp_lirw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.renbera.api.ImageThumb;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureGridCombo extends Activity implements ViewSwitcher.ViewFactory, OnTouchListener {
	/**
	 * Created anew on each onStart; onPause cancels it only while it is running.
	 */
	private DownloadAllThumbNails downloadTask;
	/**
	 * The most recent full-picture load; a new gallery pick replaces it, and
	 * ParentLoader.onCancelled compares itself with this field to decide whether to drop the
	 * loading dialog.
	 */
	private AsyncTask<String,Integer,Integer> parentLoadTask;
	/**
	 * Pixel size of the bitmap last shown by ParentLoader, 0 until one has loaded; centerImage,
	 * adjustPan and the zoom limit all scale or divide by these values.
	 */
	private int displayedImageH;
	private int displayedImageW;
	/**
	 * Bounds of the full-picture view, built on first use by setUpWindowSpace from the view's size
	 * at that moment and never rebuilt, so adjustPan does not see later size changes.
	 */
	RectF touchSpace;

	/**
	 * 0 while the grid shows, 1 while the full picture shows; onBackPressed, onStart and the
	 * download result branch on it.
	 */
	private int screenState = 0;
	// Matrix stuff
	// These matrices will be used to scale points of the image
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix taken when a finger goes down or a pinch starts; each move rebuilds
	 * matrix from it, so a drag or zoom is measured from the gesture's start rather than added up
	 * per event.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Where the first finger went down; the origin for drag offsets.
	 */
	private PointF start = new PointF();
	/**
	 * Midpoint of the two fingers when a pinch began, used as the zoom pivot.
	 */
	private PointF mid = new PointF();
	/**
	 * Finger spacing at pinch start; the zoom factor is the current spacing divided by it.
	 */
	float oldDist = 1f;

	// States
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * True until the first touch on a newly loaded picture, which then switches the view to matrix
	 * scaling and centres the image; resetImageData sets it again.
	 */
	private boolean firstTouch = true;
	private int mode = NONE;
	/**
	 * Uptime of the last ACTION_DOWN, used to tell a tap under 250 ms from a drag.
	 */
	private long touchTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before gridInit, galleryInit and the flipper lookup, since all of
		// them find views in it. Both adapters start empty and are filled later by the download
		// task and switchView.
		setContentView(R.layout.picturegridflipperlayout);

		gridInit();
		galleryInit();

		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.picture_grid_viewflipper);
		// The grid and full-picture screens slide in and out when the flipper changes child.
		Animation s_in = AnimationUtils.loadAnimation(this, R.anim.slidein);
		Animation s_out = AnimationUtils.loadAnimation(this, R.anim.slideout);
		flipper.setInAnimation(s_in);
		flipper.setOutAnimation(s_out);

		initViewSwitcher();

	}

	// Fading content
	private boolean shouldShowOverlayOnNextEvent = true;
	/**
	 * Tracks whether the gallery bar and caption are shown, so a tap knows which way to fade them.
	 */
	private boolean overlayIsVisible = true;

	private void initViewSwitcher() {
		ImageSwitcher iSwitcher = (ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher);
		// setFactory calls makeView to create the switcher's two image views up front;
		// setImageDrawable later alternates between them with a fade.
		iSwitcher.setFactory(this);
		iSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		iSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
	}

	private void fadeOutGalleryAndCaption() {
		Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
		TextView tv = (TextView) findViewById(R.id.Full_ImageView_CaptionSpace);

		// Any running fade on either view is cleared first so the new one starts from a known
		// state; visibility is set right after the fade starts, so the final state does not wait
		// for the animation.
		gallery.clearAnimation();
		tv.clearAnimation();

		gallery.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		gallery.setVisibility(View.GONE);
		tv.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		tv.setVisibility(View.GONE);
	}

	private void fadeInGalleryAndCaption() {
		Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
		TextView tv = (TextView) findViewById(R.id.Full_ImageView_CaptionSpace);

		gallery.clearAnimation();
		tv.clearAnimation();

		gallery.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		gallery.setVisibility(View.VISIBLE);
		tv.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		tv.setVisibility(View.VISIBLE);
	}

	private void fadeOutGalleryandCaptionWithDelay() {
		final Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
		final TextView tv = (TextView) findViewById(R.id.Full_ImageView_CaptionSpace);

		AnimationSet as = new AnimationSet(false);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(1000);
		as.addAnimation(aa);
		as.setStartOffset(3000);

		as.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv.setVisibility(View.GONE);
				gallery.setVisibility(View.GONE);

			}
		});
		tv.clearAnimation();
		tv.startAnimation(as);
		gallery.setAnimation(as);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loading dialog stays up until DownloadAllThumbNails removes it, either at once when
		// the cache has pictures or when the download finishes.
		showDialog(INTERNET_LOADING, null);
		downloadTask = new DownloadAllThumbNails();
		downloadTask.execute();
		// A full picture whose load a pause cancelled is loaded again.
		if (screenState == 1 && parentLoadTask != null && parentLoadTask.isCancelled()) {
			Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
			// No item view is passed; the click handler reads only the adapter and the position,
			// so calling it re-runs the caption update, matrix reset and ParentLoader start for
			// the selected picture.
			gallery.getOnItemClickListener().onItemClick(gallery, null, gallery.getSelectedItemPosition(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(getClass().getSimpleName(), "Paused");
		// Only running tasks are cancelled; a ParentLoader cancelled here is what onStart later
		// checks for to reload the picture.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
		}
		if (parentLoadTask != null && parentLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			parentLoadTask.cancel(true);
		}
	}

	@Override
	public void onBackPressed() {
		// On the full picture, Back returns to the grid instead of leaving; the grid keeps the
		// items it already holds, since switchView is not used here.
		if (screenState == 1) {
			screenState = 0;
			moveScreenView(screenState);
		}
		else {
			super.onBackPressed();
		}
	}

	private void moveScreenView(int screen) {
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.picture_grid_viewflipper);
		// Flips relative to the current child, not to a fixed index, so calls must alternate
		// between 1 and 0 to stay in step with screenState.
		if (screen == 1) {
			flipper.showNext();
		}
		else {
			flipper.showPrevious();
		}
	}

	/**
	 * Dialog ids passed to showDialog and removeDialog and matched in onCreateDialog; they only
	 * need to be distinct.
	 */
	private final int INTERNET_LOADING = 23;
	private final int PARENT_INTERNET_LOADING = 24;
	private final int INTERNET_ERROR = 631;
	private final int PICTURE_ERROR = 1231;
	private final int EMPTY_ITEMS = 42;

	@Override
	public View makeView() {
		// Each switcher view fills the frame, fits the whole picture until the first touch
		// switches it to matrix scaling, and sends its touches to onTouch.
		ImageView iView = new ImageView(this);
		iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iView.setBackgroundColor(Color.BLACK);
		iView.setOnTouchListener(this);
		return iView;
	}

	private void galleryInit() {
		// The gallery starts empty; switchView and the download result fill it.
		ImageAdapterGallery gally = new ImageAdapterGallery(this, 0, new ArrayList<ImageThumb>());
		Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
		gallery.setAdapter(gally);

	}

	private void gridInit() {
		ImageView iv = (ImageView) findViewById(R.id.bannerspace_ref);
		// The module id comes from the launching intent's extras and keys the picture cache in
		// every cache call in this class; the banner is set only when the id is present.
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		if (id != null) {
			AppSupport.setBanner(id, iv, this);
		}

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapterGrid(this, 0, new ArrayList<ImageThumb>()));

		// 10 dp between cells each way, converted to pixels for the current density.
		gridview.setHorizontalSpacing(AppSupport.convertDpToPx(10, this));
		gridview.setVerticalSpacing(AppSupport.convertDpToPx(10, this));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tap moves to the full-picture screen, opening at the tapped position.
				switchView(1, position);
			}
		});
	}

	private void switchView(int screen, int pos) {
		// screenState is set first so moveScreenView at the end flips in the chosen direction.
		screenState = screen;
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
		// Both branches reload the list from the cache, the same source the grid was filled from,
		// so a grid position maps to the same gallery position.
		ArrayList<ImageThumb> imgs = AppSupport.getPicturesFromCache(this, id);
		if (screen == 1) {
			Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
			ImageAdapterGallery iag = (ImageAdapterGallery) gallery.getAdapter();

			iag.clear();
			for (ImageThumb it : imgs) {
				iag.add(it);
			}
			iag.notifyDataSetChanged();
			gallery.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					String caption = ((ImageAdapterGallery) parent.getAdapter()).getItem(position).getCaption();
					TextView tv = (TextView) findViewById(R.id.Full_ImageView_CaptionSpace);
					// A caption of "Empty" clears the text view; any other caption is parsed from
					// HTML.
					if (caption.contentEquals("Empty")) {
						tv.setText("");
					}
					else {
						tv.setText(AppSupport.parseHTMLToString(caption));
					}

					// Reset before loading so the next touch on the new picture recentres it with
					// fresh matrices.
					resetImageData();
					// A still-running earlier load is cancelled so its result is never shown over
					// the newly picked picture; after cancel, AsyncTask runs onCancelled instead
					// of onPostExecute.
					if (parentLoadTask != null && parentLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
						parentLoadTask.cancel(true);
					}
					String parentID = Integer.toString(((ImageAdapterGallery) parent.getAdapter()).getItem(position).getImgParentId());
					Log.d(this, "Loading parent: " + parentID);
					parentLoadTask = new ParentLoader().execute(parentID);
				}
			});
			// setSelection alone does not fire the item click handler, so it is invoked directly
			// to load the picture at pos.
			gallery.setSelection(pos);
			gallery.getOnItemClickListener().onItemClick(gallery, null, pos, 0);
		}
		else {
			GridView gridView = (GridView) findViewById(R.id.gridview);
			ImageAdapterGrid ia = (ImageAdapterGrid) gridView.getAdapter();

			// Going back to the grid refills it from the cache before flipping.
			ia.clear();
			for (ImageThumb it : imgs) {
				ia.add(it);
			}
			ia.notifyDataSetChanged();
		}

		moveScreenView(screenState);
	}

	private class DownloadAllThumbNails extends AsyncTask<Void, Void, List<ImageThumb>> {

		/**
		 * Read once when the task is constructed, on the main thread.
		 */
		String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");

		@Override
		protected void onPreExecute() {
			// Check if we need to do any data loading and if we can just read from a cache.
			if (AppSupport.getPicCount(PictureGridCombo.this, id) > 0) {
				// With cached pictures, the grid is filled and the loading dialog dropped before
				// the download starts, so cached thumbnails show while the list refreshes in the
				// background; with an empty cache the dialog stays until onPostExecute.
				Log.d(getClass().getSimpleName(), "Pic DB had data");
				GridView gridView = (GridView) findViewById(R.id.gridview);
				ImageAdapterGrid ia = (ImageAdapterGrid) gridView.getAdapter();
				ArrayList<ImageThumb> imgs = AppSupport.getPicturesFromCache(PictureGridCombo.this, id);
				ia.clear();
				for (ImageThumb it : imgs) {
					ia.add(it);
				}
				ia.notifyDataSetChanged();
				try {
					removeDialog(INTERNET_LOADING);
				}
				catch (Exception e) {

				}
			}
			else {
				Log.d(getClass().getSimpleName(), "Pic DB didn't have data");
			}
		}

		@Override
		protected List<ImageThumb> doInBackground(Void... params) {
			List<ImageThumb> item = null;
			try {
				// Any failure dumps this id's cached pictures and leaves item null, which
				// onPostExecute turns into the connection error dialog.
				item = AppSupport.getPictures(PictureGridCombo.this).getItem();
			}
			catch (Exception e) {
				AppSupport.dumpPicCache(PictureGridCombo.this, id);
				e.printStackTrace();
			}

			return item;
		}

		@Override
		protected void onPostExecute(List<ImageThumb> result) {
			try {
				// Any exception from removing the dialog is ignored so the result is still
				// handled; the dialog may already be gone after onPreExecute.
				removeDialog(INTERNET_LOADING);
			}
			catch (Exception e) {
			}
			if (result == null) {
				showDialog(INTERNET_ERROR);
			}
			else {

				// An empty list shows the empty-data dialog; a non-empty one is stored and then
				// read back from the cache, so the screen shows the stored form of the data.
				if (!result.isEmpty()) {
					AppSupport.storePicData(result, PictureGridCombo.this, id);
					// We downloaded the data so we might as well check if the current screen state is 0 and load the data since it is
					// already here
					if (screenState == 0) {
						Log.d(getClass().getSimpleName(), "Loading... we did it!");
						GridView gridView = (GridView) findViewById(R.id.gridview);
						ImageAdapterGrid ia = (ImageAdapterGrid) gridView.getAdapter();
						ArrayList<ImageThumb> imgs = AppSupport.getPicturesFromCache(PictureGridCombo.this, id);
						ia.clear();
						for (ImageThumb it : imgs) {
							Log.d(getClass().getSimpleName(), "Loading Cap: " + it.getCaption() + " Data: " + it.getImgThumbData());
							ia.add(it);
						}
						ia.notifyDataSetChanged();
						Log.d(getClass().getSimpleName(), "we did it!");
					}
					else {
						// On the full-picture screen only the gallery bar is refreshed; the
						// picture already shown is left as it is.
						Gallery gallery = (Gallery) findViewById(R.id.Full_ImageView_Gallery_Bar);
						ImageAdapterGallery iag = (ImageAdapterGallery) gallery.getAdapter();
						ArrayList<ImageThumb> imgs = AppSupport.getPicturesFromCache(PictureGridCombo.this, id);
						iag.clear();
						for (ImageThumb it : imgs) {
							iag.add(it);
						}
						iag.notifyDataSetChanged();
					}

				}
				else {
					showDialog(EMPTY_ITEMS);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		Dialog dialog;
		// Activity calls this once per id on showDialog and reuses the instance until
		// removeDialog. PICTURE_ERROR and INTERNET_ERROR share the error dialog that closes the
		// activity, and both loading ids build the same progress dialog.
		switch (id) {
			case PICTURE_ERROR:
				dialog = generateInternetErrorDialog("Error with this image, please try again.");
				break;
			case INTERNET_ERROR:
				dialog = generateInternetErrorDialog("We can't connect to the internets. Check your network and try again.");
				break;
			case INTERNET_LOADING:
			case PARENT_INTERNET_LOADING:
				dialog = MyProgressDialog.show(this, "", "", false, true);
				break;
			case EMPTY_ITEMS:
				dialog = AppSupport.generateEmptyDataDialog(PictureGridCombo.this);
				break;
			default:
				// Unknown ids get no dialog.
				dialog = null;
				break;
		}

		return dialog;
	}

	private void checkMediaBlocker() {
		File mediaBlock = new File(getExternalFilesDir(null), ".nomedia");
		Log.d(getClass().getSimpleName(), Boolean.toString(mediaBlock.exists()));
		// Check if file exists
		if (mediaBlock.exists()) {
			Log.d(getClass().getSimpleName(), "File exists");
		}
		else {
			Log.d(getClass().getSimpleName(), "File does NOT exist");
			BufferedWriter out;
			try {
				FileWriter writer = new FileWriter(mediaBlock);
				out = new BufferedWriter(writer);
				out.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public class ImageAdapterGrid extends ArrayAdapter<ImageThumb> implements ListAdapter {

		public ImageAdapterGrid(Context context, int textViewResourceId, ArrayList<ImageThumb> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Recycled views keep their layout and crop scale type; only new ones are set up.
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(parent.getContext());
				imageView.setLayoutParams(new GridView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			else {
				imageView = (ImageView) convertView;
			}

			Log.d(getClass().getSimpleName(), "Comment: " + getItem(position).getCaption());

			try {
				// The thumbnail is converted by AppSupport on every bind; nothing is kept in the
				// view between binds.
				imageView.setImageDrawable(AppSupport.drawableFromBitMap(getItem(position).getImgThumbData(), imageView.getContext().getResources()));
			}
			catch (Exception e) {
				String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
				AppSupport.dumpPicCache(getContext(), id);
				showDialog(PICTURE_ERROR, null);
			}
			return imageView;
		}
	}

	public class ImageAdapterGallery extends ArrayAdapter<ImageThumb> implements SpinnerAdapter {

		/** The background. */
		int backgroundRes;

		public ImageAdapterGallery(Context context, int textViewResourceId, ArrayList<ImageThumb> items) {
			super(context, textViewResourceId, items);
			// obtainStyledAttributes is the activity's, reading the theme's PictureView style;
			// index 0 is its first attribute and 0 is used when it is unset. The TypedArray is
			// recycled as the API requires.
			TypedArray attrs = obtainStyledAttributes(R.styleable.PictureView);
			backgroundRes = attrs.getResourceId(0, 0);
			attrs.recycle();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(parent.getContext());
				imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Only new views get the background; recycled ones already carry it.
				imageView.setBackgroundResource(backgroundRes);
			}
			else {
				imageView = (ImageView) convertView;
			}

			try {
				imageView.setImageDrawable(AppSupport.drawableFromBitMap(getItem(position).getImgThumbData(), imageView.getContext().getResources()));
			}
			catch (Exception e) {
				String id = getIntent().getExtras().getString("com.AiReal.Android.ModID");
				AppSupport.dumpPicCache(getContext(), id);
				showDialog(PICTURE_ERROR, null);
			}
			return imageView;
		}
	}

	public Dialog generateInternetErrorDialog(String msg) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("Connection Error");
		ad.setMessage(msg);
		// Both the OK button and cancelling dismiss the dialog and finish the activity, so every
		// error shown through here ends this screen.
		ad.setNegativeButton(R.string.error_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		ad.setCancelable(true);
		ad.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				finish();
			}
		});
		return ad.create();
	}

	private class ParentLoader extends AsyncTask<String, Integer, Integer> {
		String id;

		@Override
		protected void onPreExecute() {
			// Uses the same progress dialog as the thumbnail load; if that dialog is already
			// showing, showDialog leaves it shown.
			showDialog(PARENT_INTERNET_LOADING, null);
		}

		@Override
		protected void onCancelled() {
			// A pause takes the loading dialog away with the load; a newer pick keeps it.
			if (parentLoadTask == this) {
				removeDialog(PARENT_INTERNET_LOADING);
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Kept for onPostExecute, which reads the bitmap for this id from the cache.
				id = params[0];
				// Get the data from internet
				AppSupport.getImageSingle(params[0], PictureGridCombo.this).getItem().get(0).getImgData();
				// Reaching this line means the fetch and its first item succeeded; an empty item
				// list throws at get(0) and, like any other failure, yields 1. The fetched data
				// itself is not kept.
				return 0;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				removeDialog(PARENT_INTERNET_LOADING);
			}
			catch (Exception e) {

			}
			// 1 means the fetch failed; 0 means the picture can be read from the cache.
			if (result == 1) {
				Log.d(getClass().getSimpleName(), "Result had an error");
				showDialog(PICTURE_ERROR, null);
			}
			else {
				Display display = getWindowManager().getDefaultDisplay();
				ImageSwitcher iSwitcher = (ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher);
				// The display width is passed as the target width for the cached bitmap.
				Bitmap shown = AppSupport.getParentImageDataFromCacheAfterDownload(id, PictureGridCombo.this, display.getWidth());
				iSwitcher.setImageDrawable(new BitmapDrawable(getResources(), shown));
				// The shown bitmap's size is the image size used by all pan and zoom math.
				displayedImageH = shown.getHeight();
				displayedImageW = shown.getWidth();
				((ImageView) iSwitcher.getCurrentView()).setScaleType(ScaleType.FIT_CENTER);
			}
		}

	}

	private void setUpWindowSpace() {
		// Takes the current switcher view's size at call time; a view not yet laid out gives a
		// 0-by-0 space.
		touchSpace = new RectF(0, 0, ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView().getWidth(),
				((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView().getHeight());
	}

	// Adjustments to the image when swiping
	private void adjustPan(int w, int h) {
		// Called after each drag step with the displayed bitmap size; reads the translation and x
		// scale already in matrix, then adds one corrective translation.
		if (touchSpace == null) {
			setUpWindowSpace();
		}
		float[] matrixValues = new float[9];

		matrix.getValues(matrixValues);
		float currentY = matrixValues[Matrix.MTRANS_Y];
		float currentX = matrixValues[Matrix.MTRANS_X];

		float currentScale = matrixValues[Matrix.MSCALE_X];
		float currentHeight = h * currentScale;
		float currentWidth = w * currentScale;

		float newX = currentX;
		float newY = currentY;

		RectF drawingRect = new RectF(newX, newY, newX + currentWidth, newY + currentHeight);
		// Vertically the edges are compared with the view's centre and half the gap is moved. With
		// an 800-high view (centre 400), top 500 and bottom 1500, diffDown = max(-1100, -100) =
		// -100, so y gets -50; diffUp is positive only when the top is above the view and the
		// bottom above the centre.
		float diffUp = Math.min(touchSpace.centerY() - drawingRect.bottom, touchSpace.top - drawingRect.top);
		float diffDown = Math.max(touchSpace.centerY() - drawingRect.bottom, touchSpace.centerY() - drawingRect.top);
		Log.d(getClass().getSimpleName(), "ts cent: " + touchSpace.centerY() + " dr bot:" + drawingRect.bottom + " ts top: " + touchSpace.top
				+ " dr top: " + drawingRect.top);
		// Horizontally the gap is closed fully. With a 480-wide view and the image spanning -400
		// to 400, diffLeft = min(400, 80) = 80 moves it right until its right edge meets 480;
		// diffRight = max(400, 80) is not negative, so nothing more is added.
		float diffLeft = Math.min(touchSpace.left - drawingRect.left, touchSpace.right - drawingRect.right);
		float diffRight = Math.max(touchSpace.left - drawingRect.left, touchSpace.right - drawingRect.right);
		float x = 0;
		float y = 0;

		if (diffUp > 0) { // We need to bring it down
			y += diffUp / 2;
			Log.d(getClass().getSimpleName(), "diffUp: " + diffUp + " y: " + y);
		}
		if (diffDown < 0) { // We need to bring it up
			y += diffDown / 2;
			Log.d(getClass().getSimpleName(), "diffdown: " + diffDown + " y: " + y);
		}
		if (diffLeft > 0) { // We need to bring it right
			x += diffLeft;
		}
		if (diffRight < 0) { // We need to bring it left
			x += diffRight;
		}
		// A picture narrower than the view overrides the clamp and is centred: with view width
		// 480, scaled width 300 and current x 50, x = -50 + 90 = 40, leaving the translation at
		// 90.
		if (currentWidth < touchSpace.width()) {
			// Calculate the space left and divide since we have space on each side
			x = (-currentX) + ((touchSpace.width() - currentWidth) / 2);
		}
		// The same centring applies vertically when the scaled height is below the view's,
		// replacing any half-gap move computed above.
		if (currentHeight < touchSpace.height()) {
			// Calculate the space left and divide since we have space on each side
			y = (-currentY) + ((touchSpace.height() - currentHeight) / 2);
			Log.d(getClass().getSimpleName(), "currentHeight: " + currentHeight + " touchspace H: " + touchSpace.height() + " y: " + y);
		}
		// x and y are deltas, applied after the drag translation already in matrix.
		matrix.postTranslate(x, y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		// On the first touch switch to matrix scaling and center the image
		if (firstTouch) {

			// Only the matrix scale type makes setImageMatrix take effect; centerImage then
			// reproduces the fit-centre layout it replaces.
			view.setScaleType(ScaleType.MATRIX);
			centerImage();
			firstTouch = false;
		}

		// Interpret each type of touch event
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// ACTION_MASK strips the pointer index so second-finger down and up events match their
			// cases.
			case MotionEvent.ACTION_DOWN:
				touchTime = SystemClock.uptimeMillis();
				// The matrix at touch-down is the base each move starts from.
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				Log.d(getClass().getSimpleName(), "mode=DRAG");
				mode = DRAG;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				shouldShowOverlayOnNextEvent = true;
				Log.d(getClass().getSimpleName(), "oldDist=" + oldDist);
				// Pinches with fingers closer than 10 px are ignored, keeping oldDist away from a
				// tiny divisor; mode then stays DRAG.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
					Log.d(getClass().getSimpleName(), "mode=ZOOM");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:

				Log.d(getClass().getSimpleName(), Long.toString(SystemClock.uptimeMillis() - touchTime));

				// A DRAG lifted within 250 ms of going down counts as a tap, however far it moved,
				// and toggles the gallery bar and caption. Lifting either finger of a pinch sets
				// mode to NONE, so moves do nothing until the next ACTION_DOWN.
				if (mode == DRAG && SystemClock.uptimeMillis() - touchTime < 250) {
					Log.d(getClass().getSimpleName(), new StringBuilder(String.valueOf(mode)).toString());
					Log.d(getClass().getSimpleName(), "TimeDiff: " + (SystemClock.uptimeMillis() - touchTime < 250));
					Log.d(getClass().getSimpleName(), "Extended bool: " + (mode == DRAG && (SystemClock.uptimeMillis() - touchTime < 250)));
					if (overlayIsVisible) {
						fadeOutGalleryAndCaption();
						overlayIsVisible = false;
					}
					else {
						overlayIsVisible = true;
						fadeInGalleryAndCaption();
					}
				}
				mode = NONE;
				Log.d(getClass().getSimpleName(), "mode=NONE");
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// Each move replaces matrix with the snapshot plus the whole offset since
					// touch-down, then clamps it.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					adjustPan(displayedImageW, displayedImageH);
				}
				else if (mode == ZOOM) {
					// Zooming hides the overlay if it is showing.
					if (overlayIsVisible) {
						fadeOutGalleryAndCaption();
						overlayIsVisible = false;
					}

					float newDist = spacing(event);
					Log.d(getClass().getSimpleName(), "newDist=" + newDist);
					if (newDist > 10f) {
						// minZoom is the fit scale: with a 480x800 view and a 960x1200 bitmap it
						// is min(0.5, 0.667) = 0.5. There is no upper limit.
						float minZoom = Math.min((float) ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView()
								.getWidth() / displayedImageW,
								(float) ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView().getHeight()
										/ displayedImageH);
						matrix.set(savedMatrix);
						float scale = newDist / oldDist;

						float[] f = new float[9];
						matrix.getValues(f);
						float currentScale = f[Matrix.MSCALE_X];

						// The factor applies to the snapshot's scale, so the total never drops
						// below minZoom: a snapshot at 0.5 pinched to 0.8 of its spacing would
						// give 0.4 and is raised to a factor of 1. Zoom is not followed by
						// adjustPan.
						if (scale * currentScale < minZoom) {
							scale = minZoom / currentScale;
						}
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
				}
				break;
		}
		Log.d(getClass().getSimpleName(), "should show is: " + shouldShowOverlayOnNextEvent + " is visible: " + overlayIsVisible);
		// The matrix is applied on every event, even those that changed nothing.
		view.setImageMatrix(matrix);
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	private void centerImage() {
		float scale;
		// Sizes come from the switcher's current view, so it must already be laid out.
		int width = ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView().getWidth();
		int height = ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView().getHeight();

		// The smaller of the two ratios fits the whole image. displayedImageW and displayedImageH
		// must be nonzero here.
		if (((float) height / displayedImageH) >= ((float) width / displayedImageW)) {
			// Example: view 480x800, bitmap 960x1200; 800/1200 = 0.667 is at least 480/960 = 0.5,
			// so scale is 0.5, the bitmap is drawn 480x600, redundantYSpace is (800 - 600) / 2 =
			// 100 and redundantXSpace is 0.
			scale = (float) width / (float) displayedImageW;
		}
		else {
			scale = (float) height / (float) displayedImageH;
		}

		matrix.reset();
		savedMatrix.reset();
		((ImageView) ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView()).setImageMatrix(matrix);
		// Whenever this runs from a first touch, mid is still (0, 0), so the scale anchors at the
		// top-left corner.
		matrix.postScale(scale, scale, mid.x, mid.y);
		float redundantYSpace = (float) height - (scale * (float) displayedImageH);
		float redundantXSpace = (float) width - (scale * (float) displayedImageW);
		redundantYSpace /= (float) 2;
		redundantXSpace /= (float) 2;

		// savedMatrix holds only the scale here; the onTouch call that ran this then handles its
		// event, and an ACTION_DOWN there replaces savedMatrix with the centred matrix.
		savedMatrix.set(matrix);
		matrix.postTranslate(redundantXSpace, redundantYSpace);
		((ImageView) ((ImageSwitcher) findViewById(R.id.Full_ImageView_ImageSwitcher)).getCurrentView()).setImageMatrix(matrix);
	}

	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
		// Only pointers 0 and 1 count; callers use this only while at least two fingers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// Calculate the mid point of the first two fingers
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void resetImageData() {
		// Fresh objects replace the old ones; touchSpace and the displayed sizes keep their values
		// until the next load.
		matrix = new Matrix();
		savedMatrix = new Matrix();
		start = new PointF();
		mid = new PointF();
		oldDist = 1f;
		firstTouch = true;
	}

}
