/*
 * Read-only notice data: an id and a nested content block with rule info, image info, a notice URL
 * and a close status.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 推送公告信息
 */
public class PushMessageBean {
    private int id;
    /**
     * Can be null when no content is present, and each nested level below can be null too, so
     * chained getters need a check at every step.
     */
    private ContentInfoBean contentInfo;

    public int getId() {
        return id;
    }

    public ContentInfoBean getContentInfo() {
        return contentInfo;
    }

    public static class ContentInfoBean {
        private RuleInfoBean ruleInfo;
        private ImageInfoBean imageInfo;
        private String noticeUrl;
        /**
         * An int status that reads 0 when absent.
         */
        private int validCloseStatus;

        public RuleInfoBean getRuleInfo() {
            return ruleInfo;
        }

        public ImageInfoBean getImageInfo() {
            return imageInfo;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public int getValidCloseStatus() {
            return validCloseStatus;
        }

        public static class RuleInfoBean {
            /**
             * Delay and total count are ints that read 0 when absent.
             */
            private int delayedTime;
            private int totalCount;

            public int getDelayedTime() {
                return delayedTime;
            }

            public int getTotalCount() {
                return totalCount;
            }
        }

        public static class ImageInfoBean {
            private String image;
            /**
             * Int redirect type that reads 0 when absent; it sits beside redirectUrl, which stays
             * null when missing.
             */
            private int redirectType;
            private String redirectUrl;

            public String getImage() {
                return image;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }
        }
    }
}
