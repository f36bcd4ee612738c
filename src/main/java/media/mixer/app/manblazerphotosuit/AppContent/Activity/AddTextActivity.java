/*
 * Lets the user type a line of text and pick a colour from a row of swatches, then renders the
 * text once into a bitmap and hands it back through BitmapHolder. The swatch listeners and
 * selectColor share the color field, which done reads when Done is pressed. Back finishes with no
 * result set, so the caller sees a cancel. The bitmap is drawn with the paint's default colour,
 * and the chosen colour travels beside it in BitmapHolder.textColor.
 */
package media.mixer.app.manblazerphotosuit.AppContent.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.R;

/**
 * Takes a text and a colour. Done renders the text into BitmapHolder.textBitmap, puts the colour in
 * BitmapHolder.textColor and returns RESULT_OK; the editor paints the text in that colour.
 */
public class AddTextActivity extends AppCompatActivity {
    private EditText textInput;
    private ViewGroup colors;
    /**
     * Black only until onCreate selects the first swatch, which overwrites it.
     */
    private int color = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        textInput = (EditText) findViewById(R.id.et_text);
        colors = (ViewGroup) findViewById(R.id.ll_colors);
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectColor(view);
                }
            });
        }
        // Starts with the first swatch chosen, so Done works without a tap; the row needs at least
        // one child.
        selectColor(colors.getChildAt(0));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
    }

    /** The chosen swatch shows whole; the others fade. */
    private void selectColor(View swatch) {
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setAlpha(colors.getChildAt(i) == swatch ? 1f : 0.4f);
        }
        // The colour is read from the swatch's background, which must be a ColorDrawable for this
        // cast to hold.
        color = ((ColorDrawable) swatch.getBackground()).getColor();
    }

    private void done() {
        String text = textInput.getText().toString().trim();
        // Text of only spaces trims to empty, so it is refused here too.
        if (text.isEmpty()) {
            Toast.makeText(this, "Enter some text first", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 48 dp converted to pixels, so the text has the same physical size at every screen
        // density.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the text's advance and height the span from ascent to descent, both rounded up;
        // for ascent -90 and descent 24 the bitmap is 114 px high.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // Ascent is negative, so a baseline at -ascent puts the tallest glyph's top at row 0; with
        // ascent -90 the baseline is row 90, leaving 24 rows for descenders.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        BitmapHolder.textBitmap = bitmap;
        BitmapHolder.textColor = color;
        setResult(RESULT_OK);
        finish();
    }
}
