package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push SDK's constants: the broadcast its push service makes for a message, and
 * the extra that carries the message.
 */
public class PushConstants {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
}
