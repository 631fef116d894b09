package com.telviro.installer;

import java.io.File;
import java.nio.file.Files;

import org.junit.function.ThrowingRunnable;

/** Test packages for the parts the bundled build file installs. */
public final class Packages {

    public static final String[] PARTS = {"subscriptions", "mobilegateway", "node", "integration-agent"};

    /**
     * Lays out a package holding one file for every part but the missing one under root, runs the
     * installer with packages.dir and install.dir pointing there, and returns the install folder.
     */
    public static File install(File root, String missing, ThrowingRunnable installer) throws Throwable {
        File packages = new File(root, "packages");
        File install = new File(root, "install");
        for (String part : PARTS) {
            if (!part.equals(missing)) {
                File dir = new File(packages, part);
                dir.mkdirs();
                Files.writeString(new File(dir, part + ".txt").toPath(), part);
            }
        }
        System.setProperty("packages.dir", packages.getPath());
        System.setProperty("install.dir", install.getPath());
        try {
            installer.run();
        } finally {
            System.clearProperty("packages.dir");
            System.clearProperty("install.dir");
        }
        return install;
    }

    public static boolean installed(File install, String part) {
        return new File(install, part + "/" + part + ".txt").isFile();
    }
}
