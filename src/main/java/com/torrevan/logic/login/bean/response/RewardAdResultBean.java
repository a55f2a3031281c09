/*
 * Response holder for a reward result, made of a record id, award and code ids, a load type, and a
 * reward name and amount, each kept in a field with a getter and setter and no other logic.
 */
package com.torrevan.logic.login.bean.response;

public class RewardAdResultBean {
    private String adLoadType;
    private String awardId;
    private String codeId;
    /**
     * Primitive long, so it reads as 0 when never set.
     */
    private long recordId;
    /**
     * Boxed Integer, so an absent amount stays null; callers that unbox it must check for null
     * first.
     */
    private Integer rewardAmount;
    private String rewardName;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getAdLoadType() {
        return adLoadType;
    }

    public void setAdLoadType(String adLoadType) {
        this.adLoadType = adLoadType;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
