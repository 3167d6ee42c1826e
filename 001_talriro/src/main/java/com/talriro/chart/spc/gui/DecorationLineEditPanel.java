package com.talriro.chart.spc.gui;

import com.talriro.chart.deco.LineDecorator;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.jfc.utility.styles.LineStyleEditPanel;

import java.awt.Dimension;

public class DecorationLineEditPanel extends LineStyleEditPanel
	{
		private static final long serialVersionUID = 0L;

		private LineDecorator deco;

		public DecorationLineEditPanel(Dimension[] dims)
			{
				super(dims);
			}

		/**
		* Sets the given Decoration to be edited.
		* @param newDeco
		*/
		public void setDecoration(LineDecorator newDeco)
			{
				// deco must not be null; it is kept so getDecoration can copy its reference data.
				deco = newDeco;
				super.setLineStyle( deco.getLineDecoration() );
			}

		/**
		* Retrieves a Decoration with the same <code>refKey</code>, <code>refValue</code>,
		* <code>rule</code> and on-top flag, but with the color, style and thickness
		* of the edited line style.
		*/
		public LineDecorator getDecoration()
			{
				LineStyle ls = super.getLineStyle();

				// Needs a prior setDecoration; builds a new decorator and leaves the edited one
				// unchanged.
				return new LineDecorator(
					deco.getRefKey(),
					deco.getRefValue(),
					deco.getRule(),
					ls.getColor(),
					ls.getStyle(),
					ls.getThickness(),
					deco.isOnTop());

			}
	}
