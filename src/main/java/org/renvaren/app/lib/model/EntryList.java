/*
 * An ArrayList of page entries that adds no members of its own.
 */
package org.renvaren.app.lib.model;

import java.util.ArrayList;

public class EntryList extends ArrayList<Entry>
{
}
