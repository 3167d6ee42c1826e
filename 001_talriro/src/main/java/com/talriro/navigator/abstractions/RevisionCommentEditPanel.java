package com.talriro.navigator.abstractions;

public class RevisionCommentEditPanel extends javax.swing.JPanel
{
}
