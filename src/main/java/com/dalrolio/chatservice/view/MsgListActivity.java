package com.dalrolio.chatservice.view;

import android.app.Activity;

/** The chat service's own message-list screen, which the chat UI replaces; it is told apart by type. */
public abstract class MsgListActivity extends Activity {
}
