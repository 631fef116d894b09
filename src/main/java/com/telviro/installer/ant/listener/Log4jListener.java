package com.telviro.installer.ant.listener;

/**
 * The build listener Main attaches: Ant's own log4j listener, which sends every build event and
 * every line the project demultiplexes from System.out/err to log4j.
 */
public class Log4jListener extends org.apache.tools.ant.listener.Log4jListener {
}
