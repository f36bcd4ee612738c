/*
 * Lets the user trace a freehand outline over the image from BitmapHolder.bitmap and cut it out,
 * then passes the result to EraseActivity. If that activity returns RESULT_OK, EditImageScreen is
 * opened. onCreate scales the bitmap in 10% steps to fit the screen, and resetCropView puts a
 * CropView of that size into cropLayout; the traced outline is read from the static
 * CropView.points. Done runs applyCrop to mask the bitmap into previewImage, then
 * saveAndOpenEditor captures rootLayout into BitmapHolder.bitmap and starts EraseActivity with
 * request code 456. An Audience Network interstitial is loaded on create and shown as soon as it
 * loads, behind a progress overlay that is hidden on load, on error or after 5 s.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.AppContent.Views.CropView;
import media.mixer.app.manblazerphotosuit.R;

public class FreeCropActivity extends AppCompatActivity implements View.OnClickListener {

    private InterstitialAd interstitialAd;
    private RelativeLayout adProgressLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout cropLayout;
    private RelativeLayout rootLayout;
    private ImageView closeIcon;
    private ImageView previewImage;
    private LinearLayout resetButton;
    private LinearLayout doneButton;
    private LinearLayout rotateButton;

    private TextView resetLabel;
    private ImageView resetIcon;

    private TextView doneLabel;
    private ImageView doneIcon;

    private TextView rotateLabel;
    private ImageView rotateIcon;



    private Bitmap sourceBitmap;

    /**
     * Returns the bitmap turned by the given degrees with filtering on. At 90 the sides swap, so
     * 1062x795 becomes 795x1062.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Set to 90 on every Rotate click, so each click turns the current bitmap a further quarter
     * turn.
     */
    int rotationAngle = 0;

    /**
     * Draws the view's current content into an ARGB_8888 bitmap of the view's size. The view must
     * already be laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @SuppressLint({"WrongConstant", "WrongViewCast"})
    private void bindViews() {
        cropLayout = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (LinearLayout) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        doneButton = (LinearLayout) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.CloseView);
        previewImage = (ImageView) findViewById(R.id.our_image);
        rotateButton = (LinearLayout) findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        // rootLayout is the view that saveAndOpenEditor captures into BitmapHolder.bitmap.
        rootLayout.setVisibility(View.INVISIBLE);

        resetLabel = (TextView) findViewById(R.id.tv_reset);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);
        doneLabel = (TextView) findViewById(R.id.tv_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);
        rotateLabel = (TextView) findViewById(R.id.tv_rotate);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);
    }

    private ProgressDialog progressDialog;
    /**
     * Shows a progress dialog; 100 ms later on the main thread it captures rootLayout and starts
     * EraseActivity with request code 456. It then clears previewImage and rebuilds the crop view,
     * so this screen is reset when the user comes back.
     */
    private void saveAndOpenEditor() {
         progressDialog = ProgressDialog.show(this, "Please Wait",
                "Image is saving");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BitmapHolder.bitmap = captureView(rootLayout);
                startActivityForResult(new Intent(FreeCropActivity.this, EraseActivity.class), 456);
                previewImage.setImageBitmap(null);
                resetCropView();
                progressDialog.dismiss();
            }
        }, 100);
    }

    /**
     * Resizes cropLayout to sourceBitmap's current size and swaps in a new CropView for it. It
     * runs after the fit in onCreate, after Rotate and Reset, and after EraseActivity is launched;
     * sourceBitmap must already be set.
     */
    private void resetCropView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout
                .getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropLayout.removeAllViews();
        cropView = new CropView(this, sourceBitmap);
        cropLayout.addView(cropView);
    }

    private void loadInterstitialAd() {
         // Creates a new ad object on each call; this activity calls it only from onCreate.
         interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
         interstitialAd.setAdListener(new InterstitialAdListener() {

             @Override
             public void onAdLoaded(Ad ad) {

                 // Continues only when an instance exists and isAdLoaded() passes; the progress overlay
                 // is then hidden before show().
                 if(interstitialAd==null)
                 {
                     return;
                 }
             if(!interstitialAd.isAdLoaded())
             {
                 return;
             }
                 adProgressLayout.setVisibility(View.GONE);
                 interstitialAd.show();
             }
             @Override
             public void onError(Ad ad, AdError adError) {
                 Log.i("hr", "onError:n "+ adError.getErrorCode() + " "+ adError.getErrorMessage() );

                 // On error the overlay is hidden 2 s later, not at once; the 5 s timer from
                 // onCreate hides it too.
                 new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         adProgressLayout.setVisibility(View.GONE);
                     }
                 }, 2000);
             }
             @Override
             public void onInterstitialDismissed(Ad ad) {

             }
             @Override
             public void onInterstitialDisplayed(Ad ad) {

             }
             @Override
             public void onLoggingImpression(Ad ad) {

             }
             @Override
             public void onAdClicked(Ad ad) {

             }

         });
         interstitialAd.loadAd();
    }




    /**
     * Builds a screen-sized bitmap from the outline in CropView.points. The path is filled with a
     * paint blurred by 40 px, which softens the edge. sourceBitmap is then drawn at 0,0 with
     * SRC_IN to keep pixels inside the mask, or SRC_OUT to keep those outside it. points must not
     * be empty because get(0) is read first; onClick's Done case checks this.
     */
    public void applyCrop(boolean keepInside) {

        System.out.println("ImageCrop=-=-=-=-=-");
        Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        BlurMaskFilter filter = new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);
        paint.setAntiAlias(true);

        // Draw the selected outline as a mask, then keep the inside or the outside of it
        Path path = new Path();
        // The loop starts at index 0, so lineTo repeats the first point. Filling with the paint's
        // default style closes the shape back to its start.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int i = 0; i < CropView.points.size(); i++) {
            path.lineTo(CropView.points.get(i).x,
                    CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());
        canvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        previewImage.setImageBitmap(resultBitmap);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK with code 456, as EraseActivity's Save sets, opens EditImageScreen; that
        // launch also uses 456.
        if(resultCode ==RESULT_OK && requestCode==456) {
            startActivityForResult(new Intent(FreeCropActivity.this, EditImageScreen.class), 456);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        boolean keepInside=false;

        switch (view.getId()){
            case R.id.done:
                // Done does nothing until at least one point has been traced.
                if(CropView.points.size()==0)
                {
                    return;
                }
                // The choice here selects between the SRC_IN and SRC_OUT masks in applyCrop.
                keepInside = CropView.isCropInside();
                System.out.println("boolean_value" + keepInside);
                applyCrop(keepInside);
                saveAndOpenEditor();

                break;
            case R.id.rotate:
                rotationAngle = 90;
                // Rotates the already fitted bitmap, not the original one. The preview and outline
                // are dropped by rebuilding the crop view at the swapped size; the fit loop in
                // onCreate does not run again.
                sourceBitmap = rotateBitmap(sourceBitmap, rotationAngle);
                previewImage.setImageBitmap(null);
                resetCropView();
                break;
            case R.id.reset:
                // Clears the preview and puts a fresh CropView over the unchanged sourceBitmap.
                previewImage.setImageBitmap(null);
                resetCropView();
                break;
            case R.id.closeView:
                closeLayout.setVisibility(View.GONE);
                break;
        }
    }


    private CropView cropView;
    /**
     * imageWidth and imageHeight hold the fitted image size; screenWidth and screenHeight set the
     * output size of applyCrop.
     */
    private int imageWidth, imageHeight;
    private int screenWidth, screenHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);

        adProgressLayout=(RelativeLayout)findViewById(R.id.ll_Ad_Progress);
        // The overlay covers the screen while the ad loads. It is hidden after at most 5 s, or
        // sooner by the ad listener.
        adProgressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adProgressLayout.setVisibility(View.GONE);
            }
        }, 5000);

        loadInterstitialAd();

        // The caller must set BitmapHolder.bitmap before this activity starts, because its size is
        // read right after.
        sourceBitmap=BitmapHolder.bitmap;
        bindViews();
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        float scale = getResources().getDisplayMetrics().density;
        // The usable area is the screen less 1 dp in width and 60 dp in height; at 1080x1920 px
        // and density 3 that is 1077x1740.
        int reducedWidth = screenWidth - (int) (scale*1);
        int reducedHeight = screenHeight - (int) (scale*60);


        // Shrink or grow the image in steps until it fits the available screen area
        if (imageWidth >= reducedWidth || imageHeight >= reducedHeight) {
            while (imageWidth > reducedWidth || imageHeight > reducedHeight) {
                imageWidth = (int) (0.90 * imageWidth);
                imageHeight = (int) (0.90 * imageHeight);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight"
                        + imageHeight);
            }

            sourceBitmap = Bitmap
                    .createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight"
                    + imageHeight);
        } else {
            // Grows by 10% while the width is under reducedWidth - 20 and the height under
            // reducedHeight. The last step can pass those limits by up to 10%.
            while (imageWidth < reducedWidth - 20 && imageHeight < reducedHeight) {
                imageWidth = (int) (1.10 * imageWidth);
                imageHeight = (int) (1.10 * imageHeight);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight"
                        + imageHeight);
            }
            sourceBitmap = Bitmap
                    .createScaledBitmap(sourceBitmap, imageWidth, imageHeight, true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight"
                    + imageHeight);
        }

        // Built only after the final scaling, so the crop area matches the scaled bitmap.
        resetCropView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
