package com.taltevo.android.oa.workreport.event;

import com.taltevo.rest.workReport.WorkReportValDTO;

import java.util.List;

/** The detail screen hands the report list back: type 0 the unread-only list, 1 all; the next page offset. */
public class WorkReportListDataEvent {
    private final List<WorkReportValDTO> list;
    private final int type;
    private final Integer mPageOffset;

    public WorkReportListDataEvent(List<WorkReportValDTO> list, int type, Integer pageOffset) {
        this.list = list;
        this.type = type;
        this.mPageOffset = pageOffset;
    }

    public List<WorkReportValDTO> getList() { return list; }
    public int getType() { return type; }
    public Integer getPageOffset() { return mPageOffset; }
}
