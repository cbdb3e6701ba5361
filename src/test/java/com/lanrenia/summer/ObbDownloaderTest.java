/*
 * Tests both paths of ObbDownloader.StartGoogleObb. If the main expansion file is already on
 * external storage, Lua is told to uncompress it. If it is not, UnityDownloaderService is started,
 * its state and progress are relayed to the Lua handle, and its connection is unbound on stop.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.eclipsesource.json.JsonObject;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class ObbDownloaderTest extends GameTest {
    /**
     * The main expansion file for version code 12 follows the pattern
     * Android/obb/<package>/main.<version>.<package>.obb.
     */
    private final File obb = new File(Environment.getExternalStorageDirectory(),
            "Android/obb/com.funtoygame.eater.foodandroid/main.12.com.funtoygame.eater.foodandroid.obb");

    @Test
    public void aFileInPlaceIsUncompressed() throws Exception {
        obb.getParentFile().mkdirs();
        // An empty file is enough for it to count as present.
        obb.createNewFile();
        ObbDownloader.StartGoogleObb();
        assertEquals("startUncompress", lastAnswer().getString("state", ""));
        assertEquals(obb.getPath(), lastAnswer().getString("sourcePath", ""));
    }

    @Test
    public void withoutTheFileTheServiceStartsAndReportsItsState() {
        // Services started during setup are cleared, so the next started service is the one this
        // call started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ObbDownloader.StartGoogleObb();
        assertEquals("startService", lastAnswer().getString("state", ""));
        assertEquals(UnityDownloaderService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Resuming makes the downloader report a state change; in this setup that state is
        // STATE_FAILED_UNLICENSED, sent as a string.
        controller.pause().resume();
        assertEquals("stateChanged", lastAnswer().getString("state", ""));
        assertEquals(String.valueOf(IDownloaderClient.STATE_FAILED_UNLICENSED), lastAnswer().getString("newState", ""));

        // 1000, 250 and 30 come back as the total, progress and timeRemain strings.
        ObbDownloader.getInstance().onDownloadProgress(new DownloadProgressInfo(1000, 250, 30));
        JsonObject progress = lastAnswer();
        assertEquals("downloadProgress", progress.getString("state", ""));
        assertEquals("1000", progress.getString("total", ""));
        assertEquals("250", progress.getString("progress", ""));
        assertEquals("30", progress.getString("timeRemain", ""));

        ObbDownloader.getInstance().onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        // Completion sends the same sourcePath as the path where the file is already in place.
        assertEquals(obb.getPath(), lastAnswer().getString("sourcePath", ""));
        controller.pause().stop();
        // Stopping unbinds exactly one service connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
