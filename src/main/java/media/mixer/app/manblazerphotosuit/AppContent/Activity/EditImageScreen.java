/*
 * Runs the main editing screen, where a square canvas stacks the photo from BitmapHolder.bitmap, a
 * frame overlay, a suit overlay and a layer of movable stickers, with tool buttons below that
 * switch panels or open other screens. onCreate inflates the layout and bindViews wires every
 * view, list and seek bar, so nothing else may run before it. The frame, suit and effect lists
 * swap images, and the three seek bars combine into one colour matrix on the photo. Images pass to
 * and from the erase and text screens through BitmapHolder fields, and save flattens the canvas to
 * a JPEG before opening the share screen. The static editStateGuard and currentSticker let any
 * handler take the active sticker out of edit mode.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import media.mixer.app.manblazerphotosuit.R;
import media.mixer.app.manblazerphotosuit.AppContent.Views.EditStateGuard;
import media.mixer.app.manblazerphotosuit.AppContent.Views.HorizontalListView;
import media.mixer.app.manblazerphotosuit.AppContent.Views.StickerView;
import media.mixer.app.manblazerphotosuit.AppContent.adapter.EffectAdapter;
import media.mixer.app.manblazerphotosuit.AppContent.adapter.FrameAdapter;
import media.mixer.app.manblazerphotosuit.AppContent.adapter.StickerAdapter;
import media.mixer.app.manblazerphotosuit.AppContent.adapter.SuitAdapter;
import media.mixer.app.manblazerphotosuit.AppContent.Listeners.ImageTouchListener;
import media.mixer.app.manblazerphotosuit.AppContent.model.EffectItem;
import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.SplashExit.activities.ShareActivity;

/**
 * Handles every tool button through one onClick keyed on view id, and most tool actions first call
 * editStateGuard.clearEdit so no sticker stays in edit mode while another tool is used.
 */
@SuppressLint("Registered")
public class EditImageScreen extends AppCompatActivity implements View.OnClickListener, StickerAdapter.StickerListener {

    /**
     * Static fields outlive this activity instance. They hold the last saved path, the last
     * captured image and the currently edited sticker, which onDestroy lets go.
     */
    public static String savedImagePath;
    /**
     * Set by saveAndShare to the captured canvas just before the gallery write, and left set even
     * when the write fails.
     */
    public static Bitmap resultBitmap;
    /**
     * Created by the static block at the end of the class, so it exists before any instance;
     * clearEdit reads currentSticker at call time and does nothing when it is null.
     */
    public static EditStateGuard editStateGuard;
    public Dialog stickerDialog;
    /**
     * The one sticker in edit mode; addSticker, the text result and each sticker's onEdit replace
     * it, turning the old one's edit mode off first.
     */
    public static StickerView currentSticker;

    private ImageView frameButton;
    private ImageView suitButton;
    private ImageView eraseButton;
    private ImageView adjustButton;
    private ImageView stickerButton;
    private ImageView effectButton;
    private ImageView textButton;
    private ImageView backButton;
    private ImageView resetButton;
    private ImageView saveButton;
    private TextView titleView;
    private FrameLayout mainFrame;
    private FrameLayout photoContainer;
    private ImageView photoView;
    private FrameLayout listPanel;
    private HorizontalListView frameList;
    private FrameAdapter frameAdapter;
    private ArrayList<Integer> frameIds;
    private ImageView frameImage;
    private HorizontalListView suitList;
    private SuitAdapter suitAdapter;
    private ArrayList<Integer> suitIds;
    private ImageView suitImage;
    private LinearLayout adjustPanel;
    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar saturationBar;
    private HorizontalListView effectList;
    private EffectAdapter effectAdapter;
    /**
     * Index of the last tapped effect row, read only by the log line.
     */
    private int selectedEffect;
    private CardView progressCard;
    /**
     * Mutable copy that the chosen filter works on; replaced on every effect tap.
     */
    private Bitmap filteredBitmap;
    /**
     * Set by effect position 0 and cleared again by the delayed task, which then shows the
     * untouched source instead of filtering.
     */
    private boolean showOriginal = false;
    ArrayList<EffectItem> effectThumbs;
    /**
     * Filter chosen for positions 1 to 16; it stays set between taps and is read only when
     * showOriginal is false.
     */
    Filter effectFilter;
    /**
     * Screen width in pixels, used for both sides of the square canvas.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Sticker views in the order they were added, with onTop moving one to the end; the delete
     * listeners remove a view from here and from stickerLayer together.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private FrameLayout stickerLayer;
    GridView stickerGrid;
    /**
     * Ids of the category shown in the dialog grid; the grid click reads this list at tap time, so
     * it must always be swapped together with the grid's adapter.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();
    ArrayList<Integer> hairIds = new ArrayList<>();
    ArrayList<Integer> beardIds = new ArrayList<>();

    static {

        // Loads the native library once per process, when the class is first initialised and
        // before any instance is created.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Looks up each view, attaches listeners, builds the four tool panels and marks the frame tool
     * as active; findViewById needs the layout that onCreate sets first.
     */
    private void bindViews() {
        //Tool button Objects
        frameButton = (ImageView) findViewById(R.id.frame);
        frameButton.setOnClickListener(this);
        suitButton = (ImageView) findViewById(R.id.suit);
        suitButton.setOnClickListener(this);
        eraseButton = (ImageView) findViewById(R.id.erase);
        eraseButton.setOnClickListener(this);
        adjustButton = (ImageView) findViewById(R.id.adjust);
        adjustButton.setOnClickListener(this);
        effectButton = (ImageView) findViewById(R.id.effect);
        effectButton.setOnClickListener(this);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);
        textButton = (ImageView) findViewById(R.id.text);
        textButton.setOnClickListener(this);


