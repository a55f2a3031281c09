/*
 * Request payload that carries a list of entries on top of whatever MRequestBase supplies; each
 * entry pairs an int id with an int report status.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

import java.util.List;

public class PayReportAdFinishBean extends MRequestBase {
    /**
     * Null until setList is called; the setter stores the given list reference as-is, so later
     * changes to that list show through getList.
     */
    private List<PayReportAdFinish> list;

    public List<PayReportAdFinish> getList() {
        return list;
    }

    public void setList(List<PayReportAdFinish> list) {
        this.list = list;
    }

    public static class PayReportAdFinish {
        private int id;
        private int reportStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getReportStatus() {
            return reportStatus;
        }

        public void setReportStatus(int reportStatus) {
            this.reportStatus = reportStatus;
        }
    }
}
