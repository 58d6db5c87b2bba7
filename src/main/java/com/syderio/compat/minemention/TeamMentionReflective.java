/*
 * Holds a single INSTANCE constant that is always null.
 */
package com.syderio.compat.minemention;

public class TeamMentionReflective {

    public static final Object INSTANCE = null;

}
