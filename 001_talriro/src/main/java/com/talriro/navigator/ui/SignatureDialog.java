package com.talriro.navigator.ui;

public class SignatureDialog extends javax.swing.JDialog
{
}
