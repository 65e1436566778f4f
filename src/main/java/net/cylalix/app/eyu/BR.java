/*
 * Assigns each of 50 names a fixed int id as a public static final constant, numbered
 * consecutively from 0 to 49 in alphabetical order of the names.
 */
package net.cylalix.app.eyu;

/**
 * The ids are distinct, so an int received elsewhere can be matched against these constants to
 * tell which name it stands for. Callers should refer to the constants rather than the numbers,
 * because each number only reflects the name's alphabetical position.
 */
public class BR {
  /**
   * _all holds 0, the lowest id. Every other constant is strictly greater, up to voicePlaying at
   * 49.
   */
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int attach = 2;

  public static final int attachUrl = 3;

  public static final int attach_tag = 4;

  public static final int attachment = 5;

  public static final int bean = 6;

  public static final int chatListener = 7;

  public static final int chatMessage = 8;

  public static final int commentList = 9;

  public static final int commentMsg = 10;

  public static final int commentNum = 11;

  public static final int count = 12;

  public static final int current = 13;

  public static final int data = 14;

  public static final int discussChatMsg = 15;

  public static final int expand = 16;

  public static final int guidanceExtraBean = 17;

  public static final int hasPraise = 18;

  public static final int isRead = 19;

  public static final int item = 20;

  public static final int itemHandler = 21;

  public static final int lastIndex = 22;

  public static final int likeCount = 23;

  public static final int likeList = 24;

  public static final int linkBean = 25;

  public static final int listener = 26;

  public static final int lookNumber = 27;

  public static final int menu = 28;

  public static final int msg = 29;

  public static final int mychannel = 30;

  public static final int name = 31;

  public static final int plus = 32;

  public static final int position = 33;

  public static final int presenter = 34;

  public static final int readNumber = 35;

  public static final int recommendAppBean = 36;

  public static final int replyMenu = 37;

  public static final int replyMsg = 38;

  public static final int resId = 39;

  public static final int selected = 40;

  public static final int showAdd = 41;

  public static final int state = 42;

  public static final int tipDialog = 43;

  public static final int tipInfo = 44;

  public static final int tipText = 45;

  public static final int topicData = 46;

  public static final int vm = 47;

  public static final int voiceClick = 48;

  public static final int voicePlaying = 49;
}
