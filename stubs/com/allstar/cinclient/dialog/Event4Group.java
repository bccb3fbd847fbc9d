// Stand-in for the CIN IM client SDK's group events (com.allstar.cinclient.dialog.Event4Group), implemented by the
// app's SessionGroup: replies to its CinGroup's requests and the server's pushes about the group.
package com.allstar.cinclient.dialog;

import java.util.ArrayList;
import java.util.List;

public interface Event4Group extends Event4Dialog {
	void OnGroupCreateUserIdReceived(CinGroup group);

	void OnGroupCreated(CinGroup group);

	void OnGroupCreateFailed(CinGroup group);

	void OnInitializeOK(CinGroup group, ArrayList<CinGroupMember> members);

	void OnInitializeFailed(CinGroup group);

	void OnGroupMembersReset(CinGroup group, ArrayList<CinGroupMember> members);

	void OnInviteGroupMemberSetInfoOK(CinGroup group, List<CinGroupMember> members, long time);

	void OnInviteGroupMemberSetInfoFailed(CinGroup group);

	void OnInviteBuddyOK(CinGroup group, ArrayList<Long> userIds, long sourceId);

	void OnInviteBuddyFailed(CinGroup group);

	void OnKickBuddyOutOK(CinGroup group, long time);

	void OnKickBuddyOutFailed(CinGroup group);

	void OnQuitGroupOK(CinGroup group);

	void OnQuitGroupFailed(CinGroup group);

	void onDissolutionGroupOK(CinGroup group);

	void onDissolutionGroupFailed(CinGroup group);

	void OnGroupTopicUpdateOK(CinGroup group);

	void OnGroupTopicUpdateFailed(CinGroup group);

	void OnUpdateGroupMemberInfoOK(CinGroup group, CinGroupMember member);

	void OnUpdateGroupMemberInfoFailed(CinGroup group);

	void onUpdateGroupmemberMaskOK(CinGroup group, CinGroupMember member);

	void onUpdateGroupmemberMaskFailed(CinGroup group);

	void OnGroupPortraitUpdateOK(CinGroup group);

	void OnGroupPortraitUpdateFailed(CinGroup group);

	void OnUploadGroupPortraitOK(CinGroup group);

	void OnUploadGroupPortraitFailed(CinGroup group);

	void OnTakeGroupPortraitOK(CinGroup group, byte[] image);

	void OnTakeGroupPortraitFailed(CinGroup group);

	void OnGroupDestroyed(CinGroup group);

	void OnGroupNameUpdated(CinGroup group, long userId, long dateTime);

	void OnGroupPortraitUpdated(CinGroup group, long userId, long dateTime);

	void OnGroupMaxMemberUpdated(CinGroup group, long userId, long dateTime);

	void OnGroupMemberUpdated(CinGroup group, ArrayList<CinGroupMember> members, long sourceId, long time);

	void OnGroupMemberLeaved(CinGroup group, ArrayList<Long> memberIds, long sourceId, long dateTime);
}
