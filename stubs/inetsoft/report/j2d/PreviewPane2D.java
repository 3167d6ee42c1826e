/*
 * Stand-in for inetsoft.report.j2d.PreviewPane2D of the commercial report library inetsoft.report,
 * which no registry serves. Written from the calls of this project only.
 */
package inetsoft.report.j2d;

/**
 * The preview pane the report windows show; the same as JPreviewPane.
 */
public class PreviewPane2D extends JPreviewPane {
	private static final long serialVersionUID = 1L;
}
