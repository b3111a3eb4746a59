/*
 * Builds a three-column grid of the app's drawable images from which the user picks a set, and
 * stores that set under the "gboard" key. onCreateView first fills listData1 through initData,
 * then inflates the layout and binds a GboardSelectAdapter to that list together with the list
 * last saved under "gboard", read through MainActivity.getArrayList. The adapter holds the current
 * picks. The export button reads them with getGboard_selected_list, writes them back under the
 * same key with MainActivity.saveArrayList, and relaunches MainActivity in a fresh task. initData
 * must run before the adapter is built, and it also dismisses MainActivity's static
 * progressDialog, so that dialog has to exist by the time this view is created.
 */
package com.torlelio.emoji.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.torlelio.emoji.MainActivity;
import com.torlelio.emoji.R;
import com.torlelio.emoji.adaptors.GboardSelectAdapter;
import com.torlelio.emoji.models.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with no constructor logic; every piece of state below is set up inside onCreateView, so
 * none of it is usable before the view is created.
 */
public class GboardSelectFragment extends Fragment {

    /**
     * The grid that shows every image; it is found by R.id.classic_rv in the inflated layout and
     * gets its layout manager and adapter in onCreateView.
     */
    private RecyclerView classic_recycler1;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One Data per drawable, each carrying a string tag; this same list object is handed to the
     * adapter, so the adapter's positions follow the order in which initData adds entries.
     */
    private List<Data> listData1 = new ArrayList<>();
    /**
     * Built in onCreateView and read again in the export click handler, which takes its selection
     * list from it.
     */
    private GboardSelectAdapter adapter1;
    /**
     * Opened in onCreateView on the "MyPref" file; the chosen images are stored through
     * MainActivity's helpers, not through these fields in this file.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * The save trigger; its click listener persists the adapter's selection and relaunches the
     * main screen.
     */
    MaterialRippleLayout export_btn;

    /**
     * The inflated root, which onCreateView returns so the fragment can attach it to its
     * container.
     */
    View view;

