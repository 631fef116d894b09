/*
 * Runs an Ant build inside the current JVM from a build.xml found at the classpath root, executing
 * that file's default target. It creates a Project with a Log4jListener and routes System.in, out
 * and err through the project while the build runs. The build is then initialised, the Ant version
 * is checked, and the file is parsed with ProjectHelper3. Listeners get the build-finished event
 * on success or failure, and the original streams are restored in every case.
 */
package com.telviro.installer;

import com.telviro.installer.ant.helper.ProjectHelper3;
import com.telviro.installer.ant.listener.Log4jListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DemuxInputStream;
import org.apache.tools.ant.DemuxOutputStream;
import org.apache.tools.ant.Diagnostics;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class Main {

    private static String ANT_BUILD_FILE = "build.xml";

    public static void main(String[] args) throws URISyntaxException, IOException {
        // Kept so the finally block can restore the real streams once the project no longer owns
        // them.
        PrintStream err = System.err;
        PrintStream out = System.out;
        InputStream in = System.in;

        Project project = new Project();

        // Ant loads task and type classes through this loader.
        project.setCoreLoader(Thread.currentThread().getContextClassLoader());

        Log4jListener logger = new Log4jListener();
        project.addBuildListener(logger);

        try {
            // route the standard streams through the project so output reaches the build listeners
            System.setIn(new DemuxInputStream(project));
            System.setOut(new PrintStream(new DemuxOutputStream(project, false)));
            System.setErr(new PrintStream(new DemuxOutputStream(project, true)));


            project.fireBuildStarted();
            project.init();

            try {
                Diagnostics.validateVersion();
            } catch (Throwable t) {
                // System.err is already demultiplexed here, so this message goes through the
                // project. Returning skips the build-finished event.
                System.err.println("Version error:" + t.getClass() + "," + t.getMessage());
                return;
            }

            // Resolves against the classpath root. If the file is absent this is null and the next
            // line throws, which ends in the generic Exception branch.
            URL file = Main.class.getResource("/"+ANT_BUILD_FILE);
            ProjectHelper helper = new ProjectHelper3();
            project.addReference("ant.projectHelper", helper);
            // Set as a user property, so property definitions inside the build file cannot
            // override it.
            project.setUserProperty("ant.file", file.toExternalForm());
            // The build stops at the first failing task instead of continuing with independent
            // targets.
            project.setKeepGoingMode(false);
            helper.parse(project, file);
            project.executeTarget(project.getDefaultTarget());
            project.fireBuildFinished(null);
            
            System.out.println("finished without errors.");
        } catch (BuildException e) {
            System.out.println("ex : " + e);
            e.printStackTrace();
            project.fireBuildFinished(e);
            // Listeners see the failure first. Then the finally block restores the streams before
            // the exception leaves main.
            throw e;
        } catch (Exception e) {
            System.out.println("ex : " + e);
            e.printStackTrace();
            project.fireBuildFinished(e);
            throw e;
        }finally {
			System.setOut(out);
			System.setErr(err);
			System.setIn(in);
		}        

}}
