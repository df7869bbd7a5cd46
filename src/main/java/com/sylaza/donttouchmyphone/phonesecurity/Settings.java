/*
 * Runs the settings screen: loads a banner and an interstitial ad, shows the saved alarm tone and
 * whether a PIN is set, and opens one popup for the PIN and one for the tone. Both values live in
 * YourPreference: the PIN as an int under "password", where 0 means none, and the tone as an index
 * 0–6 under "tone", which MyService uses to pick its alarm sound. Each popup is inflated anew on
 * every click, and fields such as password_window, txt_edit, checkBox and imm are reassigned then
 * and read by the listeners registered inside that same click.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;

/**
 * Each change is written to YourPreference as soon as it is made; the screen has no separate save
 * step.
 */
public class Settings extends AppCompatActivity {
    //used to get use set password
    YourPreference save_pass;
    YourPreference get_tone;
    YourPreference save_tone;
    /**
     * Tone index read in onCreate for the label and read again whenever the tone popup opens.
     */
    int get_tone_number;

    //password popup to save password
    String get_pass;
    Button save_changes;
    Button cancel;
    /**
     * Hold the latest popups; a new window replaces the field on each click, and onBackPressed and
     * the button listeners act on whatever is stored here.
     */
    PopupWindow password_window;
    PopupWindow tone_window;
    EditText txt_edit;
    LinearLayout pass_layout, tone_layout;
    private AdView adView;
    private InterstitialAd interstitialAd;
    TextView sugg_pass;
    TextView sugg_tones;

    //check box for removing current password
    CheckBox checkBox;

    // for input method manager
    InputMethodManager imm;
    /**
     * Labels indexed by the stored tone number 0–6, matching the seven sounds MyService can play
     * and the texts set by the radio listener.
     */
    String[] tones_names = new String[]{"Tone 1", "Tone 2", "Tone 3", "Tone 4", "Tone 5", "Tone 6", "Tone 7"};

