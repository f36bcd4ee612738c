/*
 * Reads the editor's static result bitmap and saved file path, so it must open only after the
 * editor has set both. The share button wraps the file in a content URI and offers it to any app
 * that takes JPEG images.
 */
package media.mixer.app.manblazerphotosuit.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import media.mixer.app.manblazerphotosuit.AppContent.Activity.EditImageScreen;
import media.mixer.app.manblazerphotosuit.R;

/** Shows the picture the editor saved and sends its JPEG through the system share sheet. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_result)).setImageBitmap(EditImageScreen.resultBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority must match a FileProvider declared for this package whose paths
                // cover the file; otherwise getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider",
                        new File(EditImageScreen.savedImagePath));
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the URI without holding a storage permission.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, "Share via"));
            }
        });
    }
}
