/*
 * Keeps filePaths as the one list shared by the loader, the grid adapter and the tap handler.
 * onCreate asks for storage permissions and attaches ImageAdapter to the grid. onResume calls
 * getFromSdcard, which rebuilds filePaths from the folder and notifies the adapter, so images
 * saved while the screen was away appear on return. Each grid position indexes filePaths directly,
 * both for the Glide load in getView and for the file shared in onSelectEntry.
 */
package com.selsavik.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.selsavik.android.helper.GridViewImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Grid of the images in the "SelsaVik" folder under the public Pictures directory, newest
 * first. Tapping an image opens a share chooser for it.
 */
public class PictureViewActivity extends Activity{

    private ImageAdapter imageAdapter;
    /**
     * Absolute paths in newest-first order, cleared and refilled on every resume and read by
     * position from ImageAdapter and onSelectEntry.
     */
    ArrayList<String> filePaths = new ArrayList<String>();

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three are requested together in one prompt; the check below looks only at the write
     * permission.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Bitmap[] thumbnails;
    File[] listFile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);

        requestReadWritePermission();

        ImageButton infoButton = (ImageButton)findViewById(R.id.mInfoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performInfo();
            }
        });

        TextView backLabel = (TextView)findViewById(R.id.mBackLabel);
        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDoneAction();
            }
        });

        ImageButton backButton = (ImageButton)findViewById(R.id.mBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDoneAction();
            }
        });

        GridView imagegrid = (GridView) findViewById(R.id.mGridView);
        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSelectEntry(position);
            }
        });
        imageAdapter = new ImageAdapter();
        imagegrid.setAdapter(imageAdapter);
    }

    private String mAdSpaceName = "Android Interstitial";

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getFromSdcard();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    private void requestReadWritePermission() {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The prompt appears only when write access is missing and the system does not ask for a
        // rationale; when a rationale should be shown, this method requests nothing. The grant
        // result arrives asynchronously under request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    private void performInfo() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("")
                .setMessage("All photos are saved in (and can be deleted from) the album titled SelsaVik in your photos or gallery app.\n\nSelect a photo for sharing options.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    private void performDoneAction() {
        finish();
    }

    protected void onSelectEntry(int i) {
        // Share with different apps
        String curImg = filePaths.get(i);
        File picture = new File(curImg);
        Log.e("SMD 1", "onSelectEntry: " + curImg);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.selsavik.android.provider", picture));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    public void getFromSdcard() throws IOException {

        // Clearing first keeps repeated resumes from appending duplicates.
        filePaths.clear();

        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();

        System.out.println(root + " Root value in saveImage Function");

        // When the folder is absent, mkdir creates only this last level and the list stays empty.
        File filteredFile = new File(root + "/SelsaVik");
        if (filteredFile.isDirectory()) {
            listFile = filteredFile.listFiles();
            if (listFile == null)
                return;
            // Creating a List of file paths, newest first
            Arrays.sort(listFile, new Comparator<File>(){
                public int compare(File f1, File f2)
                {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                } });

            // Every entry is added whatever its type, including any subdirectory.
            for (int i = 0; i < listFile.length; i++) {
                filePaths.add(listFile[i].getAbsolutePath());
            }
            imageAdapter.notifyDataSetChanged();
        } else
            filteredFile.mkdir();
    }

    class ViewHolder {
        GridViewImageItem imgView;

    }

    public class ImageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ImageAdapter() {
            mInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return filePaths.size();
        }

        /**
         * Returns the position itself, not the path; callers that need the file read filePaths.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell is inflated once and its image view is cached in a ViewHolder tag, so
         * recycled cells skip findViewById. Glide's into on a reused view replaces the earlier
         * request for that view, so a recycled cell does not end up with an older image.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.cell_photo_layout, null);
                holder.imgView = (GridViewImageItem) convertView
                        .findViewById(R.id.item_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Glide.with(convertView).load(filePaths.get(position)).into(holder.imgView);
            return convertView;
        }

    }

}
