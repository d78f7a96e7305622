package org.renvaren.app.lib.common.b;

/**
 * A media library; b() gives its type.
 */
public class c_2
{
	private final d_2 type;

	public c_2(d_2 type)
	{
		this.type = type;
	}

	public d_2 b()
	{
		return type;
	}
}
