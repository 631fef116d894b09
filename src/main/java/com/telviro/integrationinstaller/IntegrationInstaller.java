/*
 * Installs an integration setup by running four named targets of a build.xml that FileRetriever
 * supplies, logging verbosely to the console. After the build succeeds, it loads a Spring XML
 * application context from the classpath and fetches one bean as a smoke test. The build file is
 * removed when the JVM exits normally. getContext is a separate helper that builds a Spring
 * context from bean definitions given as an XML string.
 */
package com.telviro.integrationinstaller;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.xml.sax.InputSource;

public class IntegrationInstaller {

    /**
     * Loaded from the classpath only after every Ant target has succeeded.
     */
    public static final String SPRING_CONFIG_FILE = "spring/integration/applicationContext.xml";

    public static void main(String[] args) throws URISyntaxException, IOException {
        Project p = new Project();
        
        DefaultLogger consoleLogger = new DefaultLogger();
        consoleLogger.setErrorPrintStream(System.err);
        consoleLogger.setOutputPrintStream(System.out);
        // Verbose level lets verbose, info, warning and error messages reach the console; debug
        // messages are dropped.
        consoleLogger.setMessageOutputLevel(Project.MSG_VERBOSE);
    	p.addBuildListener(consoleLogger);
        
        FileRetriever retriever = new FileRetriever();
        File buildFile = retriever.getBuildFile("build.xml");

        // The file is scheduled for deletion at normal JVM termination, so it stays in place for
        // the whole build and the Spring check.
        buildFile.deleteOnExit();
        try {
            p.fireBuildStarted();
            p.init();
            // Uses whichever helper Ant is configured to use for parsing build files.
            ProjectHelper helper = ProjectHelper.getProjectHelper();
            p.addReference("ant.projectHelper", helper);
            helper.parse(p, buildFile);
            // The targets run in this fixed order. A BuildException in any of them skips the
            // remaining targets and the context check.
            p.executeTarget("install-subscriptions");
            p.executeTarget("install-mobilegateway");
            p.executeTarget("install-node");
            p.executeTarget("install-integration-agent");
            p.fireBuildFinished(null);
            
            System.out.println("finished without errors.");
            
            System.out.println("test application context");

            ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(SPRING_CONFIG_FILE);
            // Asking for the bean by name forces it to be resolved. A missing or failing bean
            // throws and ends in the Exception branch.
            ctx.getBean("webUIUtility");
            ctx.close();
        } catch (BuildException e) {
            System.out.println("ex : " + e);
            p.fireBuildFinished(e);
            throw e;
        } catch (Exception e) {
            System.out.println("ex : " + e);
            throw e;
        }
    }

    /**
     * Parses the string as Spring bean XML and refreshes the context before returning it. The
     * caller gets a live context and is responsible for closing it.
     */
    public static ApplicationContext getContext(String in) {
        StringReader reader = new StringReader(in);
        GenericApplicationContext ctx = new GenericApplicationContext();
        XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(ctx);
        InputSource inSource = new InputSource(reader);
        // An explicit mode is set so the reader does not try to detect one from the source. With
        // this mode no DTD or XSD validation is done.
        xmlReader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);
        xmlReader.loadBeanDefinitions(inSource);
        // Beans cannot be retrieved until the context is refreshed. Refreshing instantiates
        // non-lazy singletons, so definition errors surface here.
        ctx.refresh();
        return ctx;
    }
}
