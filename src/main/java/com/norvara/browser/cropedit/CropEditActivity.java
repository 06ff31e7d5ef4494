/*
 * Runs an image editing screen: it loads the bitmap held in EditedBitmapStore, sizes a
 * PainterCanvas to fit the screen, and switches between the painting, crop, mosaic and share
 * panels by changing view visibility. The crop and mosaic panels report back through
 * CropCallbackImpl and EditCallbackImpl. These store the resulting bitmap in EditedBitmapStore and
 * show it on the paint canvas again. Saving runs in the background through shareScreenshot, which
 * hands a file path and a completion callback to the canvas. The static exitWithoutConfirm flag,
 * which this class, CropView and CropShareView all write, decides whether leaving the screen first
 * asks to save. The store must hold a bitmap before onCreate runs, and onDestroy clears it.
 */
package com.norvara.browser.cropedit;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvara.browser.KKApp;
import com.norvara.browser.R;
import com.norvara.browser.base.WheatBaseActivity;
import com.norvara.browser.common.ui.CommonDialog;
import com.norvara.browser.config.AppConstants;
import com.norvara.browser.manager.DownloadPathManager;
import com.norvara.browser.manager.SettingsManager;
import com.norvara.browser.manager.TaskRunner;
import com.norvara.browser.utils.ClickGuard;
import com.norvara.browser.utils.DensityUtils;
import com.norvara.browser.utils.DownloadRecordUtils;

import org.sprite2d.apps.pp.PainterCanvas;
import org.sprite2d.apps.pp.f;

