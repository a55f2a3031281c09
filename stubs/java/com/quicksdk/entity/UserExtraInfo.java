// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.entity;

/** Role data the game submits, copied field by field by UserAdapter.submitGameRoleInfo. */
public class UserExtraInfo {
    private int type;
    private int level;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleSum;
    private String roleName;
    private String vip;
    private String power;
    private String levelType;
    private String levelTypeId;
    private String levelVale;
    private String professionID;
    private String professionName;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;
    private String roleReincarnation;
    private String sectionType;
    private String mainSectionNo;
    private String sectionValue;
    private String sectionName;
    private String sectionId;
    private String sectionSum;
    private String questType;
    private String questValue;
    private String questId;
    private String questName;
    private String shopId;
    private String value;
    private String tokenType;
    private String tokenId;
    private String resourceName;
    private String resourceValue;
    private String resourceNum;
    private String resourceType;
    private String resourceSource;
    private String competeType;
    private String isSuccess;
    private String score;
    private String achievementType;
    private String achievementSum;
    private String achievementId;
    private String friendSum;
    private String unionId;
    private String lotteryTime;
    private String lotterySum;
    private String groundId;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getRoleSum() { return roleSum; }
    public void setRoleSum(String roleSum) { this.roleSum = roleSum; }

    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }

    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }

    public String getPower() { return power; }
    public void setPower(String power) { this.power = power; }

    public String getLevelType() { return levelType; }
    public void setLevelType(String levelType) { this.levelType = levelType; }

    public String getLevelTypeId() { return levelTypeId; }
    public void setLevelTypeId(String levelTypeId) { this.levelTypeId = levelTypeId; }

    public String getLevelVale() { return levelVale; }
    public void setLevelVale(String levelVale) { this.levelVale = levelVale; }

    public String getProfessionID() { return professionID; }
    public void setProfessionID(String professionID) { this.professionID = professionID; }

    public String getProfessionName() { return professionName; }
    public void setProfessionName(String professionName) { this.professionName = professionName; }

    public String getPartyID() { return partyID; }
    public void setPartyID(String partyID) { this.partyID = partyID; }

    public String getPartyName() { return partyName; }
    public void setPartyName(String partyName) { this.partyName = partyName; }

    public String getPartyMasterID() { return partyMasterID; }
    public void setPartyMasterID(String partyMasterID) { this.partyMasterID = partyMasterID; }

    public String getPartyMasterName() { return partyMasterName; }
    public void setPartyMasterName(String partyMasterName) { this.partyMasterName = partyMasterName; }

    public String getRoleReincarnation() { return roleReincarnation; }
    public void setRoleReincarnation(String roleReincarnation) { this.roleReincarnation = roleReincarnation; }

    public String getSectionType() { return sectionType; }
    public void setSectionType(String sectionType) { this.sectionType = sectionType; }

    public String getMainSectionNo() { return mainSectionNo; }
    public void setMainSectionNo(String mainSectionNo) { this.mainSectionNo = mainSectionNo; }

    public String getSectionValue() { return sectionValue; }
    public void setSectionValue(String sectionValue) { this.sectionValue = sectionValue; }

    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }

    public String getSectionId() { return sectionId; }
    public void setSectionId(String sectionId) { this.sectionId = sectionId; }

    public String getSectionSum() { return sectionSum; }
    public void setSectionSum(String sectionSum) { this.sectionSum = sectionSum; }

    public String getQuestType() { return questType; }
    public void setQuestType(String questType) { this.questType = questType; }

    public String getQuestValue() { return questValue; }
    public void setQuestValue(String questValue) { this.questValue = questValue; }

    public String getQuestId() { return questId; }
    public void setQuestId(String questId) { this.questId = questId; }

    public String getQuestName() { return questName; }
    public void setQuestName(String questName) { this.questName = questName; }

    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public String getTokenType() { return tokenType; }
    public void setTokenType(String tokenType) { this.tokenType = tokenType; }

    public String getTokenId() { return tokenId; }
    public void setTokenId(String tokenId) { this.tokenId = tokenId; }

    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }

    public String getResourceValue() { return resourceValue; }
    public void setResourceValue(String resourceValue) { this.resourceValue = resourceValue; }

    public String getResourceNum() { return resourceNum; }
    public void setResourceNum(String resourceNum) { this.resourceNum = resourceNum; }

    public String getResourceType() { return resourceType; }
    public void setResourceType(String resourceType) { this.resourceType = resourceType; }

    public String getResourceSource() { return resourceSource; }
    public void setResourceSource(String resourceSource) { this.resourceSource = resourceSource; }

    public String getCompeteType() { return competeType; }
    public void setCompeteType(String competeType) { this.competeType = competeType; }

    public String getIsSuccess() { return isSuccess; }
    public void setIsSuccess(String isSuccess) { this.isSuccess = isSuccess; }

    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }

    public String getAchievementType() { return achievementType; }
    public void setAchievementType(String achievementType) { this.achievementType = achievementType; }

    public String getAchievementSum() { return achievementSum; }
    public void setAchievementSum(String achievementSum) { this.achievementSum = achievementSum; }

    public String getAchievementId() { return achievementId; }
    public void setAchievementId(String achievementId) { this.achievementId = achievementId; }

    public String getFriendSum() { return friendSum; }
    public void setFriendSum(String friendSum) { this.friendSum = friendSum; }

    public String getUnionId() { return unionId; }
    public void setUnionId(String unionId) { this.unionId = unionId; }

    public String getLotteryTime() { return lotteryTime; }
    public void setLotteryTime(String lotteryTime) { this.lotteryTime = lotteryTime; }

    public String getLotterySum() { return lotterySum; }
    public void setLotterySum(String lotterySum) { this.lotterySum = lotterySum; }

    public String getGroundId() { return groundId; }
    public void setGroundId(String groundId) { this.groundId = groundId; }
}
