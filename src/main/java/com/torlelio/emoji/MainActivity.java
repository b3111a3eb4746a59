package com.torlelio.emoji;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torlelio.emoji.fragments.HomeFragment;
import com.torlelio.emoji.fragments.SettingsFragment;
import com.torlelio.emoji.fragments.dataFragment;
import com.torlelio.emoji.models.FxSingtone;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The launcher screen. It holds the content frame that the emoji, category and settings screens
 * replace, and a loading dialog that the emoji lists close once they are built.
 */
public class MainActivity extends AppCompatActivity {
    public static ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The keyboard's first-run hint runs on this activity's UI thread.
        FxSingtone.getInstance().context = this;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        if (savedInstanceState == null) {
            showScreen(new dataFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_emojis) {
            showScreen(new dataFragment());
            return true;
        }
        if (id == R.id.menu_categories) {
            showScreen(new HomeFragment());
            return true;
        }
        if (id == R.id.menu_settings) {
            showScreen(new SettingsFragment());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showScreen(Fragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_frame, fragment);
        trans.commit();
    }

    /**
     * Stores the list as a JSON array string under the key in "MyPref".
     */
    public static void saveArrayList(Context context, ArrayList<String> list, String key) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, new JSONArray(list).toString());
        editor.commit();
    }

    /**
     * Returns the list saved under the key, or an empty list when nothing was saved.
     */
    public static ArrayList<String> getArrayList(Context context, String key) {
        ArrayList<String> list = new ArrayList<String>();
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String json = pref.getString(key, null);
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
