/*
 * Part of the stand-in for the SPACE admin server of the suite (see SpaceAdminStandIn): the
 * bookmark folders and the bookmarks of objects in them.
 */
package com.talriro.stubs.offline;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.talriro.caps.exceptions.ApplicationException;

/**
 * The bookmark folders (below the bookmark root, parent -1, or below another folder) and the
 * bookmarks they hold, kept in memory as the clients write them. A bookmark names an object by
 * type, sub type, id and sub id (a CKC: type 1, sub type 1, channel and CKC id); it is answered
 * with the object's name, description, owner, division and its paths (see PathArea), and left out
 * while the object does not exist. A folder is shown to its owner and to users of its division, a
 * bookmark of a channel or CKC to the owner of the object and to users with read permission on
 * channels or CKCs in its division.
 */
public class BookmarkArea
{
	private static final String[] FOLDER_LIST = {"bmf_name", "bmf_desc", "owner", "bmf_author", "bmf_created", "bmf_updated",
			"bmf_updated_by", "perm_domain_id"};
	private static final String[] BOOKMARK_LIST = {"bookmark_id", "obj_id", "obj_sub_id", "object_type", "object_sub_type",
			"bm_author", "bm_created", "bm_updated", "bm_updated_by", "nav_path", "id_path", "object_description", "object_name",
			"object_owner", "object_division"};

	private final SpaceAdminStandIn server;
	final TreeMap<Integer, Record> folders = new TreeMap<Integer, Record>();
	final TreeMap<Integer, Record> bookmarks = new TreeMap<Integer, Record>();

	BookmarkArea(SpaceAdminStandIn server)
	{
		this.server = server;
	}

	/**
	 * w_bmfo_sdt: inserts a bookmark folder below the root (-1) or a folder (function flag 0), or
	 * updates (renames, moves) it, if it was not updated since the client read it.
	 */
	public void w_bmfo_sdt(Call call) throws ApplicationException
	{
		int parent = call.i("parent_folder_id");
		for (int id = parent; id != -1; id = SpaceAdminStandIn.get(folders, id, "bookmark folder").id("parent_folder_id"))
		{
			if (call.s("function_flag") != 0 && id == call.i("bmf_id"))
			{
				throw SpaceAdminStandIn.error("bookmark folder " + id + " can't be moved below itself");
			}
		}
		Record folder = SpaceAdminStandIn.save(folders, call, "bmf_id", folders.isEmpty() ? 1 : folders.lastKey() + 1);
		for (String name : new String[] {"author", "created", "updated", "updated_by"})
		{
			folder.put("bmf_" + name, folder.get(name));
		}
	}

	/** The bookmark folders below a folder (-1: the root) that the user may read, in id order. */
	private List<Record> folders(int parent, Call call)
	{
		List<Record> result = new ArrayList<Record>();
		for (Record folder : folders.values())
		{
			if (folder.id("parent_folder_id") == parent
					&& SpaceAdminStandIn.visible(folder, call.str("inp_owner"), (int[]) call.in("inp_perm_domain_id")))
			{
				result.add(folder);
			}
		}
		return result;
	}

	/**
	 * The bookmarks of the folders that the user may read, each with the values of its object;
	 * bookmarks of objects that do not exist are left out.
	 */
	private List<Record> bookmarks(List<Record> inFolders, Call call)
	{
		int[] divisions = (int[]) call.in("perm_domain_id2");
		List<Record> result = new ArrayList<Record>();
		for (Record folder : inFolders)
		{
			for (Record bookmark : bookmarks.values())
			{
				if (bookmark.id("bmf_id") != folder.id())
				{
					continue;
				}
				List<Record> path = server.paths.path(bookmark.id("object_type"), bookmark.id("object_sub_type"),
						bookmark.id("bm_id"), bookmark.id("bm_sub_id"), true);
				if (path == null)
				{
					continue;
				}
				Record object = path.get(path.size() - 1);
				boolean ckc = bookmark.id("object_type") == PathArea.TYPE_SPC && bookmark.id("object_sub_type") == 1;
				boolean readable = bookmark.id("object_type") != PathArea.TYPE_SPC || call.str("inp_owner").equals(object.get("owner"));
				// the divisions of the channels come first, then those of the CKCs
				int from = ckc ? call.s("ch_perm_num") : 0;
				for (int i = from; !readable && i < from + call.s(ckc ? "ckc_perm_num" : "ch_perm_num"); i++)
				{
					readable = divisions[i] == object.id("perm_domain_id");
				}
				if (readable)
				{
					Record view = new Record();
					view.putAll(bookmark);
					view.put("obj_id", bookmark.get("bm_id"));
					view.put("obj_sub_id", bookmark.get("bm_sub_id"));
					view.put("nav_path", server.paths.names(path));
					view.put("id_path", server.paths.ids(path));
					view.put("object_name", PathArea.name(object));
					view.put("object_description", "");
					for (String name : new String[] {"folder_description", "mpc_desc", "calc_def_desc", "ch_descr", "ckc_description", "query_desc",
							"rep_def_desc"})
					{
						view.put("object_description", object.containsKey(name) ? object.get(name) : view.get("object_description"));
					}
					view.put("object_owner", object.get("owner"));
					view.put("object_division", object.get("perm_domain_id"));
					result.add(view);
				}
			}
		}
		return result;
	}

