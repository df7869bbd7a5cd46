/*
 * Shows the static credits screen by inflating its layout, with no state or logic beyond that.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CreditsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);
    }
}
