/*
 * Lets the user erase or restore parts of the image in BitmapHolder.bitmap, then hands the result
 * back through that same field. onCreate prepares an AdMob interstitial and binds the views. The
 * image is loaded in a runnable posted to mainLayout, so loadImage can scale it to the layout's
 * measured size. Two EraseView instances are stacked in mainLayout: eraseView takes the edits, and
 * previewView is shown only in Restore mode. The buttons in onClick switch between panning the
 * layout through ImageTouchListener and drawing on eraseView, and choose which seek-bar panel
 * shows; Save stores getFinalBitmap, sets RESULT_OK and finishes.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import media.mixer.app.manblazerphotosuit.AppContent.Listeners.ImageTouchListener;
import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapScaler;
import media.mixer.app.manblazerphotosuit.AppContent.Views.EraseView;
import media.mixer.app.manblazerphotosuit.R;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    private SeekBar offsetSeekBar;
    private LinearLayout offsetLayout;
    private SeekBar radiusSeekBar;
    private SeekBar thresholdSeekBar;
    private LinearLayout thresholdLayout;
    private SeekBar autoOffsetSeekBar;
    private FrameLayout bottomLayer;
    private RelativeLayout mainLayout;
    private ImageView backButton;
    private ImageView saveButton;
    /**
     * Created anew by each loadImage call. It is null until the runnable posted in bindViews has
     * run loadImage.
     */
    private EraseView eraseView;
    /**
     * Added to mainLayout before eraseView, so it sits underneath. It stays GONE except after
     * Restore.
     */
    private EraseView previewView;
    public LinearLayout zoomButton;

    private ImageView zoomIcon;
    private TextView zoomLabel;
    private ImageView undoIcon, redoIcon;
    public LinearLayout restoreButton;

    private ImageView restoreIcon;
    private TextView restoreLabel;
    public LinearLayout autoButton;
    private ImageView autoIcon;
    private TextView autoLabel;

    public LinearLayout manualButton;
    private ImageView manualIcon;
    private TextView manualLabel;

    /**
     * Created in onCreate before the first request, so loadInterstitialAd's null check passes from
     * then on.
     */
    private InterstitialAd interstitialAd;
    /**
     * Builds the AdMob interstitial with the unit ID from resources but requests no ad; onCreate
     * does that next through loadInterstitialAd.
     */
    private void initInterstitialAd(Context ctxt) {
        interstitialAd = new InterstitialAd(ctxt);
        interstitialAd.setAdUnitId(ctxt.getResources().getString(R.string.admob_interstitial));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Once an ad opens, the next one is requested, so the instance has one pending for
                // a later showInterstitialAd.
                loadInterstitialAd();
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
    }
    @SuppressLint("WrongConstant")
    private void loadImage(Bitmap bitmap) {
        eraseView = new EraseView(this);
        previewView = new EraseView(this);
        eraseView.setImageBitmap(BitmapScaler.resizeBitmap(bitmap, mainLayout.getWidth(), mainLayout.getHeight()));
        eraseView.setTouchEnabled(false);
        // Starts in the same mode and touch state the Zoom button sets, so the first touches go to
        // the ImageTouchListener that bindViews put on the layout.
        eraseView.setMODE(0);
        eraseView.invalidate();
        // Through the listeners set in bindViews, these give offset 500 - 300 = 200, radius 18 +
        // 10 = 28 and threshold 20 + 10 = 30. Each is applied when setProgress actually changes
        // the bar's value.
        offsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        // Sized from main_rel_parent's current size and applied back to that view, which keeps it
        // at the size it has now.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        // Earlier children are dropped and the scale is reset to 1, so a repeated load neither
        // stacks views nor keeps an old zoom.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        // The view added later draws on top, so eraseView covers previewView.
        mainLayout.addView(previewView);
        mainLayout.addView(eraseView);
        relativeLayout.setLayoutParams(params);
        // previewView gets mode 5 with touch off; it is only displayed and never edited directly.
        previewView.setMODE(5);
        previewView.setTouchEnabled(false);
        eraseView.invalidate();
        previewView.setVisibility(View.GONE);
    }

    /**
     * Finds every control, wires the click and seek-bar listeners and queues the image load. It
     * must run after setContentView, because each lookup reads the inflated layout.
     */
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
        zoomButton.setOnClickListener(this);
        restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
        restoreButton.setOnClickListener(this);
        autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
        autoButton.setOnClickListener(this);
        manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
        manualButton.setOnClickListener(this);
        redoIcon = (ImageView) findViewById(R.id.iv_Redo);
        redoIcon.setOnClickListener(this);
        undoIcon = (ImageView) findViewById(R.id.iv_Undo);
        undoIcon.setOnClickListener(this);
        offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
        radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
        thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);
        // One listener serves both offsetSeekBar and autoOffsetSeekBar. The offset is progress
        // minus 300, so progress 300 gives offset 0 and progress 500 gives 200.
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eraseView.setOffset(progress - 300);
                eraseView.invalidate();
            }
        };
        autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        mainLayout.post(new Runnable() {
            public void run() {
                loadImage(BitmapHolder.bitmap);
            }
        });
        // Starts in pan/zoom state: touches on mainLayout go to ImageTouchListener until a drawing
        // mode clears it.
        mainLayout.setOnTouchListener(new ImageTouchListener());
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Radius is progress plus 10, so the smallest radius, at progress 0, is 10.
                eraseView.setRadius(i + 10);
                eraseView.invalidate();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The threshold is the bar's progress plus 10, so 20 gives 30. No redraw is
                // requested here.
                eraseView.setThreshold(seekBar.getProgress() + 10);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        restoreIcon = (ImageView) findViewById(R.id.image_restore);
        restoreLabel = (TextView) findViewById(R.id.ttrestore);
        zoomIcon = (ImageView) findViewById(R.id.image_zoom);
        zoomLabel = (TextView) findViewById(R.id.ttzoom);
        autoIcon = (ImageView) findViewById(R.id.image_auto);
        autoLabel = (TextView) findViewById(R.id.ttauto);
        manualIcon = (ImageView) findViewById(R.id.image_manual);
        manualLabel = (TextView) findViewById(R.id.tt_manual);
        bottomLayer = (FrameLayout) findViewById(R.id.bootmlayer);
    }

    @SuppressLint("WrongConstant")
    private void hideOptionPanels() {
        // Both option panels are hidden before a mode shows its own.
        this.offsetLayout.setVisibility(View.GONE);
        this.thresholdLayout.setVisibility(View.GONE);
    }

    /**
     * Requests a fresh ad into the existing instance. It returns without effect if
     * initInterstitialAd has not run.
     */
    private void loadInterstitialAd() {

        if (interstitialAd == null) {
            return;
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {

        // Both the null check and isLoaded() must pass; otherwise save still finishes without showing
        // anything.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Slides bottomLayer up from 200 px below into place. Each mode sets 500 ms and fillAfter
        // so it stays at the end position.
        Animation slideUp = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.iv_Auto:
                hideOptionPanels();
                previewView.setVisibility(View.GONE);
                // Auto drives autoOffsetSeekBar and shows the threshold panel; Manual and Restore
                // use offsetSeekBar and the offset panel.
                autoOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                this.thresholdLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bottomLayer.startAnimation(slideUp);
                // Each drawing mode turns on touch for eraseView and removes the layout's
                // listener, so strokes reach eraseView instead of panning the layout.
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                return;
            // Finishes without calling setResult, so the result stays RESULT_CANCELED and
            // FreeCropActivity's RESULT_OK check does not open the editor.
            case R.id.iv_Back:
                hideOptionPanels();
                previewView.setVisibility(View.GONE);
                finish();
                onBackPressed();
                return;
            case R.id.iv_Manual:
                hideOptionPanels();
                previewView.setVisibility(View.GONE);
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                offsetLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bottomLayer.startAnimation(slideUp);
                return;
            case R.id.iv_Redo:
                // Shows a non-cancellable dialog and posts redo to the UI thread from a worker
                // thread. The worker then sleeps about 500 ms and dismisses the dialog; if the
                // sleep throws, the trace is printed and the dialog is still dismissed.
                final ProgressDialog dialog = ProgressDialog.show(EraseActivity.this, "", getString(R.string.redoing) + "...", true);
                dialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Restore:
                hideOptionPanels();
                // Restore is the only mode that shows previewView beneath eraseView.
                previewView.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(eraseView.getOffset() + 300);
                this.offsetLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                bottomLayer.startAnimation(slideUp);
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                return;
            case R.id.iv_Undo:
                // Same flow as Redo, but it calls undo.
                final ProgressDialog undoDialog = ProgressDialog.show(EraseActivity.this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                return;
            // Returns to the starting state: eraseView ignores touches and a new
            // ImageTouchListener handles the layout. No panel shows and bottomLayer is not
            // animated.
            case R.id.iv_Zoom:
                hideOptionPanels();
                previewView.setVisibility(View.GONE);
                eraseView.setTouchEnabled(false);
                mainLayout.setOnTouchListener(new ImageTouchListener());
                eraseView.setMODE(0);
                eraseView.invalidate();
                return;
            case R.id.iv_save:
                hideOptionPanels();
                // The edited bitmap replaces the shared BitmapHolder.bitmap before finish, so the
                // activity receiving RESULT_OK reads it from there.
                BitmapHolder.bitmap = eraseView.getFinalBitmap();
                previewView.setVisibility(View.GONE);
                // FreeCropActivity checks RESULT_OK with request code 456 before opening the
                // editor.
                setResult(RESULT_OK);
                showInterstitialAd();
                finish();
                return;
            default:
                return;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // Order matters. The layout must be set before bindViews looks up views, and the ad object
        // must exist before loadInterstitialAd, whose null check would otherwise skip the request.
        initInterstitialAd(this);
        loadInterstitialAd();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
