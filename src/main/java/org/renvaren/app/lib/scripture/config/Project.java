package org.renvaren.app.lib.scripture.config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.renvaren.app.lib.common.AppProject;
import org.renvaren.app.lib.common.data.Metadata;
import org.renvaren.app.lib.common.data.lang.Language;
import org.renvaren.app.lib.common.data.lang.LanguageEntry;
import org.renvaren.app.lib.common.data.lang.LanguageList;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.scripture.layout.PaneLayout;

/**
 * The project-wide settings of a publication: languages and their strings, features, styles,
 * colours and the navigation of its panes.
 */
public class Project extends AppProject
{
	private LanguageList languages;
	private List<LanguageEntry> languageEntries;
	private Navigator navigator;
	private Metadata defaultSettings;
	private Set<String> features;
	private String colorTheme;
	private ColorScheme colorScheme;
	private StyleSheet styles;

	/**
	 * The id names the project; its settings start empty.
	 */
	public Project(String id)
	{
		clear();
	}

	public void clear()
	{
		languages = new LanguageList();
		languageEntries = new ArrayList<LanguageEntry>();
		navigator = new Navigator();
		defaultSettings = new Metadata();
		features = new HashSet<String>();
		colorTheme = "";
		colorScheme = new ColorScheme();
		styles = new StyleSheet();
	}

	public LanguageList getLanguages()
	{
		return languages;
	}

	public List<LanguageEntry> getLanguageEntries()
	{
		return languageEntries;
	}

	/**
	 * The first language listed; null before any is.
	 */
	public Language getDefaultLanguage()
	{
		return languages.isEmpty() ? null : languages.get(0);
	}

	/**
	 * The app definition gives one pane, so the layout is always a single pane.
	 */
	public PaneLayout getPaneLayout()
	{
		return PaneLayout.SINGLE_PANE;
	}

	public Navigator getNavigator()
	{
		return navigator;
	}

	public Metadata getDefaultSettings()
	{
		return defaultSettings;
	}

	public boolean hasFeature(String name)
	{
		return features.contains(name);
	}

	public void addFeature(String name)
	{
		features.add(name);
	}

	public String getColorTheme()
	{
		return colorTheme;
	}

	public void setColorTheme(String colorTheme)
	{
		this.colorTheme = colorTheme;
	}

	public ColorScheme getColorScheme()
	{
		return colorScheme;
	}

	public StyleSheet getStyles()
	{
		return styles;
	}

	public String getStylePropertyValue(String selector, String property)
	{
		return styles.getPropertyValue(selector, property);
	}

	/**
	 * A size such as "18" or "18px" gives 18; an unset or other value gives 0.
	 */
	public int getStylePropertyIntValue(String selector, String property)
	{
		return StringUtils.parseSize(getStylePropertyValue(selector, property));
	}
}
