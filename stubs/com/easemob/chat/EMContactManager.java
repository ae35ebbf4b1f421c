// Stand-in for the EaseMob IM SDK 2.x (closed service): com.easemob.chat.EMContactManager, the contact blacklist
// of each user (messages to and from a blacklisted user are refused by EMChatManager).
// Lock order: EMChatManager, then EMContactManager.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.easemob.exceptions.EaseMobException;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

	public static EMContactManager getInstance() {
		return instance;
	}

	private Set<String> blackList(String owner) {
		Set<String> set = blackLists.get(owner);
		if (set == null) {
			set = new LinkedHashSet<String>();
			blackLists.put(owner, set);
		}
		return set;
	}

	private static String loggedInUser() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}

	/** both: whether the blacklisted user may still receive messages from us (kept for the SDK's signature). */
	public void addUserToBlackList(String username, boolean both) throws EaseMobException {
		String user = loggedInUser();
		synchronized (this) {
			blackList(user).add(username);
		}
	}

	public void deleteUserFromBlackList(String username) throws EaseMobException {
		String user = loggedInUser();
		synchronized (this) {
			blackList(user).remove(username);
		}
	}

	public List<String> getBlackListUsernames() {
		String user = EMChatManager.getInstance().getCurrentUser();
		synchronized (this) {
			return user == null ? new ArrayList<String>() : new ArrayList<String>(blackList(user));
		}
	}

	synchronized boolean isInBlackList(String owner, String username) {
		return owner != null && blackList(owner).contains(username);
	}
}