        //Back, reset and save Objects
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.titleImageEditing);
        backButton.setOnClickListener(this);
        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        //Preview Image Objects

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        mainFrame = (FrameLayout) findViewById(R.id.fl_main);
        // Gives the canvas explicit pixel sizes, a square as wide as the screen, e.g. 1080 by 1080
        // on a display 1080 pixels wide. captureView sizes its bitmap from these layout params, so
        // a match-parent or wrap-content value here would hand Bitmap.createBitmap a negative
        // size.
        mainFrame.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth, Gravity.CENTER));

        // A touch that reaches the canvas's own listener ends sticker editing; returning false
        // leaves the event unconsumed so normal handling continues.
        mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editStateGuard.clearEdit();
                return false;
            }
        });

        photoContainer = (FrameLayout) findViewById(R.id.fl_gallery_img);
        // The photo view is built in code rather than taken from the layout, and confirmRevert
        // builds its replacement the same way, so any change to this setup belongs in both places.
        photoView = new ImageView(this);
        photoView.setImageBitmap(BitmapHolder.bitmap);
        photoView.setOnTouchListener(new ImageTouchListener());
        photoContainer.addView(photoView);

        frameImage = (ImageView) findViewById(R.id.frame_img);
        // The first entries of frameIds and suitIds are the overlays shown before any list tap.
        frameImage.setImageResource(R.drawable.b1);

        // Parent of every sticker view; confirmRevert empties it together with stickerViews.
        stickerLayer = (FrameLayout) findViewById(R.id.fl_sticker);

        suitImage = (ImageView) findViewById(R.id.img_suit);
        suitImage.setImageResource(R.drawable.suit_1);

        //Horizontal List View Objects
        listPanel = (FrameLayout) findViewById(R.id.fl_list_panel);

        // The frame list is the only panel this setup makes visible, matching the frame tool
        // highlighted next.
        setupFrameList();
        setupSuitList();
        setupAdjustSeekBars();
        setupEffectList();
        highlightTool(frameButton);
    }

    /**
     * frameIds is indexed by list position, so the order of these adds decides which drawable each
     * row shows and which one a tap puts into frameImage.
     */
    private void setupFrameList() {
        frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        frameIds = new ArrayList<>();
        frameIds.add(R.drawable.b1);
        frameIds.add(R.drawable.b2);
        frameIds.add(R.drawable.b3);
        frameIds.add(R.drawable.b4);
        frameIds.add(R.drawable.b5);
        frameIds.add(R.drawable.b6);
        frameIds.add(R.drawable.b7);
        frameIds.add(R.drawable.b8);
        frameIds.add(R.drawable.b9);
        frameIds.add(R.drawable.b10);
        frameIds.add(R.drawable.b11);
        frameIds.add(R.drawable.b12);
        frameIds.add(R.drawable.b13);
        frameIds.add(R.drawable.b14);
        frameIds.add(R.drawable.b15);

        frameAdapter = new FrameAdapter(this, frameIds);
        frameList.setAdapter(frameAdapter);

        // The first highlighted row comes from the shared BitmapHolder.selectedPosition, and
        // notifyDataSetChanged redraws the rows so the highlight appears.
        frameAdapter.setSelectedPosition(BitmapHolder.selectedPosition);
        frameAdapter.notifyDataSetChanged();

        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Highlights the tapped row and shows frameIds.get(position) in the overlay; e.g.
                // a tap on row index 2 shows b3.
                frameAdapter.setSelectedPosition(position);
                frameAdapter.notifyDataSetChanged();
                frameImage.setImageResource(frameIds.get(position));
            }
        });

        frameList.setVisibility(View.VISIBLE);
    }

    /**
     * Built like the frame list but with twenty suit drawables, and it leaves its own visibility
     * to the layout until the suit tool toggles it.
     */
    private void setupSuitList() {
        suitList = (HorizontalListView) findViewById(R.id.hlv_suit);
        suitIds = new ArrayList<>();
        suitIds.add(R.drawable.suit_1);
        suitIds.add(R.drawable.suit_2);
        suitIds.add(R.drawable.suit_3);
        suitIds.add(R.drawable.suit_4);
        suitIds.add(R.drawable.suit_5);
        suitIds.add(R.drawable.suit_6);
        suitIds.add(R.drawable.suit_7);
        suitIds.add(R.drawable.suit_8);
        suitIds.add(R.drawable.suit_9);
        suitIds.add(R.drawable.suit_10);
        suitIds.add(R.drawable.suit_11);
        suitIds.add(R.drawable.suit_12);
        suitIds.add(R.drawable.suit_13);
        suitIds.add(R.drawable.suit_14);
        suitIds.add(R.drawable.suit_15);
        suitIds.add(R.drawable.suit_16);
        suitIds.add(R.drawable.suit_17);
        suitIds.add(R.drawable.suit_18);
        suitIds.add(R.drawable.suit_19);
        suitIds.add(R.drawable.suit_20);

        suitAdapter = new SuitAdapter(this, suitIds);
        suitList.setAdapter(suitAdapter);

        suitAdapter.setSelectedPosition(BitmapHolder.selectedPosition);
        suitAdapter.notifyDataSetChanged();

        suitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                suitAdapter.setSelectedPosition(position);
                suitAdapter.notifyDataSetChanged();
                // Position maps straight into suitIds, e.g. row index 4 shows suit_5.
                suitImage.setImageResource(suitIds.get(position));
            }
        });
    }

    /**
     * Each bar's listener rebuilds the whole filter from all three bars, so the view's filter
     * always matches their current positions, and setColorFilter replaces the previous filter
     * instead of stacking on it. Progress is set before each listener is attached, so nothing is
     * applied until a bar moves, and a listener reads the other bars only when it fires, after all
     * three are assigned.
     */
    private void setupAdjustSeekBars() {
        adjustPanel = (LinearLayout) findViewById(R.id.ll_adjust);

        brightnessBar = (SeekBar) findViewById(R.id.seek_brightness);
        // The starting values 100, 75 and 256 are repeated in confirmRevert, so both places must
        // change together.
        brightnessBar.setProgress(100);
        brightnessBar.setMax(200);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Brightness progress 0 to 200 becomes an offset of -100 to +100 per channel,
                // contrast is progress over 100, and saturation is progress over 256. E.g.
                // brightness 150, contrast 75 and saturation 256 give buildColorFilter(0.75, 50,
                // 1.0).
                photoView.setColorFilter(
                        buildColorFilter(
                                contrastBar.getProgress() / 100f,
                                i - 100,
                                saturationBar.getProgress() / 256f
                        ));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contrastBar = (SeekBar) findViewById(R.id.seek_contrast);
        contrastBar.setProgress(75);
        contrastBar.setMax(150);
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same formula, with the new contrast progress taken from i.
                photoView.setColorFilter(
                        buildColorFilter(
                                i / 100f,
                                brightnessBar.getProgress() - 100,
                                saturationBar.getProgress() / 256f
                        )
                );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saturationBar = (SeekBar) findViewById(R.id.seek_saturation);
        saturationBar.setProgress(256);
        saturationBar.setMax(512);
        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same formula with saturation from i: 256 gives 1, which leaves colours
                // unchanged, 0 gives greyscale and 512 gives 2.
                photoView.setColorFilter(
                        buildColorFilter(
                                contrastBar.getProgress() / 100f,
                                brightnessBar.getProgress() - 100,
                                i / 256f
                        )
                );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Builds seventeen rows that all share one thumbnail, so a row is known only by its position:
     * 0 restores the source and 1 to 16 each pick a library filter. A tap shows the progress card
     * at once and defers the work by 2000 ms on a Handler made on the UI thread, so the filtering
     * itself runs on the UI thread after the delay.
     */
    private void setupEffectList() {
        effectList = (HorizontalListView) findViewById(R.id.hlv_effect);
        effectThumbs = new ArrayList<>();
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectThumbs.add(new EffectItem(R.mipmap.theme_thumb));
        effectAdapter = new EffectAdapter(this, effectThumbs);

        progressCard = (CardView) findViewById(R.id.llProgress);

        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                progressCard.setVisibility(View.VISIBLE);
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                selectedEffect = position;
                // Positions 1 to 15 use factories b to p in order and position 16 uses a; with
                // seventeen rows in the adapter, 0 to 16 are the only positions a tap can give.
                switch (position) {
                    case 0:
                        showOriginal = true;
                        break;
                    case 1:
                        effectFilter = FilterPack.b(getApplicationContext());
                        break;
                    case 2:
                        effectFilter = FilterPack.c(getApplicationContext());
                        break;
                    case 3:
                        effectFilter = FilterPack.d(getApplicationContext());
                        break;
                    case 4:
                        effectFilter = FilterPack.e(getApplicationContext());
                        break;
                    case 5:
                        effectFilter = FilterPack.f(getApplicationContext());
                        break;
                    case 6:
                        effectFilter = FilterPack.g(getApplicationContext());
                        break;
                    case 7:
                        effectFilter = FilterPack.h(getApplicationContext());
                        break;
                    case 8:
                        effectFilter = FilterPack.i(getApplicationContext());
                        break;
                    case 9:
                        effectFilter = FilterPack.j(getApplicationContext());
                        break;
                    case 10:
                        effectFilter = FilterPack.k(getApplicationContext());
                        break;
                    case 11:
                        effectFilter = FilterPack.l(getApplicationContext());
                        break;
                    case 12:
                        effectFilter = FilterPack.m(getApplicationContext());
                        break;
                    case 13:
                        effectFilter = FilterPack.n(getApplicationContext());
                        break;
                    case 14:
                        effectFilter = FilterPack.o(getApplicationContext());
                        break;
                    case 15:
                        effectFilter = FilterPack.p(getApplicationContext());
                        break;
                    case 16:
                        effectFilter = FilterPack.a(getApplicationContext());
                        break;
                }

                // only known effects are logged
                if (position >= 0 && position <= 16) {
                    Log.i("", "onItemClick: " + selectedEffect);
                }
                // Each tap posts its own task. The tasks run in order, and each reads showOriginal
                // and effectFilter as they stand when it runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showOriginal) {
                            // Restoring the source keeps any colour filter from the seek bars,
                            // because that filter belongs to the view and not to the bitmap.
                            photoView.setImageBitmap(BitmapHolder.bitmap);
                            showOriginal = false;
                        } else {
                            // Each effect works on a fresh mutable copy of BitmapHolder.bitmap, so
                            // effects never stack and position 0 can restore the untouched source.
                            filteredBitmap = BitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            photoView.setImageBitmap(effectFilter.processFilter(filteredBitmap));
                        }
                        progressCard.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap sized by its layout params, so the view must have
     * explicit pixel sizes there, as mainFrame does. The layout call reuses the view's current
     * bounds, and draw then paints the view with its children. The erase tool uses this to hand
     * the canvas to EraseActivity.
     */
    public static Bitmap captureView(View view) {
        Bitmap viewBitmap = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);

        Canvas viewCanvas = new Canvas(viewBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(viewCanvas);

        return viewBitmap;
    }

    /**
     * Sizes the bitmap from the laid-out width and height rather than from layout params, so the
     * layout must already be measured; a zero size makes Bitmap.createBitmap throw.
     */
    private Bitmap captureLayout(FrameLayout layout) {
        Bitmap layoutBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layoutBitmap);
        layout.draw(canvas);

        return layoutBitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named after the app on external
     * storage, then asks the media scanner to index it so it appears in the gallery. Returns false
     * when the write fails.
     */
    private boolean saveBitmapToGallery(Bitmap bitmap) {
        // The folder is named after the app and sits under the external storage root. mkdirs does
        // nothing when the folder already exists, and if the folder cannot be made, opening the
        // stream below throws and the method returns false.
        File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));

        myDir.mkdirs();
        // Names have one-second resolution: 8 date digits, an underscore and 6 time digits. Two
        // saves within the same second get the same name, and the second write replaces the first
        // file.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = date + ".jpg";
        File file = new File(myDir, fileName);
        String fileUri = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fileName;
        // Kept in a static field so the path outlives this activity. It is assigned before the
        // write, so it is set even when the write fails; the caller then opens no share screen.
        savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fileName;
        try {
            // try-with-resources closes the stream even when compress throws, and the outer catch
            // turns any such exception into a false result.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // Reached only after a complete write, so the scanner is asked to index only files
            // that were fully written.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fileUri)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resets all nine tool icons to white and tints only the given one, so exactly one looks
     * active; the back button is not in this set. It also attaches the slide-up animation to the
     * list panel.
     */
    private void highlightTool(ImageView iv) {
        frameButton.setColorFilter(getResources().getColor(R.color.white));
        suitButton.setColorFilter(getResources().getColor(R.color.white));
        eraseButton.setColorFilter(getResources().getColor(R.color.white));
        adjustButton.setColorFilter(getResources().getColor(R.color.white));
        effectButton.setColorFilter(getResources().getColor(R.color.white));
        stickerButton.setColorFilter(getResources().getColor(R.color.white));
        textButton.setColorFilter(getResources().getColor(R.color.white));
        resetButton.setColorFilter(getResources().getColor(R.color.white));
        saveButton.setColorFilter(getResources().getColor(R.color.white));
        iv.setColorFilter(getResources().getColor(R.color.selecter_color));
        listPanel.setAnimation(AnimationUtils.loadAnimation(EditImageScreen.this, R.anim.bottom_up_slide));
    }

    /**
     * On confirmation, rebuilds photoView from BitmapHolder.bitmap and removes every sticker. The
     * new view starts without the old colour filter and effect.
     */
    private void confirmRevert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to revert all changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Removing the old view drops its colour filter and effect bitmap with it. The
                // frame and suit overlays and the effect list's highlighted row are not touched.
                photoContainer.removeAllViews();
                photoView = new ImageView(EditImageScreen.this);
                photoView.setImageBitmap(BitmapHolder.bitmap);
                photoView.setOnTouchListener(new ImageTouchListener());
                photoContainer.addView(photoView);
                stickerLayer.removeAllViews();
                stickerViews.clear();
                // A bar whose value changes fires its listener, which applies the filter for these
                // start values to the new photoView; a bar already at its start value fires
                // nothing.
                brightnessBar.setProgress(100);
                contrastBar.setProgress(75);
                saturationBar.setProgress(256);
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }

    /**
     * Captures the full square frame into the static resultBitmap, writes it to the gallery, then
     * opens the share screen and finishes this activity. A failed write keeps this screen open.
     */
    private void saveAndShare() {
        // Captured at the canvas's on-screen size, so the saved JPEG has the same pixel dimensions
        // as the square frame.
        resultBitmap = captureLayout(mainFrame);
        if (!saveBitmapToGallery(resultBitmap)) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return;
        }

        // Calling finish after startActivity takes this screen off the back stack, so going back
        // from the share screen does not return here.
        startActivity(new Intent(EditImageScreen.this, ShareActivity.class));
        finish();
    }

    /**
     * Paints every pixel of the bitmap in color and keeps its alpha, so the text keeps its shape. A
     * mutable bitmap is changed in place and returned, while an immutable one is copied first
     * because Canvas needs a mutable target.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        // SRC_IN takes the colour where the destination is opaque, scaled by the destination alpha.
        canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        // When a copy was made, the caller's bitmap is left as it was and only the returned one is
        // tinted, so callers must use the return value, as onActivityResult does.
        return bitmap;
    }

    /**
     * Builds one matrix that scales R, G and B by contrast and adds brightness to each, then
     * applies saturation to that result, since postConcat places matrix after matrix2. Brightness
     * is in 0 to 255 channel units, alpha passes through unchanged, and results are clamped to
     * that range. E.g. contrast 0.75 and brightness 50 turn a red value of 200 into 200 × 0.75 +
     * 50 = 200 before saturation, and contrast 1, brightness 0 and saturation 1 give the identity.
     */
    public ColorMatrixColorFilter buildColorFilter(float contrast, float brightness, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        ColorMatrix matrix2 = new ColorMatrix(
                new float[]{
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0});
        matrix2.postConcat(matrix);
        return new ColorMatrixColorFilter(matrix2);
    }

    /**
     * Returns a new list on each call, so a caller can change it without affecting later calls;
     * the 17 ids are in grid order.
     */
    public static ArrayList<Integer> mustacheStickers() {
        ArrayList<Integer> mustacheStickers = new ArrayList<>();
        mustacheStickers.add(R.drawable.pcpe_mustache_1);
        mustacheStickers.add(R.drawable.pcpe_mustache_2);
        mustacheStickers.add(R.drawable.pcpe_mustache_3);
        mustacheStickers.add(R.drawable.pcpe_mustache_4);
        mustacheStickers.add(R.drawable.pcpe_mustache_5);
        mustacheStickers.add(R.drawable.pcpe_mustache_6);
        mustacheStickers.add(R.drawable.pcpe_mustache_7);
        mustacheStickers.add(R.drawable.pcpe_mustache_8);
        mustacheStickers.add(R.drawable.pcpe_mustache_9);
        mustacheStickers.add(R.drawable.pcpe_mustache_10);
        mustacheStickers.add(R.drawable.pcpe_mustache_11);
        mustacheStickers.add(R.drawable.pcpe_mustache_12);
        mustacheStickers.add(R.drawable.pcpe_mustache_13);
        mustacheStickers.add(R.drawable.pcpe_mustache_14);
        mustacheStickers.add(R.drawable.pcpe_mustache_15);
        mustacheStickers.add(R.drawable.pcpe_mustache_16);
        mustacheStickers.add(R.drawable.pcpe_mustache_17);

        return mustacheStickers;
    }

    /**
     * New list on each call, with twenty ids in grid order.
     */
    public static ArrayList<Integer> hairStickers() {
        ArrayList<Integer> hairStickers = new ArrayList<>();
        hairStickers.add(R.drawable.pcpe_hair_1);
        hairStickers.add(R.drawable.pcpe_hair_2);
        hairStickers.add(R.drawable.pcpe_hair_3);
        hairStickers.add(R.drawable.pcpe_hair_4);
        hairStickers.add(R.drawable.pcpe_hair_5);
        hairStickers.add(R.drawable.pcpe_hair_6);
        hairStickers.add(R.drawable.pcpe_hair_7);
        hairStickers.add(R.drawable.pcpe_hair_8);
        hairStickers.add(R.drawable.pcpe_hair_9);
        hairStickers.add(R.drawable.pcpe_hair_10);
        hairStickers.add(R.drawable.pcpe_hair_11);
        hairStickers.add(R.drawable.pcpe_hair_12);
        hairStickers.add(R.drawable.pcpe_hair_13);
        hairStickers.add(R.drawable.pcpe_hair_14);
        hairStickers.add(R.drawable.pcpe_hair_15);
        hairStickers.add(R.drawable.pcpe_hair_16);
        hairStickers.add(R.drawable.pcpe_hair_17);
        hairStickers.add(R.drawable.pcpe_hair_18);
        hairStickers.add(R.drawable.pcpe_hair_19);
        hairStickers.add(R.drawable.pcpe_hair_20);

        return hairStickers;
    }

    /**
     * New list on each call, with twenty ids in grid order.
     */
    public static ArrayList<Integer> beardStickers() {
        ArrayList<Integer> beardStickers = new ArrayList<>();
        beardStickers.add(R.drawable.pcpe_beard_1);
        beardStickers.add(R.drawable.pcpe_beard_2);
        beardStickers.add(R.drawable.pcpe_beard_3);
        beardStickers.add(R.drawable.pcpe_beard_4);
        beardStickers.add(R.drawable.pcpe_beard_5);
        beardStickers.add(R.drawable.pcpe_beard_6);
        beardStickers.add(R.drawable.pcpe_beard_7);
        beardStickers.add(R.drawable.pcpe_beard_8);
        beardStickers.add(R.drawable.pcpe_beard_9);
        beardStickers.add(R.drawable.pcpe_beard_10);
        beardStickers.add(R.drawable.pcpe_beard_11);
        beardStickers.add(R.drawable.pcpe_beard_12);
        beardStickers.add(R.drawable.pcpe_beard_13);
        beardStickers.add(R.drawable.pcpe_beard_14);
        beardStickers.add(R.drawable.pcpe_beard_15);
        beardStickers.add(R.drawable.pcpe_beard_16);
        beardStickers.add(R.drawable.pcpe_beard_17);
        beardStickers.add(R.drawable.pcpe_beard_18);
        beardStickers.add(R.drawable.pcpe_beard_19);
        beardStickers.add(R.drawable.pcpe_beard_20);

        return beardStickers;
    }

    /**
     * Ends editing on the current sticker, then adds a new StickerView on top of the sticker
     * layer, records it in stickerViews and makes it the one in edit mode; selectSticker turns off
     * the previous sticker before taking the new one.
     */
    public void addSticker(int id) {
        editStateGuard.clearEdit();
        final StickerView sv = new StickerView(this) {
        };
        sv.setImageResource(id);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // MATCH_PARENT lets the sticker view cover the whole layer, and as the last child added it
        // is drawn above earlier stickers.
        stickerLayer.addView(sv, lp);
        stickerViews.add(sv);
        sv.setInEdit(true);
        selectSticker(sv);

        sv.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the view from both the list and the layer so the two stay in step.
                stickerViews.remove(sv);
                stickerLayer.removeView(sv);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the current sticker to the tapped one, so only one sticker
                // is in edit mode at a time.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of stickerViews, e.g. [A, B, C] with A tapped
                // becomes [B, C, A], and a sticker already last returns early. Only the list order
                // changes here; the child order in stickerLayer stays as it was.
                int position = stickerViews.indexOf(stickerView);

                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) stickerViews.remove(position);
                // After the remove the list is one shorter, so adding at size() appends at the
                // end.
                stickerViews.add(stickerViews.size(), sticker);
            }
        });
    }

    /**
     * Turns off the previous sticker's edit mode when there is one, then makes the given sticker
     * current and puts it in edit mode.
     */
    private void selectSticker(StickerView sticker) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Same steps as selectSticker, used for text stickers.
     */
    private void activateSticker(StickerView sticker) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = sticker;
        currentSticker.setInEdit(true);
    }

    /**
     * Request code 111 matches the text tool's startActivityForResult and 456 the erase tool's. Any
     * other code, or a result other than RESULT_OK, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    final StickerView sv = new StickerView(this);
                    // Tints the text bitmap in BitmapHolder.textColor, keeping its alpha, and
                    // stores it back so later reads see the tinted bitmap.
                    BitmapHolder.textBitmap = tintBitmap(BitmapHolder.textBitmap, BitmapHolder.textColor);
                    // Doubles both sides with filtering off, so pixels are repeated without
                    // smoothing; e.g. 300 by 80 becomes 600 by 160, stored back in
                    // BitmapHolder.textBitmap.
                    BitmapHolder.textBitmap = Bitmap.createScaledBitmap(BitmapHolder.textBitmap,BitmapHolder.textBitmap.getWidth() * 2,BitmapHolder.textBitmap.getHeight() * 2, false);
                    sv.setBitmap(BitmapHolder.textBitmap);
                    // Same delete, edit and move-to-end behaviour as stickers added from the
                    // dialog.
                    sv.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            stickerViews.remove(sv);
                            stickerLayer.removeView(sv);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            int position = stickerViews.indexOf(stickerView);

                            if (position == stickerViews.size() - 1) {
                                return;
                            }
                            StickerView sticker = (StickerView) stickerViews.remove(position);
                            stickerViews.add(stickerViews.size(), sticker);
                        }
                    });

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    sv.setLayoutParams(new FrameLayout.LayoutParams(200,200,Gravity.CENTER));
                    // addView sets the view's layout params to lp, so the text sticker also fills
                    // the layer.
                    stickerLayer.addView(sv, lp);
                    stickerViews.add(sv);

                    // Unlike addSticker, editStateGuard is not called first; activateSticker turns
                    // off the previous sticker itself.
                    activateSticker(sv);
                    break;
                case 456:
                    // Shows whatever BitmapHolder.bitmap holds once the erase screen returns, and
                    // the view's colour filter stays in place.
                    photoView.setImageBitmap(BitmapHolder.bitmap);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the erase screen opens in this screen's place and
        // finish takes this screen off the back stack.
        super.onBackPressed();
        Intent intent = new Intent(EditImageScreen.this, EraseActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The panel tools toggle their own panel and hide the others, while erase, text, sticker,
     * reset and save hide panels first and then act.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame:
                editStateGuard.clearEdit();
                // A second tap on the frame tool hides its list, and the other three panels are
                // hidden either way, so the frame list is the only panel that can remain visible.
                if (frameList.getVisibility() == View.VISIBLE) {
                    frameList.setVisibility(View.GONE);
                } else {
                    frameList.setVisibility(View.VISIBLE);
                }
                suitList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                highlightTool(frameButton);
                break;

            case R.id.suit:
                editStateGuard.clearEdit();
                if (suitList.getVisibility() == View.VISIBLE) {
                    suitList.setVisibility(View.GONE);
                } else {
                    suitList.setVisibility(View.VISIBLE);
                }
                frameList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                highlightTool(suitButton);
                break;
            case R.id.erase:
                editStateGuard.clearEdit();
                suitList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                // The canvas is captured before the erase screen starts, so EraseActivity receives
                // the current composite through BitmapHolder.eraseBitmap; request 456 brings its
                // result back to onActivityResult.
                BitmapHolder.eraseBitmap = captureView(mainFrame);
                Intent erIntent = new Intent(EditImageScreen.this, EraseActivity.class);
                startActivityForResult(erIntent, 456);
                highlightTool(eraseButton);

                break;
            case R.id.adjust:
                editStateGuard.clearEdit();
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustPanel.setVisibility(View.GONE);
                } else {
                    adjustPanel.setVisibility(View.VISIBLE);
                }
                suitList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                highlightTool(adjustButton);
                break;
            case R.id.effect:
                editStateGuard.clearEdit();
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                }
                frameList.setVisibility(View.GONE);
                suitList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                highlightTool(effectButton);
                break;
            case R.id.sticker:
                editStateGuard.clearEdit();
                frameList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                // A translucent dialog without a title bar, rebuilt on every tap, which opens on
                // the mustache category.
                stickerDialog = new Dialog(EditImageScreen.this, android.R.style.Theme_Translucent_NoTitleBar);
                stickerDialog.setContentView(R.layout.sticker_dialog);
                CardView mustacheCardView = (CardView) stickerDialog.findViewById(R.id.cv_mustache);
                CardView hairCardView = (CardView) stickerDialog.findViewById(R.id.cv_hair);
                CardView beardCardView = (CardView) stickerDialog.findViewById(R.id.cv_beard);
                stickerGrid = (GridView) stickerDialog.findViewById(R.id.gv_stickers);
                // stickerIds and the grid adapter are always set together, so a grid tap maps its
                // position into the same list the grid shows.
                stickerIds = mustacheStickers();
                stickerGrid.setAdapter(new StickerAdapter(EditImageScreen.this, stickerIds));
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Adds the tapped sticker and closes the dialog.
                        addSticker(stickerIds.get(position));
                        stickerDialog.dismiss();
                    }
                });
                ImageView iv = (ImageView) stickerDialog.findViewById(R.id.iv_sticker_back);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stickerDialog.dismiss();
                    }
                });
                mustacheCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stickerIds = mustacheStickers();
                        stickerGrid.setAdapter(new StickerAdapter(EditImageScreen.this, stickerIds));
                    }
                });
                hairCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stickerIds = hairStickers();
                        stickerGrid.setAdapter(new StickerAdapter(EditImageScreen.this, stickerIds));
                    }
                });
                beardCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stickerIds = beardStickers();
                        stickerGrid.setAdapter(new StickerAdapter(EditImageScreen.this, stickerIds));
                    }
                });
                stickerDialog.show();
                // Attached after show. Back closes the dialog and returns true, so the dialog's
                // default back handling does not also run.
                stickerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            stickerDialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                highlightTool(stickerButton);
                break;
            case R.id.text:
                editStateGuard.clearEdit();
                frameList.setVisibility(View.GONE);
                suitList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                // Request 111 routes the text screen's result to onActivityResult.
                startActivityForResult(new Intent(EditImageScreen.this, AddTextActivity.class), 111);
                highlightTool(textButton);
                break;
            case R.id.iv_back:
                // Opens the erase screen without finishing this one, unlike onBackPressed.
                Intent intent = new Intent(EditImageScreen.this, EraseActivity.class);
                startActivity(intent);
                break;
            case R.id.reset:
                editStateGuard.clearEdit();
                frameList.setVisibility(View.GONE);
                suitList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                highlightTool(resetButton);
                // Panels close and the reset icon is tinted before the dialog asks; nothing is
                // reverted unless YES is chosen.
                confirmRevert();
                break;
            case R.id.save:
                editStateGuard.clearEdit();
                frameList.setVisibility(View.GONE);
                suitList.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                // saveAndShare may already have called finish, but highlightTool still runs
                // because finish does not end this method.
                saveAndShare();
                highlightTool(saveButton);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views.
        setContentView(R.layout.activity_edit_image_screen);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed screen's sticker is not kept, and clearEdit
        // then does nothing until a new sticker is selected.
        currentSticker = null;
    }

    static {
        // Static initialisers run in source order, so this runs after the native library loads and
        // before any instance exists.
        editStateGuard = new EditStateGuard() {
            @Override
            public void clearEdit() {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
            }
        };
    }
}
