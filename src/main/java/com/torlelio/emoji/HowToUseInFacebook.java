/*
 * Shows three how-to-use instruction pages as swipeable fragments in a slider, with a bar
 * indicator marking the page on screen.
 */
package com.torlelio.emoji;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torlelio.emoji.fragments.FragmentHowToUseInFacebook1;
import com.torlelio.emoji.fragments.FragmentHowToUseInFacebook2;
import com.torlelio.emoji.fragments.FragmentHowToUseInFacebook3;

import java.util.ArrayList;
import java.util.Collections;

import me.aungkooo.slider.BarIndicator;
import me.aungkooo.slider.FragmentAdapter;
import me.aungkooo.slider.Slider;

public class HowToUseInFacebook extends AppCompatActivity {
    Slider slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use_in_facebook);
        slider = findViewById(R.id.slider);

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order of the list is the page order: FragmentHowToUseInFacebook1, then 2, then 3.
        Collections.addAll(fragments,new FragmentHowToUseInFacebook1(),new FragmentHowToUseInFacebook2(),new FragmentHowToUseInFacebook3());

        // set adapters
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        slider.setFragmentAdapter(adapter);

        slider.setIndicator(new BarIndicator(this));

    }
}
