package com.android.fontcore.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the text files of a font theme or font project, putting a font's name in them.
 */
public class FontFileEditor {

    public boolean writeFile(String path, String content) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The theme description with fontName in its title and font tags. */
    public String replaceDefaultFontName(String path, String fontName) {
        return readFile(path).replaceAll("<(title|title-cn|font|font-cn)>[^<]*</", "<$1>" + quote(fontName) + "</");
    }

    /** The font project's font description or strings with fontName as the font's shown name. */
    public String replaceCustomFontName(String path, String fontName) {
        return readFile(path)
                .replaceAll("displayname=\"[^\"]*\"", "displayname=\"" + quote(fontName) + "\"")
                .replaceAll("<string name=\"app_name\">[^<]*</string>", "<string name=\"app_name\">" + quote(fontName) + "</string>");
    }

    /** The font project's manifest with a package of its own for fontName. */
    public String replaceFontPackage(String path, String fontName) {
        return readFile(path).replaceAll("package=\"com\\.monotype\\.android\\.font\\.[^\"]*\"",
                "package=\"com.monotype.android.font." + FontNameUtils.toFileName(fontName) + "\"");
    }

    private static String quote(String s) {
        return java.util.regex.Matcher.quoteReplacement(s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"));
    }
}
