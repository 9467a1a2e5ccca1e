/*
 * A Robolectric shadow that replaces DexFile.entries. It finds a known app class on the test
 * classpath, climbs from that class file to the classes root, and walks the tree recursively,
 * turning each top-level .class path into a dotted class name.
 */
package app.host;

import dalvik.system.DexFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Host support: on a device DexFile lists the classes of the app's package, which Sugar ORM reads
 * to find its tables. Robolectric's host has no dex, so this lists the app's compiled classes.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        String app = "com/garvazo/android/business/config/Global.class";
        try {
            // File(URI) accepts only file: URIs, so this works only when the classes are loaded
            // from a directory.
            File global = new File(ShadowDexFile.class.getClassLoader().getResource(app).toURI());
            // Six steps up pass config, business, android, garvazo and com to reach the folder
            // holding com; moving Global to another package changes this count.
            File root = global.getParentFile().getParentFile().getParentFile().getParentFile()
                    .getParentFile().getParentFile();
            collect(root, root, names);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return Collections.enumeration(names);
    }

    private static void collect(File root, File file, List<String> names) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = root.toPath().relativize(file.toPath()).toString();
            if (path.endsWith(".class") && !path.contains("$")) {
                // Example: com/x/Y.class becomes com.x.Y, with the six characters of ".class" cut
                // off and separators turned into dots; any name with "$" is skipped.
                names.add(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            collect(root, child, names);
        }
    }
}
