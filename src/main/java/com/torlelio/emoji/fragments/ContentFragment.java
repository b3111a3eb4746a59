/*
 * Builds the emoji screen: two three-column grids filled from hard-coded drawable lists, plus two
 * banner images that open web pages in an outside app. initData fills both lists and dismisses
 * MainActivity's progress dialog before the layout is inflated, so the adapters get complete
 * lists. Tapping an item in the first grid opens EmojiDetailActivity. Tapping an item in the
 * second grid does that only when the stored "subscription" preference equals 1, and otherwise
 * starts WelcomeActivity3. Checking any radio button other than the emoji one replaces this
 * fragment with FragmentPetWall.
 */
package com.torlelio.emoji.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.torlelio.emoji.EmojiDetailActivity;
import com.torlelio.emoji.MainActivity;
import com.torlelio.emoji.R;
import com.torlelio.emoji.WelcomeActivity3;
import com.torlelio.emoji.adaptors.RecyclerItemClickListener;
import com.torlelio.emoji.adaptors.RecyclerViewAdapter;
import com.torlelio.emoji.models.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the free list and the gated list side by side. The click handlers and the adapters all
 * index into these two lists.
 */
public class ContentFragment extends Fragment {
    /**
     * The framework re-creates fragments through this public no-argument constructor when
     * restoring state, so it must stay and take no arguments.
     */
    public ContentFragment() {
    }
    /**
     * classic_recycler shows listData and classic_recycler1 shows listData1; each click handler
     * below is bound to one grid and reads only that grid's list.
     */
    private RecyclerView classic_recycler,classic_recycler1;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Nine entries (colliemoji01 to colliemoji09), open to every user.
     */
    private List<Data> listData = new ArrayList<Data>();
    /**
     * 193 entries (colliemoji10 to colliemoji204, without 71 and 77), opened only when the
     * subscription flag is set.
     */
    private List<Data> listData1 = new ArrayList<Data>();
    private RecyclerViewAdapter adapter,adapter1;
    public static MaterialRippleLayout buy_oakely, buy_hawoleen;
    ImageView create_image_banner,follow_kala;
    View view;
    RadioGroup radio_menu;
    /**
     * Opened in onCreateView and read again on every tap in the second grid, not cached.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int LOCATION_REQ_CODE = 12312;

    /**
     * Inflates the layout, wires the tab, grid and banner listeners, attaches the adapters and
     * returns the root view. Each time the view is re-created it rebuilds the lists and adds fresh
     * listeners.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before any adapter is built, because the adapters are created from these lists
        // further down.
        initData();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would add it twice.
        view = inflater.inflate(R.layout.content, container, false);
        classic_recycler = view.findViewById(R.id.classic_recycler);
        classic_recycler1 = view.findViewById(R.id.classic_rv);

        radio_menu = view.findViewById(R.id.radio_menu);

        // Checking the emoji radio button does nothing here; only a change to another button
        // triggers the swap.
        radio_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any tab other than the emoji tab switches to the pet wall
                if (checkedId != R.id.emojis_radio_main) {
                    // The transaction is not added to the back stack, so pressing Back does not
                    // bring this fragment back. commit() runs the replace asynchronously on the
                    // main thread.
                    FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                    trans.replace(R.id.content_frame, new FragmentPetWall());
                    trans.commit();
                }

            }
        });

        // Private preferences file shared with any other code that opens "MyPref" under the same
        // context.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = pref.edit();


        // Free grid: every tap opens the detail screen, whatever the subscription state.
        classic_recycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),classic_recycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent share = new Intent(getActivity(), EmojiDetailActivity.class);
                // "key" is the adapter position within listData, so tapping the third cell of the
                // first row sends 2.
                share.putExtra("key" , position);
                // Sends the drawable resource ID so the detail screen can show the image without
                // rebuilding these lists.
                share.putExtra("drawable", listData.get(position).getImageID());
                startActivity(share);
            }

            @Override public void onLongItemClick(View view, int position) {
            }
        }));
        // Tells RecyclerView that content changes never alter the grid's own size, which lets it
        // skip a full relayout.
        classic_recycler.setHasFixedSize(true);


        classic_recycler1.addOnItemTouchListener(new RecyclerItemClickListener(getContext(),classic_recycler1, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // Emojis in the second list are only available with a subscription
                if (pref.getInt("subscription", 0) == 1){
                    Intent share = new Intent(getActivity(), EmojiDetailActivity.class);
                    share.putExtra("key" , position);
                    // The position counts from the start of listData1, so position 0 is
                    // colliemoji10, not colliemoji01, and "key" repeats values already used by the
                    // first grid.
                    share.putExtra("drawable", listData1.get(position).getImageID());
                    startActivity(share);
                }
                else {
                    // Starts WelcomeActivity3 with no extras, so the tapped position is not passed
                    // on.
                    Intent share = new Intent(getActivity(), WelcomeActivity3.class);
                    startActivity(share);
                }
            }

            @Override public void onLongItemClick(View view, int position) {
            }
        }));
        classic_recycler1.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());

        // Each grid keeps the GridLayoutManager set on the following line, which replaces the
        // linear one. With three spans, the 9 free entries fill 3 rows, and the 193 gated entries
        // fill 65 rows, the last row holding a single item.
        classic_recycler.setLayoutManager(layoutManager);
        classic_recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));

        classic_recycler1.setLayoutManager(layoutManager);
        classic_recycler1.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The click handlers above look up listData and listData1 by adapter position, so the
        // entries must stay in the order given to these adapters.
        adapter = new RecyclerViewAdapter(getActivity(),listData,0);
        adapter1 = new RecyclerViewAdapter(getActivity(),listData1,1);

        classic_recycler.setAdapter(adapter);
        classic_recycler1.setAdapter(adapter1);

        // With nested scrolling off, the grids do not take part in nested scroll dispatch, and
        // scrolling is left to any scrolling parent in the layout.
        classic_recycler.setNestedScrollingEnabled(false);
        classic_recycler1.setNestedScrollingEnabled(false);
        // ACTION_VIEW with an http(s) URI lets the system choose a browser or other handler for
        // the page.
        create_image_banner = view.findViewById(R.id.create_emoji_image);
        create_image_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://emoji-site.example/personalize"));
                startActivity(webIntent);
            }
        });

        // Same pattern as the banner above: tapping the image opens an external profile page
        // through an ACTION_VIEW intent.
        follow_kala = view.findViewById(R.id.follow_kala);
        follow_kala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account/"));
                startActivity(webIntent);
            }
        });
        // Stored in the view field as well, though the return value is what the fragment manager
        // attaches.
        return view;
    }

    /**
     * Rebuilds both lists from scratch and then closes the loading dialog shown by MainActivity,
     * so the dialog closes only after the data is ready.
     */
    private void initData() {
        // onCreateView runs again when the view is re-created, for example after returning from
        // another fragment; clearing first stops entries from being appended twice.
        listData.clear();
        listData1.clear();
        // The second Data argument cycles through index1 to index7 in this list and the next one.
        listData.add(new Data(R.drawable.colliemoji01, "index1"));
        listData.add(new Data(R.drawable.colliemoji02, "index2"));
        listData.add(new Data(R.drawable.colliemoji03, "index3"));
        listData.add(new Data(R.drawable.colliemoji04, "index4"));
        listData.add(new Data(R.drawable.colliemoji05, "index5"));
        listData.add(new Data(R.drawable.colliemoji06, "index6"));
        listData.add(new Data(R.drawable.colliemoji07, "index7"));
        listData.add(new Data(R.drawable.colliemoji08, "index1"));
        listData.add(new Data(R.drawable.colliemoji09, "index2"));
        // Start of the gated list: position 0 here is colliemoji10.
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
        // colliemoji71 is skipped, so from here on the position is one less than it would be with
        // no gap: colliemoji72 sits at position 61, not 62.
        listData1.add(new Data(R.drawable.colliemoji72, "index1"));
        listData1.add(new Data(R.drawable.colliemoji73, "index2"));
        listData1.add(new Data(R.drawable.colliemoji74, "index3"));
        listData1.add(new Data(R.drawable.colliemoji75, "index4"));
        listData1.add(new Data(R.drawable.colliemoji76, "index5"));
        // colliemoji77 is skipped too, so colliemoji78 sits at position 66, two less than its
        // number minus 10.
        listData1.add(new Data(R.drawable.colliemoji78, "index6"));
        listData1.add(new Data(R.drawable.colliemoji79, "index7"));
        listData1.add(new Data(R.drawable.colliemoji80, "index1"));
        listData1.add(new Data(R.drawable.colliemoji81, "index2"));
        listData1.add(new Data(R.drawable.colliemoji82, "index3"));
        listData1.add(new Data(R.drawable.colliemoji83, "index4"));
        listData1.add(new Data(R.drawable.colliemoji84, "index5"));
        listData1.add(new Data(R.drawable.colliemoji85, "index6"));
        listData1.add(new Data(R.drawable.colliemoji86, "index7"));
        listData1.add(new Data(R.drawable.colliemoji87, "index1"));
        listData1.add(new Data(R.drawable.colliemoji88, "index2"));
        listData1.add(new Data(R.drawable.colliemoji89, "index3"));
        listData1.add(new Data(R.drawable.colliemoji90, "index4"));
        listData1.add(new Data(R.drawable.colliemoji91, "index5"));
        listData1.add(new Data(R.drawable.colliemoji92, "index6"));
        listData1.add(new Data(R.drawable.colliemoji93, "index7"));
        listData1.add(new Data(R.drawable.colliemoji94, "index1"));
        listData1.add(new Data(R.drawable.colliemoji95, "index2"));
        listData1.add(new Data(R.drawable.colliemoji96, "index3"));
        listData1.add(new Data(R.drawable.colliemoji97, "index4"));
        listData1.add(new Data(R.drawable.colliemoji98, "index5"));
        listData1.add(new Data(R.drawable.colliemoji99, "index6"));
        listData1.add(new Data(R.drawable.colliemoji100, "index7"));
        listData1.add(new Data(R.drawable.colliemoji101, "index1"));
        listData1.add(new Data(R.drawable.colliemoji102, "index2"));
        listData1.add(new Data(R.drawable.colliemoji103, "index3"));
        listData1.add(new Data(R.drawable.colliemoji104, "index4"));
        listData1.add(new Data(R.drawable.colliemoji105, "index5"));
        listData1.add(new Data(R.drawable.colliemoji106, "index6"));
        listData1.add(new Data(R.drawable.colliemoji107, "index7"));
        listData1.add(new Data(R.drawable.colliemoji108, "index1"));
        listData1.add(new Data(R.drawable.colliemoji109, "index2"));
        listData1.add(new Data(R.drawable.colliemoji110, "index3"));
        listData1.add(new Data(R.drawable.colliemoji111, "index4"));
        listData1.add(new Data(R.drawable.colliemoji112, "index5"));
        listData1.add(new Data(R.drawable.colliemoji113, "index6"));
        listData1.add(new Data(R.drawable.colliemoji114, "index7"));
        listData1.add(new Data(R.drawable.colliemoji115, "index1"));
        listData1.add(new Data(R.drawable.colliemoji116, "index2"));
        listData1.add(new Data(R.drawable.colliemoji117, "index3"));
        listData1.add(new Data(R.drawable.colliemoji118, "index4"));
        listData1.add(new Data(R.drawable.colliemoji119, "index5"));
        listData1.add(new Data(R.drawable.colliemoji120, "index6"));
        listData1.add(new Data(R.drawable.colliemoji121, "index7"));
        listData1.add(new Data(R.drawable.colliemoji122, "index1"));
        listData1.add(new Data(R.drawable.colliemoji123, "index2"));
        listData1.add(new Data(R.drawable.colliemoji124, "index3"));
        listData1.add(new Data(R.drawable.colliemoji125, "index4"));
        listData1.add(new Data(R.drawable.colliemoji126, "index5"));
        listData1.add(new Data(R.drawable.colliemoji127, "index6"));
        listData1.add(new Data(R.drawable.colliemoji128, "index7"));
        listData1.add(new Data(R.drawable.colliemoji129, "index1"));
        listData1.add(new Data(R.drawable.colliemoji130, "index2"));
        listData1.add(new Data(R.drawable.colliemoji131, "index3"));
        listData1.add(new Data(R.drawable.colliemoji132, "index4"));
        listData1.add(new Data(R.drawable.colliemoji133, "index5"));
        listData1.add(new Data(R.drawable.colliemoji134, "index6"));
        listData1.add(new Data(R.drawable.colliemoji135, "index7"));
        listData1.add(new Data(R.drawable.colliemoji136, "index1"));
        listData1.add(new Data(R.drawable.colliemoji137, "index2"));
        listData1.add(new Data(R.drawable.colliemoji138, "index3"));
        listData1.add(new Data(R.drawable.colliemoji139, "index4"));
        listData1.add(new Data(R.drawable.colliemoji140, "index5"));
        listData1.add(new Data(R.drawable.colliemoji141, "index6"));
        listData1.add(new Data(R.drawable.colliemoji142, "index7"));
        listData1.add(new Data(R.drawable.colliemoji143, "index1"));
        listData1.add(new Data(R.drawable.colliemoji144, "index2"));
        listData1.add(new Data(R.drawable.colliemoji145, "index3"));
        listData1.add(new Data(R.drawable.colliemoji146, "index4"));
        listData1.add(new Data(R.drawable.colliemoji147, "index5"));
        listData1.add(new Data(R.drawable.colliemoji148, "index6"));
        listData1.add(new Data(R.drawable.colliemoji149, "index7"));
        listData1.add(new Data(R.drawable.colliemoji150, "index1"));
        listData1.add(new Data(R.drawable.colliemoji151, "index2"));
        listData1.add(new Data(R.drawable.colliemoji152, "index3"));
        listData1.add(new Data(R.drawable.colliemoji153, "index4"));
        listData1.add(new Data(R.drawable.colliemoji154, "index5"));
        listData1.add(new Data(R.drawable.colliemoji155, "index6"));
        listData1.add(new Data(R.drawable.colliemoji156, "index7"));
        listData1.add(new Data(R.drawable.colliemoji157, "index1"));
        listData1.add(new Data(R.drawable.colliemoji158, "index2"));
        listData1.add(new Data(R.drawable.colliemoji159, "index3"));
        listData1.add(new Data(R.drawable.colliemoji160, "index4"));
        listData1.add(new Data(R.drawable.colliemoji161, "index5"));
        listData1.add(new Data(R.drawable.colliemoji162, "index6"));
        listData1.add(new Data(R.drawable.colliemoji163, "index7"));
        listData1.add(new Data(R.drawable.colliemoji164, "index1"));
        listData1.add(new Data(R.drawable.colliemoji165, "index2"));
        listData1.add(new Data(R.drawable.colliemoji166, "index3"));
        listData1.add(new Data(R.drawable.colliemoji167, "index4"));
        listData1.add(new Data(R.drawable.colliemoji168, "index5"));
        listData1.add(new Data(R.drawable.colliemoji169, "index6"));
        listData1.add(new Data(R.drawable.colliemoji170, "index7"));
        listData1.add(new Data(R.drawable.colliemoji171, "index1"));
        listData1.add(new Data(R.drawable.colliemoji172, "index2"));
        listData1.add(new Data(R.drawable.colliemoji173, "index3"));
        listData1.add(new Data(R.drawable.colliemoji174, "index4"));
        listData1.add(new Data(R.drawable.colliemoji175, "index5"));
        listData1.add(new Data(R.drawable.colliemoji176, "index6"));
        listData1.add(new Data(R.drawable.colliemoji177, "index7"));
        listData1.add(new Data(R.drawable.colliemoji178, "index1"));
        listData1.add(new Data(R.drawable.colliemoji179, "index2"));
        listData1.add(new Data(R.drawable.colliemoji180, "index3"));
        listData1.add(new Data(R.drawable.colliemoji181, "index4"));
        listData1.add(new Data(R.drawable.colliemoji182, "index5"));
        listData1.add(new Data(R.drawable.colliemoji183, "index6"));
        listData1.add(new Data(R.drawable.colliemoji184, "index7"));
        listData1.add(new Data(R.drawable.colliemoji185, "index1"));
        listData1.add(new Data(R.drawable.colliemoji186, "index2"));
        listData1.add(new Data(R.drawable.colliemoji187, "index3"));
        listData1.add(new Data(R.drawable.colliemoji188, "index4"));
        listData1.add(new Data(R.drawable.colliemoji189, "index5"));
        listData1.add(new Data(R.drawable.colliemoji190, "index6"));
        listData1.add(new Data(R.drawable.colliemoji191, "index7"));
        listData1.add(new Data(R.drawable.colliemoji192, "index1"));
        listData1.add(new Data(R.drawable.colliemoji193, "index2"));
        listData1.add(new Data(R.drawable.colliemoji194, "index3"));
        listData1.add(new Data(R.drawable.colliemoji195, "index4"));
        // From colliemoji196 to the end, the label stays index4 instead of cycling.
        listData1.add(new Data(R.drawable.colliemoji196, "index4"));
        listData1.add(new Data(R.drawable.colliemoji197, "index4"));
        listData1.add(new Data(R.drawable.colliemoji198, "index4"));
        listData1.add(new Data(R.drawable.colliemoji199, "index4"));
        listData1.add(new Data(R.drawable.colliemoji200, "index4"));
        listData1.add(new Data(R.drawable.colliemoji201, "index4"));
        listData1.add(new Data(R.drawable.colliemoji202, "index4"));
        listData1.add(new Data(R.drawable.colliemoji203, "index4"));
        listData1.add(new Data(R.drawable.colliemoji204, "index4"));
        // The dialog is a static field on MainActivity, so this call depends on MainActivity
        // having created it before this fragment builds its view.
        MainActivity.progressDialog.dismiss();
    }
}
