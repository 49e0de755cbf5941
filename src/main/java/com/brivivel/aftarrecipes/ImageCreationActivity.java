/*
 * Lets the user take or pick a photo, crop it to a square and pass the result on to ResultActivity
 * after an interstitial ad. The flow runs from the options menu through permission checks and
 * camera or gallery intents into onActivityResult. From there the crop view loads the image
 * asynchronously, and its completion sets imageSet and swaps the menu to rotate, crop and cancel.
 * A successful crop stores the bitmap in Constants.defaultBitmap and shows the interstitial, whose
 * close or failure callback opens the result screen. imagePath names a temporary camera file that
 * resetImage and onDestroy delete.
 */
package com.brivivel.aftarrecipes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.brivivel.helper.AppExceptionHandling;
import com.brivivel.helper.GoogleAds;
import com.brivivel.listener.InterstitialAdListener;
import com.brivivel.utils.CropImageViewOptions;
import com.brivivel.utils.ImageScalingUtils;
import com.brivivel.utils.Utility;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.Calendar;

public class ImageCreationActivity extends BaseActivity implements
    CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, InterstitialAdListener {

  private static final String TAG = ImageCreationActivity.class.getSimpleName();

  @BindView(R.id.adView)
  AdView mAdView;
  @BindView(R.id.toolbar)
  Toolbar mToolBar;
  @BindView(R.id.my_photo_imgv)
  CropImageView mMyPhoto_imgv;

  private Uri imageUri = null;
  /**
   * 0 means camera and 1 means gallery; onRequestPermissionsResult reads it back to relaunch the
   * chosen source after storage access is granted.
   */
  private int imageSource = 0;
  /**
   * An empty string means there is no file to delete; the create...ImageUri methods set it and
   * resetImage clears it.
   */
  private String imagePath = "";
  /**
   * True once an image has loaded into the crop view; it selects which menu onCreateOptionsMenu
   * inflates.
   */
  private boolean imageSet = false;
  /**
   * Set only by a successful crop. onInterstitialFailed opens the result only when it is set, and
   * openResultScreen clears it.
   */
  private boolean croppedReady = false;
  /**
   * Tracks onPause and onResume so that onInterstitialFailed changes show-on-load only while the
   * screen is visible.
   */
  private boolean paused = false;
  private Bitmap placeholderBitmap;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_image_creation;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

    context = this;
    exceptionHandler = new AppExceptionHandling(context, null, false);

    // Placeholder shown while no photo is loaded, decoded once with a 600 by 600 size request.
    placeholderBitmap = ImageScalingUtils.decodeScaledBitmap(context,
        R.drawable.dummy_logo, 600, 600);

  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {

    /* Setting up Tool Bar */
    if (mToolBar != null) {
      setSupportActionBar(mToolBar);
      getSupportActionBar().setTitle(null);
      mToolBar.setTitle(getString(R.string.ramadan_frames));
      mToolBar.setNavigationIcon(R.drawable.ic_back);
      mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    }

    // The interstitial is requested here so it can be ready by the time a crop finishes; this
    // activity receives its loaded, closed and failed callbacks.
    googleAds = new GoogleAds(this, mAdView);
    googleAds.loadInterstitial(getString(R.string.admob_interstitial_id));
    googleAds.setInterstitialListener(this);

    /* logs an app event */
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tattoos Screen");
    ((Global) getApplication()).analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);

    // Listeners must be attached before any setImageUriAsync or getCroppedImageAsync call, or
    // those results would not reach this activity.
    mMyPhoto_imgv.setOnSetImageUriCompleteListener(this);
    mMyPhoto_imgv.setOnCropImageCompleteListener(this);
    configureCropper();

  }

  /**
   * Keeps the crop frame at a 1:1 ratio. Only the aspect ratio pair reaches the view, and it is
   * applied again after each new image loads.
   */
  public void configureCropper() {

    mMyPhoto_imgv.setScaleType(CropImageView.ScaleType.FIT_CENTER);
    CropImageViewOptions cropImageViewOptions = new CropImageViewOptions();
    cropImageViewOptions.fixAspectRatio = true;
    cropImageViewOptions.aspectRatio = new Pair<>(1, 1);
    mMyPhoto_imgv.setAspectRatio(cropImageViewOptions.aspectRatio.first, cropImageViewOptions.aspectRatio.second);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // invalidateOptionsMenu in onSetImageUriComplete and resetImage makes this run again, so the
    // menu follows imageSet.
    if (imageSet) {
      getMenuInflater().inflate(R.menu.menu_crop, menu);
    } else {
      getMenuInflater().inflate(R.menu.menu_image_options, menu);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.action_rotate:
        mMyPhoto_imgv.rotateImage(90);
        return true;
      case R.id.action_crop:
        mMyPhoto_imgv.getCroppedImageAsync();
        return true;
      case R.id.action_cancel:
        resetImage();
        return true;
      case R.id.action_gallery:
        imageSource = 1;
        launchGallery();
        return true;
      case R.id.action_camera:
        imageSource = 0;
        launchCamera();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        // Camera result: the photo was written to imagePath, so the file is checked rather than
        // the returned intent. On success the method returns early and does not reach
        // super.onActivityResult.
        case 1110: {
          File file = new File(imagePath);
          if (file.exists()) {
            imageUri = Utility.getUriFromFile(context, file);
            mMyPhoto_imgv.setImageUriAsync(imageUri);
            return;
          } else {
            resetImage();
            Constants.showToast(context, "Error Occurred, Please try again!");
          }
          break;
        }
        // Gallery result: a URI that does not start with content is treated as a file path and
        // converted, and a failed conversion leads to a reset.
        case 1111: {
          imageUri = data.getData();
          if (!imageUri.toString().startsWith("content")) {
            File file = Utility.getFileFromPath(imageUri.toString());
            imageUri = (file != null) ? Utility.getUriFromFile(this, file) : null;
          }
          if (imageUri != null) {
            mMyPhoto_imgv.setImageUriAsync(imageUri);
          } else {
            resetImage();
            Constants.showToast(context, "Error Occurred, Please try again!");
          }
          break;
        }
        // The CropImage activity result goes through the same handler as the in-view crop.
        case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
          handleCropResult(CropImage.getActivityResult(data));
          break;
        }
        default:
          break;
      }
    } else if (resultCode == RESULT_CANCELED) {
      resetImage();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onSetImageUriComplete(CropImageView cropImageView, Uri uri, Exception error) {
    // On success the menu switches to the crop options; on failure the state is reset so the image
    // source options return.
    if (error == null) {
      configureCropper();
      imageSet = true;
      invalidateOptionsMenu();
    } else {
      resetImage();
      Constants.showToast(context, "Error Occurred, Please try again!");
      Log.e(TAG, error.toString());
    }
  }

  @Override
  public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
    handleCropResult(result);
  }

  /**
   * The bitmap is shared through a static field. The flag is set before the ad is shown, so either
   * ad callback can move on to the result screen.
   */
  private void handleCropResult(CropImageView.CropResult result) {
    if (result.getError() == null) {
      croppedReady = true;
      Constants.defaultBitmap = result.getBitmap();
      googleAds.showInterstitial(false);
    } else {
      resetImage();
      Constants.showToast(context, "Error Occurred, Please try again!");
    }
  }

  /**
   * Returns true only if the permission is already granted. Otherwise it requests it with code 11
   * and returns false, and onRequestPermissionsResult resumes the launch.
   */
  private boolean checkCameraPermission() {
    boolean cameraPermission = false;
    int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
    if (permissionState != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.CAMERA},
          11);
    } else {
      cameraPermission = true;
    }
    return cameraPermission;
  }

  /**
   * Both write and read storage must be granted. If either is missing, both are requested with
   * code 12 and false is returned.
   */
  private boolean checkStoragePermission() {
    boolean storagePermission = false;
    int writePermissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (writePermissionState == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      storagePermission = true;
    } else {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
          12);
    }
    return storagePermission;
  }

  private void deleteImageFile() {
    if (!imagePath.equals("")) {
      File file = new File(imagePath);
      if (file.exists()) {
        boolean deleted = file.delete();
        Log.e(TAG, "Image file deleted " + deleted);
      }
    }
  }

  private void launchCamera() {

    // The && short-circuits, so without camera access the storage check is skipped. After code 11
    // is granted, launchCamera runs again and then asks for storage.
    if (checkCameraPermission() && checkStoragePermission()) {
      Uri imageUri;

      // From API 24 (N) the camera app gets a content URI from Utility; older versions receive a
      // plain file URI.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        imageUri = createContentImageUri();
      } else {
        imageUri = createLegacyImageUri();
      }

      Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
      takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivityForResult(takePhotoIntent, 1110);

    }
  }

  private void launchGallery() {
    if (checkStoragePermission()) {
      // createContentImageUri also sets imagePath and clears the crop view, so a new timestamped
      // path is recorded even for a gallery pick.
      Uri imageUri = createContentImageUri();
      Intent getPhotoIntent = new Intent(Intent.ACTION_PICK);
      getPhotoIntent.setDataAndType(imageUri, "image/*");
      getPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      startActivityForResult(getPhotoIntent, 1111);
    }
  }

  private Uri createLegacyImageUri() {
    mMyPhoto_imgv.clearImage();
    // File names use the current time in milliseconds, so successive captures get distinct names
    // unless they fall in the same millisecond.
    String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
    imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
    File file = new File(imagePath);
    return Uri.fromFile(file);
  }

  private Uri createContentImageUri() {
    mMyPhoto_imgv.clearImage();
    String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
    imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
    File file = new File(imagePath);
    return Utility.getUriFromFile(context, file);
  }

  private void openResultScreen() {
    croppedReady = false;
    openActivity(ResultActivity.class);
  }

  /**
   * Shows the placeholder, deletes the temporary file, forgets the URI and switches the menu back
   * to the image source options.
   */
  private void resetImage() {
    if (placeholderBitmap != null) {
      mMyPhoto_imgv.setImageBitmap(placeholderBitmap);
    }
    deleteImageFile();
    imagePath = "";
    imageUri = null;
    imageSet = false;
    invalidateOptionsMenu();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    switch (requestCode) {
      case 11: {
        // grantResults may be empty when the request is interrupted, hence the length check. For
        // code 12 only the first result, write storage, is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          launchCamera();
        }
        break;
      }
      case 12: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (imageSource == 0) {
            launchCamera();
          } else if (imageSource == 1) {
            launchGallery();
          }
        }
        break;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    paused = false;
    if (!googleAds.isInterstitialReady()) {
      googleAds.setShowOnLoad(false);
    }
    // onPause clears the crop view, so the image is reloaded here from imageUri, or the
    // placeholder is shown when no URI is set.
    if (imageUri != null) {
      mMyPhoto_imgv.setImageUriAsync(imageUri);
    } else if (placeholderBitmap != null) {
      mMyPhoto_imgv.setImageBitmap(placeholderBitmap);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Clearing the image releases the view's bitmap while the screen is in the background;
    // onResume reloads it.
    mMyPhoto_imgv.clearImage();
    paused = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes any leftover camera file and detaches the listeners so that late async results do
    // not call back into a destroyed activity.
    deleteImageFile();
    if (mMyPhoto_imgv != null) {
      mMyPhoto_imgv.setOnSetImageUriCompleteListener(null);
      mMyPhoto_imgv.setOnCropImageCompleteListener(null);
    }
  }

  @Override
  public void onInterstitialLoaded() {

  }

  /**
   * Opens the result screen without checking croppedReady, unlike onInterstitialFailed.
   */
  @Override
  public void onInterstitialClosed() {
    googleAds.setShowOnLoad(false);
    openResultScreen();
  }

  @Override
  public void onInterstitialFailed() {
    if (!paused) {
      googleAds.setShowOnLoad(false);
    }
    if (croppedReady) {
      openResultScreen();
    }
  }

}
