/*
 * Uploads a batch of door-opening log entries in one request.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class AclinkLogCreateCommand {
    private List<AclinkLogDTO> logs;

    public List<AclinkLogDTO> getLogs() { return logs; }
    public void setLogs(List<AclinkLogDTO> logs) { this.logs = logs; }
}
