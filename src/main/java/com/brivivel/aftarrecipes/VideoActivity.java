/*
 * Plays one YouTube video, identified by intent extras, in an embedded player fragment, and lets
 * the user mark it as a favorite stored through DBManager. initData keeps the screen on and
 * fetches the API key. setupViews reads the extras and, only when a network is available, starts
 * the player and loads the favorite state. The player reports back through the initialization,
 * fullscreen and state-change callbacks, and the player field stays null until initialization
 * succeeds. isFavorite and playerAvailable drive what onCreateOptionsMenu shows, so each change to
 * them is followed by invalidateOptionsMenu.
 */
package com.brivivel.aftarrecipes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import com.brivivel.helper.DBManager;
import com.brivivel.helper.FileIOUtils;
import com.brivivel.utils.AudioUtil;
import com.brivivel.utils.StatusBarUtil;
import com.brivivel.utils.YouTubeApp;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

public class VideoActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener
        , YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener
{

    /**
     * Request code passed to the recovery error dialog; onActivityResult matches it to retry
     * initialization.
     */
    public static int recoverRequestCode = 10;
    /**
     * The sensor variants let the device turn between both portrait, or both landscape,
     * directions. They are used from API 9 on, and the fixed constant is used below that.
     */
    @SuppressLint("InlinedApi")
    private final static int portraitOrientation = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    @SuppressLint("InlinedApi")
    private final static int landscapeOrientation = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

    @BindView(R.id.toolbar)     Toolbar mToolBar;

    private YouTubePlayerSupportFragment playerFragment;
    private YouTubePlayer player;
    private String apiKey               = "";
    private boolean isFavorite          = false;
    /**
     * Set to false in setupViews when there is no network, and the favorite menu is then not
     * shown.
     */
    private boolean playerAvailable     = true;

    // Extra Variables
    private String videoId      = "";
    /**
     * Video data from the launching intent; all three values are stored together when the video is
     * added as a favorite.
     */
    private String videoTitle   = "";
    private String videoThumb   = "";

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Keeps the display awake while this activity's window is shown, so the screen timeout
        // does not interrupt playback.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        // The key is cached in the shared static Constants.pendingQuery, so it is read from the
        // provider text only while that field is still empty.
        if (Constants.pendingQuery.equals(""))
            Constants.pendingQuery = FileIOUtils.loadProviderText(context);
        apiKey = Constants.pendingQuery;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        if(mToolBar != null)
        {
            setSupportActionBar(mToolBar);
            //noinspection ConstantConditions
            getSupportActionBar().setTitle(null);
            mToolBar.setNavigationIcon(R.drawable.ic_back);
            mToolBar.setNavigationOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        Bundle extras = getIntent().getExtras();
        // The launching intent is expected to carry VID, VTITLE and VTHUMB as string extras.
        videoId     = extras.getString("VID");
        videoTitle  = extras.getString("VTITLE");
        videoThumb  = extras.getString("VTHUMB");

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Video Player Screen");

        Global application = (Global) getApplication();
        application.analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        // Without a network the player is never initialized. invalidateOptionsMenu rebuilds the
        // menu so the favorite action is dropped.
        if (!Constants.isNetworkAvailable(this)) {
            playerAvailable = false;
            invalidateOptionsMenu();
        } else {
            playerAvailable = true;
            initPlayer();
            loadFavoriteState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reached after the recovery dialog shown in onInitializationFailure; initialization is
        // retried with the same key and listener, whatever the result code.
        if (requestCode == recoverRequestCode)
            playerFragment.initialize(apiKey, this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        StatusBarUtil.updateStatusBar(this);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Until onInitializationSuccess stores a player there is nothing to switch to
            // fullscreen, so the toolbar is left unchanged.
            if (player == null) return;
            player.setFullscreen(true);
            mToolBar.setVisibility(View.GONE);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (player == null) return;
            player.setFullscreen(false);
            mToolBar.setVisibility(View.VISIBLE);
        }
    }

    private void initPlayer()
    {
        playerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_player);
        playerFragment.initialize(apiKey, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
    {
        // Recoverable errors show the library's dialog, whose result comes back to
        // onActivityResult under recoverRequestCode; any other error only shows a long toast.
        if (result.isUserRecoverableError())
            result.getErrorDialog(this, recoverRequestCode).show();
        else
            Toast.makeText(this, String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString()),
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
    {
        // Kept so onConfigurationChanged can switch fullscreen; this is the only place the player
        // field is assigned.
        this.player = player;

        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(this);

        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.setFullscreenControlFlags(15);
        // A restored player already holds its video, so only a freshly created player loads
        // videoId; loading again would restart playback.
        if (!wasRestored) player.loadVideo(videoId);
    }

    @Override
    public void onVideoStarted()
    {
        StatusBarUtil.updateStatusBar(this);
    }

    @Override public void onLoading()       {}
    @Override public void onAdStarted()       {}
    @Override public void onVideoEnded()       {}

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason)
    {
        Log.e("onError", "onError : " + errorReason.name());
        // Only a NOT_PLAYABLE error passes the video to YouTubeApp.openVideo; other errors are
        // just logged.
        if (YouTubePlayer.ErrorReason.NOT_PLAYABLE.equals(errorReason))
            YouTubeApp.openVideo(this, videoId);
    }

    @Override public void onLoaded(String s) {}
    @Override
    public void onFullscreen(boolean isFullscreen)
    {
        // Entering fullscreen locks the screen to landscape and leaving it locks it to portrait,
        // so the screen follows the player's own fullscreen control.
        setRequestedOrientation(isFullscreen
                ? landscapeOrientation
                : portraitOrientation);
    }

    public void loadFavoriteState()
    {
        DBManager dbm = DBManager.getInstance(context);
        Cursor cursor = dbm.findFavorite(videoId);

        if(cursor != null)
        {
            // The video counts as a favorite exactly when the lookup cursor has a first row; a
            // null cursor leaves isFavorite unchanged.
            isFavorite = cursor.moveToFirst();
            cursor.close();
        }
        invalidateOptionsMenu();
    }

    public void toggleFavorite()
    {
        String msg;

        // Writes the database first and then flips isFavorite, so the flag, the toast and the icon
        // redrawn by invalidateOptionsMenu all reflect the new state.
        if (isFavorite) {
            DBManager.getInstance(context).deleteFavorite(videoId);
            isFavorite = false;
            msg = "Removed from favorites";
        } else {
            DBManager.getInstance(context)
                    .insertFavorite(videoId, videoTitle, videoThumb);
            isFavorite = true;
            msg = "Added to favorites";
        }

        Constants.showToast(this, msg);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false while the player is unavailable keeps the menu from being shown;
        // otherwise the favorite icon is chosen from isFavorite.
        if (playerAvailable) {
            getMenuInflater().inflate(R.menu.menu_favotire, menu);

            if (isFavorite) {
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_h);
            } else {
                menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_r);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // Volume keys are handled here: AudioUtil changes the volume, the status bar is refreshed,
        // and returning true stops the default handling. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            AudioUtil.adjustVolume(getApplicationContext(), true, true);
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            AudioUtil.adjustVolume(getApplicationContext(), false, true);
        else
            return super.onKeyDown(keyCode, event);

        StatusBarUtil.updateStatusBar(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_favorite)
        {
            toggleFavorite();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
