package com.talriro.jfc.utility;

/** SKELETON */
public class PrintPreviewDialog extends CamDialog {
}
