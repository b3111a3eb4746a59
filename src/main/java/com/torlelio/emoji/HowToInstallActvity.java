/*
 * Shows two installation instruction pages as swipeable fragments in a slider, with a bar
 * indicator for the current page.
 */
package com.torlelio.emoji;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torlelio.emoji.fragments.HowToInstallFragment1;
import com.torlelio.emoji.fragments.HowToInstallFragment2;

import java.util.ArrayList;
import java.util.Collections;

import me.aungkooo.slider.BarIndicator;
import me.aungkooo.slider.FragmentAdapter;
import me.aungkooo.slider.Slider;

public class HowToInstallActvity extends AppCompatActivity {
    Slider slider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_install);

        slider = findViewById(R.id.slider);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order of the list is the page order: HowToInstallFragment1 first, then
        // HowToInstallFragment2.
        Collections.addAll(fragments,new HowToInstallFragment1(),new HowToInstallFragment2());

        // set adapters
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        slider.setFragmentAdapter(adapter);

        slider.setIndicator(new BarIndicator(this));
    }
}
