/*
 * Runs the couple-photo editing screen: two gallery photos sit under a frame image, and the user
 * can add image stickers and text stickers, mirror the photos, change the frame and save the
 * result. The user picks a photo from the gallery, CropActivity crops it, and the crop fills
 * photoView1 first and photoView2 after that. Text, sticker, flip and save stay blocked until both
 * photo views are filled. On save, the edit handles of the active stickers are cleared, and
 * canvasLayout is copied and trimmed to its drawn pixels. The result is written as a JPEG and
 * ShareActivity is opened. Several statics (textBitmap, pickedBitmap, the saved paths,
 * selectingFrame) hold state that other screens or later steps can read.
 */
package com.dn.d_couplephotosuite.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dn.d_couplephotosuite.R;
import com.dn.d_couplephotosuite.listener.TouchListener;
import com.dn.d_couplephotosuite.adapter.FontAdapter;
import com.dn.d_couplephotosuite.adapter.StickerAdapter;
import com.dn.d_couplephotosuite.util.Constants;
import com.dn.d_couplephotosuite.view.ImageStickerView;
import com.dn.d_couplephotosuite.view.TextStickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageEditingActivity extends AppCompatActivity
{
    /**
     * The frame drawn over the two photos, the two photo views the crops fill, and the save and
     * back buttons.
     */
    ImageView frameImageView, photoView1, photoView2, saveButton, backButton;
    /**
     * Holds the most recent text bitmap, rendered and cropped when the text dialog's done button
     * is pressed; it is static, so it keeps its value after this activity goes away.
     */
    public static Bitmap textBitmap;
    /**
     * The text sticker whose edit handles are shown; the save and canvas-click handlers clear its
     * edit state, and it stays null until the first text sticker is added.
     */
    public static TextStickerView activeTextSticker;
    /**
     * The image sticker whose edit handles are shown; addSticker sets it, and the sticker's onEdit
     * callback expects it to be non-null at that point.
     */
    ImageStickerView activeImageSticker;
    StickerAdapter stickerAdapter;
    /**
     * Toolbar entries for the gallery, text, sticker, flip and frame actions, each wired to a
     * click handler in onCreate.
     */
    LinearLayout galleryLayout, textLayout, stickerLayout, flipLayout, frameLayout;
    /**
     * Container holding the photos, the frame and every sticker; captureCanvas copies what it
     * draws, so anything added to it ends up in the saved image.
     */
    FrameLayout canvasLayout;
    private EditText textEditText;

    InputMethodManager inputMethodManager;
    private LinearLayout fontListLayout, colorListLayout;
    GridView fontGrid, colorGrid;
    ImageView keyboardButton, fontStyleButton, colorButton, doneButton;
    private ImageView gravityButton;
    private Typeface typeface;
    private Dialog textDialog;
    /**
     * Asset file names for the text fonts; FontAdapter gets the same array, so a grid position is
     * an index into it.
     */
    String[] fontFiles = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf", "font6.ttf", "font9.ttf", "font11.ttf",
            "font12.ttf", "font14.TTF", "font16.TTF", "font20.ttf", "font22.ttf"};
    /**
     * Text is white until a color is picked.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Alignment cycle for the text dialog: 0 moves to right (1), 1 moves to left (2), and 2 moves
     * back to center (0).
     */
    private int gravityState = 0;
    private Bundle extras;
    private int frameId;
    /**
     * Canvas and bitmap from the most recent captureView call; they are replaced on every call.
     */
    public static Canvas drawCanvas;
    public static Bitmap cachedBitmap;
    /**
     * Image stickers in stacking order; onTop moves an entry to the end, and onDeleteClick removes
     * it along with its view.
     */
    private ArrayList<View> imageStickers;
    /**
     * Text stickers in stacking order, handled the same way as imageStickers.
     */
    private ArrayList<View> textStickers;

    /**
     * Both are set to the same absolute JPEG path by saveBitmap, before the write is attempted.
     */
    public static String savedImagePath, savedImageFilePath;
    /**
     * True while the frame picker started with request code 556 is open; a successful 556 result
     * sets it back to false.
     */
    public static boolean selectingFrame = false;
    /**
     * First holds the full gallery image before it is cropped, then holds the trimmed canvas copy
     * on save.
     */
    public static Bitmap pickedBitmap;

    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;

    /**
     * Request code for the gallery pick; onActivityResult matches it to load the chosen image.
     */
    private static int pickImageRequest = 1;
    /**
     * Width and height of each color swatch cell in the text dialog, in pixels, because it goes
     * straight into the layout params.
     */
    private static int colorSwatchSize = 80;

    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Window feature requested on the sticker dialog before its content is set.
     */
    private int stickerDialogFeature = Window.FEATURE_CONTENT_TRANSITIONS;
    private String logTag = "vv";
    /**
     * True while the photos show unmirrored; the flip handler swaps it each time.
     */
    private boolean notFlipped = true;


    /**
     * Builds an opaque color, with alpha 255, from hue in degrees and saturation and value from 0
     * to 1; for example hsvToColor(120, 1, 1) gives pure green.
     */
    public static int hsvToColor(float hue, float saturation, float value)
    {
        return Color.HSVToColor(255,  new float[] { hue, saturation, value });
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap and stores both the bitmap and its canvas in the
     * static fields. A view with no measured height is first measured and laid out at the origin,
     * so a view that was never attached can still be drawn at its content size. A view that is
     * already measured is drawn at its current width and height.
     */
    public static Bitmap captureView(View view)
    {
        // A view made in code and never attached, such as the ImageView built in the text dialog,
        // reports zero here and takes this branch.
        if (view.getMeasuredHeight() <= 0)
        {
            view.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cachedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(cachedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(drawCanvas);
            return cachedBitmap;
        }

        cachedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(cachedBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(drawCanvas);
        return cachedBitmap;
    }

    /**
     * Moves edit mode from the previous text sticker to the given one, so only one shows its
     * handles; the argument must not be null.
     */
    private void setActiveTextSticker(TextStickerView sticker)
    {
        if (activeTextSticker != null)
            activeTextSticker.setInEdit(false);
        activeTextSticker = sticker;
        activeTextSticker.setInEdit(true);

    }

    /**
     * Same hand-off as setActiveTextSticker, but for image stickers.
     */
    private void setActiveImageSticker(ImageStickerView sticker)
    {
        if (activeImageSticker != null)
            activeImageSticker.setInEdit(false);
        activeImageSticker = sticker;
        activeImageSticker.setInEdit(true);
    }

    /**
     * OK and Cancel both go to the same listener, which tells them apart by the button constant it
     * receives.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    /** Returns whether the JPEG was written. */
    private boolean saveBitmap(final Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");

        // Files go in a folder named by Constants.folderName under external storage; mkdirs does
        // nothing when the folder is already there.
        File sdcard = Environment.getExternalStorageDirectory();
        File folder = new File(sdcard.getAbsolutePath() + "/" + Constants.folderName);
        folder.mkdirs();

        // create file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is only accurate to the second, so two saves in the same second get the same
        // name and the later write replaces the file.
        String imageFileName = timeStamp + ".jpeg";
        File imageFile = new File(folder, imageFileName);
        imageFile.renameTo(imageFile);
        String storedImagePath = "file://" + sdcard.getAbsolutePath() + "/" + Constants.folderName + "/" + imageFileName;
        savedImageFilePath = sdcard.getAbsolutePath() + "/" + Constants.folderName + "/" + imageFileName;
        savedImagePath = savedImageFilePath;
        Log.d("cache uri=", storedImagePath);



        OutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(imageFile);
            // A compress call that returns false goes to the catch block and the method returns
            // false, so the caller never moves on to the share screen with a missing file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStream))
                throw new IOException("JPEG not written");
            fileOutStream.flush();
            fileOutStream.close();
            // The media scanner broadcast is sent only after a successful write, so gallery apps
            // list the new JPEG.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream when the write threw before it was closed; a second close does nothing.
            if (fileOutStream != null)
                try { fileOutStream.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }


    /**
     * Adds a new image sticker for a drawable resource on top of the canvas, appends it to
     * imageStickers and makes it the active sticker. Its callbacks remove it, hand edit mode to
     * it, or move it to the end of the list.
     */
    private void addSticker(int resId) {
        final ImageStickerView sticker = new ImageStickerView(this);
        sticker.setImageResource(resId);
        sticker.setOperationListener(new ImageStickerView.OperationListener() {
            @Override
            public void onDeleteClick()
            {
                // Removes the sticker from both the list and the layout, so later captures no
                // longer include it.
                imageStickers.remove(sticker);
                canvasLayout.removeView(sticker);
            }

            @Override
            public void onEdit(ImageStickerView imageSticker) {

                // Hand-off of edit mode; activeImageSticker is non-null here because adding a
                // sticker always makes it active.
                activeImageSticker.setInEdit(false);
                activeImageSticker = imageSticker;
                activeImageSticker.setInEdit(true);
            }


            @Override
            public void onTop(ImageStickerView imageSticker) {
                // Moves the sticker to the end of the list. When it is already last, the early
                // return leaves the list as it is.
                int index = imageStickers.indexOf(imageSticker);
                if (index == imageStickers.size() - 1) {
                    return;
                }
                ImageStickerView removed = (ImageStickerView) imageStickers.remove(index);
                imageStickers.add(imageStickers.size(), removed);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        canvasLayout.addView(sticker, params);
        imageStickers.add(sticker);
        // The new sticker takes edit mode away from whichever sticker had it before.
        setActiveImageSticker(sticker);
    }


    /**
     * Builds the swatches for the text color grid in a fixed order: fully saturated hues every 20
     * degrees from 0 to 360, then three lighter tints of each hue (saturation 0.25, 0.5 and 0.75),
     * then two darker shades of each hue (value 0.5 and 0.75), and last a run of grays from black
     * upward in steps of 0.1. For example, 19 hue steps times 3 tints gives 57 entries in the
     * second block.
     */
    public static ArrayList buildColorPalette()
    {
        ArrayList colors = new ArrayList<Integer>();

        for (int c = 0; c <= 360; c += 20)
        {
                colors.add(hsvToColor(c, 1.0f, 1.0f));
        }
        for (int c = 0; c <= 360; c += 20)
        {

                colors.add(hsvToColor(c, 0.25f, 1.0f));
                colors.add(hsvToColor(c, 0.50f, 1.0f));
                colors.add(hsvToColor(c, 0.75f, 1.0f));

        }
        for (int c = 0; c <= 360; c += 20)
        {
            colors.add(hsvToColor(c, 1.0f, 0.5f));
            colors.add(hsvToColor(c, 1.0f, 0.75f));
        }
        // The gray steps add up float values, so the last step depends on rounding near 1.0.
        for (float c = 0.0f; c <= 1.0f; c += 0.1f)
        {
        	colors.add(hsvToColor(0.0f, 0.0f, c));
        }
        return colors;
    }


    /**
     * Opens the system image picker; the chosen image comes back in onActivityResult under
     * pickImageRequest. An AdMob interstitial is shown at the same time if one has already loaded.
     */
    private void pickImage()
    {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, pickImageRequest);
        showAdMobAd();
    }

    private void loadFacebookAd()
    {
        // The ad object is made once; each later resume loads it again.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.loadAd();
            return;
        }
        facebookInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // The only callback that does anything is onError, which logs the ad error message.
        facebookInterstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.d("tester", adError.getErrorMessage()+"");
            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {

            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitialAd.loadAd();
    }
    /**
     * Shows the ad only when it exists and isAdLoaded() reports true.
     */
    private void showFacebookAd() {
        if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
            facebookInterstitialAd.show();
        }
    }
    /**
     * Creates the AdMob interstitial with the ad unit from resources; loading it is a separate
     * step in loadAdMobRequest.
     */
    private com.google.android.gms.ads.InterstitialAd createAdMobAd() {
        com.google.android.gms.ads.InterstitialAd adMobAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        adMobAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Starts loading a new ad once the shown one is closed, so a later showAdMobAd
                // call can find a loaded ad.
                loadAdMobRequest();
            }
        });
        return adMobAd;
    }

    /**
     * Needs adMobInterstitialAd to be set, which onCreate does before the first call.
     */
    private void loadAdMobRequest() {
        adMobInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when it exists and isLoaded() reports true.
     */
    private void showAdMobAd() {
        if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
            adMobInterstitialAd.show();
        }
    }

    /**
     * Fills the sticker grid's source list; a grid position is an index into this list, so the
     * order here is the order shown. It runs once from onCreate and appends each time it is
     * called.
     */
    private void loadStickerIds()
    {
        stickerIds.add(R.drawable.s1);
        stickerIds.add(R.drawable.s2);
        stickerIds.add(R.drawable.s3);
        stickerIds.add(R.drawable.s4);
        stickerIds.add(R.drawable.s5);
        stickerIds.add(R.drawable.s6);
        stickerIds.add(R.drawable.s7);
        stickerIds.add(R.drawable.s8);
        stickerIds.add(R.drawable.s9);
        stickerIds.add(R.drawable.s10);
        stickerIds.add(R.drawable.s11);
        stickerIds.add(R.drawable.s12);
        stickerIds.add(R.drawable.s13);
        stickerIds.add(R.drawable.s14);
        stickerIds.add(R.drawable.s15);
        stickerIds.add(R.drawable.s16);
        stickerIds.add(R.drawable.s17);
        stickerIds.add(R.drawable.s19);
        stickerIds.add(R.drawable.s20);
        stickerIds.add(R.drawable.s21);
        stickerIds.add(R.drawable.s22);
        stickerIds.add(R.drawable.s23);
        stickerIds.add(R.drawable.s24);
        stickerIds.add(R.drawable.s25);
        stickerIds.add(R.drawable.s26);
        stickerIds.add(R.drawable.s28);
        stickerIds.add(R.drawable.s30);
    }

    /**
     * Copies what canvasLayout currently draws and trims the copy to the smallest rectangle
     * holding every non-transparent pixel. The drawing cache is turned on only long enough to copy
     * it.
     */
    private Bitmap captureCanvas()
    {
        canvasLayout.setDrawingCacheEnabled(true);
        // The cache bitmap is copied before the cache is turned off, because turning it off can
        // free the bitmap it returned.
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
             bitmap.setConfig(Bitmap.Config.ARGB_8888);

        canvasLayout.setDrawingCacheEnabled(false);
        int x1 = 0; // pixels from left
        int x2 = 0; // pixels from right
        int y1 = 0; // pixels from top
        int y2 = 0; //pixels from bottom
        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        x2 = imageWidth;
        x1 = imageWidth;
        y2 = imageHeight;
        y1 = imageHeight;

        // x1 and y1 start at the full width and height, so the first non-transparent pixel always
        // lowers them. x2 and y2 are the pixel's distances from the right and bottom edges, so the
        // last drawn column and row stay in, and they shrink the same way.
        for (int i = 0; i < imageWidth; i++)
        {
            for (int j = 0; j < imageHeight; j++)
            {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT)
                {
                    if ((i - 0) < x1)
                    {
                        x1 = i - 0;
                    }
                    if ((imageWidth - 1 - i) < x2)
                    {
                        x2 = imageWidth - 1 - i;
                    }
                    if ((j - 0) < y1)
                    {
                        y1 = j - 0;
                    }
                    if ((imageHeight - 1 - j) < y2)
                    {
                        y2 = imageHeight - 1 - j;
                    }
                }
            }
        }

        Log.d("Trimed bitmap", "left:" + x1 + " right:" + x2 + " top:" + y1 + " bottom:" + y2);
        // Example: in a bitmap 10 pixels wide with drawn columns 2 to 5, x1 = 2 and x2 = 10 - 1 -
        // 5 = 4, so the width is 10 - 2 - 4 = 4, which covers columns 2 to 5.
        return Bitmap.createBitmap(bitmap, x1, y1, imageWidth - x1 - x2, imageHeight - y1 - y2);
    }


    /**
     * Returns true when camera and external-storage write access are both granted. Otherwise it
     * requests the missing ones under code 56 and returns false, and onRequestPermissionsResult
     * handles the answer.
     */
    private boolean checkPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), 56);
            return false;
        }
        return true;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none
    Bitmap cropToContent(Bitmap bmp)
    {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;

        for(int y=0;y<bmp.getHeight();y++)
        {
            for(int x=0;x<bmp.getWidth();x++)
            {
                // Shifting right by 24 and masking with 0xff gives the alpha byte, so any pixel
                // that is not fully transparent counts, even a faint one with alpha 1.
                if(((bmp.getPixel(x,y)>>24) & 0xff )> 0)
                {
                    if(x<left)
                        left = x;
                    if(x>right)
                        right = x;
                    if(y<top)
                        top = y;
                    if(y>bottom)
                        bottom = y;
                }
            }
        }

        if(right>=left && bottom>=top) {
            // The bounds are inclusive, so one is added to each extent: content found only at x =
            // 3 to 7 gives a width of 5.
            bmp = Bitmap.createBitmap(bmp, left, top, right-left+1, bottom-top+1);
        } else
            bmp = null;

        return bmp;
    }
    /**
     * Set to true once both photo views hold a crop; the text, sticker, flip and save actions
     * check it.
     */
    private boolean photosSelected = false;
    /**
     * Opens the full-screen text editor dialog with a font grid, a color grid, an alignment toggle
     * and a done button. Font, color and alignment choices apply to the edit field and a preview
     * TextView. On done, the text is drawn through txtEnteredText into a bitmap, cropped to its
     * pixels, and placed on the canvas as a new active TextStickerView.
     */
    protected void showTextDialog() {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setContentView(R.layout.activity_text);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard when the dialog opens, so the user can type straight into the
        // field that gets focus next.
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
        final TextView previewText = new TextView(this);
        textEditText = (EditText) textDialog.findViewById(R.id.edittext);

        textEditText.requestFocus();
        fontListLayout = (LinearLayout) textDialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        fontGrid = (GridView) textDialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));

        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the typeface from assets on each pick; the done step uses the last one
                // chosen, or null, which means the default typeface.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textEditText.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }
        });

        colorListLayout = (LinearLayout) textDialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView) textDialog.findViewById(R.id.gvcolorlist);

        final ArrayList list = buildColorPalette();
        // Each cell's text is blanked and its background set to the palette color, so the grid
        // shows only swatches.
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setBackgroundColor((Integer) list.get(position));
                tv.setText("");
                tv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
                GridView.LayoutParams layoutParams = (GridView.LayoutParams) tv.getLayoutParams();
                layoutParams.width = colorSwatchSize;
                layoutParams.height = colorSwatchSize;
                tv.setLayoutParams(layoutParams);
                tv.requestLayout();
                return tv;
            }
        };

        colorGrid.setAdapter(adapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same selectedColor field is used by the done step, so a color chosen here
                // carries over to the next text the dialog makes.
                selectedColor = (Integer) parent.getItemAtPosition(position);
                textEditText.setTextColor(selectedColor);
                previewText.setTextColor(selectedColor);

            }
        });


        keyboardButton = (ImageView) textDialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(textEditText, InputMethodManager.SHOW_FORCED);
                // Showing the keyboard hides both picker panels; the font and color buttons below
                // do the reverse and hide the keyboard.
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);

            }
        });

        fontStyleButton = (ImageView) textDialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(textEditText.getWindowToken(), 0);

            }
        });

        colorButton = (ImageView) textDialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(textEditText.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });


        gravityButton = (ImageView) textDialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The icon set here shows the alignment the next click will apply, not the current
                // one.
                if (gravityState == 0)
                {
                    gravityState = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignright));
                    textEditText.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                }
                else if (gravityState == 1)
                {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.alignleft));
                    textEditText.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityState = 2;
                }
                else if (gravityState == 2)
                {
                    gravityState = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.aligncenter));
                    textEditText.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);

                }
            }
        });


        doneButton = (ImageView) textDialog.findViewById(R.id.iv_done);
        final TextView enteredTextView = (TextView) textDialog.findViewById(R.id.txtEnteredText);
        enteredTextView.setDrawingCacheEnabled(true);
        doneButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String enteredText = textEditText.getText().toString();
                // Empty text shows a toast and leaves the dialog open, so no empty sticker is
                // made.
                if (!enteredText.isEmpty())
                {
                    enteredTextView.setText(enteredText);
                    enteredTextView.setTypeface(typeface);
                    enteredTextView.setTextColor(selectedColor);
                    // The rendered text is always centered; the alignment chosen with
                    // gravityButton affects only the edit field and the preview.
                    enteredTextView.setGravity(Gravity.CENTER);

                    ImageView drawed = new ImageView(ImageEditingActivity.this);
                    enteredTextView.buildDrawingCache();
                    Bitmap bmp = enteredTextView.getDrawingCache();
                    drawed.setImageBitmap(bmp);
                    // The fresh ImageView has never been measured, so captureView measures it to
                    // its content and draws it at that size.
                    textBitmap = captureView(drawed);
                    // Cropping removes the transparent margin around the glyphs; a result with no
                    // drawn pixels would come back as null.
                    textBitmap = cropToContent(textBitmap);
                    enteredTextView.setDrawingCacheEnabled(false);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(textEditText.getWindowToken(), 0);


                    final TextStickerView sticker = new TextStickerView(ImageEditingActivity.this);
                    sticker.setBitmap(textBitmap);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    canvasLayout.addView(sticker, params);
                    textStickers.add(sticker);
                    sticker.setInEdit(true);
                    // The new sticker takes edit mode from the previous text sticker.
                    setActiveTextSticker(sticker);
                    sticker.setOperationListener(new TextStickerView.OperationListener()
                    {
                        @Override
                        public void onEdit(TextStickerView textSticker)
                        {

                            activeTextSticker.setInEdit(false);
                            activeTextSticker = textSticker;
                            activeTextSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(TextStickerView textSticker)
                        {
                            // Moves the sticker to the end of textStickers unless it is already
                            // last, the same as the image sticker's onTop.
                            int index = textStickers.indexOf(textSticker);
                            if (index == textStickers.size() - 1)
                            {
                                return;
                            }
                            TextStickerView removed = (TextStickerView) textStickers.remove(index);
                            textStickers.add(textStickers.size(), removed);
                        }

                        @Override
                        public void onDeleteClick()
                        {
                            textStickers.remove(sticker);
                            canvasLayout.removeView(sticker);
                        }


                    });

                    // The dialog closes only after the sticker has been added, so a failure before
                    // this line leaves it open.
                    textDialog.dismiss();

                }
                else
                    Toast.makeText(ImageEditingActivity.this, "text empty", Toast.LENGTH_SHORT).show();
            }
        });
        textDialog.show();
        // Window attributes are changed after show() so that the dialog fills the screen in both
        // directions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = textDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }
    /**
     * Shows a translucent grid of the sticker drawables. Choosing one adds it to the canvas
     * through addSticker and closes the dialog; the back icon or a touch outside closes it without
     * adding anything.
     */
    public void showStickerDialog()
    {
        final Dialog stickerDialog = new Dialog(this, android.R.style.Theme_Translucent);
        stickerDialog.requestWindowFeature(stickerDialogFeature);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        stickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        stickerDialog.setCanceledOnTouchOutside(true);
        ImageView backDialog = (ImageView) stickerDialog.findViewById(R.id.back_dialog);
        backDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                stickerDialog.dismiss();
            }
        });
        // The adapter gets the same stickerIds list, so the clicked position below indexes it
        // directly.
        stickerAdapter = new StickerAdapter(getApplicationContext(), stickerIds);
        GridView stickerListGrid = (GridView) stickerDialog.findViewById(R.id.gridStickerList);
        stickerListGrid.setAdapter(stickerAdapter);

        stickerListGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                addSticker(stickerIds.get(position));
                stickerDialog.dismiss();
            }
        });
        stickerDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or one with no data URI falls through all three branches and does
        // nothing.
        if(requestCode == pickImageRequest && resultCode == RESULT_OK && data!=null && data.getData()!=null)
        {
            Uri uri = data.getData();
            try
            {
                pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Intent i = new Intent(ImageEditingActivity.this, CropActivity.class);
                startActivityForResult(i, 123);
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }

        else if (requestCode == 123 && resultCode == RESULT_OK)
        {
            // The first crop goes to photoView1; any crop after that goes to photoView2, so a
            // third crop replaces the second photo.
            if (photoView1.getDrawable() == null)
                photoView1.setImageBitmap(CropActivity.croppedBitmap);
            else
                photoView2.setImageBitmap(CropActivity.croppedBitmap);
            if (photoView1.getDrawable() != null && photoView2.getDrawable() != null) {
                photosSelected = true;
            }
        }
        else if(requestCode == 556 && resultCode == RESULT_OK)
        {
            // The frame id comes back in the FrmID extra; when the extra is missing the default is
            // 0.
            int frmId = data.getIntExtra("FrmID", 0);
            frameImageView.setImageResource(frmId);
            selectingFrame = false;
        }
    }


    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        setContentView(R.layout.activity_image_editing);

        adMobInterstitialAd = createAdMobAd();
        loadAdMobRequest();
        canvasLayout = (FrameLayout) findViewById(R.id.f_layout);
        frameImageView = (ImageView) findViewById(R.id.Img_Frm);
        photoView1 = (ImageView) findViewById(R.id.img1);
        photoView2 = (ImageView) findViewById(R.id.img2);
        saveButton = (ImageView) findViewById(R.id.save);
        backButton = (ImageView) findViewById(R.id.back);
        galleryLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        stickerLayout = (LinearLayout) findViewById(R.id.ll_sticker);
        flipLayout = (LinearLayout) findViewById(R.id.ll_flip);
        frameLayout = (LinearLayout) findViewById(R.id.ll_frame);
        extras = getIntent().getExtras();
        frameId = extras.getInt("FrmID");
        imageStickers = new ArrayList<View>();
        textStickers = new ArrayList<View>();

        loadStickerIds();

        frameImageView.setImageDrawable(getResources().getDrawable(frameId));
        // Each photo gets its own TouchListener instance, so the two photos are moved separately.
        photoView1.setOnTouchListener(new TouchListener());
        photoView2.setOnTouchListener(new TouchListener());


        textLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The text, sticker, flip and save handlers each check photosSelected and show the
                // same toast until both photos are filled.
                if (!photosSelected)
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                else {
                    showTextDialog();
                }
            }
        });

        frameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectingFrame = true;
                Intent i = new Intent(ImageEditingActivity.this, SelectFrameActivity.class);
                startActivityForResult(i, 556);
            }
        });

        stickerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!photosSelected)
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                else {
                    showStickerDialog();
                }
            }
        });

        flipLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!photosSelected)
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                else {


                    // A Y rotation of 180 mirrors both photos; 360 draws them the same as no
                    // rotation, which undoes the flip.
                    if (notFlipped) {
                        photoView1.setRotationY(180);
                        photoView2.setRotationY(180);
                        notFlipped = false;
                    } else {
                        photoView1.setRotationY(360);
                        photoView2.setRotationY(360);
                        notFlipped = true;
                    }
                }
            }
        });



        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photosSelected)
                    Toast.makeText(ImageEditingActivity.this, "Select Photo.......", Toast.LENGTH_SHORT).show();
                else {

                    // Edit mode is cleared before the capture so that the sticker handles do not
                    // appear in the saved image.
                    if (activeImageSticker != null)
                        activeImageSticker.setInEdit(false);

                    if (activeTextSticker != null)
                        activeTextSticker.setInEdit(false);

                    pickedBitmap = captureCanvas();
                    if (!saveBitmap(pickedBitmap)) {
                        Toast.makeText(ImageEditingActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent i = new Intent(ImageEditingActivity.this, ShareActivity.class);
                    startActivity(i);
                    // The Facebook interstitial is shown only when it has already finished
                    // loading; otherwise nothing appears.
                    showFacebookAd();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Going back opens the frame picker again and finishes this screen, which drops
                // the current edit.
                Intent intent = new Intent(ImageEditingActivity.this, SelectFrameActivity.class);
                startActivity(intent);
                finish();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener()
        {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view)
            {
                // From Android M on, reading external storage needs a runtime grant; if it is
                // missing it is requested under code 23, and the pick continues in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED)
                    {
                        pickImage();
                    }
                    else if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED)
                    {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},23);
                    }
                }
                else
                {
                    pickImage();
                }
            }
        });

        // A tap on the bare canvas clears edit mode on both active stickers, hiding their handles.
        canvasLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (activeImageSticker != null)
                {
                    activeImageSticker.setInEdit(false);
                }
                if (activeTextSticker != null)
                {
                    activeTextSticker.setInEdit(false);
                }
            }
        });

        // The boolean result is not used here; a grant arrives under code 56, and that path opens
        // the picker.
        checkPermissions();
    }

     @Override
     @TargetApi(Build.VERSION_CODES.M)
     public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 23:
                // On denial, storage read access is requested again while the system would still
                // ask the user; a cancelled request or "don't ask again" ends it.
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                {
                    pickImage();
                }
                else if (grantResults.length > 0 && shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},23);
                }
                break;

            case 56:
                // Both permissions are assumed granted, then overwritten by the reported results,
                // so a permission that was not part of this request counts as granted.
                Map < String, Integer > perms = new HashMap < > ();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // With both granted, the gallery picker opens; if either is refused, the user
                    // sees a rationale dialog or a settings hint.
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(logTag, "sms & location services permission granted");
                        pickImage();
                    } else {
                        Log.d(logTag, "Some permissions are not granted ask again ");
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Choosing OK runs checkPermissions again, which asks only for the
                            // permissions still missing; Cancel does nothing.
                            showConfirmDialog("SMS and Location Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @TargetApi(Build.VERSION_CODES.M)
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }

                }
                break;
            }
        }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the ad is loaded again each time the screen returns.
        loadFacebookAd();
    }


}