	/**
	 * w_bmfo_gch: the bookmark folders directly below a folder (-1: the root) and the bookmarks
	 * that folder holds.
	 */
	public void w_bmfo_gch(Call call)
	{
		int parent = call.i("parent_folder_id");
		Record folder = new Record();
		folder.put("id", parent);
		List<Record> marks = bookmarks(java.util.Collections.singletonList(folder), call);
		call.list(folders(parent, call), FOLDER_LIST);
		call.list(folders(parent, call), "bookmark_folder_num", "bmf_id");
		call.list(marks, BOOKMARK_LIST);
		call.list(marks, "bookmark_num");
	}

	/**
	 * w_bm_get_all: the bookmark folders below a folder (-1: the root), each after its parent,
	 * and the bookmarks of that folder and of them, each with its folder.
	 */
	public void w_bm_get_all(Call call)
	{
		List<Record> tree = new ArrayList<Record>();
		int top = call.i("p3");
		for (int i = -1; i < tree.size(); i++)
		{
			tree.addAll(folders(i < 0 ? top : tree.get(i).id(), call));
		}
		call.list(tree, FOLDER_LIST);
		call.list(tree, "bookmark_folder_num", "id", "parent_folder_id");
		Record topFolder = new Record();
		topFolder.put("id", top);
		tree.add(0, topFolder);
		List<Record> marks = bookmarks(tree, call);
		call.list(marks, BOOKMARK_LIST);
		call.list(marks, "bookmark_num", "bmf_id");
	}

	/**
	 * w_bmfo_del: deletes a bookmark folder with its sub folders and bookmarks, if it was not
	 * updated since the client read it; with the cascade check, a folder that holds folders or
	 * bookmarks is kept and named as existing.
	 */
	public void w_bmfo_del(Call call) throws ApplicationException
	{
		Record folder = SpaceAdminStandIn.unchanged(folders, call.i("bmf_id"), call.i("inp_updated"), "bookmark folder");
		boolean full = false;
		for (Record record : new ArrayList<Record>(folders.values()))
		{
			full |= record.id("parent_folder_id") == folder.id();
		}
		for (Record record : bookmarks.values())
		{
			full |= record.id("bmf_id") == folder.id();
		}
		call.out("exist_flag", call.s("check_cascade") == 1 && full ? 1 : 0);
		if (call.s("check_cascade") != 1 || !full)
		{
			delete(folder.id());
		}
	}

	private void delete(int folder)
	{
		folders.remove(folder);
		for (Record record : new ArrayList<Record>(folders.values()))
		{
			if (record.id("parent_folder_id") == folder)
			{
				delete(record.id());
			}
		}
		bookmarks.values().removeIf(bookmark -> bookmark.id("bmf_id") == folder);
	}

	/**
	 * w_bmrk_sdt: inserts a bookmark of an existing object into a bookmark folder (function flag
	 * 0) or moves it into another folder, if it was not updated since the client read it.
	 */
	public void w_bmrk_sdt(Call call) throws ApplicationException
	{
		SpaceAdminStandIn.get(folders, call.i("bmf_id"), "bookmark folder");
		if (server.paths.path(call.s("object_type"), call.s("object_sub_type"), call.i("bm_id"), call.i("bm_sub_id"), true) == null)
		{
			throw SpaceAdminStandIn.error("no object " + call.i("bm_id") + "/" + call.i("bm_sub_id") + " of type "
					+ call.s("object_type") + "/" + call.s("object_sub_type"));
		}
		Record bookmark;
		if (call.s("function_flag") == 0)
		{
			bookmark = new Record();
			bookmark.put("id", bookmarks.isEmpty() ? 1 : bookmarks.lastKey() + 1);
			bookmarks.put(bookmark.id(), bookmark);
		}
		else
		{
			bookmark = SpaceAdminStandIn.get(bookmarks, call.i("bookmark_id"), "bookmark");
			if (bookmark.id("bm_updated") != call.i("bm_updated"))
			{
				throw SpaceAdminStandIn.error("bookmark " + bookmark.id() + " was changed by " + bookmark.get("bm_updated_by"));
			}
		}
		call.store(bookmark);
		bookmark.put("bookmark_id", bookmark.id());
		bookmark.put("bm_updated", Math.max((int) (System.currentTimeMillis() / 1000), bookmark.containsKey("bm_updated")
				? bookmark.id("bm_updated") + 1 : 0));
		call.out("bookmark_id", bookmark.id());
		call.out("bm_updated", bookmark.get("bm_updated"));
	}

	/** w_bmrk_del: deletes a bookmark, if it was not updated since the client read it */
	public void w_bmrk_del(Call call) throws ApplicationException
	{
		Record bookmark = SpaceAdminStandIn.get(bookmarks, call.i("bm_id"), "bookmark");
		if (bookmark.id("bm_updated") != call.i("inp_updated"))
		{
			throw SpaceAdminStandIn.error("bookmark " + bookmark.id() + " was changed by " + bookmark.get("bm_updated_by"));
		}
		bookmarks.remove(bookmark.id());
	}

	/**
	 * i_bmfo: a bookmark folder and the folders above it, the nearest first; none for an unknown
	 * folder.
	 */
	public void i_bmfo(Call call)
	{
		List<Record> chain = new ArrayList<Record>();
		for (Record folder = folders.get(call.i("id")); folder != null; folder = folders.get(folder.id("parent_folder_id")))
		{
			chain.add(folder);
		}
		call.list(chain);
	}
}
