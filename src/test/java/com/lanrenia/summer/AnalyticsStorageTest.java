/*
 * Tests the AppsFlyer event bridge, the HTProtect hand-off done by netSDK, and FileSizeUtils'
 * formatting and storage and memory figures. Results are read from the SDKs' log lines and from
 * Robolectric's shadowed StatFs, Environment and ActivityManager.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.appsflyer.AppsFlyerLib;
import com.netease.htprotect.HTProtect;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class AnalyticsStorageTest extends GameTest {

    @Test
    public void trackEventLogsTheEventWithItsValuesAndBadJsonLogsNothing() {
        AppFlyerHelper.trackEvent("{\"event\":\"level_up\",\"values\":[{\"id\":\"level\",\"value\":\"3\"},"
                + "{\"id\":\"score\",\"value\":\"120\"}]}");
        // A payload with no values array must log nothing, so exactly one event line is expected.
        AppFlyerHelper.trackEvent("{\"event\":\"no_values\"}");
        int events = 0;
        for (String log : logs(AppsFlyerLib.TAG)) {
            events += log.startsWith("event ") ? 1 : 0;
        }
        assertEquals(1, events);
        // The values array becomes a map of id to value; AppsFlyerLib logs it through a TreeMap,
        // so keys are sorted and the text is fixed.
        assertTrue(logs(AppsFlyerLib.TAG).contains("event level_up {level=3, score=120}"));
    }

    @Test
    public void netSdkHandsHtProtectTheRoleWithTheGameVersion() {
        SummerPaySDK.netSDK("u1", "hero", "knight");
        assertTrue(logs(HTProtect.TAG).contains("init YOUR_HTPROTECT_APP_ID"));
        // The role line carries netSDK's three arguments, then the user id again, then the game
        // version as a JSON object.
        assertTrue(logs(HTProtect.TAG).contains("role u1 hero knight u1 {\"GameVersion\":\"1.0.12\"}"));
    }

    @Test
    public void formatFileSizeFollowsItsUnits() {
        assertEquals("512B", FileSizeUtils.formatFileSize(512, false));
        // 1536 / 1024 = 1.5, shown as 1.5K; with the flag true the same size is shown whole, as
        // 2K.
        assertEquals("1.5K", FileSizeUtils.formatFileSize(1536, false));
        assertEquals("2K", FileSizeUtils.formatFileSize(1536, true));
        assertEquals("5M", FileSizeUtils.formatFileSize(5 * 1048576L, true));
        assertEquals("1G", FileSizeUtils.formatFileSize(1073741824L, false));
        // Zero bytes is shown as 0K, while 512 bytes is shown as 512B.
        assertEquals("0K", FileSizeUtils.formatFileSize(0, false));
    }

    @Test
    public void storageFiguresComeFromTheDevice() {
        // The arguments are block count, free blocks and available blocks; the available-size
        // methods must report the available count (30), not the free one (40).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200, 80, 60);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every size is a block count times the shadow's fixed block size.
        long block = ShadowStatFs.BLOCK_SIZE;
        assertEquals(30 * block, FileSizeUtils.getAvailableInternalStarageSize());
        assertEquals(100 * block, FileSizeUtils.getTotalInternalMemorySize());
        assertEquals(60 * block, FileSizeUtils.getAvailableExternalMemorySize());
        assertEquals(200 * block, FileSizeUtils.getTotalExternalMemorySize());

        // Once external storage is not mounted, both external figures fall back to -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1, FileSizeUtils.getAvailableExternalMemorySize());
        assertEquals(-1, FileSizeUtils.getTotalExternalMemorySize());
    }

    @Test
    public void memoryFiguresComeFromTheDevice() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3 << 30 = 3221225472 bytes, that is 3 GiB.
        info.availMem = 3L << 30;
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryInfo(info);
        assertEquals(3L << 30, FileSizeUtils.getAvailableMemory(activity));
        long total = FileSizeUtils.getTotalMemorySize(activity);
        // No shadow sets the total, so only its sign and a whole number of KiB are checked.
        assertTrue(total > 0 && total % 1024 == 0);
    }
}
