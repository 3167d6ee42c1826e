package com.talriro.chart.spc.gui;

import com.talriro.chart.base.DataSourceHolder;
import com.talriro.chart.base.IDataSource;
import com.talriro.chart.views.IChartView;
import com.talriro.jfc.utility.MultiSplitPane;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Narrow strip beside the chart views that draws a separator after each data source's views and
 * its name rotated along their height.
 */
public class DataSourceNamePanel  extends JPanel  implements ChangeListener
	{
		private static final long serialVersionUID = 0L;
		private static final Font fontHeadLine = UIManager.getFont("TextField.font").deriveFont(Font.BOLD);
		private IDataSource[] dataSources;
		private MultiSplitPane mspCharts;

		/**
		* Creates the panel showing the data source names beside their chart views.
		*/
		public DataSourceNamePanel(MultiSplitPane msp, DataSourceHolder[] whiskersFilters)
			{
				mspCharts = msp;
				// The holders are stored by reference, in the same order as the heights from
				// getHeightOfViews.
				dataSources = whiskersFilters;
				// The strip is 15 pixels wide; its height comes from the layout.
				Dimension dim = new Dimension(15,15);
				setSize(dim);
				setPreferredSize(dim);
			}

		/**
		* <p>Paints on the component.</p><p>At first, clear all with the
		* background color, then draw the lines between the views of two
		* DataSources and write the rotated DataSource names, shortened to
		* fit the height of their views.</p>
		*/
		public void paint(Graphics g)
			{
				/* set the color of the background and clear the whole panel. */
				setBackground(SystemColor.inactiveCaption);
				super.paint(g);

				/* get height of charts */
				int[] nSourceHeight = getHeightOfViews();

				/* create graphic source obj with color field from drawstring*/
				Graphics2D g2d = (Graphics2D) g;

				/* for begin heigth of last chart */
				int nTotalHeight = 0;

				/* scroll set offset */
				int scrollSetOff = (int) mspCharts.getScrollViewPort().getViewRect().getY();
				// Drawing starts shifted up by the viewport's scroll offset so the strip moves
				// with the scrolled charts.
				nTotalHeight -= scrollSetOff;
	
				/* for the width */
				int width = getSize().width;

				/* draw the straight line between two different Data Source view's */
				for(int j=0; j<(dataSources.length-1); j++)
					{
						// Sources whose views are 3 pixels or less get no separator; the last
						// source never gets one.
						if(nSourceHeight[j] > 3)
							{
								/* white line */
								g2d.setColor(SystemColor.controlLtHighlight);
								// Highlight at boundary - 4, three text-coloured lines, then
								// shadow at the boundary form a 5-pixel band ending where the view
								// ends.
								g2d.drawLine( 0, nTotalHeight+nSourceHeight[j]-4, width-1, nTotalHeight+nSourceHeight[j]-4);
								
								/* dark gray line*/
								g2d.setColor(SystemColor.controlShadow);
								g2d.drawLine( 0, nTotalHeight+nSourceHeight[j], width-1, nTotalHeight+nSourceHeight[j]);

								/* simple white background */
								g2d.setColor(SystemColor.text);
								g2d.drawLine( 0, nTotalHeight+nSourceHeight[j]-3, width-1,  nTotalHeight+nSourceHeight[j]-3 );
								g2d.drawLine( 0, nTotalHeight+nSourceHeight[j]-2, width-1,  nTotalHeight+nSourceHeight[j]-2 );
								g2d.drawLine( 0, nTotalHeight+nSourceHeight[j]-1, width-1,  nTotalHeight+nSourceHeight[j]-1 );

								/* increment */
								nTotalHeight += nSourceHeight[j];
							}
					}

				/* write font as bold */
				g2d.setFont(fontHeadLine);
				FontMetrics fm = g2d.getFontMetrics();

				/* increment total height of chart */
				nTotalHeight = 0 - scrollSetOff;

				/* write name of data source. */
				for(int j=0; j<dataSources.length; j++)
					{
						/* skip views too small for a name */
						if(nSourceHeight[j] > 4)
							{
								/* String representation of DataSource, solely its breadth */
								StringBuffer strDataSource = new StringBuffer(dataSources[j].toString());

								/* Toolong ? Cut ends before ... */
								int wi = fm.stringWidth(dataSources[j].toString());
								// Shortens until the text is narrower than the view height minus
								// 4, e.g. under 96 for a 100-pixel view; the first pass drops one
								// char and adds "...", later passes drop the dots plus one char
								// and add them again, and fewer than 4 chars stop it with wi
								// possibly still too wide.
								while( wi >= (nSourceHeight[j]-4) )
									{

										/* at last iteration: append "..." */
										if( strDataSource.toString().endsWith ( "..." ) )
											{

												/* impossible to shorten length */
												if( strDataSource.length() < 4)
												{
													break;
												}

												/* shorten by 4 chars: the dots and one more */
												else
												{
													strDataSource.setLength( strDataSource.length()-4 );
												}

											}
										else
											{

												/* impossible to shorten the length */
												if( strDataSource.length() < 1 )
													{
														break;
													}

												/* shorten by 1 (single) character */
												else
													strDataSource.setLength( strDataSource.length()-1 );
											}

										/* anyway: append "..." */
										strDataSource.append( "..." );

										/* get the stringwidht of the current String */
										wi = fm.stringWidth( strDataSource.toString() );
									}

								/* set rotation and paint string */
								g2d.rotate(4.71 ,fm.getHeight()-fm.getLeading()-2 ,
												nTotalHeight +(nSourceHeight[j]+wi)/2);
								g2d.setColor(SystemColor.inactiveCaptionText);
								/* draw the real text */
								int xRotated = fm.getHeight();
								// A rotation of 4.71 radians, about three quarters of a turn,
								// makes the text read bottom to top; baseline y = top + (height +
								// wi) / 2 centres it, e.g. top 0, height 100, wi 60 puts the text
								// from y 80 up to y 20.
								int yRotated = nTotalHeight+(nSourceHeight[j]+wi)/2 ;
								g2d.drawString(strDataSource.toString(), xRotated  , yRotated);
								/* remove rotation transformation */
								g2d.rotate(-4.71 ,fm.getHeight()-fm.getLeading()-2 ,
												nTotalHeight +(nSourceHeight[j]+wi)/2);
							}
						// The offset advances for skipped views too, so later names stay aligned
						// with their views.
						nTotalHeight += nSourceHeight[j];
					}
			}


		/** Get Heights of View Panels.
		*/
		private int[] getHeightOfViews()
			{
				int[] nCountViews = new int[dataSources.length];
				// gridYLoc holds divider positions; n dividers separate n + 1 charts, so the loop
				// below visits gridYLoc.length + 1 rows.
				int[] gridYLoc = mspCharts.getGridYLoc();
				int[] nViewHeight = new int[dataSources.length];
				int nPos = -1;
				DataSourceHolder dsh = null;
				IChartView cv = null;

				/* Count the amount of Chart of every DataSource. */
				for(int i=0; i <= gridYLoc.length; i++)
					{
						/* get the actual chart view */
						cv = (IChartView) mspCharts.getComponent( 0 , i);

						/* check for null */
						if(cv != null)
							{
								/* get the data source of the actual view */
								dsh = (DataSourceHolder) cv.getDataSource();

								/* find out, which of the data sources the
								* actual one is equal to.
								*/
								for(int j=0; j<dataSources.length; j++)
									{
										// A view counts for every source sharing its root data
										// source.
										if(dsh.hasSameRootDs(dataSources[j]))
											nCountViews[j]++;
									}
							}
					}

				/* calculate the view heights */
				for(int j=0; j<dataSources.length; j++)
					{
						if(nCountViews[j] == 0)
							{
								/* force invisibility if no view is available */
								nViewHeight[j] = 0;
							}
						else
							{

								/* index of the last chart of this source set */
								nPos += nCountViews[j];

								/* view height: divider <=> end of splitpane  */
								if( nPos == gridYLoc.length )
									nViewHeight[j] = mspCharts.getHeight();
								else
									nViewHeight[j] = gridYLoc[nPos];

								/* no first chart => offset with heigth of above charts. */
								if(j != 0)
									{
										/* avoid a negative index */
										int index = nPos - nCountViews[j];
										// Subtracts the end of the previous source's last chart,
										// e.g. dividers {100, 200, 300} with two charts each: the
										// first source gets 200 + 2, the second gets the pane
										// height minus 200.
										if( index >= 0 )
											nViewHeight[j] -= gridYLoc[nPos - nCountViews[j]];
									}
								else
									{
										/* add 2 pixels to the views of the first data source */
										nViewHeight[j] += 2;
									}
							}
					}

				return(nViewHeight);
			}

		public void stateChanged(ChangeEvent e)
			{
				repaint();
			}

		public void dispose()
			{
				this.dataSources = null;
				this.mspCharts = null;
			}
	}
