// Stand-in for the statistics SDK (com.netease.stats.ReportCore) that com.netease.util.EventStats
// wraps, with its feedback channel: the statistics service cannot be had here.
package com.netease.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps what it is given instead of sending it: events in order, and each feedback message
 * under its feedback id. Replies come only from queueReply (the service side of a feedback
 * thread); filterList hands each queued reply out once.
 */
public class ReportCore {
	private static Context context;
	private static final List<String[]> events = new ArrayList<String[]>();
	private static final Map<String, List<String>> messages = new LinkedHashMap<String, List<String>>();
	private static final Map<String, List<Object>> replies = new HashMap<String, List<Object>>();
	private static final Map<String, String> contacts = new HashMap<String, String>();
	private static int lastFeedbackId;

	public static synchronized void initSdk(Context appContext) {
		context = appContext;
	}

	public static synchronized void initStats(Context appContext) {
		context = appContext;
	}

	/** Would send the kept events; with no service they stay kept. */
	public static synchronized void syncStats(Context appContext) {
		context = appContext;
	}

	public static synchronized void reportEvent(Context appContext, String name, String value) {
		events.add(new String[] { name, value });
	}

	/**
	 * Sends a new feedback message with the sender's contact and returns the id of the new
	 * feedback thread ("" when the message is null).
	 */
	public static synchronized String getPref(String contact, String content) {
		if (content == null) {
			return "";
		}
		String fid = String.valueOf(++lastFeedbackId);
		List<String> thread = new ArrayList<String>();
		thread.add(content);
		messages.put(fid, thread);
		contacts.put(fid, contact);
		return fid;
	}

	/** Adds a message to feedback thread fid: 200 when it was kept, 404 for an unknown thread. */
	public static synchronized int getIntValue(String fid, String content) {
		List<String> thread = messages.get(fid);
		if (thread == null || content == null) {
			return 404;
		}
		thread.add(content);
		return 200;
	}

	/** The replies queued for the given feedback ids, each handed out once, in queue order. */
	public static synchronized List filterList(List fids) {
		List<Object> result = new ArrayList<Object>();
		for (Object fid : fids) {
			List<Object> queued = replies.remove(fid);
			if (queued != null) {
				result.addAll(queued);
			}
		}
		return result;
	}

	/**
	 * The service's side: queues a reply (the item the app reads from filterList) for thread fid.
	 */
	public static synchronized void queueReply(String fid, Object reply) {
		List<Object> queued = replies.get(fid);
		if (queued == null) {
			queued = new ArrayList<Object>();
			replies.put(fid, queued);
		}
		queued.add(reply);
	}

	/** The messages kept for thread fid, oldest first (empty for an unknown id). */
	public static synchronized List<String> getMessages(String fid) {
		List<String> thread = messages.get(fid);
		return thread == null ? new ArrayList<String>() : new ArrayList<String>(thread);
	}

	/** The contact sent with the first message of thread fid, or null. */
	public static synchronized String getContact(String fid) {
		return contacts.get(fid);
	}

	/** The events kept so far, each as {name, value}. */
	public static synchronized List<String[]> getEvents() {
		return new ArrayList<String[]>(events);
	}
}
