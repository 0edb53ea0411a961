/*
 * Round-trips a nested folder through FileUtils' zip and unzip, and checks that an entry pointing
 * outside the target is not written. It also checks replaceFirstLine. Everything runs inside JUnit
 * temporary folders, which are removed after each test.
 */
package com.android.external.android.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipAndUnzipKeepTheTree() throws Exception {
        // One nested file and one top-level file test both the rebuilding of folders and plain
        // entries.
        File in = tmp.newFolder("in");
        new File(in, "assets/fonts").mkdirs();
        Files.write(new File(in, "assets/fonts/a.ttf").toPath(), "font".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(in, "AndroidManifest.xml").toPath(), "<manifest/>".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "out.zip");
        FileUtils.zipDirectory(in, zip);

        File out = tmp.newFolder("out");
        FileUtils.unzipTo(new FileInputStream(zip), out);
        assertEquals("font", new String(Files.readAllBytes(new File(out, "assets/fonts/a.ttf").toPath()), StandardCharsets.UTF_8));
        assertEquals("<manifest/>", new String(Files.readAllBytes(new File(out, "AndroidManifest.xml").toPath()), StandardCharsets.UTF_8));

        // deleteRecursively must remove the folder itself, not just empty it.
        FileUtils.deleteRecursively(out);
        assertFalse(out.exists());
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The entry name climbs one level, to the temporary root, which is the folder the
            // final assert checks.
            zip.putNextEntry(new ZipEntry("../escaped.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        File out = tmp.newFolder("target");
        try {
            FileUtils.unzipTo(new ByteArrayInputStream(bytes.toByteArray()), out);
            // fail throws an AssertionError, which the catch of Exception below does not take, so
            // a silent write still fails the test.
            fail("an entry outside the folder was written");
        } catch (Exception expected) {
            // Any exception passes here, but only if no file reached the parent folder.
            assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        }
    }

    @Test
    public void replaceFirstLineKeepsTheRest() throws Exception {
        File f = tmp.newFile("smali.txt");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write("first\nsecond\n".getBytes(StandardCharsets.UTF_8));
        }
        FileUtils.replaceFirstLine("new", f);
        // Only the first line changes; the second line and the final newline remain.
        assertEquals("new\nsecond\n", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
