/*
 * Starts an asynchronous fetch of the pet wall when the view is created and turns the JSON answer
 * into UploadImageModel posts. It then either fills the list through the inner adapter or shows
 * the message view. getPosts turns every failure into an empty list, so showPosts handles only two
 * cases. Each row's image is decoded from a base64 string through FxSingtone.
 */
package com.torlelio.emoji.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlelio.emoji.R;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.models.UploadImageModel;
import com.torlelio.emoji.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pet wall: posts fetched from the media server, each with its date, description and image.
 * An empty wall, or a server that can't be reached, shows a short message instead.
 */
public class FragmentPetWall extends Fragment {
    View view;
    ListView pet_list;
    TextView pet_message;

    public FragmentPetWall() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_pet_wall, container, false);
        pet_list = view.findViewById(R.id.main_pet_list);
        pet_message = view.findViewById(R.id.main_pet_message);

        // The request is asynchronous: onCreateView returns the view before any answer arrives, so
        // the list starts with no adapter until the callback runs.
        new AQuery(view).ajax(Constant.pet_wall, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // getPosts never returns null, so a failed request, which gives a null json, ends
                // in the empty-wall message.
                showPosts(getPosts(json));
            }
        });
        return view;
    }

    /**
     * Reads {"posts":[{"date","description","image"}]} from the server's answer; an empty list when
     * the server can't be reached (no answer) or its answer can't be read.
     */
    private List<UploadImageModel> getPosts(JSONObject json) {
        List<UploadImageModel> posts = new ArrayList<UploadImageModel>();
        if (json == null) {
            return posts;
        }
        try {
            // getJSONArray, getJSONObject and getString throw JSONException when a key is missing,
            // so one malformed post ends the loop.
            JSONArray array = json.getJSONArray("posts");
            for (int i = 0; i < array.length(); i++) {
                JSONObject post = array.getJSONObject(i);
                posts.add(new UploadImageModel(post.getString("date"),
                        post.getString("description"), post.getString("image")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so a partial read is never shown: if the third of five posts lacks "image",
            // the two posts already added are dropped and the message appears instead.
            posts.clear();
        }
        return posts;
    }

    /**
     * Runs from the network callback, after onCreateView has set both views.
     */
    private void showPosts(List<UploadImageModel> posts) {
        if (posts.isEmpty()) {
            pet_message.setVisibility(View.VISIBLE);
            // Only the empty case changes visibility; the non-empty branch leaves both views as
            // they are.
            pet_list.setVisibility(View.GONE);
        } else {
            pet_list.setAdapter(new PetWallAdapter(posts));
        }
    }

    /**
     * Inner adapter over a fixed list; each item id is simply its position.
     */
    private class PetWallAdapter extends BaseAdapter {
        List<UploadImageModel> posts;

        PetWallAdapter(List<UploadImageModel> posts) {
            this.posts = posts;
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public Object getItem(int position) {
            return posts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a reused convertView keeps its old texts and image until all
            // three are set below, which happens on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_pet_item, parent, false);
            }
            // Each bind decodes the post's image again from its base64 string; nothing is cached,
            // so scrolling back to a row decodes it again.
            UploadImageModel post = posts.get(position);
            ((TextView) convertView.findViewById(R.id.main_pet_date)).setText(post.getDate());
            ((TextView) convertView.findViewById(R.id.main_pet_description)).setText(post.getDescription());
            ((ImageView) convertView.findViewById(R.id.main_pet_image))
                    .setImageBitmap(FxSingtone.getInstance().decodeBase64Drawable(post.getPostImg()));
            return convertView;
        }
    }
}
