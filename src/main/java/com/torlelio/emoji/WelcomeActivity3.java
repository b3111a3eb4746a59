/*
 * Shows the subscription layout and wires its one button to the billing call, whose boolean result
 * alone decides between storing the flag and staying on this screen with a toast.
 */
package com.torlelio.emoji;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torlelio.emoji.billing.BillingStandIn;

/**
 * The subscription screen. Its button asks the billing service for the purchase; only a paid
 * answer sets "subscription" to 1 in "MyPref" and closes the screen.
 */
public class WelcomeActivity3 extends AppCompatActivity {
    Button subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_welcome);
        subscribe = findViewById(R.id.main_subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The purchase call runs synchronously on the UI thread; on false nothing is
                // written, so any stored "subscription" value stays as it was.
                if (BillingStandIn.purchaseSubscription()) {
                    SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("subscription", 1);
                    // commit writes synchronously, so the flag is stored before finish() closes
                    // the screen.
                    editor.commit();
                    finish();
                } else {
                    Toast.makeText(WelcomeActivity3.this, "Purchase not completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
