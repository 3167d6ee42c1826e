/*
 * main runs every step in one session in a fixed order, and each step needs the object the step
 * before it created: first the folder, then a channel in it, then a CKC on that channel, then
 * samples that the CKC filters by key value L1. sendSamples does not use the session; it posts
 * through the input API server named in the same settings file. The session is terminated in a
 * finally block, so it still ends when a later step throws.
 */
package com.talriro.space.api.examples;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;

import com.talriro.space.api.CKCConfig;
import com.talriro.space.api.ControlLimitsConfig;
import com.talriro.space.api.ICKC;
import com.talriro.space.api.IEventFolder;
import com.talriro.space.api.ILDS;
import com.talriro.space.api.ILDSFolder;
import com.talriro.space.api.ISPCChannel;
import com.talriro.space.api.ISample;
import com.talriro.space.api.ISampleTag;
import com.talriro.space.api.ISource;
import com.talriro.space.api.ISpaceAPISession;
import com.talriro.space.api.LDSFolderConfig;
import com.talriro.space.api.NotPermittedException;
import com.talriro.space.api.ProcessIndex;
import com.talriro.space.api.SPCChExtractorKey;
import com.talriro.space.api.SPCChannelConfig;
import com.talriro.space.api.ServerException;
import com.talriro.space.api.SpaceAPISessionFactory;
import com.talriro.space.inputapi.SpaceRawValue;
import com.talriro.space.inputapi.SpaceRequest;
import com.talriro.space.inputapi.SpaceSample;

/**
 * Example program of the public API: logs in, walks the hierarchy, creates an LDS folder, an SPC
 * channel and a CKC in an LDS and finds them by id and by name, sends samples to the CKC through
 * the input API, reads them back, flags, comments and tags one, calculates the control limits and
 * process indexes of the CKC, deletes the folder, and shows how a wrong password and a refused
 * call are answered.
 * <p>
 * Start: {@code SpaceAPIExample SETTINGS_FILE USER PASSWORD LDS_ID}; the settings file names the
 * servers of the API ({@code ua_server}, {@code space_offline_server}, ...) and the input API
 * server ({@code space_online_server}). The LDS needs an extractor key; the CKC takes the value
 * L1 of its first key.
 */
public class SpaceAPIExample {

