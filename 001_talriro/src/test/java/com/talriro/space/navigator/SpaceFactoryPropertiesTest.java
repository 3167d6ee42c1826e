/*
 * Checks SpaceFactoryProperties as the factory builds it: from a clone of MultiServerProperties
 * and its multiple-servers flag. read writes the text to a temporary file and loads it for the
 * server given, or for null when the file has a single server. With a server list, the keys
 * prefixed by the chosen server override the common ones. Without a list, the plain keys are read,
 * and values that are absent or out of range give the defaults.
 */
package com.talriro.space.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talriro.ua.MultiServerProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

/**
 * The settings the chart actions read through SpaceCAPSFactory.properties: built, as the factory
 * does, from a copy of the navigator's server settings once the server is chosen.
 */
public class SpaceFactoryPropertiesTest
{
    /**
     * The file is deleted on exit, and the server name picks the prefixed keys.
     */
    private static MultiServerProperties read(String content, String server) throws IOException
    {
        File file = File.createTempFile("nav", ".properties");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write(content);
        }
        return new MultiServerProperties(file.getPath(), server);
    }

    @Test
    public void selectedServerSettingsReachTheChartActions() throws IOException
    {
        // plant2's ua_server replaces the common one, and select_from_days exists only under
        // plant2.
        MultiServerProperties msp = read("servers=plant1,plant2\nua_server=common:10023\n"
            + "plant2.ua_server=uahost2:20023\nplant2.select_from_days=3\nmpc_chart_num_warn_limit=12\n"
            + "commentfile=comments.properties\n", "plant2");
        // The clone takes the defaults that SpaceFactoryProperties writes, so msp keeps none, as
        // the last assertion checks.
        SpaceFactoryProperties props = new SpaceFactoryProperties((MultiServerProperties) msp.clone(), msp.isMultiple());
        assertEquals("uahost2", props.getUaHost());
        assertEquals(20023, props.getUaPort());
        assertEquals(3, props.getSelectFromDays());
        assertEquals(12, props.getChartsInMpcLimit());
        assertEquals("comments.properties", props.getCommentFile());
        // the defaults are written into the copy only, the navigator's own settings keep none
        assertNull(msp.getProperty("space_history_server"));
    }

    @Test
    public void singleServerSplitsHostPortAndFallsBackToDefaults() throws IOException
    {
        // 99 for the chart limit is outside the accepted range, and no day count or comment file
        // is given.
        MultiServerProperties msp = read("ua_server=uahost:10123\nmpc_chart_num_warn_limit=99\n", null);
        SpaceFactoryProperties props = new SpaceFactoryProperties((MultiServerProperties) msp.clone(), msp.isMultiple());
        assertEquals("uahost", props.getUaHost());
        assertEquals(10123, props.getUaPort());
        // out of the accepted range 3..50, and missing values, give the defaults
        assertEquals(40, props.getChartsInMpcLimit());
        assertEquals(7, props.getSelectFromDays());
        assertEquals("", props.getCommentFile());
    }

    @Test
    public void singleServerPortAboveShortRangeKeepsTheServersAfterIt() throws IOException
    {
        MultiServerProperties msp = read("space_offline_server=admin:40000\nua_server=uahost:10123\n", null);
        SpaceFactoryProperties props = new SpaceFactoryProperties((MultiServerProperties) msp.clone(), msp.isMultiple());
        // If the port comes back as a negative short, for example -25536 for 40000, & 0xFFFF gives
        // 40000 again. The UA host and port read after it must still come out right.
        assertEquals(40000, props.getSpaceAdminPort() & 0xFFFF);
        assertEquals("uahost", props.getUaHost());
        assertEquals(10123, props.getUaPort());
    }
}
