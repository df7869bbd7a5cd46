/*
 * Opens the secondary screens from MainActivity's options menu and checks what each one shows.
 * openFromMenu clicks a menu item, takes the intent it started, asserts the target class and
 * builds that screen from the intent, so each screen starts the way the app launches it. The
 * intruder test first leaves the gallery empty, then makes MainActivity take a photo with a wrong
 * PIN and reopens the gallery to find it.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        MainActivityTest.clearSingletons();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the permission request started during setup, so the first openFromMenu reads the
        // menu's intent.
        shadowOf(main).clearNextStartedActivities();
    }

    private <T extends Activity> T openFromMenu(int item, Class<T> screen) {
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void intruderSelfiesShowThePhotoThatAWrongPinTook() {
        IntruderSelfie empty = openFromMenu(R.id.intruderSelfie, IntruderSelfie.class);
        // With no folder at all the gallery still shows its empty-state text.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.intrudersText).getVisibility());
        File folder = new File(Environment.getExternalStorageDirectory(), "intruder_selfie");
        // mkdirs returns false when the folder already exists, so this also asserts that the test
        // starts without one.
        assertTrue(folder.mkdirs());
        empty = openFromMenu(R.id.intruderSelfie, IntruderSelfie.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.intrudersText).getVisibility());

        YourPreference.getInstance(main).saveData("password", 1234);
        MainActivityTest.arm(main);
        // A PIN is stored, so this tap opens the PIN popup, and 1111 against 1234 makes the
        // activity write one photo.
        main.findViewById(R.id.start_stop).performClick();
        main.editText.setText("1111");
        main.stop.performClick();
        String photo = folder.list()[0];

        IntruderSelfie gallery = openFromMenu(R.id.intruderSelfie, IntruderSelfie.class);
        assertEquals(View.GONE, gallery.findViewById(R.id.intrudersText).getVisibility());
        GridView grid = gallery.findViewById(R.id.PhoneImageGrid);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(1, adapter.getCount());
        // A null convertView makes the adapter build a new item view for position 0.
        View item = adapter.getView(0, null, grid);
        // The label is the file name without its last four characters, the .jpg extension.
        assertEquals(photo.substring(0, photo.length() - 4),
                ((TextView) item.findViewById(R.id.imageText)).getText().toString());
        gallery.onSupportNavigateUp();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void privacyPolicyOpensItsAddressInABrowser() {
        PrivacyPolicy policy = openFromMenu(R.id.privacyPolicy, PrivacyPolicy.class);
        policy.findViewById(R.id.openBrowserText).performClick();
        Intent link = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://appmaker.example/privacy-policy.html", link.getDataString());
        // Tests the DISPLAY_HOME_AS_UP bit alone, so other display options may be set or not.
        assertTrue((policy.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        policy.onSupportNavigateUp();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void howToUseShowsItsTitleAndHeadlineFont() {
        HowToUse howTo = openFromMenu(R.id.howToUse, HowToUse.class);
        assertEquals("How to use the App", howTo.getSupportActionBar().getTitle());
        Typeface headline = ((TextView) howTo.findViewById(R.id.headlineText)).getTypeface();
        // Differing from Typeface.DEFAULT shows that the headline got a font of its own.
        assertNotEquals(Typeface.DEFAULT, headline);
        howTo.onSupportNavigateUp();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void creditsOpenTheirLayout() {
        CreditsActivity credits = openFromMenu(R.id.credits, CreditsActivity.class);
        // The content frame holds exactly one child, the layout the screen set.
        assertEquals(1, ((ViewGroup) credits.findViewById(android.R.id.content)).getChildCount());
    }
}
