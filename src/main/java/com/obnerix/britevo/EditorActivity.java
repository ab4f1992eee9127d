/*
 * Runs a photo editing screen for one picture, passed in as the intent's data URI. The picture is
 * shown in two or four image views that are rotated to form mirror layouts, inside a maskable
 * frame sized to the chosen aspect ratio, with frame, overlay, pattern and 3D shadow layers on top
 * or behind. A bottom menu opens a horizontal sub-menu of asset thumbnails, and the shared field
 * currentMenu decides what a tap in that list does: 2D or 3D mirror, GPU filter, frame, ratio,
 * text, adjustment, pattern, overlay or sticker. Filtered or adjusted results are written to
 * origBMP and currentBMP and pushed into all six image views. The menu arrays stay null until
 * GetImages has listed the asset folders. Save and share draw layBase into a bitmap, trim its
 * transparent margins and write a PNG.
 */
package com.obnerix.britevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ais.application.AdApplication;
import com.aispermission.PermissionUtils;
import com.arthisoft.aispromotion.AisPromotion;
import com.arthisoftlib.AISCommon;
import com.arthisoftlib.ArthisoftActivity;
import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.google.gson.Gson;
import com.britevo.adapter.SubMenuAdapter;
import com.britevo.customviews.ClipArtView;
import com.britevo.customviews.HorizontalListView;
import com.britevo.customviews.TextArtView;
import com.britevo.customviews.MultiTouchImageView;
import com.britevo.json.Mirror2DResp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The activity is its own click listener for the ten bottom menu buttons; onClick tells them apart
 * by the integer stored in each button's tag, not by view id.
 */
@SuppressLint("NewApi") public class EditorActivity extends ArthisoftActivity implements View.OnClickListener {
    /**
     * Filled in GetImages.doInBackground and used there only to list the asset folders behind each
     * sub-menu.
     */
    AssetManager assetManager;

    /**
     * Compared with JELLY_BEAN when a tiled pattern is applied, to choose between
     * setBackgroundDrawable and setBackground.
     */
    int sdk = android.os.Build.VERSION.SDK_INT;
    RelativeLayout layBase, layTextBase;
    ImageButton menu2D, menu3D, menuFilter, menuFrame, menuRatio, menuText, menuAdjust, menuPattern, menuOverlay, menuEdit, backMenu;
    ImageView imgFrame, imgOverlay, imgMaskBG, img3DShadow;
    HorizontalScrollView scrollMenu;
    LinearLayout layMenu, layHolder2, layHolder4, laySeekBase;
    HorizontalListView listSubMenu;
    SeekBar seekAdjust, seekColor;
    ImageButton btnback, btnSaveShare;
    /**
     * Set by the Yes button of the leave dialog; the next onBackPressed call then goes to the
     * default back handling instead of asking again.
     */
    boolean backon = false;
    DisplayImageOptions options;
    MultiTouchImageView mainImageView21, mainImageView22, mainImageView41, mainImageView42,
            mainImageView43, mainImageView44;
    MaskableFrameLayout maskableLayout;
    SubMenuAdapter subMenuAdapter;
    /**
     * Backing list of SubMenuAdapter; each entry is a pair of asset paths built by openSubMenu,
     * the first taken from the selected/ folder and the second from the unselected/ folder, or the
     * same path twice when the menu has one folder.
     */
    List<String[]> listAdapter;
    /**
     * Mirror layouts parsed from the raw mirror JSON; set2DMirror reads each entry's orientation
     * and the per-image x and y rotations.
     */
    Mirror2DResp mirror2dResp;
    AdApplication app;
    Bitmap bit;
    /**
     * Screen width and height in pixels, used as the size of the bitmap that save and share draw
     * layBase into.
     */
    int[] size;
    /**
     * Temporary PNG written by ShareImage; onActivityResult deletes it once the share chooser
     * returns.
     */
    File sharedFile;
    GPUImageView gpuImage;
    GPUImageFilter mFilter;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    TextView tvMy;
    String[] subMenuItems2D, subMenuItems3D, subMenuItemsFont, subMenuItemsSticker,
            subMenuItemsFilter, subMenuItemsFrames, subMenuItemsRatio, subMenuItemsAdjust, subMaskItems3D, subMaskBGItems3D, subMaskBGItems3Dimg, subMenuItemsFramesimg, subMenuSelItems2D, subMenuSelItems3D, subMenuSelItemsRatio, subMenuItemsOverlay, subMenuItemsOverlayimg, subMenuSelItemsAdjust;
    int[][][] Mirror2D = new int[][][]{{{0, 0}, {0, 180}}};
    int[] filterValues;
    float minZoom = 1.0f, maxZoom = 1.0f;
    int[] menusDrawable = new int[]{R.drawable.bottom_nav_icon_2d_ipad,
            R.drawable.bottom_nav_icon_3d_ipad,
            R.drawable.bottom_nav_icon_filter_ipad,
            R.drawable.bottom_nav_icon_frame_ipad,
            R.drawable.bottom_nav_icon_ratio_ipad,
            R.drawable.bottom_nav_icon_text_ipad,
            R.drawable.bottom_nav_icon_adjust_ipad,
            R.drawable.bottom_nav_icon_pattern_ipad,
            R.drawable.bottom_nav_icon_overlay_ipad,
            R.drawable.bottom_nav_icon_edit_ipad};
    int[] menusSelDrawable = new int[]{R.drawable.bottom_nav_icon_2d_selected_ipad,
            R.drawable.bottom_nav_icon_3d_selected_ipad,
            R.drawable.bottom_nav_icon_filter_selected_ipad,
            R.drawable.bottom_nav_icon_frame_selected_ipad,
            R.drawable.bottom_nav_icon_ratio_selected_ipad,
            R.drawable.bottom_nav_icon_text_selected_ipad,
            R.drawable.bottom_nav_icon_adjust_selected_ipad,
            R.drawable.bottom_nav_icon_pattern_selected_ipad,
            R.drawable.bottom_nav_icon_overlay_selected_ipad,
            R.drawable.bottom_nav_icon_edit_selected_ipad};
    /**
     * Aspect ratios offered by the ratio menu as width:height pairs, indexed by list position;
     * setRatio turns one of them into holderW and holderH.
     */
    int[][] lstRatio = new int[][]{{1, 1}, {2, 3}, {3, 2}, {3, 4}, {3, 5}, {4, 3}, {5, 3}, {5, 7}, {7, 5}, {9, 16}, {16, 9}};
    /**
     * The selected* fields hold the position to highlight when a sub-menu is reopened, with -1
     * meaning nothing highlighted. Counter is the seed for ids of new text and sticker views, so
     * the first one gets 1001. selectedView holds the id of the overlay view being edited, or
     * layTextBase's id when none is.
     */
    int currentMenu = -1, selected2D = 0, selected3D = -1, selected3DBG = 0, selectedRatio = 0, selectedFrame = 0, selectedOverlay = 0, selectedAdjust = 0, selectedFont = -1, selectedSticker = -1, selectedFilter = 0, Counter = 1000, selectedView, colr;

