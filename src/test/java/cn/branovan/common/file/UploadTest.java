/*
 * Checks both upload helpers against a temporary folder. A Base64 data URL is decoded and saved
 * under a dated subfolder with the name it is given, and the extension comes from the MIME type. A
 * multipart file is saved under a generated name, and its size and view path are reported.
 */
package cn.branovan.common.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

class UploadTest {

    @Test
    void base64DataUrlIsSavedUnderTheDayFolder(@TempDir File dir) throws Exception {
        byte[] png = new byte[200];
        for (int i = 0; i < png.length; i++) {
            png[i] = (byte) (i * 7);
        }
        // the MIME encoder breaks lines every 76 characters
        String dataUrl = "data:image/png;base64," + Base64.getMimeEncoder().encodeToString(png);
        String path = Base64Upload.saveFile(dataUrl, "logo", dir.getPath(), "/img", "/files");

        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The returned path is the URL prefix, then the folder, then today's yyyy-MM-dd folder,
        // then the name with the extension png taken from image/png.
        assertEquals("/files/img/" + day + "/logo.png", path);
        assertArrayEquals(png, Files.readAllBytes(Paths.get(dir.getPath(), "img", day, "logo.png")));

        // A text/jsp type and a type containing ../ are both refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> Base64Upload.saveFile("data:text/jsp;base64,PCUgJT4=", "page", dir.getPath(), "/img", "/files"));
        assertThrows(IllegalArgumentException.class,
                () -> Base64Upload.saveFile("data:image/../../x;base64,PCUgJT4=", "logo", dir.getPath(), "/img", "/files"));
    }

    @Test
    void multipartFileIsSavedUnderANewName(@TempDir File dir) throws Exception {
        MockMultipartFile part = new MockMultipartFile("photo", "me.png", "image/png", new byte[512 * 1024]);
        UploadFile saved = FileUtils.saveFile(part, dir.getPath(), "up", "/view");

        // 36 characters is a 32-character generated part plus the 4-character .png.
        assertEquals(36, saved.getNewFileName().length());
        assertTrue(saved.getNewFileName().endsWith(".png"));
        assertEquals("/view/up/" + saved.getNewFileName(), saved.getViewPath());
        // Size is counted in units of 1024 × 1024 bytes: 524,288 / 1,048,576 = 0.5.
        assertEquals(Float.valueOf(0.5f), saved.getSize());
        assertTrue(saved.getFile().isFile());

        MockMultipartFile jsp = new MockMultipartFile("page", "shell.jsp", "text/plain", "<% %>".getBytes());
        UploadFile rejected = FileUtils.saveFile(jsp, dir.getPath(), "up", "/view");
        // A .jsp upload returns an UploadFile without throwing, but no file is written.
        assertFalse(rejected.getFile().exists());

        // a file named like the folder stops the write
        assertTrue(new File(dir, "blocked").createNewFile());
        // A regular file where the target folder should be makes the save throw
        // UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> FileUtils.saveFile(part, dir.getPath(), "blocked", "/view"));
    }
}
