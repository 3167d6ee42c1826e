/*
 * Writes properties text to a temporary file and reads it through MultiServerProperties. The tests
 * check how host:port values are split, how a key prefixed with the selected server overrides the
 * common key, and how getServerConfig fills a missing host or port from its arguments.
 */
package com.talriro.ua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talriro.caps.ServerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;

/**
 * The server settings the navigator factory reads: host:port values, the values of the selected
 * server of a multi server installation, and the defaults for what a setting leaves out.
 */
public class MultiServerPropertiesTest
{
    private static String write(String content) throws IOException
    {
        // The file is deleted when the JVM exits, so each test writes its own without cleanup.
        File file = File.createTempFile("msp", ".properties");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            w.write(content);
        }
        return file.getPath();
    }

    @Test
    public void singleServerSplitsHostAndPort() throws IOException
    {
        MultiServerProperties msp = new MultiServerProperties(write("ua_server=uahost:10023\nbad=host:port\n"));
        assertFalse(msp.isMultiple());
        assertNull(msp.getSelectedServer());
        assertEquals("uahost", msp.getNode("ua_server"));
        assertEquals(10023, msp.getPort("ua_server"));
        // A port that is not a number gives 0, and a missing key gives a null host.
        assertEquals(0, msp.getPort("bad"));
        assertNull(msp.getNode("missing"));
    }

    @Test
    public void portAboveShortRangeIsKept() throws IOException
    {
        MultiServerProperties msp = new MultiServerProperties(write("ua_server=uahost:40000\n"));
        ServerConfig config = msp.getServerConfig("ua_server", "space", (short) 10023, 60);
        // The mask reads the port's low 16 bits as unsigned, so a value stored as a wrapped short
        // still compares equal to 40000.
        assertEquals(40000, config.getPort() & 0xFFFF);
    }

    @Test
    public void selectedServerValuesWin() throws IOException
    {
        // plant2 is selected and has its own plant2.ua_server; plant1 has no key of its own and
        // falls back to the common ua_server.
        MultiServerProperties msp = new MultiServerProperties(
            write("servers=plant1, plant2\nua_server=common:1\nplant2.ua_server=p2host:2\n"), "plant2");
        assertTrue(msp.isMultiple());
        assertEquals("p2host", msp.getNode("ua_server"));
        msp.setSelectedServer("plant1");
        assertEquals("common", msp.getNode("ua_server"));
        // Selecting null falls back to plant1, the first listed server.
        msp.setSelectedServer(null);
        assertEquals("plant1", msp.getSelectedServer());
    }

    @Test
    public void serverConfigTakesDefaultsForMissingParts() throws IOException
    {
        MultiServerProperties msp = new MultiServerProperties(write("stat=stathost\n"));
        // The value has no port, so the default 10021 is used while the host comes from the file.
        ServerConfig partial = msp.getServerConfig("stat", "space", (short) 10021, 60);
        assertEquals("stathost", partial.getHost());
        assertEquals(10021, partial.getPort());
        // A missing key takes both the host and the port from the arguments.
        ServerConfig none = msp.getServerConfig("missing", "space", (short) 10020, 60);
        assertEquals("space", none.getHost());
        assertEquals(10020, none.getPort());
    }
}
