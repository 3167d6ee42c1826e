/*
 * The constructor reads the common program list from "common.program_num" and the
 * "common.<i>.name" and "common.<i>.path" keys. appendLdsPrograms adds the list for one LDS id,
 * once per id, and records that LDS's initial last-launched program. LDS lists and last-launched
 * programs are kept in Hashtables keyed by LDS id, so a null id or a null program throws
 * NullPointerException.
 */
package com.talriro.space.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Extracts "open outer program" properties from the given properties.
 */
public final class LaunchExtProgramProperties
{
    private static Logger log4j = Logger.getLogger (LaunchExtProgramProperties.class);
    private static String COMMON = "common.";
    private static String LDS = "lds.";
    private static String PROGR_NUM = "program_num";
    private static String NAME = ".name";
    private static String PATH = ".path";
    private static String DEFAULT_PROGR = ".default_program";

    /** All common programs. */
    private List<Program> commonPrograms = new ArrayList<Program>();
    /** LDS id --> LDS-specific programs. */
    private Map<Integer, List<Program>> ldsPrograms = new Hashtable<Integer, List<Program>>();
    /** This map associates the last launched external application
     *  to the hosting LDS id. */
    private Map<Integer, Program> lastLaunchedProgram = new Hashtable<Integer, Program>();

    public LaunchExtProgramProperties (Properties props)
    {
        String programNumText = props.getProperty (COMMON + PROGR_NUM, "0");
        int commonProgramNum = 0;
        try
        {
            // The sign is dropped, so "-3" loads three programs. Text that cannot be parsed is
            // logged and leaves the count at 0. Integer.MIN_VALUE stays negative under Math.abs,
            // so no programs are loaded.
            commonProgramNum = Math.abs (Integer.parseInt (programNumText));
        }
        catch (NumberFormatException nfe)
        {
            log4j.warn ("Unable to parse into int: " + programNumText, nfe);
        }

        for (int i=0; i<commonProgramNum; i++)
        {
            // A missing name or path becomes an empty string, so gaps in the numbering still
            // produce a Program.
            String namePropValue = props.getProperty (COMMON + i + NAME, "");
            String pathPropValue = props.getProperty (COMMON + i + PATH, "");
            Program program = new Program (namePropValue, pathPropValue);
            commonPrograms.add (program);
        }
    }

    public void appendLdsPrograms (Properties props, Integer ldsId)
    {
        // Only the first call for an id takes effect. Later calls, even with other properties,
        // change neither the list nor the default program.
        if (ldsPrograms.get (ldsId) != null) return;

        int ldsProgramNum = 0;
        // For LDS id 5 the count key is "lds.5.program_num" and the entries are "lds.5.0.name",
        // "lds.5.0.path", and so on.
        String programNumText = props.getProperty (LDS + ldsId +"." + PROGR_NUM, "0");
        try
        {
            ldsProgramNum = Math.abs (Integer.parseInt (programNumText));
        }
        catch (NumberFormatException nfe)
        {
            log4j.warn ("Unable to parse into int: " + programNumText, nfe);
        }

        List<Program> ldsProgramList = new ArrayList<Program> ();
        for (int i=0; i<ldsProgramNum; i++)
        {
            String namePropValue = props.getProperty (LDS + ldsId + "." + i + NAME, "");
            String pathPropValue = props.getProperty (LDS + ldsId + "." + i + PATH, "");
            Program program = new Program (namePropValue, pathPropValue);
            ldsProgramList.add (program);
        }
        ldsPrograms.put (ldsId, ldsProgramList);

        // determines, which program is default for this LDS
        String defPropValue = props.getProperty (LDS + ldsId + DEFAULT_PROGR, "").trim ();
        Program defProgram = null;
        // The property value is used as a key prefix: the value "common.1" reads "common.1.name"
        // and "common.1.path". A new Program is built from these rather than taken from one of the
        // lists.
        if (defPropValue.length () > 0)
        {
            // default is taken from the LDS section
            String namePropValue = props.getProperty (defPropValue + NAME, "");
            String pathPropValue = props.getProperty (defPropValue + PATH, "");
            defProgram = new Program (namePropValue, pathPropValue);
        }
        else if (commonPrograms.size () > 0)
        {
            // default is taken from the commons section
            defProgram = commonPrograms.get (0);
        }
        // With no default key and no common programs, nothing is stored, and
        // getLastLaunchedProgram returns null for this id.
        if (defProgram != null) lastLaunchedProgram.put (ldsId, defProgram);
    }

    public List<Program> getCommonPrograms ()
    {
        // Returns the internal list itself, not a copy.
        return commonPrograms;
    }

    public List<Program> getLdsPrograms (Integer ldsId)
    {
        // Returns null for an id that appendLdsPrograms has not handled.
        return ldsPrograms.get (ldsId);
    }

    public Program getLastLaunchedProgram (Integer ldsId)
    {
        Program program = lastLaunchedProgram.get (ldsId);
        log4j.info ("Last launched program = " + program);
        return program;
    }

    public void setLaunchedLastProgram (Integer ldsId, Program aProgram)
    {
        // Replaces the default chosen in appendLdsPrograms, which is why the getter is named for
        // the last launched program.
        lastLaunchedProgram.put (ldsId, aProgram);
    }
}