	public static void main(String[] args) throws Exception {
		// All four arguments are required; with fewer, the usage line is printed and the program
		// exits with status 1.
		if (args.length < 4) {
			System.err.println("usage: SpaceAPIExample SETTINGS_FILE USER PASSWORD LDS_ID");
			System.exit(1);
		}
		String settings = args[0];
		// Appending "?" to the password makes this first login fail on purpose. Only
		// NotPermittedException is caught, so any other failure ends main before the real login
		// below.
		try {
			SpaceAPISessionFactory.createSpaceAPISession(args[1], args[2] + "?", settings, "SpaceAPIExample");
		} catch (NotPermittedException e) {
			System.out.println("Wrong password refused: " + e.getMessage());
		}
		ISpaceAPISession session = SpaceAPISessionFactory.createSpaceAPISession(args[1], args[2], settings, "SpaceAPIExample");
		try {
			// Walks the hierarchy top down (source, LDS, folder, SPC channel, CKC), indenting each
			// level by two more spaces.
			for (ISource source : session.getAllSources()) {
				System.out.println("Data source " + source.getId() + " " + source.getName());
				for (ILDS lds : source.getAllLDSes()) {
					System.out.println("  LDS " + lds.getId() + " " + lds.getName());
					for (ILDSFolder folder : lds.getAllLDSFolders()) {
						System.out.println("    LDS folder " + folder.getId() + " " + folder.getConfig().getName());
						for (ISPCChannel channel : folder.getAllSPCChannels()) {
							System.out.println("      SPC channel " + channel.getId() + " " + channel.getParameterName());
							for (ICKC ckc : channel.getAllCKCs()) {
								System.out.println("        CKC " + ckc.getId() + " " + ckc.getConfig().getName());
							}
						}
					}
				}
			}
			for (IEventFolder eventFolder : session.getAllEventFolders()) {
				System.out.println("Event folder " + eventFolder.getId() + " " + eventFolder.getConfig().getName() + ": "
						+ eventFolder.getAllCorrectiveActions().length + " corrective actions, " + eventFolder.getAllTSGs().length
						+ " TSGs, " + eventFolder.getAllAlarms().length + " alarms");
			}

			// args[3] must be an integer LDS id; otherwise parseInt throws.
			ILDS lds = session.getLDS(Integer.parseInt(args[3]));
			// Starts from the LDS's default folder configuration and changes only the name.
			LDSFolderConfig folderConfig = lds.getLDSFolderDefaultConfig();
			folderConfig.setName("API example");
			ILDSFolder folder = lds.createLDSFolder(folderConfig);
			System.out.println("Created LDS folder " + folder.getId() + " " + folder.getConfig().getName());

			SPCChannelConfig channelConfig = folder.getSPCChannelDefaultConfig();
			channelConfig.setName("Width by line");
			channelConfig.setParameterName("width");
			channelConfig.setParameterUnit("mm");
			// Keeps only the first channel key, fixed to SPCChExtractorKey.STAR, so the channel
			// carries exactly one key.
			SPCChExtractorKey[] keys = channelConfig.getAllSPCChannelKeys();
			keys[0].setFixedValue(SPCChExtractorKey.STAR);
			channelConfig.setSPCChannelKeys(new SPCChExtractorKey[] {keys[0]});
			ISPCChannel channel = folder.createSPCChannel(channelConfig);
			System.out.println("Created SPC channel " + channel.getId() + " " + channel.getParameterName());

			CKCConfig ckcConfig = channel.getCKCDefaultConfig();
			// Fixing the first filter key to L1 matches exkeys[0] in sendSamples; this is what
			// lets the samples sent later reach this CKC.
			SPCChExtractorKey[] ckcKeys = ckcConfig.getFilterKeys();
			ckcKeys[0].setFixedValue("L1");
			ckcConfig.setFilterKeys(ckcKeys);
			ICKC ckc = channel.createCKC(ckcConfig);
			System.out.println("Created CKC " + ckc.getId() + " " + ckc.getConfig().getName());
			// Reads the new objects back through the session by id and through the LDS by name,
			// showing that both lookups reach them.
			System.out.println("Found by id: CKC " + session.getCKC(channel.getId(), ckc.getId()).getConfig().getName() + " of channel "
					+ session.getSPCChannel(channel.getId()).getConfig().getName() + "; by name: "
					+ lds.getAllSPCChannelsNamed("Width by line").length + " channel(s) named Width by line");

			// Five rows of three raw values become five samples of size 3.
			sendSamples(settings, lds, new double[][] {{10.1, 9.9, 10.0}, {10.2, 10.1, 9.8}, {9.9, 10.0, 10.3}, {10.0, 9.7, 10.1}, {10.4, 10.0, 9.9}});

			ISample[] samples = ckc.getSamples(null, null, 0, 100, false);
			for (ISample sample : samples) {
				System.out.println("Sample " + sample.getLongId() + " of " + sample.getDate() + ": mean " + sample.getStatistics().getMean());
			}
			// samples[0] requires at least one sample to have reached the CKC; an empty result
			// throws here, and the finally block still terminates the session.
			samples[0].flag();
			samples[0].setInternalComment("gauge checked");
			List<ISampleTag> tags = session.getAllStandardSampleTags(true);
			if (!tags.isEmpty()) {
				samples[0].attachSampleTags(tags.subList(0, 1), "tagged by the API example");
			}
			// The samples are fetched again so the printout shows the stored flag, comment and
			// tags rather than the local object.
			ISample first = ckc.getSamples(null, null, 0, 100, false)[0];
			System.out.println("Sample " + first.getLongId() + " flagged: " + first.isInternallyFlagged() + ", comment: "
					+ first.getInternalComment() + ", tags: " + first.getSampleTags().stream().map(ISampleTag::getName).collect(Collectors.toList()));

			ControlLimitsConfig limits = ckc.calculateControlLimits(null, null, 100, false, null);
			System.out.println("Control limits of the mean: " + limits.getLimitValue(ControlLimitsConfig.MEAN_VALUE_LCL) + " / "
					+ limits.getLimitValue(ControlLimitsConfig.MEAN_VALUE_CENTER) + " / " + limits.getLimitValue(ControlLimitsConfig.MEAN_VALUE_UCL));
			ProcessIndex[] indexes = session.getAllProcessIndexes();
			// calculateProcessIndexes fills the values into the indexes array, which is then
			// printed; only the keys 1000, 2100 and 2300 are shown.
			ckc.calculateProcessIndexes(null, null, 100, indexes, false, false, null);
			for (ProcessIndex index : indexes) {
				if (Arrays.asList("1000", "2100", "2300").contains(index.getKey())) {
					System.out.println("Process index " + index.getName() + ": " + index.getValue());
				}
			}

			folder.delete();
			System.out.println("Deleted LDS folder " + folder.getId());
			// A second delete of the same folder is expected to fail; its ServerException is
			// printed instead of ending main.
			try {
				folder.delete();
			} catch (ServerException e) {
				System.out.println("Refused: " + e.getMessage());
			}
		} finally {
			session.terminate();
		}
	}

