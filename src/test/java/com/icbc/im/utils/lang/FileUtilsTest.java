package com.icbc.im.utils.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** prepareDir makes nested folders (UserEnvCreator chains it); copies and reads give back the bytes. */
    @Test
    public void folderCopyAndRead() throws Exception {
        String dir = tmp.getRoot() + "/a/b/";
        assertTrue(FileUtils.prepareDir(dir));
        assertTrue(FileUtils.prepareDir(dir));
        byte[] data = "语音".getBytes("UTF-8");
        FileUtils.copyFile(new ByteArrayInputStream(data), dir + "x");
        FileUtils.copyFile(dir + "x", dir + "y");
        assertArrayEquals(data, FileUtils.getByteArrayByFile(new File(dir + "y")));
        assertEquals("语音", FileUtils.readFile(new File(dir + "y")));
        assertTrue(FileUtils.NewsImagePATH.endsWith(File.separator));
    }

    @Test
    public void sizeText() {
        assertEquals("512B", FileUtils.getFileSize(512));
        assertEquals("1.5K", FileUtils.getFileSize(1536));
        assertEquals("2.0M", FileUtils.getFileSize(2 * 1024 * 1024));
    }
}
