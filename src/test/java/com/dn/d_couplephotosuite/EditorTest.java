/*
 * Robolectric tests that run the app screen by screen: the launcher's frame picker, the editor,
 * the crop window, the text and sticker dialogs, saving, sharing and the permission requests.
 * Robolectric does not run started activities but records them on each shadow. The tests therefore
 * build the next activity from the recorded intent and feed results back with receiveResult.
 * Touches are synthetic MotionEvents dispatched to views, and what a view shows is checked by
 * drawing it into a bitmap and reading pixels. Several checks read static fields the activities
 * share, such as CropActivity.croppedBitmap, ImageEditingActivity.textBitmap and
 * savedImageFilePath.
 */
package com.dn.d_couplephotosuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.dn.d_couplephotosuite.Activity.CropActivity;
import com.dn.d_couplephotosuite.Activity.ImageEditingActivity;
import com.dn.d_couplephotosuite.Activity.SelectFrameActivity;
import com.dn.d_couplephotosuite.Activity.ShareActivity;
import com.dn.d_couplephotosuite.util.Constants;
import com.dn.d_couplephotosuite.view.ImageStickerView;
import com.dn.d_couplephotosuite.view.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
    /**
     * The colours of the two solid photos that editorWithPhotos puts in the first and second slot.
     */
    private static final int BLUE = Color.BLUE, GREEN = Color.GREEN;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks posted to the paused main looper, including delayed ones due within the next
     * 100 ms, so that dialogs, layout and posted work settle before a check.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Draws the view at its laid-out size; a view with zero width or height would make
     * createBitmap throw, so the view must already be measured and placed.
     */
    private static Bitmap render(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Reads the centre of the drawable's own bitmap, not of the screen, so it tells which picture
     * a slot holds whatever its image matrix does; the drawable must be a BitmapDrawable.
     */
    private static int pixel(ImageView view)
    {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Compares pixels with a fresh decode of the resource, since the view holds a different Bitmap
     * object even when it shows the same drawable.
     */
    private static boolean shows(ImageView view, int drawable)
    {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(view.getResources(), drawable));
    }

    /**
     * Looks for an exact ARGB match, so a blended or half-transparent pixel of that colour does
     * not count.
     */
    private static boolean has(Bitmap bitmap, int color)
    {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels)
            if (pixel == color)
                return true;
        return false;
    }

    /** A sticker in edit shows its red delete control. */
    private static boolean inEdit(View sticker)
    {
        return has(render(sticker), Color.RED);
    }

    /**
     * Builds one pointer per x, y pair, with ids 0, 1 and so on in order; for ACTION_POINTER_DOWN
     * or UP the caller shifts the pointer index into the action. Dispatched to a FrameLayout, the
     * event goes to its children, last added first, until one takes it.
     */
    private static void touch(View view, int action, float... xy)
    {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * A single move carries the whole displacement, so the listener sees the full change in one
     * step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY)
    {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /** Starts the app at its launcher and opens the editor with the frame at that position. */
    private ImageEditingActivity startEditor(int position)
    {
        // The launch intent comes from the manifest, so this fails if another activity becomes the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SelectFrameActivity.class.getName(), launch.getComponent().getClassName());
        SelectFrameActivity picker = Robolectric.buildActivity(SelectFrameActivity.class, launch).setup().get();
        ((GridView) picker.findViewById(R.id.gridFrameList)).performItemClick(null, position, 0);
        // The picker's startActivity is only recorded; building the editor from that same intent
        // is what carries the FrmID extra into it.
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ImageEditingActivity.class, open).setup().get();
    }

    /** Picks a solid picture through the gallery and keeps what the crop window shows. */
    private void addPhoto(ImageEditingActivity editor, int width, int height, int color) throws Exception
    {
        // The solid picture is written as a PNG file so the editor decodes it through a real file
        // Uri, the way a gallery answer arrives.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the read permission already granted, the gallery button goes straight to
        // ACTION_PICK instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.ll_gallery).performClick();
        ShadowActivity shadow = shadowOf(editor);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result reaches the editor's onActivityResult by matching the recorded pick intent.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The editor then starts the crop window for result; built from that intent it shows the
        // picked picture, and Done stores what it shows in croppedBitmap.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        // No data comes back with the crop result; the editor takes the picture from the static
        // CropActivity.croppedBitmap.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
    }

    private ImageEditingActivity editorWithPhotos() throws Exception
    {
        ImageEditingActivity editor = startEditor(0);
        // The first photo lands in img1 and the second in img2, as the slot test checks.
        addPhoto(editor, 400, 300, BLUE);
        addPhoto(editor, 200, 500, GREEN);
        idle();
        return editor;
    }

    private ImageStickerView addSticker(ImageEditingActivity editor, int position)
    {
        editor.findViewById(R.id.ll_sticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) dialog.findViewById(R.id.gridStickerList)).performItemClick(null, position, 0);
        assertFalse(dialog.isShowing());
        idle();
        FrameLayout canvas = editor.findViewById(R.id.f_layout);
        // The new sticker is the canvas's last child once the dialog has closed.
        return (ImageStickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /** Types the text, picks a font and a colour, and taps done; returns the dialog. */
    private Dialog addText(ImageEditingActivity editor, String text, int font, int colour)
    {
        editor.findViewById(R.id.ll_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog finish showing before its fields are filled.
        idle();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        ((GridView) dialog.findViewById(R.id.gvfontlist)).performItemClick(null, font, 0);
        ((GridView) dialog.findViewById(R.id.gvcolorlist)).performItemClick(null, colour, 0);
        dialog.findViewById(R.id.iv_done).performClick();
        idle();
        return dialog;
    }

    @Test
    public void startShowsFramesAndOpensEditorWithTheTappedOne()
    {
        // Position 1 in the picker's list is frame2.
        ImageEditingActivity editor = startEditor(1);
        assertTrue(shows((ImageView) editor.findViewById(R.id.Img_Frm), R.drawable.frame2));
    }

    @Test
    public void photosComeThroughCropIntoBothSlotsAndUnlockTheTools() throws Exception
    {
        ImageEditingActivity editor = startEditor(0);
        // Before any photo is in place, each of these tools only shows the toast.
        for (int tool : new int[] {R.id.ll_text, R.id.ll_sticker, R.id.ll_flip, R.id.save})
        {
            editor.findViewById(tool).performClick();
            assertEquals("Select Photo.......", ShadowToast.getTextOfLatestToast());
        }
        // A save with no photo creates no folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), Constants.folderName).exists());

        ImageView photo1 = editor.findViewById(R.id.img1), photo2 = editor.findViewById(R.id.img2);
        addPhoto(editor, 400, 300, BLUE);
        assertEquals(BLUE, pixel(photo1));
        assertNull(photo2.getDrawable());
        addPhoto(editor, 200, 500, GREEN);
        assertEquals(GREEN, pixel(photo2));
        assertEquals(BLUE, pixel(photo1));
        // A fresh crop window, unrelated to the photos, gives the window's width. The kept bitmap
        // matches that width whatever size the picked picture had, since Done captures the view
        // rather than the picture.
        View cropWindow = Robolectric.buildActivity(CropActivity.class).setup().get().findViewById(R.id.crop_view);
        assertEquals(cropWindow.getWidth(), CropActivity.croppedBitmap.getWidth());
        // With both slots full, a third photo replaces the second slot and leaves the first.
        addPhoto(editor, 300, 300, Color.YELLOW);
        assertEquals(Color.YELLOW, pixel(photo2));
        assertEquals(BLUE, pixel(photo1));
        editor.findViewById(R.id.ll_text).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dragMovesAndPinchZoomsAPhoto() throws Exception
    {
        ImageView photo = editorWithPhotos().findViewById(R.id.img1);
        float[] start = new float[9], moved = new float[9], zoomed = new float[9];
        photo.getImageMatrix().getValues(start);
        // Going from (10,10) to (40,20) adds 30 and 10 to the matrix translation.
        drag(photo, 10, 10, 40, 20);
        photo.getImageMatrix().getValues(moved);
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 10, moved[Matrix.MTRANS_Y], 0.01);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        // A second finger at index 1 starts 50 pixels from the first, and the move to x 110 makes
        // that 100. The listener therefore scales by 100 / 50 = 2 about their midpoint (35, 10).
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 60, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 10, 10, 110, 10);
        // Moves after a finger is lifted keep the zoom.
        touch(photo, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 10, 110, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 20, 10);
        photo.getImageMatrix().getValues(zoomed);
        assertEquals(2 * moved[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void flipMirrorsBothPhotosAndASecondFlipRestoresThem() throws Exception
    {
        ImageEditingActivity editor = editorWithPhotos();
        View flip = editor.findViewById(R.id.ll_flip);
        flip.performClick();
        // Each flip adds 180 degrees to rotationY, so two flips read 360, which looks the same as
        // 0.
        assertEquals(180, editor.findViewById(R.id.img1).getRotationY(), 0);
        assertEquals(180, editor.findViewById(R.id.img2).getRotationY(), 0);
        flip.performClick();
        assertEquals(360, editor.findViewById(R.id.img1).getRotationY(), 0);
        assertEquals(360, editor.findViewById(R.id.img2).getRotationY(), 0);
    }

    @Test
    public void textDialogAddsTextStickersInTheirFontAndColour() throws Exception
    {
        ImageEditingActivity editor = editorWithPhotos();
        editor.findViewById(R.id.ll_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView gravity = dialog.findViewById(R.id.iv_gravity);
        // Each tap on the alignment button moves to the next icon: right, then left, then centre.
        for (int icon : new int[] {R.drawable.alignright, R.drawable.alignleft, R.drawable.aligncenter})
        {
            gravity.performClick();
            assertTrue(shows(gravity, icon));
        }
        // Done with no text only toasts and leaves the dialog open.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        FrameLayout canvas = editor.findViewById(R.id.f_layout);
        int children = canvas.getChildCount();
        dialog = addText(editor, "Hello world", 2, 6);
        assertFalse(dialog.isShowing());
        // The colour grid's items are colour ints, so item 6 is the colour the text must be drawn
        // in.
        int colour = (Integer) ((GridView) dialog.findViewById(R.id.gvcolorlist)).getItemAtPosition(6);
        // textBitmap is the picture rendered from the text added last.
        Bitmap mono = ImageEditingActivity.textBitmap;
        assertTrue(has(mono, colour));
        View first = canvas.getChildAt(children);
        assertTrue(first instanceof TextStickerView && inEdit(first));

        addText(editor, "Hello world", 10, 6);
        // The same text in font 10 renders to a different width than in font 2, which shows the
        // font is applied.
        assertNotEquals(mono.getWidth(), ImageEditingActivity.textBitmap.getWidth());
        // Adding a new text sticker takes the edit state from the one before it.
        assertFalse(inEdit(first));
        assertTrue(inEdit(canvas.getChildAt(children + 1)));

        // Text of spaces only leaves textBitmap null.
        addText(editor, "   ", 0, 0);
        assertNull(ImageEditingActivity.textBitmap);
    }

    @Test
    public void stickerDialogAddsStickersThatAreEditedOneAtATime() throws Exception
    {
        ImageEditingActivity editor = editorWithPhotos();
        editor.findViewById(R.id.ll_sticker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sticker dialog offers 27 stickers, and its back button closes it without adding one.
        assertEquals(27, ((GridView) dialog.findViewById(R.id.gridStickerList)).getCount());
        dialog.findViewById(R.id.back_dialog).performClick();
        assertFalse(dialog.isShowing());

        FrameLayout canvas = editor.findViewById(R.id.f_layout);
        ImageStickerView first = addSticker(editor, 0), second = addSticker(editor, 1);
        assertTrue(inEdit(second) && !inEdit(first));
        // Each sticker starts centred on the canvas, so both lie under its middle, and the top
        // one, the second, takes the first drag.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        drag(canvas, x, y, x + 100, y);
        // After the 100 pixel move, the second sticker is gone from the centre and covers x + 100.
        assertEquals(Color.TRANSPARENT, pixel(second, x, y));
        assertEquals(255, Color.alpha(pixel(second, x + 100, y)));
        // A tap on the centre now reaches the first sticker beneath, which takes the edit state
        // from the second.
        drag(canvas, x, y, x, y);
        assertTrue(inEdit(first) && !inEdit(second));
        // The 64 pixel sticker's resize control is at its bottom-right corner; this drag makes it
        // 1.41 times larger and turns it 45 degrees, which brings its delete control above the centre.
        drag(canvas, x + 32, y + 32, x, y + 64);
        // The red delete control now sits 64 pixels above the centre, and tapping it takes the
        // sticker off the canvas.
        assertEquals(Color.RED, pixel(first, x, y - 64));
        drag(canvas, x, y - 64, x, y - 64);
        assertEquals(-1, canvas.indexOfChild(first));

        // A tap on the moved second sticker puts it in edit, and adding text leaves it there; a
        // tap near the canvas corner then ends edit on both.
        drag(canvas, x + 100, y, x + 100, y);
        addText(editor, "Hi", 0, 6);
        View text = canvas.getChildAt(canvas.getChildCount() - 1);
        assertTrue(inEdit(second) && inEdit(text));
        drag(canvas, 4, 4, 4, 4);
        assertFalse(inEdit(second) || inEdit(text));
    }

    /**
     * Renders the whole sticker view; as a sticker fills the canvas, canvas coordinates can be
     * used directly.
     */
    private static int pixel(View view, float x, float y)
    {
        return render(view).getPixel((int) x, (int) y);
    }

    @Test
    public void frameSwapsTheFrameAndBackOpensAPickerThatOpensANewEditor()
    {
        ImageEditingActivity editor = startEditor(0);
        ImageView frame = editor.findViewById(R.id.Img_Frm);
        ShadowActivity shadow = shadowOf(editor);
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED})
        {
            editor.findViewById(R.id.ll_frame).performClick();
            ShadowActivity.IntentForResult select = shadow.getNextStartedActivityForResult();
            // The Frame button starts the picker for result with request code 556.
            assertEquals(556, select.requestCode);
            // This picker finishes with a result, which the shown SelectFrameActivity does only
            // while ImageEditingActivity.selectingFrame was true when it was created.
            SelectFrameActivity picker = Robolectric.buildActivity(SelectFrameActivity.class, select.intent).setup().get();
            if (result == Activity.RESULT_OK)
                ((GridView) picker.findViewById(R.id.gridFrameList)).performItemClick(null, 2, 0);
            else
                picker.onBackPressed();
            // A frame tap and back both finish the picker; back gives RESULT_CANCELED and no
            // intent.
            assertTrue(picker.isFinishing());
            assertEquals(result, shadowOf(picker).getResultCode());
            shadow.receiveResult(select.intent, result, shadowOf(picker).getResultIntent());
            // Frame 3 shows after the OK round and is kept after the cancelled one.
            assertTrue(shows(frame, R.drawable.frame3));
        }

        // Back ends the editor and starts a new picker. That picker was not opened for a result,
        // so a tap starts another editor with the frame in FrmID and the picker stays open.
        editor.findViewById(R.id.back).performClick();
        assertTrue(editor.isFinishing());
        SelectFrameActivity picker = Robolectric.buildActivity(SelectFrameActivity.class, shadow.getNextStartedActivity()).setup().get();
        ((GridView) picker.findViewById(R.id.gridFrameList)).performItemClick(null, 1, 0);
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals(R.drawable.frame2, open.getIntExtra("FrmID", 0));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void saveWritesTheWholeCanvasWithoutEditControlsAndSharesIt() throws Exception
    {
        ImageEditingActivity editor = editorWithPhotos();
        addSticker(editor, 0);
        addText(editor, "Hi", 0, 6);
        // A file where the folder goes makes the write fail: no share screen opens.
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.folderName);
        assertTrue(folder.createNewFile());
        // Clears what was started earlier, so the next check sees only what this save starts.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.save).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(folder.delete());
        // With the folder path free again, save writes the file and opens the share screen.
        editor.findViewById(R.id.save).performClick();

        File saved = new File(ImageEditingActivity.savedImageFilePath);
        // The folder holds just the one file, named as eight digits, an underscore, six digits and
        // .jpeg.
        assertEquals(1, folder.list().length);
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        // The first broadcast asks the media scanner to add the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        View canvas = editor.findViewById(R.id.f_layout);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has exactly the canvas's size.
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());
        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        // Where the sticker's red delete control was, the photo shows.
        int photo = jpeg.getPixel(x - 32, y - 32);
        // JPEG compression shifts colours a little, so the blue photo is checked with a margin
        // instead of an exact value.
        assertTrue(Color.red(photo) < 32 && Color.green(photo) < 32 && Color.blue(photo) > 223);

        Intent share = shadowOf(editor).getNextStartedActivity();
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The share screen decodes the same file, so its bitmap matches pixel for pixel.
        assertTrue(jpeg.sameAs(((BitmapDrawable) ((ImageView) shareActivity.findViewById(R.id.share_image)).getDrawable()).getBitmap()));
        shareActivity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        // Share wraps the send intent in a chooser, and the send intent carries the file Uri as
        // its stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Answers the permission request the activity made last, as the system does. */
    private static void answer(Activity activity, int... results)
    {
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric delivers a permission request as an activity started for result. The answer
        // echoes its permission names with one result per name, in order, and an empty result
        // array stands for a dismissed request.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        String names = PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(names, request.getStringArrayExtra(names))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void permissionAnswersAskAgainOpenTheGalleryOrExplain()
    {
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        ImageEditingActivity editor = startEditor(0);
        ShadowActivity shadow = shadowOf(editor);
        // Opening the editor at once asks for two permissions with request code 56; denying both
        // without a rationale only toasts.
        assertEquals(56, shadow.getLastRequestedPermission().requestCode);
        answer(editor, denied, denied);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());

        // Without the read permission, the gallery button asks for it with code 23.
        editor.findViewById(R.id.ll_gallery).performClick();
        ShadowActivity.PermissionsRequest read = shadow.getLastRequestedPermission();
        assertEquals(23, read.requestCode);
        // An empty answer leads to no further request.
        answer(editor);
        assertSame(read, shadow.getLastRequestedPermission());
        editor.findViewById(R.id.ll_gallery).performClick();
        String readStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
        // While a rationale is due, a denial leads to a new request with the same code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(readStorage, true);
        answer(editor, denied);
        assertNotSame(read, read = shadow.getLastRequestedPermission());
        assertEquals(23, read.requestCode);
        // Once the user says "don't ask again", a denial is not asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(readStorage, false);
        answer(editor, denied);
        assertSame(read, shadow.getLastRequestedPermission());
        editor.findViewById(R.id.ll_gallery).performClick();
        // Granting it opens the picture picker.
        answer(editor, granted);
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());

        // In a new editor, the startup request is answered with the second permission denied while
        // the camera's rationale is due, and an explaining dialog shows. Its positive button asks
        // again, and granting both opens the picker.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        editor = startEditor(0);
        shadow = shadowOf(editor);
        answer(editor, granted, denied);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        answer(editor, granted, granted);
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
    }
}
