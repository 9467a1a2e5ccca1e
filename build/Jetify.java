/*
 * Loads jetifier's bundled default mapping config and builds a processor from it. It then runs one
 * transform, reading the file named by the first argument and writing the file named by the
 * second.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

/**
 * Rewrites an AAR built on the old support library to AndroidX (java Jetify.java IN OUT), with
 * jetifier-processor's default mapping. Run by build/prepare-resources.sh.
 */
@SuppressWarnings("deprecation")
public class Jetify {
    /**
     * Expects two arguments. With fewer, the exception comes only at the transform call, after the
     * config has loaded and the processor has been built.
     */
    public static void main(String[] args) {
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(
                config, false, false, false, false, false, null);
        // The transform takes a set of input-to-output mappings; here the set holds one pair.
        processor.transform2(Collections.singleton(
                new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
