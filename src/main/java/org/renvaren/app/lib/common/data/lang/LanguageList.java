/*
 * Languages in the order they were added. hasLanguage scans the whole list comparing ids with
 * equals, and addLanguage returns the new entry so it can be filled.
 */
package org.renvaren.app.lib.common.data.lang;

import java.util.ArrayList;

public class LanguageList extends ArrayList<Language>
{
	public boolean hasLanguage(String id)
	{
		for (Language language : this) {
			if (language.getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	public Language addLanguage(String id)
	{
		Language language = new Language(id);
		add(language);
		return language;
	}
}
