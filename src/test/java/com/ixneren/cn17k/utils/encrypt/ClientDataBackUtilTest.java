/*
 * Covers two things. ClientDataBackUtil.report must send exactly one device-info upload to the
 * local AppServer: a JSON array whose first object carries appname, platform, cnid 3000 and a
 * model. SimpleConfusutionUtils must read back what it wrote even when the input stream delivers
 * the bytes in two separate chunks.
 */
package com.ixneren.cn17k.utils.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixneren.server.AppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.SequenceInputStream;

@RunWith(RobolectricTestRunner.class)
public class ClientDataBackUtilTest {

    @Test
    public void deviceInfoReportReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer().start();
        try {
            new ClientDataBackUtil(app).report();
            // The report arrives without the test waiting on it, so uploads are polled for up to
            // 100 rounds of 100 ms before they are counted.
            for (int i = 0; i < 100 && server.deviceInfoUploads().isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(1, server.deviceInfoUploads().size());
            JSONObject info = new JSONArray(server.deviceInfoUploads().get(0)).getJSONObject(0);
            assertEquals("17kcn", info.getString("appname"));
            assertEquals("android", info.getString("platform"));
            // Matches the cnid=3000 that TestApp returns as its URL base parameters.
            assertEquals("3000", info.getString("cnid"));
            assertTrue(info.has("model"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void savedDataReadsBackWhenTheStreamDeliversItInPieces() throws Exception {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        SimpleConfusutionUtils.write("0123456789abcdef".getBytes("utf-8"), new DataOutputStream(saved));
        byte[] bytes = saved.toByteArray();
        // The last eight bytes come in a second piece, so one read returns fewer bytes than asked.
        DataInputStream in = new DataInputStream(new SequenceInputStream(new ByteArrayInputStream(bytes, 0,
                bytes.length - 8), new ByteArrayInputStream(bytes, bytes.length - 8, 8)));
        assertEquals("0123456789abcdef", new String(SimpleConfusutionUtils.read(in), "utf-8"));
    }
}
