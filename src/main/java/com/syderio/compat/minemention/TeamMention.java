/*
 * Empty class with no members or behavior.
 */
package com.syderio.compat.minemention;

public class TeamMention {
}
