/*
 * Holds the extra parameters passed through a rewarded-video callback. The class has setters only,
 * so nothing in it reads the fields back. rewardAmount is a boxed Integer and stays null when
 * unset, while recordId is a primitive long that defaults to 0.
 */
package com.torrevan.logic.pay;

/**
 * 激励视频回调透传参数（mediaExtra）
 */
public class AdCallbackExParams {
    private String userId;
    private String applicationId;
    private String applicationName;
    private String adCodeId;
    private String awardId;
    private String awardName;
    private String roleId;
    private String serverId;
    private Integer rewardAmount;
    private String ext;
    private long recordId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setAdCodeId(String adCodeId) {
        this.adCodeId = adCodeId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
