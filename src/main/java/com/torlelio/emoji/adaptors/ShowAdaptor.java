package com.torlelio.emoji.adaptors;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlelio.emoji.R;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.models.ShowsModel;

import java.util.ArrayList;

/**
 * One row a show: its name and its poster. The poster is the drawable ImagePoster when set,
 * otherwise the downloaded file show_poster under the media folder (empty until it is there).
 */
public class ShowAdaptor extends ArrayAdapter<ShowsModel> {
    private int resource;

    public ShowAdaptor(Context context, int resource, ArrayList<ShowsModel> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ShowsModel model = getItem(position);
        ((TextView) view.findViewById(R.id.textViewShowName)).setText(model.name);
        ImageView poster = view.findViewById(R.id.imageViewShowPoster);
        if (model.ImagePoster != 0) {
            poster.setImageResource(model.ImagePoster);
        } else {
            poster.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                    + FxSingtone.fxResourcePath + model.show_poster));
        }
        return view;
    }
}
