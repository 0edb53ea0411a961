/*
 * Builds XPath evaluators whose namespace context maps a single prefix to the Android resource
 * namespace, so expressions such as "/manifest/@android:versionCode" can name Android attributes.
 * createXPath reuses one shared context for the "android" prefix, while createXPathWithPrefix
 * builds a new context for any other prefix.
 */
package com.android.manifest;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

/**
 * Class contains helper methods to work with XPath.
 */
public class XPathHelper {
    public static final String ANDROID_PREFIX = "android";

    private static final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();

    public static XPath createXPathWithPrefix(String prefix) {
        XPath xPath = XPATH_FACTORY.newXPath();

        xPath.setNamespaceContext(new AndroidNamespaceContext(prefix));

        return xPath;
    }

    public static XPath createXPath() {
        XPath xPath = XPATH_FACTORY.newXPath();
        // The default context is stateless after construction, so every XPath can share the same
        // instance.
        xPath.setNamespaceContext(AndroidNamespaceContext.getDefault());

        return xPath;
    }

    /**
     * XPathNamespaceContext for Android XML Files.
     */
    private static class AndroidNamespaceContext implements NamespaceContext {
        private static final AndroidNamespaceContext DEFAULT_CONTEXT =
                new AndroidNamespaceContext(ANDROID_PREFIX);

        private static AndroidNamespaceContext getDefault() {
            return DEFAULT_CONTEXT;
        }

        private final String prefix;
        private final List<String> prefixList;

        public AndroidNamespaceContext(String prefix) {
            this.prefix = prefix;
            // Kept as a one-element list so getPrefixes can hand out an iterator without building
            // a list each call.
            prefixList = Collections.singletonList(this.prefix);
        }

        @Override
        public String getNamespaceURI(String prefix) {
            // A null or any other prefix, including the empty default prefix, maps to the
            // no-namespace constant rather than throwing.
            if (prefix != null && prefix.equals(this.prefix)) {
                return "http://schemas.android.com/apk/res/android";
            }
            return XMLConstants.NULL_NS_URI;
        }

        @Override
        public String getPrefix(String namespaceURI) {
            if ("http://schemas.android.com/apk/res/android".equals(namespaceURI)) {
                return prefix;
            }

            return null;
        }

        @Override
        public Iterator<String> getPrefixes(String namespaceURI) {
            // Any namespace other than the Android one reports no prefixes by returning null.
            if ("http://schemas.android.com/apk/res/android".equals(namespaceURI)) {
                return prefixList.iterator();
            }
            return null;
        }
    }
}
