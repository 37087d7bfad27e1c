// Stand-in for a service: com.google.android.youtube.player.YouTubePlayer, the player of the
// YouTube Android Player API (served by no registry here; it drives the YouTube app's service).
// The app only declares a field of this type (ContextDialogActivity.ytPlayer) and calls nothing
// on it, so the stand-in is the bare type.
package com.google.android.youtube.player;

public interface YouTubePlayer {
}
