// Stand-in for the B4A runtime's MediaPlayerWrapper, on android.media.MediaPlayer.
package anywheresoftware.b4a.objects;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import anywheresoftware.b4a.BA;

public class MediaPlayerWrapper {
    private MediaPlayer player;

    public void Initialize2(BA ba, String eventName) {
        // Ignores eventName, so no Complete event is raised as in B4A.
        player = new MediaPlayer();
    }

    /** Loads a sound; this app loads it from the assets folder only. */
    public void Load(String dir, String fileName) throws IOException {
        player.reset();
        try (AssetFileDescriptor fd = BA.applicationContext.getAssets().openFd(fileName)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        }
        player.prepare();
    }

    public void SetVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void Play() {
        player.start();
    }
}
