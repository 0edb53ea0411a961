/*
 * Static file and stream helpers for XML, text, hashing, zip and bitmap work. parseDocument and
 * writeDocument round-trip a DOM through a file using two shared factories; zipDirectory and
 * unzipTo mirror a directory tree to and from a zip archive, sharing copyFileTo and copyStream for
 * byte copying; the rest are independent one-shot utilities.
 */
package com.android.external.android.files;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Deque;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class FileUtils {

    /**
     * Shared factories; each parse or write call asks them for a fresh builder or transformer
     * rather than keeping one.
     */
    public static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY = DocumentBuilderFactory.newInstance();
    public static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();

    public static Document parseDocument(final File file) throws Exception {
        final DocumentBuilder builder = DOCUMENT_BUILDER_FACTORY.newDocumentBuilder();

        return builder.parse(file);
    }

    public static void writeDocument(final Document document, final File file) throws Exception {
        final Transformer transformer = TRANSFORMER_FACTORY.newTransformer();

        // Together with INDENT set to "yes", this requests four spaces per nesting level in the
        // written XML.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        final Source source = new DOMSource(document);
        // The stream is closed by try-with-resources even if the transform fails, and the target
        // file is overwritten, not appended to.
        try (FileOutputStream out = new FileOutputStream(file)) {
            final Result result = new StreamResult(out);
            transformer.transform(source, result);
        }
    }

    /**
     * Replace the first line of text file.
     */
    public static void replaceFirstLine(final String replacement, final File original) {
        // temp file lives next to the original
        final File temp = new File(original.getParent(), original.getName() + ".tmp");

        BufferedReader reader = null;
        BufferedWriter writer = null;

        // The first line read is swapped for the replacement and every later line is copied
        // unchanged, each ending in '\n' whatever line ending the original used; an empty original
        // yields an empty temp file, so the replacement is not inserted.
        try {
            reader = new BufferedReader(new FileReader(original));
            writer = new BufferedWriter(new FileWriter(temp));

            String currentLine;
            boolean replaced = false;
            while ((currentLine = reader.readLine()) != null) {
                if (!replaced) {
                    replaced = true;
                    currentLine = replacement;
                }

                writer.write(currentLine + '\n');
            }
        } catch (final Exception e) {
            // leave the original untouched
            return;
        } finally {
            // clean up resources
            try {
                // Both streams are closed separately so that a failure closing the reader still
                // lets the writer flush and close before the rename.
                if (reader != null) {
                    reader.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // delete replaced file and give temp file the original name
        original.delete();
        // The delete and rename only run when copying succeeded, because the catch block returns
        // first.
        temp.renameTo(original);
    }

    /**
     * Deletes a file or folder, including subfolders and files.
     */
    public static void deleteRecursively(final File file) {
        // Children are deleted before their parent because a directory must be empty to be
        // removed.
        if (file.isDirectory()) {
            for (final File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }

        file.delete();
    }

    private static byte[] digest(final String algorithm, InputStream input) throws Exception {
        final MessageDigest digest = MessageDigest.getInstance(algorithm);
        // Wrapping in DigestInputStream makes every read update the digest, so the loop below only
        // has to drain the stream.
        input = new DigestInputStream(new BufferedInputStream(input), digest);

        try {
            final byte[] buffer = new byte[1024];

            while (input.read(buffer) >= 0) {
                // reading feeds the digest
            }
        } finally {
            // The caller's stream is closed here, so it cannot be reused after hashing.
            input.close();
        }

        return digest.digest();
    }

    public static String hashFileHex(final File file) throws Exception {
        final byte[] bytes = digest("", new FileInputStream(file));

        String digestHex = "";
        for (int i = 0, l = bytes.length; i < l; ++i) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving a
            // zero-padded pair: byte 0x0a becomes 266, "10a", then "0a".
            digestHex += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
        }

        return digestHex;
    }

    /**
     * Unzips a zip file to a target directory.
     * Resulting file paths mirror those of the input zip.
     */
    public static void unzipTo(final InputStream inputStream, final File directory) throws Exception {
        ZipEntry entry;
        final ZipInputStream input = new ZipInputStream(new BufferedInputStream(inputStream));

        try {
            File outputFile;
            BufferedOutputStream output;
            int bytesRead = 0;
            final byte buffer[] = new byte[8192];
            // A trailing separator is added to both sides of the prefix check so that a sibling
            // like out2/x is not accepted as inside out/.
            final String directoryPath = directory.getCanonicalPath() + File.separator;

            while ((entry = input.getNextEntry()) != null) {
                outputFile = new File(directory, entry.getName());

                // refuse entries that would land outside the target directory
                if (!(outputFile.getCanonicalPath() + File.separator).startsWith(directoryPath)) {
                    throw new Exception("Entry is outside of the target directory: " + entry.getName());
                }

                // A file entry needs its parent directory created; a directory entry needs itself
                // created, since zips may omit explicit directory entries.
                final File targetDirectory = (entry.isDirectory()) ? outputFile : outputFile.getParentFile();
                if (!targetDirectory.isDirectory() && !targetDirectory.mkdirs()) {
                    throw new Exception("Failed to ensure directory: " + targetDirectory.getAbsolutePath());
                }

                if (!entry.isDirectory()) {
                    output = new BufferedOutputStream(new FileOutputStream(outputFile));

                    try {
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the whole archive, so this copies exactly one entry.
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }
                    } finally {
                        output.close();
                    }

                    final long time = entry.getTime();
                    // A zero or negative time means the entry has no usable timestamp, so the file
                    // keeps its extraction time.
                    if (time > 0) {
                        outputFile.setLastModified(time);
                    }
                }
            }
        } finally {
            input.close();
        }
    }

    /**
     * Zips a directory to a zip file path.
     * Resulting zip paths mirror those of the input directory.
     */
    public static void zipDirectory(final File inputDirectory, final File outputFile) throws Exception {
        // A missing, unlistable or empty directory produces no zip file at all, not an empty
        // archive.
        if ((inputDirectory.listFiles() == null) || (inputDirectory.listFiles().length == 0)) {
            // nothing to zip
            return;
        }

        // Entry names are taken relative to this URI, so they use '/' separators and never include
        // the input directory itself.
        final URI base = inputDirectory.toURI();
        final Deque<File> queue = new LinkedList<File>();
        // The deque is used as a stack through push and pop, so subdirectories are visited
        // depth-first rather than level by level.
        queue.push(inputDirectory);

        final ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        try {
            while (!queue.isEmpty()) {
                for (final File file : queue.pop().listFiles()) {
                    // path relative to the input directory
                    String name = base.relativize(file.toURI()).getPath();
                    if (file.isDirectory()) {
                        queue.push(file);

                        // directory names must end with '/' in the zip
                        if (!name.endsWith("/")) {
                            name = name + "/";
                        }
                        // No closeEntry is needed here because putNextEntry closes the previous
                        // entry before starting the next one.
                        output.putNextEntry(new ZipEntry(name));
                    } else {
                        output.putNextEntry(new ZipEntry(name));
                        // copyFileTo leaves the zip stream open, which lets further entries be
                        // written to it.
                        copyFileTo(file, output);
                        output.closeEntry();
                    }
                }
            }
        } finally {
            output.close();
        }
    }

    private static void copyStream(final InputStream input, final OutputStream output) throws Exception {
        final byte[] buffer = new byte[1024];
        int bytesRead = 0;

        // read returns -1 at end of stream; a 0-byte read keeps the loop going and writes nothing.
        while ((bytesRead = input.read(buffer)) >= 0) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Reads a file and writes bytes to an outputstream.
     */
    public static void copyFileTo(final File inputFile, final OutputStream output) throws Exception {
        // Only the input is closed; the output belongs to the caller and stays open.
        final InputStream input = new BufferedInputStream(new FileInputStream(inputFile));
        try {
            copyStream(input, output);
        } finally {
            input.close();
        }
    }

    /**
     * Writes bytes from an InputStream to a target file.
     */
    public static void writeStreamToFile(final InputStream input, final File outputFile) throws Exception {
        // Only the output is closed; the input stream is left for the caller to close.
        final OutputStream output = new BufferedOutputStream(new FileOutputStream(outputFile));

        try {
            copyStream(input, output);
        } finally {
            output.close();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if ((drawable instanceof BitmapDrawable) && (((BitmapDrawable) drawable).getBitmap() != null)) {
            // The drawable's own bitmap is returned directly, so drawing on or recycling the
            // result affects the drawable too.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Some drawables have no intrinsic width or height; fall back to a 1x1 bitmap.

        Bitmap bitmap;
        if ((drawable.getIntrinsicWidth() > 0) && (drawable.getIntrinsicHeight() > 0)) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // With no intrinsic size the drawable is drawn into a single pixel, so the result
            // holds at most one colour.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the bitmap size so the drawable scales to fill it completely.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