	/** Sends one sample a second of the rows of raw values to the first LDS key value L1. */
	private static void sendSamples(String settings, ILDS lds, double[][] rows) throws Exception {
		// The settings file is read again here only to get the input API bind string
		// space_online_server.
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(settings)) {
			properties.load(in);
		}
		// One extractor key value per LDS key: all are empty except the first, which is L1. With
		// three keys this gives {"L1", "", ""}; every data key value is empty.
		String[] exkeyNames = lds.getConfig().getExtractorKeyNames();
		String[] exkeys = new String[exkeyNames.length];
		Arrays.fill(exkeys, "");
		exkeys[0] = "L1";
		String[] dakeys = new String[lds.getConfig().getDataKeyNames().length];
		Arrays.fill(dakeys, "");
		// Truncates now to whole seconds, then steps back one second per row. With 5 rows the
		// samples are dated 5, 4, 3, 2 and 1 seconds before that second, all in the past and in
		// order.
		long start = System.currentTimeMillis() / 1000 * 1000 - rows.length * 1000L;
		for (int i = 0; i < rows.length; i++) {
			// One request carries exactly one sample; every raw value repeats the same key arrays.
			SpaceRequest request = new SpaceRequest(lds.getId(), lds.getName(), 0, new Date(start + i * 1000L),
					SpaceRequest.DISPLAY_INTERNAL, exkeys, exkeyNames, dakeys);
			SpaceSample sample = new SpaceSample("width", "mm");
			SpaceRawValue[] raws = new SpaceRawValue[rows[i].length];
			for (int j = 0; j < raws.length; j++) {
				raws[j] = new SpaceRawValue(rows[i][j], exkeys, dakeys);
			}
			sample.setRawValues(raws);
			Vector<SpaceSample> samples = new Vector<SpaceSample>();
			samples.add(sample);
			request.setSamples(samples);
			request.setBindString(properties.getProperty("space_online_server"));
			// invoke reports failure by returning false; the stored exception is then thrown, so
			// no later rows are sent.
			if (!request.invoke()) {
				throw request.getException();
			}
			System.out.println("Sent sample " + sample.getSampleId() + " to " + sample.getCKCHit().length + " CKC(s)");
		}
	}
}
