package com.android.manifest;

import com.android.io.IAbstractFile;
import com.android.io.StreamException;
import com.android.io.IAbstractFolder;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class ManifestParser {

    public final static String TAG_PACKAGE = "package";
    public final static String ATTR_VERSION_CODE = "versionCode";
    public final static String ATTR_NAME = "name";
    public final static String ATTR_REQUIRED = "required";
    public final static String ATTR_GL_ES_VERSION = "glEsVersion";
    public final static String ATTR_PROCESS = "process";
    public final static String ATTR_DEBUGGABLE = "debuggable";
    public final static String ATTR_LABEL = "label";
    public final static String ATTR_ICON = "icon";
    public final static String ATTR_MIN_SDK_VERSION = "minSdkVersion";
    public final static String ATTR_TARGET_SDK_VERSION = "targetSdkVersion";
    public final static String ATTR_TARGET_PACKAGE = "targetPackage";
    public final static String ATTR_TARGET_ACTIVITY = "targetActivity";
    public final static String ATTR_MANAGE_SPACE_ACTIVITY = "manageSpaceActivity";
    public final static String ATTR_EXPORTED = "exported";
    public final static String ATTR_RESIZEABLE = "resizeable";
    public final static String ATTR_ANY_DENSITY = "anyDensity";
    public final static String ATTR_SMALL_SCREENS = "smallScreens";
    public final static String ATTR_NORMAL_SCREENS = "normalScreens";
    public final static String ATTR_LARGE_SCREENS = "largeScreens";
    public final static String ATTR_REQ_FIVE_WAY_NAV = "reqFiveWayNav";
    public final static String ATTR_REQ_NAVIGATION = "reqNavigation";
    public final static String ATTR_REQ_HARD_KEYBOARD = "reqHardKeyboard";
    public final static String ATTR_REQ_KEYBOARD_TYPE = "reqKeyboardType";
    public final static String ATTR_REQ_TOUCH_SCREEN = "reqTouchScreen";
    public final static String ATTR_THEME = "theme";

    public final static String TAG_MANIFEST = "manifest";
    public final static String ATTR_BACKUP_AGENT = "backupAgent";

    public final static String ATTR_PARENT_ACTIVITY_NAME = "parentActivityName";

    public final static String TAG_APPLICATION = "application";
    public final static String TAG_ACTIVITY = "activity";
    public final static String TAG_ACTIVITY_ALIAS = "activity-alias";
    public final static String TAG_SERVICE = "service";
    public final static String TAG_RECEIVER = "receiver";
    public final static String TAG_PROVIDER = "provider";
    public final static String TAG_INTENT_FILTER = "intent-filter";
    public final static String TAG_ACTION = "action";
    public final static String TAG_CATEGORY = "category";
    public final static String TAG_USES_SDK = "uses-sdk";
    public final static String TAG_PERMISSION = "permission";
    public final static String TAG_PERMISSION_TREE = "permission-tree";
    public final static String TAG_PERMISSION_GROUP = "permission-group";
    public final static String TAG_USES_PERMISSION = "uses-permission";
    public final static String TAG_INSTRUMENTATION = "instrumentation";
    public final static String TAG_USES_LIBRARY = "uses-library";
    public final static String TAG_SUPPORTS_SCREENS = "supports-screens";
    public final static String TAG_COMPATIBLE_SCREENS = "compatible-screens";
    public final static String TAG_USES_CONFIGURATION = "uses-configuration";
    public final static String TAG_USES_FEATURE = "uses-feature";
    public final static String TAG_META_DATA = "meta-data";
    public final static String TAG_DATA = "data";
    public final static String TAG_GRANT_URI_PERMISSION = "grant-uri-permission";
    public final static String TAG_PATH_PERMISSION = "path-permission";
    public final static String TAG_SUPPORTS_GL_TEXTURE = "supports-gl-texture";

    /**
     * Returns the manifest file object or null if the folder does not contain one.
     */
    public static IAbstractFile getManifestFile(final IAbstractFolder folder) {
        IAbstractFile manifestFile = folder.getFile("AndroidManifest.xml");
        if (manifestFile.exists()) {
            return manifestFile;
        }

        return null;
    }

    /**
     * Returns the java package in the given folder, from the android manifest (if present)
     * @param folder the folder to parse
     * @return the java package or null if not found.
     * @throws XPathExpressionException
     */
    public static String getPackageNameOf(final IAbstractFolder folder)
            throws XPathExpressionException, StreamException {
        IAbstractFile manifestFile = getManifestFile(folder);

        if (manifestFile != null) {
            return getPackageName(manifestFile);
        }

        return null;
    }

    /**
     * Returns the java package from a manifest.
     * @param manifestFile the manifest file.
     * @return the package or null if not found.
     * @throws XPathExpressionException
     */
    public static String getPackageName(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        return xPath.evaluate("/" + TAG_MANIFEST + "/@" + TAG_PACKAGE,
                new InputSource(manifestFile.getContents()));
    }

    public static boolean isDebuggable(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        String value = xPath.evaluate("/" + TAG_MANIFEST + "/" + TAG_APPLICATION + "/@android:" + ATTR_DEBUGGABLE,
                new InputSource(manifestFile.getContents()));

        return Boolean.parseBoolean(value);
    }


    public static int getVersionCode(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        String value = xPath.evaluate("/" + TAG_MANIFEST + "/@android:" + ATTR_VERSION_CODE,
                new InputSource(manifestFile.getContents()));

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean hasVersionCode(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        Node versionCodeNumberNode = (Node) xPath.evaluate(
                "/manifest/@android:versionCode", new InputSource(
                        manifestFile.getContents()), XPathConstants.NODE);

        return versionCodeNumberNode != null
                && versionCodeNumberNode.getNodeValue().length() > 0;
    }

    public static Object getMinSdkVersion(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        String value = xPath.evaluate("/" + TAG_MANIFEST + "/"
                + TAG_USES_SDK + "/@android:" + ATTR_MIN_SDK_VERSION,
                new InputSource(manifestFile.getContents()));

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // not a number: fall back to the raw value, or null if empty
        }

        if (value.length() <= 0) {
            return null;
        }

        return value;
    }

     public static Integer getTargetSdkVersion(IAbstractFile manifestFile)
             throws XPathExpressionException, StreamException {
         XPath xPath = XPathHelper.createXPath();

         String value = xPath.evaluate("/" + TAG_MANIFEST + "/"
                 + TAG_USES_SDK + "/@android:" + ATTR_TARGET_SDK_VERSION,
                 new InputSource(manifestFile.getContents()));

         try {
             return Integer.valueOf(value);
         } catch (NumberFormatException e) {
             // a non-numeric value maps to -1, a missing one to null
         }

         if (value.length() > 0) {
             return Integer.valueOf(-1);
         }

         return null;
     }

    public static String getIcon(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        String value = xPath.evaluate("/" + TAG_MANIFEST + "/"
                + TAG_APPLICATION + "/@android:" + ATTR_ICON,
                new InputSource(manifestFile.getContents()));

        return value;
    }

    public static String getLabel(IAbstractFile manifestFile)
            throws XPathExpressionException, StreamException {
        XPath xPath = XPathHelper.createXPath();

        String value = xPath.evaluate("/" + TAG_MANIFEST + "/"
                + TAG_APPLICATION + "/@android:" + ATTR_LABEL,
                new InputSource(manifestFile.getContents()));

        return value;
    }
    
    /**
     * Resolves a qualified class name based on the java package.
     * The name can be either
     * - a fully qualified java class name, in which case it is returned as-is.
     * - a class name starting with ".", in which case the application java package is prepended
     *   to the name
     * - a class name with no "." inside, in which case the application java package is prepended
     *   to the name, plus a "." between.
     *   
     * @param javaPackage the java package to use if the class java package is null
     * @param className the class java package to be resolved.
     * @return the resolved class java package.  
     */
    public static String resolveName(String javaPackage, String className) {
        // if there's no class name, return the java package as is.
        if (className == null || className.length() == 0) {
            return javaPackage;
        }
        
        // else use the manifest java package if there is one.
        if (javaPackage != null && javaPackage.length() != 0) {
            
            boolean haveAPackage = false;
            boolean startWithDot = className.charAt(0) == '.';
            
            // does the class already have a java package?
            if (startWithDot == false) {
                haveAPackage = className.indexOf('.') != -1;
            }

            if (startWithDot == true || haveAPackage == false) {
                // just add a dot between the java package and class name if they don't already 
                // have it.
                String append;
                if (startWithDot) {
                    append = javaPackage + className;
                } else {
                    append = javaPackage + '.' + className;
                }
                return append;
            }
            
            return className;
        }

        // no java package: return the name as is.
        return className;
    }
    
    /**
     * Remove needless prefix from a class name.
     * The purpose of a needless prefix is to avoid repetition in android manifest.
     * @param className The class name.
     * @param packageOfTheManifest The package of the manifest.
     * @return The stripped class name.
     */
    public static String stripPackagePrefix(String className,
            String packageOfTheManifest) {
        // if no package, or empty, or the class name does not start with it, return the name as is.
        if (packageOfTheManifest == null 
                || className == null
                || packageOfTheManifest.length() <= 0 
                || className.startsWith(packageOfTheManifest) == false) {
            return className;
        }
        
        // com.example.foobar and com.example.food are NOT the same package,
        // so only strip when the prefix is followed by a dot.
        
        String remainder = className.substring(packageOfTheManifest.length());
        if (remainder.length() <= 0) {
            return className;
        }
        
        if (remainder.charAt(0) == '.') {
            // strip the package off.
            return remainder;
        }

        return className;
    }
}
