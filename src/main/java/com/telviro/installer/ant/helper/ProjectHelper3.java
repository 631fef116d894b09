package com.telviro.installer.ant.helper;

import org.apache.tools.ant.helper.ProjectHelper2;

/**
 * The project helper Main parses the bundled build file with: Ant's ProjectHelper2, which reads a
 * build file given as a URL (file: or jar:).
 */
public class ProjectHelper3 extends ProjectHelper2 {
}
