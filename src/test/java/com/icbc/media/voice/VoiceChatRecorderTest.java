package com.icbc.media.voice;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatRecorderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What the recorder writes to the file is handed out in order, numbered from 1, and the stop comes after the last part. */
    @Test
    public void fileDataIsHandedOutAsNumberedBuffers() throws Exception {
        final File out = new File(tmp.getRoot(), "1.amrr");
        final List<String> events = new ArrayList<String>();
        final CountDownLatch firstBuffer = new CountDownLatch(1);
        final VoiceChatRecorder recorder = new VoiceChatRecorder();
        recorder.setEventListener(new IVoiceChatRecorderEventListener() {
            public void onRecordingStarted() {
                events.add("started");
            }

            public void onRecordingStopped() {
                events.add("stopped");
            }

            public void onRecordingFailed() {
                events.add("failed");
            }

            public void onAmrBufferOutput(byte[] amr, int periodInMillisec, int index) {
                events.add(index + ":" + amr.length + ":" + periodInMillisec);
                firstBuffer.countDown();
            }

            public void onVoiceLevelNotify(int level) {
            }
        });
        recorder.setRecorderConfig(4, true, out.getPath(), 0);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                recorder.startRecording();
            }
        });
        thread.start();
        FileOutputStream file = new FileOutputStream(out);
        file.write(new byte[406]);
        file.flush();
        firstBuffer.await(5, TimeUnit.SECONDS);
        file.write(new byte[200]);
        file.close();
        recorder.stopRecording();
        thread.join(2000);
        assertEquals("[started, 1:406:400, 2:200:200, stopped]", events.toString());
    }
}
