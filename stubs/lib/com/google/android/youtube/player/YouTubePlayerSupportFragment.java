// Stand-in for a service: com.google.android.youtube.player.YouTubePlayerSupportFragment, the
// fragment of the YouTube Android Player API (served by no registry here; it shows the YouTube
// app's service). The app only declares fields of this type (VocaOverviewTab1-3Fragment) and
// calls nothing on them, so the stand-in is a plain Fragment.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment {
}
