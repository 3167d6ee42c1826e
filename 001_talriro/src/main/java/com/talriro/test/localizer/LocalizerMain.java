/*
 * Runs LocalizerParser.parseSources once with four fixed arguments; the command-line arguments are
 * ignored.
 */
package com.talriro.test.localizer;

import com.talriro.utility.LocalizerParser;

/**
 * @see LocalizerParser
 */
public class LocalizerMain {

    public static void main(String[] args) {
        LocalizerParser.parseSources(
        "java",
        "",
        "resources",
        true);
    }

}
