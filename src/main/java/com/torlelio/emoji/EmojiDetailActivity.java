/*
 * Shows one drawable resource as a bitmap and offers two buttons that share it as a PNG file. The
 * resource id comes from the launching intent's "drawable" extra, and the bitmap decoded in
 * onCreate is kept in icon for both share methods. Each button first asks MarshMallowPermission
 * whether write storage is allowed. If it is not, the button requests storage permissions under
 * its own request code, and onRequestPermissionsResult runs the matching share method once access
 * is granted. Both share methods save the bitmap under a Temp folder in public Pictures storage,
 * then pass it either to Utils.sendViaMessenger or to a system chooser through a FileProvider URI.
 */
package com.torlelio.emoji;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.torlelio.emoji.util.MarshMallowPermission;
import com.torlelio.emoji.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class EmojiDetailActivity extends AppCompatActivity {
    ImageView slika, share,messengerShare;
    /**
     * Decoded once in onCreate and read by both share methods, so it is not refreshed between
     * shares.
     */
    private Bitmap icon;
    /**
     * Resource id from the "drawable" extra; it keeps the field default 0 when the intent carries
     * no extras.
     */
    int ind;
    MarshMallowPermission marshMallowPermission;

    /**
     * The request codes let onRequestPermissionsResult tell which button asked, so the matching
     * share runs after the grant.
     */
    private static final int SHARE_REQ_CODE = 102;
    private static final int MESSENGER_SHARE_REQ_CODE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marshMallowPermission=new MarshMallowPermission(getApplicationContext());
        // All setup sits in one try, so a failure at any step is only printed and the remaining
        // views and listeners are left unbound.
        try {

            setContentView(R.layout.activity_emoji_detail);
            slika = findViewById(R.id.slika);
            share = findViewById(R.id.share);
            messengerShare = findViewById(R.id.fb_messenger_share);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                ind = bundle.getInt("drawable");
            }

            icon = BitmapFactory.decodeResource(getResources(), ind);

            slika.setImageBitmap(icon);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below API 23 no request is sent, so a click without permission ends here
                    // without sharing.
                    if (!marshMallowPermission.checkPermissionForWriteExternalStorage()) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_REQ_CODE);
                            }
                            Log.d("inise", "yes01");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        shareImageWithChooseIntent();
                    }
                }
            });
            // Same flow as the share button, but it uses code 103 and finishes in
            // shareMessengerImage.
            messengerShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!marshMallowPermission.checkPermissionForWriteExternalStorage()) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MESSENGER_SHARE_REQ_CODE);
                            }
                            Log.d("inise", "yes01");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        shareMessengerImage();
                    }
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the emoji as a PNG and sends it via Messenger.
     */
    private void shareMessengerImage(){
        try{
        String dir = "";
        // dir stays empty when external storage is not emulated, and the path then resolves
        // against the root, for example "/42.png".
        if (Environment.isExternalStorageEmulated()) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Temp";
        }



        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Picks a name from 0 to 9999. For example, n = 42 gives ".../Pictures/Temp/42.png", and
        // an existing file with that name is truncated and overwritten.
        int n = new Random().nextInt(10000);

        String path = dir + "/" + n + ".png";

        File imageFileToShare = new File(path);
        if (!imageFileToShare.exists()) {
            imageFileToShare.createNewFile();
        }
        FileOutputStream outputStream = new FileOutputStream(imageFileToShare);

            // PNG is lossless, so the quality value 100 does not change the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            if (imageFileToShare.isFile()) {
                imageFileToShare.setReadable(true);

                // Passes the application context, the MIME type and the saved file to
                // Utils.sendViaMessenger.
                Utils.sendViaMessenger(getApplicationContext(),"image/png",imageFileToShare);

            }
            else{
                System.out.println("File png not found ");
            }

        } catch (Exception e) {
            // Any exception in the save or send steps ends here, and it shows the same
            // write-permission toast whatever the real cause was.
            e.printStackTrace();
            Toast.makeText(this, "Please allow write permissions", Toast.LENGTH_SHORT).show();

        }



    }

    /**
     * Saves the emoji as a PNG and shares it through a chooser.
     */

    private void shareImageWithChooseIntent() {
        try {
            String dir = "";
            if (Environment.isExternalStorageEmulated()) {
                // Writes to Temp1, a folder kept apart from the Temp folder used by the Messenger
                // path.
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Temp1";
            }



            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }

            int n = new Random().nextInt(10000);

            String path = dir + "/" + n + ".png";

            File imageFileToShare = new File(path);
            if (!imageFileToShare.exists()) {
                imageFileToShare.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(imageFileToShare);

            icon.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();

            if (imageFileToShare.isFile()) {
                imageFileToShare.setReadable(true);
                // The authority must match a FileProvider declared for the app, and the file must
                // lie inside its configured paths. Otherwise getUriForFile throws, and the catch
                // below reports it as a permission problem.
                Uri uri = FileProvider.getUriForFile(EmojiDetailActivity.this,
                        "com.torlelio.emoji.fx_provider",
                        imageFileToShare);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lists every app that accepts ACTION_SEND with image/png and an
                // EXTRA_STREAM URI.
                startActivity(Intent.createChooser(share,"Compartir con..."));

            }
            else{
                System.out.println("File png not found ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please allow write permissions", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Continues the pending share once storage permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("mubi", "" + requestCode);
        // Only grantResults[0] is checked, which is READ_EXTERNAL_STORAGE given the order of the
        // request. Other request codes are ignored.
        switch (requestCode) {
            case SHARE_REQ_CODE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))                   {
                    shareImageWithChooseIntent();
                }
                break;
            case MESSENGER_SHARE_REQ_CODE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))                   {
                    shareMessengerImage();
                }
                break;
        }
    }
}
