/*
 * Checks two things. readTextAutoCharset must give back the same Chinese SGF text whether the file
 * holds UTF-8 or GBK bytes, and overwriteFile must replace earlier content rather than keep it.
 */
package org.kp.proid.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importedTextIsReadAsUtf8OrGbk() throws Exception {
        String text = "(;GM[1]PB[黑方棋手]PW[白方棋手]C[第一局的评论文字，中文内容较长一些]";
        File utf8 = tmp.newFile("a.sgf");
        Files.write(utf8.toPath(), text.getBytes("UTF-8"));
        File gbk = tmp.newFile("b.sgf");
        Files.write(gbk.toPath(), text.getBytes("GBK"));
        assertEquals(text, FileUtils.readTextAutoCharset(utf8.getPath()));
        assertEquals(text, FileUtils.readTextAutoCharset(gbk.getPath()));

        String out = tmp.getRoot() + "/x.sgf";
        FileUtils.overwriteFile(out, text);
        // The second write is shorter than the first, so any bytes left over from the first write
        // would make the read differ from "(;)".
        FileUtils.overwriteFile(out, "(;)");
        assertEquals("(;)", FileUtils.readTextAutoCharset(out));
    }
}
