/*
 * Runs Main on test packages in a temporary folder and checks which parts reach the install
 * folder, with every part present and with one left out.
 */
package com.telviro.installer;

import static com.telviro.installer.Packages.installed;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void installsEveryPart() throws Throwable {
        // A null missing part lays out every package.
        File install = Packages.install(tmp.getRoot(), null, () -> Main.main(new String[0]));
        for (String part : Packages.PARTS) {
            assertTrue(part, installed(install, part));
        }
    }

    @Test
    public void stopsAtMissingPart() throws Throwable {
        // The assertion runs inside the installer runnable, so install still returns the folder
        // after the expected BuildException.
        File install = Packages.install(tmp.getRoot(), "mobilegateway",
                () -> assertThrows(BuildException.class, () -> Main.main(new String[0])));
        assertTrue(installed(install, "subscriptions"));
        assertFalse(installed(install, "node"));
        assertFalse(installed(install, "integration-agent"));
    }
}