    @Override
    public boolean onSupportNavigateUp() {
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");


        // Initialises the ad library before the AdView and InterstitialAd below are created.
        AudienceNetworkAds.initialize(this);

        //banner
        adView = new AdView(this, getResources().getString(R.string.FAN_Banner), AdSize.BANNER_HEIGHT_50);
        // The banner view is placed in its container before loadAd, so it fills that slot when the
        // ad arrives.
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        //interstitial
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FAN_Interstitial));
        // Loaded once here; displayInterstitial and up navigation show it only if this load has
        // finished.
        interstitialAd.loadAd();

        pass_layout = findViewById(R.id.pass_layout);
        tone_layout = findViewById(R.id.tones_layout);

        sugg_pass = findViewById(R.id.sugg_pass);
        sugg_tones = findViewById(R.id.sugg_tones);


        get_tone = YourPreference.getInstance(this);
        get_tone_number = get_tone.get_tone("tone");
        // Equivalent to tones_names[get_tone_number] for 0–6; any other stored value leaves the
        // label from the layout unchanged.
        if (get_tone_number == 0) {
            sugg_tones.setText(tones_names[0]);
        } else if (get_tone_number == 1) {
            sugg_tones.setText(tones_names[1]);
        } else if (get_tone_number == 2) {
            sugg_tones.setText(tones_names[2]);
        } else if (get_tone_number == 3) {
            sugg_tones.setText(tones_names[3]);
        } else if (get_tone_number == 4) {
            sugg_tones.setText(tones_names[4]);
        } else if (get_tone_number == 5) {
            sugg_tones.setText(tones_names[5]);
        } else if (get_tone_number == 6) {
            sugg_tones.setText(tones_names[6]);
        }

        final YourPreference instance = YourPreference.getInstance(this);
        // 0 is the no-PIN value, so any other stored number counts as a set PIN.
        if (instance.getData("password") == 0) {
            sugg_pass.setText("Need to set the PIN");
        } else if (instance.getData("password") != 0) {
            sugg_pass.setText("PIN is set");
        }

        pass_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup layout is inflated on every click, so the fields below are rebound
                // to the new views each time.
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_dialog, null);

                save_changes = layout.findViewById(R.id.save_channges);
                cancel = layout.findViewById(R.id.cancel);
                txt_edit = layout.findViewById(R.id.txt_edit);
                txt_edit.clearFocus();

                checkBox = layout.findViewById(R.id.checkBox1);

                YourPreference instance = YourPreference.getInstance(Settings.this);

                //interstitial
                displayInterstitial();

                // Removal needs a stored PIN, so the checkbox is enabled only while one exists;
                // the Enter handler enables or disables it again as a PIN is saved or removed.
                if (instance.getData("password") == 0) {
                    checkBox.setEnabled(false);
                } else if (instance.getData("password") != 0) {
                    checkBox.setEnabled(true);
                }

                // Ticking the box removes nothing; it only warns when no PIN is stored, and the
                // removal itself happens on Enter.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (checkBox.isChecked()) {

                            save_pass = YourPreference.getInstance(Settings.this);

                            if (save_pass.getData("password") == 0) {
                                Toast.makeText(Settings.this, "Need to set the PIN", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });

                save_changes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        save_pass = YourPreference.getInstance(Settings.this);
                        // Saves a non-empty entry only while no PIN is set; an existing PIN is changed
                        // by removing it first. The four-digit minimum is checked only on Enter.
                        if (save_pass.getData("password") != 0) {
                            Toast.makeText(Settings.this, "Remove the current PIN first", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(txt_edit.getText().toString()) && YourPreference.pinNumber(txt_edit.getText().toString()) == 0) {
                            Toast.makeText(Settings.this, "Invalid PIN", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(txt_edit.getText().toString())) {
                            save_pass.saveData("password", YourPreference.pinNumber(txt_edit.getText().toString()));
                            Toast.makeText(Settings.this, "Pin is set", Toast.LENGTH_SHORT).show();
                            // imm is set further down when the popup is shown, before any button
                            // can be clicked, so it is non-null here; the keyboard is toggled
                            // before the window closes.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                            password_window.dismiss();
                        } else {
                            Toast.makeText(Settings.this, "PIN is required", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guarded so that a tap after the window has already been dismissed does
                        // nothing.
                        if (password_window != null && password_window.isShowing()) {
                            password_window.dismiss();

                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        }
                    }
                });

                //size and animation of password popup
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;

                // Full display size in pixels, so the popup covers the screen.
                password_window = new PopupWindow(layout, width, height);

                password_window.setBackgroundDrawable(new ColorDrawable());

                password_window.setOutsideTouchable(false);
                // Focusable lets the EditText inside the popup take keyboard input; outside
                // touches are set not to dismiss it.
                password_window.setFocusable(true);

                Animation anim_fade_in = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
                anim_fade_in.reset();
                layout.clearAnimation();
                layout.startAnimation(anim_fade_in);

                // Centered on screen with zero offsets.
                password_window.showAtLocation(layout, Gravity.CENTER, 0, 0);

                // Fetched after the listeners are registered but before any of them can run, since
                // they fire only on later clicks or key presses.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                txt_edit.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        // Acting only on ACTION_DOWN handles each Enter press once, not again on
                        // its key-up.
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (i == KeyEvent.KEYCODE_ENTER) {
                                get_pass = txt_edit.getText().toString();
                                // Counts characters, so "123" (length 3) is rejected and cleared,
                                // while "1234" goes on to the checks below.
                                if (get_pass.length() < 4) {
                                    Toast.makeText(Settings.this, "PIN length should be at least 4 digits", Toast.LENGTH_SHORT).show();
                                    Animation anim_fade_in = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                    anim_fade_in.reset();
                                    txt_edit.clearAnimation();
                                    txt_edit.startAnimation(anim_fade_in);
                                    txt_edit.setText("");
                                } else {
                                    // Reread on each Enter so the branches below see a PIN saved
                                    // or removed by an earlier press in this popup.
                                    save_pass = YourPreference.getInstance(Settings.this);

                                    // With no PIN set, Enter saves one. With a PIN set, Enter only
                                    // removes it, and only when the checkbox is ticked and the
                                    // entry matches. An entry worth 0 (all zeros, or too big for
                                    // an int) is no PIN.
                                    if (save_pass.getData("password") == 0 && YourPreference.pinNumber(get_pass) == 0) {
                                        Toast.makeText(Settings.this, "Invalid PIN", Toast.LENGTH_SHORT).show();
                                        txt_edit.setText("");
                                    } else if (save_pass.getData("password") == 0) {
                                        save_pass.saveData("password", YourPreference.pinNumber(get_pass));
                                        Toast.makeText(Settings.this, "PIN code saved successfully", Toast.LENGTH_SHORT).show();
                                        txt_edit.setText("");
                                        // Enabling the box lets the same popup remove the new PIN
                                        // without being reopened.
                                        checkBox.setEnabled(true);
                                    } else {
                                        int editTextValue = YourPreference.pinNumber(get_pass);

                                        // Worked case: a PIN saved from "1234"; later "1234" with
                                        // the box ticked gives the same pinNumber, matches and is
                                        // cleared to 0, while an entry whose pinNumber differs
                                        // shows Wrong PIN.
                                        if (checkBox.isChecked()) {
                                            if (editTextValue == save_pass.getData("password")) {
                                                save_pass.saveData("password", 0);
                                                Toast.makeText(Settings.this, "PIN Removed Successfully", Toast.LENGTH_SHORT).show();
                                                txt_edit.setText("");
                                                // Unchecking fires the checkbox listener, which does
                                                // nothing for an unchecked box; the disabled box
                                                // again matches the no-PIN state set when the popup
                                                // opens.
                                                checkBox.setEnabled(false);
                                                checkBox.setChecked(false);
                                                txt_edit.setText(null);
                                            } else {
                                                Toast.makeText(Settings.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                                                txt_edit.setText("");
                                                Animation anim_fade_in = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                                anim_fade_in.reset();
                                                txt_edit.clearAnimation();
                                                txt_edit.startAnimation(anim_fade_in);
                                            }
                                        } else if (!checkBox.isChecked()) {
                                            // Shakes the checkbox with the edit_txt animation,
                                            // rather than the text field, to point at what is
                                            // missing.
                                            Toast.makeText(Settings.this, "Check The CheckBox to Remove Current Password", Toast.LENGTH_SHORT).show();
                                            Animation anim_fade_in = AnimationUtils.loadAnimation(Settings.this, R.anim.edit_txt);
                                            anim_fade_in.reset();
                                            checkBox.clearAnimation();
                                            checkBox.startAnimation(anim_fade_in);
                                        }
                                    }
                                }
                            }
                        }
                        // Returning false lets the key event go on to default handling, Enter
                        // included.
                        return false;
                    }
                });
            }
        });

        tone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.tone_popup, null);

                RadioGroup rg = layout.findViewById(R.id.radio_group);

                //transition of tone popup
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                int width = displaymetrics.widthPixels;
                int height = displaymetrics.heightPixels;

                // Smaller than the display by 200 px in width and 350 px in height: on a 1080 x
                // 1920 display the popup is 880 x 1570.
                tone_window = new PopupWindow(layout, width - 200, height - 350);

                tone_window.setBackgroundDrawable(new ColorDrawable());

                tone_window.setOutsideTouchable(false);
                tone_window.setFocusable(true);

                Animation anim_fade_in = AnimationUtils.loadAnimation(Settings.this, R.anim.tone_anim);
                anim_fade_in.reset();
                layout.clearAnimation();

                layout.startAnimation(anim_fade_in);

                //interstitial
                displayInterstitial();

                // The stored index is reread here, since an earlier tone popup in this activity
                // may have changed it.
                get_tone = YourPreference.getInstance(Settings.this);
                get_tone_number = get_tone.get_tone("tone");

                // Preselection happens before the change listener is attached below, so these
                // check calls neither save a tone nor dismiss the popup.
                if (get_tone_number == 0) {
                    rg.check(R.id.a1);
                } else if (get_tone_number == 1) {
                    rg.check(R.id.a2);
                } else if (get_tone_number == 2) {
                    rg.check(R.id.a3);
                } else if (get_tone_number == 3) {
                    rg.check(R.id.a4);
                } else if (get_tone_number == 4) {
                    rg.check(R.id.a5);
                } else if (get_tone_number == 5) {
                    rg.check(R.id.a6);
                } else if (get_tone_number == 6) {
                    rg.check(R.id.a7);
                }

                tone_window.showAtLocation(layout, Gravity.CENTER, 0, 0);
                rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        save_tone = YourPreference.getInstance(Settings.this);
                        // Radio ids a1–a7 map to indexes 0–6, which MyService uses to index its
                        // tones array the next time it starts.
                        if (i == R.id.a1) {
                            save_tone.save_tone("tone", 0);
                            sugg_tones.setText("Tone 1");
                        } else if (i == R.id.a2) {
                            save_tone.save_tone("tone", 1);
                            sugg_tones.setText("Tone 2");
                        } else if (i == R.id.a3) {
                            save_tone.save_tone("tone", 2);
                            sugg_tones.setText("Tone 3");
                        } else if (i == R.id.a4) {
                            save_tone.save_tone("tone", 3);
                            sugg_tones.setText("Tone 4");
                        } else if (i == R.id.a5) {
                            save_tone.save_tone("tone", 4);
                            sugg_tones.setText("Tone 5");
                        } else if (i == R.id.a6) {
                            save_tone.save_tone("tone", 5);
                            sugg_tones.setText("Tone 6");
                        } else if (i == R.id.a7) {
                            save_tone.save_tone("tone", 6);
                            sugg_tones.setText("Tone 7");
                        }

                        // Shown for any checked id, including one outside a1–a7 that saves
                        // nothing.
                        Toast.makeText(Settings.this, "Tone Saved", Toast.LENGTH_SHORT).show();

                        if (tone_window != null && tone_window.isShowing()) {
                            tone_window.dismiss();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Only the PIN popup is checked here; otherwise back falls through to the normal activity
        // handling.
        if (password_window != null && password_window.isShowing()) {
            password_window.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public void SelectTone(View view) {
    }

    //show interstitial ad if it has loaded
    public void displayInterstitial() {
        // Called when either popup opens; if the ad from onCreate has not loaded yet, nothing is
        // shown and the popup opens as usual.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
}