public class CropEditActivity extends WheatBaseActivity implements View.OnClickListener,
        com.edmodo.cropper.a.a_2, f {

    /**
     * CropShareView.DeleteShotTask builds this same file name by hand to delete the file, so both
     * places must change together.
     */
    private static final String TEMP_SHOT_FILE_NAME = "share_shot.png";

    /**
     * Read only in bindViews, and only for its starting width and height.
     */
    private Bitmap originalBitmap;
    /**
     * Static, so it is shared with CropView and CropShareView and outlives any single activity
     * instance in the process. When true, back and the exit button finish at once instead of
     * showing the save dialog. Any share-menu click sets it to true. Applying a crop, an undo, or
     * finishing through the exit button resets it to false.
     */
    static public boolean exitWithoutConfirm = false;

    private PainterCanvas paintCanvas;
    private CropView cropView;
    private ColorBoxView colorBox;
    private CropShareView shareView;

    private View optionsBar;

    private View saveButton;
    private View undoButton;
    private BrushPoit brushPreview;
    private View paintContainer;
    private View toolPanel;

    private View confirmButton;
    private View cancelButton;

    private View footerBar;

    private ImageView presetIcon1;
    private ImageView presetIcon2;
    private ImageView presetIcon3;
    private ImageView presetIcon4;

    private MosaicsView mosaicsView;
    private View rotateBar;

    /**
     * Both callbacks are created at field initialisation and only keep the reference, so they can
     * be built before onCreate.
     */
    private CropCallback cropCallback = new CropCallbackImpl(this);
    private EditCallback editCallback = new EditCallbackImpl(this);

    private View canvasContainer;
    private View canvasFrame;

    /**
     * Receives the MosaicsView result. Cancel returns to the paint views, and done swaps the
     * edited bitmap into the canvas.
     */
    class EditCallbackImpl implements EditCallback {
        final CropEditActivity activity;

        EditCallbackImpl(CropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onEditCancel() {
            this.activity.showPaintCanvas();
        }

        @Override
        public void onEditDone(Bitmap bitmap) {
            // The bitmap is stored before it is applied, so a() returns the same bitmap the canvas
            // now shows.
            EditedBitmapStore.setBitmap(bitmap);
            this.activity.applyEditedBitmap(bitmap);
        }
    }

    /**
     * Mirrors the colour box's size and colour changes onto the round brush preview.
     * postInvalidate is used because it may be called off the UI thread.
     */
    class BrushListenerImpl implements BrushListener {
        final CropEditActivity activity;

        BrushListenerImpl(CropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSizeChanged(float size) {
            this.activity.brushPreview.setSize(size);
            this.activity.brushPreview.postInvalidate();
        }

        @Override
        public void onColorChanged(int color) {
            this.activity.brushPreview.setColor(color);
            this.activity.brushPreview.postInvalidate();
        }
    }

    /**
     * Posted through TaskRunner by cropAndApply, so the paint canvas is hidden only when that
     * posted task runs, after the bitmap has been handed to mosaicsView.
     */
    class HidePaintRunnable implements Runnable {
        final CropEditActivity activity;

        HidePaintRunnable(CropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.paintCanvas.setVisibility(View.GONE);
        }
    }

    /**
     * Receives CropView results. Cancel restores the paint views without touching the bitmap.
     */
    class CropCallbackImpl implements CropCallback {
        final CropEditActivity activity;

        CropCallbackImpl(CropEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCropCancel() {
            this.activity.showDefaultView();
        }

        @Override
        public void onCropDone(Bitmap bitmap) {
            // showEditBitmap reaches relayoutCanvas only through two posted runnables, so the
            // store update on the next line lands before scaleBitmap reads the store and resizes
            // it.
            this.activity.showEditBitmap(bitmap);
            EditedBitmapStore.setBitmap(bitmap);
        }
    }

    @Override
    public Bitmap a() {
        return EditedBitmapStore.getBitmap();
    }

    /**
     * Loads a mosaic result into the painting views. The undo button is disabled and the bitmap
     * goes both to the canvas thread and to the canvas itself.
     */
    protected void applyEditedBitmap(Bitmap bitmap) {
        PainterCanvas.b();
        b(false);

        paintContainer.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        paintCanvas.setVisibility(View.VISIBLE);
        paintCanvas.getThread().a(bitmap, false);
        paintCanvas.setBitmap(bitmap);

        // Sets the same params object again. setLayoutParams requests a fresh layout pass for the
        // canvas.
        paintCanvas.setLayoutParams((RelativeLayout.LayoutParams) paintCanvas.getLayoutParams());
    }

    /**
     * Does nothing when paintCanvas is null. A null or empty path writes to the temporary share
     * file in the download directory. The write runs through TaskRunner.execute, and any exception
     * it throws is caught and dropped.
     */
    public void shareScreenshot(String path, final PainterCanvas.a_2 callback) {
        if (paintCanvas != null) {
            String temp = path;
            if (TextUtils.isEmpty(path)) {
                temp = DownloadPathManager.getInstance().getDownloadPath() + TEMP_SHOT_FILE_NAME;
            }
            // temp is reassigned above, so it is not effectively final, and this final copy is
            // what the anonymous Runnable can capture.
            final String path2 = temp;
            TaskRunner.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        paintCanvas.a(path2, callback);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Enables or disables the revert control in the mosaic view.
     */
    @Override
    public void a(boolean enable) {
        mosaicsView.setRevertEnabled(enable);
    }

    @Override
    public Bitmap b() {
        return paintCanvas.getThread().c();
    }

    /**
     * Enables or disables the undo button. It is called with false at start, whenever a new bitmap
     * is loaded, and when undoStroke brings PainterCanvas.b down to zero.
     */
    @Override
    public void b(boolean enable) {
        undoButton.setEnabled(enable);
    }

    @Override
    public void c(boolean exit) {
        exitWithoutConfirm = exit;
    }

    /**
     * overridePendingTransition must come right after super.finish for the exit animation to
     * apply.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a7, R.anim.aa);
        paintCanvas.c();
    }

    /**
     * Closes one layer per press, in priority order. First the mosaic view may consume the press
     * itself. Then an open share menu is hidden, a visible crop view returns to the paint views,
     * and an open colour box is closed along with its panels. Only when none of these is open does
     * it exit, either at once or through the save dialog, depending on exitWithoutConfirm.
     */
    @Override
    public void onBackPressed() {
        if (!this.mosaicsView.handleBack()) {
            if (this.shareView == null || !this.shareView.isShown()) {
                if (this.cropView == null || !this.cropView.isShown()) {
                    if (this.colorBox == null || !this.colorBox.isShown()) {
                        if (exitWithoutConfirm) {
                            finish();
                        } else {
                            confirmExit();
                        }
                    } else {
                        this.colorBox.setVisibility(View.GONE);
                        this.optionsBar.setVisibility(View.GONE);
                        this.canvasFrame.setVisibility(View.GONE);
                        this.toolPanel.setVisibility(View.GONE);
                    }
                    return;
                }
                showDefaultView();
                return;
            }
            this.shareView.hideShareMenu();
        }
    }

    /**
     * Offers three choices. The negative button discards and finishes. The OK button saves through
     * ShareClickListener, whose ShareCallback finishes after the write. Cancel only dismisses.
     * dialog is never reassigned, so the anonymous listeners may capture it.
     */
    private void confirmExit() {
        CommonDialog dialog = new CommonDialog(this, getString(R.string.iy),
                getString(R.string.it));
        dialog.setNegativeButton(getString(R.string.dh), new View.OnClickListener() {
            final CropEditActivity activity = CropEditActivity.this;

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                this.activity.finish();
            }
        });
        dialog.setOkButton(getString(R.string.gl), new ShareClickListener(this, dialog));
        dialog.setCancelButton(getString(R.string.b0), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Leaves the canvas bitmap as it was, so cancelling a crop keeps the current drawing.
     */
    protected void showDefaultView() {
        cropView.setVisibility(View.GONE);
        paintContainer.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        paintCanvas.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The record is written and committed before super.onCreate, so it is already stored while
        // the base class initialises.
        DownloadRecordUtils.putBoolean("CROPEDITACTIVITY_IS_STATUS_BAR", false);
        DownloadRecordUtils.commit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        // bindViews must run first because bindCallbacks uses cropView and mosaicsView, which stay
        // null until they are found.
        bindViews();
        bindCallbacks();
    }

    /**
     * Expects EditedBitmapStore to already hold a bitmap. Its width and height drive the first
     * canvas layout.
     */
    private void bindViews() {
        paintCanvas = (PainterCanvas) findViewById(R.id.gl);
        cropView = (CropView) findViewById(R.id.gv);
        colorBox = (ColorBoxView) findViewById(R.id.go);
        shareView = (CropShareView) findViewById(R.id.gw);
        optionsBar = findViewById(R.id.gn);
        canvasContainer = findViewById(R.id.gk);
        canvasFrame = findViewById(R.id.gm);
        saveButton = findViewById(R.id.gd);
        undoButton = findViewById(R.id.gh);
        brushPreview = (BrushPoit) findViewById(R.id.gf);
        paintContainer = findViewById(R.id.gc);
        toolPanel = findViewById(R.id.gp);
        confirmButton = findViewById(R.id.gi);
        cancelButton = findViewById(R.id.gj);
        presetIcon4 = (ImageView) findViewById(R.id.gg);
        mosaicsView = (MosaicsView) findViewById(R.id.gx);
        footerBar = findViewById(R.id.gq);
        presetIcon1 = (ImageView) findViewById(R.id.gs);
        presetIcon2 = (ImageView) findViewById(R.id.gt);
        presetIcon3 = (ImageView) findViewById(R.id.gr);
        rotateBar = findViewById(R.id.gu);

        saveButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        brushPreview.setOnClickListener(this);
        optionsBar.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        presetIcon4.setOnClickListener(this);
        presetIcon1.setOnClickListener(this);
        presetIcon2.setOnClickListener(this);
        presetIcon3.setOnClickListener(this);
        // This view has no field. Its clicks reach onClick, which runs cropAndApply.
        findViewById(R.id.ge).setOnClickListener(this);

        // Runs after the lookups because it uses colorBox, paintCanvas and brushPreview.
        initBrushPanel();

        this.originalBitmap = EditedBitmapStore.getBitmap();
        int width = this.originalBitmap.getWidth();
        int height = this.originalBitmap.getHeight();
        relayoutCanvas(width, height);
    }

    private void bindCallbacks() {
        cropView.setListener(this.cropCallback);
        mosaicsView.setEditCallback(this.editCallback);
    }

    /**
     * Connects the colour box to the canvas and sets the starting colour and a brush size of 14.5.
     * It sizes the preview to a 34 dp square and starts with undo disabled.
     */
    private void initBrushPanel() {
        colorBox.setCanvas(paintCanvas);
        colorBox.setIColorBoxChange(new BrushListenerImpl(this));
        paintCanvas.setPresetColor(getResources().getColor(R.color.ae));
        paintCanvas.setPresetSize(14.5f);

        ViewGroup.LayoutParams lp = brushPreview.getLayoutParams();
        lp.height = lp.width = DensityUtils.dpToPx(KKApp.getInstance(), (float) 34);
        brushPreview.setLayoutParams(lp);
        b(false);
    }

    // Sizes the canvas to fit within 4/5 of the screen and centers it vertically below the top buttons.
    private void relayoutCanvas(final int width, final int height) {
        // Posted so it runs after the container has been laid out, which makes getWidth and
        // getHeight return real sizes.
        this.canvasContainer.post(new Runnable() {
            final CropEditActivity activity = CropEditActivity.this;

            @Override
            public void run() {
                this.activity.canvasContainer.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
                        View.MeasureSpec.makeMeasureSpec(0, 0));
                int cWidth = this.activity.canvasContainer.getWidth();
                int cHeight = this.activity.canvasContainer.getHeight();
                // The canvas may use up to four fifths of the screen in each direction. For
                // example, a 1080 by 1920 screen with a 60 px status bar gives maxWidth 864 and
                // maxHeight (1860 * 4) / 5 = 1488.
                int maxWidth = (AppConstants.screenWidth * 4) / 5;
                int maxHeight = (AppConstants.statusBarHidden ? (AppConstants.screenHeight * 4) / 5
                        : ((AppConstants.screenHeight - getStatusBarOffset()) * 4) / 5);
                float scale;
                RelativeLayout.LayoutParams lay;
                // With no bitmap width, it fills the largest box with the aspect ratio maxWidth :
                // maxHeight that fits the container. For example, with cWidth 800 and maxWidth
                // 864, the width becomes 800 and the height 1488 * 800 / 864 = 1377 (integer
                // division).
                if (width == 0) {
                    lay = (RelativeLayout.LayoutParams) this.activity.paintCanvas.getLayoutParams();
                    if (maxWidth > cWidth) {
                        lay.width = cWidth;
                        lay.height = maxHeight * cWidth / maxWidth;
                    } else if (maxHeight > cHeight) {
                        lay.height = cHeight;
                        lay.width = maxWidth * cHeight / maxHeight;
                    } else {
                        lay.height = maxHeight;
                        lay.width = maxWidth;
                    }
                    // Centres the canvas vertically in the container, then pushes it down by the
                    // cancel button's height. For example, with cHeight 1600 and a height of 1377,
                    // the margin is 111 plus the button height.
                    lay.topMargin = ((cHeight - lay.height) / 2)
                            + this.activity.cancelButton.getHeight();
                    this.activity.paintCanvas.setLayoutParams(lay);
                    this.activity.canvasFrame.setLayoutParams(lay);
                    this.activity.mosaicsView.layoutCanvas(lay.width, lay.height, lay.topMargin);
                    // The canvas frame and the mosaic view get the same box, and the stored bitmap
                    // is resized to exactly that size.
                    this.activity.scaleBitmap(lay.width, lay.height);
                } else if (width >= AppConstants.screenWidth) {
                    lay = (RelativeLayout.LayoutParams) this.activity.paintCanvas.getLayoutParams();
                    scale = this.activity.fitScale(width, height, maxWidth, maxHeight);
                    lay.width = (int) (((float) width) * scale);
                    lay.height = (int) (((float) height) * scale);
                    lay.topMargin = ((cHeight - lay.height) / 2)
                            + this.activity.cancelButton.getHeight();
                    this.activity.paintCanvas.setLayoutParams(lay);
                    this.activity.canvasFrame.setLayoutParams(lay);
                    this.activity.mosaicsView.layoutCanvas(lay.width, lay.height, lay.topMargin);
                    this.activity.scaleBitmap(lay.width, lay.height);
                } else {
                    lay = (RelativeLayout.LayoutParams) this.activity.paintCanvas.getLayoutParams();
                    lay.width = width;
                    lay.height = height;
                    lay.topMargin = ((cHeight - lay.height) / 2)
                            + this.activity.cancelButton.getHeight();
                    this.activity.paintCanvas.setLayoutParams(lay);
                    this.activity.canvasFrame.setLayoutParams(lay);
                    this.activity.mosaicsView.layoutCanvas(lay.width, lay.height, lay.topMargin);
                    this.activity.scaleBitmap(lay.width, lay.height);
                }
            }
        });
    }

    // Scale factor that fits width x height into destW x destH without enlarging.
    private float fitScale(int width, int height, int destW, int destH) {
        // The scale is 1 when the image already fits, so it never enlarges. Otherwise the smaller
        // of the two ratios wins, so both sides fit. For example, 1440 by 2560 into 864 by 1488
        // gives width 0.6 and height 0.58125, and 0.58125 is returned.
        if (width > destW || height > destH) {
            float widthScale = ((float) destW) / ((float) width);
            float heightScale = ((float) destH) / ((float) height);
            if (widthScale > heightScale) {
                return heightScale;
            }
            return widthScale;
        }
        return 1.0f;
    }

    /**
     * Returns 0 in full screen. Above API 18 it uses the stored status bar height. Otherwise it
     * takes the top of the window's visible display frame.
     */
    private int getStatusBarOffset() {
        if (SettingsManager.getInstance().isFullScreen()) {
            return 0;
        }
        if (Build.VERSION.SDK_INT > 18) {
            return AppConstants.statusBarHeight;
        }
        Rect out = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(out);
        return out.top;
    }

    /**
     * Replaces the stored bitmap with a copy of exactly width by height, made without filtering.
     * If creation throws or returns null, the store keeps the old bitmap.
     */
    private void scaleBitmap(int width, int height) {
        try {
            Bitmap newMap = Bitmap.createScaledBitmap(EditedBitmapStore.getBitmap(), width, height, false);
            if (newMap != null) {
                EditedBitmapStore.setBitmap(newMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the mosaic view out with the paint canvas's current params, so it covers the same box
     * as the canvas.
     */
    private void setMosaicBitmap(Bitmap bitmap) {
        mosaicsView.reset();
        mosaicsView.setBitmap(bitmap);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) paintCanvas.getLayoutParams();
        mosaicsView.layoutCanvas(lp.width, lp.height, lp.topMargin);
    }

    /**
     * CropView.setImageBitmap ignores null, so a null bitmap leaves the previous crop image
     * showing.
     */
    private void showCropPreview(Bitmap bitmap) {
        cropView.setVisibility(View.VISIBLE);
        cropView.setImageBitmap(bitmap);
        paintContainer.setVisibility(View.GONE);
        paintCanvas.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is requested again on every resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the store is empty, so a new bitmap has to be stored before this screen is
        // opened again.
        EditedBitmapStore.clear();
    }

    /**
     * The view names differ from what the clicks do: gi, held as confirmButton, runs the exit
     * flow, gj, held as cancelButton, opens the share menu, gd, held as saveButton, opens the crop
     * view, and presetIcon4 shows the toolbars. Only some actions go through ClickGuard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gd:
                if (!ClickGuard.isFastClick()) {
                    cropAndPreview();
                }
                break;
            case R.id.gf:
                toggleColorBox();
                break;
            case R.id.gg:
                showToolbars();
                break;
            case R.id.gh:
                undoStroke();
                break;
            case R.id.gi:
                if (!ClickGuard.isFastClick()) {
                    if (exitWithoutConfirm) {
                        // Reset before finishing because the flag is static and would otherwise
                        // let the next instance exit without asking.
                        exitWithoutConfirm = false;
                        finish();
                        return;
                    }
                    confirmExit();
                }
                break;
            case R.id.gj:
                if (!ClickGuard.isFastClick()) {
                    showShareView();
                }
                break;
            case R.id.gn:
                if (!ClickGuard.isFastClick()) {
                    hideToolbars();
                }
                break;
            case R.id.gr:
                applyPreset(3);
                break;
            case R.id.gs:
                applyPreset(1);
                break;
            case R.id.gt:
                applyPreset(2);
                break;
            case R.id.ge:
                if (!ClickGuard.isFastClick()) {
                    cropAndApply();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the bitmap from the canvas thread, hides the painting views and shows it in the crop
     * view. showCropPreview repeats two of these visibility changes and also hides the canvas.
     */
    private void cropAndPreview() {
        Bitmap bitmap = paintCanvas.getThread().c();
        cropView.setVisibility(View.VISIBLE);
        paintContainer.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        showCropPreview(bitmap);
    }

    /**
     * Hands the current drawing to the mosaic view and hides the painting views, leaving the
     * canvas itself to HidePaintRunnable.
     */
    private void cropAndApply() {
        Bitmap bitmap = paintCanvas.getThread().c();
        paintContainer.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        setMosaicBitmap(bitmap);
        TaskRunner.post(new HidePaintRunnable(this));
    }

    /**
     * Acts only while the static field PainterCanvas.b is above zero. It disables undo when the
     * field reaches zero and clears exitWithoutConfirm, so the next exit asks first.
     */
    private void undoStroke() {
        if (PainterCanvas.b > 0) {
            PainterCanvas.b--;
            if (PainterCanvas.b == 0) {
                b(false);
            }
            exitWithoutConfirm = false;
        }
    }

    /**
     * Uses colorBox.isShown as its state and shows or hides the same four views together, the same
     * set that onBackPressed closes.
     */
    private void toggleColorBox() {
        if (colorBox.isShown()) {
            colorBox.setVisibility(View.GONE);
            optionsBar.setVisibility(View.GONE);
            canvasFrame.setVisibility(View.GONE);
            toolPanel.setVisibility(View.GONE);
            return;
        }
        colorBox.setVisibility(View.VISIBLE);
        optionsBar.setVisibility(View.VISIBLE);
        canvasFrame.setVisibility(View.VISIBLE);
        toolPanel.setVisibility(View.VISIBLE);
    }

    private void showShareView() {
        shareView.showShareMenu();
    }

    private void showToolbars() {
        footerBar.setVisibility(View.VISIBLE);
        rotateBar.setVisibility(View.VISIBLE);
        optionsBar.setVisibility(View.VISIBLE);
        canvasFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every panel that toggleColorBox and showToolbars can open.
     */
    private void hideToolbars() {
        colorBox.setVisibility(View.GONE);
        optionsBar.setVisibility(View.GONE);
        canvasFrame.setVisibility(View.GONE);
        toolPanel.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);
        rotateBar.setVisibility(View.GONE);
    }

    /**
     * Shows a freshly cropped bitmap. It resets the undo state and hands the bitmap to the canvas
     * at its cropped size right away, while the relayout to screen size comes later through a
     * posted runnable.
     */
    protected void showEditBitmap(Bitmap bitmap) {
        cropView.setVisibility(View.GONE);
        paintContainer.setVisibility(View.VISIBLE);
        paintCanvas.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        PainterCanvas.b();
        b(false);
        int widthPx = bitmap.getWidth();
        int heightPx = bitmap.getHeight();
        this.paintCanvas.post(new Runnable() {
            final CropEditActivity activity = CropEditActivity.this;

            @Override
            public void run() {
                this.activity.relayoutCanvas(widthPx, heightPx);
            }
        });
        // A crop with either side of 48 px or less turns off the crop button. For example, 40 by
        // 200 disables it.
        if (widthPx <= 48 || heightPx <= 48) {
            saveButton.setEnabled(false);
        }
        paintCanvas.getThread().a(bitmap, false);
        paintCanvas.setBitmap(bitmap);
    }

    /**
     * Maps idx 1, 2 and 3 to preset types 2, 3 and 4 and sets the images on all four preset icons.
     * Any other idx does nothing.
     */
    private void applyPreset(int idx) {
        switch (idx) {
            case 1:
                this.paintCanvas.setPresetType(2);
                this.presetIcon1.setImageResource(R.drawable.j4);
                this.presetIcon2.setImageResource(R.drawable.j6);
                this.presetIcon3.setImageResource(R.drawable.j8);
                this.presetIcon4.setImageResource(R.drawable.j9);
                break;
            case 2:
                this.paintCanvas.setPresetType(3);
                this.presetIcon1.setImageResource(R.drawable.j9);
                this.presetIcon2.setImageResource(R.drawable.j5);
                this.presetIcon3.setImageResource(R.drawable.j8);
                this.presetIcon4.setImageResource(R.drawable.j6);
                break;
            case 3:
                this.paintCanvas.setPresetType(4);
                this.presetIcon1.setImageResource(R.drawable.j9);
                this.presetIcon2.setImageResource(R.drawable.j6);
                this.presetIcon3.setImageResource(R.drawable.j7);
                this.presetIcon4.setImageResource(R.drawable.j8);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when the mosaic edit is cancelled. It hides the mosaic view and restores the painting
     * views, leaving the canvas content unchanged.
     */
    private void showPaintCanvas() {
        mosaicsView.setVisibility(View.GONE);
        paintContainer.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        paintCanvas.setVisibility(View.VISIBLE);
    }
}
