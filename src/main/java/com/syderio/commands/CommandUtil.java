package com.syderio.commands;

/**
 * Common utility methods shared between commands.
 */
public class CommandUtil extends com.syderio.team.CommandUtil {

}