    /**
     * openedBMP is the picture as loaded and is only used to restore it or to read its aspect
     * ratio. origBMP and currentBMP hold the latest filtered or adjusted result that is shown in
     * the image views.
     */
    Bitmap origBMP, currentBMP, openedBMP;
    /**
     * Pixel size of the maskable frame for the current ratio, set by setRatio and reused to size
     * gpuImage when the filter or adjust menu opens.
     */
    public int holderW, holderH;
    boolean onetime = true;

    /**
     * Adjustment values handed to the GPU filter adjusters. Brightness and contrast use a 20 to 80
     * scale mapped from the seek bar, while blur, sharpness and saturation take the seek progress
     * unchanged.
     */
    int brightValue = 50;
    int contrastValue = 50;
    int satuValue = 50;
    int sharpValue = 50;
    int blurValue = 0;
    /**
     * Offset of the brightness and contrast scale: progress p maps to (int)(p * 0.6 + minvalue),
     * so p 0 gives 20 and p 50 gives 50.
     */
    int minvalue = 20;
    int counter;
    /**
     * Reads a raw resource as text line by line. Each line is followed by '\n', so a non-empty
     * result always ends with a newline. Returns null if reading throws an IOException.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        String line;
        StringBuilder text = new StringBuilder();
        // try-with-resources closes the BufferedReader, and through it the reader and stream
        // wrapped inside, on both the normal path and the error path.
        try (BufferedReader buffreader = new BufferedReader(inputreader)) {
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }


    /**
     * Sets every selection index back to its default, then, when the permission check passes,
     * loads the mirror data, starts the asset listing, looks up all views, builds the color bar
     * and wires every listener.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        app = ((AdApplication) getApplication());
        selected2D = 0;
        selected3D = -1;
        selected3DBG = 0;
        selectedRatio = 0;
        selectedFrame = 0;
        selectedOverlay = 0;
        selectedAdjust = 0;
        selectedFont = -1;
        selectedSticker = -1;
        selectedFilter = 0;
        colr = Color.RED;
        filterValues = new int[5];
        // When checkPermission with the code 24 fails, the activity finishes at once and none of
        // the views or listeners below are set up.
        if (!PermissionUtils.checkPermission(24, EditorActivity.this)) {
            finish();
        } else {
            // Sizes from this call later set the capture bitmap dimensions in SaveImage and
            // ShareImage.
            size = new AISCommon(EditorActivity.this).getScreenSizeInPixels();

            // Shared Universal Image Loader options. Images are cached in memory and on disk, EXIF
            // orientation is applied, decoding is downsampled by powers of two, and full 32-bit
            // ARGB bitmaps are produced.
            options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();

            Gson gson = new Gson();
            // The mirror JSON is parsed synchronously here, because set2DMirror needs it as soon
            // as a 2D item is tapped.
            mirror2dResp = gson.fromJson(readRawTextFile(this, R.raw.mirror), Mirror2DResp.class);
            Log.e(getClass().getSimpleName(), "GSON : " + mirror2dResp.mirrors.size());
            // Lists the asset folders on a background thread; until it finishes the sub-menu
            // arrays are null, and openSubMenu then catches the resulting exception and shows an
            // empty list.
            new GetImages().execute();

            layBase = (RelativeLayout) findViewById(R.id.layBase);
            layTextBase = (RelativeLayout) findViewById(R.id.layTextBase);
            layHolder2 = (LinearLayout) findViewById(R.id.layHolder2);
            layHolder4 = (LinearLayout) findViewById(R.id.layHolder4);
            laySeekBase = (LinearLayout) findViewById(R.id.laySeekBase);
            menu2D = (ImageButton) findViewById(R.id.menu2d);
            menu3D = (ImageButton) findViewById(R.id.menu3d);
            menuFilter = (ImageButton) findViewById(R.id.menufilter);
            menuFrame = (ImageButton) findViewById(R.id.menuframe);
            menuRatio = (ImageButton) findViewById(R.id.menuratio);
            menuText = (ImageButton) findViewById(R.id.menutext);
            menuAdjust = (ImageButton) findViewById(R.id.menuadjust);
            menuPattern = (ImageButton) findViewById(R.id.menupattern);
            menuOverlay = (ImageButton) findViewById(R.id.menuoverlay);
            menuEdit = (ImageButton) findViewById(R.id.menuedit);
            scrollMenu = (HorizontalScrollView) findViewById(R.id.scrollmenu);
            btnSaveShare = (ImageButton) findViewById(R.id.btnSaveShare);
            btnback = (ImageButton) findViewById(R.id.btnBack);
            tvMy = (TextView) findViewById(R.id.tvmy);

            tvMy.setTypeface(Typeface.createFromAsset(getAssets(), "GIL.TTF"));

            layMenu = (LinearLayout) findViewById(R.id.laymenu);
            backMenu = (ImageButton) findViewById(R.id.backmenu);
            listSubMenu = (HorizontalListView) findViewById(R.id.listmenu);
            seekAdjust = (SeekBar) findViewById(R.id.seekAdjust);
            seekColor = (SeekBar) findViewById(R.id.seekColor);
            // The Save/Share button stays disabled and dimmed until the first sub-menu is closed;
            // alpha 150 out of 255 marks it as inactive.
            btnSaveShare.setEnabled(false);
            btnSaveShare.setAlpha(150);
            layHolder2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Log.e("OnClick", "layHolder2");

                }


            });
            layHolder4.setOnClickListener(new View.OnClickListener() {


                @Override public void onClick(View v) {
                    Log.e("onClick", "layHolder4");
                }
            });

            // hue spectrum followed by a black-to-white ramp
            int[] clr = new int[400];
            float[] hsv = new float[3];
            hsv[1] = 1;
            hsv[2] = 1;
            for (int i = 0; i < 360; i++) {
                hsv[0] = i;
                clr[i] = Color.HSVToColor(hsv);
            }

            hsv[1] = 0;
            // Entries 360 to 399 have no saturation and their value rises from 0 to 0.975 in steps
            // of 1/40, so entry 380 is a mid gray of value 0.5.
            for (int i = 360; i < 400; i++) {
                hsv[2] = (float) (i - 360) / 40;
                clr[i] = Color.HSVToColor(hsv);
            }

            // A left-to-right gradient over the 400 colors becomes the color bar's track, so a
            // progress of n sits over entry n, which is the same color the seekColor listener
            // applies.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, clr);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);

            seekColor.setProgressDrawable(gradientDrawable);

            // The adapter holds this list object itself, so openSubMenu refills the list in place
            // instead of creating a new adapter.
            listAdapter = new ArrayList<String[]>();
            subMenuAdapter = new SubMenuAdapter(EditorActivity.this, listAdapter);
            listSubMenu.setAdapter(subMenuAdapter);

            menu2D.setOnClickListener(this);
            menu3D.setOnClickListener(this);
            menuFilter.setOnClickListener(this);
            menuFrame.setOnClickListener(this);
            menuRatio.setOnClickListener(this);
            menuText.setOnClickListener(this);
            menuAdjust.setOnClickListener(this);
            menuPattern.setOnClickListener(this);
            menuOverlay.setOnClickListener(this);
            menuEdit.setOnClickListener(this);

            maskableLayout = (MaskableFrameLayout) findViewById(R.id.frm_mask);
            mainImageView21 = (MultiTouchImageView) findViewById(R.id.mainimageview21);
            mainImageView22 = (MultiTouchImageView) findViewById(R.id.mainimageview22);
            mainImageView41 = (MultiTouchImageView) findViewById(R.id.mainimageview41);
            mainImageView42 = (MultiTouchImageView) findViewById(R.id.mainimageview42);
            mainImageView43 = (MultiTouchImageView) findViewById(R.id.mainimageview43);
            mainImageView44 = (MultiTouchImageView) findViewById(R.id.mainimageview44);
            imgFrame = (ImageView) findViewById(R.id.imgFrame);
            imgOverlay = (ImageView) findViewById(R.id.imgOverlay);
            imgMaskBG = (ImageView) findViewById(R.id.imgMaskBG);
            img3DShadow = (ImageView) findViewById(R.id.img3DShadow);
            gpuImage = (GPUImageView) findViewById(R.id.gpuimage);

            // Any touch on the text layer clears the selection of all text and sticker views.
            // Returning false lets the touch carry on to the views underneath.
            layTextBase.setOnTouchListener(new View.OnTouchListener() {

                @Override public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    return false;
                }
            });

            final Uri uri = getIntent().getData();
            // The load is posted to the image view's queue so it runs after layout, when layBase
            // has a real width and height for setRatio(0) to use.
            mainImageView21.post(new Runnable() {
                @Override public void run() {
                    origBMP = ImageLoader.getInstance().loadImageSync(String.valueOf(uri), options);
                    openedBMP = origBMP;
                    setRatio(0);

                    // After loading, the picture is dropped from the memory cache, leaving only
                    // the bitmap held in origBMP and openedBMP.
                    MemoryCacheUtils.removeFromCache(String.valueOf(uri), ImageLoader.getInstance().getMemoryCache());
                }


            });

            // Handles a tap in the sub-menu list; the meaning of position depends on currentMenu,
            // which onClick set when the sub-menu was opened.
            listSubMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The highlight moves to the tapped item before the action runs, whatever the
                    // menu is.
                    subMenuAdapter.setSelection(position);
                    switch (currentMenu) {
                        // A 2D choice clears the 3D selection; because selected2D is now at least
                        // 0, set2DMirror also removes any 3D mask and shadow.
                        case 0:
                            selected2D = position;
                            selected3D = -1;
                            set2DMirror(position);
                            break;
                        // selected2D is set to -1 before calling set2DMirror(0), so that call
                        // keeps the mask instead of clearing it, lays out the first mirror entry
                        // and resets the ratio. The new mask and shadow are applied after it.
                        case 1:
                            selected2D = -1;
                            selected3D = position;
                            set2DMirror(0);
                            // Each mask file serves two neighboring list items, so position 5 uses
                            // mask index 2; the same file name is looked up in both the mask and
                            // shadow folders.
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("assets://3Deffect/mask/" + subMaskItems3D[position / 2], options);
                            maskableLayout.setMask(new BitmapDrawable(getResources(), bitmap));
                            ImageLoader.getInstance().displayImage("assets://3Deffect/shadow/" + subMaskItems3D[position / 2], img3DShadow);
                            // Even and odd positions share a mask but swap which half is mirrored:
                            // even leaves the first view unflipped and turns the second 180
                            // degrees around Y, odd does the reverse. Position 5 therefore flips
                            // mainImageView21.
                            if (position % 2 == 0) {
                                mainImageView21.setRotationY(0);
                                mainImageView22.setRotationY(180);
                            } else {
                                mainImageView21.setRotationY(180);
                                mainImageView22.setRotationY(0);
                            }
                            break;
                        // The filter is applied by ApplyFilter, which calls setFilter with this
                        // index; list positions line up with the case numbers in setFilter in the
                        // order the filter asset folder is listed.
                        case 2:

                            selectedFilter = position;
                            new ApplyFilter().execute();
                            break;
                        // Position 0 clears the frame; any other position loads the full-size
                        // frame with the same index from the frames folder, so framesthumb and
                        // frames must list in the same order.
                        case 3:
                            selectedFrame = position;
                            if (position == 0)
                                imgFrame.setImageDrawable(null);
                            else
                                ImageLoader.getInstance().displayImage("assets://frames/" + subMenuItemsFramesimg[position], imgFrame, options);
                            break;
                        // setRatio resizes the maskable frame and reloads origBMP into all six
                        // views.
                        case 4:
                            selectedRatio = position;
                            setRatio(position);
                            break;
                        // Reuses the selected TextArtView, or creates one with the next Counter
                        // id, colors it with the last chosen color, adds it to the text layer and
                        // makes it the selected view. Then it applies the tapped font.
                        case 5:
                            TextArtView tv;
                            // findViewById returns layTextBase itself after disableAll, so the
                            // instanceof check fails and a font tap makes a new text view instead
                            // of changing an old one.
                            if (!(findViewById(selectedView) instanceof TextArtView)) {
                                Counter++;
                                tv = new TextArtView(EditorActivity.this);
                                tv.setId(Counter);
                                disableAll();
                                tv.setTextColor(colr);
                                layTextBase.addView(tv);
                                selectedView = Counter;
                                // Tapping an existing text view selects it, and opens the text
                                // menu when another menu is showing.
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        disableAll();
                                        selectedView = v.getId();
                                        if (currentMenu != 5) menuText.performClick();
                                    }
                                });
                            } else {
                                tv = (TextArtView) findViewById(selectedView);
                            }

                            // The font file path is taken from the tag on the item's itmtxt view
                            // and opened as an asset with createFromAsset.
                            RelativeLayout rv = (RelativeLayout) view;
                            TextView txt = (TextView) rv.findViewById(R.id.itmtxt);
                            String filename = txt.getTag().toString();
                            Typeface tf = Typeface.createFromAsset(getAssets(), filename);
                            tv.setFont(tf);
                            break;
                        // Moves the seek bar to the stored value of the chosen adjustment.
                        // Brightness and contrast use the inverse of the 0.6 scale, so the default
                        // 50 gives (50 - 20) * 10 / 6 = 50.
                        case 6:
                            selectedAdjust = position;
                            int progress = 0;
                            switch (position) {
                                case 0:
                                    progress = (brightValue - minvalue) * 10 / 6;
                                    break;
                                case 1:
                                    progress = blurValue;
                                    break;
                                case 2:
                                    progress = (contrastValue - minvalue) * 10 / 6;
                                    break;
                                case 3:
                                    progress = sharpValue;
                                    break;
                                case 4:
                                    progress = satuValue;
                                    break;
                            }

                            seekAdjust.setProgress(progress);
                            break;
                        // Position 0 removes the pattern; any other position tiles the same-index
                        // image from 3Deffect/pattern in both directions as the background behind
                        // the masked picture.
                        case 7:
                            selected3DBG = position;
                            if (position == 0)
                                imgMaskBG.setBackgroundDrawable(null);
                            else {
                                Bitmap bmp = ImageLoader.getInstance().loadImageSync("assets://3Deffect/pattern/" + subMaskBGItems3Dimg[position], options);
                                BitmapDrawable ob = new BitmapDrawable(getResources(), bmp);
                                ob.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    imgMaskBG.setBackgroundDrawable(ob);
                                } else {
                                    imgMaskBG.setBackground(ob);
                                }

                            }
                            break;
                        // Position 0 clears the overlay; otherwise the same-index image from the
                        // overlay folder is displayed, so overlaythumb and overlay must list in
                        // the same order.
                        case 8:
                            selectedOverlay = position;
                            if (position == 0)
                                imgOverlay.setImageDrawable(null);
                            else
                                ImageLoader.getInstance().displayImage("assets://overlay/" + subMenuItemsOverlayimg[position], imgOverlay, options);
                            break;

                        // Same pattern as the text case. The selected ClipArtView is reused, or a
                        // new one is created with the next Counter id and selected, and then it
                        // receives the tapped sticker bitmap. sticker(false) here is reversed by
                        // sticker(true) in closeSubMenu.
                        case 9:
                            subMenuAdapter.sticker(false);
                            selectedSticker = position;
                            ClipArtView cv;
                            if (!(findViewById(selectedView) instanceof ClipArtView)) {
                                Counter++;
                                cv = new ClipArtView(EditorActivity.this);
                                cv.setId(Counter);
                                disableAll();
                                layTextBase.addView(cv);
                                selectedView = Counter;
                                cv.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        disableAll();
                                        selectedView = v.getId();
                                        if (currentMenu != 9) menuEdit.performClick();
                                    }
                                });
                            } else {
                                Log.e(getClass().getSimpleName(), "Selected Clipart " + selectedView);
                                cv = (ClipArtView) findViewById(selectedView);
                            }
                            // The sticker's image URI comes from the tag on the item's itmimg view
                            // and is loaded synchronously with the shared options.
                            RelativeLayout rv2 = (RelativeLayout) view;
                            ImageView img = (ImageView) rv2.findViewById(R.id.itmimg);
                            final String filename2 = img.getTag().toString();
                            Log.e(getClass().getSimpleName(), "Selected Clipart" + filename2);
                            Bitmap bmp = ImageLoader.getInstance().loadImageSync(filename2, options);
                            cv.setImage(bmp);


                            break;
                        default:
                            break;
                    }
                }
            });
            // Dragging only stores values; the GPU filter group is rebuilt once, by AdjustFilter,
            // when the finger is lifted.
            seekAdjust.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onStopTrackingTouch(SeekBar seekBar) {
                    new AdjustFilter().execute();
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // selectedAdjust picks which value the bar controls: 0 brightness, 1 blur, 2
                // contrast, 3 sharpness, 4 saturation. For brightness, progress 50 gives (int)(50
                // * 0.6 + 20) = 50.
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    switch (selectedAdjust) {
                        case 0:
                            // set brightValue
                            brightValue = (int) ((progress) * 0.6 + minvalue);
                            break;

                        case 1:
                            blurValue = progress;
                            break;

                        case 2:
                            contrastValue = (int) ((progress) * 0.6 + minvalue);
                            break;

                        case 3:
                            sharpValue = progress;
                            break;

                        case 4:
                            satuValue = progress;
                            break;
                    }
                }
            });
            seekColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Recolors only when a text view is selected. Progress below 360 is a fully
                // saturated hue, and 360 and above is a gray whose value is (progress - 360) / 40.
                // The color is kept in colr so new text views start with it.
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (findViewById(selectedView) instanceof TextArtView) {
                        float[] hsv = new float[3];
                        if (progress < 360) {
                            hsv[1] = 1;
                            hsv[2] = 1;
                            hsv[0] = progress;
                        } else {
                            hsv[1] = 0;
                            hsv[2] = (float) (progress - 360) / 40;
                        }

                        colr = Color.HSVToColor(hsv);

                        TextArtView tav = (TextArtView) findViewById(selectedView);
                        tav.setTextColor(Color.HSVToColor(hsv));

                    }
                }
            });

            // Setting currentMenu to -1 first makes onBackPressed skip the sub-menu close and show
            // the leave dialog straight away.
            btnback.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    currentMenu = -1;
                    onBackPressed();
                }
            });
            // The button is disabled while the dialog is open. Cancel re-enables it, Save
            // re-enables it when SaveImage finishes, and Share re-enables it in onActivityResult.
            btnSaveShare.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    btnSaveShare.setEnabled(false);
                    AlertDialog.Builder alt = new AlertDialog.Builder(EditorActivity.this);
                    alt.setTitle(getResources().getString(R.string.DialogTitle));
                    alt.setItems(new String[]{getResources().getString(R.string.Save), getResources().getString(R.string.Share)}, new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    new SaveImage().execute();
                                    break;
                                case 1:
                                    new ShareImage().execute();
                                    break;
                            }
                        }
                    });
                    alt.setNeutralButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alt.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override public void onCancel(DialogInterface dialog) {
                            btnSaveShare.setEnabled(true);
                        }
                    });
                    alt.create();
                    alt.show();
                }
            });
            // Returns from a sub-menu to the main menu and resets the title.
            backMenu.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View v) {
                    tvMy.setText(getResources().getString(R.string.HOME));
                    closeSubMenu();
                }
            });
        }
    }

    /**
     * Called from onResume, so the ad is set into the ad layout each time the screen returns to
     * the front.
     */
    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        app.setAdToLayout(adLayout, this);
    }


    @Override protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * Back works in three steps: it closes an open sub-menu, otherwise it asks for confirmation,
     * and only after Yes has set backon does it run the default back handling.
     */
    @Override public void onBackPressed() {
        if (currentMenu > -1) {
            tvMy.setText(getResources().getString(R.string.HOME));
            closeSubMenu();
        } else if (backon) {
            super.onBackPressed();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.DialogGoBack)).setTitle(R.string.Alert).setCancelable(true).setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int id) {
                    // Calling onBackPressed again with backon set takes the super path and leaves
                    // the screen.
                    backon = true;
                    onBackPressed();
                }
            }).setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Ends editing of all overlays. It hides the keyboard, points selectedView at the text layer
     * so no overlay counts as selected, tells each child to end editing, and removes text views
     * whose text is empty.
     */
    void disableAll() {
        hideKeyboard();
        selectedView = layTextBase.getId();
        for (int i = 0; i < layTextBase.getChildCount(); i++) {
            if (layTextBase.getChildAt(i) instanceof ClipArtView) {
                ClipArtView lay = ((ClipArtView) layTextBase.getChildAt(i));
                lay.disableAll();
            } else if (layTextBase.getChildAt(i) instanceof TextArtView) {
                TextArtView lay = ((TextArtView) layTextBase.getChildAt(i));
                lay.disableAll();
                // i is moved back after removing a child so the next loop step does not skip the
                // view that moved into this index.
                if (lay.textViewArt.getText().toString().isEmpty()) { layTextBase.removeView(lay); i--; }
            }
        }
    }

    /**
     * Same walk over the text layer as disableAll, but it also disables each text and sticker view
     * and leaves selectedView unchanged.
     */
    void disabletext() {
        for (int i = 0; i < layTextBase.getChildCount(); i++) {
            if (layTextBase.getChildAt(i) instanceof ClipArtView) {
                ClipArtView lay = ((ClipArtView) layTextBase.getChildAt(i));
                lay.setEnabled(false);
                lay.disableAll();
            } else if (layTextBase.getChildAt(i) instanceof TextArtView) {
                TextArtView lay = ((TextArtView) layTextBase.getChildAt(i));
                lay.setEnabled(false);
                lay.disableAll();

                if (lay.textViewArt.getText().toString().isEmpty()) { layTextBase.removeView(lay); i--; }
            }
        }
    }


    /**
     * Hides the soft keyboard for the focused view.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view, getCurrentFocus returns null; the exception this causes is
            // caught and logged.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            Log.e("Hide Keyboard Error:", ex.toString());
        }
    }

    /**
     * Builds one GPU filter group from the five adjustment values and renders gpuImage with it.
     * The order is brightness, contrast, saturation, sharpness, blur. Each filter's starting value
     * is replaced by FilterAdjuster.adjust with the stored value.
     */
    public void filter_group() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

        mFilter = new GPUImageBrightnessFilter(1.5f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(brightValue);
        filters.add(mFilter);

        mFilter = new GPUImageContrastFilter(2.0f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(contrastValue);
        filters.add(mFilter);

        mFilter = new GPUImageSaturationFilter(1.5f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(satuValue);
        filters.add(mFilter);

        GPUImageSharpenFilter filter_Sharpness = new GPUImageSharpenFilter();
        filter_Sharpness.setSharpness(2.0f);
        mFilter = filter_Sharpness;
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(sharpValue);
        filters.add(mFilter);

        mFilter = new GPUImageGaussianBlurFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(blurValue);
        filters.add(mFilter);

        // Wrapping the five filters in one group means every render applies all five adjustments
        // together, not just the one last moved.
        GPUImageFilterGroup filter = new GPUImageFilterGroup(filters);
        gpuImage.setFilter(filter);
        gpuImage.requestRender();
        // mFilter and mFilterAdjuster end up pointing at the group rather than at the last filter
        // built.
        mFilter = filter;
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(brightValue);

    }

    /**
     * Opens the sub-menu for the tapped bottom button. It resets the list scroll, disables the
     * Save/Share button and hides the text layer; only the text and sticker menus show the text
     * layer again.
     */
    @Override public void onClick(View v) {

        listSubMenu.scrollTo(0);
        btnSaveShare.setEnabled(false);
        layTextBase.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams lp;
        btnSaveShare.setAlpha(150);
        // The button's tag must parse as an integer; values outside 0 to 9 fall to the default
        // branch and only the steps above take effect.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                currentMenu = 0;
                tvMy.setText(getResources().getString(R.string.EFFECT2D));
                openSubMenu("assets://2Deffect/", subMenuItems2D, subMenuSelItems2D, selected2D);
                break;
            case 1:
                currentMenu = 1;
                tvMy.setText(getResources().getString(R.string.EFFECT3D));
                openSubMenu("assets://3Deffect/", subMenuItems3D, subMenuSelItems3D, selected3D);
                break;

            // The filter menu loads currentBMP into gpuImage and gives it the frame's size,
            // centered, so filters render at the displayed size.
            case 2:
                lp = new RelativeLayout.LayoutParams(holderW, holderH);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                currentMenu = 2;
                tvMy.setText(getResources().getString(R.string.FILTER));
                gpuImage.setImage(currentBMP);

                gpuImage.setLayoutParams(lp);

                openSubMenu("assets://filter/", subMenuItemsFilter, subMenuItemsFilter, selectedFilter);
                break;
            case 3:
                currentMenu = 3;
                tvMy.setText(getResources().getString(R.string.FRAME));
                openSubMenu("assets://framesthumb/", subMenuItemsFrames, subMenuItemsFrames, selectedFrame);
                break;

            case 4:
                currentMenu = 4;
                tvMy.setText(getResources().getString(R.string.RATIO));
                openSubMenu("assets://ratio/", subMenuItemsRatio, subMenuSelItemsRatio, selectedRatio);
                break;

            case 5:
                currentMenu = 5;
                layTextBase.setVisibility(View.VISIBLE);
                tvMy.setText(getResources().getString(R.string.TEXT));
                seekAdjust.setVisibility(View.GONE);
                seekColor.setVisibility(View.VISIBLE);
                laySeekBase.setVisibility(View.VISIBLE);
                openSubMenu("text_fonts/", subMenuItemsFont, subMenuItemsFont, selectedFont);
                break;

            // Like the filter menu it loads currentBMP into gpuImage at the frame's size; it also
            // shows the adjust bar and hides the color bar.
            case 6:
                lp = new RelativeLayout.LayoutParams(holderW, holderH);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                currentMenu = 6;
                tvMy.setText(getResources().getString(R.string.ADJUST));

                gpuImage.setImage(currentBMP);
                gpuImage.setLayoutParams(lp);
                seekAdjust.setVisibility(View.VISIBLE);
                seekColor.setVisibility(View.GONE);
                laySeekBase.setVisibility(View.VISIBLE);
                openSubMenu("assets://adjust/", subMenuItemsAdjust, subMenuSelItemsAdjust, selectedAdjust);
                break;

            case 7:
                tvMy.setText(getResources().getString(R.string.BACK3D));
                currentMenu = 7;
                openSubMenu("assets://patternsthumb/", subMaskBGItems3D, subMaskBGItems3D, selected3DBG);
                break;
            case 8:
                currentMenu = 8;
                tvMy.setText(getResources().getString(R.string.OVERLAY));
                openSubMenu("assets://overlaythumb/", subMenuItemsOverlay, subMenuItemsOverlay, selectedOverlay);
                break;

            case 9:
                currentMenu = 9;
                layTextBase.setVisibility(View.VISIBLE);
                tvMy.setText(getResources().getString(R.string.STICKER));
                seekColor.setVisibility(View.GONE);
                // The sticker menu always opens with no highlight, passing -1 whatever
                // selectedSticker holds.
                openSubMenu("assets://sticker/", subMenuItemsSticker, subMenuItemsSticker, -1);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the sub-menu list from two name arrays of the same length, highlights selection and
     * animates the sub-menu in while the main menu slides out.
     */
    public void openSubMenu(String path, String[] unSel, String[] sel, int selection) {

        // The highlight index is set on the adapter before the list is rebuilt.
        subMenuAdapter.selected = selection;
        subMenuAdapter.notifyDataSetChanged();
        try {
            listAdapter.clear();
            // Names are paired by index, so the selected and unselected folders must list in the
            // same order. If sel is shorter or either array is null, the exception is caught after
            // the entries added so far.
            for (int i = 0; i < unSel.length; i++) {
                // When both names at an index are equal, as always happens when the same array is
                // passed for both, the pair is the plain path twice. Otherwise the first path
                // points into selected/ and the second into unselected/.
                if (unSel[i].equals(sel[i])) listAdapter.add(new String[]{path + unSel[i], path + sel[i]});
                else listAdapter.add(new String[]{path + "selected/" + unSel[i], path + "unselected/" + sel[i]});
            }
            listSubMenu.setSelection(selection);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing both views' animations first makes a new open start cleanly even if an earlier
        // animation has not ended.
        layMenu.setAnimation(null);
        scrollMenu.setAnimation(null);

        layMenu.setVisibility(View.VISIBLE);
        scrollMenu.setVisibility(View.VISIBLE);

        // The AnimationSet only groups the two animations; each view runs the animation attached
        // to it with setAnimation.
        AnimationSet animationSet = new AnimationSet(false);
        Animation animationMain = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.submenuopen);
        layMenu.setAnimation(animationMain);

        Animation animationSub = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mainmenuclose);
        scrollMenu.setAnimation(animationSub);

        animationMain.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                layMenu.setAnimation(null);
            }
        });
        animationSub.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            // The main menu is hidden only when its slide-out ends, so it stays visible during the
            // animation.
            @Override public void onAnimationEnd(Animation animation) {
                scrollMenu.setAnimation(null);
                scrollMenu.setVisibility(View.GONE);
            }
        });
        animationSet.addAnimation(animationMain);
        animationSet.addAnimation(animationSub);
        animationSet.start();
    }

    /**
     * Reverses openSubMenu. It clears the highlight, enables the Save/Share button at full alpha,
     * hides the seek bars, shows the text layer, resets the adjustment values, deselects all
     * overlays and sets currentMenu to -1 so later list taps do nothing.
     */
    public void closeSubMenu() {
        subMenuAdapter.selected = -1;
        subMenuAdapter.notifyDataSetChanged();
        btnSaveShare.setEnabled(true);
        btnSaveShare.setAlpha(255);
        layMenu.setAnimation(null);
        scrollMenu.setAnimation(null);
        subMenuAdapter.sticker(true);
        laySeekBase.setVisibility(View.INVISIBLE);
        layTextBase.setVisibility(View.VISIBLE);
        scrollMenu.setVisibility(View.VISIBLE);
        layMenu.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(false);
        Animation animationMain = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.submenuclose);
        layMenu.setAnimation(animationMain);

        Animation animationSub = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mainmenuopen);
        scrollMenu.setAnimation(animationSub);

        animationMain.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                layMenu.setAnimation(null);
                layMenu.setVisibility(View.GONE);
            }
        });
        animationSub.setAnimationListener(new Animation.AnimationListener() {

            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                scrollMenu.setAnimation(null);
            }
        });
        animationSet.addAnimation(animationSub);
        animationSet.addAnimation(animationMain);
        animationSet.start();
        // Adjustment values go back to their defaults each time a sub-menu closes; images already
        // adjusted keep their new pixels in origBMP.
        resetseekvalue();
        disableAll();
        currentMenu = -1;


    }

    /**
     * Lays out mirror entry index. Orientation 0 puts two views side by side, 1 stacks them, and
     * any other value shows the four-view grid. Each view gets the x and y rotation of the
     * matching image record.
     */
    public void set2DMirror(int index) {
        // The 3D mask and shadow are removed only when a 2D item is selected; the 3D branch sets
        // selected2D to -1 before calling this, so its mask stays.
        if (selected2D >= 0) {
            maskableLayout.setMask(null);
            maskableLayout.invalidate();
            img3DShadow.setImageDrawable(null);
        }
        // A two-view entry needs at least two image records and a four-view entry at least four,
        // or get throws.
        if (mirror2dResp.mirrors.get(index).orientation == 0) {
            Log.e("set2dmirror", "into 2dMirror 1");
            // 2D Horizontal
            layHolder2.setOrientation(LinearLayout.HORIZONTAL);
            layHolder2.setVisibility(View.VISIBLE);
            layHolder4.setVisibility(View.GONE);

            mainImageView21.setRotationX(mirror2dResp.mirrors.get(index).images.get(0).x);
            mainImageView21.setRotationY(mirror2dResp.mirrors.get(index).images.get(0).y);

            mainImageView22.setRotationX(mirror2dResp.mirrors.get(index).images.get(1).x);
            mainImageView22.setRotationY(mirror2dResp.mirrors.get(index).images.get(1).y);

        } else if (mirror2dResp.mirrors.get(index).orientation == 1) {
            // 2D Vertical
            Log.e("set2dmirror", "into 2dMirror 2");
            layHolder2.setOrientation(LinearLayout.VERTICAL);
            layHolder2.setVisibility(View.VISIBLE);
            layHolder4.setVisibility(View.GONE);

            mainImageView21.setRotationX(mirror2dResp.mirrors.get(index).images.get(0).x);
            mainImageView21.setRotationY(mirror2dResp.mirrors.get(index).images.get(0).y);

            mainImageView22.setRotationX(mirror2dResp.mirrors.get(index).images.get(1).x);
            mainImageView22.setRotationY(mirror2dResp.mirrors.get(index).images.get(1).y);

        } else {
            // 4D
            Log.e("set2dmirror", "into 4dMirror");
            layHolder2.setVisibility(View.GONE);
            layHolder4.setVisibility(View.VISIBLE);

            mainImageView41.setRotationX(mirror2dResp.mirrors.get(index).images.get(0).x);
            mainImageView41.setRotationY(mirror2dResp.mirrors.get(index).images.get(0).y);

            mainImageView42.setRotationX(mirror2dResp.mirrors.get(index).images.get(1).x);
            mainImageView42.setRotationY(mirror2dResp.mirrors.get(index).images.get(1).y);

            mainImageView43.setRotationX(mirror2dResp.mirrors.get(index).images.get(2).x);
            mainImageView43.setRotationY(mirror2dResp.mirrors.get(index).images.get(2).y);

            mainImageView44.setRotationX(mirror2dResp.mirrors.get(index).images.get(3).x);
            mainImageView44.setRotationY(mirror2dResp.mirrors.get(index).images.get(3).y);
        }

        // Ends by resizing the frame and reloading origBMP into all six views for the current
        // ratio.
        setRatio(selectedRatio);

    }
    /**
     * Restores the default adjustment values and moves the seek bar to the progress for the
     * current adjustment. For brightness or contrast that is (50 - 20) * 10 / 6 = 50, which the
     * listener maps back to 50.
     */
    public void  resetseekvalue() {

        brightValue = 50;
        contrastValue = 50;
        satuValue = 50;
        sharpValue = 50;
        blurValue = 0;
        minvalue = 20;
        int progress = 0;
        switch (selectedAdjust) {
            case 0:
                progress = (brightValue - minvalue) * 10 / 6;
                break;
            case 1:
                progress = blurValue;
                break;
            case 2:
                progress = (contrastValue - minvalue) * 10 / 6;
                break;
            case 3:
                progress = sharpValue;
                break;
            case 4:
                progress = satuValue;
                break;
        }

        seekAdjust.setProgress(progress);

    }
    /**
     * Fits the largest rectangle of the chosen ratio inside layBase, centers the maskable frame at
     * that size and reloads origBMP into the six reset views.
     */
    public void setRatio(int index) {

        try {
            // If layBase is 1080 by 1500 (0.72) and the ratio is 16:9, width limits: holderW =
            // 1080, holderH = 1080 * 9 / 16 = 607. For 9:16 (0.5625) height limits: holderH = 1500
            // and holderW = 843. Integer division truncates.
            float baseRatio = ((float) layBase.getWidth()) / layBase.getHeight();
            float holderRatio = (float) lstRatio[index][0] / lstRatio[index][1];
            if (baseRatio > holderRatio) {
                holderH = layBase.getHeight();
                holderW = holderH * lstRatio[index][0] / lstRatio[index][1];
            } else {
                holderW = layBase.getWidth();
                holderH = holderW * lstRatio[index][1] / lstRatio[index][0];
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) maskableLayout.getLayoutParams();

            layoutParams.width = holderW;
            layoutParams.height = holderH;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            maskableLayout.setLayoutParams(layoutParams);
            maskableLayout.invalidate();
            // Each ratio change starts from origBMP, the latest filtered or adjusted picture, not
            // from openedBMP.
            currentBMP = origBMP;


            // Views are reset before the image is set again, so each starts from its initial state
            // at the new frame size.
            mainImageView21.reset();
            mainImageView22.reset();
            mainImageView41.reset();
            mainImageView42.reset();
            mainImageView43.reset();
            mainImageView44.reset();


            mainImageView21.setImage(currentBMP);
            mainImageView22.setImage(currentBMP);

            mainImageView41.setImage(currentBMP);
            mainImageView42.setImage(currentBMP);
            mainImageView43.setImage(currentBMP);
            mainImageView44.setImage(currentBMP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies filter index to gpuImage and stores the rendered, cropped result as the picture in
     * all six views. Index 0 returns to the picture as first opened.
     */
    public void setFilter(int index) {
        switch (index) {
            case 0:
                // Index 0 discards all filters and adjustments by putting openedBMP back in both
                // fields and in gpuImage.
                origBMP = currentBMP = openedBMP;
                gpuImage.setImage(openedBMP);
                break;
            case 1:
                GPUImageEmbossFilter emboss = new GPUImageEmbossFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(emboss);

                mFilterAdjuster.adjust(20);
                gpuImage.setFilter(emboss);
                break;
            case 2:
                GPUImageGammaFilter gamma = new GPUImageGammaFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(gamma);

                mFilterAdjuster.adjust(10);
                gpuImage.setFilter(gamma);
                break;
            case 3:
                GPUImagePixelationFilter pixelation = new GPUImagePixelationFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(pixelation);

                mFilterAdjuster.adjust(10);
                gpuImage.setFilter(pixelation);
                break;
            case 4:
                gpuImage.setFilter(new GPUImageColorInvertFilter());
                break;
            case 5:
                gpuImage.setFilter(new GPUImageGrayscaleFilter());
                break;

            case 6:
                gpuImage.setFilter(new GPUImageSobelEdgeDetection());
                break;

            case 7:
                GPUImagePosterizeFilter posterize = new GPUImagePosterizeFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(posterize);

                mFilterAdjuster.adjust(5);
                gpuImage.setFilter(posterize);
                break;

            case 8:
                gpuImage.setFilter(new GPUImageExposureFilter());
                break;


            case 9:
                GPUImageHighlightShadowFilter highlightShadow = new GPUImageHighlightShadowFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(highlightShadow);

                mFilterAdjuster.adjust(100);
                gpuImage.setFilter(highlightShadow);
                break;


            case 10:
                gpuImage.setFilter(new GPUImageMonochromeFilter());
                break;

            case 11:
                GPUImageRGBFilter rgb = new GPUImageRGBFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(rgb);

                mFilterAdjuster.adjust(10);
                gpuImage.setFilter(rgb);
                break;

            case 12:
                GPUImageWhiteBalanceFilter whiteBalance = new GPUImageWhiteBalanceFilter();
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(whiteBalance);

                mFilterAdjuster.adjust(10);
                gpuImage.setFilter(whiteBalance);
                break;

        }
        // For any index above 0, including ones with no case, the filtered bitmap is read back
        // from gpuImage and cropped to the opened picture's aspect ratio.
        if (index > 0) origBMP = currentBMP = CropBitmapTransparency(gpuImage.getGPUImage().getBitmapWithFilterApplied());
        mainImageView21.setImage(currentBMP);
        mainImageView22.setImage(currentBMP);
        mainImageView41.setImage(currentBMP);
        mainImageView42.setImage(currentBMP);
        mainImageView43.setImage(currentBMP);
        mainImageView44.setImage(currentBMP);

    }

    /**
     * Draws a view onto a white ARGB bitmap of the view's current size, so transparent parts come
     * out white.
     */
    Bitmap getSnap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        v.draw(c);

        return b;
    }

    /**
     * Runs when the share chooser started by ShareImage returns, whatever the result. It
     * re-enables Save/Share and deletes the temporary PNG.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        btnSaveShare.setEnabled(true);
        if (sharedFile != null && sharedFile.exists()) {
            sharedFile.delete();
        }
    }


    /**
     * Trims fully transparent margins: it finds the bounding box of all pixels whose alpha is
     * above 0 and copies that region. A bitmap with no such pixel returns null.
     */
    Bitmap BitmapRemoveTransparency(Bitmap sourceBitmap) {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < sourceBitmap.getHeight(); y++) {
            for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                // The top byte of an ARGB pixel is its alpha; shifting right by 24 and masking
                // with 255 gives 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // min starts past the edge and max at -1, so they only cross when at least one opaque
        // pixel was found.
        if ((maxX < minX) || (maxY < minY)) {
            return null;
        }

        // The bounds include both ends, hence the + 1: opaque pixels from x 10 to 99 give a width
        // of 90.
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    // crops the rendered image from its top-left corner to the opened image's aspect ratio
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
        int sourceW = sourceBitmap.getWidth();
        int sourceH = sourceBitmap.getHeight();

        Log.e("minX", "minX : " + sourceW);
        Log.e("minY", "minY : " + sourceH);
        Log.e("openedBMPX", "openedBMPX : " + openedBMP.getWidth());
        Log.e("openedBMPY", "openedBMPY : " + openedBMP.getHeight());

        int w = sourceW, h = sourceH;
        // Ratios are scaled by 100 only for comparison. With opened 3000 by 2000 (150) and a
        // source of 1080 by 1080 (100), the opened picture is wider, so w = 1080 and h = 1080 *
        // 2000 / 3000 = 720, and the result is 1080 by 720.
        float openedRatio=(float)openedBMP.getWidth()*100/openedBMP.getHeight();
        float sourceRatio=(float)sourceW*100/sourceH;

        if (openedRatio > sourceRatio) {
            w = sourceW;
            h = w * openedBMP.getHeight() / openedBMP.getWidth();
        } else {
            h = sourceH;
            w = h * openedBMP.getWidth() / openedBMP.getHeight();
        }
        Log.e(getClass().getSimpleName(), " X: " + (sourceW - w) / 2 + " Y: " + (sourceH - h) / 2+" W: "+w+" H: "+h);
        Log.e(getClass().getSimpleName(), " X: " + (sourceW - w) / 2 + " Y: " + (sourceH - h) / 2+" W: "+w+" H: "+h);
        return Bitmap.createBitmap(sourceBitmap, 0, 0, w, h);
    }

    /**
     * Shares the edited picture. It draws layBase into a screen-sized bitmap on the UI thread,
     * writes it as temp.png in the background, then opens a share chooser with the file and a
     * rate-app text.
     */
    private class ShareImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bm;
        boolean written;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditorActivity.this, getResources().getString(R.string.PlzWait) + "...", getResources().getString(R.string.SharingImage) + "...", false);
            if (bm != null) {
                bm.recycle();
                bm = null;
            }
            // Overlays are deselected before drawing, so editing handles and empty text views do
            // not show up in the image.
            layTextBase.performClick();
            disableAll();
            // Repeats the capture until the bitmap is at least 5 by 5 pixels; with a normal screen
            // size the first pass meets this.
            while (true) {
                layBase.setDrawingCacheEnabled(true);
                layBase.buildDrawingCache();


                // The bitmap starts fully transparent, so whatever layBase does not paint stays at
                // alpha 0 and is trimmed away by BitmapRemoveTransparency.
                bm = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);

                layBase.draw(canvas);
                if (bm != null && bm.getWidth() >= 5 && bm.getHeight() >= 5) {
                    break;
                }
            }
            layBase.setDrawingCacheEnabled(false);
            bm = BitmapRemoveTransparency(bm);
        }

        /**
         * Writes to a folder named after the app on external storage, replacing any earlier
         * temp.png. written records whether PNG compression succeeded.
         */
        @Override protected Void doInBackground(Void... params) {
            File myDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            myDir.mkdirs();

            String fname = "temp.png";
            sharedFile = new File(myDir, fname);
            if (sharedFile.exists()) sharedFile.delete();
            try (FileOutputStream out = new FileOutputStream(sharedFile)) {
                written = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                written = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + sharedFile.getAbsolutePath()));
            // AisPromotion.myStore picks which of two rate-app strings goes in the share text; the
            // package name is appended to it.
            if(AisPromotion.myStore.equals("3")){
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.rate_app_amazon) + getPackageName());
            } else {
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.rate_app_play) + getPackageName());
            }
            // The chooser is only opened when the file was written; otherwise a toast reports the
            // failure.
            if (written) startActivityForResult(Intent.createChooser(share, "Share"), 1);
            else Toast.makeText(getApplicationContext(), getResources().getString(R.string.WriteFailed), Toast.LENGTH_SHORT).show();
            bm.recycle();
            bm = null;
        }
    }

    /**
     * Saves the edited picture permanently. The capture is the same as in ShareImage, but the file
     * name is unique and the media scanner is told about the file.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bm;
        boolean written;

        SaveImage() {
            bm = null;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditorActivity.this, getResources().getString(R.string.PlzWait) + "...", getResources().getString(R.string.SavingImage) + "...", false);
            if (bm != null) {
                bm.recycle();
                bm = null;
            }
            disableAll();
            layTextBase.performClick();
            while (true) {

                layBase.setDrawingCacheEnabled(true);
                layBase.buildDrawingCache();
                bm = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bm);

                layBase.draw(canvas);
                if (bm != null && bm.getWidth() >= 5 && bm.getHeight() >= 5) {
                    break;
                }
            }
            layBase.setDrawingCacheEnabled(false);
            bm = BitmapRemoveTransparency(bm);
        }

        @Override protected Void doInBackground(Void... params) {
            File myDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            myDir.mkdirs();

            // The current time in milliseconds makes each saved name unique, for example
            // appname-<millis>.png.
            String fname = getString(R.string.app_name) + "-" + Calendar.getInstance().getTimeInMillis() + ".png";
            File file = new File(myDir, fname);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                written = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                written = false;
                e.printStackTrace();
            }
            // The media scan request is sent only for a file that was written.
            if (!written) return null;
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            getApplicationContext().sendBroadcast(mediaScanIntent);
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // One toast reports success or failure, centered on screen, and the Save/Share button
            // is enabled again.
            Toast t = Toast.makeText(getApplicationContext(), getResources().getString(written ? R.string.SavedSuccess : R.string.WriteFailed), Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            btnSaveShare.setEnabled(true);
            bm.recycle();
            bm = null;
        }
    }


    /**
     * Lists every asset folder behind a sub-menu into the matching arrays while a progress dialog
     * is shown. An IOException is printed and leaves later arrays null.
     */
    private class GetImages extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditorActivity.this, getResources().getString(R.string.PlzWait) + "...", getResources().getString(R.string.Loading) + "...", false);
        }

        /**
         * Each pair of selected/ and unselected/ folders must list the same number of files in the
         * same order, because openSubMenu pairs them by index.
         */
        @Override protected Void doInBackground(Void... params) {
            try {
                assetManager = getAssets();
                subMenuItemsFont = assetManager.list("text_fonts");
                subMenuItemsSticker = assetManager.list("sticker");
                subMenuItemsFilter = assetManager.list("filter");
                subMenuItems2D = assetManager.list("2Deffect/selected");
                subMenuSelItems2D = assetManager.list("2Deffect/unselected");
                subMenuItems3D = assetManager.list("3Deffect/selected");
                subMenuSelItems3D = assetManager.list("3Deffect/unselected");
                subMaskItems3D = assetManager.list("3Deffect/mask");
                subMaskBGItems3D = assetManager.list("patternsthumb");
                subMaskBGItems3Dimg = assetManager.list("3Deffect/pattern");
                subMenuItemsFrames = assetManager.list("framesthumb");
                subMenuItemsFramesimg = assetManager.list("frames");
                subMenuItemsRatio = assetManager.list("ratio/selected");
                subMenuSelItemsRatio = assetManager.list("ratio/unselected");
                subMenuItemsOverlay = assetManager.list("overlaythumb");
                subMenuItemsOverlayimg = assetManager.list("overlay");
                subMenuItemsAdjust = assetManager.list("adjust/selected");
                subMenuSelItemsAdjust = assetManager.list("adjust/unselected");
                // notifyDataSetChanged must run on the UI thread, so it is posted there from the
                // background thread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        subMenuAdapter.notifyDataSetChanged();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Applies the filter chosen in the filter sub-menu while a progress dialog is shown.
     */
    private class ApplyFilter extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditorActivity.this, getResources().getString(R.string.PlzWait) + "...", getResources().getString(R.string.Loading) + "...", false);


            // setFilter runs here on the UI thread, because it renders through gpuImage and
            // updates views; doInBackground has nothing left to do.
            setFilter(selectedFilter);
        }

        @Override protected Void doInBackground(Void... params) {

            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Rebuilds the adjustment filter group after the adjust bar is released, then stores and shows
     * the rendered result.
     */
    private class AdjustFilter extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(EditorActivity.this, getResources().getString(R.string.PlzWait) + "...", getResources().getString(R.string.Loading) + "...", false);
        }

        @Override protected Void doInBackground(Void... params) {


            // The five stored adjustment values are all applied together through filter_group.
            filter_group();
            return null;
        }

        @Override protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The rendered bitmap is cropped to the opened picture's ratio and becomes origBMP, so
            // later ratio changes and filters start from the adjusted picture.
            origBMP = currentBMP = CropBitmapTransparency(gpuImage.getGPUImage().getBitmapWithFilterApplied());
            Log.e("currentBMP H n W", currentBMP.getHeight() + ":" + currentBMP.getWidth());
            mainImageView21.setImage(currentBMP);
            mainImageView22.setImage(currentBMP);
            mainImageView41.setImage(currentBMP);
            mainImageView42.setImage(currentBMP);
            mainImageView43.setImage(currentBMP);
            mainImageView44.setImage(currentBMP);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    class Item2D {}
}
