package cn.renlenor.play.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.renlenor.play.model.AppState;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.kp.proid.AppConfig;
import org.kp.proid.util.FileUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online update's error path: no portal answers, so nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class RecordLoaderTest {

    @Test
    public void unreachablePortalReportsFailureAndStoresNothing() throws Exception {
        AppConfig.init(RuntimeEnvironment.getApplication(), false);
        new java.io.File(AppState.getDbPath()).mkdirs();
        FileUtils.copyAsset(RuntimeEnvironment.getApplication(), "record_pedia.db", AppState.getDbPath() + "record_pedia.db");
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        List<String> results = new ArrayList<>();
        try {
            new RecordLoader((busy, msg) -> results.add(busy + ":" + msg)).startLoading();
            for (int i = 0; i < 3000 && results.size() < 2; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertEquals("[true:, false:更新失败 0]", results.toString());
        assertEquals(11, cn.renlenor.play.model.RecordDb.maxRecordId());
    }
}
