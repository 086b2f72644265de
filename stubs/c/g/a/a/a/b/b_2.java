// Stands in for universal-image-loader's UnlimitedDiskCache under the obfuscated name ImageLoaderSetup imports
// (the served 1.9.5 jar names it com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache); hands on to it.
package c.g.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class b_2 extends UnlimitedDiskCache {

    public b_2(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
