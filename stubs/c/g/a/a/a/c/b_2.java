// Stands in for universal-image-loader's HashCodeFileNameGenerator (the library's default file-name generator) under
// the obfuscated name ImageLoaderSetup subclasses; hands on to the served 1.9.5 class.
package c.g.a.a.a.c;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

public class b_2 extends HashCodeFileNameGenerator {
}
