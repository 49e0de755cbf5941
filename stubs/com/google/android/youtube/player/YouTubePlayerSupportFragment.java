// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment
// (com.google.android.youtube.player). A player is a renderer: this one draws nothing and keeps
// what it is told, which getPlayer() shows to tests.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final Player player = new Player();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Reports success at once and ignores the key, while the real fragment can report failure
        // instead.
        listener.onInitializationSuccess(this, player, false);
    }

    /** Not in the real API: the stand-in player, for tests. */
    public Player getPlayer() {
        return player;
    }

    public static class Player implements YouTubePlayer {
        private OnFullscreenListener fullscreenListener;
        private PlayerStateChangeListener stateListener;
        private boolean fullscreen;
        private int fullscreenControlFlags;
        private String videoId;

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        /**
         * Ignores the style, unlike the real player.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenControlFlags = flags;
        }

        @Override
        public void loadVideo(String videoId) {
            // Only records the id, with no state listener callbacks after it, unlike the real
            // player.
            this.videoId = videoId;
        }

        public OnFullscreenListener getOnFullscreenListener() {
            return fullscreenListener;
        }

        public PlayerStateChangeListener getPlayerStateChangeListener() {
            return stateListener;
        }

        public boolean isFullscreen() {
            return fullscreen;
        }

        public int getFullscreenControlFlags() {
            return fullscreenControlFlags;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
