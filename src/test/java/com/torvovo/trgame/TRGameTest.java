/*
 * Checks TRGame's update and download calls against LebianSdk, with the app started by
 * AppTestBase. LebianSdk reads a local resource store and copies files into the app's cache. The
 * tests cover Bugly's app version, the update answer handed to the script, a full download with
 * progress reports, and single-file downloads with their error codes.
 */
package com.torvovo.trgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;

public class TRGameTest extends AppTestBase {

    @Test
    public void buglyHoldsTheAppsVersionName() {
        assertEquals("1.0.0", CrashReport.getAppVer());
    }

    @Test
    public void updateCheckGivesTheStoresAnswerToTheScript() {
        TRGame.queryUpdate();
        // LebianSdk.queryUpdate posts its callback to the main looper, so the result exists only
        // after idle runs that work.
        idle();
        // The store's version 2 is above the manifest's versionCode 1.
        assertEquals(4, TRGame.getFireUpdateResult());
        assertEquals(1, evaluated("Global.proxyManager.fireUpdateCallback()"));
    }

    @Test
    public void fullDownloadFillsTheCacheAndReportsProgress() throws Exception {
        assertTrue(TRGame.isSmallPkg());
        TRGame.getDownloadProportion();
        TRGame.openDownload();
        TRGame.downloadFullRes();
        // downloadFullRes copies on its own thread, so this polls until every cached file matches
        // its store file and at least one progress report has reached the script.
        waitFor(() -> TRGame.isDownloadFinished() && evaluated("onDownloadProportion") > 0);
        assertEquals(100, TRGame.getCurDownloadProportion());
        // LebianSdk sums file lengths, over the store for the total and over the cache for the
        // current size, so equal sums mean the whole store was copied.
        assertEquals(TRGame.getTotalSize(false), TRGame.getCurrentDlSize());
        assertFalse(TRGame.isSmallPkg());
    }

    @Test
    public void singleFileDownloadCopiesAStoreFileOrAnswersAnErrorCode() {
        TRGame.openDownload();
        // The store's res folder must hold ui.txt and must not hold missing.txt; the missing-file
        // check comes first, so it gives -1 even while downloading is open.
        assertEquals(100, TRGame.singleFileDownload("ui.txt"));
        assertEquals(-1, TRGame.singleFileDownload("missing.txt"));
        TRGame.closeDownload();
        // Once downloading is closed, a file that does exist gives -2.
        assertEquals(-2, TRGame.singleFileDownload("ui.txt"));
    }
}
