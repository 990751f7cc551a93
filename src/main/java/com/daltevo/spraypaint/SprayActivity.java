/*
 * Runs a spray-paint editor. A custom view stamps a random-dot brush texture and path segments
 * onto an offscreen bitmap that is drawn over a background image, while bottom panels pick a brush
 * colour, a background frame, an eraser size or a full clear. State is shared through static
 * fields: screen size, drawMode, currentColor and selectedBrushIndex here, plus SprayUtils.bitmap
 * for the background and SprayUtils.isErasing for the eraser. The view needs onSizeChanged to
 * build its drawing canvas, and one onDraw to build brushBitmap, before any touch is handled.
 * Saving copies the whole canvas layout to a JPEG in external storage and registers it with the
 * media store. It then opens FinalScreenActivity, after an interstitial ad when one is loaded.
 */
package com.daltevo.spraypaint;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Also acts as the click listener for the OK and cancel controls of the brush panel and the clear
 * panel.
 */
public class SprayActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from the display in onCreate, then overwritten with the drawing view's own size in
     * onSizeChanged, so bitmaps scaled afterwards match the view rather than the display.
     */
    static int screenWidth;
    public static int screenHeight;
    public static boolean bgMode;
    /**
     * Static so the seek bar listener and the click handlers reach whichever view is current;
     * clearing the canvas swaps a new instance in here.
     */
    static SprayCanvasView sprayView;
    static public int selectedBrushIndex;
    /**
     * Index 0 is the gallery entry: a click on it opens the image picker instead of applying a
     * frame.
     */
    static int[] backgroundDrawables = {R.drawable.gotogallery, R.drawable.frame01, R.drawable.frame02, R.drawable.frame03, R.drawable.frame04, R.drawable.frame05, R.drawable.frame06, R.drawable.frame07, R.drawable.frame08};

    /**
     * Stays -1 until a background is clicked; 0 then means the gallery entry was chosen.
     */
    static public int selectedBgIndex = -1;
    /**
     * Colour that startStroke reads at each touch down; it changes only when the brush panel's OK
     * copies selectedColor into it.
     */
    public static String currentColor = "#293375";
    /**
     * Only 2 paints spray; touch down turns 7, 8 and 10 to 13 into 2, and with any other value
     * startStroke leaves without setting the colour.
     */
    public static int drawMode = 2;
    ImageView cancelImage, okImage, clearImage, eraserImage, sprayImage, bgImage;
    TextView clearImageText, eraserImageText, sprayImageText, bgImageText;
    Button okButton, cancelButton;
    Toolbar toolbar;
    Bitmap backgroundBitmap;
    ArrayList<String> colorList;
    /**
     * Last confirmed colour, which cancel puts back into currentColor.
     */
    String savedColor;
    RecyclerView.Adapter adapter;
    NetworkChecker networkChecker;
    boolean connected;
    String saveFolderPath, savedImagePath;
    RelativeLayout sprayBrushLayout, backgroundsLayout, brushSizeLayout, clearLayout, viewHolderLayout, canvasLayout, bgMainLayout, sprayMainLayout, eraserMainLayout, clearMainLayout;
    RecyclerView sprayRecyclerView, backgroundRecyclerView;
    SeekBar sprayBrushSize, eraserBrushSize;
    int[] brushDrawables = {R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12,
            R.drawable.c13, R.drawable.c14, R.drawable.c15, R.drawable.c16, R.drawable.c17, R.drawable.c18, R.drawable.c19, R.drawable.c20};
    String selectedColor = "#293375";
    /**
     * Request code that onActivityResult must see before it accepts a gallery pick.
     */
    int pickImageRequest = 35;
    boolean adDismissed = false, pendingFlag = false;

    /**
     * Stays null unless onCreate created it, and its close callback sets it back to null.
     */
    InterstitialAd interstitialAd;

    /**
     * Registers a file that is already written with the media store so gallery apps list it; the
     * row carries the file path in the DATA column, a JPEG MIME type and the current time as date
     * taken.
     */
    public static void addImageToGallery(final String filePath, final Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glow_draw_activity);

        // Display size in pixels; the panel heights below are fractions of it, e.g. a height of
        // 1920 gives 548 px for the brush panel and 259 px for the other three.
        Display display = getWindowManager().getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SpannableStringBuilder SS = new SpannableStringBuilder("Edit");
        toolbar.setTitle(SS);
        getSupportActionBar().setTitle(SS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SprayActivity.this.finish();
            }
        });
        // currentColor is static and may hold a colour confirmed in an earlier instance, so cancel
        // falls back to that colour rather than the default.
        savedColor = currentColor;
        // Twenty colours, one per brush preview cell in the same order: a click at position p
        // reads colorList.get(p), so this list must hold at least as many entries as
        // brushDrawables.
        colorList = new ArrayList<>();
        colorList.add("#293375");
        colorList.add("#4f70b0");
        colorList.add("#489ebf");
        colorList.add("#87ccde");
        colorList.add("#a4cde3");
        colorList.add("#ef5a24");
        colorList.add("#f5911e");
        colorList.add("#000000");
        colorList.add("#333333");
        colorList.add("#65b200");
        colorList.add("#b3cc60");
        colorList.add("#f4e65c");

        colorList.add("#666666");
        colorList.add("#b1b1b1");
        colorList.add("#ffffff");
        colorList.add("#bf272d");
        colorList.add("#eb1c24");
        colorList.add("#9c005d");
        colorList.add("#eb1e79");
        colorList.add("#ff00ff");

        canvasLayout = findViewById(R.id.canvas_layout);
        // Created in code rather than in the layout; its constructor also resets SprayUtils.bitmap
        // to the first frame and turns the eraser flag off.
        sprayView = new SprayCanvasView(this);
        canvasLayout.addView(sprayView);

        bgMainLayout = findViewById(R.id.bg_main_layout);
        sprayMainLayout = findViewById(R.id.spray_main_layput);
        eraserMainLayout = findViewById(R.id.eraser_main_layout);
        clearMainLayout = findViewById(R.id.clear_main_layout);
        viewHolderLayout = findViewById(R.id.view_holder_layout);
        sprayBrushLayout = findViewById(R.id.spray_brush_layout);
        backgroundsLayout = findViewById(R.id.backgrounds_layout);
        brushSizeLayout = findViewById(R.id.brush_size_layout);
        clearLayout = findViewById(R.id.clear_layout);
        sprayRecyclerView = findViewById(R.id.spary_recyclerView);
        backgroundRecyclerView = findViewById(R.id.bg_recyclerview);

        // A one-row grid turned horizontal, so each list scrolls sideways as a single strip.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        backgroundRecyclerView.setLayoutManager(gridLayoutManager);

        GridLayoutManager gridManager = new GridLayoutManager(this, 1);
        gridManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sprayRecyclerView.setLayoutManager(gridManager);

        PreviewAdapter previewAdapter = new PreviewAdapter(this, brushDrawables);
        sprayRecyclerView.setAdapter(previewAdapter);

        sprayBrushSize = findViewById(R.id.spray_brush_size);
        eraserBrushSize = findViewById(R.id.brush_size_eraser);
        // Set before the listener is attached, so no callback fires and the view keeps its own
        // initial widths of 2.
        sprayBrushSize.setProgress(2);
        eraserBrushSize.setProgress(2);
        sprayBrushSize.setMax(10);
        eraserBrushSize.setMax(10);
        sprayBrushSize.setOnSeekBarChangeListener(brushSizeListener);
        eraserBrushSize.setOnSeekBarChangeListener(brushSizeListener);

        okButton = findViewById(R.id.ok_button);
        cancelButton = findViewById(R.id.cancel_button);
        cancelImage = findViewById(R.id.cancel_image);
        okImage = findViewById(R.id.ok_image);


        clearImage = findViewById(R.id.clear_image);
        eraserImage = findViewById(R.id.eraser_image);
        sprayImage = findViewById(R.id.spray_image);
        bgImage = findViewById(R.id.bg_image);

        clearImageText = findViewById(R.id.clear_image_text);
        eraserImageText = findViewById(R.id.eraser_image_text);
        sprayImageText = findViewById(R.id.spray_image_text);
        bgImageText = findViewById(R.id.bg_image_text);

        // ImageView.setAlpha(int) takes 0 to 255, so 100 dims the tool icons; the click handlers
        // raise the chosen tool to 255.
        clearImage.setAlpha(100);
        eraserImage.setAlpha(100);
        sprayImage.setAlpha(100);
        bgImage.setAlpha(100);

        clearImageText.setAlpha(100);
        eraserImageText.setAlpha(100);
        sprayImageText.setAlpha(100);
        bgImageText.setAlpha(100);

        // The params objects are changed in place before the first layout pass, which reads these
        // heights.
        ViewGroup.LayoutParams sprayBrushLayoutParams = sprayBrushLayout.getLayoutParams();
        sprayBrushLayoutParams.height = (int) (screenHeight / 3.5);

        ViewGroup.LayoutParams backgroundsLayoutParams = backgroundsLayout.getLayoutParams();
        backgroundsLayoutParams.height = (int) (screenHeight / 7.4);

        ViewGroup.LayoutParams brushSizeLayoutParams = brushSizeLayout.getLayoutParams();
        brushSizeLayoutParams.height = (int) (screenHeight / 7.4);

        ViewGroup.LayoutParams clearLayoutParams = clearLayout.getLayoutParams();
        clearLayoutParams.height = (int) (screenHeight / 7.4);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        okImage.setOnClickListener(this);

        // Position 0 starts the gallery picker, whose result arrives in onActivityResult; any
        // other position scales that frame to screenWidth by screenHeight into SprayUtils.bitmap,
        // which onDraw paints beneath the strokes.
        backgroundRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, backgroundRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    if (position == 0) {
                        Intent pickImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickImage, pickImageRequest);

                    } else {
                        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[position]);
                        SprayUtils.bitmap = Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, screenHeight, true);
                        sprayView.setBackgroundResource(0);
                        sprayView.setBackgroundResource(backgroundDrawables[position]);
                        // adapter is set in bgClick; the list has no items to tap before that.
                        adapter.notifyDataSetChanged();
                    }
                    // Recorded for position 0 too, before the picked image has arrived.
                    selectedBgIndex = position;
                } catch (Exception ex) {
                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundDrawables[position]);
                    ex.printStackTrace();
                }
            }
        }));
        sprayRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, sprayRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Only records the choice; the colour reaches the drawing when OK copies
                // selectedColor into currentColor.
                selectedBrushIndex = position;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), brushDrawables[position]);
                selectedColor = colorList.get(position);

                sprayView.invalidate();
                Log.e("color", "" + currentColor);
            }
        }));

        networkChecker = new NetworkChecker(this);
        connected = networkChecker.isConnectingToInternet();
        // Creates its own ad only when online and when the splash screen left none; on close the
        // ad is dropped and the final screen opens, so saveImage only has to show it.
        if (connected && SplashScreen.interstitialAd == null) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id_save));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
                    interstitialAd = null;
                    startIntent();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    /**
     * A failure thrown here is only logged; an ad that never loads makes saveImage open the final
     * screen directly.
     */
    private void loadInterstitialAd() {
        try {
            AdRequest adRequestInt = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequestInt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both seek bars share this listener, split by id, and each runs from 0 to 10; the spray bar
     * sets the fill width and the dot radius of the brush texture, so progress 4 gives 4 px dots
     * in the texture rebuilt on the next onDraw.
     */
    private SeekBar.OnSeekBarChangeListener brushSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            switch (seekBar.getId()) {
                case R.id.spray_brush_size:
                    sprayView.fillWidth = i;
                    sprayView.fillPaint.setStrokeWidth(sprayView.fillWidth);
                    sprayView.sprayRadius = i * 1.0f;
                    sprayView.invalidate();
                    break;

                case R.id.brush_size_eraser:
                    // Only strokePaint changes, and that paint draws the path only while
                    // SprayUtils.isErasing is set.
                    sprayView.eraserWidth = i;
                    sprayView.strokePaint.setStrokeWidth(sprayView.eraserWidth);
                    break;
            }
            sprayView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reapplying both widths also brings them back on a fillPaint that resetFillPaint
            // replaced since the last change.
            sprayView.strokePaint.setStrokeWidth(sprayView.eraserWidth);
            sprayView.fillPaint.setStrokeWidth(sprayView.fillWidth);
        }
    };

    /**
     * Builds a new adapter on every visit to the backgrounds panel; the list click handler and
     * onActivityResult both notify this field.
     */
    public void bgClick(View view) {
        bgMode = true;
        adapter = new BackgroundAdapter(this, backgroundDrawables, screenHeight, screenWidth);
        backgroundRecyclerView.setAdapter(adapter);

        backgroundsLayout.setVisibility(View.VISIBLE);
        sprayBrushLayout.setVisibility(View.GONE);
        clearLayout.setVisibility(View.GONE);
        brushSizeLayout.setVisibility(View.GONE);

        clearImage.setAlpha(100);
        eraserImage.setAlpha(100);
        sprayImage.setAlpha(100);
        bgImage.setAlpha(255);

        clearImageText.setAlpha(100);
        eraserImageText.setAlpha(100);
        sprayImageText.setAlpha(100);
        bgImageText.setAlpha(255);
    }

    /**
     * Only opens the clear panel; the canvas is cleared by the ok_image tap handled in onClick.
     */
    public void clearClick(View view) {
        backgroundsLayout.setVisibility(View.GONE);
        sprayBrushLayout.setVisibility(View.GONE);
        clearLayout.setVisibility(View.VISIBLE);
        brushSizeLayout.setVisibility(View.GONE);


        clearImage.setAlpha(255);
        eraserImage.setAlpha(100);
        sprayImage.setAlpha(100);
        bgImage.setAlpha(100);

        clearImageText.setAlpha(255);
        eraserImageText.setAlpha(100);
        sprayImageText.setAlpha(100);
        bgImageText.setAlpha(100);
    }

    /**
     * Opening the eraser panel already switches the view to erasing; OK in the brush panel,
     * through resetFillPaint, or clearing the canvas turns it off again.
     */
    public void eraserClick(View view) {
        backgroundsLayout.setVisibility(View.GONE);
        sprayBrushLayout.setVisibility(View.GONE);
        clearLayout.setVisibility(View.GONE);
        brushSizeLayout.setVisibility(View.VISIBLE);

        clearImage.setAlpha(100);
        eraserImage.setAlpha(255);
        sprayImage.setAlpha(100);
        bgImage.setAlpha(100);

        clearImageText.setAlpha(100);
        eraserImageText.setAlpha(255);
        sprayImageText.setAlpha(100);
        bgImageText.setAlpha(100);

        sprayView.enableEraser();
    }

    /**
     * Shows the brush panel without leaving eraser mode; a new colour and normal painting take
     * effect only after OK.
     */
    public void sprayClick(View view) {
        backgroundsLayout.setVisibility(View.GONE);
        sprayBrushLayout.setVisibility(View.VISIBLE);
        clearLayout.setVisibility(View.GONE);
        brushSizeLayout.setVisibility(View.GONE);

        clearImage.setAlpha(100);
        eraserImage.setAlpha(100);
        sprayImage.setAlpha(255);
        bgImage.setAlpha(100);

        clearImageText.setAlpha(100);
        eraserImageText.setAlpha(100);
        sprayImageText.setAlpha(255);
        bgImageText.setAlpha(100);

    }

    /**
     * The buttons belong to the brush panel and the images to the clear panel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                // Puts back the last confirmed colour; selectedColor keeps whatever was picked.
                currentColor = savedColor;
                sprayBrushLayout.setVisibility(View.GONE);
                sprayImage.setAlpha(100);
                sprayImageText.setAlpha(100);

                break;
            case R.id.ok_button:
                // Confirming a colour also leaves eraser mode: resetFillPaint clears isErasing and
                // replaces fillPaint, and startStroke sets the new paint's colour from
                // currentColor at the next touch down.
                drawMode = 2;
                currentColor = selectedColor;
                savedColor = selectedColor;
                sprayView.resetFillPaint(true);
                sprayBrushLayout.setVisibility(View.GONE);
                sprayImage.setAlpha(100);
                sprayImageText.setAlpha(100);
                break;
            case R.id.cancel_image:
                clearImage.setAlpha(100);
                clearImageText.setAlpha(100);
                clearLayout.setVisibility(View.GONE);
                break;
            case R.id.ok_image:
                // Clearing replaces the whole view rather than wiping its bitmap: the new instance
                // gets an empty drawing bitmap in onSizeChanged, resets the background to the
                // first frame and starts with widths of 2.
                canvasLayout.removeView(sprayView);
                sprayView = new SprayCanvasView(this);
                canvasLayout.addView(sprayView);

                clearLayout.setVisibility(View.GONE);
                clearImage.setAlpha(100);
                clearImageText.setAlpha(100);
                break;
        }
    }

    /**
     * Captures canvasLayout through its drawing cache, so the JPEG holds the background and the
     * strokes as shown, at the layout's size; the final screen opens only after a successful
     * write.
     */
    private void saveImage() {
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bitmapToSave = canvasLayout.getDrawingCache();
        // Files go into a folder named after the app at the root of external storage; mkdirs
        // leaves an existing folder as it is.
        saveFolderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + getString(R.string.app_name);

        File file = new File(saveFolderPath);
        file.mkdirs();
        // A millisecond timestamp makes each name unique in practice, so the delete below runs
        // only on a clash.
        String fileName = "Image-" + System.currentTimeMillis() + ".jpg";
        File filePath = new File(file, fileName);
        FileOutputStream fos = null;
        if (filePath.exists()) {
            filePath.delete();
        }
        try {
            fos = new FileOutputStream(filePath);
            // Quality 100 is the least lossy JPEG setting; JPEG keeps no alpha channel.
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            canvasLayout.setDrawingCacheEnabled(false);
            // Stored before any ad is shown, because startIntent reads it, possibly later from an
            // ad's close callback.
            savedImagePath = filePath.getAbsolutePath();
            addImageToGallery(savedImagePath, SprayActivity.this);

            Toast.makeText(getApplicationContext(), " Image saved successfully ", Toast.LENGTH_SHORT).show();

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write releases the stream and the drawing cache and opens no final screen.
            canvasLayout.setDrawingCacheEnabled(false);
            try {
                if (fos != null) fos.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), " Image not saved ", Toast.LENGTH_SHORT).show();
            return;
        }

        // The splash-screen ad is preferred and leads to the final screen when it closes. This
        // activity's own ad does the same through the listener set in onCreate. When no ad is
        // loaded, the final screen opens straight away.
        if (connected) {
            if (SplashScreen.interstitialAd != null && SplashScreen.interstitialAd.isLoaded()) {
                SplashScreen.interstitialAd.show();
                // The close callback comes only after the user dismisses the ad, so a listener
                // attached right after show() still receives it.
                SplashScreen.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        adDismissed = true;
                        startIntent();
                    }
                });
            } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                startIntent();
            }
        } else {
            startIntent();
        }
    }

    /**
     * Passes the saved file's path and the string "true" as extras; this activity is not finished,
     * so it stays on the back stack.
     */
    public void startIntent() {
        Intent intent = new Intent(this, FinalScreenActivity.class);
        intent.putExtra("final_image_path", savedImagePath);
        intent.putExtra("saved", "true");
        startActivity(intent);
    }

    /**
     * The dialog is screenWidth/1.2 wide (900 px when screenWidth is 1080) and is not cancelable,
     * so back and outside taps leave it open; only its two buttons close it.
     */
    public void exitDialog() {

        final Dialog dialog = new Dialog(SprayActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_title);
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        dialog.show();
        dialog.setCancelable(false);
        TextView title = dialog.findViewById(R.id.txt_title);
        title.setText("Do you want to exit?");

        Button cancel_button = dialog.findViewById(R.id.btn_cancel);
        cancel_button.setText("Cancel");

        Button exit_app = dialog.findViewById(R.id.btn_exit);
        exit_app.setText("Exit");

        exit_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SprayActivity.this.finish();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * super is not called, so back never finishes the activity directly and always goes through
     * the confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        exitDialog();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent imageReturnedIntent) {
        // Other request codes and cancelled picks are ignored; the picked image is scaled to
        // screenWidth by screenHeight, which by now hold the drawing view's size, and replaces the
        // background that onDraw paints.
        if (requestCode == pickImageRequest && resultCode == RESULT_OK) {
            try {
                backgroundBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageReturnedIntent.getData());

                SprayUtils.bitmap = Bitmap.createScaledBitmap(backgroundBitmap, screenWidth, screenHeight, true);
                sprayView.invalidate();

                adapter.notifyDataSetChanged();
            } catch (Exception e) {

                e.printStackTrace();
                Log.e("Image  Error", "****" + e.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle item selection
        switch (item.getItemId()) {
            case R.id.save:
                saveImage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Draws in two layers: SprayUtils.bitmap as the background and drawnBitmap, which receives
     * every stroke and stamp through drawCanvas; erasing clears pixels only in drawnBitmap, so the
     * background shows through.
     */
    class SprayCanvasView extends View {

        private Paint bitmapPaint;
        private Path strokePath, sprayPath;
        private Canvas drawCanvas;
        private Bitmap frameBitmap, drawnBitmap;
        Bitmap brushBitmap;
        private Paint strokePaint, fillPaint;
        private float lastX;
        private float lastY;
        public MaskFilter blurFilter;
        float sprayRadius = 3f;
        Context context;
        /**
         * One entry per move event of the current stroke; startStroke replaces the list, and
         * onDraw stamps every entry again on each frame while drawMode is 2.
         */
        ArrayList<SprayPoint> sprayDots = new ArrayList<>();
        public int dotCount = 0;
        /**
         * Start values that match the seek bars' initial progress of 2.
         */
        int fillWidth = 2, eraserWidth = 2;

        public SprayCanvasView(Context context) {
            super(context);

            this.context = context;
            initPaints();
        }

        /**
         * strokePaint draws the eraser path and fillPaint colours the texture dots and the spray
         * path; the first frame is scaled to screenWidth by screenHeight, the display size on
         * first creation and the old view's size when a clear recreates the view.
         */
        private void initPaints() {

            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth(eraserWidth);

            strokePaint.setColor(Color.WHITE);

            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            fillPaint.setStrokeCap(Paint.Cap.ROUND);
            fillPaint.setStrokeWidth(fillWidth);


            strokePath = new Path();
            sprayPath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            this.frameBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.frame01);

            frameBitmap = Bitmap.createScaledBitmap(frameBitmap, screenWidth, screenHeight, true);
            SprayUtils.bitmap = frameBitmap;
            SprayUtils.isErasing = false;
        }

        /**
         * Clips a bitmap to the ellipse inscribed in its bounds, a circle for the square stamps:
         * an opaque oval is drawn first, then SRC_IN keeps the source only where the oval has
         * alpha; the red serves only as alpha, and the corners stay transparent.
         */
        private Bitmap toCircle(Bitmap bmp) {
            Bitmap cir = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cir);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xffff0000);
            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect, paint);
            return cir;
        }

        /**
         * Starts both paths at the touch point and stamps one circular brush sample with its
         * top-left corner there; the stamp is screenWidth/20 square, 54 px for a 1080 px wide
         * view, scaled from brushBitmap, so onDraw must have run once before.
         */
        private void startStroke(float x, float y) {
            strokePath.reset();
            sprayPath.reset();
            strokePath.moveTo(x, y);
            sprayPath.moveTo(x, y);
            lastX = x;
            lastY = y;

            Bitmap scaledBrush = Bitmap.createScaledBitmap(brushBitmap, screenWidth / 20, screenWidth / 20, false);


            Bitmap circle = toCircle(scaledBrush);
            drawCanvas.drawBitmap(circle, lastX, lastY, null);
            // A fresh list drops the previous stroke's dots, so onDraw stops stamping them again.
            sprayDots = new ArrayList<>();

            // The colour is read here and in extendStroke, so a colour confirmed with OK shows
            // from the next touch.
            if (drawMode == 2) {
                fillPaint.setColor(Color.parseColor(currentColor));
                sprayPath.reset();
                sprayPath.moveTo(lastX, lastY);
                drawCanvas.drawPath(sprayPath, fillPaint);

            } else if (drawMode == 7) {
                selectedBrushIndex = 0;
                drawMode = 2;
            } else if (drawMode == 8 || drawMode == 10 ||
                    drawMode == 11 || drawMode == 12 || drawMode == 13) {
                drawMode = 2;
            } else {
                return;
            }
        }

        /**
         * Closes both paths at the last accepted point, draws the spray path once more in mode 2,
         * then empties both paths so the next touch down starts from nothing.
         */
        private void endStroke() {

            strokePath.lineTo(lastX, lastY);
            sprayPath.lineTo(lastX, lastY);

            if (drawMode == 2) {
                drawCanvas.drawPath(sprayPath, fillPaint);

            }

            strokePath.reset();
            sprayPath.reset();
        }

        /**
         * Records a dot on every move but extends the paths only when the finger moved at least 1
         * px on either axis since the last accepted point; from (10,10) to (10.4,10.6) only the
         * dot is added.
         */
        private void extendStroke(float x, float y) {
            dotCount++;
            SprayPoint sd = new SprayPoint();
            // Each dot keeps its own scaled copy of the texture as it is at this move, since
            // onDraw rebuilds brushBitmap on every frame.
            sd.bitmap = Bitmap.createScaledBitmap(brushBitmap, screenWidth / 20, screenWidth / 20, false);
            sd.paint = new Paint();
            sd.posX = x;
            sd.posY = y;

            sprayDots.add(sd);


            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 1.0f || dy >= 1.0f) {

                // The last point is the control point and the midpoint to the new point is the
                // end, which smooths the line; last (0,0) and new (10,4) end the curve at (5,2).
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                sprayPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                drawCanvas.drawPath(sprayPath, fillPaint);

                lastX = x;
                lastY = y;

                if (drawMode == 2) {
                    strokePath.lineTo(lastX, lastY);
                    sprayPath.lineTo(lastX, lastY);
                    drawCanvas.drawPath(sprayPath, fillPaint);
                } else {
                    strokePath.lineTo(lastX, lastY);
                    sprayPath.lineTo(lastX, lastY);
                }
                // Drawn only in eraser mode, where strokePaint's CLEAR mode removes pixels along
                // the path at eraserWidth.
                if (SprayUtils.isErasing) {
                    drawCanvas.drawPath(strokePath, strokePaint);
                }

                if (drawMode == 2) {
                    fillPaint.setColor(Color.parseColor(currentColor));
                    drawCanvas.drawPath(sprayPath, sd.paint);

                    // Restarting the path at the new point means each segment is drawn only during
                    // the move that produced it.
                    sprayPath.reset();
                    sprayPath.moveTo(lastX, lastY);

                } else if (drawMode == 7) {
                    selectedBrushIndex = 0;
                    drawMode = 2;
                } else if (drawMode == 8 || drawMode == 10 ||
                        drawMode == 11 || drawMode == 12 || drawMode == 13) {
                    drawMode = 2;
                } else {
                    return;
                }
            }

        }

        /**
         * After this call both paints clear pixels in drawnBitmap instead of painting. Only
         * resetFillPaint, which replaces fillPaint, takes fillPaint back out of CLEAR mode.
         * strokePaint keeps CLEAR.
         */
        public void enableEraser() {
            SprayUtils.isErasing = true;
            strokePaint.setXfermode(null);
            strokePaint.setAlpha(0xFF);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            fillPaint.setXfermode(null);
            fillPaint.setAlpha(0xFF);
            blurFilter = new BlurMaskFilter(48,
                    BlurMaskFilter.Blur.NORMAL);

            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Background first, then the drawing layer, so pixels cleared in drawnBitmap reveal
            // the background.
            canvas.drawBitmap(SprayUtils.bitmap, 0, 0, bitmapPaint);

            canvas.drawBitmap(drawnBitmap, 0, 0, bitmapPaint);

            // Rebuild the spray texture from randomly placed dots
            brushBitmap = Bitmap.createBitmap(screenWidth / 3, screenHeight / 2, Bitmap.Config.ARGB_8888);
            Canvas brushCanvas = new Canvas(brushBitmap);
            int intrinsicWidth = brushBitmap.getWidth();
            int intrinsicHeight = brushBitmap.getHeight();

            Random rand = new Random();
            int length = intrinsicWidth >= intrinsicHeight ? intrinsicWidth
                    : intrinsicHeight;

            // The dot count is the texture width plus its longer side: a 1080 by 1920 view gives a
            // 360 by 960 texture and 1320 dots in fillPaint's colour; in eraser mode fillPaint
            // clears instead, so the texture stays transparent.
            int count = intrinsicWidth + length;
            for (int i = 0; i < count; i++) {
                int x = rand.nextInt(intrinsicWidth);
                int y = rand.nextInt(intrinsicHeight);

                brushCanvas.drawCircle(x, y, sprayRadius, fillPaint);

            }

            // These stamps go into drawnBitmap after it was already drawn this frame, so they show
            // from the next frame on, and each repeated stamp adds to the last.
            if (drawMode == 2) {
                for (int i = 0; i < sprayDots.size(); i++) {
                    SprayPoint sd = sprayDots.get(i);
                    Bitmap circle = toCircle(sd.bitmap);
                    drawCanvas.drawBitmap(circle, sd.posX, sd.posY, null);
                }
            }
            super.onDraw(canvas);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // From here on these static fields hold the view's size, which later background
            // scaling and stamp sizes use.
            screenWidth = w;
            screenHeight = h;

            // Each size change creates a new, empty drawing bitmap, so anything drawn before is
            // discarded.
            drawnBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                    Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);

            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            Bitmap scaledBrush = Bitmap.createScaledBitmap(brushBitmap, screenWidth / 20, screenWidth / 20, false);

            Bitmap circle = toCircle(scaledBrush);
            drawCanvas.drawBitmap(circle, x, y, fillPaint);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawCanvas.drawPath(sprayPath, fillPaint);
                    sprayPath.moveTo(x, y);
                    if (SprayActivity.drawMode == 7) {
                        selectedBrushIndex = 0;
                        SprayActivity.drawMode = 2;
                    } else if (SprayActivity.drawMode == 8 || SprayActivity.drawMode == 10 ||
                            SprayActivity.drawMode == 11 || SprayActivity.drawMode == 12 || SprayActivity.drawMode == 13) {
                        SprayActivity.drawMode = 2;
                    }
                    startStroke(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Adds a line to the last accepted point before extendStroke continues the
                    // curve from there.
                    sprayPath.lineTo(lastX, lastY);
                    extendStroke(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    endStroke();
                    break;
                default:
                    return true;
            }
            invalidate();
            return true;
        }

        /**
         * The fresh fillPaint has no xfermode, is opaque black and has hairline width until a seek
         * bar sets it again; its colour comes from currentColor at the next touch down, and
         * strokePaint is left as it is.
         */
        public void resetFillPaint(boolean flag) {
            SprayUtils.isErasing = false;

            if (flag) {
                fillPaint = new Paint();
            } else {
                fillPaint = new Paint();
            }
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            fillPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }
}
