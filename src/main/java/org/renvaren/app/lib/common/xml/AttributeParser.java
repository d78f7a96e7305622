package org.renvaren.app.lib.common.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads the attributes of one tag, given as the text after its name: name="value" or
 * name='value' pairs. Values are kept as written, entities included.
 */
public class AttributeParser
{
	private static final Pattern PAIR = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	public static Attributes parse(String text)
	{
		AttributesImpl attributes = new AttributesImpl();
		Matcher m = PAIR.matcher(text);
		while (m.find()) {
			String value = m.group(2) != null ? m.group(2) : m.group(3);
			attributes.addAttribute("", m.group(1), m.group(1), "CDATA", value);
		}
		return attributes;
	}
}
