// Stand-in for the modelling tool's Swing factory.
package com.belvidex.openapi.swingx;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SwingFactory
{
	public static JLabel makeLabel(String text, Icon icon)
	{
		return new JLabel(text, icon, JLabel.LEADING);
	}
}
