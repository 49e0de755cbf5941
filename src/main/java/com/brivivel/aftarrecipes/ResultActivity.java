/*
 * Shows a photo held in Constants.defaultBitmap together with a flag image, and lets the user pick
 * the flag from a horizontal list and then save or share the result. setupViews wires the toolbar,
 * ads, analytics and the flag list, then shows the photo and the first flag. FlagsAdapter reports
 * a tapped position back through onFlagSelected, which swaps the flag image. The save and share
 * menu items both capture mHolder_ll into a bitmap. flagIcons is shared by the adapter and the
 * selection callback and is recycled in onDestroy. savedFile tracks the last shared PNG so that it
 * can be deleted.
 */
package com.brivivel.aftarrecipes;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.brivivel.adapter.FlagsAdapter;
import com.brivivel.helper.GoogleAds;
import com.brivivel.utils.Utility;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ResultActivity extends BaseActivity implements FlagsAdapter.iSelection {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.my_photo_imgv)
    ImageView mMyPhoto_imgv;
    @BindView(R.id.logo_imgv)
    ImageView mLogo_imgv;
    @BindView(R.id.holder_rl)
    RelativeLayout mHolder_ll;
    @BindView(R.id.flags_rv)
    RecyclerView mFlags_rv;
    /**
     * Path of the PNG most recently written by shareImage. It is deleted before the next share and
     * again in onDestroy, so each share replaces the previous file.
     */
    private File savedFile=null;
    /**
     * Flag drawables from R.array.flags_array, shared with FlagsAdapter. It must not be read after
     * the recycle in onDestroy.
     */
    private TypedArray flagIcons;

    @Override
    public void onFlagSelected(int position){
        // The adapter position is used directly as the index into flagIcons, so the adapter's item
        // order must match the resource array. For example, position 2 shows the third flag in the
        // array.
        mLogo_imgv.setImageResource(flagIcons.getResourceId(position,-1));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.ramadan_frames));
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        googleAds = new GoogleAds(context, mAdView);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Result Screen");
        ((Global) getApplication()).analytics
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mFlags_rv.setLayoutManager(layoutManager);

        // This has to be obtained before the adapter is built and before the index-0 lookup below,
        // because both read it.
        flagIcons = getResources().obtainTypedArray(R.array.flags_array);
        FlagsAdapter adapter = new FlagsAdapter(context, flagIcons);
        adapter.setSelectionListener(this);
        mFlags_rv.setAdapter(adapter);

        // The photo comes from a static shared field. When it is null there is nothing to frame,
        // so the user gets a toast and the screen closes.
        if(Constants.defaultBitmap!=null) {
            mMyPhoto_imgv.setImageBitmap(Constants.defaultBitmap);
            // The screen starts with the flag at position 0 of the list.
            mLogo_imgv.setImageResource(flagIcons.getResourceId(0,-1));
        } else {
            Constants.showToast(context, "Error Occurred, Please try again!");
            finish();
        }

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy. The shared file is deleted here too, so a share target has
        // to read it while this activity is still alive.
        flagIcons.recycle();
        deleteSavedFile();
    }

    private void deleteSavedFile(){
        if(savedFile!=null){
            savedFile.delete();
        }
    }
    private void saveImage(){

        // The bitmap is whatever the holder layout renders at this moment, including the currently
        // chosen flag.
        Bitmap bmp = Utility.captureView(mHolder_ll);

        // A result of 0 from saveBitmap means failure and any other value means success. The value
        // stays 0 when the capture returned null, so a failed capture also reports the error.
        int isImageSaved = 0;
        if (bmp != null) {
            // The current epoch milliseconds are put into the file name, so two saves get distinct
            // names unless they happen within the same millisecond.
            String fileName = "frame-"+ Calendar.getInstance().getTimeInMillis()+".png";
            isImageSaved = Utility.saveBitmap(context, fileName, bmp);
        }
        if (isImageSaved == 0) {
            Constants.showToast(context, "Unable to save  image. Please try again.");
        } else {
            Constants.showToast(context, "Image Saved");
            // The activity closes only after a successful save. On failure it stays open so the
            // user can retry.
            finish();
        }
    }
    private void shareImage(){

        Bitmap bmp = Utility.captureView(mHolder_ll);

        if (bmp != null) {
            try {
                // The previous shared file is removed before a new one is created.
                deleteSavedFile();
                String fileName = "frame-"+ Calendar.getInstance().getTimeInMillis()+".png";
                // The file goes into the public Pictures directory, with its path built by string
                // concatenation.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName);
                savedFile = file;
                // The stream is closed by try-with-resources even if compress throws. Any such
                // exception reaches the outer catch and the error toast.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                // Makes the file readable by every user, not only the owner.
                savedFile.setReadable(true,false);
                // A FileProvider failure throws here, and the error toast is shown.
                Uri contentUri = Utility.getUriFromFile(context, savedFile);

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(Intent.EXTRA_STREAM, contentUri);
                i.setType("image/png");
                startActivity(i);
                // The return skips the error toast below. A null capture or any exception falls
                // through to that toast.
                return;
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        Constants.showToast(context, "Error Occurred, Please try again!");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // These ids come from R.menu.menu_share, which is inflated in onCreateOptionsMenu.
        switch (id) {
            case R.id.action_save:
                saveImage();
                return true;
            case R.id.action_share:
                shareImage();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
