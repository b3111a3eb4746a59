/*
 * Builds a settings screen of tappable rows. Some rows swap this screen in the activity's content
 * frame for another fragment, some launch help activities, a store page, a help site or an email
 * chooser, and one saves bundled emoji drawables as PNG files on external storage. The save runs
 * from that row's click through a storage permission check, possibly a permission request answered
 * in onRequestPermissionsResult, into the DownloadImages task, which calls saveEmojies on a
 * background thread. The "subscription" integer in the private "MyPref" preferences gates both the
 * extra row and the larger set of saved images. The task field is shared by the click handler, the
 * permission callback and onDestroy.
 */
package com.torlelio.emoji.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.balysv.materialripple.MaterialRippleLayout;
import com.torlelio.emoji.ApplicationLoader;
import com.torlelio.emoji.HowToInstallActvity;
import com.torlelio.emoji.HowToUseInFacebook;
import com.torlelio.emoji.R;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.util.MarshMallowPermission;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class SettingsFragment extends Fragment {
    MarshMallowPermission marshMallowPermission;
    View view;
    MaterialRippleLayout install_keyboard, use_facebook, rate_app, faqs,
            install_mollymoji, suggestion, bug, admin_access,install_gboard;
    ProgressDialog savingDialog;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so the
     * callback only starts the save for this request.
     */
    int STORAGE_REQ_CODE = 1221;
    String email = "support@helpdesk.example";
    String email1 = "support@helpdesk.example";
    String subjectBug = "CollieMoji - Android bug";
    String bodyBug = "Hello ! I am having a bug at my CollieMoji keyboard";
    String chooserTitle = "choser title";
    String subject = "CollieMoji suggestion";
    String body = "your message...";
    /**
     * Null until the save row is first clicked. It is kept in a field so
     * onRequestPermissionsResult can start the task after a grant and onDestroy can dismiss its
     * dialog.
     */
    DownloadImages downloadImages;
    public SettingsFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_settings, container, false);
        // saveEmojies and DownloadImages read the same private "MyPref" file, and
        // "subscription" == 1 unlocks the extra content there too.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();
        marshMallowPermission = new MarshMallowPermission( getActivity());
        savingDialog = new ProgressDialog(getActivity());
        savingDialog.setMessage("Saving...");
        savingDialog.setCancelable(false);
        install_keyboard = view.findViewById(R.id.install_keyboard);
        use_facebook = view.findViewById(R.id.use_facebook);
        rate_app = view.findViewById(R.id.rate_app);
        faqs = view.findViewById(R.id.faqs);
        install_mollymoji = view.findViewById(R.id.download_mollymoji);
        suggestion = view.findViewById(R.id.mollymoji_suggestion);
        bug = view.findViewById(R.id.mollymoji_bug);
        admin_access = view.findViewById(R.id.admin_access);
        install_gboard = view.findViewById(R.id.install_gboard);
        // Only when the stored value is exactly 1 is this row made visible and given a handler;
        // with the default 0 neither happens here.
        if (pref.getInt("subscription", 0) == 1) {
            install_gboard.setVisibility(View.VISIBLE);
            install_gboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, new GboardSelectFragment());

                    // Adding to the back stack lets Back pop this transaction and return to the
                    // settings screen instead of leaving the activity.
                    transaction.addToBackStack("yes");
                    transaction.commit();
                }
            });
        }


        admin_access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Same replace-and-back-stack pattern as the row above, showing
                // FragmentAdminAccess in the content frame.
                transaction.replace(R.id.content_frame, new FragmentAdminAccess());

                transaction.addToBackStack("yes");
                transaction.commit();

            }
        });

        install_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getActivity(), HowToInstallActvity.class);
                startActivity(myIntent);
            }
        });

        use_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(getActivity(), HowToUseInFacebook.class);
                startActivity(myIntent);
            }
        });

        rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens whatever URL FxSingtone.getInstance() holds in GOOGLEPLAYURL with a view
                // intent, and the system picks the app that handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FxSingtone.getInstance().GOOGLEPLAYURL)));
            }
        });

        faqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://helpdesk.example"));
                startActivity(i);

            }
        });

        install_mollymoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("inise","yes0");
                // A new task is built on every click, since an AsyncTask instance can be executed
                // only once.
                downloadImages = new DownloadImages();
                Log.d("inise","yes00");
                // Only write access is checked. When it is missing, read and write are both
                // requested and the save waits for onRequestPermissionsResult instead of running
                // now.
                if (!marshMallowPermission.checkPermissionForWriteExternalStorage())
                {
                    try{
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                STORAGE_REQ_CODE);
                        Log.d("inise","yes01");
                    }catch (Exception e){
                        // If the request throws, the error is printed and the click ends with
                        // nothing saved.
                        e.printStackTrace();
                    }
                }
                else {
                    Log.d("inise","yes0");
                    if (downloadImages != null) {
                        Log.d("inise","yes");
                        if (downloadImages.getStatus() != AsyncTask.Status.RUNNING) {

                            try {
                                Log.d("inise", "yes1");
                                // execute runs onPreExecute on the UI thread, then doInBackground,
                                // and so saveEmojies, on a worker thread, then onPostExecute back
                                // on the UI thread.
                                downloadImages.execute();


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "CollieMoji Emojis are downloading. Please wait...", Toast.LENGTH_SHORT).show();

                        }
                    }
                    Log.d("inise", "yes3");
                }
            }
        });

        suggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail, and
                // the subject and text are prefilled from the fields above.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" +email1));

                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, body);

                startActivity(Intent.createChooser(intent, "Chooser Title"));

            }
        });

        bug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // Same as the suggestion row, but it uses the bug subject and body fields.
                intent.setData(Uri.parse("mailto:" + email));

                intent.putExtra(Intent.EXTRA_SUBJECT, subjectBug);
                intent.putExtra(Intent.EXTRA_TEXT, bodyBug);

                startActivity(Intent.createChooser(intent, "Chooser Title"));
            }
        });


        return view;
    }

    /**
     * Shows a non-cancelable dialog, saves the files off the UI thread, then dismisses the dialog
     * and shows a toast on the UI thread. The dialog is built from getActivity() when the task is
     * constructed, so the task must be created while the fragment is attached. The save and its
     * toast go on if the screen is left; the dialog is dismissed when the fragment is destroyed.
     */
    class DownloadImages extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setCancelable(false);

            try {
                // Subscribers see a longer message because they also save the larger set. Any
                // exception while reading the preference falls back to the plain message.
                if (pref.getInt("subscription", 0) == 1) {
                    progressDialog.setMessage("Saving 170+ HD emojis. It can take a while, be emoji-patience please..");
                } else {
                    progressDialog.setMessage("Saving...");
                }
            } catch (Exception r) {
                progressDialog.setMessage("Saving...");

            }
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // This runs on a worker thread, so nothing inside saveEmojies may touch views. It uses
            // the application context for resources, the content resolver and preferences.
            saveEmojies();

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            progressDialog.dismiss();
            // The application context keeps this toast working even if the fragment has been
            // detached by the time the save ends.
            Toast.makeText(ApplicationLoader.appContext, "Images are saved in external storage  under : /CollieMoji/emojis", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes drawables named "colliemojiwhite" plus an index as PNGs into a subfolder of the
     * external storage directory and also inserts each one into the media store images. Indices 1
     * to 9 are always tried, and 10 to 195 only when "subscription" is 1. For example q = 3 looks
     * up R.drawable.colliemojiwhite3 and writes colliemojiwhite3.png. An index that fails with an
     * Exception is logged and skipped.
     */
    private void saveEmojies() {

        for (int q = 1; q <= 9; q++)


        {

            try {

                String nombre = "";
                Bitmap bm;


                try {
                    // Here android will know where to find your drawable if it really is an Image drawable
                    nombre += "colliemojiwhite" + String.valueOf(q);

                    // The drawable ID is looked up by name through reflection on R.drawable. A
                    // missing name throws NoSuchFieldException, which the inner catch logs before
                    // the loop moves to the next index. R fields are static, so getInt takes null.
                    // Here your drawable is converted in something more friendly to make a Bitmap
                    Field field = R.drawable.class.getField(nombre);
                    int drawableId = field.getInt(null);
                    bm = BitmapFactory.decodeResource(ApplicationLoader.appContext.getResources(), drawableId);

                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(extStorageDirectory + "/CollieMoji");// set the path where the image will be saved
                    if (!myDir.exists()) {
                        myDir.mkdirs(); // create the directory if not exists
                    }
                    File file1 = new File(myDir, nombre + ".png");
                    // Any file of the same name is removed first. The FileOutputStream below
                    // creates the file again, and try-with-resources closes it even if compress
                    // throws.
                    if (file1.exists()) file1.delete();
                    else file1.createNewFile();
                    // here it will be create same drawanle png file in external memory with same name defined in meny drawable.
                    try (FileOutputStream out = new FileOutputStream(file1)) {
                        // Quality 100 is ignored for PNG, which is lossless.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    }

                    try {

                        // Also adds the bitmap to the shared image store with the drawable name as
                        // title. A failure here is only printed, and the PNG file already written
                        // stays.
                        MediaStore.Images.Media.insertImage(ApplicationLoader.appContext.getContentResolver(), bm, nombre, "CollieMoji" + nombre);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    Log.e("MyTag", "Error para conseguir la id del dibujable", e);
                }

            } catch (Throwable e1) {
                // Anything that is not an Exception lands here, such as an Error while decoding a
                // bitmap, and it ends the first loop at that index. The subscriber block below
                // still runs.
                e1.printStackTrace();
                break;
            }
        }

        // Read again through the application context rather than the fragment's pref field, so
        // this step does not depend on the fragment still being attached.
        SharedPreferences pref = ApplicationLoader.appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        try {
            if (pref.getInt("subscription", 0) == 1) {

                // This covers 186 further indices, 10 through 195, each handled like those in the
                // first loop, and a failure on one name is logged while the loop goes on. Unlike
                // the first loop, a Throwable that is not an Exception is not caught here.
                for (int w = 10; w <= 195; w++)


                {

                    String nombre = "";
                    Bitmap bm;


                    try {
                        // Here android will know where to find your drawable if it really is an Image drawable
                        nombre += "colliemojiwhite" + String.valueOf(w);

                        // Here your drawable is converted in something more friendly to make a Bitmap
                        Field field = R.drawable.class.getField(nombre);
                        int drawableId = field.getInt(null);
                        bm = BitmapFactory.decodeResource(ApplicationLoader.appContext.getResources(), drawableId);

                        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(extStorageDirectory + "/CollieMoji");// set the path where the image will be saved
                        if (!myDir.exists()) {
                            myDir.mkdirs(); // create the directory if not exists
                        }
                        File file1 = new File(myDir, nombre + ".png");
                        if (file1.exists()) file1.delete();
                        else file1.createNewFile();
                        // here it will be create same drawanle png file in external memory with same name defined in meny drawable.
                        try (FileOutputStream out = new FileOutputStream(file1)) {
                            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                        }

                        try {

                            MediaStore.Images.Media.insertImage(ApplicationLoader.appContext.getContentResolver(), bm, nombre, "CollieMoji" + nombre);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        Log.e("MyTag", "Error para conseguir la id del dibujable", e);
                    }
                }
            }

        } catch (Exception r) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null guard is needed because downloadImages stays null until the save row is
        // clicked.
        if (downloadImages != null) downloadImages.progressDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        Log.d("mubi", "" + requestCode);
        // Only the first result, READ_EXTERNAL_STORAGE, is checked.
        if (requestCode == STORAGE_REQ_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Log.d("mubi", "" + grantResults[0]);
            // downloadImages was created by the click that made the request, so a granted result
            // starts that same task here. A denied or empty result leaves it unstarted.
            if (downloadImages != null) {
                if (downloadImages.getStatus() != AsyncTask.Status.RUNNING) {
                    try {
                        downloadImages.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }
}
