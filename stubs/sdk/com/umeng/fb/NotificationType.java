package com.umeng.fb;

/**
 * Stand-in for the Umeng feedback SDK's ways of telling about a new reply.
 */
public enum NotificationType {
	AlertDialog
}
