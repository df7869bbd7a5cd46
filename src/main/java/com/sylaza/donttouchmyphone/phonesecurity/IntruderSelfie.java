/*
 * Lists the files saved in the intruder_selfie folder at the root of external storage and shows
 * them in a grid, with a picture and a caption in each cell. onCreate loads the folder contents
 * into imagePaths and listFile before attaching the adapter, which then reads both by the same
 * position. A message view is hidden when the folder holds at least one file. An interstitial ad
 * is loaded on creation and shown, if ready, when the user navigates up.
 */
package com.sylaza.donttouchmyphone.phonesecurity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class IntruderSelfie extends AppCompatActivity {
    /**
     * Absolute paths, filled by getFromSdcard in the order listFiles returned them, so index i
     * here matches listFile[i].
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    File[] listFile;
    File file;
    File fileName;
    private int count;
    private Bitmap[] thumbnails;
    private boolean[] thumbnailsSelection;
    private String[] arrPath;
    private ImageAdapter imageAdapter;
    TextView intrudersText;
    Typeface textFont;
    InterstitialAd interstitialAd;

    @Override
    public boolean onSupportNavigateUp() {
        // If the ad has not finished loading, up navigation still goes back, just without it.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Intruders Selfies");

        intrudersText = findViewById(R.id.intrudersText);

        textFont = Typeface.createFromAsset(getAssets(), "fonts/LilitaOne-Regular.ttf");
        intrudersText.setTypeface(textFont);

        // Must run after intrudersText is found, since it may hide that view, and before the
        // adapter is attached, since getCount reads imagePaths.
        getFromSdcard();

        final GridView gridView = findViewById(R.id.PhoneImageGrid);
        imageAdapter = new ImageAdapter();
        gridView.setAdapter(imageAdapter);

        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.FAN_Interstitial));
        interstitialAd.loadAd();
    }

    public void getFromSdcard() {
        file = new File(Environment.getExternalStorageDirectory(), "intruder_selfie");
        fileName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/intruder_selfie/");

        // A missing folder, or a plain file with that name, leaves imagePaths empty and listFile
        // null, so getCount is 0 and getView is never asked for a cell.
        if (file.isDirectory()) {
            listFile = file.listFiles();

            // listFiles returns null on an I/O error; the length check then throws, and the catch
            // leaves the list empty and the message visible.
            try {
                if (listFile.length > 0) {
                    intrudersText.setVisibility(View.GONE);
                }
                for (int i = 0; i < listFile.length; i++) {
                    imagePaths.add(listFile[i].getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the two child views of one grid cell on the cell's tag, so a recycled cell skips the
     * findViewById lookups.
     */
    class ViewHolder {
        ImageView imageview;
        TextView imageText;
    }

    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter() {
            mInflater = (LayoutInflater) IntruderSelfie.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the file; nothing here reads the item object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // convertView is null when the grid has no recycled cell to offer, so a new one is
            // inflated and its holder stored; otherwise the stored holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.gallery_item, null);
                holder.imageview = convertView.findViewById(R.id.thumbImage);
                holder.imageText = convertView.findViewById(R.id.imageText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String result = listFile[position].getName();
            // Decodes the full image each time the cell is bound; if the file cannot be decoded,
            // decodeFile returns null and the cell shows no image.
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
            holder.imageview.setImageBitmap(myBitmap);
            // Drops the last four characters of the file name for the caption, so "photo.jpg"
            // becomes "photo".
            holder.imageText.setText(result.substring(0, result.length() - 4));
            Log.d("text", "getView: "+fileName.getName());

            return convertView;
        }
    }
}
