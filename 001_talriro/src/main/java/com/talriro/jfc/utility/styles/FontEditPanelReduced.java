package com.talriro.jfc.utility.styles;

/** SKELETON */
public class FontEditPanelReduced extends FontEditPanel {
}
