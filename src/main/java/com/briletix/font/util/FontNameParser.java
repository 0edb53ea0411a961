/*
 * Reads the naming table of a TrueType font file into a map from name id to string, from which the
 * display name, the version or any numbered entry is looked up. loadFromFile clears the map, opens
 * the file read-only and closes it even when parsing fails, so the getters reflect only the last
 * load. A file that is not sfnt version 1.0, or has no name table, leaves the map empty, and every
 * getter then returns null.
 */
package com.briletix.font.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: fontFamilyId – 以英文或当地语言表示的字体名称。   subfamilyId– 以英文或当地语言表示的字体修饰名称。
 * uniqueSubfamilyId – 用于识别字体的英文或当地语言风格的独特说明。
 * fullFontName – 单一图像名称，包括唯一印记、字体系列名称和字体样式名称（例如，所有必须在一起的元素）。
 * nameTableVersion – 由台式平台编码生成的数字标识符；例如，版本2.3 的内部字体名称“ Version 2.3”。
 * postScriptName – 由 12 个字符或更少的英文字符串表示的字体名称，其中不包含任何可能会导致 postScript 失败的空格、百分号或句点。
 * trademark – 与字体关联的完整商标信息（如果有）。
 * manufacturer– 字体相关的制造商的名称（如果有）。
 * designer– 字体设计者的名称（如果有）。
 * description– 对字体优点的描述（以及其他可用信息）。
 * vendorURL – 与制造商关联的 URL。
 * designerURL – 与设计者关联的 URL
 * licenseDescription – 许可条款的文本描述（以及其他可用信息）。
 * licenseURL – 许可条款示例形式的 URL。
 */
public class FontNameParser {

    /**
     * Name ids of the naming table, used as keys of nameTable: 1 is the family, 4 the full name
     * and 5 the version.
     */
    public static int fontFamilyId = 1;
    public static int subfamilyId = 2;
    public static int uniqueId = 3;
    public static int fullNameId = 4;
    public static int versionId = 5;
    public static int postScriptNameId = 6;
    public static int trademarkId = 7;
    public static int manufacturerId = 8;
    public static int designerId = 9;
    public static int descriptionId = 10;
    public static int vendorUrlId = 11;
    public static int designerUrlId = 12;
    public static int licenseId = 13;
    public static int licenseUrlId = 14;
    public static int copyrightId = 0;

    private static class TableDirectory {
        String tag;
        int checksum;
        int offset;
        int length;
    }

    private static class TableHeader {
        int version;
        int numTables;
        int storageOffset;
    }

    private static class NameRecord {
        int platformId;
        int encodingId;
        int languageId;
        int nameId;
        int length;
        int offset;
    }

    private Map<Integer, String> nameTable = new HashMap<Integer, String>();

    /**
     * Prefers the full name (id 4) and falls back to the family name (id 1); otherwise returns
     * null.
     */
    public String getDisplayName() {
        if (nameTable.containsKey(fullNameId)) {
            return nameTable.get(fullNameId);
        } else if (nameTable.containsKey(fontFamilyId)) {
            return nameTable.get(fontFamilyId);
        }
        return null;
    }

    /**
     * Returns id 5 only when id 4 or id 1 was read, with "Version" already stripped, so "Version
     * 2.3" comes back as "2.3".
     */
    public String getVersion() {
        if (nameTable.containsKey(fullNameId)) {
            return nameTable.get(versionId);
        } else if (nameTable.containsKey(fontFamilyId)) {
            return nameTable.get(versionId);
        }
        return null;
    }

    public String getName(String id){
        // The table is keyed by the numeric name id, so "4" reads the full name.
        if (nameTable.containsKey(Integer.valueOf(id))){
            return nameTable.get(Integer.valueOf(id));
        }
            return null;
    }

    public Map<Integer, String> getNameTable() {
        return nameTable;
    }

    /**
     * Returns the path it was given; the parsed names are read through the getters afterwards.
     */
    public String loadFromFile(final String path) throws IOException {
        nameTable.clear();
        RandomAccessFile randf = null;
        try {
            randf = new RandomAccessFile(path, "r");
            readNameTable(randf);
        } finally {
            if (randf != null) {
                try {
                    randf.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
        return path;
    }

    private void readNameTable(final RandomAccessFile raf) throws IOException {

        int tableNum;
        short majorVersion;
        short minorVersion;
        // The 32-bit sfnt version is read as two halves, so 0x00010000 gives 1 and 0; a CFF font
        // tagged "OTTO" fails this check.
        majorVersion = raf.readShort();
        minorVersion = raf.readShort();
        // Retrieve the number of tables the file has
        tableNum = raf.readShort();
        // Check whether the format is version 1.0
        if (majorVersion != 1 || minorVersion != 0) {
            return;
        }
        // Skip search range, entry selector, range shift.
        raf.seek(12);
        // Retrieve the table directory information for each table. Break out
        // when name table directory has been found.
        int i = 0;
        boolean found = false;
        byte[] tagBytes = new byte[4];
        TableDirectory td = new TableDirectory();
        // Each directory entry is 16 bytes, starting at offset 12. The single TableDirectory is
        // overwritten for each entry, so after a break it holds the "name" entry.
        while (i < tableNum) {
            raf.read(tagBytes);
            td.tag = new String(tagBytes);
            td.checksum = raf.readInt();
            td.offset = raf.readInt();
            td.length = raf.readInt();
            if ("name".equalsIgnoreCase(td.tag)) {
                found = true;
                break;
            }
            if (td.tag == null || td.tag.length() == 0) {
                break;
            }
            i++;
        }
        if (!found) {
            return;
        }
        raf.seek(td.offset);
        TableHeader th = new TableHeader();
        th.version = raf.readShort();
        th.numTables = raf.readUnsignedShort();
        th.storageOffset = raf.readUnsignedShort();
        NameRecord nr = new NameRecord();
        // Counts, lengths and offsets are unsigned 16-bit values, so values above 32767 stay
        // positive.
        for (int j = 0; j < th.numTables; j++) {
            nr.platformId = raf.readShort();
            nr.encodingId = raf.readShort();
            nr.languageId = raf.readShort();
            nr.nameId = raf.readShort();
            nr.length = raf.readUnsignedShort();
            nr.offset = raf.readUnsignedShort();
            // Saving the record position and seeking back to it at the end lets the next pass read
            // the following 12-byte record.
            long pos = raf.getFilePointer();
            byte[] name = new byte[nr.length];
            // String bytes sit at table offset + storageOffset + record offset: a table at 1000
            // with storage at 100 and a record offset of 20 reads from 1120.
            raf.seek(td.offset + nr.offset + th.storageOffset);
            raf.read(name);
            // Every record is decoded as UTF-16 whatever its platform and encoding; with no byte
            // order mark, Java reads it big-endian.
            String nameString = new String(name, Charset.forName("utf-16"));
            if (!TextUtils.isEmpty(nameString)) {
                nameString = nameString.replaceAll("Version","").trim();
            }
            // Records for other platforms or languages can share a name id; the one read last
            // wins.
            nameTable.put(nr.nameId, nameString);

            raf.seek(pos);
        }
    }

    public String toString() {
        return nameTable.toString();
    }
}
