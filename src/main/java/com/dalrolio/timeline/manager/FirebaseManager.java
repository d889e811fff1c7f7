/*
 * Wraps three Firebase Realtime Database roots, taken once from FirebaseDatabaseMgr inside a
 * process-wide singleton, and offers asynchronous reads and writes over them. Topic, comment,
 * user, message and theme records sit under the community root's coreData branch. The freeData
 * branch holds per-uid index nodes whose keys point back at those records, so many reads first
 * list the keys and then read each record. Results come back through IDataChange or
 * IDataChangeList callbacks; methods using addValueEventListener stay attached and call back again
 * on every change, while the single-value ones answer once. Writes go to the open root and display
 * configuration is read from the config root.
 */
package com.dalrolio.timeline.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dalrolio.chatservice.util.LogUtil;
import com.dalrolio.optc.log.Utils;
import com.dalrolio.timeline.model.ChannelInfo;
import com.dalrolio.timeline.model.CommentItem;
import com.dalrolio.timeline.model.HeadBox;
import com.dalrolio.timeline.model.MsgInfo;
import com.dalrolio.timeline.model.TimelineItem;
import com.dalrolio.timeline.model.TopicTheme;
import com.dalrolio.timeline.model.TopiclikeItem;
import com.dalrolio.timeline.model.User;
import com.dalrolio.timeline.utils.AvatarBoxUtils;
import com.dalrolio.timeline.utils.CommentUtils;
import com.dalrolio.timeline.utils.GsonUtil;
import com.dalrolio.timeline.utils.TopicThemeUtils;
import com.dalrolio.timeline.view.IDataChange;
import com.dalrolio.timeline.view.IDataChangeList;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseManager {
	/**
	 * Child names under the community root: CoreData holds the records themselves and FreeData the
	 * per-user index nodes whose keys refer to them.
	 */
	public static final String CoreData = "coreData";
	public static final String FreeData = "freeData";
	public static final String ObserveNodeData = "observeNode";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_ID_TEST = "YOUR_TEST_APP_ID";
	
	/**
	 * Built by the first getInstance call and reused from then on.
	 */
	private static FirebaseManager instance;
	private DatabaseReference communityFireBase = null;//for topic,comment,like
	private DatabaseReference configFireBase = null; //config to display head box
	private DatabaseReference openFireBase = null; //open for create topic.update head ,background
	
	public DatabaseReference getCommunityFireBase(){
		return communityFireBase;
	}
	/**
	 * All three references come from the same FirebaseDatabaseMgr instance, and the context is
	 * used only here, so later getInstance calls ignore their context argument.
	 */
	private FirebaseManager(Context context){
		communityFireBase = FirebaseDatabaseMgr.getInstance(context).getCommon();
		configFireBase =  FirebaseDatabaseMgr.getInstance(context).getConfig();
		openFireBase =  FirebaseDatabaseMgr.getInstance(context).getOpen();
	}
	
	/**
	 * Double-checked creation: the outer test skips locking once the manager exists, and the inner
	 * test stops two threads that both saw null from each building a manager. The first caller's
	 * context is the one used.
	 */
	public static FirebaseManager getInstance(Context context){
		if(instance==null){
			synchronized (FirebaseManager.class) {
				if(instance==null){
					instance = new FirebaseManager(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * Stays attached to the comments whose topicId equals curTpl. When
	 * CommentUtils.commentOptEnable() is true, the whole snapshot goes to CommentUtils. Otherwise
	 * only top-level comments are kept, the direct replies of each are read once through
	 * getCommentChildrenListForSingle, which sets them on the parent, and the top-level list is
	 * delivered after every one of those reads has answered.
	 */
	public void getCommentList(final String curTpl , final IDataChangeList<CommentItem> iDataChangeList ) {
		getCommunityFireBase().child("coreData").child("comment").orderByChild("topicId").equalTo(curTpl).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				if (CommentUtils.commentOptEnable()) {
					CommentUtils.onCommentMergeChange(datas, iDataChangeList);
				} else {
					if (!datas.exists()) {
						if(iDataChangeList!=null){
							iDataChangeList.OnSuccess(new ArrayList<CommentItem>());
						}
						return;
					}
					final ArrayList<CommentItem> list = new ArrayList<CommentItem>();
					for (DataSnapshot s : datas.getChildren()) {
						if (s == null || s.getValue() == null) {
							continue;
						}
						CommentItem commentItem = GsonUtil.fromJson(s, CommentItem.class);
						// The node key is the comment id; it is set on the item so later
						// parentCommentId lookups can use it.
						commentItem.setId(s.getKey());
						// A comment with neither a parent id nor a reply-to id is a root; replies
						// are loaded under their root rather than listed here.
						if (TextUtils.isEmpty(commentItem.getParentCommentId())
								&& TextUtils.isEmpty(commentItem.getReplyToCommentId())) {
							list.add(commentItem);
						}

					}

					// One-element array so the anonymous callbacks can share and decrement one
					// counter. With 3 roots it starts at 3, and the third answer to arrive,
					// success or failure, brings it to 0 and delivers the list.
					final int[] pending = {list.size()};
					for (int i = 0; i < list.size(); i++) {
						final CommentItem commentItem = list.get(i);
						FirebaseManager.this.getCommentChildrenListForSingle(commentItem, commentItem.getId(), new IDataChangeList<CommentItem>() {

							@Override
							public void OnSuccess(ArrayList<CommentItem> t) {
								// The argument t is not used: the children were already set on the
								// root item before this callback ran, so the root list carries
								// them.
								if (--pending[0] == 0 && iDataChangeList != null) {
									iDataChangeList.OnSuccess(list);
								}
							}

							@Override
							public void OnFailed() {
								// A failed child read still counts down, so one failure does not
								// hold back the list; that root keeps whatever child list it had.
								if (--pending[0] == 0 && iDataChangeList != null) {
									iDataChangeList.OnSuccess(list);
								}
							}
						});
					}

				}

			}



			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Stays attached to the likeOfTopic records whose createUid equals uid and delivers all of
	 * them on each change. No match gives an empty list, because the loop simply adds nothing.
	 */
	public void getUidLike(String uid,final IDataChangeList<TopiclikeItem> iDataChangeList){
		getCommunityFireBase().child(CoreData).child("likeOfTopic").orderByChild("createUid").equalTo(uid).addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(datas==null){
					return ;
				}
				final ArrayList<TopiclikeItem> list = new ArrayList<TopiclikeItem>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null||s.getValue()==null){
						continue;
					}
					TopiclikeItem commentItem = GsonUtil.fromJson(s,TopiclikeItem.class);
					list.add(commentItem);
				}
				
				if(iDataChangeList!=null){
					iDataChangeList.OnSuccess(list);
				}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Stays attached to coreData/user/uid, so OnSuccess fires again whenever that user changes. A
	 * null uid or a missing user node gives no callback at all.
	 */
	public void getUser(String uid, final IDataChange<User> iDataChange){
		if(uid==null){
			return ;
		}
		getCommunityFireBase().child("coreData").child("user").child(uid).addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				LogUtil.printVariablesWithFuctionName(3, "chatservice.debug", "onDataChange");
				if(snapshot==null||snapshot.getValue()==null){
					return ;
				}
				User user = GsonUtil.fromJson(snapshot,User.class);
				if(snapshot.getKey()!=null&&user!=null){
					// The uid is taken from the node key and set on the parsed user.
					user.setUid(snapshot.getKey());
				}
				if(iDataChange!=null){
					iDataChange.OnSuccess(user);
				}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChange!=null){
					iDataChange.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Same as getUser but answers only once; a missing user node still gives no callback.
	 */
	public void getUserForSingle(String uid, final IDataChange<User> iDataChange){
		if(uid==null){
			return ;
		}
		getCommunityFireBase().child("coreData").child("user").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				if(snapshot==null||snapshot.getValue()==null){
					return ;
				}
				User user = GsonUtil.fromJson(snapshot,User.class);
				if(snapshot.getKey()!=null&&user!=null){
					user.setUid(snapshot.getKey());
				}
				if(iDataChange!=null){
					iDataChange.OnSuccess(user);
				}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChange!=null){
					iDataChange.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Reads each uid's user node once and calls OnSuccess a single time, in uid order, after every
	 * read has answered. Missing or cancelled users are left out.
	 */
	private void loadUsersOnce(final List<String> uidList, final IDataChangeList<User> iDataChangeList){
		// Results are stored by position, not by arrival. For uids [a, b, c], if b answers first
		// it goes to users[1]; when the last answer comes in, the list is built as [a, b, c], with
		// the slots of missing or cancelled users dropped.
		final User[] users = new User[uidList.size()];
		final int[] pending = {uidList.size()};
		for(int i = 0 ;i<uidList.size();i++){
			final int index = i;
			getCommunityFireBase().child("coreData").child("user").child(uidList.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {
					if(snapshot!=null&&snapshot.getValue()!=null){
						users[index] = GsonUtil.fromJson(snapshot,User.class);
						if(users[index]!=null){
							users[index].setUid(snapshot.getKey());
						}
					}
					onUserLoaded();
				}

				@Override
				public void onCancelled(DatabaseError databaseError) {
					onUserLoaded();
				}

				// Called from both onDataChange and onCancelled, so each read counts down once
				// whatever its outcome.
				private void onUserLoaded(){
					if(--pending[0]==0&&iDataChangeList!=null){
						ArrayList<User> userArrayList = new ArrayList<>();
						for(User user:users){
							if(user!=null){
								userArrayList.add(user);
							}
						}
						iDataChangeList.OnSuccess(userArrayList);
					}
				}
			});
		}
	}

	/**
	 * Reads one topic once. The result of TimelineItem.wrap is passed on as it is, also for an id
	 * with no data, so what the caller then receives depends on wrap.
	 */
	public void getTimelineById(String tplId , final IDataChange<TimelineItem> iDataChange){
		getCommunityFireBase().child("coreData").child("topic").child(tplId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				TimelineItem wrap = TimelineItem.wrap(datas);
				if(iDataChange!=null){
					iDataChange.OnSuccess(wrap);
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChange!=null){
					iDataChange.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Reads only the commentCount child of the topic, once. If that child is absent, no callback
	 * is made.
	 */
	public void getTimelineCommentCountById(String tplId,final IDataChange<Integer>iDataChange){
		getCommunityFireBase().child("coreData").child("topic").child(tplId).child("commentCount").addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot datas) {
				if(datas==null||datas.getValue()==null){
					return ;
				}
				if(iDataChange!=null){
					iDataChange.OnSuccess(datas.getValue(Integer.class));
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChange!=null){
					iDataChange.OnFailed();
				}
			}
		});
	}

	/**
	 * Stays attached to the direct replies of parentCommentId. Unlike
	 * getCommentChildrenListForSingle, it attaches nothing to a parent item; it only hands over
	 * the list, or the snapshot to CommentUtils when that option is enabled.
	 */
	public void getCommentChildrenList(final String parentCommentId, final IDataChangeList<CommentItem> iDataChangeList ) {
		getCommunityFireBase().child("coreData").child("comment").orderByChild("parentCommentId").equalTo(parentCommentId).addValueEventListener(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot datas) {
				if (CommentUtils.commentOptEnable()) {
					CommentUtils.onCommentExpandChange(datas, iDataChangeList);
				} else {
					if (!datas.exists()) {
						if(iDataChangeList!=null){
							iDataChangeList.OnSuccess(new ArrayList<CommentItem>());
						}
						return;
					}
					final ArrayList<CommentItem> list = new ArrayList<CommentItem>();
					for (DataSnapshot s : datas.getChildren()) {
						if (s == null || s.getValue() == null) {
							continue;
						}
						CommentItem commentItem = GsonUtil.fromJson(s, CommentItem.class);
						commentItem.setId(s.getKey());
						list.add(commentItem);
					}
					if (iDataChangeList != null) {
						iDataChangeList.OnSuccess(list);
					}
				}

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				if (iDataChangeList != null) {
					iDataChangeList.OnFailed();
				}
			}
		});
	}

	/**
	 * Reads the direct replies of parentCommentId once and, when some exist, stores them on
	 * parentCommentItem with setChildList before calling OnSuccess. getCommentList depends on that
	 * order. When there are no replies, the parent's child list is left as it was.
	 */
	public void getCommentChildrenListForSingle(final CommentItem parentCommentItem, String parentCommentId, final IDataChangeList<CommentItem> iDataChangeList) {
		getCommunityFireBase().child("coreData").child("comment").orderByChild("parentCommentId").equalTo(parentCommentId).addListenerForSingleValueEvent(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot datas) {
				final ArrayList<CommentItem> list = new ArrayList<CommentItem>();
				if (!datas.exists()) {
					if (iDataChangeList != null) {
						iDataChangeList.OnSuccess(list);
					}
					return;
				}
				for (DataSnapshot s : datas.getChildren()) {
					if (s == null || s.getValue() == null) {
						continue;
					}
					CommentItem commentItem = GsonUtil.fromJson(s, CommentItem.class);
					commentItem.setId(s.getKey());

					list.add(commentItem);
				}
				parentCommentItem.setChildList(list);
				if (iDataChangeList != null) {
					iDataChangeList.OnSuccess(list);
				}

			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				if (iDataChangeList != null) {
					iDataChangeList.OnFailed();
				}
			}
		});
	}


	
	/**
	 * Keys under userFans/uid are read as uids, ordered by their createtime child. Each user is
	 * then read once, and the list is delivered once after every read has answered.
	 */
	public void getUserFansList(String uid ,final IDataChangeList<User> iDataChangeList){
		if(uid==null){
			return ;
		}
		// Children come back in ascending order of their createtime child, and that order is kept
		// through loadUsersOnce.
		getCommunityFireBase().child(FreeData).child("userFans").child(uid).orderByChild("createtime").addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<User>());
					}
					return ;
				}
				final ArrayList<String> uidList = new ArrayList<String>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null){
						continue;
					}
					// Only the key is used, as a uid; the entry's value is not read.
					uidList.add(s.getKey());
				}
				loadUsersOnce(uidList, iDataChangeList);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Same as getUserFansList over userFollow/uid.
	 */
	public void getUserFlollwsList(String uid ,final IDataChangeList<User> iDataChangeList){
		if(uid==null){
			return ;
		}
		// Same listing as in getUserFansList, but it starts from the follow index of uid rather
		// than its fans index.
		getCommunityFireBase().child(FreeData).child("userFollow").child(uid).orderByChild("createtime").addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<User>());
					}
					return ;
				}
				final ArrayList<String> uidList = new ArrayList<String>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null){
						continue;
					}
					uidList.add(s.getKey());
				}
				loadUsersOnce(uidList, iDataChangeList);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Same scheme over userBeLike/uid.
	 */
	public void getUserlikemeList(String uid ,final IDataChangeList<User> iDataChangeList){
		if(uid==null){
			return ;
		}
		// Each change to this index triggers a new round of single user reads through
		// loadUsersOnce.
		getCommunityFireBase().child(FreeData).child("userBeLike").child(uid).orderByChild("createtime").addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<User>());
					}
					return ;
				}
				final ArrayList<String> uidList = new ArrayList<String>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null){
						continue;
					}
					uidList.add(s.getKey());
				}
				loadUsersOnce(uidList, iDataChangeList);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Lists the current user's message channels, oldest createtime first. The uid comes from
	 * UserManager, so a user must be set before this is called. Each channel id is taken from its
	 * node key.
	 */
	public void getChannelInfoList(final IDataChangeList<ChannelInfo> iDataChangeList){
		getCommunityFireBase().child(FreeData).child("messageChannel").child(UserManager.getInstance().user.getUid()).orderByChild("createtime").addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<ChannelInfo>());
					}
					return ;
				}
				final ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null||s.getValue()==null){
						continue;
					}
					ChannelInfo commentItem = GsonUtil.fromJson(s,ChannelInfo.class);
					commentItem.setChannelId(s.getKey());
					list.add(commentItem);
				}
				if(iDataChangeList!=null){
					iDataChangeList.OnSuccess(list);
				}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Same scheme over userBeVisit/uid.
	 */
	public void getWhoSeeMeList(String uid ,final IDataChangeList<User> iDataChangeList){
		if(uid==null){
			return ;
		}
		// Same shape as the other index lookups; every change to the visit index starts a new
		// batch of user reads.
		getCommunityFireBase().child(FreeData).child("userBeVisit").child(uid).orderByChild("createtime").addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<User>());
					}
					return ;
				}
				final ArrayList<String> uidList = new ArrayList<String>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null){
						continue;
					}
					uidList.add(s.getKey());
				}
				loadUsersOnce(uidList, iDataChangeList);
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * The keys under userBeComment/uid are read as comment ids, ordered by their stored value.
	 * Each comment is read once, and OnSuccess fires after every
	 * arrival with the same growing list. Callers therefore see partial lists, in arrival order
	 * rather than query order.
	 */
	public void getMyCommentList(final String uid ,final IDataChangeList<CommentItem> iDataChangeList){
		getCommunityFireBase().child(FreeData).child("userBeComment").child(uid).orderByValue().addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<CommentItem>());
					}
					return ;
				}
				// This list belongs to one snapshot. A later snapshot builds a new list, while
				// inner reads still pending from the earlier one keep adding to and delivering the
				// old list.
				final ArrayList<CommentItem> list = new ArrayList<CommentItem>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null||s.getValue()==null){
						continue;
					}
					getCommunityFireBase().child("coreData").child("comment").child(s.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {

						@Override
						public void onDataChange(DataSnapshot datas) {
							// A comment id whose record is missing leaves the list unchanged and
							// makes no callback.
							if(datas.getValue()==null){
								return ;
							}
							CommentItem commentItem = GsonUtil.fromJson(datas,CommentItem.class);
							commentItem.setId(datas.getKey());
							list.add(commentItem);
							if(iDataChangeList!=null){
								iDataChangeList.OnSuccess(list);
							}
						}

						// A cancelled comment read is dropped without telling the caller.
						@Override
						public void onCancelled(DatabaseError databaseError) {

						}
					});
				}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * Works like getMyCommentList, but starts from the userComment index of uid. OnSuccess fires
	 * once per comment that arrives, each time with the same growing list in arrival order.
	 * Missing or cancelled comment reads are skipped without a callback.
	 */
	public void getMyReplyCommentList(String uid ,final IDataChangeList<CommentItem> iDataChangeList){
		getCommunityFireBase().child(FreeData).child("userComment").child(uid).orderByValue().addValueEventListener(new ValueEventListener() {
			
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(!datas.exists()){
					if(iDataChangeList!=null){
						iDataChangeList.OnSuccess(new ArrayList<CommentItem>());
					}
					return ;
				}
				final ArrayList<CommentItem> list = new ArrayList<CommentItem>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null||s.getValue()==null){
						continue;
					}
					getCommunityFireBase().child("coreData").child("comment").child(s.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot datas) {
							if(datas.getValue()==null){
								return ;
							}
							CommentItem commentItem = GsonUtil.fromJson(datas,CommentItem.class);
							commentItem.setId(datas.getKey());
							list.add(commentItem);
							if(iDataChangeList!=null){
								iDataChangeList.OnSuccess(list);
							}
						}

						@Override
						public void onCancelled(DatabaseError databaseError) {
						}
					});
				}
			}
			
			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChangeList!=null){
					iDataChangeList.OnFailed();
				}
			}
		});
	}
	
	/**
	 * orderByValue with limitToLast(limit) keeps the limit ids with the largest values under the
	 * current user's messageType index. Each message is then read once, and OnSuccess fires after
	 * each arrival with the same growing list, so order follows arrival. A cancelled query reaches
	 * no callback.
	 */
	public void getMessageList(String messageType, int limit, final IDataChangeList<MsgInfo> iDataChangeList){
		getCommunityFireBase().child(FreeData).child("messageIdList").child(UserManager.getInstance().user.getUid()).child(messageType).orderByValue().limitToLast(limit).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				final ArrayList<String> list = new ArrayList<String>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null||s.getValue()==null){
						continue;
					}
					list.add(s.getKey());
				}
				// A new list is made for each snapshot; reads from an earlier snapshot keep adding
				// to their own list.
				final ArrayList<MsgInfo> msgInfoArrayList  = new ArrayList<MsgInfo>();
				for(int i = 0 ; i< list.size() ;i++){
					getCommunityFireBase().child("coreData").child("message").child(list.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot datas) {
							MsgInfo msgInfo = GsonUtil.fromJson(datas,MsgInfo.class);
							msgInfoArrayList.add(msgInfo);
							if(iDataChangeList!=null){
								iDataChangeList.OnSuccess(msgInfoArrayList);
							}
						}
						@Override
						public void onCancelled(DatabaseError databaseError) {

						}
					});
				}

			}
			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}
	
	/**
	 * endAt is inclusive, so the page holds up to limit ids whose values are at most endTime. With
	 * limit 20 and endTime set to the smallest value of the previous page, that boundary entry
	 * comes back again as the newest item here. Each id is then read once from coreData/message,
	 * and the page is delivered after every read has answered.
	 */
	public void getMessageListMore(String messageType, int limit ,long endTime  ,final IDataChangeList<MsgInfo> iDataChangeList){
		getCommunityFireBase().child(FreeData).child("messageIdList").child(UserManager.getInstance().user.getUid()).child(messageType).orderByValue().limitToLast(limit).endAt(endTime).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				final ArrayList<String> list = new ArrayList<String>();
				for(DataSnapshot s:datas.getChildren()){
					if(s==null||s.getValue()==null){
						continue;
					}
					list.add(s.getKey());
				}
				final ArrayList<MsgInfo> msgInfoArrayList  = new ArrayList<MsgInfo>();
				// Counts the outstanding message reads; successes, missing records and
				// cancellations each take one off.
				final int[] pending = {list.size()};
				for(int i = 0 ; i< list.size() ;i++){
					getCommunityFireBase().child("coreData").child("message").child(list.get(i)).addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot datas) {
							if(datas.getValue()!=null) {
								MsgInfo msgInfo = GsonUtil.fromJson(datas,MsgInfo.class);
								msgInfoArrayList.add(msgInfo);
							}
							onMessageLoaded();
						}
						@Override
						public void onCancelled(DatabaseError databaseError) {
							onMessageLoaded();
						}
						private void onMessageLoaded() {
							if (--pending[0] == 0 && iDataChangeList != null) {
								iDataChangeList.OnSuccess(msgInfoArrayList);
							}
						}
					});
				}

			}
			@Override
			public void onCancelled(DatabaseError databaseError) {

			}
		});
	}

	/**
	 * Stays attached to userFollow/<current uid>/uid and reports true while that entry has a value
	 * and false when it is absent, again on every change. The current uid comes from UserManager.
	 * A cancelled listener reaches no callback.
	 */
	public void isMyFollow(String uid,final IDataChange<Boolean>iDataChange){
		getCommunityFireBase().child(FreeData).child("userFollow").child(UserManager.getInstance().user.getUid()).child(uid).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(datas==null||datas.getValue()==null){
					if(iDataChange!=null){
						iDataChange.OnSuccess(false);
					}
				}else{
					if(iDataChange!=null){
						iDataChange.OnSuccess(true);
					}
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}
	/**
	 * Same presence check as isMyFollow, made on the current user's userFans node.
	 */
	public void isMyFans(String uid,final IDataChange<Boolean>iDataChange){
		getCommunityFireBase().child(FreeData).child("userFans").child(UserManager.getInstance().user.getUid()).child(uid).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(datas==null||datas.getValue()==null){
					if(iDataChange!=null){
						iDataChange.OnSuccess(false);
					}
				}else{
					if(iDataChange!=null){
						iDataChange.OnSuccess(true);
					}
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}
	/**
	 * Same presence check, made on the current user's userLikeUser node.
	 */
	public void isMyLike(String uid,final IDataChange<Boolean>iDataChange){
		getCommunityFireBase().child(FreeData).child("userLikeUser").child(UserManager.getInstance().user.getUid()).child(uid).addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot datas) {
				if(datas==null||datas.getValue()==null){
					if(iDataChange!=null){
						iDataChange.OnSuccess(false);
					}
				}else{
					if(iDataChange!=null){
						iDataChange.OnSuccess(true);
					}
				}
			}
			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
	}
	
	
	/**
	 * Chooses between two database addresses: the test one when the package name contains "inner",
	 * the production one otherwise. The constructor does not use these methods.
	 */
	public String getFirebaseUrl(Context ctx){
		if(ctx.getPackageName().contains("inner")){
			return "https://store1-test.example/"; //inner build
		}
		return "https://store1.example/";
	}
	/**
	 * Same inner-package test for the address of the config database.
	 */
	public String getConfigFirebaseUrl(Context ctx){
		if(ctx.getPackageName().contains("inner")){
			return "https://store2-test.example/";
		}
		return "https://store2.example/";
	}
	/**
	 * Same inner-package test for the address of the open database.
	 */
	public String getOpenFirebaseUrl(Context ctx){
		if(ctx.getPackageName().contains("inner")){
			return  "https://store3-test.example/";
		}
		return "https://store3.example/";
	}
	/**
	 * Records a topic/create event, with the topic's themeId when it has one, before writing, so
	 * the event is sent even if the write fails. push() makes a new unique child key under
	 * open/topic, and the completion result becomes OnSuccess(null) or OnFailed.
	 */
	public void createTopic(TimelineItem newTopic, final IDataChange iDataChange){
		Map<String,String> data = new HashMap<>();
		data.put("urlPath","topic/create");
		if(newTopic != null && !TextUtils.isEmpty(newTopic.getThemeId())){
			data.put("themeId",newTopic.getThemeId());
		}
		TimeLineDot.dot(data);
		openFireBase.child("topic").push().setValue(newTopic, new DatabaseReference.CompletionListener() {
			@Override
			public void onComplete(DatabaseError error, DatabaseReference reference) {
				if(error ==null){
					if(iDataChange!=null){
						iDataChange.OnSuccess(null);
					}
				}else{
					if(iDataChange!=null){
						iDataChange.OnFailed();
					}
				}
			}
		});
	}

	/**
	 * Stays attached to the nested regulation/version child of the config root, so every change to
	 * it is delivered. A missing value gives no callback.
	 */
	public void getRuleVersion(final IDataChange<Integer> iDataChange){
		configFireBase.child("regulation/version").addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				if(snapshot==null||snapshot.getValue()==null){
					return ;
				}
				if(iDataChange!=null){
					iDataChange.OnSuccess(snapshot.getValue(Integer.class));
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				if(iDataChange!=null){
					iDataChange.OnFailed();
				}
			}
		});
	}

	/**
	 * Reads all head boxes once from the config root. If there is no current user, or no boxes,
	 * the list goes back unmerged. Otherwise the user's own box ids are read and merged into the
	 * list with AvatarBoxUtils.merger. If that second read fails, the whole query fails, even
	 * though the box list loaded.
	 */
	public void queryAvatarBox(final IDataChange<List<HeadBox>> dataChange){
		if(dataChange == null){
			return;
		}
		configFireBase.child("headBox").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				final List<HeadBox> headBoxes = AvatarBoxUtils.wrap(snapshot);

				User user = UserManager.getInstance().user;
				if(user == null || TextUtils.isEmpty(user.getUid())
						|| headBoxes == null || headBoxes.isEmpty()){
					dataChange.OnSuccess(headBoxes);
					return;
				}

				queryUserAvatarBoxes(UserManager.getInstance().user.getUid(), new IDataChange<HashMap<String, String>>() {
					@Override
					public void OnSuccess(HashMap<String, String> userBoxIdsMap) {
						dataChange.OnSuccess(AvatarBoxUtils.merger(headBoxes, userBoxIdsMap));
					}

					@Override
					public void OnFailed() {
						dataChange.OnFailed();
					}
				});
			}

			@Override
			public void onCancelled(DatabaseError error) {
				dataChange.OnFailed();
			}
		});
	}
	/**
	 * An empty uid fails at once without a read; otherwise freeData/headBoxList/uid is read once
	 * and turned into a map by AvatarBoxUtils.
	 */
	private void queryUserAvatarBoxes(final String uid,final IDataChange<HashMap<String,String>> dataChange){
		if(dataChange == null){
			return;
		}
		if(TextUtils.isEmpty(uid)){
			dataChange.OnFailed();
			return;
		}
		getCommunityFireBase().child(FreeData).child("headBoxList").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				HashMap<String, String> userBoxIdsMap = AvatarBoxUtils.wrapUserAvatarBoxs(uid, snapshot);
				dataChange.OnSuccess(userBoxIdsMap);
			}

			@Override
			public void onCancelled(DatabaseError error) {
				dataChange.OnFailed();
			}
		});
	}

	/**
	 * Reads every theme under coreData/theme once and converts the snapshot with
	 * TopicThemeUtils.wrap.
	 */
	public void queryTopicThemes(final IDataChange<List<TopicTheme>> dataChange){
		if(dataChange == null){
			return;
		}
		communityFireBase.child(CoreData).child("theme").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				List<TopicTheme> list = TopicThemeUtils.wrap(snapshot);
				dataChange.OnSuccess(list);
			}

			@Override
			public void onCancelled(DatabaseError error) {
				dataChange.OnFailed();
			}
		});
	}

	/**
	 * An empty themeId fails at once; otherwise one theme is read and TopicTheme.wrap's result is
	 * passed on as it is.
	 */
	public void queryTopicTheme(final String themeId , final IDataChange<TopicTheme> dataChange){
		if(dataChange == null){
			return;
		}
		if(TextUtils.isEmpty(themeId)){
			dataChange.OnFailed();
			return;
		}

		communityFireBase.child(CoreData).child("theme").child(themeId).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				TopicTheme topicTheme = TopicTheme.wrap(snapshot);
				dataChange.OnSuccess(topicTheme);
			}

			@Override
			public void onCancelled(DatabaseError error) {
				dataChange.OnFailed();
			}
		});
	}

	/**
	 * updateChildren sets only version and the current wall-clock time under
	 * open/regulation/<current uid> and leaves any other children there untouched. No completion
	 * listener is attached, so the caller is not told whether the write succeeded.
	 */
	public void setRegulationVersion(int version){
		Map<String, Object> map = new HashMap<>();
		map.put("version",version);
		map.put("time",System.currentTimeMillis());
		openFireBase.child("regulation").child(UserManager.getInstance().user.getUid()).updateChildren(map);
	}
	/**
	 * The node key is the MD5 hex of the current uid with time appended. For uid "u1" and time
	 * 1700 the hashed text is "u11700", so the same uid and time always hit the same node and a
	 * repeat call overwrites it. time is stored as headPicVer, and lastUpdateTime is the clock at
	 * the moment of the call.
	 */
	public void updateUserHead(long time){
		String key = Utils.getMD5Hex(UserManager.getInstance().user.getUid()+time);
		Map<String, Object> map = new HashMap<>();
		map.put("createUid",UserManager.getInstance().user.getUid());
		map.put("lastUpdateTime", System.currentTimeMillis());
		map.put("headPicVer",time);
		openFireBase.child("userhead").child(key).updateChildren(map);
	}
	/**
	 * Same keying as updateUserHead, written under open/background with time stored as
	 * backgroundPicVer.
	 */
	public void updateUserBg(long time){
		String key = Utils.getMD5Hex(UserManager.getInstance().user.getUid()+time);
		Map<String, Object> map = new HashMap<>();
		map.put("createUid",UserManager.getInstance().user.getUid());
		map.put("lastUpdateTime",System.currentTimeMillis());
		map.put("backgroundPicVer",time);
		openFireBase.child("background").child(key).updateChildren(map);
	}
}
