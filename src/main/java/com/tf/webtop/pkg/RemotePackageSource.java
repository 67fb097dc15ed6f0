package com.tf.webtop.pkg;

import com.tf.common.manager.PackageSource;

import java.io.IOException;
import java.net.URL;

/**
 * Packages of a code base on a server, e.g. http:; a package is there when it can be read.
 */
public class RemotePackageSource extends PackageSource {

    public URL getURL(String name) throws IOException {
        URL url = resolve(name);
        // Opening the stream proves the package can be read; closing it at once makes each lookup
        // a single request.
        url.openStream().close();
        return url;
    }
}
