/*
 * Robolectric tests that drive the screens through their public handlers and views, then check
 * saved files, activity results and started intents. Photos are passed by saving a PNG with
 * AppUtils.savePng and giving its file URI as intent data. AsyncTask work runs inline, and the
 * main looper is idled after touches and saves, so queued work finishes before the assertions.
 * Saved output is read back through AppUtils.photos, newest first.
 */
package com.prironex.photobackgroundchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.prironex.photobackgroundchanger.gallery.PickerScreen;
import com.prironex.photobackgroundchanger.imagelist.ScreenPhotoList;
import com.prironex.photobackgroundchanger.utility.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * A plain activity used only as a Context for file and content resolver calls.
	 */
	private final Activity context = Robolectric.setupActivity(Activity.class);

	@Before
	public void runTasksAtOnce() {
		// Runs AsyncTask work on the calling thread so saves complete within the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static Bitmap bitmap(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Saves the photo to the finished folder and starts the screen with that file's URI as data.
	 */
	private <T extends Activity> T start(Class<T> screen, Bitmap photo) {
		Uri uri = Uri.fromFile(AppUtils.savePng(context, photo, false));
		return Robolectric.buildActivity(screen, new Intent(context, screen).setData(uri)).setup().get();
	}

	/**
	 * Class name of the next activity the given one started.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Sends a single-pointer event in view coordinates, then idles the looper so queued work runs.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The newest file in the finished folder, because photos sorts newest first.
	 */
	private Bitmap newestFinished() {
		return BitmapFactory.decodeFile(AppUtils.photos(context, false).get(0));
	}

	/**
	 * First child of the index-th entry in the given list view group.
	 */
	private static View item(Activity activity, int list, int index) {
		return ((ViewGroup) ((ViewGroup) activity.findViewById(list)).getChildAt(index)).getChildAt(0);
	}

	@Test
	public void menuStartsEachScreen() {
		// Clicks the menu's controls in layout order and checks each started intent. Child 0
		// carries EXTRA_OUTPUT, children 1 to 3 start the picker with three request codes,
		// children 4 and 5 open the two photo lists, child 6 opens backgrounds and child 7 opens
		// the store link.
		ScreenMenu menu = Robolectric.setupActivity(ScreenMenu.class);
		ShadowActivity shadow = shadowOf(menu);
		ViewGroup controls = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		controls.getChildAt(0).performClick();
		Uri photo = shadow.getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A result with no data must send the path of the earlier output URI to the cropper.
		menu.onActivityResult(1, Activity.RESULT_OK, null);
		Intent cropper = shadow.getNextStartedActivity();
		assertEquals(ScreenCropper.class.getName(), cropper.getComponent().getClassName());
		assertEquals(AppUtils.getPathFromUri(context, photo), cropper.getData().getPath());
		// Request codes for the three picker controls, in order; they are reused below to route
		// picker results.
		int[] requests = {1001, 1002, 5000};
		for (int i = 0; i < 3; i++) {
			controls.getChildAt(i + 1).performClick();
			ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
			assertEquals(requests[i], picker.requestCode);
			assertEquals(PickerScreen.class.getName(), picker.intent.getComponent().getClassName());
		}
		shadow.clearNextStartedActivities();
		controls.getChildAt(4).performClick();
		assertFalse(shadow.getNextStartedActivity().getBooleanExtra("isCroppedPhotos", true));
		controls.getChildAt(5).performClick();
		assertTrue(shadow.getNextStartedActivity().getBooleanExtra("isCroppedPhotos", false));
		controls.getChildAt(6).performClick();
		assertEquals(ScreenBackgrounds.class.getName(), started(menu));
		controls.getChildAt(7).performClick();
		assertEquals("market://search?q=pub:ExamplePublisher", shadow.getNextStartedActivity().getDataString());
		// With activity checks on, the store intent resolves to nothing, so the second click must
		// show the error toast instead.
		shadowOf(menu.getApplication()).checkActivities(true);
		controls.getChildAt(7).performClick();
		assertEquals("Unable to Connect Try Again...", ShadowToast.getTextOfLatestToast());

		// Each picker result, keyed by its request code, must open the matching editor with the
		// picked path as data.
		Class<?>[] editors = {ScreenShapeType.class, ScreenPhotoPaste.class, ScreeShapeCropper.class};
		for (int i = 0; i < 3; i++) {
			menu.onActivityResult(requests[i], Activity.RESULT_OK, new Intent().putExtra("pathlist", new String[]{"/photo.png"}));
			Intent editor = shadow.getNextStartedActivity();
			assertEquals(editors[i].getName(), editor.getComponent().getClassName());
			assertEquals("/photo.png", editor.getData().getPath());
		}
	}

	@Test
	public void pickerReturnsTappedPhoto() {
		// Inserts two media rows; the picker must list both and return the path of the second one
		// tapped.
		for (int i = 0; i < 2; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo" + i + ".png");
			context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		PickerScreen picker = Robolectric.setupActivity(PickerScreen.class);
		GridView grid = picker.findViewById(R.id.gridview_image);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String tapped = (String) grid.getAdapter().getItem(1);
		assertTrue(tapped.contains("Pictures/photo"));
		assertArrayEquals(new String[]{tapped}, shadowOf(picker).getResultIntent().getStringArrayExtra("pathlist"));
	}

	@Test
	public void freeHandCropSavesOnlyACutOut() {
		// Left half red and right half blue, so the crop's columns show which side they came from.
		Bitmap photo = bitmap(200, 200, Color.RED);
		for (int y = 0; y < 200; y++)
			for (int x = 100; x < 200; x++)
				photo.setPixel(x, y, Color.BLUE);
		ScreenShapeType type = start(ScreenShapeType.class, photo);
		type.freeHand(null);
		assertEquals(1, AppUtils.shapeType);
		assertTrue(type.isFinishing());
		ScreenCropper cropper = Robolectric.buildActivity(ScreenCropper.class, shadowOf(type).getNextStartedActivity()).setup().get();
		// Saving before any outline is drawn must only warn and write no cutout.
		cropper.savebuttonclick(null);
		idle();
		assertEquals("Draw round the part to keep first.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppUtils.photos(context, true).isEmpty());
		View view = cropper.cropperView;
		// A square of 120 view pixels centred in the view. side converts it to bitmap pixels using
		// the fit scale of min(width, height) / 200.
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, side = 120 * 200f / Math.min(view.getWidth(), view.getHeight());
		// Down at top-left, a move to top-right, then up at bottom-left closes a triangle above
		// the diagonal. The crop bounds are the whole square, but its bottom-right corner stays
		// transparent.
		touch(view, MotionEvent.ACTION_DOWN, cx - 60, cy - 60);
		touch(view, MotionEvent.ACTION_MOVE, cx + 60, cy - 60);
		touch(view, MotionEvent.ACTION_UP, cx - 60, cy + 60);
		Bitmap cut = AppUtils.currentBitmap;
		assertEquals(Math.round(side), cut.getWidth());
		assertEquals(Math.round(side), cut.getHeight());
		assertEquals(Color.RED, cut.getPixel(5, 5));
		assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() - 15, 5));
		assertEquals(0, Color.alpha(cut.getPixel(cut.getWidth() - 5, cut.getHeight() - 5)));

		// The second save writes exactly one cutout, and the dialog's edit button opens the border
		// maker.
		cropper.savebuttonclick(null);
		idle();
		assertEquals(1, AppUtils.photos(context, true).size());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit).performClick();
		assertEquals(ScreenBorderMaker.class.getName(), started(cropper));
	}

	@Test
	public void shapeCropCutsPhotoToCircle() {
		// Taps the second frame and saves; the result must be transparent at the corner and green
		// inside, with shapeType set to 3.
		ScreeShapeCropper shapeCropper = start(ScreeShapeCropper.class, bitmap(300, 300, Color.GREEN));
		item(shapeCropper, R.id.bglist, 1).performClick();
		shapeCropper.onSave(null);
		assertEquals(3, AppUtils.shapeType);
		assertEquals(0, Color.alpha(AppUtils.currentBitmap.getPixel(0, 0)));
		assertEquals(Color.GREEN, AppUtils.currentBitmap.getPixel(100, 100));
		assertEquals(ScreenBorderMaker.class.getName(), started(shapeCropper));

		// Each row is width, height and the expected inSampleSize for a 150x150 request.
		int[][] cases = {{100, 100, 1}, {600, 400, 3}, {450, 900, 3}, {3000, 2000, 13}};
		for (int[] c : cases) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.outWidth = c[0];
			options.outHeight = c[1];
			assertEquals(c[2], shapeCropper.calculateInSampleSize(options, 150, 150));
		}
	}

	@Test
	public void borderMakerSavesBorderCornersAndFeather() {
		// The shared bitmap must be set before the screen is built, because the border view reads
		// it at construction.
		AppUtils.currentBitmap = bitmap(100, 100, Color.GREEN);
		AppUtils.shapeType = 2;
		ScreenBorderMaker maker = Robolectric.setupActivity(ScreenBorderMaker.class);
		// Picks red as the border colour; the seek bars below set the corner, blur and brush
		// values before sizeClick.
		new ScreenBorderMaker.ColorPickListener(maker).onOk(null, Color.RED);
		((SeekBar) maker.findViewById(R.id.seekbarcorner)).setProgress(10);
		((SeekBar) maker.findViewById(R.id.seekbarblur)).setProgress(2);
		((SeekBar) maker.findViewById(R.id.seekbarBrushSize)).setProgress(8);
		maker.sizeClick(null);
		View view = maker.borderView;
		// A one-pixel stroke at the centre erases around the middle, so the saved centre alpha
		// must drop below 255.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f + 1, view.getHeight() / 2f);
		maker.onSave(null);
		idle();
		Bitmap saved = newestFinished();
		// Expects row 4 inside the red band, row 25 in the untouched photo, and the top-left pixel
		// cut away by the rounded corner.
		assertEquals(Color.RED, saved.getPixel(50, 4));
		assertEquals(Color.GREEN, saved.getPixel(50, 25));
		assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
		assertTrue(Color.alpha(saved.getPixel(50, 50)) < 255);
		assertTrue(maker.isFinishing());
	}

	@Test
	public void borderMakerHidesControlsAndClosesWithoutPhoto() {
		// With shapeType 1, the border and corner controls are expected to be hidden.
		AppUtils.shapeType = 1;
		ScreenBorderMaker maker = Robolectric.setupActivity(ScreenBorderMaker.class);
		assertEquals(View.GONE, maker.findViewById(R.id.tvborder).getVisibility());
		assertEquals(View.GONE, maker.findViewById(R.id.tvcorner).getVisibility());
		// With no shared bitmap, the screen must show a toast and finish.
		AppUtils.currentBitmap = null;
		assertTrue(Robolectric.setupActivity(ScreenBorderMaker.class).isFinishing());
		assertEquals("Unable to load image...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backgroundPasteSavesCutoutOnBackground() {
		// The grid has one cell per bundled background; tapping the second stores index 1 and
		// opens paste with isFromBG set.
		ScreenBackgrounds backgrounds = Robolectric.setupActivity(ScreenBackgrounds.class);
		GridView grid = backgrounds.findViewById(R.id.gridview_image);
		assertEquals(AppUtils.backgrounds.length, grid.getAdapter().getCount());
		grid.getChildAt(1).performClick();
		Intent paste = shadowOf(backgrounds).getNextStartedActivity();
		assertTrue(paste.getBooleanExtra("isFromBG", false));
		assertEquals(1, AppUtils.selectedBackground);

		// Saves a red cutout, which as the newest becomes thumbnail 0 in the paste screen.
		AppUtils.savePng(context, bitmap(40, 40, Color.RED), true);
		ScreenPhotoPaste screen = Robolectric.buildActivity(ScreenPhotoPaste.class, paste).setup().get();
		assertEquals(Color.GREEN, ScreenPhotoPaste.photoBitmap.getPixel(0, 0));
		((ViewGroup) screen.findViewById(R.id.cutoutlist)).getChildAt(0).performClick();
		screen.onSave(null);
		Bitmap saved = newestFinished();
		// The cutout is placed centred, so a pixel near the middle must be red while a corner
		// keeps the background green.
		assertEquals(Color.RED, saved.getPixel(160, 160));
		assertEquals(Color.GREEN, saved.getPixel(10, 10));
	}

	@Test
	public void effectsSaveGreyAndBackCancels() {
		// Tapping the second effect and saving must return OK with a grey photoBitmap; pressing
		// back must cancel and leave the same bitmap in place.
		Bitmap photo = bitmap(50, 50, Color.rgb(200, 100, 50));
		ScreenPhotoPaste.photoBitmap = photo;
		ScreenEffects effects = Robolectric.setupActivity(ScreenEffects.class);
		item(effects, R.id.mygallery, 1).performClick();
		effects.onSave(null);
		assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
		int grey = ScreenPhotoPaste.photoBitmap.getPixel(25, 25);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

		ScreenPhotoPaste.photoBitmap = photo;
		effects = Robolectric.setupActivity(ScreenEffects.class);
		effects.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(effects).getResultCode());
		assertSame(photo, ScreenPhotoPaste.photoBitmap);
	}

	@Test
	public void effectsChangeColourEachInTheirOwnWay() {
		// A 1x1 orange pixel; all eight effects must give distinct colours, and effect 0 must
		// leave the pixel unchanged.
		Bitmap photo = bitmap(1, 1, Color.rgb(200, 100, 50));
		Set<Integer> colours = new HashSet<>();
		// Effects 0 and 1 share scales, so only the desaturation step tells them apart.
		for (int id = 0; id < 8; id++)
			colours.add(ImageFilters.applyEffect(photo, id).getPixel(0, 0));
		assertEquals(8, colours.size());
		assertEquals(photo.getPixel(0, 0), ImageFilters.applyEffect(photo, 0).getPixel(0, 0));
	}

	@Test
	public void photoListsShowTheirFolders() {
		// Two saves per folder; each list must show exactly that folder's two files.
		for (boolean cropped : new boolean[]{true, false}) {
			Set<String> saved = new HashSet<>();
			for (int i = 0; i < 2; i++)
				saved.add(AppUtils.savePng(context, bitmap(10, 10, Color.RED), cropped).getPath());
			ScreenPhotoList list = Robolectric.buildActivity(ScreenPhotoList.class,
					new Intent().putExtra("isCroppedPhotos", cropped)).setup().get();
			Adapter adapter = ((GridView) list.findViewById(R.id.gridview_image)).getAdapter();
			assertEquals(saved, new HashSet<>(Arrays.asList(adapter.getItem(0), adapter.getItem(1))));
			assertEquals(2, adapter.getCount());
		}
	}
}
