/*
 * Edits three prayer-time calculation settings (juristic, calculation method and latitude
 * adjustment) through three spinners. They are stored in SharedPref as 1-based indices.
 * loadSettings reads the stored indices, and setupViews turns each one into a 0-based spinner
 * selection. onSaveClick converts the selections back and stores them, and onCancelClick resets
 * all three to 1. Both buttons return RESULT_OK, while back and the toolbar arrow return
 * RESULT_CANCELED.
 */
package com.brivivel.aftarrecipes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import butterknife.BindView;

import com.brivivel.adapter.SpinnerAdapterArray;
import com.brivivel.helper.GoogleAds;
import com.brivivel.sharedPreference.SharedPref;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.spinner_juristic)
    Spinner mJuristic_spnr;
    @BindView(R.id.spinner_method)
    Spinner mMethod_spnr;
    @BindView(R.id.spinner_adjstmnt)
    Spinner mAdjustment_spnr;

    /**
     * These are 1-based indices into the option arrays below. They default to 1 and are
     * overwritten by loadSettings.
     */
    int juristicIndex = 1;
    String juristicName;
    int methodIndex = 1;
    String methodName;
    int adjustmentIndex = 1;
    String adjustmentName;

    /**
     * The array order defines the stored values: spinner position p is saved as p+1. For example,
     * "ISNA" at position 3 is stored as 4.
     */
    String[] juristicOptions = new String[]{"Standard","Hanafi"};
    String[] methodOptions = new String[]{"MWL","Makkah","Karachi","ISNA","Tehran","Egypt","Jafari"};
    String[] adjustmentOptions = new String[]{"None","AngleBased","MidNight","OneSeventh"};

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        if (mToolBar != null) {
            setSupportActionBar(mToolBar);
            getSupportActionBar().setTitle(null);
            mToolBar.setTitle(getString(R.string.settings));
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
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Prayer Settings Screen");
        ((Global) getApplication()).analytics
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);


        // This must run before the setSelection calls, which read the indices it fills.
        loadSettings();

        mJuristic_spnr.setAdapter(new SpinnerAdapterArray(this,
                R.layout.spinner_item, juristicOptions));

        mMethod_spnr.setAdapter(new SpinnerAdapterArray(this,
                R.layout.spinner_item, methodOptions));

        mAdjustment_spnr.setAdapter(new SpinnerAdapterArray(this,
                R.layout.spinner_item, adjustmentOptions));

        // Subtracting 1 turns a stored index into a spinner position. For example, a stored
        // juristic value of 2 selects position 1, "Hanafi".
        mJuristic_spnr.setSelection(juristicIndex-1);

        mMethod_spnr.setSelection(methodIndex-1);

        mAdjustment_spnr.setSelection(adjustmentIndex-1);

    }

    /**
     * The result code tells the caller whether the stored settings may have changed. An empty
     * intent is attached.
     */
    public void finishWithResult(boolean withResult){
        int result = withResult? RESULT_OK: RESULT_CANCELED;
        setResult(result, new Intent());
        finish();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    public void loadSettings(){

        HashMap<String, Integer> config = SharedPref.getInstance(context).getCalculationSettings();

        // All three keys must be in the map, because unboxing a null from get throws
        // NullPointerException.
        juristicIndex = config.get("juristic");
        methodIndex = config.get("calculation_method");
        adjustmentIndex = config.get("latitude_adjustment");

        // The name fields are looked up only by index. An index outside the cases leaves the name
        // at its previous value, which is null on first load.
        switch (juristicIndex){
            case 1:
                juristicName = "Shafii";
                break;
            case 2:
                juristicName = "Hanafi";
                break;
        }
        switch (methodIndex){
            case 1:
                methodName = "MWL";
                break;
            case 2:
                methodName = "Makkah";
                break;
            case 3:
                methodName = "Karachi";
                break;
            case 4:
                methodName = "ISNA";
                break;
            case 5:
                methodName = "Tehran";
                break;
            case 6:
                methodName = "Egypt";
                break;
            case 7:
                methodName = "Jafari";
                break;
        }

        switch (adjustmentIndex){
            case 1:
                adjustmentName = "None";
                break;
            case 2:
                adjustmentName = "AngleBased";
                break;
            case 3:
                adjustmentName = "MidNight";
                break;
            case 4:
                adjustmentName = "OneSeventh";
                break;
        }
    }

    public void onCancelClick(View v){
        // Resets every setting to its first option, i.e. stores 1,1,1. It still returns RESULT_OK
        // because the stored values have changed.
        SharedPref.getInstance(context).saveCalculationSettings(1,1,1);
        finishWithResult(true);
    }
    public void onSaveClick(View v){
        // Adding 1 to each spinner position gives the 1-based value that loadSettings expects.
        juristicIndex = mJuristic_spnr.getSelectedItemPosition()+1;
        methodIndex = mMethod_spnr.getSelectedItemPosition()+1;
        adjustmentIndex = mAdjustment_spnr.getSelectedItemPosition()+1;
        SharedPref.getInstance(context).saveCalculationSettings(juristicIndex,methodIndex,adjustmentIndex);
        finishWithResult(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_settings, menu);
        // The settings item's icon is replaced in code after inflation.
        menu.findItem(R.id.action_settings).setIcon(R.drawable.ic_about_white);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id){
            case R.id.action_settings:
                openActivity(SettingsInstructionsActivity.class);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onBackPressed() {
        // Back and the toolbar arrow, which calls onBackPressed, both leave without saving and
        // report RESULT_CANCELED.
        finishWithResult(false);
    }
}
