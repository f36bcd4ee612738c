/*
 * The entry screen: its button opens the system content picker for images, and the picked image is
 * decoded into BitmapHolder.bitmap before the free-crop screen is started.
 */
package media.mixer.app.manblazerphotosuit.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

import media.mixer.app.manblazerphotosuit.AppContent.Activity.FreeCropActivity;
import media.mixer.app.manblazerphotosuit.AppContent.Utils.BitmapHolder;
import media.mixer.app.manblazerphotosuit.R;

/** The launcher: picks a photo from the system picker and opens the free-crop screen with it. */
public class StartActivity extends AppCompatActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "Pick a photo"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled picks and results without a URI are ignored.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the stream whether decoding works or throws; a stream that
        // cannot be opened is logged and nothing else happens.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            BitmapHolder.bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("StartActivity", "cannot read " + data.getData(), e);
            return;
        }
        // decodeStream gives null for data it cannot decode, so the crop screen opens only with a
        // real image; the holder is still left holding null in that case.
        if (BitmapHolder.bitmap != null) {
            startActivity(new Intent(this, FreeCropActivity.class));
        }
    }
}