    /**
     * Order matters here: the data is filled before the adapter takes a reference to it, and the
     * adapter is created before the export listener can be pressed, since the listener reads
     * adapter1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation, so listData1 already holds all 204 entries when the adapter is
        // created, and MainActivity's progress dialog is dismissed at this point.
        initData();

        // attachToRoot is false because the fragment attaches the returned view to container
        // itself; passing true would add it there a second time.
        view = inflater.inflate(R.layout.gboard_select_layout, container, false);
        classic_recycler1 = view.findViewById(R.id.classic_rv);

        // MODE_PRIVATE keeps the "MyPref" file readable only by this app.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();

        // Tells the RecyclerView that adapter changes never change its own size, so updates to
        // items do not force a layout pass of the whole grid.
        classic_recycler1.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        classic_recycler1.setLayoutManager(layoutManager);
        // The grid manager with a span of three is the one the recycler ends up using; with 204
        // entries that gives 68 full rows.
        classic_recycler1.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Gets the activity, the filled list, the value 1, and the list previously stored under
        // "gboard". Because of that last argument, an earlier saved selection reaches the adapter
        // when this screen opens again.
        adapter1 = new GboardSelectAdapter(getActivity(), listData1, 1, MainActivity.getArrayList(getActivity(),"gboard"));
        classic_recycler1.setAdapter(adapter1);
        // With nested scrolling off, the grid does not pass scroll gestures to an enclosing
        // scrolling parent, so the grid and that parent do not both react to the same fling.
        classic_recycler1.setNestedScrollingEnabled(false);
        // Logs the entry count, which is 204 once initData has finished.
        Log.d("size", "" + listData1.size());

        export_btn = view.findViewById(R.id.export_btn);
        // The handler reads adapter1 at click time, so it saves whatever selection the user has
        // made up to that moment.
        export_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving comes before the relaunch so that the MainActivity started next reads the
                // updated list under the same "gboard" key.
                MainActivity.saveArrayList(getActivity(),adapter1.getGboard_selected_list(),"gboard");


                // Starts MainActivity again in a cleared task, so the saved "gboard"
                // list is loaded fresh rather than kept from the old screen.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK;
                // the pair removes every activity in the current task, including the one hosting
                // this fragment, before the new MainActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                // The toast is made with this fragment's activity as its context after
                // startActivity has been called, and it tells the user to restart the app for the
                // change to take effect.
                Toast.makeText(getActivity(), "Changes Saved! Restart Colliemoji app for changes to take effect", Toast.LENGTH_LONG).show();

            }
        });

        // Returning the root hands it to the fragment, which places it in container.
        return view;
    }


    /**
     * Fills listData1 with one entry for each drawable, colliemoji01 through colliemoji204, in
     * that order, which becomes the grid order, then dismisses MainActivity's progress dialog.
     */
    private void initData() {

        // The field list outlives a single view, so without this clear each new call to
        // onCreateView would append another 204 entries behind the old ones.
        listData1.clear();

        // For the first 189 entries, the tag cycles through "index1" to "index7" in blocks of
        // seven. The entry at zero-based position p gets "index" plus (p % 7 + 1); for example,
        // colliemoji10 sits at p = 9, 9 % 7 = 2, so it gets "index3".
        listData1.add(new Data(R.drawable.colliemoji01, "index1"));
        listData1.add(new Data(R.drawable.colliemoji02, "index2"));
        listData1.add(new Data(R.drawable.colliemoji03, "index3"));
        listData1.add(new Data(R.drawable.colliemoji04, "index4"));
        listData1.add(new Data(R.drawable.colliemoji05, "index5"));
        listData1.add(new Data(R.drawable.colliemoji06, "index6"));
        listData1.add(new Data(R.drawable.colliemoji07, "index7"));

        listData1.add(new Data(R.drawable.colliemoji08, "index1"));
        listData1.add(new Data(R.drawable.colliemoji09, "index2"));
        listData1.add(new Data(R.drawable.colliemoji10, "index3"));
        listData1.add(new Data(R.drawable.colliemoji11, "index4"));
        listData1.add(new Data(R.drawable.colliemoji12, "index5"));
        listData1.add(new Data(R.drawable.colliemoji13, "index6"));
        listData1.add(new Data(R.drawable.colliemoji14, "index7"));

        listData1.add(new Data(R.drawable.colliemoji15, "index1"));
        listData1.add(new Data(R.drawable.colliemoji16, "index2"));
        listData1.add(new Data(R.drawable.colliemoji17, "index3"));
        listData1.add(new Data(R.drawable.colliemoji18, "index4"));
        listData1.add(new Data(R.drawable.colliemoji19, "index5"));
        listData1.add(new Data(R.drawable.colliemoji20, "index6"));
        listData1.add(new Data(R.drawable.colliemoji21, "index7"));

        listData1.add(new Data(R.drawable.colliemoji22, "index1"));
        listData1.add(new Data(R.drawable.colliemoji23, "index2"));
        listData1.add(new Data(R.drawable.colliemoji24, "index3"));
        listData1.add(new Data(R.drawable.colliemoji25, "index4"));
        listData1.add(new Data(R.drawable.colliemoji26, "index5"));
        listData1.add(new Data(R.drawable.colliemoji27, "index6"));
        listData1.add(new Data(R.drawable.colliemoji28, "index7"));

        listData1.add(new Data(R.drawable.colliemoji29, "index1"));
        listData1.add(new Data(R.drawable.colliemoji30, "index2"));
        listData1.add(new Data(R.drawable.colliemoji31, "index3"));
        listData1.add(new Data(R.drawable.colliemoji32, "index4"));
        listData1.add(new Data(R.drawable.colliemoji33, "index5"));
        listData1.add(new Data(R.drawable.colliemoji34, "index6"));
        listData1.add(new Data(R.drawable.colliemoji35, "index7"));

        listData1.add(new Data(R.drawable.colliemoji36, "index1"));
        listData1.add(new Data(R.drawable.colliemoji37, "index2"));
        listData1.add(new Data(R.drawable.colliemoji38, "index3"));
        listData1.add(new Data(R.drawable.colliemoji39, "index4"));
        listData1.add(new Data(R.drawable.colliemoji40, "index5"));
        listData1.add(new Data(R.drawable.colliemoji41, "index6"));
        listData1.add(new Data(R.drawable.colliemoji42, "index7"));

        listData1.add(new Data(R.drawable.colliemoji43, "index1"));
        listData1.add(new Data(R.drawable.colliemoji44, "index2"));
        listData1.add(new Data(R.drawable.colliemoji45, "index3"));
        listData1.add(new Data(R.drawable.colliemoji46, "index4"));
        listData1.add(new Data(R.drawable.colliemoji47, "index5"));
        listData1.add(new Data(R.drawable.colliemoji48, "index6"));
        listData1.add(new Data(R.drawable.colliemoji49, "index7"));

        listData1.add(new Data(R.drawable.colliemoji50, "index1"));
        listData1.add(new Data(R.drawable.colliemoji51, "index2"));
        listData1.add(new Data(R.drawable.colliemoji52, "index3"));
        listData1.add(new Data(R.drawable.colliemoji53, "index4"));
        listData1.add(new Data(R.drawable.colliemoji54, "index5"));
        listData1.add(new Data(R.drawable.colliemoji55, "index6"));
        listData1.add(new Data(R.drawable.colliemoji56, "index7"));

        listData1.add(new Data(R.drawable.colliemoji57, "index1"));
        listData1.add(new Data(R.drawable.colliemoji58, "index2"));
        listData1.add(new Data(R.drawable.colliemoji59, "index3"));
        listData1.add(new Data(R.drawable.colliemoji60, "index4"));
        listData1.add(new Data(R.drawable.colliemoji61, "index5"));
        listData1.add(new Data(R.drawable.colliemoji62, "index6"));
        listData1.add(new Data(R.drawable.colliemoji63, "index7"));

        listData1.add(new Data(R.drawable.colliemoji64, "index1"));
        listData1.add(new Data(R.drawable.colliemoji65, "index2"));
        listData1.add(new Data(R.drawable.colliemoji66, "index3"));
        listData1.add(new Data(R.drawable.colliemoji67, "index4"));
        listData1.add(new Data(R.drawable.colliemoji68, "index5"));
        listData1.add(new Data(R.drawable.colliemoji69, "index6"));
        listData1.add(new Data(R.drawable.colliemoji70, "index7"));

        listData1.add(new Data(R.drawable.colliemoji71, "index1"));
        listData1.add(new Data(R.drawable.colliemoji72, "index2"));
        listData1.add(new Data(R.drawable.colliemoji73, "index3"));
        listData1.add(new Data(R.drawable.colliemoji74, "index4"));
        listData1.add(new Data(R.drawable.colliemoji75, "index5"));
        listData1.add(new Data(R.drawable.colliemoji76, "index6"));
        listData1.add(new Data(R.drawable.colliemoji77, "index7"));

        listData1.add(new Data(R.drawable.colliemoji78, "index1"));
        listData1.add(new Data(R.drawable.colliemoji79, "index2"));
        listData1.add(new Data(R.drawable.colliemoji80, "index3"));
        listData1.add(new Data(R.drawable.colliemoji81, "index4"));
        listData1.add(new Data(R.drawable.colliemoji82, "index5"));
        listData1.add(new Data(R.drawable.colliemoji83, "index6"));
        listData1.add(new Data(R.drawable.colliemoji84, "index7"));

        listData1.add(new Data(R.drawable.colliemoji85, "index1"));
        listData1.add(new Data(R.drawable.colliemoji86, "index2"));
        listData1.add(new Data(R.drawable.colliemoji87, "index3"));
        listData1.add(new Data(R.drawable.colliemoji88, "index4"));
        listData1.add(new Data(R.drawable.colliemoji89, "index5"));
        listData1.add(new Data(R.drawable.colliemoji90, "index6"));
        listData1.add(new Data(R.drawable.colliemoji91, "index7"));

        listData1.add(new Data(R.drawable.colliemoji92, "index1"));
        listData1.add(new Data(R.drawable.colliemoji93, "index2"));
        listData1.add(new Data(R.drawable.colliemoji94, "index3"));
        listData1.add(new Data(R.drawable.colliemoji95, "index4"));
        listData1.add(new Data(R.drawable.colliemoji96, "index5"));
        listData1.add(new Data(R.drawable.colliemoji97, "index6"));
        listData1.add(new Data(R.drawable.colliemoji98, "index7"));

        listData1.add(new Data(R.drawable.colliemoji99, "index1"));
        listData1.add(new Data(R.drawable.colliemoji100, "index2"));
        listData1.add(new Data(R.drawable.colliemoji101, "index3"));
        listData1.add(new Data(R.drawable.colliemoji102, "index4"));
        listData1.add(new Data(R.drawable.colliemoji103, "index5"));
        listData1.add(new Data(R.drawable.colliemoji104, "index6"));
        listData1.add(new Data(R.drawable.colliemoji105, "index7"));

        listData1.add(new Data(R.drawable.colliemoji106, "index1"));
        listData1.add(new Data(R.drawable.colliemoji107, "index2"));
        listData1.add(new Data(R.drawable.colliemoji108, "index3"));
        listData1.add(new Data(R.drawable.colliemoji109, "index4"));
        listData1.add(new Data(R.drawable.colliemoji110, "index5"));
        listData1.add(new Data(R.drawable.colliemoji111, "index6"));
        listData1.add(new Data(R.drawable.colliemoji112, "index7"));

        listData1.add(new Data(R.drawable.colliemoji113, "index1"));
        listData1.add(new Data(R.drawable.colliemoji114, "index2"));
        listData1.add(new Data(R.drawable.colliemoji115, "index3"));
        listData1.add(new Data(R.drawable.colliemoji116, "index4"));
        listData1.add(new Data(R.drawable.colliemoji117, "index5"));
        listData1.add(new Data(R.drawable.colliemoji118, "index6"));
        listData1.add(new Data(R.drawable.colliemoji119, "index7"));

        listData1.add(new Data(R.drawable.colliemoji120, "index1"));
        listData1.add(new Data(R.drawable.colliemoji121, "index2"));
        listData1.add(new Data(R.drawable.colliemoji122, "index3"));
        listData1.add(new Data(R.drawable.colliemoji123, "index4"));
        listData1.add(new Data(R.drawable.colliemoji124, "index5"));
        listData1.add(new Data(R.drawable.colliemoji125, "index6"));
        listData1.add(new Data(R.drawable.colliemoji126, "index7"));

        listData1.add(new Data(R.drawable.colliemoji127, "index1"));
        listData1.add(new Data(R.drawable.colliemoji128, "index2"));
        listData1.add(new Data(R.drawable.colliemoji129, "index3"));
        listData1.add(new Data(R.drawable.colliemoji130, "index4"));
        listData1.add(new Data(R.drawable.colliemoji131, "index5"));
        listData1.add(new Data(R.drawable.colliemoji132, "index6"));
        listData1.add(new Data(R.drawable.colliemoji133, "index7"));

        listData1.add(new Data(R.drawable.colliemoji134, "index1"));
        listData1.add(new Data(R.drawable.colliemoji135, "index2"));
        listData1.add(new Data(R.drawable.colliemoji136, "index3"));
        listData1.add(new Data(R.drawable.colliemoji137, "index4"));
        listData1.add(new Data(R.drawable.colliemoji138, "index5"));
        listData1.add(new Data(R.drawable.colliemoji139, "index6"));
        listData1.add(new Data(R.drawable.colliemoji140, "index7"));

        listData1.add(new Data(R.drawable.colliemoji141, "index1"));
        listData1.add(new Data(R.drawable.colliemoji142, "index2"));
        listData1.add(new Data(R.drawable.colliemoji143, "index3"));
        listData1.add(new Data(R.drawable.colliemoji144, "index4"));
        listData1.add(new Data(R.drawable.colliemoji145, "index5"));
        listData1.add(new Data(R.drawable.colliemoji146, "index6"));
        listData1.add(new Data(R.drawable.colliemoji147, "index7"));

        listData1.add(new Data(R.drawable.colliemoji148, "index1"));
        listData1.add(new Data(R.drawable.colliemoji149, "index2"));
        listData1.add(new Data(R.drawable.colliemoji150, "index3"));
        listData1.add(new Data(R.drawable.colliemoji151, "index4"));
        listData1.add(new Data(R.drawable.colliemoji152, "index5"));
        listData1.add(new Data(R.drawable.colliemoji153, "index6"));
        listData1.add(new Data(R.drawable.colliemoji154, "index7"));

        listData1.add(new Data(R.drawable.colliemoji155, "index1"));
        listData1.add(new Data(R.drawable.colliemoji156, "index2"));
        listData1.add(new Data(R.drawable.colliemoji157, "index3"));
        listData1.add(new Data(R.drawable.colliemoji158, "index4"));
        listData1.add(new Data(R.drawable.colliemoji159, "index5"));
        listData1.add(new Data(R.drawable.colliemoji160, "index6"));
        listData1.add(new Data(R.drawable.colliemoji161, "index7"));

        listData1.add(new Data(R.drawable.colliemoji162, "index1"));
        listData1.add(new Data(R.drawable.colliemoji163, "index2"));
        listData1.add(new Data(R.drawable.colliemoji164, "index3"));
        listData1.add(new Data(R.drawable.colliemoji165, "index4"));
        listData1.add(new Data(R.drawable.colliemoji166, "index5"));
        listData1.add(new Data(R.drawable.colliemoji167, "index6"));
        listData1.add(new Data(R.drawable.colliemoji168, "index7"));

        listData1.add(new Data(R.drawable.colliemoji169, "index1"));
        listData1.add(new Data(R.drawable.colliemoji170, "index2"));
        listData1.add(new Data(R.drawable.colliemoji171, "index3"));
        listData1.add(new Data(R.drawable.colliemoji172, "index4"));
        listData1.add(new Data(R.drawable.colliemoji173, "index5"));
        listData1.add(new Data(R.drawable.colliemoji174, "index6"));
        listData1.add(new Data(R.drawable.colliemoji175, "index7"));

        listData1.add(new Data(R.drawable.colliemoji176, "index1"));
        listData1.add(new Data(R.drawable.colliemoji177, "index2"));
        listData1.add(new Data(R.drawable.colliemoji178, "index3"));
        listData1.add(new Data(R.drawable.colliemoji179, "index4"));
        listData1.add(new Data(R.drawable.colliemoji180, "index5"));
        listData1.add(new Data(R.drawable.colliemoji181, "index6"));
        listData1.add(new Data(R.drawable.colliemoji182, "index7"));

        listData1.add(new Data(R.drawable.colliemoji183, "index1"));
        listData1.add(new Data(R.drawable.colliemoji184, "index2"));
        listData1.add(new Data(R.drawable.colliemoji185, "index3"));
        listData1.add(new Data(R.drawable.colliemoji186, "index4"));
        listData1.add(new Data(R.drawable.colliemoji187, "index5"));
        listData1.add(new Data(R.drawable.colliemoji188, "index6"));
        listData1.add(new Data(R.drawable.colliemoji189, "index7"));

        // Here the seven-step cycle stops: colliemoji190 and colliemoji191 both carry "index1",
        // and colliemoji192 to colliemoji195 carry "index2" to "index5".
        listData1.add(new Data(R.drawable.colliemoji190, "index1"));
        listData1.add(new Data(R.drawable.colliemoji191, "index1"));
        listData1.add(new Data(R.drawable.colliemoji192, "index2"));
        listData1.add(new Data(R.drawable.colliemoji193, "index3"));
        listData1.add(new Data(R.drawable.colliemoji194, "index4"));
        listData1.add(new Data(R.drawable.colliemoji195, "index5"));

        // The last nine entries, colliemoji196 to colliemoji204, all carry "index5". This brings
        // the total to 189 + 6 + 9 = 204.
        listData1.add(new Data(R.drawable.colliemoji196, "index5"));
        listData1.add(new Data(R.drawable.colliemoji197, "index5"));
        listData1.add(new Data(R.drawable.colliemoji198, "index5"));
        listData1.add(new Data(R.drawable.colliemoji199, "index5"));
        listData1.add(new Data(R.drawable.colliemoji200, "index5"));
        listData1.add(new Data(R.drawable.colliemoji201, "index5"));
        listData1.add(new Data(R.drawable.colliemoji202, "index5"));
        listData1.add(new Data(R.drawable.colliemoji203, "index5"));
        listData1.add(new Data(R.drawable.colliemoji204, "index5"));

        // The list is ready, so the loading dialog shown by MainActivity can go
        MainActivity.progressDialog.dismiss();

    }
}
