/*
 * Tests IntegrationInstaller end to end and its getContext helper. The run helper lays out
 * packages through Packages, runs main with System.out captured, and keeps the install folder and
 * printed text in fields for the assertions; the getContext tests feed inline Spring bean XML
 * directly.
 */
package com.telviro.integrationinstaller;

import static com.telviro.installer.Packages.installed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telviro.installer.Packages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Date;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.BeanDefinitionStoreException;

public class IntegrationInstallerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File install;

    private String output;

    /**
     * Restores System.out and saves the text in finally, so output is set even when main throws,
     * and the exception still reaches the caller.
     */
    private void run(String missing) throws Throwable {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(buffer, true));
        try {
            install = Packages.install(tmp.getRoot(), missing, () -> IntegrationInstaller.main(new String[0]));
        } finally {
            System.setOut(out);
            output = buffer.toString();
        }
    }

    @Test
    public void installsEveryPartThenLoadsContext() throws Throwable {
        run(null);
        for (String part : Packages.PARTS) {
            assertTrue(part, installed(install, part));
        }
        assertTrue(output, output.contains("finished without errors."));
        assertTrue(output, output.contains("test application context"));
        assertFalse(output, output.contains("ex : "));
    }

    @Test
    public void missingPartStopsBeforeContext() throws Throwable {
        // With node missing the install fails, so the captured output must show the "ex : " line
        // and no context text.
        assertThrows(BuildException.class, () -> run("node"));
        assertTrue(output, output.contains("ex : "));
        assertFalse(output, output.contains("test application context"));
    }

    @Test
    public void getContextBuildsBeansFromXml() {
        // Spring converts the string "42" to a long for setTime, so getTime returns 42.
        Date date = (Date) IntegrationInstaller.getContext(
                "<beans><bean id=\"date\" class=\"java.util.Date\"><property name=\"time\" value=\"42\"/></bean></beans>")
                .getBean("date");
        assertEquals(42L, date.getTime());
    }

    @Test(expected = BeanDefinitionStoreException.class)
    public void getContextRejectsMalformedXml() {
        // The unclosed bean element cannot be parsed.
        IntegrationInstaller.getContext("<beans><bean");
    }
}
