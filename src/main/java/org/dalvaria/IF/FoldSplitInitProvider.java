/*
 * Runs fold setup during process start: onCreate installs the split rules on the application
 * context, then the chat fold orientation, and logs any failure instead of throwing. Every data
 * method is a no-op that returns null or 0, whatever the uri.
 */
package org.dalvaria.IF;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dalrolio.chatservice.util.ChatFoldOrientation;

/**
 * Installs the fold split rules and chat fold orientation early in process
 * startup, from {@link ContentProvider#onCreate()}, before any Activity runs.
 * The provider serves no data.
 *
 * @see FoldSplitRules#install(android.content.Context)
 */
public final class FoldSplitInitProvider extends ContentProvider
{
  private static final String TAG = "COK_IF";

  @Override
  public boolean onCreate()
  {
    try
    {
      Context ctx = getContext();
      if (ctx != null)
      {
        // Rules go first. If install throws, the outer catch skips the chat orientation step as
        // well.
        FoldSplitRules.install(ctx.getApplicationContext());
        installChatOrientation(ctx);
      }
      else
      {
        Log.w(TAG, "FoldSplitInitProvider: no context, rules not installed");
      }
    }
    catch (Throwable t)
    {
      // Never throw from onCreate; process startup must not be blocked.
      Log.w(TAG, "FoldSplitInitProvider: rule install failed", t);
    }
    // False is returned on every path, whether or not the install succeeded.
    return false;
  }

  /**
   * Has its own try, so a chat orientation failure is logged under its own message and cannot
   * reach the outer catch.
   */
  private void installChatOrientation(Context ctx)
  {
    try
    {
      Context app = ctx.getApplicationContext();
      if (app instanceof Application)
      {
        // The cast is checked just above, since install needs an Application rather than a plain
        // Context.
        ChatFoldOrientation.install((Application)app);
      }
      else
      {
        Log.w(TAG, "FoldSplitInitProvider: no Application, chat orientation not installed");
      }
    }
    catch (Throwable t)
    {
      Log.w(TAG, "FoldSplitInitProvider: chat orientation install failed", t);
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder)
  {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs)
  {
    return 0;
  }

  @Override
  public String getType(Uri uri)
  {
    return null;
  }
}
