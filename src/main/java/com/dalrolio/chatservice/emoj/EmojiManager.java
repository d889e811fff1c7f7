/*
 * Builds and holds the emoji catalogue for the process: the groups shown to the user, the
 * unsubscribed game groups, a map from emoji text to Emoji, and one alternation regex that finds
 * emojis in text. The singleton registers a SwitchManager listener when it is constructed. Each
 * onAfter callback reloads the providers and then runs install, so the catalogue is filled only
 * after that listener fires. findAllEmojis, isOnlyEmojis and findEmoji read the pattern and map
 * that install produced, and release clears them. Separately, setConfig, isShowEmojiTip and
 * onEmojiClick track how many times each user has been shown the emoji tip, and persist that count
 * in SharedPreferences.
 */
package com.dalrolio.chatservice.emoj;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dalrolio.chatservice.chatui.log.SDKLog;
import com.dalrolio.chatservice.chatui.mamager.UIManager;
import com.dalrolio.chatservice.controller.ChatServiceController;
import com.dalrolio.chatservice.emoj.impl.ChatEmojiReplacerImpl;
import com.dalrolio.chatservice.emoj.impl.GameEmojiProvider;
import com.dalrolio.chatservice.emoj.model.Emoji;
import com.dalrolio.chatservice.emoj.model.EmojiGroup;
import com.dalrolio.chatservice.emoj.model.EmojiRange;
import com.dalrolio.chatservice.emoj.model.RecentEmoji;
import com.dalrolio.chatservice.gswitch.SwitchManager;
import com.dalrolio.chatservice.model.EmojSubscribeManager;
import com.dalrolio.chatservice.model.UserManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class EmojiManager {
  private static final String TAG = "EmojiManager";
  private static final EmojiReplacer DEFAULT_REPLACER = new ChatEmojiReplacerImpl();
  private static final String EMOJI_FILE = "emoji_file";
  private static final String EMOJI_VERSION = "emoji_version_";
  private static final String EMOJI_SHOW_TIME = "emoji_show_time_";
  /**
   * Matches any single whitespace character; isOnlyEmojis removes these before it compares
   * lengths.
   */
  private static final Pattern SPACE_REMOVAL = Pattern.compile("[\\s]");
  private List<EmojiGroup> emojis = new ArrayList<>();

  /**
   * Filled only from GameEmojiProvider groups during install.
   */
  private List<EmojiGroup> unSubedEmojis = new ArrayList<>();

  /**
   * Keyed by each chat emoji's unicode text, in insertion order. A later emoji with the same text
   * replaces the earlier entry.
   */
  private Map<String, Emoji> emojiMap = new LinkedHashMap<>();
  /**
   * Alternation of the escaped text of every chat emoji. It stays null until install finds at
   * least one chat emoji, and release sets it back to null.
   */
  private Pattern emojiPattern;
  private List<EmojiProvider> providers = new ArrayList<>();
  /**
   * volatile is needed for the double-checked locking in getInstance, so that another thread never
   * sees a partly constructed instance.
   */
  private static volatile EmojiManager instance;
  private EmojiReplacer emojiReplacer = new ChatEmojiReplacerImpl();

  private int emojiVersion; //远端配置的表情版本号
  private int emojiShowTimes; //远端配置的表情引导次数
  private int currentVersion; //用户缓存下来的版本号
  private int currenShowTimes; //用户引导的次数

  private RecentEmoji recentEmoji = null;


  public static EmojiManager getInstance() {
    if (instance == null) {
      synchronized (EmojiManager.class) {
        if (instance == null) {
          instance = new EmojiManager();
        }
      }
    }
    return instance;
  }

  /**
   * After reset, the next getInstance call builds a new manager, which registers its own switch
   * listener.
   */
  public static void reset() {
    if(instance!=null) {
      instance.release();
    }
    instance = null;
  }

  private EmojiManager() {
    SwitchManager.addSingleListener(new SwitchManager.Listener() {
      @Override
      public void onBefore() {

      }

      @Override
      public void onAfter() {
        // The providers must be rebuilt before install, because install only iterates the
        // providers list.
        initEmojiProvider();
        install();
      }
    });

  }

  /**
   * 设置配置
   * @param version
   * @param showTimes
   */
  public void setConfig(int version,int showTimes) {
    this.emojiVersion = version;
    // The limit is stored one higher than the configured count. With showTimes 3 it becomes 4, and
    // isShowEmojiTip stays true while the shown count is 0 to 3. initEmojiVersion receives the raw
    // count and only logs it.
    this.emojiShowTimes = showTimes + 1;
    initEmojiVersion(this.emojiVersion,showTimes);
  }

  /**
   * 是否显示表情引导。
   * 如果EmojiVersion更新了，则根据最新版本重新引导
   * @return
   */
  public boolean isShowEmojiTip() {
    // After initEmojiVersion, currentVersion is at least emojiVersion, so the first test passes
    // only when the two are equal. A stored version above the remote one turns the tip off.
    return currentVersion <= emojiVersion && currenShowTimes < emojiShowTimes;

  }

  /**
   * 表情点击事件
   */
  public void onEmojiClick() {
    if (!isShowEmojiTip()) {
      return;
    }
    // The count rises only while the tip is still due, and it is persisted at once for the current
    // user.
    currenShowTimes++;
    saveEmojiVersion(currentVersion, currenShowTimes);
  }

  /**
   * Reads providers, so it must run after initEmojiProvider. It does not clear emojiMap or reset
   * emojiPattern itself; reinstall calls release first for a fresh build.
   */
  private synchronized void install() {
    emojis.clear();
    unSubedEmojis.clear();
    // Counts passes over the sorted subscription list.
    int i = 0;
    StringBuilder builder = new StringBuilder();
    if(SwitchManager.isEnable("ecg_chat_emoji_subscibe_opt")){
      // Groups are added in the order of this list rather than in provider order, and a group
      // whose id is not in the list is left out of emojis.
      List<String> emojSortList =  EmojSubscribeManager.getInstance().getEmojSortList();
      for (String subedGroup:emojSortList){
        for (EmojiProvider provider : providers) {
          for (EmojiGroup group : provider.getEmojis()) {
            // A group with a null id never matches a subscribed id.
            if(group.getId()!=null && group.getId().equals(subedGroup)){
              emojis.add(group);
              if (group.getType() == Emoji.Type.CHAT) { // only chat emojis are matched for replacement
                for (Object obj : group.getEmojis()) {
                  if(obj instanceof Emoji) {
                    Emoji emoj = (Emoji)obj;
                    // Escaping keeps regex metacharacters inside an emoji's text from being read
                    // as pattern syntax.
                    builder.append(formatRegExp(emoj.getUnicode()));
                    builder.append("|");
                    emojiMap.put(emoj.getUnicode(), emoj);
                  }
                }
              }
            }

          }

          // 仅在第一轮收集未订阅的游戏表情组
          if(i == 0){
            if (provider instanceof GameEmojiProvider) {
              for (EmojiGroup group : ((GameEmojiProvider) provider).getUnsubedEmojis()) {
                unSubedEmojis.add(group);
              }
            }
          }
        }
        // The increment comes after the first pass, so unsubscribed game groups are collected only
        // once. If the sort list is empty, the loop body never runs and unSubedEmojis stays empty.
        i ++;
      }
    }else {
      // Without subscription, every group of every provider is shown, in provider order.
      for (EmojiProvider provider : providers) {
        for (EmojiGroup group : provider.getEmojis()) {
          emojis.add(group);
          if (group.getType() == Emoji.Type.CHAT) { // only chat emojis are matched for replacement
            for (Object obj : group.getEmojis()) {
              if(obj instanceof Emoji) {
                Emoji emoj = (Emoji)obj;
                builder.append(formatRegExp(emoj.getUnicode()));
                builder.append("|");
                emojiMap.put(emoj.getUnicode(), emoj);
              }
            }
          }
        }
        if (provider instanceof GameEmojiProvider) {
          for (EmojiGroup group : ((GameEmojiProvider) provider).getUnsubedEmojis()) {
            unSubedEmojis.add(group);
          }
        }
      }
    }

    if (builder.length() > 0) {
      // Drops the trailing separator, so "A|B|" becomes "A|B".
      builder.deleteCharAt(builder.length() - 1);
      String regex = builder.toString();
      // Java tries regex alternatives left to right, so when two emoji texts overlap at the same
      // position, the one added earlier is the one matched.
      emojiPattern = Pattern.compile(regex);
      SDKLog.d(TAG, "emoji patter regex: " + regex);
    } else {
      SDKLog.d(TAG, "emoji patter regex is null.");
    }
  }

  /**
   * reload emojis
   */
  public synchronized void reinstall(){
    // release first so that stale map entries and the old pattern do not survive the rebuild.
    release();
    install();
  }

  private void initEmojiProvider() {
    providers.clear();
    try {

      // The chat provider is loaded by reflection only when mixed text and emoji input is switched
      // on. If loading fails, the error is logged at debug level and only the game provider
      // remains.
      if (isSupport()) {
        Class<?> impl = Class.forName("com.dalrolio.ecg.chatui.emoji.impl.ChatEmojiProvider");
        providers.add((EmojiProvider) impl.newInstance());
      }
    } catch (Exception e) {
      SDKLog.d(TAG, "initEmojiProvider err:", e);
    }

    // Always added last, so in the unsubscribed path game groups follow chat groups.
    providers.add(new GameEmojiProvider());
  }

  public List<EmojiGroup> getEmojis() {
    return emojis;
  }


  public List<EmojiGroup> getUnSubedEmojis() {
    return unSubedEmojis;
  }

  public boolean isSupport() {
    return SwitchManager.isEnable("ecg_text_emoji_mixed_input");
  }

  public boolean isSubscribeEnable(){
    return ChatServiceController.expressionSubEnable;
  }


  public void replaceWithImages(Context ctx, Spannable text, float scale, float textSize) {
    // Must not be called after destroy, which sets emojiReplacer to null.
    emojiReplacer.replaceWithImages(ctx, text, scale, textSize, DEFAULT_REPLACER);
  }

  Pattern getEmojiPattern() {
    return emojiPattern;
  }

  public List<EmojiRange> findAllEmojis(CharSequence text) {
    final List<EmojiRange> emojis = new ArrayList<>();
    // Returns an empty list, never null, when there is no pattern or no text.
    if (emojiPattern == null || TextUtils.isEmpty(text)) {
      return emojis;
    }
    Matcher matcher = emojiPattern.matcher(text);
    while (matcher.find()) {
      // Each matched substring is looked up in emojiMap, and a match with no map entry is skipped.
      Emoji emoji = findEmoji(text.subSequence(matcher.start(), matcher.end()));
      if (emoji != null) {
        EmojiRange emojiRange = new EmojiRange(matcher.start(), matcher.end(), emoji);
        emojis.add(emojiRange);
      }
    }
    return emojis;
  }

  Emoji findEmoji(CharSequence text) {
    return emojiMap.get(text.toString());
  }

  public synchronized void destroy() {
    release();
    emojiReplacer = null;
  }

  public synchronized void release(){
    emojis.clear();
    unSubedEmojis.clear();
    emojiMap.clear();
    emojiPattern = null;
  }


  /**
   * 判断本地存储的emojiVersion是否需要更新
   * @param emojiVersion
   * @param emojiShowTimes
   */
  private void initEmojiVersion(int emojiVersion,int emojiShowTimes) {

    try {
      String uid = UserManager.getInstance().getCurrentUserId();
      SharedPreferences sp = UIManager.getContext().getSharedPreferences(EMOJI_FILE, Context.MODE_PRIVATE);
      // Keys are suffixed with the user id, so each user keeps their own version and count; both
      // default to 0.
      currentVersion = sp.getInt(EMOJI_VERSION + uid, 0);
      currenShowTimes = sp.getInt(EMOJI_SHOW_TIME + uid, 0);
      SDKLog.d(TAG, "currentVersion:" + currentVersion + ", currenShowTimes:" + currenShowTimes
          + ", emojiVersion:" + emojiVersion + ", emojiShowTimes:" + emojiShowTimes);
      // A stored version at or above the remote one keeps the stored count, so the tip is not
      // restarted.
      if (currentVersion >= emojiVersion) {
        return;
      }
      // A newer remote version restarts the count at 0 and saves both values.
      currentVersion = emojiVersion;
      currenShowTimes = 0;
      saveEmojiVersion(currentVersion, currenShowTimes);

    } catch (Exception e) {
      SDKLog.e(TAG, "initEmojiVersion err:", e);
    }

  }

  private void saveEmojiVersion(int currentVersion, int currentShowTimes) {

    try {
      String uid = UserManager.getInstance().getCurrentUserId();
      SharedPreferences sp = UIManager.getContext().getSharedPreferences(EMOJI_FILE, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putInt(EMOJI_VERSION + uid, currentVersion);
      editor.putInt(EMOJI_SHOW_TIME + uid, currentShowTimes);
      // apply writes to disk asynchronously; the in-memory SharedPreferences value is updated
      // immediately.
      editor.apply();

    } catch (Exception e) {
      SDKLog.e(TAG, "saveEmojiVersion err:", e);
    }

  }

  /**
   * 输入表情至输入框
   *
   * @param editText
   * @param emoji
   */
  public static void input(EditText editText, Emoji emoji) {
    if (emoji == null) {
      return;
    }
    int start = editText.getSelectionStart();
    int end = editText.getSelectionEnd();
    // A negative selection start means there is no cursor, so the emoji goes at the end of the
    // text.
    if (start < 0) {
      editText.append(emoji.getUnicode());
    } else {
      // min and max normalise a selection made backwards, and the selected range is replaced by
      // the whole emoji text.
      editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji.getUnicode(), 0,
          emoji.getUnicode().length());
    }
  }

  /**
   * 表情是否完全匹配源文本
   *
   * @param source
   * @return
   */
  public static boolean isOnlyEmojis(CharSequence source) {
    if (!EmojiManager.getInstance().isSupport() || TextUtils.isEmpty(source)) {
      return false;
    }

    // Whitespace is removed first, so spaces between emojis do not count as non-emoji text.
    source = SPACE_REMOVAL.matcher(source).replaceAll(Matcher.quoteReplacement(""));
    Pattern emojiPattern = EmojiManager.getInstance().getEmojiPattern();
    if (emojiPattern == null) {
      return false;
    }

    int length = source.length();
    int matchedLength = 0;
    Matcher matcher = emojiPattern.matcher(source);
    // find returns non-overlapping matches, so the total never exceeds length. For two 2-char
    // emojis separated by a space, the length is 4 after stripping and the matches add up to 4, so
    // the method returns true; any other character leaves a gap and gives false.
    while (matcher.find()) {
      matchedLength += matcher.end() - matcher.start();
    }

    if (length == matchedLength) {
      return true;
    }

    return false;
  }


  /**
   * @param replaceStr:需要处理的字符串
   * @Description:处理正则表达式中的特殊字符
   **/
  public static String formatRegExp(String replaceStr) {
    // Blank input is returned unchanged, without escaping.
    if (StringUtils.isBlank(replaceStr)) {
      return replaceStr;
    }

    //   \|
    //   \$
    //   \{}
    //   \[]
    //   \()
    //   \*
    //   \+
    //   \?
    //   \^
    //   \,
    //   \.
    //   \&

    String formatStr;
    // Backslashes are escaped first, so the backslashes added by the later replacements are not
    // doubled again: "a*" becomes "a\*" and not "a\\*".
    formatStr = replaceStr.replace("\\", "\\\\");
    formatStr = formatStr.replace("*", "\\*");
    formatStr = formatStr.replace("+", "\\+");
    formatStr = formatStr.replace("|", "\\|");
    formatStr = formatStr.replace("{", "\\{");
    formatStr = formatStr.replace("}", "\\}");
    formatStr = formatStr.replace("(", "\\(");
    formatStr = formatStr.replace(")", "\\)");
    formatStr = formatStr.replace("^", "\\^");
    formatStr = formatStr.replace("$", "\\$");
    formatStr = formatStr.replace("[", "\\[");
    formatStr = formatStr.replace("]", "\\]");
    formatStr = formatStr.replace("?", "\\?");
    formatStr = formatStr.replace(",", "\\,");
    formatStr = formatStr.replace(".", "\\.");
    formatStr = formatStr.replace("&", "\\&");

    return formatStr;
  }

  /**
   * 获取最近使用的表情
   */
  public RecentEmoji getRecentEmoji() {
    return null;
  }

  /**
   * 是否支持最近使用表情
   */
  public boolean isSupportRecentEmoji() {
    return false;
  }


}
