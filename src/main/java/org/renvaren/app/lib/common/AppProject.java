package org.renvaren.app.lib.common;

/**
 * The base of a publication's project settings.
 */
public abstract class AppProject
{
}
