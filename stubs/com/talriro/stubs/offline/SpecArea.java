/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the spec
 * channels of the LDS folders and their spec CKCs.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.IntHolder;

import com.talriro.caps.exceptions.ApplicationException;

/**
 * The spec channels and spec CKCs, kept with the SPC channels and CKCs of {@link ChannelArea}
 * (one id space; a spec channel has the channel type "S"), so the folders and channels list them
 * as they list those. A spec channel lies in an LDS folder of its LDS; a delete takes its spec
 * CKCs with it.
 */
public class SpecArea
{
	private final SpaceAdminStandIn server;

	SpecArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	private Record channel(int id) throws ApplicationException
	{
		Record channel = SpaceAdminStandIn.get(server.channels.channels, id, "spec channel");
		if (!"S".equals(channel.get("channel_type")))
		{
			throw SpaceAdminStandIn.error("channel " + id + " is no spec channel");
		}
		return channel;
	}

	private Record ckc(int channel, int id) throws ApplicationException
	{
		channel(channel);
		return server.channels.chartOf(channel, id);
	}

	/** The spec CKCs of a spec channel. */
	private List<Record> ckcsOf(int channel)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record ckc : server.channels.ckcs.values())
		{
			if (ckc.id("ch_id") == channel)
			{
				result.add(ckc);
			}
		}
		return result;
	}

	/**
	 * w_spec_ch_sdt: inserts a spec channel into an LDS folder of its LDS (function flag 0) or
	 * updates it, if it was not updated since the client read it.
	 */
	public void w_spec_ch_sdt(Call call) throws ApplicationException
	{
		Record folder = SpaceAdminStandIn.get(server.lds.folders, call.i("folder_id"), "LDS folder");
		if (folder.id("folder_type") != LdsArea.FOLDER_TYPE_LDS || folder.id("root_object_id") != call.i("lds_id"))
		{
			throw SpaceAdminStandIn.error("folder " + folder.id() + " is no LDS folder of LDS " + call.i("lds_id"));
		}
		if (call.s("function_flag") != 0)
		{
			channel(call.i("ch_id"));
		}
		Record channel = SpaceAdminStandIn.save(server.channels.channels, call, "ch_id",
				server.channels.channels.isEmpty() ? 1 : server.channels.channels.lastKey() + 1);
		channel.put("rcn_exkey_id_keyval", call.in("recnum_exkey_id_keyv"));
		server.revisions.written(call, PathArea.TYPE_SPEC, channel.id(), 0, channel);
		server.channels.write(channel);
	}

	/** w_spec_ch_gdt: the details of a spec channel, as they are or as a revision of it kept them */
	public void w_spec_ch_gdt(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(PathArea.TYPE_SPEC, call.i("ch_id"), 0, call.s("revision_id"), channel(call.i("ch_id"))));
	}

	/** w_spec_ch_del: deletes a spec channel with its spec CKCs, if it was not updated since the client read it */
	public void w_spec_ch_del(int ch_id, int inp_updated) throws ApplicationException
	{
		channel(ch_id);
		SpaceAdminStandIn.unchanged(server.channels.channels, ch_id, inp_updated, "spec channel");
		for (Record ckc : ckcsOf(ch_id))
		{
			server.channels.ckcs.remove(ckc.id());
		}
		server.channels.channels.remove(ch_id);
		server.channels.unwrite(ch_id, -1);
	}

	/** w_spec_ch_mark_del: marks a spec channel and its spec CKCs deleted */
	public void w_spec_ch_mark_del(int ch_id, int inp_updated, String p3, String revComment, short p5, IntHolder del_date)
			throws ApplicationException
	{
		channel(ch_id);
		del_date.value = ChannelArea.markDeleted(SpaceAdminStandIn.unchanged(server.channels.channels, ch_id, inp_updated,
				"spec channel"), ckcsOf(ch_id));
		server.channels.rewrite(ch_id);
	}

	/** w_spec_ch_undel: clears the delete mark of a spec channel and of the spec CKCs marked with it */
	public void w_spec_ch_undel(int ch_id, int inp_updated, String p3, String revComment, short p5, IntHolder updated)
			throws ApplicationException
	{
		channel(ch_id);
		updated.value = ChannelArea.undelete(SpaceAdminStandIn.unchanged(server.channels.channels, ch_id, inp_updated,
				"spec channel"), ckcsOf(ch_id));
		server.channels.rewrite(ch_id);
	}

	/**
	 * w_spec_ckc_sdt: inserts a spec CKC into a spec channel (function flag 0) or updates it, if
	 * it was not updated since the client read it.
	 */
	public void w_spec_ckc_sdt(Call call) throws ApplicationException
	{
		Record channel = channel(call.i("ch_id"));
		if (call.s("function_flag") != 0)
		{
			ckc(channel.id(), call.i("ckc_id"));
		}
		Record ckc = SpaceAdminStandIn.save(server.channels.ckcs, call, "ckc_id", server.channels.ckcs.isEmpty() ? 1 : server.channels.ckcs.lastKey() + 1);
		ckc.put("owner", channel.get("owner"));
		ckc.put("perm_domain_id", channel.get("perm_domain_id"));
		server.revisions.written(call, PathArea.TYPE_SPEC, channel.id(), ckc.id(), ckc);
		server.channels.writeCkc(channel, ckc);
	}

	/** w_spec_ckc_gdt: the details of a spec CKC, as they are or as a revision of it kept them */
	public void w_spec_ckc_gdt(Call call) throws ApplicationException
	{
		call.load(server.revisions.at(PathArea.TYPE_SPEC, call.i("ch_id"), call.i("ckc_id"), call.s("revision_id"),
				ckc(call.i("ch_id"), call.i("ckc_id"))));
	}

	/** w_spec_ckc_del: deletes a spec CKC, if it was not updated since the client read it */
	public void w_spec_ckc_del(int ch_id, int ckc_id, int inp_updated) throws ApplicationException
	{
		ckc(ch_id, ckc_id);
		server.channels.ckcs.remove(SpaceAdminStandIn.unchanged(server.channels.ckcs, ckc_id, inp_updated, "spec CKC").id());
		server.channels.unwrite(ch_id, ckc_id);
	}

	/** w_spec_ckc_mark_del: marks a spec CKC deleted */
	public void w_spec_ckc_mark_del(int ch_id, int ckc_id, int inp_updated, String p4, String revComment, short p6,
			IntHolder del_date) throws ApplicationException
	{
		ckc(ch_id, ckc_id);
		del_date.value = ChannelArea.markDeleted(SpaceAdminStandIn.unchanged(server.channels.ckcs, ckc_id, inp_updated, "spec CKC"),
				new ArrayList<Record>());
		server.channels.rewrite(ch_id);
	}

	/** w_spec_ckc_undel: clears the delete mark of a spec CKC */
	public void w_spec_ckc_undel(int ch_id, int ckc_id, int inp_updated, String p4, String revComment, short p6,
			IntHolder updated) throws ApplicationException
	{
		ckc(ch_id, ckc_id);
		updated.value = ChannelArea.undelete(SpaceAdminStandIn.unchanged(server.channels.ckcs, ckc_id, inp_updated, "spec CKC"),
				new ArrayList<Record>());
		server.channels.rewrite(ch_id);
	}
}
